/*
 * Renders each FeedEntry of a PagedList as a comment row in GameComments. A row shows the game
 * title, a short date or time, the comment text, and the game icon loaded through the data store,
 * with alternating shading. Each row gets a CommentClickListener, so tapping it opens that game.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.feed.FeedEntry;
import com.talmelio.android.arcade.data.feed.PagedList;
import com.talmelio.android.kongarcade.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ArrayAdapter for the user's comments.
 *
 */
class CommentsAdapter extends ArrayAdapter {
    final GameComments comments;

    CommentsAdapter(GameComments comments, PagedList list) {
        super(comments, 0, list.getEntries());
        this.comments = comments;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeedEntry comment = (FeedEntry) getItem(position);

        // Only a freshly inflated row has its children looked up. They are cached as tags keyed by
        // their own ids, so a recycled row skips findViewById entirely.
        if (null == view) {
            view = comments.getLayoutInflater().inflate(R.layout.game_comment, parent, false);
            // add named views
            view.setTag(R.id.comment_game_title, view.findViewById(R.id.comment_game_title));
            view.setTag(R.id.comment_date, view.findViewById(R.id.comment_date));
            view.setTag(R.id.comment_content, view.findViewById(R.id.comment_content));
            view.setTag(R.id.comment_game_icon, view.findViewById(R.id.comment_game_icon));
            view.setTag(R.id.comment_frame, view.findViewById(R.id.comment_frame));
        }

        // fill the values
        // text
        TextView tv = (TextView) view.getTag(R.id.comment_game_title);
        tv.setText(comment.getGame().getTitle());
        tv = (TextView) view.getTag(R.id.comment_date);
        tv.setText(formatDate(comment.getDate()));
        tv = (TextView) view.getTag(R.id.comment_content);
        // The comment body is stored in the entry's name field.
        tv.setText(comment.getName());

        // load the icon
        comments.application.getDataStore().display(comment.getGame().getIconImage(), (ImageView) view.getTag(R.id.comment_game_icon));

        // change the background color
        View frameView = (View) view.getTag(R.id.comment_frame);
        // Rows alternate by position, so rows 0, 1 and 2 get lighter_gray, light_gray and
        // lighter_gray.
        frameView.setBackgroundColor(comments.getResources().getColor(position % 2 == 0 ? R.color.lighter_gray : R.color.light_gray));

        // add the onclick listeners
        view.setOnClickListener(new CommentClickListener(this, comment));

        return view;
    }

    /**
     * Shows only the short time when the date falls on today's calendar day in the default time
     * zone, otherwise only the short date. Comparing the year as well as the day-of-year stops the
     * same day of another year from counting as today.
     */
    private String formatDate(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar commentDay = Calendar.getInstance();
        commentDay.setTime(date);

        boolean isToday = today.get(Calendar.YEAR) == commentDay.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == commentDay.get(Calendar.DAY_OF_YEAR);
        return (isToday ? DateFormat.getTimeInstance(DateFormat.SHORT) : DateFormat.getDateInstance(DateFormat.SHORT)).format(date);
    }
}
