/*
 * Collects a new pitch's details and sends them to the server. Home/away and indoor/outdoor are
 * each a pair of checkboxes in which ticking one box unticks its partner, and four labelled text
 * inputs hold the name, address, city and postcode. The TYPE_OF_PITCH extra sets the starting
 * home/away choice. Save reads the form and calls APIFactory.savePitch only when a network is
 * connected, and mSavePitchResponse closes the screen when the request answers.
 */
package com.s2s.fm.add;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

public class AddPitchActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 0 means home and any other value means away; it stays 0 when the extra is absent.
	 */
	private int type_of_selected_pitch = 0;
	public static String TYPE_OF_PITCH = "type_of_field";
	private ViewHolder vhHome;
	private ViewHolder vhAway;
	private ViewHolder vhIndoor;
	private ViewHolder vhOutdoor;
	private InputViewHolder vhTitle;
	private InputViewHolder vhAddress;
	private InputViewHolder vhCity;
	private InputViewHolder vhPostalCode;
	private Button vhSavePitch;
	/**
	 * These hold the last values that savePitch read from the inputs.
	 */
	private String name_of_pitch, address_of_pitch, city_of_pitch,
			zipcode_of_pitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pitch_layout);
		hideSoftKeyboard(this);
		if (getIntent() != null) {
			type_of_selected_pitch = getIntent().getIntExtra(TYPE_OF_PITCH, 0);
		}
		vhHome = new ViewHolder(findViewById(R.id.home_checkbox));
		vhHome.getTextView().setText(getString(R.string.home_field));
		// The defaults are home and outdoor ticked; home/away is set again further down from the
		// extra.
		vhHome.getCheckBox().setChecked(true);
		vhAway = new ViewHolder(findViewById(R.id.away_checkbox));
		vhAway.getTextView().setText(getString(R.string.away_field));
		vhAway.getCheckBox().setChecked(false);
		vhIndoor = new ViewHolder(findViewById(R.id.indoor_checkbox));
		vhIndoor.getTextView().setText(getString(R.string.indoor));
		vhIndoor.getCheckBox().setChecked(false);
		vhOutdoor = new ViewHolder(findViewById(R.id.outdoor_checkbox));
		vhOutdoor.getTextView().setText(getString(R.string.outdoor));
		vhOutdoor.getCheckBox().setChecked(true);

		// Each input holder wraps an included layout; its label text is supplied here and its text
		// cursor is hidden.
		vhTitle = new InputViewHolder(findViewById(R.id.title_add_pitch));
		vhTitle.getTextView().setText(getString(R.string.name));
		vhTitle.getEditText().setCursorVisible(false);
		vhAddress = new InputViewHolder(findViewById(R.id.address_add_pitch));
		vhAddress.getTextView().setText(getString(R.string.address));
		vhAddress.getEditText().setCursorVisible(false);
		vhCity = new InputViewHolder(findViewById(R.id.city_add_pitch));
		vhCity.getTextView().setText(getString(R.string.city));
		vhCity.getEditText().setCursorVisible(false);
		vhPostalCode = new InputViewHolder(findViewById(R.id.postcode_add_pitch));
		vhPostalCode.getTextView().setText(getString(R.string.postcode));
		vhPostalCode.getEditText().setCursorVisible(false);
		vhSavePitch = (Button) findViewById(R.id.user_save);
		vhSavePitch.setOnClickListener(this);
		vhSavePitch = (Button) findViewById(R.id.user_save);
		vhSavePitch.setOnClickListener(this);
		
		// The partner is unticked only when this box becomes ticked, so unticking a box can leave
		// both boxes clear, and savePitch treats that as the second option.
		vhHome.getCheckBox().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					vhAway.getCheckBox().setChecked(false);
				}
			}
		});
		
		vhAway.getCheckBox().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					vhHome.getCheckBox().setChecked(false);
				}
			}
		});
		
		vhIndoor.getCheckBox().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					vhOutdoor.getCheckBox().setChecked(false);
				}
			}
		});
		
		vhOutdoor.getCheckBox().setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					vhIndoor.getCheckBox().setChecked(false);
				}
			}
		});
		
		((ImageView) findViewById(R.id.btn_menu))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top button closes the screen without saving.
				AddPitchActivity.this.finish();
			}
		});
		
		// This runs last, so it overrides the defaults set above; e.g. an extra of 2 leaves away
		// ticked and home clear.
		if (type_of_selected_pitch == 0) {
			vhAway.getCheckBox().setChecked(false);
			vhHome.getCheckBox().setChecked(true);
		} else {
			vhAway.getCheckBox().setChecked(true);
			vhHome.getCheckBox().setChecked(false);
		}
		
	}

	/**
	 * Wraps a checkbox row, using the propertyName label and propertycb box ids inside the given
	 * view.
	 */
	private class ViewHolder {
		private TextView textView;
		private CheckBox checkBox;

		public ViewHolder(View itemView) {
			textView = (TextView) itemView.findViewById(R.id.propertyName);
			checkBox = (CheckBox) itemView.findViewById(R.id.propertycb);
		}

		public TextView getTextView() {
			return textView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}
	}

	/**
	 * Closes the screen on any response without inspecting the response data.
	 */
	private ResponseCallback mSavePitchResponse = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			finish();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_save:
			savePitch();
			break;
		}
	}

	private void savePitch() {
		// With no connection nothing is sent, and the screen stays open with no message.
		if (isNetworkConnected()) {
			name_of_pitch = vhTitle.getEditText().getText().toString();
			address_of_pitch = vhAddress.getEditText().getText().toString();
			city_of_pitch = vhCity.getEditText().getText().toString();
			zipcode_of_pitch = vhPostalCode.getEditText().getText().toString();
			// An unticked home box sends "AWAY" and an unticked indoor box sends "OUTDOOR", so
			// with both pairs clear the request carries "AWAY" and "OUTDOOR". Empty text fields
			// are sent as empty strings.
			new APIFactory(this).savePitch(mSavePitchResponse,
					vhHome.getCheckBox().isChecked() ? "HOME" : "AWAY",
					vhIndoor.getCheckBox().isChecked() ? "INDOOR" : "OUTDOOR",
					name_of_pitch.length() > 0 ? name_of_pitch : "",
					address_of_pitch.length() > 0 ? address_of_pitch : "",
					city_of_pitch.length() > 0 ? city_of_pitch : "",
					zipcode_of_pitch.length() > 0 ? zipcode_of_pitch : "");
		}
	}

	/**
	 * Returns false when there is no active network; otherwise returns whether that network is
	 * currently connected.
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isConnected();
	}

	/**
	 * Wraps a labelled text input row, using the propertyName label and propertyValue field ids.
	 */
	private class InputViewHolder {
		private TextView textView;
		private EditText editText;

		public InputViewHolder(View itemView) {
			textView = (TextView) itemView.findViewById(R.id.propertyName);
			editText = (EditText) itemView.findViewById(R.id.propertyValue);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

				}
			});
		}

		public TextView getTextView() {
			return textView;
		}

		public EditText getEditText() {
			return editText;
		}

	}
}
