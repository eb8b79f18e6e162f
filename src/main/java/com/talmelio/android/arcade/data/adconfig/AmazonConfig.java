/*
 * AMAZON variant with StandardAdUnits ads and the shared defaultFlags set; it never stores a build
 * stamp.
 */
package com.talmelio.android.arcade.data.adconfig;

import android.content.Context;

public class AmazonConfig extends BuildVariant {

	protected AmazonConfig(Context context) {
		super(context, BuildTag.AMAZON, new StandardAdUnits(), defaultFlags);
	}
}
