/*
 * Checks that ApiMoviesManager converts movie JSON field by field and throws on bodies without a
 * results array. It also checks that a failed request surfaces as an IOException from IO.readURL,
 * and that search queries are URL-encoded.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApiMoviesManagerTest {

    @Test
    public void moviesConvertWithTheirRatingAsWrittenAndAnEmptyPageToAnEmptyList() throws Exception {
        ArrayList<Movie> movies = ApiMoviesManager.convertJsonToMovie("{\"page\": 1, \"results\": [{\"id\": 7, "
                + "\"title\": \"T\", \"overview\": \"O\", \"release_date\": \"2024-01-02\", \"vote_average\": 7, "
                + "\"poster_path\": \"/p.png\", \"backdrop_path\": \"/b.png\", \"genre_ids\": [28, 53]}]}");
        assertEquals(7, movies.get(0).getMovieId());
        // A JSON rating of 7 comes back as "7", not "7.0", because it is read as text.
        assertEquals("7", movies.get(0).getVoteAverage());
        // Numeric genre ids come back as strings, in their original order.
        assertEquals(Arrays.asList("28", "53"), movies.get(0).getGenresId());
        assertEquals("/b.png", movies.get(0).getBackdropPath());

        // An empty results array gives an empty list rather than an exception.
        assertTrue(ApiMoviesManager.convertJsonToMovie("{\"page\": 9, \"results\": []}").isEmpty());
    }

    @Test
    public void badJsonAndFailedRequestsThrow() throws Exception {
        // "<html>" is not JSON at all, while the second body is valid JSON that lacks results, and
        // both must throw JSONException.
        for (String json : new String[]{"<html>", "{\"status_message\": \"no\"}"}) {
            try {
                ApiMoviesManager.convertJsonToMovie(json);
                throw new AssertionError("no JSONException for " + json);
            } catch (JSONException expected) {
            }
        }
        try {
            // The trailer request for movie 9 is expected to fail, and readURL must throw rather
            // than return the error body.
            IO.readURL(ApiMoviesManager.getTrailerUrl(9));
            throw new AssertionError("an unknown movie was read");
        } catch (IOException expected) {
        }
    }

    @Test
    public void aSearchQueryIsEncoded() throws Exception {
        String url = ApiMoviesManager.getSearchMoviesByQueryUrl("salt & mill", 2);
        // The URL is passed as the message so that a failure shows what was built.
        assertTrue(url, url.contains("query=salt+%26+mill&page=2"));
    }
}
