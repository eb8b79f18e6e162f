/*
 * Holds the views of one game row, looked up by id once when the row is inflated, so binding a
 * recycled row needs no further lookups. GameListAdapter creates it for each new row view and
 * stores it as that view's tag, where GameListActivity can read it while binding.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.widgets.RatingBar;
import com.talmelio.android.kongarcade.R;

public class GameRowViewHolder
{
    final GameListActivity activity;

    public final ImageView icon;
    public final TextView description;
    public final TextView title;
    public final RatingBar ratingBar;
    public final View background;
    public final ImageView featuredIcon;
    /**
     * Records whether the row layout has a featured icon; layouts without R.id.featured_game_icon
     * leave featuredIcon null, and the same holds for any other id the layout lacks.
     */
    public final boolean hasFeaturedIcon;

    /**
     * Unlike the other views these two are not final, so code holding the holder may replace them
     * after construction.
     */
    public View newIcon;
    public View badgesIcon;

    public GameRowViewHolder(GameListActivity activity, View convertView)
    {
        this.activity = activity;
        icon = (ImageView) convertView.findViewById(R.id.game_icon);
        description = (TextView) convertView.findViewById(R.id.game_description);
        title = (TextView) convertView.findViewById(R.id.game_title);
        badgesIcon = convertView.findViewById(R.id.game_has_badges_icon);
        newIcon = convertView.findViewById(R.id.new_icon);
        ratingBar = (RatingBar) convertView.findViewById(R.id.game_rating);
        background = convertView.findViewById(R.id.background);
        featuredIcon = (ImageView) convertView.findViewById(R.id.featured_game_icon);
        hasFeaturedIcon = featuredIcon != null;
    }
}
