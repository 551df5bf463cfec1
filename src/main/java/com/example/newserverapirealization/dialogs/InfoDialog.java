/*
 * Displays a description string from the fragment arguments as formatted text in a title-less
 * dialog whose OK button dismisses it. Before display, getHTMLText turns bracketed tags into HTML
 * tags and line breaks into <br/>, and the result goes through Html.fromHtml. The window is
 * widened to full width in onStart, and the view holder is cleared in onDestroyView.
 */
package com.example.newserverapirealization.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.newserverapirealization.R;

public class InfoDialog extends DialogFragment
{
    public final static String DESCRIPTION_EXTRAS = "Description extras";

    private static class ViewHolder
    {
        public TextView mTextViewDescription;
        public TextView mTextViewOkButton;
    }

    private ViewHolder mViewHolder;
    private String mDescription;

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // Read on every onCreateView, so the arguments bundle must be set before the dialog is
        // shown.
        mDescription = args.getString(DESCRIPTION_EXTRAS);

        if(mViewHolder == null)
            mViewHolder = new ViewHolder();



        // Has to come before the dialog gets its content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View fragmentView = inflater.inflate(R.layout.intodyction_dialog, null);

        mViewHolder.mTextViewDescription = (TextView) fragmentView.findViewById(R.id.introdyction_dialog_textView_discription);
        mViewHolder.mTextViewOkButton = (TextView) fragmentView.findViewById(R.id.introdyction_dialog_textView_ok_button);

        // Android N and later use the overload that takes flags; older versions use the
        // single-argument form, hence the deprecation suppression.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mViewHolder.mTextViewDescription.setText(Html.fromHtml(getHTMLText(mDescription), Html.FROM_HTML_MODE_LEGACY));
        else
            mViewHolder.mTextViewDescription.setText(Html.fromHtml(getHTMLText(mDescription)));

        mViewHolder.mTextViewOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        mViewHolder = null;
    }

    // Converts [tag] markup and line breaks into HTML
    private String getHTMLText(String text)
    {
        // Carriage returns are dropped before newlines are converted, so "[b]Hi[/b]\r\nthere"
        // becomes "<b>Hi</b><br/>there" with one break and no stray carriage return.
        if(text != null)
            return text.replaceAll("\\[", "<").replaceAll("\\]", ">").replaceAll("\r", "").replaceAll("\n", "<br/>");

        // Null passes through unchanged.
        return text;
    }
}
