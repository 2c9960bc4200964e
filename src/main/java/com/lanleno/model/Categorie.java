package com.lanleno.model;

/**
 * An entry of the category browser; the icon is a drawable id, used only by the third level.
 */
public class Categorie {

    private String id, nom;
    private int icon;

    public Categorie(String id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    public Categorie(String id, String nom, int icon) {
        this(id, nom);
        this.icon = icon;
    }

    public String getId() { return id; }
    public String getNom() { return nom; }
    public int getIcon() { return icon; }
}
