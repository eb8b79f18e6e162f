package com.talmelio.android.arcade.data.filter;

import android.content.Context;
import android.net.Uri;

import com.talmelio.android.arcade.data.images.FeaturedImage;
import com.talmelio.android.arcade.data.images.GameIconImage;
import com.talmelio.android.arcade.data.user.UserGameData;

/**
 * Read access to a game's catalog data, plus setters for its handler and per-user data store.
 */
public interface Game {

    int[] getScreenSizes();

    int getIndexByName( String label );

    UserGameData getDataStore( boolean createIfNull );

    void setHandler( BasicGame handler );

    void setDataStore( UserGameData dataStore );

    boolean isEnabled();

    boolean isSupportedOn(final Context c);

    FeaturedImage getAdSettings();

    GameIconImage getAdConfig();
    
    String getTitle();
    
    long getGameId();
    boolean isInstalled();

    String getDeveloper();
    
    boolean isHidden();
    
    String getSlug();
    
    float getAverageScore();
    
    float getPrice();
    
    boolean isPaid();
    
    boolean isNew();
    
    boolean isFeatured();
    
    String getIconUrl();
    
    String getThumbnailUrl();
    
    Uri getIconUri();
    
    String getBannerUrl();
    
    int getType();
    
    /**
     * Boxed Long, so callers must allow for null.
     */
    Long getParentId();

    public String getUrl();

    String getLabel(int significance, boolean longForm);

    boolean isMultiplayer();

    boolean isOffline();

    boolean isReady();

    float getMaxScore();

    float getRating();
}
