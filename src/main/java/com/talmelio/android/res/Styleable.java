/*
 * Pairs attribute arrays with index constants that address them. Each int[] lists the entries for
 * one name, and each Name_attr int gives a position within the array of the same name. Several
 * arrays are empty and have no index constants.
 */
package com.talmelio.android.res;

public final class Styleable {

	/**
	 * AspectImageView_ratio = 0 selects this array's only entry.
	 */
	public static final int[] AspectImageView = new int[] {0x7f01000a};
	/**
	 * No index constant points into empty arrays like this one.
	 */
	public static final int[] AdmeldWebView = new int[] {};
	public static final int[] AdView = new int[] {};
	/**
	 * Nine entries, addressed by the CarouselGallery_ constants below with indices 0 through 8;
	 * for example, CarouselGallery_spacing = 8 names the last one.
	 */
	public static final int[] CarouselGallery = new int[] {0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015};
	public static final int[] ConnectionStatusView = new int[] {};
	public static final int AspectImageView_ratio = 0;
	/**
	 * The index constants are not declared in positional order; minScale, maxScale and minAlpha
	 * hold 0, 1 and 2.
	 */
	public static final int CarouselGallery_flingEnabled = 7;
	public static final int CarouselGallery_friction = 6;
	public static final int CarouselGallery_imageHeight = 4;
	public static final int CarouselGallery_imageWidth = 3;
	public static final int CarouselGallery_maxScale = 1;
	public static final int CarouselGallery_minAlpha = 2;
	public static final int CarouselGallery_minScale = 0;
	public static final int CarouselGallery_rotateTime = 5;
	public static final int CarouselGallery_spacing = 8;
	public static final int[] GameWebView = new int[] {};
	public static final int[] TalmelioAdView = new int[] {0x7f010016};
	public static final int[] TalmelioHeader = new int[] {};
	public static final int[] TalmelioWebView = new int[] {};
	/**
	 * Two entries: viewsPerRow indexes 0 and rowSpacing indexes 1.
	 */
	public static final int[] LinearLayoutWrap = new int[] {0x7f010017, 0x7f010018};
	/**
	 * Four entries, indexed 0 to 3 by rowPadding, maxPodsPerRow, minPodWidth and featuredPodSpan.
	 */
	public static final int[] ListRowAdapterWrapper = new int[] {0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008};
	public static final int[] PodView = new int[] {0x7f010009};
	public static final int[] ProfileActivity = new int[] {0x7f01001b};
	public static final int[] ProfileButton = new int[] {0x7f010019, 0x7f01001a};
	public static final int[] RadioButton = new int[] {0x7f01000b, 0x7f01000c};
	public static final int[] ScrollView = new int[] {};
	public static final int[] ShareChallengeDialog = new int[] {0x7f01001c};
	public static final int[] Tab = new int[] {};
	public static final int[] TabGroup = new int[] {};
	public static final int[] TextView = new int[] {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
	public static final int[] ViewWrapper = new int[] {0x7f010004};
	/**
	 * Indexes the single entry of TalmelioAdView.
	 */
	public static final int TalmelioAdView_ad_size = 0;
	public static final int LinearLayoutWrap_rowSpacing = 1;
	public static final int LinearLayoutWrap_viewsPerRow = 0;
	public static final int ListRowAdapterWrapper_featuredPodSpan = 3;
	public static final int ListRowAdapterWrapper_maxPodsPerRow = 1;
	public static final int ListRowAdapterWrapper_minPodWidth = 2;
	public static final int ListRowAdapterWrapper_rowPadding = 0;
	public static final int PodView_podsPerPage = 0;
	public static final int ProfileActivity_buttonsOrientation = 0;
	public static final int ProfileButton_headerText = 0;
	public static final int ProfileButton_iconSrc = 1;
	public static final int RadioButton_normalFont = 1;
	/**
	 * pressedFont takes index 0 and normalFont index 1 of the two-entry RadioButton array.
	 */
	public static final int RadioButton_pressedFont = 0;
	public static final int ShareChallengeDialog_threeChallengeHeightThresh = 0;
	public static final int TextView_text = 0;
	public static final int TextView_textColor = 1;
	/**
	 * In the four-entry TextView array, textSize sits at 2 and textFont at 3.
	 */
	public static final int TextView_textFont = 3;
	public static final int TextView_textSize = 2;
	/**
	 * ViewWrapper_layout = 0 reads the sole entry of ViewWrapper.
	 */
	public static final int ViewWrapper_layout = 0;
}
