/*
 * Robolectric tests of the main screen: the bottom navigation, the home list of four titled movie
 * rows, paging when a row reaches its end, and the favorite heart on a movie. Each test starts
 * MainActivity through Host.launch and reads the laid-out views with findViewById. Expected values
 * are compared with ApiMoviesManager.getInstance().getMultiMoviesArray(), whose list at index i
 * feeds home row i. The heart helper is also called from MovieActivityTest, so its icons and toast
 * texts must hold on both screens.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.controller.ui.favorites.FavoritesFragment;
import com.quavofen.moviemaster.controller.ui.home.HomeFragment;
import com.quavofen.moviemaster.controller.ui.search.SearchFragment;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * RecyclerView.getChildAt only returns views that are currently laid out, so this tall screen is
 * what lets the tests reach all four home rows and their first items without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class MainScreenTest {

    /**
     * Reports which fragment class sits in mainActivity_container right now; an empty container
     * would make this throw a NullPointerException rather than fail an assertion.
     */
    static Class<?> shownSection(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainActivity_container).getClass();
    }

    /**
     * Robolectric records the resource a drawable was created from, so icons are compared by their
     * R.drawable id instead of by pixels.
     */
    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps a movie's heart twice: the favorite is added, then removed, with the icon and toast following. */
    static void assertHeartTogglesTheFavorite(ImageView heart, int movieId) {
        // The first click expects the movie to become a favorite, so callers must pass a heart
        // that starts in the not-favorite state.
        heart.performClick();
        // The database is checked through the MoviesDAO singleton, so the stored state is verified
        // apart from the icon.
        assertTrue(MoviesDAO.getInstance(heart.getContext()).checkIfMovieExist(movieId));
        assertEquals(R.drawable.ic_favorite, drawableOf(heart));
        assertEquals("Movie added to favorites", ShadowToast.getTextOfLatestToast());

        heart.performClick();
        assertFalse(MoviesDAO.getInstance(heart.getContext()).checkIfMovieExist(movieId));
        assertEquals(R.drawable.ic_no_favorite, drawableOf(heart));
        assertEquals("Movie removed from favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBottomBarMovesBetweenHomeSearchAndFavorites() throws Exception {
        MainActivity main = Host.launch();
        // Home is the section shown right after launch; each Host.show selects a bottom-navigation
        // item, and the container is checked after every switch.
        assertEquals(HomeFragment.class, shownSection(main));

        Host.show(main, R.id.navigation_search);
        assertEquals(SearchFragment.class, shownSection(main));
        Host.show(main, R.id.navigation_favorites);
        assertEquals(FavoritesFragment.class, shownSection(main));
        Host.show(main, R.id.navigation_home);
        assertEquals(HomeFragment.class, shownSection(main));
    }

    @Test
    public void homeShowsFourTitledRowsOfTheLaunchLists() throws Exception {
        MainActivity main = Host.launch();
        RecyclerView rows = main.findViewById(R.id.fragHome_rv);
        // The order follows the lists in getMultiMoviesArray: 0 playing now, 1 up coming, 2
        // popular, 3 top rated.
        String[] titles = {"Playing Now Movies", "Up Coming Movies", "Popular Movies", "Top Rated Movies"};
        for (int i = 0; i < 4; i++) {
            View row = rows.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.moviesItem_tvTitle)).getText().toString());
            RecyclerView movies = row.findViewById(R.id.moviesItem_rv);
            // The expected first movie is read from the same in-memory list the row shows, so this
            // loop holds for any data.
            Movie first = ApiMoviesManager.getInstance().getMultiMoviesArray().get(i).get(0);
            View item = movies.getChildAt(0);
            assertEquals(first.getTitle(), ((TextView) item.findViewById(R.id.movieItem_tvTitle)).getText().toString());
            // The year field is expected to show the release date exactly as stored.
            assertEquals(first.getReleaseDate(), ((TextView) item.findViewById(R.id.movieItem_tvYear)).getText().toString());
        }
        // Whole-number ratings get ".0"; others stay as they are.
        View upComing = ((RecyclerView) rows.getChildAt(1).findViewById(R.id.moviesItem_rv)).getChildAt(0);
        // The title pins the first up-coming movie, so the rating checks below are tied to a known
        // entry.
        assertEquals("The Copper Lantern", ((TextView) upComing.findViewById(R.id.movieItem_tvTitle)).getText().toString());
        assertEquals("5.0", ((TextView) upComing.findViewById(R.id.movieItem_tvRating)).getText().toString());
        View topRated = ((RecyclerView) rows.getChildAt(3).findViewById(R.id.moviesItem_rv)).getChildAt(0);
        assertEquals("8.3", ((TextView) topRated.findViewById(R.id.movieItem_tvRating)).getText().toString());
    }

    @Test
    public void scrollingARowToItsLastMovieAppendsTheNextPage() throws Exception {
        MainActivity main = Host.launch();
        RecyclerView popular = ((RecyclerView) main.findViewById(R.id.fragHome_rv)).getChildAt(2)
                .findViewById(R.id.moviesItem_rv);
        ArrayList<Movie> list = ApiMoviesManager.getInstance().getMultiMoviesArray().get(2);
        HashSet<Integer> launchIds = new HashSet<>();
        for (Movie movie : list)
            launchIds.add(movie.getMovieId());

        // The appended page is expected at indices 8 to 11, so position 7 is the last launch
        // movie, and reaching it is what should load the next page.
        popular.scrollToPosition(7);
        // list is the live list behind the popular row, so its growth shows the append; it must
        // reach exactly 12 (8 launch movies plus 4 new).
        Host.idleUntil(() -> list.size() == 12);
        // Only the popular page counter moves one past lastPageMovies, while playing now keeps the
        // launch value, which shows that paging is tracked per row.
        assertEquals(ApiMoviesManager.lastPageMovies + 1, ApiMoviesManager.lastPageMoviesPopular);
        assertEquals(ApiMoviesManager.lastPageMovies, ApiMoviesManager.lastPageMoviesPlayingNow);
        assertEquals(12, popular.getAdapter().getItemCount());
        // Each appended movie must have an id not seen at launch, so a page that repeated the
        // first one would fail here.
        for (int i = 8; i < 12; i++)
            assertFalse(launchIds.contains(list.get(i).getMovieId()));
    }

    /**
     * On this short landscape screen, scrolling the outer list down 10000 px and back goes past
     * its content both ways, so row 0 leaves the screen and is bound again before its inner list
     * is scrolled.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void aRowScrolledOffAndBackStillAppendsItsNextPage() throws Exception {
        MainActivity main = Host.launch();
        RecyclerView rows = main.findViewById(R.id.fragHome_rv);
        rows.scrollBy(0, 10000);
        rows.scrollBy(0, -10000);
        ArrayList<Movie> list = ApiMoviesManager.getInstance().getMultiMoviesArray().get(0);

        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.moviesItem_rv)).scrollToPosition(7);
        // Only growth past the 8 launch movies is required here, not an exact count.
        Host.idleUntil(() -> list.size() > 8);
    }

    @Test
    public void theHeartOfAHomeMovieAddsAndRemovesTheFavorite() throws Exception {
        // The heart starts as ic_no_favorite, which the shared toggle helper needs before its
        // first click.
        MainActivity main = Host.launch();
        View item = ((RecyclerView) ((RecyclerView) main.findViewById(R.id.fragHome_rv)).getChildAt(0)
                .findViewById(R.id.moviesItem_rv)).getChildAt(0);
        Movie movie = ApiMoviesManager.getInstance().getMultiMoviesArray().get(0).get(0);
        ImageView heart = item.findViewById(R.id.movieItem_ivFavorite);
        assertEquals(R.drawable.ic_no_favorite, drawableOf(heart));

        assertHeartTogglesTheFavorite(heart, movie.getMovieId());
    }
}
