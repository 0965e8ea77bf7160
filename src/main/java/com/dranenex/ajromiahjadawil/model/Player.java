/*
 * Holds two strings shown on a child row.
 */
package com.dranenex.ajromiahjadawil.model;

public class Player {

    public String playerNumber;
    public String playerName;

}
