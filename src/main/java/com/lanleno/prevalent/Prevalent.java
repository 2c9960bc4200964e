/*
 * Static state shared across screens: the signed-in person and a list of Panier items.
 */
package com.lanleno.prevalent;

import com.lanleno.model.Panier;
import com.lanleno.model.Personnel;

import java.util.List;

public class Prevalent {
    public static Personnel onlineUsers;
    public static List<Panier> mPanier;
}
