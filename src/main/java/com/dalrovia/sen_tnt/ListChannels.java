package com.dalrovia.sen_tnt;

/**
 * One tile of the channel grid: its name, which is also the Firestore field of its URL, and its logo.
 */
public class ListChannels {

    private String nom;
    // a drawable resource id, not a URL
    private int imageUrl;

    public ListChannels(String nom, int imageUrl) {
        this.nom = nom;
        this.imageUrl = imageUrl;
    }

    public String getNom() {
        return nom;
    }

    public int getImageUrl() {
        return imageUrl;
    }
}
