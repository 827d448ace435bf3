package com.quavofen.moviemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavofen.moviemaster.controller.MainActivity;
import com.quavofen.moviemaster.controller.SplashActivity;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves out, for the start driver and the tests: the manifest's
 * providers, the next activity that the app asks for, and waiting for background loads.
 */
public class Host {

    /**
     * Creates the manifest's providers and clears what the app's singletons kept from an earlier
     * run in this JVM, as a new process would.
     */
    public static void start() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.quavofen.moviemaster.com.squareup.picasso").close();
        for (Class<?> type : new Class<?>[]{ApiMoviesManager.class, MoviesDAO.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof MoviesDAO)
                ((MoviesDAO) instance.get(null)).close();
            instance.set(null, null);
        }
        ApiMoviesManager.lastPageMoviesPlayingNow = ApiMoviesManager.lastPageMovies;
        ApiMoviesManager.lastPageMoviesUpComing = ApiMoviesManager.lastPageMovies;
        ApiMoviesManager.lastPageMoviesPopular = ApiMoviesManager.lastPageMovies;
        ApiMoviesManager.lastPageMoviesTopRated = ApiMoviesManager.lastPageMovies;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for the app");
            Thread.sleep(10);
        }
    }

    /** Picks a section in MainActivity's bottom bar, as the user taps it. */
    public static void show(MainActivity main, int section) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.mainActivity_navView)).setSelectedItemId(section);
        idleUntil(() -> true);
    }

    /** Waits until a list shows this many rows. */
    public static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The activity that the app asked to start last, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the launcher and returns the MainActivity it opens once the launch loads finish. */
    public static MainActivity launch() throws Exception {
        start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStartedActivity()) != null);
        if (!splash.isFinishing())
            throw new AssertionError("the splash did not finish");
        return open(next[0]);
    }

    /** The stand-in's movie with this title, as the app's title search reads it. */
    public static Movie movie(String title) throws Exception {
        return ApiMoviesManager.convertJsonToMovie(IO.readURL(ApiMoviesManager.getSearchMoviesByQueryUrl(title, 1))).get(0);
    }
}
