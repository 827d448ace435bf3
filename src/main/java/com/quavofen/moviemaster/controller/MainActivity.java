/*
 * Hosts the app's three main sections in one container and swaps them when the bottom navigation
 * bar is tapped. Each tap builds a new fragment instance and replaces whatever the container
 * holds, so a section starts fresh every time it is shown. The Home fragment is added on the first
 * creation only.
 */
package com.quavofen.moviemaster.controller;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavofen.moviemaster.R;
import com.quavofen.moviemaster.controller.ui.favorites.FavoritesFragment;
import com.quavofen.moviemaster.controller.ui.home.HomeFragment;
import com.quavofen.moviemaster.controller.ui.search.SearchFragment;

/**
 * Main screen: a bottom navigation bar that swaps Home, Search and Favorites in one container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.mainActivity_navView);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Search and Favorites map to their own fragments, and any other item, Home
                // included, falls back to HomeFragment.
                if (item.getItemId() == R.id.navigation_search)
                    showFragment(new SearchFragment());
                else if (item.getItemId() == R.id.navigation_favorites)
                    showFragment(new FavoritesFragment());
                else
                    showFragment(new HomeFragment());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });

        // After a recreation such as a rotation, savedInstanceState is non-null and the fragment
        // manager restores the section that was showing, so adding Home again would replace it.
        if (savedInstanceState == null)
            showFragment(new HomeFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment currently in the container before adding the new one, and
        // commit schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainActivity_container, fragment).commit();
    }
}
