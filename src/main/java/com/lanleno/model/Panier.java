/*
 * Cart line built on a product. It inherits every product field and adds the chosen quantity,
 * colour and size, plus a separate Produit reference. Being Serializable, a whole cart line can go
 * into an Intent extra or Bundle.
 */
package com.lanleno.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Panier extends Produit implements Serializable
{

    /**
     * Boxed, so it stays null after the no-arg constructor; unboxing it in arithmetic would then
     * throw NullPointerException.
     */
    private Integer quantite;
    /**
     * Set only through the setters: every constructor leaves both null until a colour and size are
     * picked.
     */
    private String couleurSelect,tailleSelect;
    /**
     * Separate from the inherited fields. The two-argument constructor fills only this and
     * quantite, so the inherited product fields keep the defaults of Produit's no-arg constructor.
     */
    private Produit produit;

    public Panier() {
    }

    public Panier(Integer quantite,Produit produit)
    {
        this.quantite = quantite;
        this.produit = produit;
    }

    public Panier(String name, String image, String category,
                  String description, String prix, String prix_promo,
                  String date, String time, String id,
                  Integer stock, Integer vente_gros, Integer alerte_stock,
                  Integer designation,Integer poids,Integer marque,Integer vendeur, Integer categorie,
                  ArrayList<String> resume, ArrayList<String> image_list, ArrayList<String> couleurs,
                  ArrayList<String> couleur_images, ArrayList<String> couleur_stock_corresponds,
                  ArrayList<String> tailles, Double avis_notation, Integer quantite, Produit produit)
    {
        // Hands all product fields to Produit's constructor in its parameter order; the same data
        // may also sit in produit.
        super(name, image, category, description, prix, prix_promo, date, time, id, stock, vente_gros, alerte_stock,designation,
                poids, marque, vendeur, categorie, resume, image_list, couleurs, couleur_images, couleur_stock_corresponds,
                tailles, avis_notation);
        this.quantite = quantite;
        this.produit = produit;
    }




    public String getCouleurSelect() {
        return couleurSelect;
    }

    public void setCouleurSelect(String couleurSelect) {
        this.couleurSelect = couleurSelect;
    }

    public String getTailleSelect() {
        return tailleSelect;
    }

    public void setTailleSelect(String tailleSelect) {
        this.tailleSelect = tailleSelect;
    }

    public Integer getQuantite() {
        return quantite;
    }

    public void setQuantite(Integer quantite) {
        this.quantite = quantite;
    }

    public Produit getProduit() {
        return produit;
    }

    public void setProduit(Produit produit) {
        this.produit = produit;
    }
}
