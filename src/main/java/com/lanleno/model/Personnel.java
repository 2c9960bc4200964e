/*
 * Holds one user's profile fields as plain strings with getters and setters and no logic.
 */
package com.lanleno.model;

/**
 * A user profile as stored in {pays}/Users/List/{uid} and cached in the "online_user" preferences.
 */
public class Personnel {

    /**
     * pays is the value that names the top-level country collection in the stored path given in
     * the class comment.
     */
    private String nom, phone, pays, type, genre, lieux, password;

    /**
     * Firestore's toObject mapping needs this public empty constructor, after which it fills the
     * fields through the setters.
     */
    public Personnel() {
    }

    public String getNom() { return nom; }
    public void setNom(String nom) { this.nom = nom; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPays() { return pays; }
    public void setPays(String pays) { this.pays = pays; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getLieux() { return lieux; }
    public void setLieux(String lieux) { this.lieux = lieux; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
