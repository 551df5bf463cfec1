/*
 * Lists uniform-number entries, each with a name label and an editable number, and copies every
 * edit back into its entry as it is typed. Each row's holder keeps the TextWatcher that is
 * currently attached to its number field. On each binding the old watcher is detached, the field
 * is filled from the new entry, and a fresh watcher bound to that entry is attached.
 */
package com.s2s.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.UniformNumberEntity;

import java.util.List;

public class UniformAdapter extends ArrayAdapter<UniformNumberEntity> {
    private final Context context;
    private final List<UniformNumberEntity> mUniformList;

    public UniformAdapter(Context context, List<UniformNumberEntity> mUniformList) {
        super(context, R.layout.inflate_profile_uniform_layout, mUniformList);
        this.context = context;
        this.mUniformList = mUniformList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Create a new view into the list.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.inflate_profile_uniform_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.mTeamName = (TextView) rowView.findViewById(R.id.propertyName);
            holder.mNumberField = (EditText) rowView.findViewById(R.id.propertyValue);
            // mUniformNumber is static, so all holders share it and it points at the field of the
            // row inflated most recently.
            holder.mUniformNumber = holder.mNumberField;
            rowView.setTag(holder);
        }
        // Set data into the view.
        final UniformNumberEntity team = mUniformList.get(position);
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.mTeamName.setText(team.getName());
        // Detaching first stops the previous entry's watcher from receiving the text that setText
        // is about to write.
        if (holder.mWatcher != null) {
            holder.mNumberField.removeTextChangedListener(holder.mWatcher);
        }
        // No watcher is attached at this point, so filling the field changes no entry.
        holder.mNumberField.setText(team.getmUniformNumber());
        holder.mWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // On every change, whether typed or pasted, the entry's number is replaced
                        // with the field's whole current text.
                        team.setmUniformNumber(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
        holder.mNumberField.addTextChangedListener(holder.mWatcher);
        return rowView;
    }

    public static class ViewHolder {
        public TextView mTeamName;
        public static EditText mUniformNumber;
        private EditText mNumberField;
        private TextWatcher mWatcher;

        public static EditText getmUniformNumber() {
            return mUniformNumber;
        }
    }

}
