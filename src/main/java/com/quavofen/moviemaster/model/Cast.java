package com.quavofen.moviemaster.model;

/**
 * One cast member of a movie; image is the path of the profile picture.
 */
public class Cast {

    private String name, character, image;

    public Cast(String name, String character, String image) {
        this.name = name;
        this.character = character;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getImage() {
        return image;
    }
}
