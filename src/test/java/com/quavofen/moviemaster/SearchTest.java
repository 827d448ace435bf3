/*
 * Robolectric tests of the search section: title search as the user types or presses Enter, the
 * heart on a result, leaving and returning while a search is running, and genre buttons that
 * filter the results. openSearch switches MainActivity to the search section and waits until its
 * EditText exists; each test then counts result rows with Host.waitForRows. Every expected count
 * depends on the test movie data.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.database.MoviesDAO;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static MainActivity openSearch() throws Exception {
        MainActivity main = Host.launch();
        Host.show(main, R.id.navigation_search);
        // findViewById returns null until the search fragment's views are inflated, hence the
        // wait.
        Host.idleUntil(() -> main.findViewById(R.id.searchFrag_etSearch) != null);
        return main;
    }

    @Test
    public void typingOrEnterSearchesTitlesUpToFourPages() throws Exception {
        MainActivity main = openSearch();
        EditText search = main.findViewById(R.id.searchFrag_etSearch);
        RecyclerView results = main.findViewById(R.id.searchFrag_rv);
        View notFound = main.findViewById(R.id.searchFrag_tvNotFound);

        // Lower-case "harrow bay" finds "Night Over Harrow Bay", so title matching ignores case.
        search.setText("harrow bay");
        Host.waitForRows(results, 1);
        assertEquals("Night Over Harrow Bay",
                ((TextView) results.getChildAt(0).findViewById(R.id.searchItem_tvTitle)).getText().toString());
        // Result rows use the same heart id as home movie items, and a click stores the favorite
        // at once.
        results.getChildAt(0).findViewById(R.id.movieItem_ivFavorite).performClick();
        assertTrue(MoviesDAO.getInstance(main).checkIfMovieExist(Host.movie("Night Over Harrow Bay").getMovieId()));
        assertEquals("Movie added to favorites", ShadowToast.getTextOfLatestToast());

        // 20 titles hold an "e"; four pages of four are read.
        search.setText("e");
        Host.waitForRows(results, 16);

        // When nothing matches, the not-found view is shown and the list loses its adapter
        // entirely.
        search.setText("zzz");
        Host.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertNull(results.getAdapter());

        // Editing the Editable in place, replacing "zzz" with "the", must trigger a search just as
        // setText does; "the" yields 10 rows.
        search.getText().replace(0, 3, "the", 0, 3);
        Host.waitForRows(results, 10);
        // With the adapter cleared, the 10 rows that follow can only come from the new search
        // started by the Enter key.
        results.setAdapter(null);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.waitForRows(results, 10);
    }

    @Test
    public void leavingSearchBeforeItsPagesArriveAndComingBackStillSearches() throws Exception {
        MainActivity main = openSearch();
        ((EditText) main.findViewById(R.id.searchFrag_etSearch)).setText("e");
        // Switching away and back happens before the "e" pages arrive; the EditText is looked up
        // again because the search section is shown anew.
        Host.show(main, R.id.navigation_favorites);
        Host.show(main, R.id.navigation_search);
        ((EditText) main.findViewById(R.id.searchFrag_etSearch)).setText("harrow bay");
        Host.waitForRows(main.findViewById(R.id.searchFrag_rv), 1);
    }

    @Test
    public void aGenreButtonSelectsOneGenreAndASecondClickClearsIt() throws Exception {
        MainActivity main = openSearch();
        FlowLayout genres = main.findViewById(R.id.searchFrag_rel);
        RecyclerView results = main.findViewById(R.id.searchFrag_rv);
        // Eight genre buttons are expected, with Action first and Thriller last at index 7.
        assertEquals(8, genres.getChildCount());
        Button thriller = genres.getChildAt(7).findViewById(R.id.searchFrag_button);
        Button action = genres.getChildAt(0).findViewById(R.id.searchFrag_button);
        assertEquals("Thriller", thriller.getText().toString());

        thriller.performClick();
        Host.waitForRows(results, 9);
        // Selecting one genre dims every other button to about 0.2 alpha, which is polled within
        // 0.01, while the selection keeps full alpha and the primary text color.
        Host.idleUntil(() -> Math.abs(action.getAlpha() - 0.2f) < 0.01f);
        assertEquals(1f, thriller.getAlpha(), 0);
        assertEquals(main.getResources().getColor(R.color.colorPrimary), thriller.getCurrentTextColor());

        // With a genre chosen, the title results are narrowed to it.
        ((EditText) main.findViewById(R.id.searchFrag_etSearch)).setText("the");
        // Example: "the" yields 10 rows with no genre, but only 4 once Thriller is selected.
        Host.waitForRows(results, 4);

        thriller.performClick();
        // A second click clears the genre, so "the" returns to 10 rows, the other buttons return
        // to full alpha and Thriller's text turns back to colorWhiteLight.
        Host.waitForRows(results, 10);
        Host.idleUntil(() -> action.getAlpha() == 1f);
        assertEquals(main.getResources().getColor(R.color.colorWhiteLight), thriller.getCurrentTextColor());
    }
}
