/*
 * Robolectric tests of the movie details screen: opening it from a home row, the cast and
 * similar-movie lists, how trailers are split between the embedded player and the row, the
 * full-screen TrailerActivity, the favorite heart, sharing and the top menu. details(title) builds
 * MovieActivity directly with a "movie" extra from Host.movie, skipping the home screen.
 * loadedVideo drives the embedded YouTube player to its ready state and returns the javascript URL
 * it loads, so tests can check which video key was chosen. The three title constants pick test
 * movies by their number of trailers.
 */
package com.quavofen.moviemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.quavofen.moviemaster.controller.AboutActivity;
import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.controller.MovieActivity;
import com.quavofen.moviemaster.controller.TrailerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    /**
     * Movies from the test data chosen by trailer count: several, exactly one, and none.
     */
    static final String SEVERAL_TRAILERS = "Midnight at the Salt Mill", ONE_TRAILER = "Night Over Harrow Bay",
            NO_TRAILER = "The Copper Lantern";

    /**
     * Host.start runs before the activity is built; setup() takes it through create, start and
     * resume, and the Movie travels under the same "movie" key the heart test reads back.
     */
    static MovieActivity details(String title) throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)
                .putExtra("movie", Host.movie(title));
        return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
    }

    /**
     * Searches the whole window through the decor view, so any view of the activity can be read.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws NullPointerException when the id is absent and ClassCastException when the view is
     * not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Makes the player ready, as the YouTube page would, and returns the video that it loads. */
    static String loadedVideo(YouTubePlayerView view) throws Exception {
        WebViewYouTubePlayer player = webPlayer(view);
        // Every registered listener is told the player is ready, which is what lets the activity's
        // own listener issue its loadVideo call.
        for (YouTubePlayerListener listener : player.getListeners())
            listener.onReady(player);
        // The URL is polled until the WebView's last load is a javascript:loadVideo call; the
        // returned string carries the video key in single quotes, which callers match.
        Host.idleUntil(() -> shadowOf(player).getLastLoadedUrl().startsWith("javascript:loadVideo"));
        return shadowOf(player).getLastLoadedUrl();
    }

    /**
     * Depth-first search of the view tree for the first WebViewYouTubePlayer, returning null if
     * there is none; the instanceof test in the loop condition stops at leaves before any cast.
     */
    static WebViewYouTubePlayer webPlayer(View view) {
        if (view instanceof WebViewYouTubePlayer)
            return (WebViewYouTubePlayer) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebViewYouTubePlayer found = webPlayer(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void tappingAMovieRowOpensItsDetails() throws Exception {
        MainActivity main = Host.launch();
        View item = ((RecyclerView) ((RecyclerView) main.findViewById(R.id.fragHome_rv)).getChildAt(0)
                .findViewById(R.id.moviesItem_rv)).getChildAt(0);
        item.findViewById(R.id.movieItem_layout).performClick();
        // Host.open receives the intent the click started and returns the activity it builds, so
        // the details are compared with the very item tapped.
        MovieActivity movie = Host.open(Host.nextStartedActivity());

        assertEquals(text(item, R.id.movieItem_tvTitle), text(movie, R.id.movieActivity_tvTitle));
        assertEquals(text(item, R.id.movieItem_tvYear), text(movie, R.id.movieActivity_tvDate));
        // The expected rating comes from the test data for the first playing-now movie.
        assertEquals("6", text(movie, R.id.movieActivity_tvRating));
        // Only the ending is checked, so any overview text that ends with a period passes.
        assertTrue(text(movie, R.id.movieActivity_tvContent).endsWith("."));
        ImageView poster = movie.findViewById(R.id.movieActivity_ivMainImage);
        ImageView backdrop = movie.findViewById(R.id.movieActivity_ivBackdrop);
        // The images are not compared; the test only waits until both ImageViews hold some
        // drawable.
        Host.idleUntil(() -> poster.getDrawable() != null && backdrop.getDrawable() != null);
    }

    @Test
    public void castAndSimilarMoviesFillFromTheApi() throws Exception {
        MovieActivity movie = details(SEVERAL_TRAILERS);
        RecyclerView cast = movie.findViewById(R.id.movieActivity_rvCast);
        RecyclerView similar = movie.findViewById(R.id.movieActivity_rvSimilarMovies);
        Host.idleUntil(() -> cast.getChildCount() > 0 && similar.getChildCount() > 0);

        // Three cast members are expected for this movie, and the first must have both a name and
        // a character.
        assertEquals(3, cast.getAdapter().getItemCount());
        assertFalse(text(cast.getChildAt(0), R.id.castItem_tvName).isEmpty());
        assertFalse(text(cast.getChildAt(0), R.id.castItem_tvCharacter).isEmpty());
        // The first similar movie must differ from the movie being shown.
        assertFalse(text(similar.getChildAt(0), R.id.movieItem_tvTitle).equals(SEVERAL_TRAILERS));
    }

    @Test
    public void theFirstTrailerGoesToThePlayerAndTheOthersToTheRow() throws Exception {
        MovieActivity movie = details(SEVERAL_TRAILERS);
        RecyclerView trailers = movie.findViewById(R.id.movieActivity_rvTrailers);
        Host.idleUntil(() -> trailers.getChildCount() > 0);
        // The first trailer goes to the player: three trailers give one player video and a row of
        // two, which starts with "Official Trailer 1".
        assertEquals(SEVERAL_TRAILERS + " - Official Trailer", text(movie, R.id.movieActivity_tvVideoName));
        assertEquals(2, trailers.getAdapter().getItemCount());
        assertEquals(SEVERAL_TRAILERS + " - Official Trailer 1", text(trailers.getChildAt(0), R.id.trailerItem_tvTrailerName));
        assertTrue(loadedVideo(movie.findViewById(R.id.youtube_player_view)).contains("'mm1006v0'"));

        MovieActivity single = details(ONE_TRAILER);
        Host.idleUntil(() -> text(single, R.id.movieActivity_tvVideoName).length() > 0);
        // With one trailer the row would be empty, so its "more trailers" label is hidden while
        // the player layout stays visible.
        assertEquals(View.GONE, single.findViewById(R.id.movieActivity_tvMoreTrailers).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.movieActivity_movieLayout).getVisibility());

        MovieActivity none = details(NO_TRAILER);
        // With no trailer the player layout is hidden and a toast explains why.
        Host.idleUntil(() -> none.findViewById(R.id.movieActivity_movieLayout).getVisibility() == View.GONE);
        assertEquals("There is no trailer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trailerImageAndFullScreenButtonOpenTheTrailerScreen() throws Exception {
        MovieActivity movie = details(SEVERAL_TRAILERS);
        RecyclerView trailers = movie.findViewById(R.id.movieActivity_rvTrailers);
        Host.idleUntil(() -> trailers.getChildCount() > 0);

        trailers.getChildAt(0).findViewById(R.id.trailerItem_trailerImage).performClick();
        // Row item 0 is the movie's second trailer, so the started intent carries a different key
        // from the one in the player.
        assertEquals("mm1006v1", Host.nextStartedActivity().getStringExtra("movieKey"));

        ((YouTubePlayerView) movie.findViewById(R.id.youtube_player_view)).enterFullScreen();
        // Entering full screen on the embedded player starts TrailerActivity, which opens in full
        // screen with the same video; leaving full screen finishes it.
        TrailerActivity trailer = Host.open(Host.nextStartedActivity());
        YouTubePlayerView player = trailer.findViewById(R.id.trailerActivity_youtube_player_view);
        assertTrue(player.isFullScreen());
        assertTrue(loadedVideo(player).contains("'mm1006v0'"));

        player.exitFullScreen();
        assertTrue(trailer.isFinishing());
    }

    @Test
    public void theHeartOnDetailsAddsAndRemovesTheFavorite() throws Exception {
        MovieActivity movie = details(ONE_TRAILER);
        ImageView heart = movie.findViewById(R.id.movieActivity_civFavorite);
        // The id is read from the Movie parcel in the intent, the same object details() passed in.
        int id = movie.getIntent().<com.quavofen.moviemaster.model.Movie>getParcelableExtra("movie").getMovieId();

        MainScreenTest.assertHeartTogglesTheFavorite(heart, id);
    }

    @Test
    public void shareSendsTheTrailersWatchAddress() throws Exception {
        MovieActivity movie = details(SEVERAL_TRAILERS);
        // Sharing needs the trailer list to have arrived, shown by the video name being filled in.
        Host.idleUntil(() -> text(movie, R.id.movieActivity_tvVideoName).length() > 0);
        shadowOf(movie).clickMenuItem(R.id.topMenuMovie_share);
        Intent chooser = Host.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the YouTube watch address built from the player trailer's key.
        assertEquals("https://www.youtube.com/watch?v=mm1006v0", share.getStringExtra(Intent.EXTRA_TEXT));

        MovieActivity none = details(NO_TRAILER);
        Host.idleUntil(() -> none.findViewById(R.id.movieActivity_movieLayout).getVisibility() == View.GONE);
        shadowOf(none).clickMenuItem(R.id.topMenuMovie_share);
        // Without a trailer, share only shows a toast and starts no activity.
        assertEquals("There is no trailer to share", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStartedActivity());
    }

    @Test
    public void aboutOpensItsScreenAndUpClosesDetails() throws Exception {
        MovieActivity movie = details(ONE_TRAILER);
        shadowOf(movie).clickMenuItem(R.id.topMenuMovie_about);
        AboutActivity about = Host.open(Host.nextStartedActivity());
        assertTrue(text(about, R.id.aboutActivity_tvText).contains("movie-database web API"));

        // The Up item (android.R.id.home) finishes the details screen.
        shadowOf(movie).clickMenuItem(android.R.id.home);
        assertTrue(movie.isFinishing());
    }
}
