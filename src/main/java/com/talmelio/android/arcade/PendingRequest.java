/*
 * Holds a name, a Filter handler, a flag and a label, each set once in the constructor; nothing
 * shown here reads them.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.Filter;

class PendingRequest {
	private String name;

	private Filter handler;

	private boolean flag;

	private String label;

	PendingRequest(String name, Filter handler, boolean flag, String label) {
		this.name = name;
		this.handler = handler;
		this.flag = flag;
		this.label = label;
	}

}
