// Stand-in for the outside Mobclix SDK: base view of one creative of an ad, with the helpers that
// the creative views use. Colours come as JSON objects {"r","g","b"} with an optional "a".
package com.mobclix.android.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

abstract class CreativeView extends RelativeLayout {
    final MobclixCreative creative;
    /** Text alignment name to gravity. */
    final Map<String, Integer> gravityMap = new HashMap<String, Integer>();

    CreativeView(MobclixCreative creative) {
        super(creative.adView.getContext());
        this.creative = creative;
        gravityMap.put("left", Gravity.LEFT);
        gravityMap.put("center", Gravity.CENTER);
        gravityMap.put("right", Gravity.RIGHT);
    }

    int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    int parseColor(JSONObject color) throws JSONException {
        return Color.argb(color.optInt("a", 255), color.getInt("r"), color.getInt("g"), color.getInt("b"));
    }

    MobclixCreative getCreative() {
        return creative;
    }

    /** Frees the creative's bitmaps. */
    void recycleBitmaps() {
    }
}
