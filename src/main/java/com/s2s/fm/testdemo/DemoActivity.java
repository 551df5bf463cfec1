/*
 * Builds a sectioned list from the match passed in the launching intent and shows it in a
 * RecyclerView through ExampleAdapter. onCreate splits the players into an in group (TYPE_E), an
 * out group (TYPE_F) and a participation group (TYPE_D), each preceded by a TypeC header row. When
 * a row's holder calls updateUserPosition, the user is moved between the in and out lists, and the
 * whole item list is rebuilt and handed to the adapter.
 */
package com.s2s.fm.testdemo;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s2s.fm.R;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.testdemo.adapter.ExampleAdapter;
import com.s2s.fm.testdemo.data.TypeC;
import com.s2s.fm.testdemo.impl.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoActivity extends ComponentActivity implements ExampleAdapter.UpdateUserPosition, ExampleAdapter.UserClicked {
    /**
     * Current rows in display order; the TypeC headers and User clones both go in here, so User is
     * itself a ListItem.
     */
    List<ListItem> listItems = new ArrayList<>();
    ExampleAdapter exampleAdapter;
    Match match;
    /**
     * The in and out groups are fields, not locals, so they persist between calls and
     * updateUserPosition can move a user from one to the other.
     */
    private List<User> outUserList;
    private List<User> inUsersList;
    private List<User> playerlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_layout);
        // The launching intent must carry a Match under "match_obj"; if the intent has no extras,
        // getExtras() returns null and this line throws.
        match=(Match) getIntent().getExtras().get("match_obj");
        inUsersList= new ArrayList<>();outUserList= new ArrayList<>();
         playerlist= new ArrayList<>();
        inUsersList= new ArrayList<>();
         playerlist= new ArrayList<>();
        listItems.add(new TypeC(getResources().getString(R.string.playing_substitute)));
        playerlist= Arrays.asList(match.getParticipants().getPlayerUsers());
       List<User> userList= Arrays.asList(match.getParticipants().getPlayerUsers());
        outUserList= new ArrayList<>(); inUsersList= new ArrayList<>();
       for(User user: userList){
           // Only users whose present type is not N, NA or dash enter the in/out groups; e.g. a Y
           // user with member number 5 becomes an in row of TYPE_E, while an N user is left for
           // the participation section below.
           if((user.getParticipation().getPresentType() !=  Participation.PresentType.N
                   && user.getParticipation().getPresentType() != Participation.PresentType.NA
                   && user.getParticipation().getPresentType() != Participation.PresentType.dash)){
               // Member numbers 16 and 17 go to the out group; every other qualifying member goes
               // to the in group.
               if(user.getMemberNo()==16 || user.getMemberNo()==17){
                   // The row type is set on the object clone() returns, not on the user read from
                   // the match.
                   User obj=user.clone();
                   obj.setListItemType(ListItem.TYPE_F);
                   outUserList.add(obj);
               }
               else {
                   User obj=user.clone();
                   obj.setListItemType(ListItem.TYPE_E);
                   inUsersList.add(obj);
               }

           }
       }
      // Section order: header, in group, header, out group, participation header, then the
      // remaining players.
      listItems.addAll(inUsersList);
        listItems.add(new TypeC(getResources().getString(R.string.playing_substitute)));
        listItems.addAll(outUserList);
        listItems.add(new TypeC(getResources().getString(R.string.participation)));
        for(User user: playerlist){
            // Users present as Y are left out of this section, so an N user shows up here as a
            // TYPE_D row.
            if(user.getParticipation().getPresentType()== Participation.PresentType.Y)
                continue;
            User ob=user.clone();
            ob.setListItemType(ListItem.TYPE_D);
            listItems.add(ob);
        }
        // The activity passes itself as both listeners; the adapter forwards them to the TYPE_E
        // and TYPE_F holders.
        exampleAdapter=new  ExampleAdapter(this, listItems,this::userClicked,this::updateUserPosition);
        RecyclerView rcv = (RecyclerView) findViewById(R.id.demo_rcv);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(exampleAdapter);
    }

    @Override
    public void updateUserPosition(int oldPosition, int newPosition, List<User> ulist, boolean isPlaying, User updateUser, int changetype) {
        // A fresh list is built, so the adapter keeps drawing the old one until setLitIem swaps
        // this one in at the end.
        listItems = new ArrayList<>();
        // isPlaying false moves the user whose id matches updateUser from the in group to the end
        // of the out group as TYPE_F; true does the reverse as TYPE_E.
        if(isPlaying == false){
            for(int i=0;i<inUsersList.size();i++) {
                if (inUsersList.get(i).getId() == updateUser.getId()) {
                    // The moved row is a clone of updateUser, not of the entry being removed.
                    User obj = updateUser.clone();
                    obj.setListItemType(ListItem.TYPE_F);
                    outUserList.add(obj);
                    inUsersList.remove(i);
                }
            }
        }
        else {
            for(int i=0;i<outUserList.size();i++) {
                if (outUserList.get(i).getId() == updateUser.getId()) {
                    User obj = updateUser.clone();
                    obj.setListItemType(ListItem.TYPE_E);
                    inUsersList.add(obj);
                    outUserList.remove(i);
                }
            }


        }
        // Rebuilds every section in the same order as onCreate, re-reading the participation
        // players from the match.
        listItems.add(new TypeC(getResources().getString(R.string.playing_substitute)));
        listItems.addAll(inUsersList);
        listItems.add(new TypeC(getResources().getString(R.string.playing_substitute)));
        listItems.addAll(outUserList);
        listItems.add(new TypeC(getResources().getString(R.string.participation)));
        playerlist= Arrays.asList(match.getParticipants().getPlayerUsers());
        for(User user: playerlist){
            if(user.getParticipation().getPresentType()== Participation.PresentType.Y)
                continue;
            User ob=user.clone();
            ob.setListItemType(ListItem.TYPE_D);
            listItems.add(ob);
        }
        // Swapping the list redraws all rows.
        exampleAdapter.setLitIem(listItems);

    }

    @Override
    public void userClicked(int oldPosition, int newPosition, List<User> ulist, User updateUser) {

    }
}
