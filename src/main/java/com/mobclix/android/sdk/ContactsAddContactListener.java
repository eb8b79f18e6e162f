package com.mobclix.android.sdk;

import android.content.DialogInterface;

class ContactsAddContactListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	ContactsAddContactListener(MobclixJavascriptInterface view, Object obj1, Object obj2, Object obj3) {
		super(obj1, obj2, obj3);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores a grant under key 3, then adds the contact with the three passed values.
		owner.permissions.put(3, 1);
		owner.contactsAddContact((String)first, (String)second, (String)third);
	}
}
