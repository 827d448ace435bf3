package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    static void show(MainActivity main, int section) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.mainActivity_navView)).setSelectedItemId(section);
        Host.idleUntil(() -> true);
    }

    static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void favoritesAreListedFilteredRemovedAndKeptAcrossStarts() throws Exception {
        MainActivity main = Host.launch();
        show(main, R.id.navigation_favorites);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteFrag_tvNotFound).getVisibility());

        Movie lantern = Host.movie("The Copper Lantern");
        MoviesDAO.getInstance(main).addMovie(lantern);
        MoviesDAO.getInstance(main).addMovie(Host.movie("Glass Harbor"));
        MoviesDAO.getInstance(main).addMovie(Host.movie("Pine Hollow"));
        show(main, R.id.navigation_home);
        show(main, R.id.navigation_favorites);
        RecyclerView list = main.findViewById(R.id.favoriteFrag_rv);
        EditText filter = main.findViewById(R.id.favoriteFrag_etSearch);
        waitForRows(list, 3);

        filter.setText("HARBOR");
        waitForRows(list, 1);
        filter.setText("fog");
        waitForRows(list, 1);
        assertEquals("Glass Harbor", ((TextView) list.getChildAt(0).findViewById(R.id.searchItem_tvTitle)).getText().toString());
        filter.setText("2024-10");
        waitForRows(list, 1);
        filter.setText("zzz");
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteFrag_tvNotFound).getVisibility());
        filter.setText("young");
        waitForRows(list, 3);

        list.getChildAt(0).findViewById(R.id.movieItem_ivFavorite).performClick();
        waitForRows(list, 2);
        assertFalse(MoviesDAO.getInstance(main).checkIfMovieExist(lantern.getMovieId()));

        // A new start reads what the last one stored, every field of it.
        MainActivity again = Host.launch();
        show(again, R.id.navigation_favorites);
        waitForRows(again.findViewById(R.id.favoriteFrag_rv), 2);
        ArrayList<Movie> stored = MoviesDAO.getInstance(again).getMovies();
        Movie glass = Host.movie("Glass Harbor");
        assertEquals(glass.getTitle(), stored.get(0).getTitle());
        assertEquals(glass.getOverview(), stored.get(0).getOverview());
        assertEquals(glass.getVoteAverage(), stored.get(0).getVoteAverage());
        assertEquals(glass.getPosterPath(), stored.get(0).getPosterPath());
        assertEquals(glass.getBackdropPath(), stored.get(0).getBackdropPath());
        assertEquals(glass.getGenresId(), stored.get(0).getGenresId());
    }
}
