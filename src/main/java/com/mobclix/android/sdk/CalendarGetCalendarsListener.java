/*
 * On confirmation, sets permission key 0 to 1, the same key CalendarQueryEventsListener sets, then
 * requests the calendar list.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CalendarGetCalendarsListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	CalendarGetCalendarsListener(MobclixJavascriptInterface view, Object first, Object second) {
		super(first, second);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.permissions.put(0, 1);
		owner.calendarGetCalendars((String)first, (String)second);
	}
}
