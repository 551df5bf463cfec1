/*
 * Binds a list of User objects to lineup rows, each showing a name, a position label, a photo and
 * an in/out button, and reports taps back through two callback interfaces. The value returned by
 * getMemberNo acts as the playing status: 16 marks a substitute, 17 not playing, 0 playing with no
 * position, and other values pick a label from a string array. Tapping the button replaces the
 * row's User with a copy that has the toggled status, redraws the list and passes the new User to
 * UpdateUserPosition. Tapping the row body passes the current User to UserClicked. Both taps are
 * ignored while the clickable flag is false, and the constructors set it false only for an ended
 * match.
 */
package com.s2s.fm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.entity.MatchState;
import com.s2s.fm.entity.User;
import com.s2s.fm.ui.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The adapter reads and writes the list it was given, so a button tap changes the caller's list in
 * place.
 */
public class StartLineUpAdapter extends BaseAdapter {

    /**
     * Stays null when the first constructor is used, and then taps on the row body do nothing.
     */
    private UserClicked userClicked;
    private Activity context;
    private List<User> usersList;

    private LayoutInflater layoutInflater;
    private String[] playerPositions;

    /**
     * These are status values stored in memberNo. 16 also serves as the index of the substitute
     * label in playerPositions.
     */
    private final static int SUBSTITUDE = 16;
    private final static int NOT_PLAYING = 17;
    /**
     * Set on each button tap just before the listener is called: true when a substitute was put
     * in, false otherwise. All rows share this field, so it only holds the result of the latest
     * tap.
     */
    private boolean mIsSubsituted;

    private UpdateUserPosition listener;
    /**
     * Read once in the constructor, so later changes to the setting do not reach an adapter that
     * already exists.
     */
    private int sortPlayerIndex = 0;
    private SettingsManager sManager;
    /**
     * Both tap handlers check this flag when the tap happens, so changing it takes effect without
     * rebinding any rows.
     */
    private boolean isClickable = true;

    /**
     * Use this constructor when taps on the row body need no handling; userClicked stays null.
     */
    public StartLineUpAdapter(Activity context, List<User> usersList, UpdateUserPosition listener, MatchState matchState) {
        this.context = context;
        this.usersList = usersList;
        // Taps are allowed in every match state except ENDED.
        isClickable = (matchState != MatchState.ENDED);
        // This string is the value of Context.LAYOUT_INFLATER_SERVICE.
        layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The array needs at least 17 entries so that index 16 resolves, and more for any higher
        // status.
        playerPositions = context.getResources().getStringArray(R.array.player_positions_v1);
        this.listener = listener;
        sManager = new SettingsManager(context);
        // Decides whether names are shown first name first or last name first.
        sortPlayerIndex = sManager.getSortIndex();
    }

    /**
     * Does the same setup as the other constructor and adds a handler for taps on the row body.
     */
    public StartLineUpAdapter(Activity context, List<User> usersList, UpdateUserPosition listener, UserClicked userClicked, MatchState matchState) {
        this.context = context;
        this.usersList = usersList;
        isClickable = (matchState != MatchState.ENDED);
        layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        playerPositions = context.getResources().getStringArray(R.array.player_positions_v1);
        this.listener = listener;
        this.userClicked = userClicked;
        sManager = new SettingsManager(context);
        sortPlayerIndex = sManager.getSortIndex();

    }

    /**
     * Overrides the value derived from the match state; false blocks both kinds of tap.
     */
    public void setToBeParticipant(boolean status) {
        isClickable = status;
    }

    /**
     * Holds the cached child views of one row. position is rewritten on every bind, and the click
     * listeners read it when a tap happens, so a recycled row always acts on the item it currently
     * shows.
     */
    private class ViewHolder {
        TextView nameTextView;
        TextView timePlayedTextView;
        TextView positionTextView;
        ImageView photoImageView;
        RelativeLayout middleBodyRl;
        Button stateButton;
        int position;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setUserList(List<User> userList) {
        this.usersList = userList;
    }

    public List<User> getUserList() {
        return usersList;
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views and listeners are created only for a new row; a recycled row keeps both and only
        // gets its data rebound below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.start_line_up_item, parent, false);
            holder = new ViewHolder();
            // A final alias that lets the anonymous listeners reach the holder and read its
            // current position.
            final ViewHolder rowHolder = holder;
            holder.nameTextView = (TextView) convertView.findViewById(R.id.start_line_up_name);
            holder.middleBodyRl = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            holder.timePlayedTextView = (TextView) convertView.findViewById(R.id.start_line_up_time_played);
            holder.positionTextView = (TextView) convertView.findViewById(R.id.start_line_up_player_position);
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.start_line_up_player_img);
            holder.stateButton = (Button) convertView.findViewById(R.id.start_line_up_player_state);
            holder.stateButton.setTag(holder.positionTextView);
            holder.middleBodyRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Looks the user up by the holder's position at tap time, not by the position
                    // captured when the row was inflated.
                    User user = usersList.get(rowHolder.position);
                    if (userClicked != null) {
                        if (isClickable) {
                            // The second argument is memberNo, which is the playing status.
                            userClicked.userClicked(user.getId(), user.getMemberNo(), usersList, user);
                        }
                    }
                }
            });

            holder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ignored tap leaves the list untouched and fires no callback.
                    if (isClickable) {
                        User userToChange = usersList.get(rowHolder.position);
                        User resultUser;
                        int playingStatus;
                        // Only a substitute (16) is put in; every other status, including not
                        // playing (17) and any numbered position, becomes substitute. Example:
                        // status 17, tap, 16; tap again, 0.
                        if(userToChange.getMemberNo() == SUBSTITUDE){
                            //set the user as playing
                            mIsSubsituted = true;
                            // 0 means playing with no position, so the position text is blank
                            // after the rebind.
                            playingStatus = 0;
                            // The new User copies the old one's fields with the status replaced;
                            // the last four arguments are fixed values rather than copies.
                            resultUser=new User(userToChange.getId(),
                                    userToChange.getCountryCode(),
                                    userToChange.getPictureId(),
                                    userToChange.getUserName(),
                                    playingStatus,
                                    userToChange.getClub(),
                                    userToChange.getFirstEmail(),
                                    userToChange.getSecondEmail(),
                                    userToChange.getFirstName(),
                                    userToChange.getLastName(),
                                    userToChange.getFirstAddress(),
                                    userToChange.getSecondAddress(),
                                    userToChange.getZipcode(),
                                    userToChange.getRegionId(),
                                    userToChange.getCity(),
                                    userToChange.getState(),
                                    userToChange.getMobileNumber(),
                                    userToChange.getWorkNumber(),
                                    userToChange.getHomeNumber(),
                                    userToChange.getSkypeName(),
                                    userToChange.getBirthday(),
                                    userToChange.getGender(),
                                    userToChange.getPrivacy(),
                                    userToChange.getFirstParentName(),
                                    userToChange.getFirstParentEmail(),
                                    userToChange.getFirstParentMobileNumber(),
                                    userToChange.getSecondParentName(),
                                    userToChange.getSecondParentEmail(),
                                    userToChange.getSecondParentMobileNumber(),
                                    userToChange.getCountry(),
                                    userToChange.getCounty(),
                                    userToChange.getSchool(),
                                    userToChange.getUniformNumber(),
                                    userToChange.getAssociationId(),
                                    userToChange.getPictureFilename(),
                                    userToChange.getBirthday_f(),
                                    userToChange.getExtras(),
                                    userToChange.getParticipation(),
                                    null,
                                    userToChange.getPreferred_foot(),
                                    userToChange.getOther_information(),
                                    "",
                                    0
                            );
                        }else {
                            //set the user as substitute
                            mIsSubsituted = false;
                            // Any numbered position is dropped here, so putting the player back in
                            // later gives status 0, not the old position.
                            playingStatus = SUBSTITUDE;
                            resultUser=new User(userToChange.getId(),
                                    userToChange.getCountryCode(),
                                    userToChange.getPictureId(),
                                    userToChange.getUserName(),
                                    playingStatus,
                                    userToChange.getClub(),
                                    userToChange.getFirstEmail(),
                                    userToChange.getSecondEmail(),
                                    userToChange.getFirstName(),
                                    userToChange.getLastName(),
                                    userToChange.getFirstAddress(),
                                    userToChange.getSecondAddress(),
                                    userToChange.getZipcode(),
                                    userToChange.getRegionId(),
                                    userToChange.getCity(),
                                    userToChange.getState(),
                                    userToChange.getMobileNumber(),
                                    userToChange.getWorkNumber(),
                                    userToChange.getHomeNumber(),
                                    userToChange.getSkypeName(),
                                    userToChange.getBirthday(),
                                    userToChange.getGender(),
                                    userToChange.getPrivacy(),
                                    userToChange.getFirstParentName(),
                                    userToChange.getFirstParentEmail(),
                                    userToChange.getFirstParentMobileNumber(),
                                    userToChange.getSecondParentName(),
                                    userToChange.getSecondParentEmail(),
                                    userToChange.getSecondParentMobileNumber(),
                                    userToChange.getCountry(),
                                    userToChange.getCounty(),
                                    userToChange.getSchool(),
                                    userToChange.getUniformNumber(),
                                    userToChange.getAssociationId(),
                                    userToChange.getPictureFilename(),
                                    userToChange.getBirthday_f(),
                                    userToChange.getExtras(),
                                    userToChange.getParticipation(),
                                    null,
                                    userToChange.getPreferred_foot(),
                                    userToChange.getOther_information(),
                                    "",
                                    0
                            );
                        }
                        // The entry is replaced in place so that getView reads the new status;
                        // notifyDataSetChanged then redraws the row with the other button
                        // background.
                        usersList.set(rowHolder.position, resultUser);
                        notifyDataSetChanged();


                        // Called after the list has changed, so the listener receives the updated
                        // list together with the new User.
                        listener.updateUserPosition(resultUser.getId(), playingStatus, usersList, mIsSubsituted, resultUser);
                    }
                }
            });
            // Stored on the view so that a recycled view can recover its holder in the branch
            // below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, for new and recycled rows alike, so the listeners' lookups stay
        // current.
        holder.position = position;
        User user = usersList.get(position);

        int playingStatus = user.getMemberNo();


        // Statuses 16 and 17 both show the substitute label at index 16 followed by ", ", and both
        // use the out-style button.
        if ((playingStatus == NOT_PLAYING) || (playingStatus == SUBSTITUDE)) {
            // the player is substitude or not playing yet
            holder.positionTextView.setText(playerPositions[SUBSTITUDE] + ", ");
            holder.stateButton.setBackgroundResource(R.drawable.player_out_selector);
        } else {
            // Every other status uses the in-style button.
            holder.stateButton.setBackgroundResource(R.drawable.player_in_selector);
            // The status is used directly as an array index, so it must be below the array length.
            // A status of 0 clears the position text.
            if (playingStatus != 0){
                holder.positionTextView.setText(playerPositions[playingStatus]);
            } else {
                holder.positionTextView.setText("");
            }
        }

        // The name order follows the sort setting. Example: first name Ann, last name Lee and
        // uniform number 7 give "Ann Lee (7)", or "Lee Ann (7)" for the other setting.
        String uniformNumber = user.getUniformNumber();
        if (uniformNumber != null && !uniformNumber.equals("")) {
            if(sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME)
                holder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() + " (" + uniformNumber + ")");
            else
                holder.nameTextView.setText(user.getLastName() + " " + user.getFirstName() + " (" + uniformNumber + ")");
        } else {
            // The guest label is shown only when the uniform number is null or empty.
            String message = "";
            if (user.getIs_guest_player())
                message = " (" + context.getResources().getString(R.string.guest) + ") ";
            if(sortPlayerIndex == SettingsManager.SORT_TYPE_FIRST_NAME)
                holder.nameTextView.setText(user.getFirstName() + " " + user.getLastName() + message);
            else
                holder.nameTextView.setText(user.getLastName() + " " + user.getFirstName() + message);
        }
        // Runs on every bind, so a recycled row gets the image of its current user.
        loadBitmap(user.getPictureFilename(), holder.photoImageView);
        return convertView;
    }

    /**
     * Builds the URL by plain concatenation of the session country's base URL, the session image
     * path and the filename, and shows the placeholder while the image loads. Picasso cancels any
     * earlier request on the same ImageView, so a recycled row does not receive a stale image.
     */
    private void loadBitmap(String filename, ImageView photoImageView) {
        final S2SApplication s2sApplication = (S2SApplication) context.getApplication();

        final String imagePath = s2sApplication.getUserSession().getPathes().getImages();
        Picasso.with(context)
                .load(s2sApplication.getUserSession().getCountry().getBaseUrl()+imagePath + filename)
                .placeholder(R.drawable.photo_small)
                .into(photoImageView);
    }

    /**
     * Callback for the button tap. It receives the user id, the new status, the updated list,
     * whether the player was put in, and the new User.
     */
    public interface UpdateUserPosition {
        public void updateUserPosition(int userId, int playingStatus, List<User> usersList, boolean isSubstituted, User user);
    }
    /**
     * Callback for a tap on the row body. The second argument carries the memberNo status.
     */
    public interface UserClicked {
        public void userClicked(int userId, int playingStatus, List<User> usersList, User user);
    }
}
