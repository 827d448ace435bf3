/*
 * Drives the Favorites section end to end. It checks the empty state, adds three favorites
 * straight through MoviesDAO, filters by text, removes a movie by tapping a row's favorite icon,
 * and reads the stored rows back after a fresh launch. The movies come from Host.movie, so their
 * fields match what the app's title search returns.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favoritesAreListedFilteredRemovedAndKeptAcrossStarts() throws Exception {
        MainActivity main = Host.launch();
        Host.show(main, R.id.navigation_favorites);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteFrag_tvNotFound).getVisibility());

        Movie lantern = Host.movie("The Copper Lantern");
        // The rows go straight into the database, without going through the UI.
        MoviesDAO.getInstance(main).addMovie(lantern);
        MoviesDAO.getInstance(main).addMovie(Host.movie("Glass Harbor"));
        MoviesDAO.getInstance(main).addMovie(Host.movie("Pine Hollow"));
        // Switching away and back makes MainActivity build a new FavoritesFragment, so the rows
        // just added can be listed.
        Host.show(main, R.id.navigation_home);
        Host.show(main, R.id.navigation_favorites);
        RecyclerView list = main.findViewById(R.id.favoriteFrag_rv);
        EditText filter = main.findViewById(R.id.favoriteFrag_etSearch);
        Host.waitForRows(list, 3);

        // Upper-case "HARBOR" is expected to keep Glass Harbor, so matching ignores case.
        filter.setText("HARBOR");
        Host.waitForRows(list, 1);
        // "fog" keeps one row although it is not in the title, so the filter is expected to look
        // beyond titles.
        filter.setText("fog");
        Host.waitForRows(list, 1);
        assertEquals("Glass Harbor", ((TextView) list.getChildAt(0).findViewById(R.id.searchItem_tvTitle)).getText().toString());
        // A fragment of a release date is expected to match one row too.
        filter.setText("2024-10");
        Host.waitForRows(list, 1);
        filter.setText("zzz");
        Host.waitForRows(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteFrag_tvNotFound).getVisibility());
        filter.setText("young");
        Host.waitForRows(list, 3);

        // Tapping the first row's favorite icon is expected to remove The Copper Lantern, both
        // from the list and from the database.
        list.getChildAt(0).findViewById(R.id.movieItem_ivFavorite).performClick();
        Host.waitForRows(list, 2);
        assertFalse(MoviesDAO.getInstance(main).checkIfMovieExist(lantern.getMovieId()));

        // A new start reads what the last one stored, every field of it.
        MainActivity again = Host.launch();
        Host.show(again, R.id.navigation_favorites);
        Host.waitForRows(again.findViewById(R.id.favoriteFrag_rv), 2);
        // getMovies orders by rowid, which here is the movie id, so stored.get(0) being Glass
        // Harbor relies on its id being lower than Pine Hollow's.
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
