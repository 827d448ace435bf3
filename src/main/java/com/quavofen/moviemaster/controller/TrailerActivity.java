/*
 * Plays one YouTube video full screen, using the key that TrailerRVAdapter passes under
 * "movieKey", and closes itself when the player leaves full screen.
 */
package com.quavofen.moviemaster.controller;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quavofen.moviemaster.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class TrailerActivity extends AppCompatActivity {

    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);

        getSupportActionBar().hide();

        String key = getIntent().getStringExtra("movieKey");

        youTubePlayerView = findViewById(R.id.trailerActivity_youtube_player_view);
        // Registered as a lifecycle observer so the player view follows this activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            // The video is loaded only after the player reports ready, and it starts at second 0.
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(key, 0);
            }
        });

        // Full screen is entered right away, before the video has loaded.
        youTubePlayerView.enterFullScreen();

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {

            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                // Leaving full screen is treated as done watching; it finishes the activity and
                // returns to the previous screen.
                TrailerActivity.this.finish();
            }
        });
    }
}
