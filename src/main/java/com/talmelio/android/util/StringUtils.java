package com.talmelio.android.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;

/**
 * String helpers: the app's resource strings (after {@link #init(Context)}), null-safe tests and conversions,
 * and the encode/digest/decode scheme that the server shares (plain Java, no Android types).
 */
public class StringUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The resource string, formatted with the arguments when there are any. */
    public static String getString(int resId, Object... args) {
        if (context == null) {
            throw new IllegalStateException("StringUtils.init(Context) was not called");
        }
        return getString(context, resId, args);
    }

    public static String getString(Context ctx, int resId, Object... args) {
        return args == null || args.length == 0 ? ctx.getString(resId) : ctx.getString(resId, args);
    }

    /** The labels of the given string resources, in order. */
    public static String[] getScreenSizeLabels(Context ctx, int[] resIds) {
        String[] labels = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            labels[i] = ctx.getString(resIds[i]);
        }
        return labels;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isJsonObjectString(CharSequence s) {
        String t = s == null ? "" : s.toString().trim();
        return t.startsWith("{") && t.endsWith("}");
    }

    public static boolean isJsonArrayString(CharSequence s) {
        String t = s == null ? "" : s.toString().trim();
        return t.startsWith("[") && t.endsWith("]");
    }

    /** The text of the string resource. */
    public static String asString(int resId) {
        return getString(resId);
    }

    /** UTF-8 bytes, kept instead of a String to save memory; null stays null. */
    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.US);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase(Locale.US);
    }

    /** Lower case, each run of other characters than letters and digits one space, trimmed (for search matching). */
    public static String normalize(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /** Lower case words joined by "-". */
    public static String toSlug(String s) {
        return s == null ? "" : normalize(s).replace(' ', '-');
    }

    public static String urlEncode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex of the SHA-1 of the UTF-8 bytes. */
    public static String digest(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-safe Base64 without padding of the UTF-8 bytes. */
    public static String encode(String s) {
        return s == null ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * URL-safe Base64 decoded, each byte XORed with the salt (repeated); an empty salt leaves the bytes as they are.
     * Null when s is null or not Base64.
     */
    public static String decode(String s, byte[] salt) {
        byte[] bytes;
        try {
            bytes = s == null ? null : Base64.getUrlDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null) {
            return null;
        }
        if (salt != null && salt.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= salt[i % salt.length];
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Shows HTML text; links are clickable when asked for. */
    public static void setHtmlText(TextView view, String html, boolean linksClickable) {
        view.setText(html == null ? "" : Html.fromHtml(html));
        if (linksClickable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Shows the text with its web links clickable; the handler gets each link first, else it opens as usual. */
    public static void setLinkifiedText(TextView view, String text, final UrlHandler handler) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span), end = s.getSpanEnd(span);
            s.removeSpan(span);
            s.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (handler == null || !handler.handleUrl(getURL())) {
                        super.onClick(widget);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(s);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
