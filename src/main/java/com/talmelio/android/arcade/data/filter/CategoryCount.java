/*
 * Holds a category name with a count that starts at zero, is raised one at a time by increment, or
 * is replaced outright by setCount.
 */
package com.talmelio.android.arcade.data.filter;

/**
 * State-holding bean for storing on-the-fly category counts.
 */
public class CategoryCount {
    private String name;
    private int count;

    CategoryCount(String key) {
        name = key;
        count = 0;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    final void increment() {
        count++;
    }

    final void setCount(int size) {
        this.count = size;
    }
}
