/*
 * Lists the movies held by MoviesDAO and filters them as the user types. When the view is created,
 * the stored list is read once to fill the RecyclerView, or tvNotFound is revealed instead. Each
 * text change reads the list again and keeps the movies whose title, overview or release date
 * contains the typed text. The adapter is then replaced with a new MovieSearchRVAdapter over the
 * matches.
 */
package com.quavofen.moviemaster.controller.ui.favorites;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.Movie;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {

    RecyclerView rv;
    EditText etSearch;
    ProgressBar pb;
    TextView tvNotFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.favoriteFrag_rv);

        etSearch = view.findViewById(R.id.favoriteFrag_etSearch);
        etSearch.requestFocus();
        tvNotFound = view.findViewById(R.id.favoriteFrag_tvNotFound);
        pb = view.findViewById(R.id.favoriteFrag_pb);
        // A null or empty result leaves the list without an adapter or layout manager and shows
        // tvNotFound instead.
        ArrayList<Movie> movies = MoviesDAO.getInstance(view.getContext()).getMovies();
        if (movies != null && movies.size() > 0){
            rv.setAdapter(new MovieSearchRVAdapter(movies, "FavoritesFragment"));
            rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        } else
            tvNotFound.setVisibility(View.VISIBLE);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The list is fetched again on every keystroke rather than kept from
                // onViewCreated, so each filter pass runs over what MoviesDAO returns at that
                // moment.
                ArrayList<Movie> movies = MoviesDAO.getInstance(getContext()).getMovies();
                ArrayList<Movie> arrayList = new ArrayList<>();

                tvNotFound.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);

                for (int j = 0; j < movies.size(); j++){
                    // Title and overview are compared upper-cased, so typing "star" matches the
                    // title "Star Wars"; release dates are compared as typed. An empty query is
                    // contained in every string, so clearing the box matches every movie.
                    if (movies.get(j).getTitle().toUpperCase().contains(etSearch.getText().toString().toUpperCase())
                            || movies.get(j).getOverview().toUpperCase().contains(etSearch.getText().toString().toUpperCase())
                            || movies.get(j).getReleaseDate().contains(etSearch.getText().toString()))
                        arrayList.add(movies.get(j));
                }
                rv.setAdapter(new MovieSearchRVAdapter(arrayList, "FavoritesFragment"));
                pb.setVisibility(View.GONE);
                // With no match the list shows nothing and tvNotFound appears again.
                if (arrayList.size() == 0)
                    tvNotFound.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
