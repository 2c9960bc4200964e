package com.lanleno.model;

/**
 * A tile of the home category grid or collection row, with its drawable id.
 */
public class CategorieItem {

    private String id, nom;
    private int iconInt;

    public CategorieItem(String id, String nom, int iconInt) {
        this.id = id;
        this.nom = nom;
        this.iconInt = iconInt;
    }

    public String getId() { return id; }
    public String getNom() { return nom; }
    public int getIconInt() { return iconInt; }
}
