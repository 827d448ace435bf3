package com.quavofen.moviemaster.model;

/**
 * The four movie lists of the Home screen. getNum equals ordinal, since SplashActivity files the
 * lists by ordinal and MainMoviesRVAdapter picks a row by number.
 */
public enum MovieFilterEnum {
    PLAYING_NOW(0), UP_COMING(1), POPULAR(2), TOP_RATED(3);

    private final int num;

    MovieFilterEnum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
