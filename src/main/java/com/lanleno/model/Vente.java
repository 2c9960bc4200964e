/*
 * Plain bean for a sale with a no-argument constructor and getter/setter pairs; the boxed Long
 * price and quantity stay null until set, so readers must check before unboxing.
 */
package com.lanleno.model;

/**
 * A sale as stored in {pays}/Sale/Collection/{id}; date is written by Ixreto.date.getCurrentDate().
 */
public class Vente {

    private String nom, date;
    private Long prix, quantite;

    public Vente() {
    }

    public String getNom() { return nom; }
    public void setNom(String nom) { this.nom = nom; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public Long getPrix() { return prix; }
    public void setPrix(Long prix) { this.prix = prix; }
    public Long getQuantite() { return quantite; }
    public void setQuantite(Long quantite) { this.quantite = quantite; }
}
