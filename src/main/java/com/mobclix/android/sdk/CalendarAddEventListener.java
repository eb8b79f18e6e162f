package com.mobclix.android.sdk;

import android.content.DialogInterface;

class CalendarAddEventListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	CalendarAddEventListener(MobclixJavascriptInterface view, Object obj1, Object obj2, Object obj3) {
		super(obj1, obj2, obj3);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores a grant under key 1, then adds the event with the three passed values.
		owner.permissions.put(1, 1);
		owner.calendarAddEvent((String)first, (String)second, (String)third);
	}
}
