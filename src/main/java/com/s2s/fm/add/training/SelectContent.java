/*
 * Lets the user choose a skill and one of its sub-skills, and enter a duration and a comment, then
 * returns the choice to the screen that opened it. The skill list arrives as an intent extra. When
 * a skill name is also passed, the screen opens in edit mode with the given values. Otherwise it
 * preselects the last skill and that skill's last sub-skill. Two picker dialogs update the shared
 * selection fields, and the skill picker also replaces the sub-skill list. Save packs those fields
 * into the result intent and finishes.
 */
package com.s2s.fm.add.training;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.adapter.SkillSelectionAdapter;
import com.s2s.fm.adapter.SubSkillAdapter;
import com.s2s.fm.entity.addtraining.AddSkill;
import com.s2s.fm.entity.addtraining.AddSubNodes;
import com.s2s.fm.entity.addtraining.PracticeEntity;
import com.s2s.fm.listner.GenericListnner;
import com.s2s.fm.listner.SkillSelectionListner;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.util.DialogUtil;

public class SelectContent extends BaseActivity implements View.OnClickListener {

    private TextView mMainField01 ;
    private TextView mMainField02 ;
    private EditText mDuration ;
    private EditText mComment ;
    private Button vUserSave ;

    /**
     * Every skill passed in by the caller. This is the source for the skill picker and for looking
     * up sub-skills by skill id.
     */
    private AddSkill[] mAddSkillObj ;
    /**
     * Sub-skills of the skill selected right now. It is replaced whenever the skill changes, so
     * the sub-skill picker and its click handler always index the list that matches the skill.
     */
    private AddSubNodes[] mAddSubNodesObj ;

    private String sub_skill_name ;
    private String skill_name ;
    private String mDurationValue ;
    private String mCommentValues ;

    private PracticeEntity mEntity ;
    /**
     * Taken from the POSITION extra (default 0) and returned unchanged on save, so the caller can
     * tell which of its rows the result belongs to.
     */
    private int selected_entity_pos ;

    private int sub_skill_id  ;
    private int skill_id  ;

    SkillSelectionAdapter mSkillAdapter ;
    SubSkillAdapter mSubSkillAdapter ;

    public static String ADD_SKILL_VALUES = "add_skill" ;

    public static final String SKILL_NAME = "skill_name" ;
    public static final String SKILL_ID = "skill_id" ;
    public static final String SUB_SKILL_NAME = "sub_skill_name" ;
    public static final String SUB_SKILL_ID = "sub_skill_id" ;
    public static final String POSITION = "pos" ;
    public static final String ENTITY = "entity" ;
    public static final String DURATION = "duration" ;
    public static final String COMMENT = "comment" ;

    public static final int REQUEST_CODE = 105 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_select_content_layout);

        // The caller must pass a non-null array with at least one skill, because the next line
        // indexes element 0.
        mAddSkillObj = (AddSkill[]) getIntent().getSerializableExtra(ADD_SKILL_VALUES) ;
        // This is only a starting value; setValues replaces it with the sub-skills of the matched
        // skill or of the last skill.
        mAddSubNodesObj = mAddSkillObj[0].getmSubNodes() ;

        // The entity extra is optional; it is kept only so that save can hand it back.
        if(getIntent().getSerializableExtra ("entity") != null ) {

            mEntity = (PracticeEntity) getIntent().getSerializableExtra("entity");
        }

        sub_skill_name = getIntent().getStringExtra(SUB_SKILL_NAME) ;
        // Missing id extras become 0.
        sub_skill_id = getIntent().getIntExtra(SUB_SKILL_ID, 0) ;
        skill_id = getIntent().getIntExtra(SKILL_ID, 0) ;
        selected_entity_pos = getIntent().getIntExtra(POSITION, 0) ;
        skill_name = getIntent().getStringExtra(SKILL_NAME) ;


        mDurationValue = getIntent().getStringExtra(DURATION) ;
        mCommentValues = getIntent().getStringExtra(COMMENT) ;

        mMainField01 = (TextView) findViewById(R.id.main_field_01) ;
        mMainField02 = (TextView) findViewById(R.id.main_field_02) ;
        mDuration = (EditText) findViewById(R.id.duration) ;
        mComment = (EditText) findViewById(R.id.comment_add_content) ;
        ImageView vBtnMenu = (ImageView) findViewById(R.id.btn_menu) ;
        vBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Right Menu
                DialogUtil.showActionDialog(SelectContent.this, null);
            }
        });
        
        // This runs after every view is looked up, because it writes into the fields and edit
        // texts.
        setValues() ;
        
        mMainField01.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, with the first row marked as selected and an empty
                // subtitle.
                showMainSkillDataDialog(getString(R.string.select),mAddSkillObj, 0, "", mMainField01);
                
            }
        });
        
        mMainField02.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSubSkillDataDialog(getString(R.string.select),mAddSubNodesObj, 0, "", mMainField02);

            }
        });

        vUserSave = (Button)findViewById(R.id.user_save) ;
        vUserSave.setOnClickListener(this);

    }
    
    /**
     * Fills the form. A non-null skill name means the caller is editing an existing entry;
     * otherwise defaults are chosen.
     */
    private void setValues() {

        if(skill_name != null ) {

            // The loop does not break, so if two skills share the id, the last one wins. If none
            // match, the sub-skills of the first skill from onCreate stay in place.
            for (AddSkill skill : mAddSkillObj) {
                if (skill.getId() == skill_id) {
                    mAddSubNodesObj = skill.getmSubNodes();
                }
            }

            mMainField01.setText(skill_name);
            mMainField02.setText(sub_skill_name);
            mDuration.setText("" + mDurationValue);

            // The comment box is filled only when a comment was passed, so a new entry keeps its
            // empty hint.
            if(mCommentValues != null ) {
                mComment.setText("" + mCommentValues);
            }

        } else {

            // Defaults to the last skill and its last sub-skill. For skills [A, B] where B has
            // sub-skills [x, y], the fields show B and y.
            mAddSubNodesObj = mAddSkillObj[mAddSkillObj.length-1].getmSubNodes();
            sub_skill_name = mAddSubNodesObj[mAddSubNodesObj.length-1].getName();
            sub_skill_name = mAddSubNodesObj[mAddSubNodesObj.length-1].getName();
            sub_skill_id = mAddSubNodesObj[mAddSubNodesObj.length-1].getId();
            skill_id = mAddSkillObj[mAddSkillObj.length-1].getId();
            skill_name = mAddSkillObj[mAddSkillObj.length-1].getName();

            mMainField01.setText(skill_name);
            mMainField02.setText(sub_skill_name);
            // New entries start with a duration of 60.
            mDuration.setText("60");
        }
        
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_save:
                // Save does nothing while the duration box is empty; the screen stays open, with
                // no message.
                if (mDuration.getText().toString().length() > 0) {
                    Intent intentout = new Intent();
                    intentout.putExtra(SKILL_NAME, skill_name);
                    intentout.putExtra(SKILL_ID, skill_id);
                    intentout.putExtra(SUB_SKILL_NAME, sub_skill_name);
                    intentout.putExtra(SUB_SKILL_ID, sub_skill_id);
                    intentout.putExtra(POSITION, selected_entity_pos);
                    // Comment and duration are read from the edit boxes at save time. Duration
                    // goes back as text, not as a number.
                    intentout.putExtra(COMMENT, mComment.getText().toString());
                    intentout.putExtra(DURATION, mDuration.getText().toString());

                    // The entity is returned only if one was received.
                    if (mEntity != null) {
                        intentout.putExtra(ENTITY, mEntity);
                    }
                    setResult(RESULT_OK, intentout);
                    finish();
                }

                break;

            default:
                break;
        }

    }

    /**
     * Shows the skills in a full-screen translucent dialog. Choosing a row updates the selected
     * skill and closes the dialog. The listener's argument is ignored; the row is read from
     * mSkillAdapter's selected position.
     */
    protected void showMainSkillDataDialog(String title, final AddSkill[] data, int selected,String mSubTitle, final TextView mTv) {


        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.log_book_data);

        LinearAdapterView listview = (LinearAdapterView) dialog.findViewById(R.id.log_book_data);

        SkillSelectionListner myOnClickListener = new SkillSelectionListner() {
            @Override
            public void OnClickedListner(final AddSubNodes[] addSubNodes) {

                // This compares against the old skill_id before the next lines overwrite it. If
                // the user picks a different skill, the sub-skill resets to that skill's last
                // node; if the user picks the same skill again, the current sub-skill is kept.
                if (mAddSkillObj[mSkillAdapter.getSelectedElementPosition()].getId() != skill_id) {
                    AddSubNodes[] nodes = mAddSkillObj[mSkillAdapter.getSelectedElementPosition()].getmSubNodes() ;
                    sub_skill_name = nodes[nodes.length-1].getName();
                    sub_skill_id = nodes[nodes.length-1].getId();
                    mMainField02.setText(sub_skill_name);
                }
                skill_id = mAddSkillObj[mSkillAdapter.getSelectedElementPosition()].getId() ;
                skill_name = mAddSkillObj[mSkillAdapter.getSelectedElementPosition()].getName() ;
                // Switches the sub-skill source so the next sub-skill picker lists this skill's
                // nodes.
                mAddSubNodesObj = mAddSkillObj[mSkillAdapter.getSelectedElementPosition()].getmSubNodes() ;
                mTv.setText(skill_name);
                dialog.dismiss();
            }
        };

        // The adapter is stored in the field before the dialog is shown, because the click
        // listener above reads its selected position.
        listview.setAdapter(mSkillAdapter = new SkillSelectionAdapter(this, data, myOnClickListener,selected));

        mSkillAdapter.notifyDataSetChanged();

        TextView titleTextView = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView titletextDatatextView = (TextView) dialog.findViewById(R.id.log_book_data_title);
        TextView myDataTextTextView = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.log_book_back);
        
        // Back closes the dialog and leaves the selection as it was.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        titleTextView.setText(title);
        myDataTextTextView.setText(mSubTitle);
        titletextDatatextView.setText(title);

        dialog.show();
    }
    
    
    /**
     * Same dialog layout as the skill picker, but it lists sub-skills. Choosing a row updates the
     * sub-skill name and id.
     */
    protected void showSubSkillDataDialog(String title, final AddSubNodes[] data, int selected,String mSubTitle, final TextView mTv) {


        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.log_book_data);

        LinearAdapterView listview = (LinearAdapterView) dialog.findViewById(R.id.log_book_data);

        GenericListnner myOnClickListener = new GenericListnner() {
            @Override
            public void OnClickedListner() {

                // This indexes the field mAddSubNodesObj, not the data parameter. The only caller
                // passes that field, so both refer to the same array.
                sub_skill_name = mAddSubNodesObj[mSubSkillAdapter.getSelectedElementPosition()].getName();
                mTv.setText(sub_skill_name);

                sub_skill_id = mAddSubNodesObj[mSubSkillAdapter.getSelectedElementPosition()].getId() ;

                dialog.dismiss();
            }
        };

        listview.setAdapter(mSubSkillAdapter = new SubSkillAdapter(this, data, myOnClickListener,selected));

        mSubSkillAdapter.notifyDataSetChanged();

        TextView titleTextView = (TextView) dialog.findViewById(R.id.log_book_title);
        TextView titletextDatatextView = (TextView) dialog.findViewById(R.id.log_book_data_title);
        TextView myDataTextTextView = (TextView) dialog.findViewById(R.id.log_book_data_sub_title);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.log_book_back);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        titleTextView.setText(title);
        myDataTextTextView.setText(mSubTitle);
        titletextDatatextView.setText(title);

        dialog.show();
    }

}
