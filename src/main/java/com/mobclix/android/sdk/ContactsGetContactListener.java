/*
 * On confirmation, sets permission key 2 to 1 and then asks the owner to fetch a contact.
 */
package com.mobclix.android.sdk;

import android.content.DialogInterface;

class ContactsGetContactListener extends ButtonListener {
	final MobclixJavascriptInterface owner;

	ContactsGetContactListener(MobclixJavascriptInterface view, Object first, Object second) {
		super(first, second);
		owner = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.permissions.put(2, 1);
		owner.contactsGetContact((String)first, (String)second);
	}
}
