/*
 * Lists members with three tappable attendance icons each, showing a label and recording the
 * tapped choice straight into the member's participation object. getView builds or recycles a row
 * through a ViewHolder, sets the label from buildTitle and redraws the icons from the member's
 * present type in handleParticipantModel. A tap writes the new present type and calls
 * notifyDataSetChanged, so the list rebinds and the icons follow the model. The static context and
 * uniform-number flag are shared by every instance and hold the values given to the most recently
 * constructed adapter, which the static buildTitle relies on.
 */
package com.s2s.fm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.Participation;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.members.MembersArrayAdapter;
import com.s2s.fm.ui.members.ParticipiationClickListener;

import java.util.List;

public class QuickRegistrationAdapter extends MembersArrayAdapter {
    
    /**
     * Static so the static buildTitle can read the guest string. It holds the application context
     * of the activity given to the most recently built adapter.
     */
    private static Context context;
    /**
     * Static so buildTitle can read it, which means the last constructor call decides it for every
     * adapter and every buildTitle caller.
     */
    private static boolean mShowMemberUniformNumber;
    private ActivityType mActivityType;
    private ParticipiationClickListener participiationClickListener;
    
    public QuickRegistrationAdapter(Activity context, int resource,
                                    List<User> objects,
                                    final ParticipiationClickListener participiationClickListener,
                                    boolean isMemberUniformNumbersVisible,
                                    final ActivityType activityType) {
        super(context, resource, objects);
        QuickRegistrationAdapter.context = context.getApplicationContext();
        mActivityType = activityType;
        this.participiationClickListener = participiationClickListener;
        // Points the inherited list at the same list handed to super, so getView reads exactly the
        // rows the base adapter was built with.
        mMembersList = objects;
        mShowMemberUniformNumber = isMemberUniformNumbersVisible;
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final User member = mMembersList.get(position);
        final ViewHolder holder;
        // Inflates with the parent for layout params but without attaching, and caches the child
        // views in a ViewHolder tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resourseId, parent, false);
            holder = new ViewHolder();
            TextView memberName = (TextView) convertView.findViewById(R.id.memberName);
            ImageView member_no_status = (ImageView) convertView.findViewById(R.id.member_no_status);
            ImageView member_minus_status = (ImageView) convertView.findViewById(R.id.member_minus_status);
            ImageView member_yes_status = (ImageView) convertView.findViewById(R.id.member_yes_status);
            ImageView mStatusImage = (ImageView) convertView.findViewById(R.id.memberStatus);
            
            holder.tvMemberName = memberName;
            holder.member_no_status = member_no_status;
            holder.member_minus_status = member_minus_status;
            holder.member_yes_status = member_yes_status;
            holder.ivMemberStatus = mStatusImage;
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position and label are set on every bind because a recycled row still carries the
        // previous member's values.
        holder.position = position;
        holder.tvMemberName.setText(buildTitle(member));

        // The icon that matches the current type is drawn active and the other two inactive, so a
        // recycled row shows no earlier choice.
        handleParticipantModel(holder, member);
        
        // Listeners are set again on every bind so each closure captures the member at the current
        // position; a recycled row's old listeners are replaced.
        holder.member_yes_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changes only the in-memory participation; notifyDataSetChanged makes getView run
                // again so handleParticipantModel shows the newly active icon.
                member.getParticipation().setPresentType(Participation.PresentType.Y);
                notifyDataSetChanged();
            }
        });
        
        holder.member_no_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                member.getParticipation().setPresentType(Participation.PresentType.N);
                notifyDataSetChanged();
            }
        });
        
        holder.member_minus_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                member.getParticipation().setPresentType(Participation.PresentType.dash);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
    
    /**
     * Picks the icon drawable from the present type. A type other than Y, N or dash leaves all
     * three inactive.
     */
    private void handleParticipantModel(ViewHolder holder, User member) {
        
        Participation participation = member.getParticipation();
        // All three icons are first reset to their disabled drawables, then at most one branch
        // below switches a single icon to its default drawable.
        holder.member_yes_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_yes_disabled));
        holder.member_no_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_no_disabled));
        holder.member_minus_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_minus_disabled));
        
        if (participation.getPresentType() == Participation.PresentType.Y) {
            holder.member_yes_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_yes_default));
        }
        else if (participation.getPresentType() == Participation.PresentType.N) {
            holder.member_no_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_no_default));
        }
        else if (participation.getPresentType() == Participation.PresentType.dash) {
            holder.member_minus_status.setImageDrawable(mContextActivity.getResources().getDrawable(R.drawable.ic_minus_default));
        }
        
    }
    
    /**
     * @param user
     *            member to label
     * @return label built from the name, the uniform number (if enabled) and the guest marker
     */
    public static String buildTitle(User user) {
        StringBuilder _sb = new StringBuilder();
        _sb.append(user.getFirstName());
        _sb.append(" ");
        _sb.append(user.getLastName());
        // Example: first name Ann, last name Lee, uniform number 7, numbers shown and not a guest
        // gives "Ann Lee (7)"; a null or empty number adds nothing.
        if (mShowMemberUniformNumber && user != null && user.getUniformNumber() != null
            && user.getUniformNumber().length() > 0) {
            
            _sb.append(" ");
            _sb.append("(");
            _sb.append(user.getUniformNumber());
            _sb.append(")");
        }
        // A guest adds a space, the localized guest string in parentheses and a trailing space,
        // e.g. "Ann Lee (7) (" + guest + ") ".
        if (user != null && user.getIs_guest_player() == true) {
            _sb.append(" ");
            _sb.append("(");
            _sb.append(context.getResources().getString(R.string.guest));
            _sb.append(")");
            _sb.append(" ");
        }
        
        return _sb.toString();
    }
    
    /**
     * Row view cache stored as the row's tag; position is refreshed on each bind.
     */
    static class ViewHolder {
        public TextView tvMemberName;
        public ImageView ivMemberStatus;
        public int position;
        public ImageView member_yes_status, member_no_status, member_minus_status;
    }
}
