/*
 * On confirmation, sets permission key 3 to 1 and then asks the owner to add a contact from the
 * three stored strings.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class ContactsAddContactListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	ContactsAddContactListener(MobclixJavascriptInterface view, Object first, Object second, Object third) {
		super(first, second, third);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.permissions.put(3, 1);
		owner.contactsAddContact((String)first, (String)second, (String)third);
	}
}
