/*
 * Shows a third-party ad, choosing the network from two flags read from ArcadeConfig when the view
 * is built: MoPub first, then AdMeld, otherwise AdMob. loadAd does nothing when the build has
 * NO_THIRD_PARTY_ADS; otherwise it clears the current ad through clearAd and adds a new view. The
 * size style from the AdView style resource picks the AdMob size and the MoPub ad unit, and
 * createAdRequest adds location, a birth date and gender for signed-in non-guest users.
 */
package com.talmelio.android.arcade.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.browser.AdMeldWebView;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.util.Logger;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Ad container that shows a MoPub, AdMeld or AdMob ad depending on the configuration.
 */
public class TalmelioAdView extends LinearLayout {

    final ArcadeApplication app;
    /**
     * Read once here, so a later change in ArcadeConfig does not reach an existing view.
     */
    private final boolean adMeldEnabled = ArcadeConfig.getInstance().isAdMeldEnabled();
    private final boolean mopubEnabled = ArcadeConfig.getInstance().isMopubEnabled();
    com.google.ads.f adSize;
    int adSizeStyle;

    public TalmelioAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.app = (ArcadeApplication) context.getApplicationContext();
        TypedArray styles =
                getContext().obtainStyledAttributes(R.style.AdView, Styleable.TalmelioAdView);
        adSizeStyle = styles.getInt(Styleable.TalmelioAdView_ad_size, 0);
        adSize = getAdSize();
        styles.recycle();
    }

    /**
     * Load a new ad into the view
     */
    public void loadAd() {
        if( !app.getBuildManager().hasFlag(BuildFlag.NO_THIRD_PARTY_ADS) ) {
            clearAd();
            try{
                if(isMopubEnabled()) {
                    //Don't add multiple children to this view. Once the MopubView is built
                    //it will be reused as needed.
                    if (getChildCount() == 0) {
                        createMopubView();
                    }
                } else if ( isAdMeldEnabled() ) {
                    // Don't create if we aren't connected
                    if(app.isNetworkOnline()) {
                        AdMeldWebView view = new AdMeldWebView(getContext());
                        addView(view);
                    }
                } else {
                    AdView view = createAdMobView();
                    addView(view);
                    com.google.ads.c adRequest = createAdRequest();
                    view.a(adRequest);
                }
            } catch( OutOfMemoryError e ) {
                Logger.error("OOM while loading ad, giving up!", e);
            }
        }
    }

    public void clearAd() {
        // The first child is taken before removeAllViews so it can be released once detached; only
        // that child is checked for AdMeld or MoPub.
        View view = getChildAt(0);
        if( view != null ) {
            removeAllViews();
            if( view instanceof AdMeldWebView ) {
                ((AdMeldWebView) view).destroy();
            } else if( view instanceof MoPubView ) {
                 ((MoPubView) view).b();
            }
        } 
    }

    private AdView createAdMobView() {
        // The cast requires the view to have been created with an Activity context.
        AdView view = new AdView((Activity) getContext(), adSize, app.getBuildManager().getAdConfig().getAdUnit(AdSlot.ADMOB));
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        view.setAdListener(new GoogleAdListener(this));
        setVisibility(View.VISIBLE);
        return view;
    }

    private MoPubView createMopubView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mopub_ad, this);
        MoPubView view = (MoPubView) findViewById(R.id.mopub_ad);
        Location location = app.getLastLocation();
        if( location != null ) {
            view.setLocation(location);
        }
        // Styles 3 and 2 pick the medium-rectangle and leaderboard units; 0, 1 and any other value
        // use the banner unit.
        if( adSizeStyle == 3 ) {
            view.setAdUnitId(app.getBuildManager().getAdConfig().getAdUnit(AdSlot.MOPUB_MEDRECT));
        } else if( adSizeStyle == 2 ) {
            view.setAdUnitId(app.getBuildManager().getAdConfig().getAdUnit(AdSlot.MOPUB_LEADERBOARD));
        } else {
            view.setAdUnitId(app.getBuildManager().getAdConfig().getAdUnit(AdSlot.MOPUB_BANNER));
        }
        view.setOnAdLoadedListener(new AdLoadedListener(this, view));
        view.setOnAdFailedListener(new AdFailedListener(this, view));
        view.a();
        // The container is hidden here; nothing in this method makes it visible again.
        setVisibility(View.GONE);
        return view;
    }

    private com.google.ads.f getAdSize() {
        com.google.ads.f size;
        // Maps style 1, 2 and 3 to c, d and b, and 0 or any other value to a.
        switch( adSizeStyle ) {
        case 1:
            size = com.google.ads.f.c;
            break;
        case 2:
            size = com.google.ads.f.d;
            break;
        case 3: 
            size = com.google.ads.f.b;
            break;
        case 0:
        default:
            size = com.google.ads.f.a;
        break;
        
        }
        return size;
    }

    private com.google.ads.c createAdRequest() {
        com.google.ads.c adRequest = new com.google.ads.c();
        Location location = app.getLastLocation();
        if( location != null ) {
            adRequest.a(location);
        }
        if( app.getCurrentUser() != null && !app.getCurrentUser().isGuest() ) {
            User user = app.getCurrentUser();
            int age = user.getAge();
            if( age > 0 ) {
                // Only the age is known, so pick a random birthday within that year.
                Random rand = new Random();
                GregorianCalendar birthday = new GregorianCalendar();
                // roll changes one field without carrying into larger ones, so the year moves back
                // by age and the day of year then moves back 0 to 364 days, wrapping within that
                // same year.
                birthday.roll(Calendar.YEAR, -age);
                birthday.roll(Calendar.DAY_OF_YEAR, -rand.nextInt( 365 ));
                adRequest.a(DateFormat.format("yyyyMMdd", birthday.getTime()).toString());
            }
            String gender = user.getGender();
            // Only the exact strings Male and Female are sent; null or any other value leaves
            // gender out.
            if("Male".equals(gender) ) {
                adRequest.a( com.google.ads.e.MALE  );
            } else if("Female".equals(gender)) {
                adRequest.a( com.google.ads.e.FEMALE  );
            }
        }
        return adRequest;
    }
    
    private boolean isAdMeldEnabled() {
        return adMeldEnabled;
    }
    private boolean isMopubEnabled() {
        return mopubEnabled;
    }
}
