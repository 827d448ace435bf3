/*
 * Lists a movie's trailers by title in rows of trailer_item. Only the trailer image responds to
 * taps. A tap opens TrailerActivity with the trailer's key as the "movieKey" extra, which that
 * activity passes to the YouTube player as the video to load.
 */
package com.quavofen.moviemaster.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.model.Trailer;

import java.util.ArrayList;

public class TrailerRVAdapter extends RecyclerView.Adapter<TrailerRVAdapter.TrailerViewHolder> {

    ArrayList<Trailer> data;
    MovieActivity movieActivity;

    public TrailerRVAdapter(ArrayList<Trailer> data, MovieActivity movieActivity) {
        this.data = data;
        this.movieActivity = movieActivity;
    }

    @NonNull
    @Override
    public TrailerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trailer_item, parent, false);
        return new TrailerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrailerViewHolder holder, int position) {

        Trailer trailer = data.get(position);
        // Only the title is set from the Trailer; the row's image is whatever trailer_item
        // defines.
        holder.tvName.setText(trailer.getTitle());

        holder.trailerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra name must match the "movieKey" that TrailerActivity reads in onCreate.
                Intent newIntent = new Intent(v.getContext(), TrailerActivity.class);
                newIntent.putExtra("movieKey", trailer.getKey());
                v.getContext().startActivity(newIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class TrailerViewHolder extends RecyclerView.ViewHolder{

        RecyclerView rv;
        TextView tvName;
        ImageView trailerImage;
        LinearLayout ll;

        /**
         * The name, image and container views are looked up once per holder; trailer_item must
         * declare each of these ids.
         */
        public TrailerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.trailerItem_tvTrailerName);
            trailerImage = itemView.findViewById(R.id.trailerItem_trailerImage);
            ll = itemView.findViewById(R.id.trailerItem_ll);
        }
    }
}
