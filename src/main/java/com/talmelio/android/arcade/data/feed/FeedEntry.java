/*
 * Pairs a name and a date with a game for one feed item; all three are set once in the constructor
 * and only read afterwards.
 */
package com.talmelio.android.arcade.data.feed;

import com.talmelio.android.arcade.data.filter.Game;

import java.util.Date;

public class FeedEntry {

    private final String name;
    private final Date date;
    private Game game;

    public FeedEntry(String name, Date date, Game game) {
        this.name = name;
        this.date = date;
        this.game = game;
    }

    public String getName() {
        return name;
    }

    public Game getGame() {
        return game;
    }

    public Date getDate() {
        return date;
    }
}
