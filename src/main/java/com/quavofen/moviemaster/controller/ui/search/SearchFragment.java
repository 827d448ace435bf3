/*
 * Searches online movies by title, by genre, or both. Genre buttons are built from the genres
 * ApiMoviesManager holds; clicking one toggles buttonGenreTag, and typing or pressing Enter starts
 * a title search. Each search runs in an AsyncTask that builds one URL per page through
 * ApiMoviesManager, reads it with IO.readURL and converts the JSON to movies. Its onPostExecute
 * stores the result in the manager, filters it by buttonGenreTag when a genre is chosen and puts
 * it in the RecyclerView.
 */
package com.quavofen.moviemaster.controller.ui.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.controller.MovieSearchRVAdapter;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Genre;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;

import java.io.IOException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;

public class SearchFragment extends Fragment {

    FlowLayout flowLayout;
    EditText etSearch;
    RecyclerView rv;
    ProgressBar pb;
    TextView tvNotFound;

    /**
     * Empty means no genre is selected; otherwise it holds the id string of the selected button.
     * Both tasks read it in onPostExecute, so its value when a search finishes, not when it
     * starts, decides the filtering.
     */
    String buttonGenreTag = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        flowLayout = view.findViewById(R.id.searchFrag_rel);
        etSearch = view.findViewById(R.id.searchFrag_etSearch);
        tvNotFound = view.findViewById(R.id.searchFrag_tvNotFound);
        addEtSearchListeners();
        rv = view.findViewById(R.id.searchFrag_rv);
        pb = view.findViewById(R.id.searchFrag_pb);
        etSearch.requestFocus();

        ArrayList<Genre> genresArray = ApiMoviesManager.getInstance().getGenres();
        ArrayList<Button> buttons = new ArrayList<>();

        // One button per genre is inflated from button_item and added to the flow layout. Its text
        // is the genre name and its tag is the genre id as a string, which is what
        // filterMoviesByGenre compares against each movie's genre ids.
        for (int i = 0; i < genresArray.size(); i++){
            View buttonView = inflater.inflate(R.layout.button_item, null);
            Button button = buttonView.findViewById(R.id.searchFrag_button);
            button.setText(genresArray.get(i).getName());
            buttons.add(button);
            button.setTag(genresArray.get(i).getId().toString());
            flowLayout.addView(buttonView);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The buttons work as a single toggle: while any genre is selected, a click on
                    // any button, not only the selected one, clears the selection and restores
                    // full opacity and the light colour on all buttons. It then reruns the title
                    // search or empties the list.
                    if (buttonGenreTag.length() > 0){
                        for (int i = 0; i < buttons.size(); i++){
                            buttons.get(i).animate().alpha(1.0f);
                            buttons.get(i).setTextColor(getResources().getColor(R.color.colorWhiteLight));
                        }
                        if (etSearch.getText().length() > 0)
                            callSearchMoviesTitleAsyncTask();
                        else
                            rv.setAdapter(null);

                        // Clearing the tag after starting the task still gives unfiltered results,
                        // since onPostExecute runs later on the main thread, after this handler
                        // returns.
                        buttonGenreTag = "";
                    } else {
                        ((Button)view).setTextColor(getResources().getColor(R.color.colorPrimary));
                        for (int i = 0; i < buttons.size(); i++)
                            buttons.get(i).animate().alpha(0.2f);
                        view.animate().alpha(1f);

                        // The tag is stored before any task starts, so the result is filtered by
                        // this genre.
                        buttonGenreTag = view.getTag() + "";

                        // With text present, the title search runs and its results are filtered by
                        // this genre locally; with an empty box, the genre id itself is sent to
                        // the API.
                        if (etSearch.getText().length() > 0)
                            callSearchMoviesTitleAsyncTask();
                        else
                            callSearchMoviesGenresAsyncTask(view.getTag().toString());
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the window to keep the soft keyboard visible while this screen is shown.
        getActivity().getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void callSearchMoviesTitleAsyncTask(){
        // An empty query starts no task, so clearing the box leaves the last results on screen.
        if (etSearch.getText().toString().length() > 0)
            new SearchMoviesTitleAsyncTask().execute();
    }

    private void callSearchMoviesGenresAsyncTask(String genre){
        if (genre.length() > 0)
            new SearchMoviesGenresAsyncTask().execute(genre);
    }

    private void addEtSearchListeners() {
        //add listener to the etSearch to do the search while the user types
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, deletions included, starts a separate task. Tasks can overlap, and
                // each one that finishes replaces the adapter, so the list shows whichever search
                // completed last.
                callSearchMoviesTitleAsyncTask();
            }
        });

        //add listener to the etSearch to do the search when the user clicks Enter
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down event starts a search, so one press runs one search; returning
                // true consumes that event, while other keys pass through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                    callSearchMoviesTitleAsyncTask();
                    return true;
                }
                return false;
            }
        });
    }

    private ArrayList<Movie> filterMoviesByGenre(ArrayList<Movie> arr){
        // Returns null for a null or empty input, which callers treat as no results; otherwise it
        // returns a list that may be empty.
        if (arr == null || arr.size() < 1)
            return null;

        ArrayList<Movie> filteredMovies = new ArrayList<>();

        for (int i = 0; i < arr.size(); i++){//go over the given movies
            ArrayList<String> moviesGenresId = arr.get(i).getGenresId();
            if (moviesGenresId != null && moviesGenresId.size() > 0)//verify that the movie has genresId array
                for (int j = 0 ; j < moviesGenresId.size();j++){//go over the movies genres list
                    //verify if the movie has the searched genre
                    if (moviesGenresId.get(j).equals(buttonGenreTag)){
                        filteredMovies.add(arr.get(i));
                        break;
                    }
                }
        }
        return filteredMovies;
    }

    /**
     * Searches by the text in etSearch at the time doInBackground runs, collecting the movies of
     * several result pages into one list.
     */
    class SearchMoviesTitleAsyncTask extends AsyncTask<String, Void, ArrayList<Movie>>{//to search by title

        @Override
        protected ArrayList<Movie> doInBackground(String... strings) {
            String query_title = etSearch.getText().toString();
            ArrayList<Movie> movies = new ArrayList<>();

            // doInBackground runs off the main thread, so the progress views are changed through
            // the UI thread, unless the user has already left this screen.
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.VISIBLE);
                    tvNotFound.setVisibility(View.GONE);
                }
            });

            boolean error = false;
            // page starts at 1 and the loop runs while page < 5, so pages 1 to 4 are fetched, at
            // most four requests. The first IOException or JSONException ends the loop, and the
            // movies gathered so far are returned.
            int page = 1, MAX_PAGES = 5;
            while(page < MAX_PAGES & !error){
                try {
                    String url = ApiMoviesManager.getSearchMoviesByQueryUrl(query_title, page);

                    // A null URL ends the search with null, which onPostExecute shows as not
                    // found.
                    if (url == null)
                        return null;

                    movies.addAll(ApiMoviesManager.convertJsonToMovie(IO.readURL(url)));

                } catch (IOException ex) {
                    ex.printStackTrace();
                    error = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = true;
                }
                page++;
            }

            return movies;
        }

        @Override
        protected void onPostExecute(final ArrayList<Movie> finalArrayList) {
            super.onPostExecute(finalArrayList);
            // Results are stored in the manager before the activity check, so they are kept even
            // when the screen is gone.
            ApiMoviesManager.getInstance().setSearchedMovies(finalArrayList);
            // Nothing is shown once the user has left this screen.
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.GONE);
                    // tvNotFound reflects the unfiltered result; a genre filter that removes every
                    // movie leaves the list empty without it.
                    if (finalArrayList == null || finalArrayList.size() == 0)
                        tvNotFound.setVisibility(View.VISIBLE);
                }
            });

            ArrayList<Movie> moviesFilteredByGenre;
            if (buttonGenreTag != "")//verify if the user choose a genre
                moviesFilteredByGenre = filterMoviesByGenre(finalArrayList);
            else//no genres were chosen
                moviesFilteredByGenre = finalArrayList;

            // The old adapter is removed first, so a null or empty result leaves the list blank
            // rather than showing the previous search.
            rv.setAdapter(null);

            if (moviesFilteredByGenre != null && moviesFilteredByGenre.size() >= 1){
                rv.setAdapter(new MovieSearchRVAdapter(moviesFilteredByGenre, "SearchFragment"));
                rv.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }

    /**
     * Follows the same flow as the title task, but the genre id comes from the first execute
     * argument and the URL from getSearchMoviesByGenreUrl. The local filter then runs with the tag
     * set by the click that started it, so it keeps the fetched movies that list that id.
     */
    class SearchMoviesGenresAsyncTask extends AsyncTask<String, Void, ArrayList<Movie>>{//to search by genres

        @Override
        protected ArrayList<Movie> doInBackground(String... strings) {
            String genres = strings[0];
            ArrayList<Movie> movies = new ArrayList<>();

            // A search still queued when the user left this screen has no activity.
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.VISIBLE);
                    tvNotFound.setVisibility(View.GONE);
                }
            });

            boolean error = false;
            int page = 1, MAX_PAGES = 5;
            // Uses the same paging as the title task: pages 1 to 4, stopping at the first read or
            // parse error.
            while(page < MAX_PAGES & !error){
                try {
                    String url = ApiMoviesManager.getSearchMoviesByGenreUrl(genres, page);

                    if (url == null)
                        return null;

                    movies.addAll(ApiMoviesManager.convertJsonToMovie(IO.readURL(url)));

                } catch (IOException ex) {
                    ex.printStackTrace();
                    error = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = true;
                }
                page++;
            }

            return movies;
        }

        @Override
        protected void onPostExecute(final ArrayList<Movie> finalArrayList) {
            super.onPostExecute(finalArrayList);
            ApiMoviesManager.getInstance().setSearchedMovies(finalArrayList);
            // Nothing is shown once the user has left this screen.
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.GONE);
                    if (finalArrayList == null || finalArrayList.size() == 0)
                        tvNotFound.setVisibility(View.VISIBLE);
                }
            });

            ArrayList<Movie> moviesFilteredByGenre;
            // If the selection was cleared while this ran, the genre results are shown unfiltered.
            if (buttonGenreTag != "")//verify if the user choose a genre
                moviesFilteredByGenre = filterMoviesByGenre(finalArrayList);
            else//no genres were chosen
                moviesFilteredByGenre = finalArrayList;

            rv.setAdapter(null);

            if (moviesFilteredByGenre != null && moviesFilteredByGenre.size() >= 1){
                rv.setAdapter(new MovieSearchRVAdapter(moviesFilteredByGenre, "SearchFragment"));
                rv.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }
}
