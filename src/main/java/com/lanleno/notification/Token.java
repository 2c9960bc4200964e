package com.lanleno.notification;

/**
 * The FCM registration token of a device, stored in {pays}/Token/Users/{phone}.
 */
public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
