/*
 * Shows one news item with its lead, body, photo, comments and attachments, and lets the user add
 * a comment. The activity needs the news_id and news_hash extras. onResume restores a persisted
 * map of comment counts per news id and then requests the news through APIFactory. mInfoCallBack
 * fills in the header only on the first response, but refreshes comments and attachments on every
 * response. Reloads without a progress dialog happen after a comment is posted or when an EventBus
 * string event reports an update or deletion. A matching DeleteActivityEntity event closes the
 * screen.
 */
package com.s2s.fm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiEditText;
import androidx.emoji2.widget.EmojiTextView;

import com.s2s.fm.entity.Comment;
import com.s2s.fm.entity.DeleteActivityEntity;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.UIUtils;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.DateUtils;
import com.s2s.fm.utility.util.DialogUtil;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;
import com.vdurmont.emoji.EmojiParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class NewsInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context mContext;
	/**
	 * Intent extra keys. Both are required, and onCreate throws without them.
	 */
	public final static String NEWS_ID = "news_id";
	public final static String NEWS_MD5HASH = "news_hash";
	private int newsId;
	private String newsHash;
	private LinearAdapterView<Comment> newsInfoAdapterView;
    private CommentsAdapter commentsAdapter;
	private UIUtils.DimProgressDialog dialog;
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Last known comment count per news id, read in onResume and saved again whenever a response
	 * brings a different count.
	 */
	private Map<Integer, Integer> commentsPreviousCount;
	/**
	 * Used to format the author's name as "(first last)".
	 */
	private static final String NAME_PATTERN = "(%s %s)";
	/**
	 * Stays null until the first successful response. After that it blocks any rewrite of the
	 * header views.
	 */
	private News currentNews;
	private ImageView mEnclosureIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_info);
		mContext = this;
		BetterLinkMovementMethod.linkify(Linkify.ALL, this);

		Intent intent = getIntent();
		newsId = intent.getIntExtra(NEWS_ID, -1);
		newsHash = intent.getStringExtra(NEWS_MD5HASH);
		// An id of -1, the default used when the extra is absent, is treated as missing.
		if (newsId == -1 || newsHash == null) {
			throw new IllegalArgumentException(
					"news md5 hash and news id is requered");
		}

		newsInfoAdapterView = (LinearAdapterView<Comment>) this
				.findViewById(R.id.news_info_comments);
		mEnclosureIv = ((ImageView)findViewById(R.id.enclosure));
		commentsAdapter = new CommentsAdapter(this, comments);
		newsInfoAdapterView.setAdapter(commentsAdapter);

		Button addCommentButton = (Button) this
				.findViewById(R.id.news_info_add_comment);
		addCommentButton.setOnClickListener(this);
		((TextView) findViewById(R.id.bar_title)).setText(getString(R.string.details));

		ImageButton compose = (ImageButton) findViewById(R.id.compose);
		compose.setVisibility(View.VISIBLE);
		compose.setOnClickListener(mComposeMessageButtonClickListener);

		((ImageView) findViewById(R.id.enclosure)).setOnClickListener(this);
		ImageView mBackIV = ((ImageView) findViewById(R.id.back_button));
		mBackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	View.OnClickListener mComposeMessageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			launchHomeScreen();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the object saved earlier by Utils.saveObject. A null result starts an empty map,
		// so the later get and put calls always have a map to work on.
		commentsPreviousCount = (Map<Integer, Integer>) Utils
				.readSavedObject(NewsInfoActivity.this, Map.class);
		if (commentsPreviousCount == null) {
			commentsPreviousCount = new HashMap<Integer, Integer>();
		}

		// Shows the progress dialog on every resume. The image fetcher is set back to normal work
		// after onPause stopped it early.
		loadNewsInfo(true);
		((S2SApplication) getApplication()).getImageFether().setExitTasksEarly(
				false);
	}

	@Override
	protected void onStart() {
		try {
			// Registration is done in onStart and removed in onStop, so events are only delivered
			// while the screen is visible. An IllegalArgumentException from either call is
			// swallowed.
			EventBus.getDefault().register(this);
		} catch (IllegalArgumentException ex) {
		}
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EventBus.getDefault().unregister(this);
		} catch (IllegalArgumentException ex) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		S2SApplication app = ((S2SApplication) getApplication());
		app.getImageFether().setExitTasksEarly(true);
		// Stops pending image work early and flushes the fetcher's cache, undone by the flag reset
		// in onResume.
		app.getImageFether().flushCache();
	}

	public void onEvent(String mUpdate) {
		// Both the "update_news" and "NEWS_DELETED" strings, compared case-insensitively, lead to
		// a silent reload. The worker thread only posts message 2 to reloadHandler.
		if (mUpdate.equalsIgnoreCase("update_news") || mUpdate.equalsIgnoreCase("NEWS_DELETED")) {
			Thread mThread = new Thread() {
				@Override
				public void run() {
					reloadHandler.sendEmptyMessage(2);
				}
			};
			mThread.start();
		}

	}

	/**
	 * Created on the main thread as a field, so handleMessage and the reload it starts run on the
	 * main thread even when the message comes from another thread.
	 */
	Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				loadNewsInfo(false);
			}
		}
	};

	public void onEvent(DeleteActivityEntity mDeleteActivityEntity ) {
		// Closes only when both the id matches this news item and the type is NEWS_DELETED.
		if (mDeleteActivityEntity.getmActivityId() == newsId && mDeleteActivityEntity.getmActivityType().equalsIgnoreCase("NEWS_DELETED")){
			this.finish();
		}
	}

	private ResponseCallback mInfoCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			// Any loader dialog is dismissed first, so it also closes when the response is empty.
			if (dialog != null) {
				dialog.dismiss();
			}

			if (response == null || response.getResult() == null
					|| (News) response.getResult() == null) {
				return;
			}

			News news = (News) response.getResult();

			// Header views are filled only once. Later reloads skip this block and just refresh
			// comments and attachments.
			if (currentNews == null) {
				currentNews = news;
				EmojiTextView title = (EmojiTextView) findViewById(R.id.news_info_title);
				TextView date = (TextView) findViewById(R.id.news_info_date);
				EmojiTextView name = (EmojiTextView) findViewById(R.id.news_info_name);

				WebView body = (WebView) findViewById(R.id.news_info_body);
				ImageView photo = (ImageView) findViewById(R.id.news_info_photo);

				title.setText(Utils.getEmojiCompactString(news.getTitle()));
				date.setText(DateUtils.toDateFormat(news.getPublishDate()));
				name.setText(Utils.getEmojiCompactString(String.format(NAME_PATTERN, news.getFirstName(),
						news.getLastName())));

				WebView lead = (WebView) findViewById(R.id.news_info_lead);

				// In right-to-left layouts the HTML is wrapped in a document with dir="rtl" so the
				// WebView lays it out from the right. Escaped ampersands are turned back into "&"
				// before loading.
				if(getResources().getBoolean(R.bool.is_right_to_left)) {
					lead.loadData("<html dir=\"rtl\" lang=\"\"><body>" + news.getLeadTextDecoded().replaceAll("&amp;", "&") + "</body></html>", "text/html; charset=utf-8", "UTF-8");
				}
				else {
					lead.loadData(news.getLeadTextDecoded().replaceAll("&amp;", "&"), "text/html; charset=utf-8", "utf-8");
				}

				// A non-zero match id shows the match picture, and otherwise a non-zero training
				// session id shows the training picture. A zero or null id counts as absent in
				// both checks.
				if(news.getMatchId() != null && news.getMatchId() !=0) {
					photo.setImageResource(R.drawable.pic_match);
					if(getResources().getBoolean(R.bool.is_right_to_left)) {
						body.loadData("<html dir=\"rtl\" lang=\"\"><body>" + news.getLeadTextDecoded().replaceAll("&amp;", "&") + "</body></html>", "text/html; charset=utf-8", "UTF-8");
					}
					else {
						body.loadData(news.getLeadTextDecoded().replaceAll("&amp;", "&"), "text/html; charset=utf-8", "utf-8");
					}
				} else if(news.getTrainingSessionId() != null && news.getTrainingSessionId()!= 0) {
					photo.setImageResource(R.drawable.pic_training);
					if(getResources().getBoolean(R.bool.is_right_to_left)) {
						body.loadData("<html dir=\"rtl\" lang=\"\"><body>" + news.getLeadTextDecoded().replaceAll("&amp;", "&") + "</body></html>", "text/html; charset=utf-8", "UTF-8");
					}
					else {
						body.loadData(news.getLeadTextDecoded().replaceAll("&amp;", "&"), "text/html; charset=utf-8", "utf-8");
					}
				} else {
					// Falls back to the owner's image when the news has no image of its own, for
					// example when the image name is "".
					String image = news.getImageFileName();

					if (image == null || image.equals("")) {
						image = news.getOwnerImageFileName();
					}

					if(getResources().getBoolean(R.bool.is_right_to_left)) {
						body.loadData("<html dir=\"rtl\" lang=\"\"><body>" + news.getLeadTextDecoded().replaceAll("&amp;", "&") + "</body></html>", "text/html; charset=utf-8", "UTF-8");
					}
					else {
						body.loadData(news.getBodyDecoded().replaceAll("&amp;", "&"), "text/html; charset=utf-8", "utf-8");
					}

					loadBitmap(image, photo);
					// Only this branch adds an entry, so the list handed to PhotoViewActivity
					// holds at most the one image loaded here.
					photosInfoList.add(image);
				}

				// Runs after every branch above, so the body WebView ends up with the decoded body
				// text whichever branch was taken.
				if(getResources().getBoolean(R.bool.is_right_to_left)) {
					body.loadData("<html dir=\"rtl\" lang=\"\"><body>" + news.getBodyDecoded().replaceAll("&amp;", "&") + "</body></html>", "text/html; charset=utf-8", "UTF-8");
				}
				else {
					body.loadData(news.getBodyDecoded().replaceAll("&amp;", "&"), "text/html; charset=utf-8", "utf-8");
				}

				photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PhotoViewActivity.class);
						intent.putStringArrayListExtra("photo_list",
								photosInfoList);
						intent.putExtra("photo_md5", (Integer) v.getTag());
						mContext.startActivity(intent);
					}
				});
			}

			Comment[] comments = news.getComments();
			// A null or empty comment array leaves the shown comments untouched.
			if (comments != null && comments.length != 0) {
				Integer prevCommentCount = commentsPreviousCount.get(news
						.getId());
				// The count is saved only when it changes. For example, a saved count of 3 and a
				// response with 5 comments stores 5 and writes the map; a response with 3 writes
				// nothing.
				if (prevCommentCount == null
						|| prevCommentCount != comments.length) {
					commentsPreviousCount.put(news.getId(), comments.length);
					Utils.saveObject(getApplicationContext(),
							commentsPreviousCount);
				}
				// The adapter is cleared and then refilled from the response, so the list does not
				// grow across reloads.
				commentsAdapter.clear();
				NewsInfoActivity.this.comments.addAll(Arrays.asList(comments));
				commentsAdapter.notifyDataSetChanged();
			}

			// The attachment icon is shown only when the list is non-empty, and tapping it opens
			// EnclosureActivity with a copy of the array as a list.
			if (news.getEnclosuresList() != null && news.getEnclosuresList().length > 0) {
				mEnclosureIv.setVisibility(View.VISIBLE);
				mEnclosureIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(EnclosureActivity.getIntent(mContext, new ArrayList<Enclosure>(Arrays.asList(news.getEnclosuresList()))));
					}
				});
			}
		}
	};
	private ArrayList<String> photosInfoList = new ArrayList<String>();

	private ResponseCallback addCommentCallBack = new ResponseCallback() {

		@Override
		public void responseCallBack(ResponseData response) {
			if (response != null && response.getResult() != null) {
				// Any non-null result triggers a reload without the loader, which brings the new
				// comment into the list.
				loadNewsInfo(false);
			}
		}
	};

	/**
	 * With showLoader set, any open loader is dismissed before a new one is shown, so only one is
	 * on screen. Without a network connection no request is made and an error message is shown
	 * instead.
	 */
	private void loadNewsInfo(boolean showLoader) {
		if(isNetworkConnected()) {
			if (showLoader) {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new UIUtils.DimProgressDialog(this);
				dialog.show();
			}
			APIFactory factory = new APIFactory(mContext);
			factory.getNewsInfo(mInfoCallBack, newsHash, String.valueOf(newsId), this);
		}
		else {
			showErrorMessage(mContext.getString(R.string.connection_faield), null, 0, null);
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// A missing active network counts as offline.
		return ((info != null) && (info.isConnected()));
	}

	private Spanned decodeHtml(String html) {
		Spanned text;

		// Uses the mode flag overload on Android N and later, and the older single-argument form
		// below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			text = Html.fromHtml(html);
		}
		return text;
    }

	private void loadBitmap(String filename, ImageView tumb) {
		S2SApplication app = (S2SApplication) getApplication();
		Pathes pathes = app.getUserSession().getPathes();
		app.getImageFether().loadImage(pathes.getImages() + filename, tumb);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.news_info_add_comment:
			showAddCommentDialog();
			break;
		default:
			break;
		}
	}

	private void showAddCommentDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The dialog is full screen and translucent, slides in vertically, and forces the soft
		// keyboard open.
		dialog.getWindow().getAttributes().windowAnimations = R.style.vertical_slide_animation;
		dialog.setContentView(R.layout.add_comment);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EmojiEditText commentText = (EmojiEditText) dialog.findViewById(R.id.comment_text);
		Button addCommentButton = (Button) dialog
				.findViewById(R.id.add_comment_button);
		ImageView mBackIV = ((ImageView) dialog.findViewById(R.id.back_button));
		mBackIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button in the dialog shows an action dialog instead of closing the
				// comment dialog.
				DialogUtil.showActionDialog((NewsInfoActivity) mContext, null);
			}
		});
		addCommentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String comment = commentText.getText().toString();
				// Empty text sends nothing and keeps the dialog open.
				if (comment.equals("")) {
					return;
				}
				String encodCommData;
				try {
					encodCommData = "" + comment;
				} catch (Exception e) {
					return;
				}
				new APIFactory(mContext).addComment(addCommentCallBack,
						newsHash, encodCommData, String.valueOf(newsId), NewsInfoActivity.this);

				// The dialog closes right after the request is sent, and the list refreshes when
				// addCommentCallBack fires.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private String encodeEmoji(String message) {
		return EmojiParser.parseToHtmlDecimal(message);
	}

	private void launchHomeScreen() {
		Intent homeIntent = new Intent(this, ActivitiesSectionActivity.class);
		// CLEAR_TASK together with NEW_TASK drops the current task's activities, so the activities
		// section becomes the only screen in the task.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(homeIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
