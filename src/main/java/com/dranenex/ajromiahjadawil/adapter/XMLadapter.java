/*
 * Builds a list of Team objects, each with its Player children, from an XmlPullParser's event
 * stream. Start tags create new objects, TEXT events store the latest text, and end tags copy that
 * text into fields or attach finished objects to their parent. The list and the objects being
 * built live in static fields shared across calls. Parse errors are printed and whatever was built
 * so far is returned.
 */
package com.dranenex.ajromiahjadawil.adapter;

import com.dranenex.ajromiahjadawil.model.Player;
import com.dranenex.ajromiahjadawil.model.Team;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XMLadapter {

    private static ArrayList<Team> teams = new ArrayList<>();
    private static Team team;

    private static ArrayList<Player> players = new ArrayList<>();
    private static Player player;

    public static ArrayList<Team> parseXmlFile(XmlPullParser pullParser){
        // Each call returns this same static list, so clearing it also empties any list returned
        // earlier.
        teams.clear();

        // Example: a Chapter holding Name "A" and pageNumber "3" yields playerName "A" and
        // playerNumber "3", then the Player is appended when Chapter ends.
        String text = null;
        try {
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                // This is null on TEXT events, but it is only compared in the tag cases.
                String tagName = pullParser.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:

                        if (tagName.equalsIgnoreCase("Chapter")) {
                            player= new Player();

                        } else if (tagName.equalsIgnoreCase("ClassName")) {
                            team = new Team();

                        } else if (tagName.equalsIgnoreCase("Class")) {
                            // A new list for each Class, so teams do not share one player list.
                            players = new ArrayList<>();
                        }

                        break;


                    case XmlPullParser.TEXT:
                        text = pullParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("ClassName")) {
                            team.Name = text;

                        } else if (tagName.equalsIgnoreCase("Name")) {
                            player.playerName = text;

                        } else if (tagName.equalsIgnoreCase("pageNumber")) {
                            player.playerNumber = text;

                        } else if (tagName.equalsIgnoreCase("Chapter")) {
                            players.add(player);

                        } else if (tagName.equalsIgnoreCase("Class")) {
                            // Pairs the current players list with the Team made by the most recent
                            // ClassName start tag.
                            team.players = players;
                            teams.add(team);
                        }

                        break;

                    default:
                        break;

                }

                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return teams;
    }

}
