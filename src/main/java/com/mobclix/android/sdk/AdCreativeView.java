/*
 * Builds a text-and-icon ad banner from one JSON ad item. The constructor reads colours, image
 * URLs, header and body text into fields, keeping defaults for any missing key. It then lays out
 * the views with buildLayout and queues loader threads for the icons and background. The literal
 * string "null" marks an absent image URL throughout. Bitmaps later arrive through
 * LeftIconHandler, RightIconHandler and BackgroundImageHandler, and recycleBitmaps releases them.
 */
package com.mobclix.android.sdk;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class AdCreativeView extends CreativeView {
	/**
	 * "null" (the string, not a Java null) means no background image; the constructor checks it
	 * before calling loadBackground.
	 */
	private String bgImageUrl = "null";
	private int bgColor = Color.WHITE;
	private String leftIconUrl = "null";
	private String rightIconUrl = "null";
	private String headerAlignment = "center";
	private String headerText = ""; 
	private int headerColor = Color.BLUE;
	private String bodyAlignment = "center";
	private String bodyText = "";
	private int bodyColor = Color.BLUE;
	/**
	 * Set by BackgroundImageHandler and kept here so recycleBitmaps can reach the background
	 * bitmap.
	 */
	BitmapDrawable bgDrawable = null;
	
	private TextView headerTextView;
	private TextView bodyTextView;
	ImageView leftIconView;
	ImageView rightIconView;
	
	AdCreativeView(JSONObject adItem, MobclixCreative c) {
		super(c);
		try {
			bgColor = parseColor(adItem.getJSONObject("bgColor"));
		} catch (JSONException ex) {	
			//not being used
		}
		
		try {
			bgImageUrl = adItem.getString("bgImg");
		} catch (JSONException ex) {
			//not being used
		}
		
		try {
			leftIconUrl = adItem.getString("leftIcon");
		} catch (JSONException ex) {
			//not being used
		}
		// An empty icon URL is turned into the "null" marker so buildLayout and loadIcons create
		// no view or loader for it.
		if (this.leftIconUrl.equals("")) this.leftIconUrl = "null";
		
		try {
			rightIconUrl = adItem.getString("rightIcon");
		} catch (JSONException ex) {
			//not being used
		}		
		if (this.rightIconUrl.equals("")) this.rightIconUrl = "null";
		
		try {
			JSONObject headerText = adItem.getJSONObject("headerText");
			
			try {
				this.headerAlignment = headerText.getString("alignment");
			} catch (JSONException ex) {
				// no sub attribute
			}
			
			try {
				this.headerText = headerText.getString("text");
			} catch (JSONException ex) {
				// no sub attribute
			}
			// A text value of "null" becomes empty, and buildLayout then adds no header view.
			if (this.headerText.equals("null")) this.headerText = "";
			
			// Colour is read last, so if "color" is missing the alignment and text already read
			// are kept and only headerColor stays at its default.
			this.headerColor = parseColor(headerText.getJSONObject("color"));
		} catch (JSONException ex) {
			// not being used
		}
		
		try {
			JSONObject bodyText = adItem.getJSONObject("bodyText");
			
			try {
				this.bodyAlignment = bodyText.getString("alignment");
			} catch (JSONException ex) {
				// no sub attribute
			}
			
			try {
				this.bodyText = bodyText.getString("text");
			} catch (JSONException ex) {
				// no sub attribute
			}	
			if (this.bodyText.equals("null")) this.bodyText = "";
			
			this.bodyColor = parseColor(bodyText.getJSONObject("color"));
		} catch (JSONException ex) {
			// not being used
		}
		// buildLayout runs first because it creates leftIconView and rightIconView, which the icon
		// handlers write into when their bitmaps arrive.
		buildLayout();
		loadIcons();
		if (!bgImageUrl.equals("null")) loadBackground();
	}

	/**
	 * Text margins depend on which icons exist. For example, with only a left icon, the icon is
	 * 48dp wide at a 5dp left margin, ending at 53dp. The text block starts at 60dp, leaving a 7dp
	 * gap, and keeps a 5dp right margin.
	 */
	public void buildLayout() {		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(dpToPx(48),dpToPx(48));
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(dpToPx(48),dpToPx(48));
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		
		if (leftIconUrl.equals("null") && rightIconUrl.equals("null")) {
			llp.setMargins(dpToPx(5), 0, dpToPx(5), 0);
		} else if (!leftIconUrl.equals("null") && rightIconUrl.equals("null")) {
			llp.setMargins(dpToPx(60), 0, dpToPx(5), 0);
			leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftLayout.setMargins(dpToPx(5), 0, 0, 0);
		} else if (leftIconUrl.equals("null") && !rightIconUrl.equals("null")) {
			llp.setMargins(dpToPx(5), 0, dpToPx(60), 0);
			rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightLayout.setMargins(0, 0, dpToPx(5), 0);
		} else {
			llp.setMargins(dpToPx(60), 0, dpToPx(60), 0);
			leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftLayout.setMargins(dpToPx(5), 0, 0, 0);
			rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightLayout.setMargins(0, 0, dpToPx(5), 0);
		}

		LinearLayout textLayout = new LinearLayout(creative.adView.getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(llp);
		textLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		if (!headerText.equals("")) {
			headerTextView = new TextView(creative.adView.getContext());
			headerTextView.setGravity((Integer) gravityMap.get(this.headerAlignment));
			headerTextView.setText(Html.fromHtml("<b>"+this.headerText+"</b>"));
			headerTextView.setTextColor(this.headerColor);
			textLayout.addView(headerTextView);
		}
			
		if (!bodyText.equals("")) {
			bodyTextView = new TextView(creative.adView.getContext());
			bodyTextView.setGravity((Integer) gravityMap.get(this.bodyAlignment));
			bodyTextView.setText(this.bodyText);
			bodyTextView.setTextColor(this.bodyColor);
			textLayout.addView(bodyTextView);
		} 
		
		// The text block is added before the icons, so the icons are drawn above it where they
		// overlap.
		this.addView(textLayout);
		
		if (!leftIconUrl.equals("null")) {
			leftIconView = new ImageView(creative.adView.getContext());
			leftIconView.setLayoutParams(leftLayout);
			this.addView(leftIconView);
		}
		if (!rightIconUrl.equals("null")) {
			rightIconView = new ImageView(creative.adView.getContext());
			rightIconView.setLayoutParams(rightLayout);
			this.addView(rightIconView);
		}
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		this.setBackgroundColor(bgColor);
	}
	
	/**
	 * Each loader thread is only pushed onto creative.asyncThreads here, not started. An icon
	 * whose URL is "null" gets no thread.
	 */
	public void loadIcons() {
		if (!leftIconUrl.equals("null")) {
			Thread t = new Thread(new ImageLoader(leftIconUrl, new LeftIconHandler(this)));
			creative.asyncThreads.push(t);

		}
		if (!rightIconUrl.equals("null")) {
			Thread t = new Thread(new ImageLoader(rightIconUrl, new RightIconHandler(this)));
			creative.asyncThreads.push(t);
		}
	}
	
	public void loadBackground() {
		Thread t = new Thread(new ImageLoader(bgImageUrl, new BackgroundImageHandler(this)));
		creative.asyncThreads.push(t);
	}
	
	/**
	 * Each try block covers a case where the view, its drawable or bgDrawable is absent or is not
	 * a BitmapDrawable, so one missing image does not stop the others being recycled.
	 */
	@Override
	void recycleBitmaps() {
		try {
			((BitmapDrawable)leftIconView.getDrawable()).getBitmap().recycle();
		} catch (Exception ex){
			// no left icon
		}
		
		try {
			((BitmapDrawable)rightIconView.getDrawable()).getBitmap().recycle();
		} catch (Exception ex) {
			// no right icon
		}
		
		try {
			bgDrawable.getBitmap().recycle();
		} catch (Exception ex) {
			// no bg image
		}
	}
}
