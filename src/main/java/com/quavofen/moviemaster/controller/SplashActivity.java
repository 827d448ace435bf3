/*
 * Shows a splash screen while movie data is fetched, before MainActivity opens. With a network
 * connection it starts two AsyncTasks. The first reads the genre list and stores it in the
 * ApiMoviesManager singleton. The second fetches pages of now-playing, up-coming, popular and
 * top-rated movies into four lists, stores them in the same singleton, then starts MainActivity
 * and closes the splash. Without a connection a dialog is shown, and its Ok button closes the
 * activity. MainActivity is started only from the movie task's onPostExecute, so it opens only
 * after the movie lists have been stored.
 */
package com.quavofen.moviemaster.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Genre;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;
import com.quavofen.moviemaster.model.MovieFilterEnum;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        //-----------------------------------------------------
        //check if there is internet connection
        //-----------------------------------------------------
        if(IO.haveNetworkConnection(this)) {
            //load genres and save them
            new LoadGenresMoviesAsyncTask().execute(ApiMoviesManager.getGenresUrl());

            //load all lists of movies
            new LoadMoviesAsyncTask().execute();

        }
        else {
            // Nothing is loaded on this path; the dialog is the only way forward, and Ok closes
            // the splash without reaching MainActivity.
            new AlertDialog.Builder(this)
                    .setTitle("Info")
                    .setMessage("Internet not available, Cross check your internet connectivity and try again")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SplashActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

    //load genres
    class LoadGenresMoviesAsyncTask extends AsyncTask<String, Void, ArrayList<Genre>>{

        /**
         * Runs off the main thread. AsyncTask.execute queues tasks on its default serial executor,
         * so this genre fetch runs before the movie fetch that onCreate starts right after it.
         */
        @Override
        protected ArrayList<Genre> doInBackground(String... strings) {

            try {
                String url = strings[0];
                String sJson = IO.readURL(url);
                return ApiMoviesManager.convertJsonToGenre(sJson);
            }
            catch (IOException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached when reading or parsing failed; onPostExecute then stores null as the genre
            // list.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Genre> genres) {
            // Runs on the main thread, so the singleton is written there and not from the
            // background thread.
            super.onPostExecute(genres);

            //save genres
            ApiMoviesManager.getInstance().setGenres(genres);
        }
    }

    //load all the lists of movies
    class LoadMoviesAsyncTask extends AsyncTask<String, Void, ArrayList<ArrayList<Movie>>> {

        @Override
        protected ArrayList<ArrayList<Movie>> doInBackground(String... strings) {

            //init the list that we want to return
            ArrayList<ArrayList<Movie>> multiMoviesArray = new ArrayList<>();

            //init the 4 inner lists
            for (int i = 0; i < 4; i++) {
                // One list per category; each list is reached by the ordinal of its
                // MovieFilterEnum constant, so every ordinal used below must be under 4.
                multiMoviesArray.add(new ArrayList<Movie>());
            }

            //for each page
            for (int i = 1; i < ApiMoviesManager.lastPageMovies; i++) {
                System.out.println(MovieFilterEnum.UP_COMING.ordinal());

                //read now-playing movies
                try {
                    // Pages run from 1 up to but not including ApiMoviesManager.lastPageMovies; if
                    // that were 3, pages 1 and 2 would be fetched for each category. Each category
                    // has its own try block, so one failed page leaves a gap in that list while
                    // the other requests still run.
                    String sJson = IO.readURL(ApiMoviesManager.getNowPlayingMoviesUrl(i));
                    ArrayList<Movie> list = ApiMoviesManager.convertJsonToMovie(sJson);
                    // A null parse result adds nothing to the list.
                    if(list!=null)
                        multiMoviesArray.get(MovieFilterEnum.PLAYING_NOW.ordinal()).addAll(list);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                //read up-coming movies
                try {
                    String sJson = IO.readURL(ApiMoviesManager.getUpComingMoviesUrl(i));
                    ArrayList<Movie> list = ApiMoviesManager.convertJsonToMovie(sJson);
                    if(list!=null)
                        multiMoviesArray.get(MovieFilterEnum.UP_COMING.ordinal()).addAll(list);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

                //read popular movies
                try {
                    String sJson = IO.readURL(ApiMoviesManager.getPopularMoviesUrl(i));
                    ArrayList<Movie> list = ApiMoviesManager.convertJsonToMovie(sJson);
                    if(list!=null)
                        multiMoviesArray.get(MovieFilterEnum.POPULAR.ordinal()).addAll(list);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

                //read top-rated movies
                try {
                    String sJson = IO.readURL(ApiMoviesManager.getTopRatedMoviesUrl(i));
                    ArrayList<Movie> list = ApiMoviesManager.convertJsonToMovie(sJson);
                    if(list!=null)
                        multiMoviesArray.get(MovieFilterEnum.TOP_RATED.ordinal()).addAll(list);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
            // Returned even when every request failed, in which case it holds four empty lists.
            return multiMoviesArray;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<Movie>> result) {
            // The lists are stored before MainActivity is started, so the main screen can read
            // them from ApiMoviesManager as soon as it opens.
            super.onPostExecute(result);

            //Save the loaded lists.
            ApiMoviesManager.getInstance().setMultiMoviesArray(result);

            for(int i=0; i<result.size(); i++){
                result.get(i).toString();
            }

            //start the main activity
            Intent newIntent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(newIntent);
            // Finishing the splash removes it from the back stack, so Back from MainActivity does
            // not return here.
            SplashActivity.this.finish();
        }
    }
}
