/*
 * Builds short game lists from the application's repository: games of the newest badges, recent
 * well-rated games, and unplayed top-rated games. Each loader filters or copies, sorts, and then
 * takes up to gameCount games that are not in exclude.
 */
package com.talmelio.android.arcade.data.filter;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeCreatedAtComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The game selections the home carousel and the hot games widget show. Games in the exclude
 * collection are skipped.
 */
public class GameLists {

    private GameLists() {
    }

    private static GameRepository repository() {
        return ArcadeApplication.getInstance().getGameManager();
    }

    /** Games of the newest badges, newest first. */
    public static List loadRecentBadges(int gameCount, Collection exclude) {
        // Copies the badges before sorting, so the repository's collection keeps its own order.
        List badges = new ArrayList(repository().getAllBadges());
        Collections.sort(badges, new BadgeCreatedAtComparator(true));

        List result = new LinkedList();
        // Several badges can belong to one game; the contains check keeps each game once, so five
        // badges from two games give two entries.
        for (Iterator it = badges.iterator(); result.size() < gameCount && it.hasNext();) {
            Game g = ((Badge) it.next()).getGame();
            if (!result.contains(g) && (exclude == null || !exclude.contains(g))) {
                result.add(g);
            }
        }
        return result;
    }

    /** Games rated above minRating, newest first. */
    public static List loadRecentPopular(int gameCount, float minRating, Collection exclude) {
        List filtered = repository().filterGames(new MinRatingFilter(minRating, false, false));
        Collections.sort(filtered, new DateComparator());
        return take(filtered, gameCount, exclude);
    }

    /** Unplayed games among the poolSize best rated ones, best rated first. */
    public static List loadTopUnplayed(int gameCount, int poolSize, Collection exclude) {
        List filtered = repository().filterGames(new ZeroTypeFilter());
        Collections.sort(filtered, new RatingComparator());
        // The pool is cut before exclusions, so with poolSize 20 and 18 of those 20 excluded, at
        // most 2 games come back even when gameCount is larger.
        GameRepository.truncate(filtered, poolSize);
        return take(filtered, gameCount, exclude);
    }

    /**
     * Stops once gameCount games are taken; a null exclude excludes nothing, and a gameCount of 0
     * gives an empty list.
     */
    private static List take(List games, int gameCount, Collection exclude) {
        List result = new LinkedList();
        for (Iterator it = games.iterator(); result.size() < gameCount && it.hasNext();) {
            Game g = (Game) it.next();
            if (exclude == null || !exclude.contains(g)) {
                result.add(g);
            }
        }
        return result;
    }
}
