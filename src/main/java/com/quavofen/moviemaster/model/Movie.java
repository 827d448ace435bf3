/*
 * Holds one movie's API fields, with the id as an int, the rating as text and the genre ids as
 * strings, and exposes them only through getters. It travels between screens as a Parcelable:
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order through the main constructor.
 */
package com.quavofen.moviemaster.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A movie as the API lists it. Parcelable, since the list adapters hand it to MovieActivity in an
 * intent under "movie".
 */
public class Movie implements Parcelable {

    private int movieId;
    private String title, overview, releaseDate, voteAverage, posterPath, backdropPath;
    /**
     * Genre ids are strings because both convertJsonToMovie and MoviesDAO produce them that way.
     */
    private ArrayList<String> genresId;

    public Movie(int movieId, String title, String overview, String releaseDate, String voteAverage,
                 String posterPath, String backdropPath, ArrayList<String> genresId) {
        this.movieId = movieId;
        this.title = title;
        this.overview = overview;
        this.releaseDate = releaseDate;
        this.voteAverage = voteAverage;
        this.posterPath = posterPath;
        this.backdropPath = backdropPath;
        // The list is stored as passed, so later changes the caller makes to it show through
        // getGenresId.
        this.genresId = genresId;
    }

    protected Movie(Parcel in) {
        // The read order must mirror writeToParcel exactly. Parcel values carry no names, so
        // swapping two reads would silently swap two string fields.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.createStringArrayList());
    }

    /**
     * Parcelable requires this creator so that the system can rebuild Movie objects, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(movieId);
        dest.writeString(title);
        dest.writeString(overview);
        dest.writeString(releaseDate);
        dest.writeString(voteAverage);
        dest.writeString(posterPath);
        dest.writeString(backdropPath);
        // writeStringList pairs with createStringArrayList in the Parcel constructor.
        dest.writeStringList(genresId);
    }

    public int getMovieId() {
        return movieId;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * The rating as the API writes it, such as "7.5" or "7".
     */
    public String getVoteAverage() {
        return voteAverage;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public ArrayList<String> getGenresId() {
        return genresId;
    }
}
