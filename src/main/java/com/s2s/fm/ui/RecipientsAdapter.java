/*
 * Lists recipient pairs with a checkbox each and keeps a caller-supplied HashSet in step with the
 * boxes. The adapter keeps a reference to that set, not a copy, and adds or removes pairs as boxes
 * change. It then passes the whole set to the RecipientChangeListener each time. getView binds
 * each row's current pair into its ViewHolder before setting the checkbox, so the change listener
 * always acts on the pair that row is showing.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.messages.RecipPair;

import java.util.HashSet;
import java.util.List;

public class RecipientsAdapter extends ArrayAdapter< RecipPair > {
    protected LayoutInflater mLayoutInflater;
    protected int resourseId;
    protected Activity mContextActivity;
    protected List< RecipPair > pairList;

    private RecipientChangeListener listener;
    private HashSet<RecipPair> checked;  
    
    public RecipientsAdapter(Activity context, int resourseId,
            List<RecipPair> pairList, RecipientChangeListener listener, HashSet<RecipPair> checked) {
        super(context, resourseId, pairList);
        this.pairList = pairList;
        this.resourseId = resourseId;
        this.mContextActivity = context;
        this.mLayoutInflater = context.getLayoutInflater();
        this.listener = listener;
        // Both listener and checked are used without null checks, so the caller must pass non-null
        // values.
        this.checked = checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        final RecipPair pair = pairList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = mLayoutInflater.inflate(resourseId, parent, false);
            viewHolder.tvText = (TextView) rowView.findViewById(R.id.chooseText);
            final ViewHolder holder = viewHolder;
            viewHolder.tvText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Tapping the label toggles the box, which triggers the checked-change
                    // listener below.
                    holder.cbBox.setChecked(!holder.cbBox.isChecked());
                }
            });
            viewHolder.cbBox = (CheckBox) rowView.findViewById(R.id.chooseBox);
            viewHolder.cbBox
            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView, boolean isChecked) {
                    // A check adds the pair only if it is missing and an uncheck removes it; the
                    // listener is then called with the full set either way.
                    if (!checked.contains( holder.pair )
                            && isChecked) {
                        checked.add( holder.pair );
                    } else if (!isChecked) {
                        checked.remove( holder.pair );
                    }

                    listener
                    .onRecipientChanged( checked );
                }
            });
            // Set before setChecked, because setChecked(true) fires the listener, which reads
            // holder.pair.
            viewHolder.pair = pair;
            if (checked.contains(pair)) {
                viewHolder.cbBox.setChecked(true);
            } else {
                viewHolder.cbBox.setChecked(false);
            }

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row is pointed at its new pair first, so if setChecked changes the box,
            // the listener acts on the new pair. The box then mirrors set membership, so the add
            // or remove has no net effect on the set.
            viewHolder.pair = pair;
            viewHolder.cbBox.setChecked(checked.contains(pair));
        }
        // Row text is the second element of the pair, shown through toString.
        viewHolder.tvText.setText( pair.getSecond().toString());
        return rowView;
    }

    private static class ViewHolder {
        public TextView tvText;
        public CheckBox cbBox;
        public RecipPair pair;
    }

}
