package com.lanleno.model;

/**
 * A search suggestion: the product id (Algolia's objectID), its name and its type.
 */
public class SearchItem {

    private String id, nom, type;

    public SearchItem(String id, String nom, String type) {
        this.id = id;
        this.nom = nom;
        this.type = type;
    }

    public String getId() { return id; }
    public String getNom() { return nom; }
}
