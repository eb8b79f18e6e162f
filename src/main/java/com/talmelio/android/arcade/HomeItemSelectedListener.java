/*
 * Carousel selection handler that shows the newly selected game on Home and clears
 * home.selectedGame when the selection is lost, so a later tap can't match it.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.AdapterView;

class HomeItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final Home home;

    HomeItemSelectedListener(Home home)
    {
        this.home = home;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        home.showCarouselGame(parent, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        home.selectedGame = null;
    }
}
