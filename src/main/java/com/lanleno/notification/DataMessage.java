package com.lanleno.notification;

import java.util.Map;

/**
 * Le corps envoyé à FCM : le token du destinataire ("to") et les données du message ("data").
 */
public class DataMessage {

    private String to;
    private Map<String, String> data;

    public DataMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = data;
    }
}
