/*
 * LinearLayout that rebuilds its contents from a Game on each bind call. Every bind method removes
 * all children, then inflates a star-bar layout, a rating-text layout or both into itself, and
 * keeps references to the last bar and text. bindRating picks its layout from the user-rating and
 * new flags, bindMediumRating shows the user's own rating, and bindCompactRating shows a
 * quarter-rounded average in white text.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class RatingBar extends LinearLayout
{
    private android.widget.RatingBar starBar;
    private android.widget.TextView ratingText;

    public RatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    public void bindRatingDefault(Game g, boolean showRatingString)
    {
        bindRating(g, showRatingString, true);
    }

    public void bindRating(Game g, boolean showRatingString, boolean useRed)
    {
        // multiplayer can only be true when useRed is passed; with useRed false, rating_bar_red
        // and the text branch are always candidates.
        boolean multiplayer = useRed && g.hasUserRating();
        // New games show no stars unless multiplayer applies. A new game with useRed and a user
        // rating still gets the bar.
        boolean badgeNew = g.isNew() && !multiplayer;

        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!badgeNew)
        {
            // multiplayer selects rating_bar_blue, and every other case uses rating_bar_red.
            int layout = multiplayer ? R.layout.rating_bar_blue : R.layout.rating_bar_red;

            // Inflating with this as root attaches the layout to this view and returns this, so
            // findViewById searches the whole RatingBar.
            ViewGroup group = (ViewGroup) inflater.inflate(layout, this);
            starBar = (android.widget.RatingBar) group.findViewById(R.id.bar);
            // useRed shows the average score, otherwise getRating is shown.
            starBar.setRating(useRed ? g.getAverageScore() : g.getRating());
        }

        // Multiplayer bars never get text. A new non-multiplayer game can show only the text with
        // no bar.
        if (!multiplayer && showRatingString)
        {
            ViewGroup container = (ViewGroup) inflater.inflate(R.layout.rating_bar_text, this);
            ratingText = (android.widget.TextView) container.findViewById(R.id.game_rating_string);

            String ratingString = g.getLabel(2, useRed);
            ratingText.setText("(" + ratingString + ")");
        }
    }

    public void bindMediumRating(Game g, boolean showAverageRating)
    {
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.rating_bar_blue_medium, this);
        starBar = (android.widget.RatingBar) group.findViewById(R.id.bar);

        if (g.hasUserRating())
        {
            starBar.setRating(g.getUserRating());
        }
        else
        {
            // Games without a user rating show zero stars.
            starBar.setRating(0f);
        }
        
        if (showAverageRating)
        {
            ViewGroup container = (ViewGroup) inflater.inflate(R.layout.rating_bar_text, this);
            ratingText = (android.widget.TextView) container.findViewById(R.id.game_rating_string);
            String ratingString;

            // Only new games show the label from getLabel; every other game shows the fixed
            // game_info_rating_label string.
            if (g.isNew())
            {
                ratingString = g.getLabel(2, true);
            }
            else
            {
                ratingString = StringUtils.getString(R.string.game_info_rating_label, new Object[]{});
            }

            ratingText.setText("(" + ratingString + ")");
        }
    }

    public void bindCompactRating(Game g)
    {
        removeAllViews();

        // Round to the nearest quarter star.
        float rating = 0.25f * Math.round(g.getAverageScore() * 4);
        // Unlike bindRating, this depends only on the game, with no useRed flag.
        boolean multiplayer = g.hasUserRating();
        boolean badgeNew = g.isNew() && !multiplayer;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!badgeNew)
        {
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.rating_bar_blue_medium, this);
            starBar = (android.widget.RatingBar) group.findViewById(R.id.bar);
            starBar.setRating(rating);
        }
        String ratingString;
        if (badgeNew)
        {
            ratingString = StringUtils.getString(R.string.list_overlay_under_judgement);
        }
        else
        {
            ratingString = StringUtils.getString(R.string.list_overlay_stars, new Object[]{});
        }

        // The text is always added, even when a new game gets no star bar.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.rating_bar_text, this);
        ratingText = (android.widget.TextView) container.findViewById(R.id.game_rating_string);

        ratingText.setText(ratingString);
        ratingText.setTextColor(Color.WHITE);
        // setTextSize with a single float is in scaled pixels, and the bottom padding is 2 pixels.
        ratingText.setTextSize(16);
        ratingText.setPadding(0, 0, 0, 2);
    }
}
