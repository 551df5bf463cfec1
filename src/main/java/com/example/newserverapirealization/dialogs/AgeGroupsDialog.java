/*
 * Shows a title-less dialog with one radio button per age group, preceded by an "all" option, and
 * reports the chosen button's index. The group labels and the preselected index come from the
 * fragment arguments. The view holder is rebuilt in onCreateView and cleared in onDestroyView. The
 * OK button passes the index as a string to the listener set through setAgeGroupsDialogListener,
 * then dismisses the dialog.
 */
package com.example.newserverapirealization.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.newserverapirealization.R;

import java.util.ArrayList;

public class AgeGroupsDialog extends DialogFragment
{
    /**
     * Argument key for a Serializable ArrayList of group labels, which onCreateView requires.
     */
    public final static String AGE_GROUPS_EXTRAS = "Age groups extras";

    /**
     * Argument key for the child index to check first, counting the "all" button as 0; it defaults
     * to 0.
     */
    public final static String SELECTED_GROUP_EXTRAS = "Selected group extras";



    public interface AgeGroupsDialogListener {
        void resultReturned(String result);
    }
    /**
     * When this is null, OK only dismisses and reports nothing.
     */
    private AgeGroupsDialogListener mAgeGroupsDialogListener;

    private static class ViewHolder
    {
        public RadioGroup mRadioGroupGroups;
        public TextView mTextViewOkButton;
    }
    private ViewHolder mViewHolder;
    private ArrayList<String> ageGroups;





    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart, once the dialog window exists, to make the dialog full width and as
        // tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        ageGroups = (ArrayList<String>) args.getSerializable(AGE_GROUPS_EXTRAS);
        if(mViewHolder == null)
            mViewHolder = new ViewHolder();

        // Must run before the dialog receives its content view, which is why it sits in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View fragmentView = inflater.inflate(R.layout.age_groups_dialog, null);

        mViewHolder.mRadioGroupGroups = (RadioGroup) fragmentView.findViewById(R.id.age_groups_dialog_radiogroup_groups);
        mViewHolder.mTextViewOkButton = (TextView) fragmentView.findViewById(R.id.age_groups_dialog_ok_button);

        // The "all" option always takes index 0, which shifts each group up by one.
        addRadioButton(getContext().getResources().getString(R.string.all), 0);

        for(int i = 0; i < ageGroups.size(); i++)
        {
            // With groups A and B the children are all=0, A=1 and B=2, and both the preselected
            // and the returned indices use this numbering.
            addRadioButton(ageGroups.get(i), i + 1);
        }

        ((RadioButton)mViewHolder.mRadioGroupGroups.getChildAt(args.getInt(SELECTED_GROUP_EXTRAS, 0))).setChecked(true);

        mViewHolder.mTextViewOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(mAgeGroupsDialogListener != null)
                {
                    // The checked id is a view id, not a position, so it is mapped back to its
                    // child index; choosing B in the example above returns "2".
                    int checkedId = mViewHolder.mRadioGroupGroups.getCheckedRadioButtonId();
                    View radioButton = mViewHolder.mRadioGroupGroups.findViewById(checkedId);
                    int radioId = mViewHolder.mRadioGroupGroups.indexOfChild(radioButton);
                    mAgeGroupsDialogListener.resultReturned(String.valueOf(radioId));
                }

                dismiss();
            }

        });

        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Drops references to the destroyed views, and onCreateView creates a fresh holder next
        // time.
        mViewHolder = null;
    }

    public void setAgeGroupsDialogListener(AgeGroupsDialogListener ageGroupsDialogListener)
    {
        mAgeGroupsDialogListener = ageGroupsDialogListener;
    }

    private void addRadioButton(String text, int index)
    {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setText(text);
        radioButton.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserting at an explicit index keeps the button order equal to the numbering used for
        // selection.
        mViewHolder.mRadioGroupGroups.addView(radioButton, index, layoutParams);
    }
}
