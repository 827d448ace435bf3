package com.quavofen.moviemaster.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavofen.moviemaster.R;

/**
 * Says what the app does and where its data comes from.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
