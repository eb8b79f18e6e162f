/*
 * Static helpers that build raw analytics parameter Maps from a referrer, a Game, a share choice
 * or a sort id. Every value written through putTruncated is cut to at most 254 characters.
 * newParamsBuilder returns a ParamsBuilder that applies the same truncation.
 */
package com.talmelio.android.arcade.data;

import android.content.pm.ResolveInfo;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.ShareType;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsParams {
    public static Map referrerParams(String referrerString) {
        Map params = new HashMap(2);
        // When StringUtils.isNotEmpty rejects the referrer, the map is returned with no "referrer"
        // entry.
        if (StringUtils.isNotEmpty(referrerString)) {
            params.put("referrer", referrerString);
        }
        return params;
    }

    public static Map contentParams(Game game) {
        HashMap params = new HashMap(3);
        // A null game yields an empty map; otherwise "path" holds the developer and the slug, and
        // "author" holds the developer alone.
        if (game != null) {
            putTruncated(params, "path", game.getDeveloper() + " / " + game.getSlug());
            putTruncated(params, "author", game.getDeveloper());
        }
        return params;
    }

    public static void putTruncated(Map paramMap, String key, String value) {
        // Values under 255 characters are stored whole and longer ones keep their first 254: a
        // 300-character value becomes 254 characters, and so does a 255-character one. The value
        // must not be null, because length() is called on it.
        if (value.length() < 255) {
            paramMap.put(key, value);
        } else {
            paramMap.put(key, value.substring(0,254));
        }
    }

    public static String getSortLabel(int sortListId) {
                // 2 maps to "Newest", 3 to "Rating", and any other id to "Other".
                return (sortListId == 2) ? "Newest" :
                       ((sortListId == 3) ? "Rating" :
                        "Other");
    }
    
    public static Map shareParams(ShareType shareType, ResolveInfo info) {
        HashMap tags = new HashMap(2);
        // A null shareType is recorded as "Cancel".
        if (shareType != null) {
            tags.put("ShareType", shareType.toString());
        } else {
            tags.put("ShareType", "Cancel");
        }
        
        // The identity check against DialogFactory.headerEntry runs before the null check, so the
        // header entry reports this app's own package. Any other non-null entry reports its
        // activity's package, or "n/a" if it has none, and a null info adds no Package key.
        if (info == DialogFactory.headerEntry) {
            tags.put("Package", ArcadeApplication.getInstance().getPackageName());
        } else if (info != null) {
            tags.put("Package", info.activityInfo != null ? info.activityInfo.packageName : "n/a");
        }
        
        return tags;
    }

    /**
     * @return A builder to construct valid parameters maps.
     */
    public static ParamsBuilder newParamsBuilder() {
        return new ParamsBuilder();
    }
}
