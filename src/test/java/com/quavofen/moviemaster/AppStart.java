/*
 * Launches the app through Host and lets the main looper run for about two seconds so that images
 * can load. It then prints each visible Home row's title, followed by the title, year and rating
 * of each movie shown in that row. Finally it draws the window into a bitmap and writes it out as
 * a PNG.
 */
package com.quavofen.moviemaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do, from the launcher, on the movie-API stand-in; prints what the
 * Home screen lists and saves a screenshot to target/main-screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Host.launch();
        // The deadline is fixed once, and idleUntil keeps idling the looper in 100 ms steps until
        // the deadline passes rather than waiting for a particular event.
        long postersLoaded = System.currentTimeMillis() + 2000;
        Host.idleUntil(() -> System.currentTimeMillis() > postersLoaded);

        RecyclerView rows = main.findViewById(R.id.fragHome_rv);
        // getChildCount counts only views laid out on screen, not every adapter item, so rows and
        // movies beyond the configured 800 by 1280 dp area are not printed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.moviesItem_tvTitle)).getText());
            RecyclerView movies = row.findViewById(R.id.moviesItem_rv);
            for (int j = 0; j < movies.getChildCount(); j++) {
                View movie = movies.getChildAt(j);
                System.out.println("    " + ((TextView) movie.findViewById(R.id.movieItem_tvTitle)).getText()
                        + " (" + ((TextView) movie.findViewById(R.id.movieItem_tvYear)).getText()
                        + ", " + ((TextView) movie.findViewById(R.id.movieItem_tvRating)).getText() + ")");
            }
        }

        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full color for the
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
