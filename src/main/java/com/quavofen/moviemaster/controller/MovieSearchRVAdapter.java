/*
 * Binds Movie objects to rows of movie_search_item, which show the overview text in addition to
 * the title, date, rating and poster. Favorite state comes from MoviesDAO for each movie id, and a
 * tap on the heart adds or deletes the stored movie. The caller name given to the constructor
 * changes only the delete path. When it is "FavoritesFragment", the row is also taken out of the
 * shared list and the whole list is redrawn, so a favorites screen drops movies as they are
 * unfavorited. Tapping a row opens MovieActivity with the movie.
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

public class MovieSearchRVAdapter extends RecyclerView.Adapter<MovieSearchRVAdapter.MovieSearchViewHolder> {

    ArrayList<Movie> data;

    /**
     * Compared by exact string in the favorite click handler; any value other than
     * "FavoritesFragment" keeps rows in place after a deletion.
     */
    String callerFragmentName;

    public MovieSearchRVAdapter(ArrayList<Movie> data, String callerFragmentName) {
        this.data = data;
        this.callerFragmentName = callerFragmentName;
    }

    @NonNull
    @Override
    public MovieSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_search_item, parent, false);
        return new MovieSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieSearchViewHolder holder, int position) {
        Movie movie = data.get(position);

        holder.tvTitle.setText(movie.getTitle());
        holder.tvDate.setText(movie.getReleaseDate());
        // The rating string is shown as returned, without the ".0" padding that MovieRVAdapter
        // adds to whole numbers.
        holder.tvRating.setText(movie.getVoteAverage());
        holder.tvRating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_black_24dp, 0, 0, 0);
        holder.tvContent.setText(movie.getOverview());

        // Read on each bind because holders are recycled between movies.
        if(MoviesDAO.getInstance(holder.ivFavorite.getContext()).checkIfMovieExist(movie.getMovieId())){
            holder.ivFavorite.setImageDrawable(holder.ivFavorite.getResources().getDrawable(R.drawable.ic_favorite));
        }
        else {
            holder.ivFavorite.setImageDrawable(holder.ivFavorite.getResources().getDrawable(R.drawable.ic_no_favorite));
        }

        try {
            // If the download fails, Picasso shows loadingimage in place of the poster; exceptions
            // thrown while building the request are only printed.
            Picasso.get()
                    .load(ApiMoviesManager.getImageUrl(movie.getPosterPath()))
                    .error(R.drawable.loadingimage)
                    .into(holder.ivMovieImage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        holder.ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database, not the current icon, decides which way the toggle goes.
                if (MoviesDAO.getInstance(v.getContext()).checkIfMovieExist(movie.getMovieId())) {
                    ((CircleImageView) v).setImageDrawable(v.getResources().getDrawable(R.drawable.ic_no_favorite));
                    MoviesDAO.getInstance(v.getContext()).deleteMovieById(movie.getMovieId());
                    // On the favorites screen a deleted movie no longer belongs in the list. It is
                    // removed from the shared list, and notifyDataSetChanged rebinds every row so
                    // that positions and getItemCount match the list again.
                    if(callerFragmentName.equals("FavoritesFragment")){
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                }
                else {
                    MoviesDAO.getInstance(v.getContext()).addMovie(movie);
                    ((CircleImageView) v).setImageDrawable(v.getResources().getDrawable(R.drawable.ic_favorite));
                    Toast.makeText(v.getContext(), "Movie added to favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(v.getContext(), MovieActivity.class);
                // Same extras as in MovieRVAdapter: the Movie under "movie" and its id under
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

    class MovieSearchViewHolder extends RecyclerView.ViewHolder{

        RecyclerView rv;
        TextView tvTitle, tvRating, tvDate, tvContent;
        CircleImageView ivFavorite;
        ImageView ivMovieImage;
        ConstraintLayout layout;

        public MovieSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.searchItem_tvTitle);
            tvRating = itemView.findViewById(R.id.searchItem_tvRating);
            tvDate = itemView.findViewById(R.id.searchItem_tvDate);
            tvContent = itemView.findViewById(R.id.searchItem_tvContent);
            // The favorite, image and layout views use movieItem_ ids, so movie_search_item must
            // declare those ids alongside its searchItem_ ones.
            ivFavorite = itemView.findViewById(R.id.movieItem_ivFavorite);
            ivMovieImage = itemView.findViewById(R.id.movieItem_ivMovieImage);
            layout = itemView.findViewById(R.id.movieItem_layout);
        }
    }
}
