/*
 * Presents a list of Team objects as the groups of an expandable list, with each team's players as
 * that group's children. Group rows are inflated from R.layout.team and child rows from
 * R.layout.player, and a recycled convertView is reused when one is passed in. Group and child ids
 * are plain positions. The team list is kept by reference, not copied.
 */
package com.dranenex.ajromiahjadawil.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dranenex.ajromiahjadawil.R;
import com.dranenex.ajromiahjadawil.model.Player;
import com.dranenex.ajromiahjadawil.model.Team;

import java.util.ArrayList;

public class ExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Same list object the caller passed in, so every count and lookup below reads its current
     * contents.
     */
    private ArrayList<Team> teams;
    private LayoutInflater inflater;

    public ExpandAdapter(Context context, ArrayList<Team> teams) {

        this.teams = teams;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {

        return teams.size();
    }

    @Override
    public int getChildrenCount (int parentPos)
    {
        // Assumes each team's players list is non-null; the no-argument Team starts with an empty
        // list.
        return teams.get(parentPos).players.size();
    }

    @Override
    public Object getGroup (int parentPos)
    {
        return teams.get(parentPos);
    }

    @Override
    public Object getChild(int parentPos, int childPos)
    {
        return teams.get(parentPos).players.get(childPos);
    }

    @Override
    public long getGroupId (int parentPos)
    {
        // Ids are positions, so they change if teams are reordered or removed.
        return parentPos;
    }
    @Override
    public long getChildId(int parentPos, int childPos)
    {
        // Child ids repeat across groups, e.g. the first player of every team gets id 0;
        // hasStableIds returning false matches this.
        return childPos;
    }

    @Override
    public boolean hasStableIds(){
        return false;
    }

    @Override
    public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {

        Team team = (Team)getGroup(parentPos);
        // Only inflate when there is no recycled row; otherwise the old view is refilled below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team, parent, false);
        }
        TextView parentTextView = convertView.findViewById(R.id.team);
        // Applied on every bind because a recycled row is reused as is.
        parentTextView.setTypeface(null, Typeface.BOLD);
        parentTextView.setText(team.Name);

        return convertView;
    }

    @Override
    public View getChildView(int parentPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent){

        if(convertView == null){
            convertView = inflater.inflate(R.layout.player, parent, false);
        }

        Player player = (Player)getChild(parentPos, childPos);
        TextView playerNumber = convertView.findViewById(R.id.playerNumber);
        TextView playerName = convertView.findViewById(R.id.playerName);
        // playerNumber is a String, so this is the CharSequence overload; an int here would be
        // treated as a resource id.
        playerNumber.setText(player.playerNumber);
        playerName.setText(player.playerName);

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int parentPos,int childPos)
    {
        // Returning true lets child rows take clicks.
        return true;
    }

}
