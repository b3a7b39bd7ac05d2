package com.fenraria.fenraria.global.util;

/**
 * One row of a plain string list: an id and the title shown.
 */
public class ListItem {
    private final String id;
    private final String title;

    public ListItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
