/*
 * List adapter that supplies game rows to a GameListActivity, which picks the row layout and fills
 * each row. getView inflates a row only when no recycled view is offered, tags it with a
 * GameRowViewHolder and leaves binding to the activity's bindRow. replaceAll swaps the whole data
 * set and sends a single change notification.
 */
package com.talmelio.android.arcade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;

import java.util.List;

public class GameListAdapter extends ArrayAdapter {
    final GameListActivity activity;

    public GameListAdapter(GameListActivity activity, Context context, List list) {
        super(context, R.layout.game_row, list);
        this.activity = activity;
        // Automatic notification is off, so add and clear don't redraw the list; callers must call
        // notifyDataSetChanged themselves, as replaceAll does.
        setNotifyOnChange(false);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        Game item = (Game) getItem(index);
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(this.activity.getRowLayout(), parent, false);
            // The holder is made once per inflated view and stays as its tag while the view is
            // recycled for other items.
            convertView.setTag(new GameRowViewHolder(this.activity, convertView));
        }
        bindView(convertView, item);
        return convertView;
    }

    protected void bindView(View view, Game game) {
        // A null view or item is skipped silently instead of being bound.
        if (view != null && game != null) {
            this.activity.bindRow(view, game);
        }
    }

    public void replaceAll(List list) {
        setNotifyOnChange(false);
        clear();
        for (Game item : (List<Game>) list) {
            add(item);
        }
        // One notification after all adds, instead of one redraw per item.
        notifyDataSetChanged();
    }
}
