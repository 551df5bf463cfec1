/*
 * Lets the user pick recipient groups and whether to send to members, parents or both, then hands
 * that choice back to the launching screen. onCreate wires the two checkbox rows and the select
 * button; the first onStart restores the selected set and both checkboxes from the launch extras,
 * then fills the list with groups chosen by group type and game type. The list adapter reports
 * selection changes through onRecipientChanged, which replaces the shared set and re-evaluates the
 * select button, as checkbox toggles also do. Pressing select returns the set, the send-to type
 * and both flags with RESULT_OK; any other click finishes without a result.
 */
package com.s2s.fm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.messages.GameType;
import com.s2s.fm.entity.messages.GroupType;
import com.s2s.fm.entity.messages.MatchGroup;
import com.s2s.fm.entity.messages.RecipPair;
import com.s2s.fm.entity.messages.SendToType;
import com.s2s.fm.entity.messages.SessionGroup;
import com.s2s.fm.entity.messages.TeamGroup;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecipientsChooserActivity extends BaseFragmentActivity implements RecipientChangeListener, View.OnClickListener {

    private static final String TAG = "RecipientsChooserActivity";
    private GameType gameType;
    private GroupType groupType;
    private Button btSelect;
    private ViewHolder vhMember; //Team member(s)
    private ViewHolder vhParent; //Team parent(s)
    /**
     * Shared with whichever RecipientsAdapter is built in loadData and replaced by the adapter's
     * set on each change; the select button needs it to be non-empty.
     */
    private HashSet<RecipPair> checked = new HashSet<>();
    /**
     * Guards the one-time load in onStart; it is only ever set to true, never cleared.
     */
    private boolean stateLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipients_chooser);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Builds the state from the launch extras on the first start only, so later starts keep
        // the user's current selection.
        if (stateLoaded) {
            super.onStart();
            return;
        }
        stateLoaded = true;
        Bundle bundle = getIntent().getExtras();
        // A missing "extra_checked" key yields null, which is swapped for an empty set so later
        // size checks and the adapter always get a set.
        checked = (HashSet<RecipPair>) bundle.getSerializable("extra_checked");
        if (checked == null)
            checked = new HashSet<>();
        // Setting these boxes fires the checked-change listeners, which call observeSelectButton;
        // checked must already be non-null here, which the lines above ensure.
        vhMember.getCheckBox().setChecked(bundle.getBoolean("extra_checked_members"));
        vhParent.getCheckBox().setChecked(bundle.getBoolean("extra_checked_parents"));

        // Must run after checked is restored, because each load method passes the current set into
        // the new adapter.
        loadData();
        // Called explicitly because the checkbox listeners above only fire when a box actually
        // changes state.
        observeSelectButton();
        super.onStart();
    }

    private void initViews() {
        vhMember = new ViewHolder(findViewById(R.id.members));
        vhParent = new ViewHolder(findViewById(R.id.parents));
        vhMember.getTextView().setText(R.string.members);
        vhParent.getTextView().setText(R.string.parents);

        this.btSelect = (Button) findViewById(R.id.select);
        btSelect.setOnClickListener(this);
    }

    private void loadData() {
        groupType = (GroupType) getIntent().getSerializableExtra("extra_group_type");
        gameType = (GameType) getIntent().getSerializableExtra("extra_game_type");
        // A group type other than these three, or a missing extra, leaves the list without an
        // adapter.
        if (groupType == GroupType.TEAM){
            loadTeamGroups();
        } else if (groupType == GroupType.SESSION) {
            loadSessionGroups();
        } else if (groupType == GroupType.MATCH) {
            loadMatchGroups();
        }
    }

    /**
     * Because && binds tighter than ||, this disables the button when no group is selected or when
     * neither box is checked (getSendToType then returns null). Example: members checked and zero
     * groups selected leaves it disabled; one group plus parents checked enables it.
     */
    private void observeSelectButton() {
        if (checked.size() == 0 || getSendToType() != SendToType.ALL &&
                getSendToType() != SendToType.MEMBERS &&
                getSendToType() != SendToType.PARENTS) {

            btSelect.setEnabled(false);
            return;
        }
        btSelect.setEnabled(true);
    }

    /**
     * Team groups are a fixed list of three entries with no game-type variants.
     */
    private void loadTeamGroups() {
        List<RecipPair> recipPairList = new ArrayList<RecipPair>();
        recipPairList.add(new RecipPair(TeamGroup.TEAM_MEMBERS.getId(), TeamGroup.TEAM_MEMBERS.toString(this)));
        recipPairList.add(new RecipPair(TeamGroup.TEAM_COACHES.getId(), TeamGroup.TEAM_COACHES.toString(this)));
        recipPairList.add(new RecipPair(TeamGroup.TEAM_PLAYERS.getId(), TeamGroup.TEAM_PLAYERS.toString(this)));

        LinearAdapterView listView = (LinearAdapterView) findViewById(R.id.receipeList);
        // The adapter gets this activity as its change listener and the shared checked set, so
        // rows that are already selected appear checked.
        RecipientsAdapter adapter = new RecipientsAdapter(
                RecipientsChooserActivity.this, R.layout.recipients_chooser_item, recipPairList, this, checked);//put the array list into adapter
        listView.setAdapter(adapter); //Attach adapter to the list.
        adapter.notifyDataSetChanged();
    }

    private void loadMatchGroups() {
        List<RecipPair> recipPairList = new ArrayList<RecipPair>();
        recipPairList.add(new RecipPair(MatchGroup.MATCH_MEMBERS.getId(), MatchGroup.MATCH_MEMBERS.toString(this)));
        recipPairList.add(new RecipPair(MatchGroup.MATCH_COACHES.getId(), MatchGroup.MATCH_COACHES.toString(this)));
        recipPairList.add(new RecipPair(MatchGroup.MATCH_PLAYERS.getId(), MatchGroup.MATCH_PLAYERS.toString(this)));
        // FUTURE adds three answer-status groups for six entries; any other game type, including
        // null, adds two participation groups for five.
        if (gameType == GameType.FUTURE){
            recipPairList.add(new RecipPair(MatchGroup.MATCH_WHO_PARTICIPATED_YES.getId(), MatchGroup.MATCH_WHO_PARTICIPATED_YES.toString(this)));
            recipPairList.add(new RecipPair(MatchGroup.MATCH_SHALL_NOT_PART.getId(), MatchGroup.MATCH_SHALL_NOT_PART.toString(this)));
            recipPairList.add(new RecipPair(MatchGroup.MATCH_HAVE_NOT_ANSWERED.getId(), MatchGroup.MATCH_HAVE_NOT_ANSWERED.toString(this)));
        } else {
            recipPairList.add(new RecipPair(MatchGroup.MATCH_PARTICIPATED.getId(), MatchGroup.MATCH_PARTICIPATED.toString(this)));
            recipPairList.add(new RecipPair(MatchGroup.MATCH_DID_NOT_PARTICIPATED.getId(), MatchGroup.MATCH_DID_NOT_PARTICIPATED.toString(this)));
        }

        LinearAdapterView listView = (LinearAdapterView) findViewById(R.id.receipeList);
        RecipientsAdapter adapter = new RecipientsAdapter(
                RecipientsChooserActivity.this, R.layout.recipients_chooser_item, recipPairList, this, checked);//put the array list into adapter
        listView.setAdapter(adapter); //Attach adapter to the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same shape as loadMatchGroups, using session groups: six entries for FUTURE, five otherwise.
     */
    private void loadSessionGroups() {
        List<RecipPair> recipPairList = new ArrayList<RecipPair>();
        recipPairList.add(new RecipPair(SessionGroup.SESSION_MEMBERS.getId(), SessionGroup.SESSION_MEMBERS.toString(this)));
        recipPairList.add(new RecipPair(SessionGroup.SESSION_COACHES.getId(), SessionGroup.SESSION_COACHES.toString(this)));
        recipPairList.add(new RecipPair(SessionGroup.SESSION_PLAYERS.getId(), SessionGroup.SESSION_PLAYERS.toString(this)));
        if (gameType == GameType.FUTURE){
            recipPairList.add(new RecipPair(SessionGroup.SESSION_SHALL_PART.getId(), SessionGroup.SESSION_SHALL_PART.toString(this)));
            recipPairList.add(new RecipPair(SessionGroup.SESSION_SHALL_NOT_PART.getId(), SessionGroup.SESSION_SHALL_NOT_PART.toString(this)));
            recipPairList.add(new RecipPair(SessionGroup.SESSION_HAVE_NOT_ANSWERED.getId(), SessionGroup.SESSION_HAVE_NOT_ANSWERED.toString(this)));
        } else {
            recipPairList.add(new RecipPair(SessionGroup.SESSION_PARTICIPATED.getId(), SessionGroup.SESSION_PARTICIPATED.toString(this)));
            recipPairList.add(new RecipPair(SessionGroup.SESSION_DID_NOT_PARTICIPATED.getId(), SessionGroup.SESSION_DID_NOT_PARTICIPATED.toString(this)));

        }

        LinearAdapterView listView = (LinearAdapterView) findViewById(R.id.receipeList);
        RecipientsAdapter adapter = new RecipientsAdapter(
                RecipientsChooserActivity.this, R.layout.recipients_chooser_item, recipPairList, this, checked);//put the array list into adapter
        listView.setAdapter(adapter); //Attach adapter to the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecipientChanged(HashSet<RecipPair> checked) {
        Log.v(TAG, "checked : " + checked.size());
        this.checked = checked;
        observeSelectButton();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the select button attaches data and RESULT_OK; any other view just closes the
        // screen, leaving the default result.
        if(v.getId() == R.id.select) {
            intent.putExtra("extra_checked", checked);
            intent.putExtra("extra_send_to_type", getSendToType());
            intent.putExtra("extra_checked_members", vhMember.getCheckBox().isChecked());
            intent.putExtra("extra_checked_parents", vhParent.getCheckBox().isChecked());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Both boxes take priority and give ALL; otherwise the single checked box decides; null means
     * neither is checked.
     */
    private SendToType getSendToType() {
        if (vhMember.getCheckBox().isChecked() && vhParent.getCheckBox().isChecked()) {
            return SendToType.ALL;
        } else if(vhMember.getCheckBox().isChecked()) {
            return SendToType.MEMBERS;
        } else if (vhParent.getCheckBox().isChecked()) {
            return SendToType.PARENTS;
        }
        return null;
    }

    /**
     * Wraps one included row layout holding a label and a checkbox; tapping the label toggles the
     * box, so the whole row acts as one control.
     */
    private class ViewHolder {
        private TextView textView;
        private CheckBox checkBox;

        public ViewHolder(View v){
            this.textView = (TextView) v.findViewById(R.id.chooseText);
            this.checkBox = (CheckBox) v.findViewById(R.id.chooseBox);

            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCheckBox().setChecked(!getCheckBox().isChecked());
                    observeSelectButton();
                }
            });
            // Fires on any change, including the ones made from launch extras in onStart, so the
            // button state always follows the boxes.
            this.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    observeSelectButton();
                }
            });
        }

        public TextView getTextView() {
            return textView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

    }
}
