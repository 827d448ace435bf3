/*
 * Stores the user's favorite movies in one SQLite table keyed by movie id, reached through a
 * single process-wide instance. addMovie writes a row and replaces any row with the same id,
 * deleteMovieById and checkIfMovieExist look rows up by id, and getMovies rebuilds Movie objects
 * from every row. Genre ids are kept as one comma-joined text column and split again on reading.
 */
package com.quavofen.moviemaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavofen.moviemaster.model.Movie;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The favorite movies, kept in the app's SQLite database.
 */
public class MoviesDAO extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "movies.db";
    private static final String TABLE = "favorites";
    /**
     * The order matters because getMovies reads the cursor by index, where position 0 is id and 7
     * is genres_id.
     */
    private static final String[] COLUMNS = {"id", "title", "overview", "release_date", "vote_average",
            "poster_path", "backdrop_path", "genres_id"};

    private static MoviesDAO instance;

    private MoviesDAO(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static MoviesDAO getInstance(Context context) {
        // The singleton keeps the application context, not the caller's, so a passed-in activity
        // is not held beyond its life.
        if (instance == null)
            instance = new MoviesDAO(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // vote_average is text, matching Movie, which keeps the rating as the API wrote it.
        // Because id is INTEGER PRIMARY KEY, it also serves as SQLite's rowid.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, overview TEXT, "
                + "release_date TEXT, vote_average TEXT, poster_path TEXT, backdrop_path TEXT, genres_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addMovie(Movie movie) {
        ContentValues values = new ContentValues();
        values.put("id", movie.getMovieId());
        values.put("title", movie.getTitle());
        values.put("overview", movie.getOverview());
        values.put("release_date", movie.getReleaseDate());
        values.put("vote_average", movie.getVoteAverage());
        values.put("poster_path", movie.getPosterPath());
        values.put("backdrop_path", movie.getBackdropPath());
        // For example, ["28", "53"] becomes "28,53", and an empty list becomes an empty string,
        // which getMovies turns back into an empty list.
        values.put("genres_id", String.join(",", movie.getGenresId()));
        // CONFLICT_REPLACE makes adding a movie that is already a favorite overwrite its row
        // instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteMovieById(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean checkIfMovieExist(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public ArrayList<Movie> getMovies() {
        ArrayList<Movie> movies = new ArrayList<>();
        // Since id is the rowid, ordering by rowid lists favorites by ascending movie id, not by
        // the order in which they were added.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ArrayList<String> genresId = new ArrayList<>();
                // Splitting an empty string would yield one empty element, so the empty case is
                // checked first and gives an empty list.
                if (!cursor.getString(7).isEmpty())
                    genresId.addAll(Arrays.asList(cursor.getString(7).split(",")));
                movies.add(new Movie(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), genresId));
            }
        }
        return movies;
    }
}
