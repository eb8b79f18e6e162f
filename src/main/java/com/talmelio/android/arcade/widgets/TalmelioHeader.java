package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

/**
 * Standard Talmelio header for activities that do not require the favorites bar.
 */
public class TalmelioHeader extends LinearLayout {    
    public TalmelioHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view so that talmelio_logo can be found below.
        LayoutInflater.from(context).inflate(R.layout.header_internal, this);
        
        // Lookup/set the talmelio logo for the header.  Should contain below keys:
        //   <meta-data android:name="TALMELIO_HEADER_LOGO" android:resource="@drawable/some_image" />

        int logoResId;
        try {
            // metaData is null when the manifest declares none; the resulting NullPointerException
            // lands in the RuntimeException catch, which uses the default logo.
            logoResId = getContext().getPackageManager().getApplicationInfo(context.getPackageName(),
            PackageManager.GET_META_DATA).metaData.getInt( "TALMELIO_HEADER_LOGO", R.drawable.kong_games_logo);
        } catch( PackageManager.NameNotFoundException ex ) {
            Logger.error("Package not found", ex);
            logoResId = R.drawable.kong_games_logo;
        } catch( RuntimeException rte ) {
            Logger.error("RuntimeException getting PackageManager", rte);
            logoResId = R.drawable.kong_games_logo;
        }
        ImageView logoView = (ImageView) findViewById(R.id.talmelio_logo);
        logoView.setImageResource(logoResId);
    }         
}
