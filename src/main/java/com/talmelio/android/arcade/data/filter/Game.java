/*
 * Declares the attributes and operations that a game exposes to filters, comparators and feed
 * entries. These include title, ids, ratings and scores, play counts, publication time, icon and
 * featured images, readiness and offline state, and a per-user data store. OrderingComparator
 * relies on hasUserRating to sort, and copyFrom takes a BasicGame as its source.
 */
package com.talmelio.android.arcade.data.filter;

import android.content.Context;
import android.net.Uri;

import com.talmelio.android.arcade.data.images.FeaturedImage;
import com.talmelio.android.arcade.data.images.GameIconImage;
import com.talmelio.android.arcade.data.user.UserGameData;

public interface Game {

    int[] getActionIds();

    int getSearchRank( String label );

    UserGameData getDataStore( boolean createIfNull );

    void copyFrom( BasicGame source );

    void setDataStore( UserGameData dataStore );

    boolean isEnabled();

    boolean play(final Context c);

    FeaturedImage getFeaturedImage();

    GameIconImage getIconImage();
    
    String getTitle();
    
    long getGameId();
    boolean isRecentlyPublished();

    String getDeveloper();
    
    boolean isHidden();
    
    String getIconUrl();
    
    float getAverageScore();
    
    float getUserRating();
    
    boolean isPaid();
    
    boolean isNew();
    
    boolean isCached();
    
    String getSlug();
    
    String getCategory();
    
    Uri getIconUri();
    
    String getDescription();
    
    int getGameplays();
    
    Long getPublishedMillis();

    public String getUrl();

    String getLabel(int significance, boolean longForm);

    boolean hasUserRating();

    boolean isOffline();

    boolean isReady();

    float getMaxScore();

    float getRating();
}
