/*
 * Supplies the images for an endlessly scrolling carousel of games. The games come either from a
 * caller's list or from pickGames, which gathers them from several repository queries. Because
 * InfiniteAdapter reports Integer.MAX_VALUE items and wraps each position onto the real list, the
 * gallery can scroll without end over a few entries. The constructor sets the application and
 * repository first, because pickGames reads them. reloadGames then copies the chosen items into
 * the adapter's backing list. getView sizes each ImageView to the carousel's item size and leaves
 * image loading to the application's data store.
 */
package com.talmelio.android.arcade.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.challenge.Challenge;
import com.talmelio.android.arcade.data.filter.GameLists;
import com.talmelio.android.arcade.data.filter.DateComparator;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameListItem;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.filter.MinRatingFilter;
import com.talmelio.android.arcade.data.filter.RatingComparator;
import com.talmelio.android.arcade.data.filter.ZeroTypeFilter;
import com.talmelio.android.arcade.data.images.RemoteImage;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.widgets.CarouselGallery;
import com.talmelio.android.util.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter used to support populating a carousel with games.
 */
public class CarouselAdapter extends InfiniteAdapter {

    private final CarouselGallery carousel;
    private final ArcadeApplication application;
    /**
     * Holds GameListItem objects; reloadGames casts each element, so a caller-supplied list
     * holding anything else fails with ClassCastException.
     */
    private final List games;
    private final GameRepository repository;

    public CarouselAdapter(CarouselGallery gal, List g) {
        // The adapter starts with an empty backing list and gets its items only through
        // reloadGames.
        super(gal.getContext(), new LinkedList());

        application = ((ArcadeApplication)gal.getContext().getApplicationContext());
        repository = application.getGameManager();
        carousel = gal;
        // A null list makes the adapter build its own selection, which needs application and
        // repository, so they are assigned first.
        games = g != null ? g : pickGames();
        reloadGames();
    }

    private void reloadGames() {
        // Clearing first keeps a reload from appending the same items a second time.
        clear();
        for (Object game : games) {
            add((GameListItem)game);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        // Only ImageViews are created here, so a recycled view is cast to ImageView below.
        if (convertView == null) {
            convertView = new ImageView(getContext());
        }

        imageView = (ImageView) convertView;
        // getItem wraps the position, so with 5 real items position 12 shows item 2.
        RemoteImage info = ((GameListItem)getItem(position)).getInfo();

        // Layout params are reset on every bind, so a recycled view always gets the carousel's
        // current item width and height.
        imageView.setLayoutParams(
                new Gallery.LayoutParams(carousel.getItemWidth(), carousel.getItemHeight()));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        application.getDataStore().display(info, imageView);

        return convertView;
    }

    /**
     * Returns the list held by the adapter; only the constructor copies it into the adapter, so
     * later changes to it are not shown.
     */
    public List getGames() {
        return games;
    }

    private List pickGames() {

        // The set drops repeated games, and each stage below is given it so later stages can skip
        // earlier picks.
        LinkedHashSet<Game> result = new LinkedHashSet<Game>();

        // pick games from the user's challenges
        List filtered = selectOwned(2, result);
        result.addAll(filtered);

        // pick games with recent badges
        filtered = selectCatalog(3, result);
        result.addAll(filtered);


        // pick games rated at least 3, sorted by date
        filtered = selectRated(3, 3, result);
        result.addAll(filtered);

        // pick games sorted by rating
        filtered = selectSorted(5, result);
        result.addAll(filtered);

        // Tops up only when the four stages give fewer than 7 games. For example, with 4 games
        // found, selectRated may add up to 7 more that are not already chosen, so the total can
        // pass 7.
        if (result.size() < 7) {
            Logger.debug("Adding more games to carousel to meet minimum requirement");
            filtered = selectRated(7, 3, result);
            result.addAll(filtered);
        }

        List filteredGames = new LinkedList();
        for (Game g :result) {
            filteredGames.add(new GameListItem(g, application.getCurrentUser()));
        }

        // The carousel order is random on each build, which undoes the stage order kept by the
        // set.
        Collections.shuffle(filteredGames);

        return filteredGames;
    }

    /**
     * Takes the games rated at least minRating, sorts them with DateComparator, and returns up to
     * maxGames of them that are not in dupesToFilter; a null collection skips nothing.
     */
    private List selectRated(int maxGames, float minRating, Collection dupesToFilter) {
        List newGames = new LinkedList();

        MinRatingFilter filter = new MinRatingFilter(minRating, false, false);
        List filtered = repository.filterGames(filter);

        Collections.sort(filtered, new DateComparator());

        // Skipped duplicates do not count toward maxGames, so the loop stops only at the limit or
        // at the end of the list.
        for (Iterator it = filtered.iterator(); newGames.size() < maxGames && it.hasNext(); ) {
            Game g = (Game) it.next();
            if (dupesToFilter != null && dupesToFilter.contains(g)) {
                continue;
            }
            newGames.add(g);
        }

        return newGames;
    }

    /**
     * The result is added to pickGames's set, so any game already chosen there is dropped at that
     * point.
     */
    private List selectCatalog(int gameCount, Collection filter) {
        return GameLists.loadRecentBadges(gameCount, new LinkedHashSet());
    }

    /**
     * Same selection loop as selectRated, but over ZeroTypeFilter matches sorted with
     * RatingComparator.
     */
    private List selectSorted(int gameCount, Collection filter) {
        List newGames = new LinkedList();

        ZeroTypeFilter typeFilter = new ZeroTypeFilter();
        List filtered = repository.filterGames(typeFilter);

        Collections.sort(filtered, new RatingComparator());

        for (Iterator it = filtered.iterator(); newGames.size() < gameCount && it.hasNext(); ) {
            Game g = (Game) it.next();
            if (filter != null && filter.contains(g)) {
                continue;
            }
            newGames.add(g);
        }

        return newGames;
    }


    /**
     * Walks the current user's challenges in order and keeps each distinct game whose challenge
     * isFromOtherUser reports true. It skips ids that resolve to no game and games already in
     * filter, and it expects getCurrentUser to return a user.
     */
    private List selectOwned(int gameCount, Collection filter) {
        User user = application.getCurrentUser();
        LinkedList filtered = new LinkedList();

        Collection<Challenge> challenges = user.getChallenges();

        for (Challenge c : challenges) {

            Game g = application.getGameManager().findGame(c.getGameId());
            // The contains check keeps one game from being added twice when several challenges
            // share it.
            if (g == null || filtered.contains(g)) {
                continue;
            }

            if (filter == null || !filter.contains(g)) {
                if (c.isFromOtherUser(user)) {
                    filtered.add(g);
                }
            }

            // Checked after each challenge, so the walk stops as soon as gameCount games are kept.
            if (filtered.size() >= gameCount) {
                return filtered;
            }
        }

        return filtered;
    }
}
