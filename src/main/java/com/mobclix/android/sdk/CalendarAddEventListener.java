/*
 * On confirmation, sets permission key 1 to 1 and then asks the owner to add a calendar event with
 * the three stored strings.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CalendarAddEventListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	CalendarAddEventListener(MobclixJavascriptInterface view, Object first, Object second, Object third) {
		super(first, second, third);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.permissions.put(1, 1);
		owner.calendarAddEvent((String)first, (String)second, (String)third);
	}
}
