/*
 * Covers both paths of the launch screen. With a network, Host.launch waits for the splash to
 * finish and open MainActivity. The test then checks what ApiMoviesManager holds: the genres, four
 * lists of equal size without duplicate ids, and the top-rated list filed at its ordinal. Without
 * a network, it checks that an alert appears and that its OK button closes the splash without
 * starting another activity.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.controller.SplashActivity;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Movie;
import com.quavofen.moviemaster.model.MovieFilterEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchLoadsGenresAndTheFirstPagesOfTheFourListsThenOpensMain() throws Exception {
        MainActivity main = Host.launch();

        ApiMoviesManager manager = ApiMoviesManager.getInstance();
        assertEquals(8, manager.getGenres().size());
        assertEquals("Action", manager.getGenres().get(0).getName());
        ArrayList<ArrayList<Movie>> lists = manager.getMultiMoviesArray();
        assertEquals(4, lists.size());
        // With lastPageMovies at 3, pages 1 and 2 of four movies each give 4 × 2 = 8 movies per
        // list.
        for (ArrayList<Movie> list : lists) {
            // Pages 1 .. lastPageMovies - 1 of four movies each, none twice.
            assertEquals(4 * (ApiMoviesManager.lastPageMovies - 1), list.size());
            HashSet<Integer> ids = new HashSet<>();
            for (Movie movie : list)
                ids.add(movie.getMovieId());
            // A set smaller than the list would mean a movie was loaded twice, for example when
            // the same page was fetched again.
            assertEquals(list.size(), ids.size());
        }
        // Filed by ordinal: the top-rated list comes sorted by rating.
        assertEquals("8.3", lists.get(MovieFilterEnum.TOP_RATED.ordinal()).get(0).getVoteAverage());
        assertTrue(main.findViewById(R.id.mainActivity_container) != null);
    }

    @Test
    public void withoutNetworkTheDialogShowsAndOkClosesTheApp() throws Exception {
        Host.start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes IO.haveNetworkConnection return false, which is the
        // condition this test exercises.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getLatestDialog returns the dialog that the splash showed during setup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Internet not available"));

        // The positive button must finish the splash, and the null check that follows confirms
        // that no other activity was requested.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(splash::isFinishing);
        assertNull(Host.nextStartedActivity());
    }
}
