package com.quavofen.moviemaster.model;

/**
 * One trailer of a movie; key is the video's YouTube key.
 */
public class Trailer {

    private String title, key;

    public Trailer(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
