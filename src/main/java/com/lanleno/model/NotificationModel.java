package com.lanleno.model;

/**
 * A notification as stored in {pays}/Notification/{uid}/{id}; date is written by
 * Ixreto.date.getCurrentDate() and heure holds the time of day.
 */
public class NotificationModel {

    private String id, message, date, heure;

    public NotificationModel() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getHeure() { return heure; }
    public void setHeure(String heure) { this.heure = heure; }
}
