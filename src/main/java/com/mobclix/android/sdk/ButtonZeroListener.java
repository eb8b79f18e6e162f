/*
 * Same as ButtonOneListener but reports button 0. When a callback name is set, it calls back with
 * 0 and the escaped second value in single quotes.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class ButtonZeroListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	ButtonZeroListener(MobclixJavascriptInterface view, Object first, Object second) {
		super(first, second);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	   	if (first != null){
   		 	owner.webView.loadUrl(owner.callback((String)first, "0, '" + jsString((String)second) + "'", false));
   	 	}
	}

	private static String jsString(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
