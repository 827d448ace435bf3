/*
 * Shows a vertical list of horizontal movie rows, one per outer list entry. A row's index matches
 * a MovieFilterEnum number, which picks both its heading and the API category it pages from. Each
 * bind gives the inner RecyclerView a MovieRVAdapter over that row's list, plus a scroll listener.
 * When the row's last movie is fully visible, the listener starts LoadMoviesAsyncTask. That task
 * fetches the next page in the background using the static page counters in ApiMoviesManager,
 * appends the results to the same inner list and rebuilds the row's adapter on the main thread.
 */
package com.quavofen.moviemaster.controller;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.IO;
import com.quavofen.moviemaster.model.Movie;
import com.quavofen.moviemaster.model.MovieFilterEnum;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class MainMoviesRVAdapter extends RecyclerView.Adapter<MainMoviesRVAdapter.MainMoviesViewHolder> {

    /**
     * The outer index is both the row and the MovieFilterEnum number. Each inner list holds that
     * row's movies and grows as pages are appended.
     */
    ArrayList<ArrayList<Movie>> data;

    public MainMoviesRVAdapter(ArrayList<ArrayList<Movie>> data) {
        this.data = data;
    }

    public MainMoviesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.movies_horizontal_item, viewGroup, false);
        return new MainMoviesViewHolder(view);
    }

    public void onBindViewHolder(MainMoviesViewHolder holder, int position) {

        // A position that matches none of the four enum numbers leaves the title text untouched.
        if (position == MovieFilterEnum.PLAYING_NOW.getNum())
            holder.tvTitle.setText("Playing Now Movies");

        else if (position == MovieFilterEnum.POPULAR.getNum())
            holder.tvTitle.setText("Popular Movies");

        else if (position == MovieFilterEnum.UP_COMING.getNum())
            holder.tvTitle.setText("Up Coming Movies");

        else if (position == MovieFilterEnum.TOP_RATED.getNum())
            holder.tvTitle.setText("Top Rated Movies");

        // A new layout manager is built on each bind and captured by the listener below, so the
        // visibility check reads this row's own layout manager.
        LinearLayoutManager manager = new LinearLayoutManager(holder.tvTitle.getContext(), LinearLayoutManager.HORIZONTAL, false);

        holder.rv.setAdapter(new MovieRVAdapter(data.get(position)));
        holder.rv.setLayoutManager(manager);

        // Load the next page once the last movie of the row is fully visible. A recycled row drops
        // the listener of its earlier bind first.
        holder.rv.clearOnScrollListeners();
        holder.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Empty rows never start a load. Example: with 20 movies, a load starts when item
                // 19 is fully visible, and every further scroll event while that stays true starts
                // another task.
                if (data.get(position).size() > 0) {
                    if (manager.findLastCompletelyVisibleItemPosition() == data.get(position).size() - 1) {
                        new LoadMoviesAsyncTask(position, holder.rv, data.get(position).size()).execute();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Takes three values: the row index, which chooses the category; the inner RecyclerView to
     * refresh; and the row size before loading, which becomes the scroll target afterwards.
     */
    class LoadMoviesAsyncTask extends AsyncTask<Void, Void, ArrayList<Movie>> {

        int position, size;
        RecyclerView rv;

        public LoadMoviesAsyncTask(int position, RecyclerView rv, int size) {
            this.position = position;
            this.rv = rv;
            this.size = size;
        }

        @Override
        protected ArrayList<Movie> doInBackground(Void... voids) {

            ArrayList<Movie> list = new ArrayList<Movie>();
            String json = "";
            try {

                // Each branch requests the page its static counter holds, then advances that
                // counter. An IOException from readURL skips the increment, so the same page is
                // requested next time.
                if (position == MovieFilterEnum.PLAYING_NOW.getNum()) {
                    json = IO.readURL(ApiMoviesManager.getNowPlayingMoviesUrl(ApiMoviesManager.lastPageMoviesPlayingNow));
                    ApiMoviesManager.lastPageMoviesPlayingNow++;
                } else if (position == MovieFilterEnum.POPULAR.getNum()) {
                    json = IO.readURL(ApiMoviesManager.getPopularMoviesUrl(ApiMoviesManager.lastPageMoviesPopular));
                    ApiMoviesManager.lastPageMoviesPopular++;
                } else if (position == MovieFilterEnum.UP_COMING.getNum()) {
                    json = IO.readURL(ApiMoviesManager.getUpComingMoviesUrl(ApiMoviesManager.lastPageMoviesUpComing));
                    ApiMoviesManager.lastPageMoviesUpComing++;
                } else if (position == MovieFilterEnum.TOP_RATED.getNum()) {
                    json = IO.readURL(ApiMoviesManager.getTopRatedMoviesUrl(ApiMoviesManager.lastPageMoviesTopRated));
                    ApiMoviesManager.lastPageMoviesTopRated++;
                }

                list = ApiMoviesManager.convertJsonToMovie(json);

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            // After a caught exception, list is still the empty one made above, and onPostExecute
            // ignores it.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Movie> movies) {
            super.onPostExecute(movies);

            if (movies != null && movies.size() >= 1) {
                // Appends into the shared inner list, sets a new adapter over it, then scrolls to
                // the old size, which is the first new movie. Example: 20 movies plus 20 loaded
                // leaves the row showing index 20.
                data.get(position).addAll(movies);
                rv.setAdapter(new MovieRVAdapter(data.get(position)));
                rv.scrollToPosition(size);
            }
        }
    }

    class MainMoviesViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        RecyclerView rv;

        public MainMoviesViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.moviesItem_tvTitle);
            rv = itemView.findViewById(R.id.moviesItem_rv);
        }
    }
}
