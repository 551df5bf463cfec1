/*
 * Shows the selected team's members screen: a players/coaches filter over one list, the team photo
 * and photo count, and the logged-in user's own picture and name. memberTabSelected starts the
 * member request with mMemberResponse as the callback. That callback fills and sorts the player
 * and coach lists, then copies the active tab's list into mMembers, the list the adapter draws.
 * onActivityCreated must run first because it binds every view and the adapter. A new team photo
 * from the camera, gallery or picker is shown, its file path is kept in the image view's tag, and
 * SaveImageTask uploads the file at that path.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.SelectTeamActivity;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.MembersRequestResult;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.UserTeam;
import com.s2s.fm.ui.members.MembersArrayAdapter;
import com.s2s.fm.ui.photo.PhotoChooserHelper;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.util.MediaPickerFragment;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MembersSectionFragment extends MediaPickerFragment implements View.OnClickListener,
        LinearAdapterView.OnItemClickListener<User> {

	private ImageView ivTeamPhoto;
	private ImageView myPicture;
	private TextView tvNoTeamMessage;
	private TextView tvPhotosCount;
	private TextView tvMyName;
	private LinearLayout llTeamContent;
	private Button photosButton;
	private Button playersButton;
	private Button coachesButton;
	private LinearAdapterView<User> membersList;
	private RelativeLayout myProfileView;

	/**
	 * Counts failed member responses since the last success; the callback re-sends the request
	 * only when this reaches 1.
	 */
	private int retry;

	private MembersArrayAdapter membersArrayAdapter;
	/**
	 * Full sorted lists per role, kept so switching tabs can refill mMembers without a new
	 * request.
	 */
	private final List<User> mPlayerMembers = new ArrayList<User>();
	private final List<User> mCoachMembers = new ArrayList<User>();
	/**
	 * The adapter is built over this exact list instance, so every refill clears and adds in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<User> mMembers = new ArrayList<User>();
	private boolean isFirstTimeShown = false;
	/**
	 * Decides which cached list is copied into mMembers and which filter button gets the white
	 * text colour.
	 */
	private SelectedTab currentTab = SelectedTab.PLAYER;
	public enum SelectedTab {
		PLAYER, COACH
	};
	private EventBus bus = EventBus.getDefault();
	private boolean isFirstTimeShownTeam = false;
	private Role mLoggedUser;

	private static final int PICKER_REQUEST_CODE = 1001;
	private static final String TAG = "MembersSectionFragment";
	public static final String GREETING = "greeting";
	/**
	 * Last team image file name from a successful member response; onResume reloads the photo from
	 * it when it is non-empty.
	 */
	private String mTeamPhotoPath = "";

	/**
	 * Handles the member request result: on success it rebuilds both role lists and the visible
	 * list, and on a null response or null result it retries.
	 */
	private ResponseCallback mMemberResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(final ResponseData response) {
			Log.i("MIS", "response--" + response);
			// Work is posted to the main looper after 100 ms because it changes views; the
			// response itself may arrive on another thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (response != null && response.getResult() != null
							&& (MembersRequestResult) response.getResult() != null) {
						// Success resets the counter so a later failure can again trigger one
						// retry.
						retry = 0;

						MembersRequestResult result = (MembersRequestResult) response.getResult();

						mPlayerMembers.clear();
						mCoachMembers.clear();
						mMembers.clear();

						mPlayerMembers.addAll(Arrays.asList(result.getMemberPlayers()));

						mCoachMembers.addAll(Arrays.asList(result.getMemberCoaches()));

						// Sorting uses the order built by SettingsManager; without an activity the
						// lists stay in server order and the method returns before touching any
						// view.
						if (getActivity() != null) {
							Comparator<User> comparator = new SettingsManager(getActivity())
									.createSortingComparator();
							Collections.sort(mPlayerMembers, comparator);
							Collections.sort(mCoachMembers, comparator);
						}
						if (getActivity() == null) {
							return;
						}

						// The active tab's button gets the white colour and the other gets the
						// stroke colour; the same pairing is used in onStart, MembersTask and
						// onClick.
						if (currentTab == SelectedTab.PLAYER) {
							mMembers.addAll(mPlayerMembers);
							coachesButton.setTextColor(getResources().getColor(
									R.color.members_filter_button_stroke));
							playersButton.setTextColor(getResources().getColor(
									R.color.members_filter_button_white));
						} else if (currentTab == SelectedTab.COACH) {
							mMembers.addAll(mCoachMembers);
							coachesButton.setTextColor(getResources().getColor(
									R.color.members_filter_button_white));
							playersButton.setTextColor(getResources().getColor(
									R.color.members_filter_button_stroke));
						}
						handleEmptyMessage();
						membersArrayAdapter.notifyDataSetChanged();

						// Setting an int directly would be read as a string resource id, so the
						// total is turned into text first.
						tvPhotosCount.setText(""+result.getPhotos().getTotal());
						loadTeamPhoto(result.getImageFileName());
						mTeamPhotoPath = result.getImageFileName();
					} else {
						// retry the request once
						retry++;
						// Only the first failure re-sends; a second consecutive failure makes
						// retry 2 and nothing more is requested until a success resets it.
						if (retry == 1) {
							new APIFactory(getActivity()).getMember(mMemberResponse,
									getCurrentTeamId(), MembersSectionFragment.this);

						}
					}

				}
			}, 100);

		}
	};

	public MembersSectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated without a parent; the views are then looked up through the activity in
		// onActivityCreated.
		return inflater.inflate(R.layout.members_section, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every view lookup and the adapter creation happen only with an attached activity; later
		// methods use these fields without null checks.
		if (getActivity() != null) {
			photosButton = (Button) getActivity().findViewById(R.id.photosButton);

			playersButton = (Button) getActivity().findViewById(R.id.playersButton);

			coachesButton = (Button) getActivity().findViewById(R.id.coachesButton);

			photosButton.setOnClickListener(this);
			playersButton.setOnClickListener(this);
			coachesButton.setOnClickListener(this);

			tvNulTeamMembersHeader = (TextView) getActivity().findViewById(R.id.nulTeamMembersHeader);
			tvNulTeamMembersBody = (TextView) getActivity().findViewById(R.id.nulTeamMembersBody);
			// Hides the empty-list labels at start so they appear only after a response shows an
			// empty tab.
			showEmptyPlayerListLabel(false);
			tvNoTeamMessage = (TextView) getActivity().findViewById(R.id.noTeamMessage);
			llTeamContent = (LinearLayout) getActivity().findViewById(R.id.teamContent);

			tvPhotosCount = (TextView) getActivity().findViewById(R.id.photosCount);

			// The adapter gets the current user id (0 if detached) along with mMembers, which it
			// shares with this fragment.
			membersArrayAdapter = new MembersArrayAdapter(getActivity(), R.layout.member_item,
					mMembers, getCurrentUserID());

			membersList = (LinearAdapterView<User>) getActivity().findViewById(R.id.membersList);
			membersList.setOnItemClickListener(this);

			membersList.setAdapter(membersArrayAdapter);

			ivTeamPhoto = (ImageView) getActivity().findViewById(R.id.teamPhoto);
			ivTeamPhoto.setOnClickListener(this);

			myPicture = (ImageView) getActivity().findViewById(R.id.myPicture);
			myProfileView = (RelativeLayout) getActivity().findViewById(R.id.myProfile);
			myProfileView.setOnClickListener(this);

			// The logged-in role is read once here; onClick compares it with Role.PLAYER to decide
			// whether the team photo can be changed.
			mLoggedUser = ((S2SApplication)getActivity().getApplication()).getUserSession().getLogin().getAccess().getRole();
			tvMyName = (TextView) getActivity().findViewById(R.id.myName);

		}

	}

	private TextView tvNulTeamMembersHeader;
	private TextView tvNulTeamMembersBody;

	/**
	 * When flag is true, fills the header with the team name put in place of the "%@" marker in
	 * the string resource, and the body with the login text followed by the site domain.
	 */
	private void showEmptyPlayerListLabel(boolean flag) {

		if (flag) {
			tvNulTeamMembersHeader.setVisibility(View.VISIBLE);
			tvNulTeamMembersBody.setVisibility(View.VISIBLE);

			String teamnameHeader = getString(R.string.no_players_are_inserted);
			tvNulTeamMembersHeader.setText(teamnameHeader.replace("%@", getCurrentTeamName()));
			tvNulTeamMembersBody.setText(getString(R.string.login_to) + " "
					+ getString(R.string.home_site_domain));
		} else {
			tvNulTeamMembersHeader.setVisibility(View.GONE);
			tvNulTeamMembersBody.setVisibility(View.GONE);
		}
	}

	/**
	 * Called after every change to mMembers, so an empty tab, for example a team with coaches but
	 * no players, shows the empty labels.
	 */
	private void handleEmptyMessage() {
		if (mMembers.size() == 0) {
			showEmptyPlayerListLabel(true);
		} else {
			showEmptyPlayerListLabel(false);
		}
	}

    /**
     * A null or empty file name shows the bundled group image; otherwise the URL is the session's
     * images base path with the file name appended, loaded through the shared image fetcher.
     */
    private void loadTeamPhoto(String photoFilename) {
        if (getActivity() == null
                || ((S2SApplication) getActivity().getApplication()) == null) {
            return;
        }
        S2SApplication application = (S2SApplication) getActivity().getApplication();
        if (photoFilename == null || photoFilename.equals("")) {
            // team pic is missing, display stock image
            ivTeamPhoto.setImageResource(R.drawable.ic_group_photo_def);
        } else {
            // team pic is here, download and display it
            application.getImageFether().loadImage(
                    application.getUserSession().getPathes().getImages() + photoFilename, ivTeamPhoto);
        }
    }

	/**
	 * Set in onResume; memberTabSelected reads it when no team is selected, so that path needs
	 * onResume to have run.
	 */
	S2SApplication application;

	@Override
	public void onResume()
	{
		super.onResume();
		application = (S2SApplication) getActivity().getApplication();
		// Re-enables loading on the shared fetcher, which onPause switches to exit early.
		application.getImageFether().setExitTasksEarly(false);
	    // loadProfileImage resets the team photo to the default image, so the cached team photo is
	    // loaded after it to replace that default.
	    loadProfileImage();

        // loading team pic
        if (mTeamPhotoPath.length() > 0) {
            loadTeamPhoto(mTeamPhotoPath);
        }

	}

	/**
	 * SelectTeamActivity.REQUEST_CODE is checked again in onActivityResult, where a RESULT_OK reloads the member
	 * tab.
	 */
	private void startSelectTeamActivity() {
		Intent intent = new Intent(getActivity(), SelectTeamActivity.class);
		getActivity().startActivityForResult(intent, SelectTeamActivity.REQUEST_CODE);
		// Only set here.
		isFirstTimeShown = true;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful team selection reloads the members for the newly selected team.
		if (requestCode == SelectTeamActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			memberTabSelected();
		}

		// camera capture
		if (requestCode == PhotoChooserHelper.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {

			// The camera image is fitted to the team form dimensions before it is shown.
			int width = (int) getResources().getDimension(R.dimen.team_form_width);
			int height = (int) getResources().getDimension(R.dimen.team_form_height);

			PhotoChooserHelper.captureCameraImage(data, ivTeamPhoto, getActivity(), width, height);

			// saveImage uploads the path held in the team photo's tag.
			saveImage();
		}

		// gallery pick
		if (requestCode == PhotoChooserHelper.PICK_IMAGE_FROM_GALLERY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {

			Uri galleryImageUri = data.getData();
			// The file path is resolved through MediaStore and kept in the tag for the upload,
			// while the preview is decoded straight from the content stream.
			String imagePath = getRealPathFromUri(galleryImageUri);
			ivTeamPhoto.setTag(imagePath);
			try {
                InputStream is = getActivity().getContentResolver().openInputStream(galleryImageUri);
				// get Bitmap and set it to the team photo view
                Bitmap bitmap = BitmapFactory.decodeStream(is);
				ivTeamPhoto.setImageBitmap(bitmap);
                // A stream that could not be opened is null here, so it is only closed when
                // present.
                if (is != null) {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                Log.e("PhotoChooserHelper", "FileNotFoundException: " + e.getMessage());
            } catch (IOException e) {
                Log.e("PhotoChooserHelper", "IOException: " + e.getMessage());
            }
			saveImage();
		}

		// set team image from the picker result
		if (data != null && data.getExtras() != null && data.getExtras().getStringArray("images") != null && requestCode == PICKER_REQUEST_CODE) {
			String[] all_path = data.getExtras().getStringArray("images");
			Uri selectedImageUri = Uri.fromFile(new File(all_path[0]));
			ivTeamPhoto.setImageBitmap(null);
			ivTeamPhoto.setImageURI(selectedImageUri);
			ivTeamPhoto.setTag(selectedImageUri.getPath());
			saveImage();
		}

	}

	/**
	 * Queries the MediaStore DATA column for the uri and returns the first row's value, or null
	 * when the resolver returns no cursor.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String capturedImagePath = cursor.getString(column_index);
			cursor.close();
			return capturedImagePath;
		} else {
			return null;
		}
	}

	@Override
	public void onStart() {

		// Reapplies the filter colours for the saved tab each time the fragment becomes visible.
		if (currentTab == SelectedTab.PLAYER) {
			coachesButton.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));
			playersButton
					.setTextColor(getResources().getColor(R.color.members_filter_button_white));
		} else if (currentTab == SelectedTab.COACH) {
			coachesButton
					.setTextColor(getResources().getColor(R.color.members_filter_button_white));
			playersButton
					.setTextColor(getResources().getColor(R.color.members_filter_button_stroke));
		}

		super.onStart();
	}

	/**
	 * Starts the upload only with an active connection; otherwise a connection error dialog is
	 * shown and nothing is uploaded.
	 */
	private void saveImage() {

		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			new SaveImageTask().execute();
		} else {
			UIUtils.showConnectionErrorDialog(getActivity());
		}

	}

    /**
     * Returns at once if detached; offline it shows the connection error dialog instead of
     * loading.
     */
    private void loadProfileImage() {
        if (getActivity() == null) {
            return;
        }
        // Checks the network connection
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Resets the team photo to the default before the profile request starts.
            ivTeamPhoto.setImageResource(R.drawable.ic_group_photo_def);
            new LoadProfileImageTask().execute();
        } else {
            UIUtils.showConnectionErrorDialog(getActivity());
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Loads members through RestService on a background thread and applies them the same way as
     * mMemberResponse; on an error the lists and views are left unchanged.
     */
    class MembersTask extends AsyncTask<Void, Void, TaskResultData<MembersRequestResult>> {

		@Override
		protected TaskResultData<MembersRequestResult> doInBackground(Void... params) {
			TaskResultData<MembersRequestResult> taskResult = new TaskResultData<MembersRequestResult>();
			// A detached fragment returns an empty result, which has no exception, so
			// onPostExecute's own detached check is what stops it from reading the value.
			if (getActivity() == null)
				return taskResult;

			RestService restService = ((S2SApplication) getActivity().getApplication())
					.getRestService();

			try {
				MembersRequestResult result = restService.getMembers(getCurrentTeamId());
				taskResult.setValue(result);
			} catch (S2SException e) {
				taskResult.setException(e);
			} catch (IOException e) {
				taskResult.setException(e);
			}

			return taskResult;
		}

		@Override
		protected void onPostExecute(TaskResultData<MembersRequestResult> taskResult) {
			super.onPostExecute(taskResult);

			if (getActivity() == null)
				return;

			Exception error = taskResult.getException();
			if (error == null) {

				mPlayerMembers.clear();
				mCoachMembers.clear();
				mMembers.clear();

				mPlayerMembers.addAll(Arrays.asList(taskResult.getValue().getMemberPlayers()));

				mCoachMembers.addAll(Arrays.asList(taskResult.getValue().getMemberCoaches()));

				if (getActivity() != null) {
					Comparator<User> comparator = new SettingsManager(getActivity())
							.createSortingComparator();
					Collections.sort(mPlayerMembers, comparator);
					Collections.sort(mCoachMembers, comparator);
				}

				if (currentTab == SelectedTab.PLAYER) {
					mMembers.addAll(mPlayerMembers);
					coachesButton.setTextColor(getResources().getColor(
							R.color.members_filter_button_stroke));
					playersButton.setTextColor(getResources().getColor(
							R.color.members_filter_button_white));
				} else if (currentTab == SelectedTab.COACH) {
					mMembers.addAll(mCoachMembers);
					coachesButton.setTextColor(getResources().getColor(
							R.color.members_filter_button_white));
					playersButton.setTextColor(getResources().getColor(
							R.color.members_filter_button_stroke));
				}

				handleEmptyMessage();
				membersArrayAdapter.notifyDataSetChanged();

		        // photos count
		        tvPhotosCount.setText(""+taskResult.getValue().getPhotos().getTotal());

		        // loading team pic
		        loadTeamPhoto(taskResult.getValue().getImageFileName());
                mTeamPhotoPath = taskResult.getValue().getImageFileName();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the shared fetcher to stop pending work early and flushes its cache while the
		// screen is paused; onResume undoes the first step.
		S2SApplication application = ((S2SApplication) getActivity().getApplication());
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playersButton) {
			currentTab = SelectedTab.PLAYER;
			// Tab switches only swap the cached lists into mMembers; no request is made.
			mMembers.clear();
			mMembers.addAll(mPlayerMembers);
			handleEmptyMessage();
			membersArrayAdapter.notifyDataSetChanged();
			playersButton.setTextColor(getResources()
					.getColor(R.color.members_filter_button_white));
			coachesButton.setTextColor(getResources().getColor(
					R.color.members_filter_button_stroke));
		} else if (v.getId() == R.id.coachesButton) {
			currentTab = SelectedTab.COACH;
			mMembers.clear();
			mMembers.addAll(mCoachMembers);
			handleEmptyMessage();
			membersArrayAdapter.notifyDataSetChanged();
			playersButton.setTextColor(getResources().getColor(
					R.color.members_filter_button_stroke));
			coachesButton
					.setTextColor(getResources().getColor(R.color.members_filter_button_white));
		} else if (v.getId() == R.id.myProfile) {
			startActivity(new Intent(getActivity().getApplicationContext(),
					MembersMyProfileActivity.class));
		} else if (v.getId() == R.id.photosButton) {
            // Team id 0 means no team is selected, so the gallery is not opened.
            if (getCurrentTeamId() != 0){
                startActivity(new Intent(getActivity(), TeamPhotosGallery.class));
            }
        } else if (v.getId() == R.id.teamPhoto) {
            // Any role other than PLAYER may open the photo chooser.
            if (mLoggedUser != Role.PLAYER) {
                PhotoChooserHelper.openPhotoChooser(this);
            }
		}

	}

	/**
	 * Shows a greeting for at most one member per call: the loop stops at the first member whose
	 * birthday is today.
	 */
	public void checkBirthday(List<User> members) {
		Date cuDate = new Date();
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar greetingCal = Calendar.getInstance();

		for (User u : members) {
			try {
				// Formatting and re-parsing with dd/MM/yyyy drops the time of day, leaving only
				// today's date in the calendar.
				greetingCal.setTime(df.parse(df.format(cuDate)));

				int currentDay = greetingCal.get(Calendar.DAY_OF_MONTH);
				int currentMonth = greetingCal.get(Calendar.MONTH);
				int currentYear = greetingCal.get(Calendar.YEAR);

				// Birth fields are strings; a non-numeric value throws, is caught below, and the
				// loop moves on to the next member.
				int memberDay = Integer.valueOf(u.getBirthDay());
				int memberMonth = Integer.valueOf(u.getBirthMonth());
				int memberYear = Integer.valueOf(u.getBirthYear());

				// Calendar.MONTH counts from 0, so March gives currentMonth 2 and matches a stored
				// birth month of 3.
				if (memberDay == currentDay && memberMonth == currentMonth + 1) {

					// Age is the year difference only, which is correct on the birthday itself.
					int who_is_today = currentYear - memberYear;

					SharedPreferences preferences = getActivity().getSharedPreferences(GREETING,
							Context.MODE_PRIVATE);
					// The preference key joins user id, day, zero-based month and year; user id 42
					// on day 5 of March gives 42, then 5, then 2, then the year.
					String curDate1 = String.valueOf(currentDay) + String.valueOf(currentMonth)
							+ String.valueOf(currentYear);
					boolean shown = preferences.getBoolean(u.getId() + curDate1, false);
					// Only the dialog's close button stores this flag, so a greeting closed any
					// other way can show again on a later call the same day.
					if (!shown) {
						showGreetingDialog(u, who_is_today, curDate1);
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showGreetingDialog(final User u, int age, final String curDate) {
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dims the screen behind the translucent dialog to 60 percent.
		lp.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(lp);

		dialog.setContentView(R.layout.birthday_greeting);
		TextView whom = (TextView) dialog.findViewById(R.id.greeting_whom);
		TextView who = (TextView) dialog.findViewById(R.id.greeting_age);
		ImageView img = (ImageView) dialog.findViewById(R.id.greeting_img);
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.greeting_dialog_close_button);

		whom.setText(u.getFirstName() + " " + u.getLastName());
		// The age is formatted into the who_is_today string resource, which is then read as HTML.
		who.setText(Html.fromHtml(String.format(getString(R.string.who_is_today), age)));
		loadImage(u.getPictureFilename(), img);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences preferences = getActivity().getSharedPreferences(GREETING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(u.getId() + curDate, true);
				editor.commit();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Builds the URL from the session's images base path and the file name, with no check for an
	 * empty name.
	 */
	protected void loadImage(String fileName, ImageView imageView) {
		S2SApplication application = (S2SApplication) getActivity().getApplication();
		String imagesUrl = application.getUserSession().getPathes().getImages();
		application.getImageFether().loadImage(imagesUrl + fileName, imageView);
	}

	@Override
	public void onItemClick(LinearAdapterView<User> parent, View view, int position) {
		// Tapping one's own entry opens the profile screen; any other member opens the details
		// screen with the User passed as "EXTRA_USER".
		if (mMembers.get(position).getId() == getCurrentUserID()) {
			startActivity(new Intent(getActivity().getApplicationContext(),
					MembersMyProfileActivity.class));
		} else {

			Intent team = new Intent(getActivity().getApplicationContext(), MemberDetailsActivity.class);
			team.putExtra("EXTRA_USER", mMembers.get(position));
			startActivity(team);
		}
	}

	/**
	 * Returns 0 when detached, which the adapter and onItemClick then treat as the user id.
	 */
	private int getCurrentUserID() {
		if (getActivity() == null
				|| ((S2SApplication) getActivity().getApplication()) == null) {
			return 0;
		}
		return ((S2SApplication) getActivity().getApplication()).getUserSession().getLoginUser()
				.getId();
	}

	/**
	 * Returns 0 when detached or when the selected team's id is 0; callers read 0 as no team
	 * selected.
	 */
	private int getCurrentTeamId() {
		if (getActivity() == null
				|| ((S2SApplication) getActivity().getApplication()) == null) {
			return 0;
		}
		return ((S2SApplication) getActivity().getApplication()).getUserSession().getSelectedTeam()
				.getTeamId();
	}

	private String getCurrentTeamName() {
		if (((S2SApplication) getActivity().getApplication()) == null) {
			return "";
		}
		return ((S2SApplication) getActivity().getApplication()).getUserSession().getSelectedTeam()
				.getTeamName();
	}


    /**
     * Shows the current user's picture and name
     * 
     * @param loggedUser
     *            - current user info
     */
	private void updateMyInfo(User loggedUser) {
        if (getActivity() == null) return;
		S2SApplication application = (S2SApplication) getActivity().getApplication();
		String pictureFilename = loggedUser.getPictureFilename();
		if (pictureFilename != null && !(pictureFilename.equals(""))) {
			// The default person image is the fetcher's placeholder only for this load and is
			// cleared straight after, so later loads through the shared fetcher get no
			// placeholder.
			application.getImageFether().setmLoadingBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.person_photo_default));
			application.getImageFether().loadImage(
					application.getUserSession().getPathes().getImages() + pictureFilename, myPicture);
			application.getImageFether().setmLoadingBitmap(null);
		}
		// The name is set even when the user has no picture file name.
		tvMyName.setText(loggedUser.getFirstName() + " " + loggedUser.getLastName());
	}

    public void memberTabSelected() {
        // updates team photo and players & coaches list
        if (getCurrentTeamId() != 0) {
            // display content instead of empty message
            tvNoTeamMessage.setVisibility(View.GONE);
            llTeamContent.setVisibility(View.VISIBLE);

            if (isNetworkConnected()) {
                // if team is set get content
                new APIFactory(getActivity()).getMember(mMemberResponse, getCurrentTeamId(),
                        this);
            }
        } else if (getCurrentTeamId() == 0) {
            List<UserTeam> teams;
            if (application.getUserSession().getUserTeams() != null)
                teams = application.getUserSession().getUserTeams();
            else
                teams = new ArrayList<UserTeam>();

            // With no teams, team selection opens only the first time; when teams exist it opens
            // on every call without a selected team.
            if (!isFirstTimeShownTeam && teams.size() == 0) {
                isFirstTimeShownTeam = true;
                startSelectTeamActivity();
            } else if (teams.size() > 0) {
                startSelectTeamActivity();
            }
        } else {
            // display empty team message and hide content
            tvNoTeamMessage.setVisibility(View.VISIBLE);
            llTeamContent.setVisibility(View.GONE);
            tvNulTeamMembersHeader.setVisibility(View.GONE);
            tvNulTeamMembersBody.setVisibility(View.GONE);
        }
    }
	
	private class SaveImageTask extends AsyncTask<Object, Object, TaskResultData<String>> {	
		@Override
		protected TaskResultData<String> doInBackground(Object... params) {
			TaskResultData<String> taskResult = new TaskResultData<String>();
			
			// Uploads the file at the path in the team photo's tag for the current team.
			RestService restService = ((S2SApplication) getActivity().getApplicationContext())
					.getRestService();
			
			try {
				restService.newUploadUserOrTeamPhoto((String)ivTeamPhoto.getTag(), getCurrentTeamId(), false);				
			} catch (S2SException e) {
				taskResult.setException(e);
			} catch (IOException e) {
				taskResult.setException(e);
			}
			
			return taskResult;
		}
		
		@Override
		protected void onPostExecute(TaskResultData<String> taskResult) {
			super.onPostExecute(taskResult);
			
			Exception error = taskResult.getException();			

            // After a successful upload the view is reloaded from the same path; a failure leaves
            // the preview already shown.
            if (error == null) {
                // update image
				ivTeamPhoto.setImageURI(Uri.parse((String)ivTeamPhoto.getTag()));
            }
		}
	}

    @Override
    protected void onMediaPickCanceled(MediaPickerFragment.MediaPicker reqCode) {

    }

    @Override
    protected void onSingleImageSelected(int starterCode, File fileUri, String imgPath, Bitmap bitmap) {

    }

    @Override
    protected void onVideoCaptured(String videoPath) {

    }

	/**
	 * Fetches the logged-in user's details by login id in the background, then updates the picture
	 * and name.
	 */
	private class LoadProfileImageTask extends AsyncTask<Void, Void, TaskResultData<User>> {
        @Override
        protected TaskResultData<User> doInBackground(Void... params) {
            TaskResultData<User> taskResult = new TaskResultData<User>();

            if (getActivity() == null)
                return taskResult;

            S2SApplication mApp = (S2SApplication) getActivity().getApplicationContext();
            RestService restService = mApp.getRestService();

            try {
                User loggedUser = restService.getUserInfo(mApp.getUserSession().getLoginUser()
                        .getId());

                taskResult.setValue(loggedUser);
            } catch (S2SException e) {
                taskResult.setException(e);
            } catch (IOException e) {
                taskResult.setException(e);
            }

            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResultData<User> taskResult) {
            super.onPostExecute(taskResult);

            Exception error = taskResult.getException();
            // post a "call_notification" event on the bus
            EventBus.getDefault().post("call_notification");

            if (error == null) {
                updateMyInfo(taskResult.getValue());
            }
        }
    }

}
