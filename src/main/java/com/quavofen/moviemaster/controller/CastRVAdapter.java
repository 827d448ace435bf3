/*
 * Feeds a RecyclerView one cast_item row per Cast entry and fills each row's name, character and
 * photo. The holder looks up the three child views once per inflated row. Each bind copies the
 * entry at that index into them and loads the photo through Picasso from the URL that
 * ApiMoviesManager builds.
 */
package com.quavofen.moviemaster.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.model.ApiMoviesManager;
import com.quavofen.moviemaster.model.Cast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CastRVAdapter extends RecyclerView.Adapter<CastRVAdapter.CastViewHolder> {

    /**
     * The adapter reads rows straight from this list, and its size is the row count, so it must
     * hold exactly one entry per row shown.
     */
    ArrayList<Cast> data;

    public CastRVAdapter(ArrayList<Cast> data) {
        this.data = data;
    }

    public CastViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cast_item, viewGroup, false);
        return new CastViewHolder(view);
    }

    public void onBindViewHolder(CastViewHolder holder, int position) {
        Cast item = data.get(position);
        holder.tvName.setText(item.getName());
        holder.tvCharacter.setText(item.getCharacter());

        try {
            // If Picasso cannot load the photo, it shows the loadingimage drawable instead. An
            // exception thrown while building the request is printed, and the text already bound
            // stays in place.
            Picasso.get().load(ApiMoviesManager.getImageUrl(item.getImage())).error(R.drawable.loadingimage).into(holder.ivImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class CastViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvCharacter;
        RecyclerView rv;
        ImageView ivImage;

        public CastViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.castItem_tvName);
            tvCharacter = itemView.findViewById(R.id.castItem_tvCharacter);
            ivImage = itemView.findViewById(R.id.castItem_ivCastImage);
        }
    }
}
