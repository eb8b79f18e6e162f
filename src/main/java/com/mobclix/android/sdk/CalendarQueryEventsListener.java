/*
 * On confirmation, sets permission key 0 to 1 and then runs the calendar event query with the
 * three stored strings.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CalendarQueryEventsListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	CalendarQueryEventsListener(MobclixJavascriptInterface view, Object first, Object second, Object third) {
		super(first, second, third);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.permissions.put(0, 1);
		owner.calendarQueryEvents((String)first, (String)second, (String)third);
	}
}
