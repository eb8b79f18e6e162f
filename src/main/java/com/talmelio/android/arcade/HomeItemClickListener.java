/*
 * Carousel click handler on the Home screen that opens a game only when the tapped item holds the
 * game that is already selected.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.AdapterView;

import com.talmelio.android.arcade.adapters.CarouselAdapter;
import com.talmelio.android.arcade.data.filter.GameListItem;

class HomeItemClickListener implements AdapterView.OnItemClickListener
{
    final Home home;
    final CarouselAdapter adapter;

    HomeItemClickListener(Home home, CarouselAdapter adapter)
    {
        this.home = home;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A tap on any other item does nothing; home.selectedGame is cleared by
        // HomeItemSelectedListener when nothing is selected.
        if (((GameListItem) adapter.getItem(position)).getGame().equals(home.selectedGame))
        {
            home.openSelectedGame();
        }
    }
}
