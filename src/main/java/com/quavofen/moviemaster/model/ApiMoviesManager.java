/*
 * Keeps the data that the launch and the screens share in one lazily created instance, and offers
 * static helpers that build request URLs and turn JSON bodies into model lists. Every URL is
 * API_URL plus a path plus the api_key parameter, with further parameters appended after it. The
 * converters read one top-level array (genres, results or cast) and throw JSONException when it or
 * a required field is missing, so callers must catch that exception for error bodies. The per-row
 * page counters are public static fields that callers advance themselves.
 */
package com.quavofen.moviemaster.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Holds what the app loaded from the movie API (genres, the four movie lists, the last search),
 * builds the API's URLs and converts its JSON answers.
 * The API and image addresses come from the system properties moviemaster.api.url and
 * moviemaster.image.url, the API key from moviemaster.api.key.
 */
public class ApiMoviesManager {

    /**
     * Each address can be overridden by a system property that is set before this class loads, and
     * each value is fixed once it has been read.
     */
    private static final String API_URL = System.getProperty("moviemaster.api.url", "https://api.themoviedb.org/3/");
    private static final String IMAGE_URL = System.getProperty("moviemaster.image.url", "https://image.tmdb.org/t/p/w500");
    private static final String API_KEY = System.getProperty("moviemaster.api.key", "");
    private static final String YOUTUBE_URL = "https://www.youtube.com/watch?v=";

    /**
     * The launch loads pages 1 to lastPageMovies - 1 of each list; a Home row's next page starts
     * at lastPageMovies.
     */
    public static int lastPageMovies = 3;
    /**
     * Each Home row keeps its own next page, and all four start from lastPageMovies. They are
     * copied when the class loads, so changing lastPageMovies later does not move them.
     */
    public static int lastPageMoviesPlayingNow = lastPageMovies;
    public static int lastPageMoviesPopular = lastPageMovies;
    public static int lastPageMoviesUpComing = lastPageMovies;
    public static int lastPageMoviesTopRated = lastPageMovies;

    private static ApiMoviesManager instance;

    private ArrayList<Genre> genres;
    /**
     * Holds the four Home lists, indexed by MovieFilterEnum ordinal, as LaunchTest reads them.
     */
    private ArrayList<ArrayList<Movie>> multiMoviesArray;
    private ArrayList<Movie> searchedMovies;

    private ApiMoviesManager() {
    }

    public static ApiMoviesManager getInstance() {
        if (instance == null)
            instance = new ApiMoviesManager();
        return instance;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }

    public ArrayList<ArrayList<Movie>> getMultiMoviesArray() {
        return multiMoviesArray;
    }

    public void setMultiMoviesArray(ArrayList<ArrayList<Movie>> multiMoviesArray) {
        this.multiMoviesArray = multiMoviesArray;
    }

    public void setSearchedMovies(ArrayList<Movie> searchedMovies) {
        this.searchedMovies = searchedMovies;
    }

    private static String getApiUrl(String path, String parameters) {
        // parameters must start with '&' because the key has already opened the query string. For
        // example, getNowPlayingMoviesUrl(2) gives API_URL + "movie/now_playing?api_key=" +
        // API_KEY + "&page=2".
        return API_URL + path + "?api_key=" + API_KEY + parameters;
    }

    public static String getGenresUrl() {
        return getApiUrl("genre/movie/list", "");
    }

    public static String getNowPlayingMoviesUrl(int page) {
        return getApiUrl("movie/now_playing", "&page=" + page);
    }

    public static String getUpComingMoviesUrl(int page) {
        return getApiUrl("movie/upcoming", "&page=" + page);
    }

    public static String getPopularMoviesUrl(int page) {
        return getApiUrl("movie/popular", "&page=" + page);
    }

    public static String getTopRatedMoviesUrl(int page) {
        return getApiUrl("movie/top_rated", "&page=" + page);
    }

    public static String getSimilarMoviesUrl(int movieId) {
        return getApiUrl("movie/" + movieId + "/similar", "");
    }

    public static String getMovieCastUrl(int movieId) {
        return getApiUrl("movie/" + movieId + "/credits", "");
    }

    public static String getTrailerUrl(int movieId) {
        return getApiUrl("movie/" + movieId + "/videos", "");
    }

    /**
     * Returns null when the query can't be encoded.
     */
    public static String getSearchMoviesByQueryUrl(String query, int page) {
        try {
            // Encoding turns spaces into '+' and '&' into %26, so "salt & mill" becomes
            // salt+%26+mill and cannot split the query string.
            return getApiUrl("search/movie", "&query=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Callers receive null here and must check for it before requesting.
            return null;
        }
    }

    public static String getSearchMoviesByGenreUrl(String genre, int page) {
        // The genre is appended without encoding, so it must hold only characters that are valid
        // in a URL.
        return getApiUrl("discover/movie", "&with_genres=" + genre + "&page=" + page);
    }

    public static String getImageUrl(String path) {
        // The path is appended as is, so it is expected to carry its own leading slash, as in the
        // test's "/p.png".
        return IMAGE_URL + path;
    }

    public static String getYoutubeUrl(String key) {
        return YOUTUBE_URL + key;
    }

    public static ArrayList<Genre> convertJsonToGenre(String json) throws JSONException {
        // getJSONArray throws JSONException when "genres" is absent, for example when the server
        // returns an error body.
        JSONArray array = new JSONObject(json).getJSONArray("genres");
        ArrayList<Genre> genres = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject genre = array.getJSONObject(i);
            genres.add(new Genre(genre.getInt("id"), genre.getString("name")));
        }
        return genres;
    }

    public static ArrayList<Movie> convertJsonToMovie(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("results");
        ArrayList<Movie> movies = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject movie = array.getJSONObject(i);
            ArrayList<String> genresId = new ArrayList<>();
            // optJSONArray gives null when genre_ids is missing, which leaves the list empty. Each
            // id is stored as a string, so 28 becomes "28".
            JSONArray ids = movie.optJSONArray("genre_ids");
            for (int j = 0; ids != null && j < ids.length(); j++)
                genresId.add(ids.getString(j));
            // Only id and title are required. The other fields fall back to optString's default,
            // and vote_average falls back to "0". A numeric rating keeps its JSON text, so 7 stays
            // "7" and 7.5 stays "7.5".
            movies.add(new Movie(movie.getInt("id"), movie.getString("title"), movie.optString("overview"),
                    movie.optString("release_date"), movie.optString("vote_average", "0"),
                    movie.optString("poster_path"), movie.optString("backdrop_path"), genresId));
        }
        return movies;
    }

    public static ArrayList<Cast> convertJsonToCast(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("cast");
        ArrayList<Cast> casts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject cast = array.getJSONObject(i);
            // Only name is required, and a cast entry without character or profile_path still
            // converts.
            casts.add(new Cast(cast.getString("name"), cast.optString("character"), cast.optString("profile_path")));
        }
        return casts;
    }

    public static ArrayList<Trailer> convertJsonToTrailer(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("results");
        ArrayList<Trailer> trailers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject trailer = array.getJSONObject(i);
            // Both name and key are required, so one video lacking either makes the whole
            // conversion throw.
            trailers.add(new Trailer(trailer.getString("name"), trailer.getString("key")));
        }
        return trailers;
    }
}
