/*
 * Binds a list of Movie objects to rows of the movie_item_new layout, showing each movie's title,
 * release date, rating and poster. Picasso loads the poster from the URL that ApiMoviesManager
 * builds from the poster path. The favorite heart is drawn from what MoviesDAO holds for the movie
 * id when the row is bound, and a tap on it toggles that stored state. Tapping anywhere else on
 * the row opens MovieActivity with the movie and its id as extras.
 */
package com.quavofen.moviemaster.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.database.MoviesDAO;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Movie;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MovieRVAdapter extends RecyclerView.Adapter<MovieRVAdapter.MovieViewHolder> {

    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount; the adapter
     * keeps the reference it was given.
     */
    ArrayList<Movie> data;

    public MovieRVAdapter(ArrayList<Movie> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself, while
        // passing the parent still lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_item_new, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        Movie movie = data.get(position);

        // Favorite state is read from the database on every bind, because a recycled holder may
        // still show the icon of the movie it held before.
        if(MoviesDAO.getInstance(holder.ivFavorite.getContext()).checkIfMovieExist(movie.getMovieId())){
            holder.ivFavorite.setImageDrawable(holder.ivFavorite.getResources().getDrawable(R.drawable.ic_favorite));
        }
        else {
            holder.ivFavorite.setImageDrawable(holder.ivFavorite.getResources().getDrawable(R.drawable.ic_no_favorite));
        }

        holder.tvYear.setText(movie.getReleaseDate());

        holder.tvTitle.setText(movie.getTitle());

        String rating = movie.getVoteAverage();
        // Whole-number ratings get a decimal appended so every rating reads alike: "7" parses to
        // 7.0, 7.0 % 1 is 0, so "7.0" is shown; "7.5" leaves a remainder of 0.5 and is shown
        // unchanged.
        if(Double.valueOf(rating) % 1 == 0){
            rating += ".0";
        }
        holder.tvRating.setText(rating);
        holder.tvRating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_black_24dp, 0, 0, 0);

        // Exceptions thrown while building the poster request are only printed, so the rest of the
        // row is still bound.
        try {
            Picasso.get()
                    .load(ApiMoviesManager.getImageUrl(movie.getPosterPath()))
                    .into(holder.ivMovieImage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        holder.ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click queries the database again instead of trusting the icon, so the toggle
                // follows the stored state even if it changed after the row was bound.
                if(MoviesDAO.getInstance(v.getContext()).checkIfMovieExist(movie.getMovieId())){
                    ((CircleImageView)v).setImageDrawable(v.getResources().getDrawable(R.drawable.ic_no_favorite));
                    MoviesDAO.getInstance(v.getContext()).deleteMovieById(movie.getMovieId());
                    Toast.makeText(v.getContext(), "Movie removed from favorites", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The movie is stored first and then the filled heart is drawn, the reverse of
                    // the removal branch.
                    MoviesDAO.getInstance(v.getContext()).addMovie(movie);
                    ((CircleImageView)v).setImageDrawable(v.getResources().getDrawable(R.drawable.ic_favorite));
                    Toast.makeText(v.getContext(), "Movie added to favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(v.getContext(), MovieActivity.class);
                // The whole Movie goes under "movie", and its id is also sent on its own under
                // "movieId".
                newIntent.putExtra("movie", movie);
                newIntent.putExtra("movieId", movie.getMovieId());
                v.getContext().startActivity(newIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MovieViewHolder extends RecyclerView.ViewHolder{

        RecyclerView rv;
        TextView tvTitle, tvRating, tvYear;
        CircleImageView ivFavorite;
        ImageView ivMovieImage;
        ConstraintLayout layout;

        /**
         * Each child view is looked up once per holder so later binds reuse the references;
         * movie_item_new must declare every id looked up here.
         */
        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.movieItem_tvTitle);
            tvRating = itemView.findViewById(R.id.movieItem_tvRating);
            ivFavorite = itemView.findViewById(R.id.movieItem_ivFavorite);
            ivMovieImage = itemView.findViewById(R.id.movieItem_ivMovieImage);
            tvYear = itemView.findViewById(R.id.movieItem_tvYear);
            layout = itemView.findViewById(R.id.movieItem_layout);
        }
    }
}
