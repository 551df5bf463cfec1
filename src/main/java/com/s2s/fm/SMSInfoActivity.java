/*
 * Settings screen with two option rows that choose whether SMS go through the S2S account or the
 * phone's own composer. The rows act like radio buttons: checking or unchecking either box saves
 * the matching type through SettingsManager. handleSmsViaIndex then sets both boxes from
 * smsSendViaIndex. The saved index is loaded and shown before the listeners are attached, so
 * opening the screen writes nothing back.
 */
package com.s2s.fm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.ui.SettingsManager;
import com.s2s.fm.utility.BaseActivity;

/**
 * Lets the user choose how SMS messages are sent.
 * 
 */
@Deprecated
public class SMSInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private S2SApplication application;

	
	/**
	 * this is to show the header menu
	 */
	private ImageView homeMenu;

	
	/**
	 * actual context
	 */
	private Context mContext;

	
	/**
	 * this is to handle SMS index could be 0 or 1
	 */
	private int smsSendViaIndex = 0;

	private SettingsManager sManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_info_activity);
		mContext = this;
		application = (S2SApplication) getApplicationContext();
		sManager = new SettingsManager(this);
		// Loads the saved choice. The default branch of handleSmsViaIndex leaves both boxes
		// untouched if the stored value matches neither type.
		smsSendViaIndex = sManager.getSMSViaIndex();
		homeMenu = (ImageView) this.findViewById(R.id.btn_menu);
		homeMenu.setOnClickListener(this);
		vhS2sAccount = new ViewHolder(findViewById(R.id.s2s_server));
		vhNativeComposer = new ViewHolder(findViewById(R.id.native_use));
		vhS2sAccount.getTextView().setText(R.string.s2s_account);
		vhNativeComposer.getTextView().setText(R.string.native_composer);
		handleSmsViaIndex();
		// handleSmsViaIndex calls setChecked, which fires these listeners again. Example: checking
		// native saves NATIVE, then unchecks the S2S box; the S2S listener sees false and saves
		// NATIVE again; the next sync changes no box, so the chain stops.
		vhNativeComposer.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
							sManager.setSMSViaIndex(SettingsManager.SEND_SMS_TYPE_NATIVE);
						} else {
							smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_S2S;
							sManager.setSMSViaIndex(SettingsManager.SEND_SMS_TYPE_S2S);
						}
						handleSmsViaIndex();
					}
				});

		vhS2sAccount.getCheckBox().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_S2S;
							sManager.setSMSViaIndex(SettingsManager.SEND_SMS_TYPE_S2S);

						} else {
							smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
							sManager.setSMSViaIndex(SettingsManager.SEND_SMS_TYPE_NATIVE);
						}
						handleSmsViaIndex();
					}
				});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:

			finish();
			// Passing 0 for both animations closes the screen without a transition.
			overridePendingTransition(0, 0);
			break;
		case R.id.nativeComposer:
			// These cases change only the in-memory index and the boxes. Whether the choice is
			// saved depends on the box listeners firing when a box's state actually changes.
			smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_NATIVE;
			handleSmsViaIndex();
			break;
		case R.id.s2sAccount:
			smsSendViaIndex = SettingsManager.SEND_SMS_TYPE_S2S;
			handleSmsViaIndex();
			break;
		default:
			break;
		}
	}

	private void handleSmsViaIndex() {
		switch (smsSendViaIndex) {
		case SettingsManager.SEND_SMS_TYPE_S2S:
			vhS2sAccount.getCheckBox().setChecked(true);
			vhNativeComposer.getCheckBox().setChecked(false);
			break;
		case SettingsManager.SEND_SMS_TYPE_NATIVE:
			vhNativeComposer.getCheckBox().setChecked(true);
			vhS2sAccount.getCheckBox().setChecked(false);
			break;
		default:
			break;
		}
	}

	private ViewHolder vhS2sAccount;
	private ViewHolder vhNativeComposer;

	/**
	 * Holds the text and check box of one option row
	 * 
	 */
	private class ViewHolder {
		private TextView textView;
		private CheckBox checkBox;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.chooseText);
			checkBox = (CheckBox) view.findViewById(R.id.chooseBox);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the label toggles the box, which runs the box's change listener just
					// as a direct tap would.
					getCheckBox().setChecked(!getCheckBox().isChecked());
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
