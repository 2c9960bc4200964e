/*
 * Holds one product's fields as a plain bean: a no-argument constructor that leaves every field
 * null, a long constructor that fills only some of them, and getter/setter pairs. Nothing is
 * validated or copied, so the constructor and the setters keep the references they are given.
 * Because the class is Serializable, every list put into the List fields must itself be
 * serializable, or writing the object fails with NotSerializableException.
 */
package com.lanleno.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product as stored in {pays}/Produit/List/{id}. Serializable so that it travels as the
 * "produit" extra of MainProduitDetail.
 */
public class Produit implements Serializable {

    private String id, nom, thumb, description, types;
    /**
     * Boxed Long, Double and Boolean fields let an unset value stay null instead of defaulting to
     * zero or false, so readers must check for null before unboxing.
     */
    private Long prix, oldPrix, promoCount, timestamp, dealTime, popularityTime;
    private Double star;
    private Boolean deal, popularity;
    private List<String> categorie, nom_search;
    private ArrayList<String> couleurs, tailles;

    public Produit() {
    }

    /**
     * Of its many arguments only name, image, category, description, prix, id, couleurs, tailles
     * and avis_notation are stored; the others are not read here.
     */
    public Produit(String name, String image, String category,
                   String description, String prix, String prix_promo,
                   String date, String time, String id,
                   Integer stock, Integer vente_gros, Integer alerte_stock,
                   Integer designation, Integer poids, Integer marque, Integer vendeur, Integer categorie,
                   ArrayList<String> resume, ArrayList<String> image_list, ArrayList<String> couleurs,
                   ArrayList<String> couleur_images, ArrayList<String> couleur_stock_corresponds,
                   ArrayList<String> tailles, Double avis_notation) {
        this.nom = name;
        this.thumb = image;
        this.description = description;
        // prix arrives as text and is parsed with Long.valueOf: "1500" gives 1500L, null stays
        // null, and text such as "15.00" throws NumberFormatException.
        this.prix = prix == null ? null : Long.valueOf(prix);
        this.id = id;
        // The caller's lists are kept by reference, so later changes to them show up in this
        // product and the other way round.
        this.couleurs = couleurs;
        this.tailles = tailles;
        this.star = avis_notation;
        // A single category becomes a one-element list; a null category leaves categorie null
        // rather than an empty list.
        if (category != null) {
            this.categorie = new ArrayList<>();
            this.categorie.add(category);
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNom() { return nom; }
    public void setNom(String nom) { this.nom = nom; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTypes() { return types; }
    public void setTypes(String types) { this.types = types; }
    public Long getPrix() { return prix; }
    public void setPrix(Long prix) { this.prix = prix; }
    public Long getOldPrix() { return oldPrix; }
    public void setOldPrix(Long oldPrix) { this.oldPrix = oldPrix; }
    public Long getPromoCount() { return promoCount; }
    public void setPromoCount(Long promoCount) { this.promoCount = promoCount; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public Long getDealTime() { return dealTime; }
    public void setDealTime(Long dealTime) { this.dealTime = dealTime; }
    public Long getPopularityTime() { return popularityTime; }
    public void setPopularityTime(Long popularityTime) { this.popularityTime = popularityTime; }
    public Double getStar() { return star; }
    public void setStar(Double star) { this.star = star; }
    public Boolean getDeal() { return deal; }
    public void setDeal(Boolean deal) { this.deal = deal; }
    public Boolean getPopularity() { return popularity; }
    public void setPopularity(Boolean popularity) { this.popularity = popularity; }
    public List<String> getCategorie() { return categorie; }
    public void setCategorie(List<String> categorie) { this.categorie = categorie; }
    public List<String> getNom_search() { return nom_search; }
    public void setNom_search(List<String> nom_search) { this.nom_search = nom_search; }
    public ArrayList<String> getCouleurs() { return couleurs; }
    public void setCouleurs(ArrayList<String> couleurs) { this.couleurs = couleurs; }
    public ArrayList<String> getTailles() { return tailles; }
    public void setTailles(ArrayList<String> tailles) { this.tailles = tailles; }
}
