/*
 * Shows one movie's detail screen, built from the Movie parcel passed in the "movie" extra. It
 * fills the text fields and two Picasso images, then starts three AsyncTasks. Each task fetches
 * JSON by the movie id in the background and, on the main thread, fills the trailer player, the
 * cast row or the similar-movies row. The favorite icon mirrors whether MoviesDAO holds the movie
 * id, and a click toggles that stored entry. The trailer task also sets movieKey, which the share
 * item and the full-screen listeners read.
 */
package com.quavofen.moviemaster.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Cast;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;
import com.quavofen.moviemaster.model.Trailer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class MovieActivity extends AppCompatActivity {

    /**
     * Stays null until LoadTrailersAsyncTask finds at least one trailer, then holds the first
     * trailer's key.
     */
    String movieKey;
    ImageView mainImage, backdropImage;
    Movie movie;
    TextView title, videoTitle, tvMoreTrailers, content, date, rating;
    RecyclerView rvCast, rvVideos, rvSimilarMovies;
    YouTubePlayerView youTubePlayerView;
    LinearLayout movieLayout;
    CircleImageView civFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        // Shows the up arrow; selecting it arrives as android.R.id.home, which finishes the
        // activity below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);


        youTubePlayerView = findViewById(R.id.youtube_player_view);
        title = findViewById(R.id.movieActivity_tvTitle);
        videoTitle = findViewById(R.id.movieActivity_tvVideoName);
        tvMoreTrailers = findViewById(R.id.movieActivity_tvMoreTrailers);
        content = findViewById(R.id.movieActivity_tvContent);
        date = findViewById(R.id.movieActivity_tvDate);
        rating = findViewById(R.id.movieActivity_tvRating);
        civFavorite = findViewById(R.id.movieActivity_civFavorite);
        movieLayout = findViewById(R.id.movieActivity_movieLayout);

        // The caller must put a Movie parcel under "movie", because every later step reads its
        // fields or its id.
        movie = getIntent().getParcelableExtra("movie");

        title.setText(movie.getTitle().toString());
        content.setText(movie.getOverview());

        date.setText(movie.getReleaseDate());

        rating.setText(movie.getVoteAverage());
        rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_24, 0, 0, 0);

        mainImage = findViewById(R.id.movieActivity_ivMainImage);
        backdropImage = findViewById(R.id.movieActivity_ivBackdrop);

        rvCast = findViewById(R.id.movieActivity_rvCast);
        rvVideos = findViewById(R.id.movieActivity_rvTrailers);
        rvSimilarMovies = findViewById(R.id.movieActivity_rvSimilarMovies);

        // Both image loads share one try block. An exception in the first skips the backdrop load;
        // either way the exception is printed and setup goes on.
        try {
            Picasso.get().load(ApiMoviesManager.getImageUrl(movie.getPosterPath())).into(mainImage);
            Picasso.get().load(ApiMoviesManager.getImageUrl(movie.getBackdropPath())).into(backdropImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three tasks read the movie field set above, so they must start after it. Each task
        // touches only its own views, so the order in which they finish does not matter.
        new LoadTrailersAsyncTask().execute();
        new LoadCastsAsyncTask().execute();
        new LoadSimilarMoviesAsyncTask().execute();

        // The icon starts from the stored state: filled when the DAO already holds this movie id.
        if (MoviesDAO.getInstance(this).checkIfMovieExist(movie.getMovieId()))
            civFavorite.setImageDrawable(civFavorite.getResources().getDrawable(R.drawable.ic_favorite));
        else
            civFavorite.setImageDrawable(civFavorite.getResources().getDrawable(R.drawable.ic_no_favorite));


        civFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click asks the database again instead of keeping a flag, so the icon and
                // toast follow what is stored. If the movie is stored, it is deleted and the empty
                // icon shows; otherwise it is added and the filled icon shows.
                if (MoviesDAO.getInstance(view.getContext()).checkIfMovieExist(movie.getMovieId())){
                    ((CircleImageView)view).setImageDrawable(view.getResources().getDrawable(R.drawable.ic_no_favorite));
                    MoviesDAO.getInstance(view.getContext()).deleteMovieById(movie.getMovieId());
                    Toast.makeText(MovieActivity.this, "Movie removed from favorites", Toast.LENGTH_SHORT).show();
                }

                else {
                    MoviesDAO.getInstance(view.getContext()).addMovie(movie);
                    ((CircleImageView) view).setImageDrawable(view.getResources().getDrawable(R.drawable.ic_favorite));
                    Toast.makeText(MovieActivity.this, "Movie added to favorites", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.top_nav_menu_movie, menu);
        return true;
    }

    /**
     * About opens AboutActivity, share sends the trailer link, home finishes the activity, and any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topMenuMovie_about: {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                return true;
            }

            case R.id.topMenuMovie_share: {

                // Only the trailer task sets movieKey, so once it has loaded, the shared text is
                // the YouTube URL of the first trailer. Before that, this shows a toast instead.
                if (movieKey != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, ApiMoviesManager.getYoutubeUrl(movieKey));
                    startActivity(Intent.createChooser(sharingIntent, "Select App to Share The Trailer"));
                } else
                    Toast.makeText(this, "There is no trailer to share", Toast.LENGTH_SHORT).show();
                return true;
            }

            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Fetches movies similar to this one and returns null on an IO or JSON error. onPostExecute
     * gives the row no adapter when the result is null or empty.
     */
    class LoadSimilarMoviesAsyncTask extends AsyncTask<Void, Void, ArrayList<Movie>> {

        @Override
        protected ArrayList<Movie> doInBackground(Void... voids) {
            try {
                return ApiMoviesManager.convertJsonToMovie(IO.readURL(ApiMoviesManager.getSimilarMoviesUrl(movie.getMovieId())));

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Movie> movies) {
            super.onPostExecute(movies);

            if (movies != null && movies.size() > 0) {
                rvSimilarMovies.setAdapter(new MovieRVAdapter(movies));
                rvSimilarMovies.setLayoutManager(new LinearLayoutManager(MovieActivity.this, LinearLayoutManager.HORIZONTAL, false));
            }

        }

    }

    /**
     * Follows the same pattern for the cast list: null on error, and the cast row is filled only
     * when at least one entry comes back.
     */
    class LoadCastsAsyncTask extends AsyncTask<Void, Void, ArrayList<Cast>> {

        @Override
        protected ArrayList<Cast> doInBackground(Void... voids) {
            try {
                return ApiMoviesManager.convertJsonToCast(IO.readURL(ApiMoviesManager.getMovieCastUrl(movie.getMovieId())));

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Cast> casts) {
            super.onPostExecute(casts);

            if (casts != null && casts.size() > 0) {
                rvCast.setAdapter(new CastRVAdapter(casts));
                rvCast.setLayoutManager(new LinearLayoutManager(MovieActivity.this, LinearLayoutManager.HORIZONTAL, false));
            }

        }

    }

    /**
     * Loads the trailer list. The first trailer drives the embedded player and sharing, any others
     * fill the trailers row, and an empty result hides the movie layout.
     */
    class LoadTrailersAsyncTask extends AsyncTask<Void, Void, ArrayList<Trailer>> {

        @Override
        protected ArrayList<Trailer> doInBackground(Void... voids) {
            try {
                return ApiMoviesManager.convertJsonToTrailer(IO.readURL(ApiMoviesManager.getTrailerUrl(movie.getMovieId())));

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Trailer> trailers) {
            super.onPostExecute(trailers);

            if (trailers != null && trailers.size() > 0) {

                if (videoTitle != null)
                    videoTitle.setText(trailers.get(0).getTitle());

                // Registering the player view as a lifecycle observer lets it follow the
                // activity's lifecycle. This happens only once trailers exist.
                getLifecycle().addObserver(youTubePlayerView);
                movieKey = trailers.get(0).getKey();

                // The player may not be ready yet, so the video is loaded from onReady with the
                // stored key, starting at second 0.
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        youTubePlayer.loadVideo(movieKey, 0);
                    }
                });

                // Entering and leaving full screen both open TrailerActivity with the same key.
                youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                    @Override
                    public void onYouTubePlayerEnterFullScreen() {

                        Intent intent = new Intent(MovieActivity.this, TrailerActivity.class);
                        intent.putExtra("movieKey", movieKey);
                        startActivity(intent);

                    }

                    @Override
                    public void onYouTubePlayerExitFullScreen() {
                        Intent intent = new Intent(MovieActivity.this, TrailerActivity.class);
                        intent.putExtra("movieKey", movieKey);
                        startActivity(intent);
                    }
                });

                // The first trailer plays in the player; the rest go to the list
                if (trailers.size() > 1) {
                    // Removing the first entry changes the returned list, so the row adapter gets
                    // only the trailers after the one already in the player: three trailers give a
                    // row of two. With exactly one trailer, the more-trailers heading is hidden
                    // instead.
                    trailers.remove(0);

                    rvVideos.setAdapter(new TrailerRVAdapter(trailers, MovieActivity.this));
                    rvVideos.setLayoutManager(new LinearLayoutManager(MovieActivity.this, LinearLayoutManager.HORIZONTAL, false));
                } else
                    tvMoreTrailers.setVisibility(View.GONE);


            } else {
                // Reached when the task returned null or an empty list; the toast and the hidden
                // layout cover both cases.
                Toast.makeText(MovieActivity.this, "There is no trailer", Toast.LENGTH_SHORT).show();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        movieLayout.setVisibility(View.GONE);
                    }
                });

            }

        }
    }


}
