package com.talmelio.android.arcade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.widgets.RatingBar;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ListOverlayScrollListener implements AbsListView.OnScrollListener {

    final ManageGames games;
    final ViewGroup overlay;
    final RatingBar ratingBar;
    final TextView dateText;
    private int scrollState;
    private Object fastScroller;
    Game currentItem; // the game the overlay currently shows

    public ListOverlayScrollListener(final ManageGames activity, final AbsListView gameListView) {
        // Get Overlay from layout and associated widgets
        this.games = activity;
        overlay = (ViewGroup)activity.findViewById(R.id.list_overlay);
        ratingBar = (RatingBar)overlay.findViewById(R.id.list_overlay_rating_bar);
        dateText = (TextView)overlay.findViewById(R.id.list_overlay_text);
        try {
            // grab the list's private FastScroller via reflection
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            this.fastScroller = f.get(gameListView);
        } catch (NoSuchFieldException e) {
            Logger.warn("NoSuchField", e);
        } catch (IllegalAccessException e) {
            Logger.warn("IllegalAccess", e);
        }
        reset();
        applyScrollbarThumb();
        gameListView.setOnScrollListener(this);
    }

    public void reset() {
        // hide the overlay
        hideOverlay();
    }

    public void hideOverlay() {
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        overlay.setVisibility(View.GONE);
        if (isScrollbarEnabled())
            // Clear out the current item so that the overlay is shown again for the current item
            // the next time the fast scroll thumb is dragged
            currentItem = null;
    }

    private void applyScrollbarThumb() {
        try {
            Field mThumbDrawable = this.fastScroller.getClass().getDeclaredField("mThumbDrawable");
            mThumbDrawable.setAccessible(true);
            mThumbDrawable.set(this.fastScroller, FileUtils.getDrawable(R.drawable.scrollbar_button));
        } catch (Exception e) {
            Logger.warn("Exception", e);
        }
    }

    private int getFastScrollerState() {
        int state = 0;
        try {
            Method m = this.fastScroller.getClass().getDeclaredMethod("getState");
            m.setAccessible(true);
            state = (Integer)m.invoke(this.fastScroller);
        } catch (Exception e) {
            Logger.warn("Exception", e);
        }
        return state;
    }

    public boolean shouldShowOverlay() {
        if (isScrollbarEnabled())
            // call getState() on the FastScroller to see if it is being dragged
            return this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && getFastScrollerState() == 3;
        else
            // Otherwise just use AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
            return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    final boolean isOverlayEligible() {
        // the overlay only shows for the newest and rating sort modes, otherwise hide it
        return shouldShowOverlay() && (this.games.sortMode == 2 ||
                this.games.sortMode == 3);
    }

    private boolean isScrollbarEnabled() {
        return true;
    }

    private boolean isOverlayVisibilityChanged() {
        return ((isOverlayEligible() ? View.VISIBLE : View.GONE) != this.overlay.getVisibility());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.fastScroller != null && isOverlayVisibilityChanged()) {
            this.showOverlay();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = view.getAdapter();
        if (adapter != null) {
            // use the item *after* firstVisibleItem
            Game item = null;
            try {
                item = (Game)adapter.getItem(firstVisibleItem + 1);
            } catch (IndexOutOfBoundsException e) {
                Logger.info("IndexOutOfBounds", e);
            }
            // Show overlay if we have a new visible item and scrolling is active
            if (item != null && shouldShowOverlay() && (!item.equals(this.currentItem) || this.isOverlayVisibilityChanged())) {
                this.currentItem = item;
                this.showOverlay();
            }
        }
    }

    public void showOverlay() {
        if (currentItem != null && isOverlayEligible()) {
            // Only bother doing an update if we have valid data
            this.games.handler.post(new OverlayUpdateRunnable(this));
        } else {
            overlay.setVisibility(View.GONE);
        }
    }
}
