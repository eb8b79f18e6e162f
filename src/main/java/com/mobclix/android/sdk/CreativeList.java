/*
 * Steps through the "creatives" JSON array, starting at a caller-given index.
 */
package com.mobclix.android.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreativeList {
	JSONArray creatives;
	int index = 0;
	
	/**
	 * If parsing fails, creatives is left as an empty array, so getCount returns 0 and moveNext
	 * returns false.
	 */
	CreativeList(String json, int index) {
		this.index = index;
		try {
			// If parsing fails, creatives is left as an empty array.
			this.creatives = new JSONObject(json).getJSONArray("creatives");
		} catch (JSONException ex) {			
			this.creatives = new JSONArray();
		}
	}
	
	int getIndex() {
		return index;
	}
	
	int getCount() {
		return this.creatives.length();
	}
	
	/**
	 * Moves forward first, then checks bounds. With 3 creatives at index 2, index becomes 3 and
	 * the call returns false.
	 */
	boolean moveNext() {
		index++;
		return index < creatives.length();
	}
	
	/**
	 * Returns null when index is out of range.
	 */
	JSONObject getCurrent() {
		JSONObject j = null;
		try {
			j = creatives.getJSONObject(index);
		} catch (JSONException ex) {}
		return j;
	}
}
