/*
 * Previews an image file and lets the user edit a message that goes with it. Callers build the
 * launch Intent with getIntent, which stores the message, path, type and request code as extras.
 * onCreate reads these back before init binds the views. Pressing the select control returns the
 * type, path, request code and edited message with result code 102 and closes the screen. Cancel
 * closes without setting a result. Both exits use a fade transition.
 */
package com.s2s.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2s.fm.utility.BaseActivity;

import java.io.File;

public class AddImageInstanceMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The same keys are used for the launch extras and for the extras of the returned result.
	 */
	public static String FILE_PATH = "file_path";
	public static String FILE_TYPE = "file_type";
	public static String MESSAGE = "message";
	public static String REQUESTCODE = "requestCode";

	private String mFilePath;
	private String mFileType;
	private String mMessageBody;
	private int mRequestCode;
	private ViewHolder mViewHolder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_image_instance_layout);
		// Must run before init, because init reads mFilePath and mMessageBody.
		getIntentData();
		init(findViewById(R.id.main_ll), this);
	}

	private void getIntentData() {
		mMessageBody = getIntent().getStringExtra(MESSAGE);
		mFilePath = getIntent().getStringExtra(FILE_PATH);
		mFileType = getIntent().getStringExtra(FILE_TYPE);
		// Bundle.getInt gives 0 when the key is absent.
		mRequestCode = getIntent().getExtras().getInt(REQUESTCODE);
	}

	private void init(View v, final View.OnClickListener mListner) {
		mViewHolder.mCancelBtn = (Button) v.findViewById(R.id.cancel);
		mViewHolder.mSelectedBtn = (TextView) v.findViewById(R.id.select_btn);
		mViewHolder.mSelectedFile = (ImageView) v.findViewById(R.id.selected_file_iv);
		mViewHolder.mMessageET = (EditText) v.findViewById(R.id.message_et);
		// set the selected image file 
		File mAttachedFile = new File(mFilePath);
		// The preview is set only when the file exists; otherwise the ImageView keeps its layout
		// content.
		if(mAttachedFile.exists())
		{
			Bitmap mBitMap = BitmapFactory.decodeFile(mAttachedFile.getAbsolutePath());
			mViewHolder.mSelectedFile.setImageBitmap(mBitMap);
		}
		// The field is prefilled only for a non-empty message, so null and "" both leave it
		// unchanged.
		if(mMessageBody != null && mMessageBody.length() > 0)
		{
			mViewHolder.mMessageET.setText(mMessageBody);
		}
        mViewHolder.mCancelBtn.setOnClickListener(mListner);
        mViewHolder.mSelectedBtn.setOnClickListener(mListner);
		
	}

	public static Intent getIntent(final Context mContext, final String mMessage, final String mFilePath, final String mFileType, final int requestCode) 
	{
		Intent intent = new Intent(mContext, AddImageInstanceMessageActivity.class);
		intent.putExtra(REQUESTCODE, requestCode);
		intent.putExtra(MESSAGE, mMessage);
		intent.putExtra(FILE_PATH, mFilePath);
		intent.putExtra(FILE_TYPE, mFileType);
		return intent;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_btn) {
			Intent mIntent = new Intent();
			mIntent.putExtra(FILE_TYPE, mFileType);
			mIntent.putExtra(FILE_PATH, mFilePath);
			mIntent.putExtra(REQUESTCODE, mRequestCode);
			// A null text falls back to an empty string, so the result never carries a null
			// message from this line.
			mIntent.putExtra(MESSAGE, mViewHolder.mMessageET.getText() != null ? mViewHolder.mMessageET.getText().toString() : "");
			// The caller must check for 102 here, not RESULT_OK.
			setResult(102, mIntent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if (id == R.id.cancel) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}

	}

	/**
	 * Caches the views that init looks up once from the main layout.
	 */
	class ViewHolder {
		private Button mCancelBtn;
		private TextView mSelectedBtn;
		private ImageView mSelectedFile;
		private EditText mMessageET;
	}

}
