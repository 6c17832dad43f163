package com.dalrovia.sen_tnt;

/**
 * One tile of the channel grid: its name, which is also the Firestore field of its URL, and its logo.
 */
public class ListChannels {

    private String nom;
    private int imageResId;

    public ListChannels(String nom, int imageResId) {
        this.nom = nom;
        this.imageResId = imageResId;
    }

    public String getNom() {
        return nom;
    }

    public int getImageResId() {
        return imageResId;
    }
}
