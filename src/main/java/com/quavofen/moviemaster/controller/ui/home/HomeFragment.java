/*
 * Shows the movies that ApiMoviesManager holds as a vertical list. When the view is created, the
 * manager's multi-movies array is wrapped in a MainMoviesRVAdapter and laid out with a
 * LinearLayoutManager.
 */
package com.quavofen.moviemaster.controller.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.controller.MainMoviesRVAdapter;
import com.quavofen.moviemaster.model.ApiMoviesManager;

public class HomeFragment extends Fragment {

    RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.fragHome_rv);
        // The adapter gets whatever array the singleton holds at this moment; this fragment
        // neither fetches nor refreshes it.
        rv.setAdapter(new MainMoviesRVAdapter(ApiMoviesManager.getInstance().getMultiMoviesArray()));
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }
}
