/*
 * Holds a group's display name and its list of players.
 */
package com.dranenex.ajromiahjadawil.model;

import java.util.ArrayList;

public class Team {

    public String Name;
    /**
     * Starts empty; the two-argument constructor replaces it with the list it is given.
     */
    public ArrayList<Player> players = new ArrayList<>();

    public Team(){}

    public Team(String name, ArrayList<Player> players) {
        this.Name = name;
        this.players = players;
    }

}
