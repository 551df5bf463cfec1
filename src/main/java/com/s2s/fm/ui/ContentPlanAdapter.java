/*
 * Builds one list row per Practice, showing its name, description, audience, duration and
 * caption/text pairs. It sizes a single ImageView from the screen width and fills it with Picasso
 * from URLs made of the HttpHost absolute path, a folder path from the user session and a file
 * name. A SchemeSwitcher on the row pages through the images, and its callbacks pass a page index
 * to the load helpers, which map it onto Smatri diagrams, content diagrams or content photos. The
 * video button takes its source from a fixed priority list and plays a copy in the Downloads
 * folder when one of the same file name exists; otherwise it plays the server URL. Download is
 * offered only while the supplied date plus FileExpirationManager.TWO_DAYS_MILLIS has not passed;
 * mFileName, params and mTotalSize are fields shared by every row and rewritten on each bind.
 */
package com.s2s.fm.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.newserverapirealization.util.ImageHelper;
import com.s2s.fm.EnclosureActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.WebViewActivity;
import com.s2s.fm.entity.Diagram;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.entity.PlanDiagramEntity;
import com.s2s.fm.entity.Practice;
import com.s2s.fm.entity.Smatri;
import com.s2s.fm.entity.Video;
import com.s2s.fm.fileexpiration.FileExpirationManager;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.ui.video.NewVideoPlayerActivity;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContentPlanAdapter extends ArrayAdapter<Practice> {

	/**
	 * Holds the row's views so the click and page listeners created in getView can reach them
	 * after binding; it is stored as the row tag once the row is fully bound.
	 */
	private static class ViewHolder {
		TextView tvName;
		TextView tvDuration;
		TextView tvComments;
		TextView tvOrganization;
		TextView tvLearning;
		TextView tvInstructionPoints;
		TextView tvVariations;
		ImageView ivImage;
		LinearLayout llVideoButton;
		Button btViewVideo;
		ImageButton ibDownloadVideo;
		AppCompatImageView btViewEnclosure;
		ImageButton ibInfo;
		View mSepratorView;//seprator between the Warmup and own content
		LinearLayout mLinearLayoutAdditionalInfo;//holds the additional fields
		AppCompatImageView mAdditionalInfoIcon;//button to show other fields
	}

	/**
	 * Layout resource inflated for every row, passed unchanged to the ArrayAdapter superclass as
	 * well.
	 */
	private int resourseId;
	protected LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * The same list handed to the superclass; getView indexes it by position and compares against
	 * its size to detect the last row.
	 */
	private List<Practice> practiceList;
	private LinearAdapterView<Practice> warmUpListView;
	/**
	 * Reassigned from the system service on every startDownload call.
	 */
	private DownloadManager downloadManager;
	/**
	 * Shared by all rows: each bind that finds a Video array, content mUrl or content video_url
	 * overwrites it, and the Video play button rewrites it again on click, so listeners that need
	 * a fixed name copy it into a final local first.
	 */
	private String mFileName = "";
    /**
     * Resolved once from the country API URL in the user session; every image URL starts with its
     * absolute path.
     */
    private HttpHost host;
    /**
     * Reference time for download availability; isFileAvailible adds the two-day constant to it
     * and compares with the current clock.
     */
    private Date when;
	/**
	 * Same object as mContext, kept as Activity for getApplication, getLayoutInflater and
	 * startActivity.
	 */
	private Activity mContextActivity;
	private int selectedPosition = -1;
	/**
	 * Shared field: every bind and every expand/collapse click assigns a new instance and
	 * immediately applies it to one ImageView, so only the latest assignment is held here.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * The application context must be an S2SApplication with a user session whose country supplies
	 * an API URL; otherwise the cast or the chained getters fail while the adapter is built.
	 */
	public ContentPlanAdapter(Activity context, int resource, List<Practice> objects,
							  Date when) {
		super(context, resource, objects);
		this.practiceList = objects;
		this.mContext = context;
		this.mContextActivity = context;
		this.resourseId = resource;
		this.mLayoutInflater = context.getLayoutInflater();
		this.when = when;
        this.host = HttpHost.valueOf(((S2SApplication)mContext.getApplicationContext()).
                getUserSession().getCountry().getApiUrl());

	}

	/**
	 * All binding happens only when a new row is inflated; a recycled convertView is not reused,
	 * and a fresh row is built and bound for the requested position instead.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final Practice practice = practiceList.get(position);
		if (convertView == null) {
			// Inflated with attachToRoot false so the parent's layout params are used while the
			// list itself adds the row.
			view = mLayoutInflater.inflate(resourseId, parent, false);
			final ViewHolder holder =new  ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.name);
			holder.mLinearLayoutAdditionalInfo=(LinearLayout)view.findViewById(R.id.additional_info_ll);
            // The description, its detail text and the separator are looked up locally and, apart
            // from the separator, not kept in the holder.
            TextView mownDescription=(TextView)view.findViewById(R.id.own_description);
            View seprator=(View)view.findViewById(R.id.seprator);

			TextView mOwnDescriptionDetail=(TextView)view.findViewById(R.id.own_description_details);
			holder.tvDuration = (TextView) view.findViewById(R.id.duration);
			holder.tvComments = (TextView) view.findViewById(R.id.comments);
			holder.tvOrganization = (TextView) view.findViewById(R.id.organization);
			holder.tvLearning = (TextView) view.findViewById(R.id.learning);
			holder.tvInstructionPoints = (TextView) view.findViewById(R.id.instruction_points);
			holder.tvVariations = (TextView) view.findViewById(R.id.variations);
            holder.mAdditionalInfoIcon=(AppCompatImageView)view.findViewById(R.id.session_fragment_item_imageview_more_details_icon);
			holder.mSepratorView=seprator;

			// Full path text is rendered as HTML only when non-empty; otherwise the name view
			// keeps its layout text.
			if (!TextUtils.isEmpty(practice.getFullPathText())) {
                holder.tvName.setText(Html.fromHtml(practice.getFullPathText()));

            }
			//the last item gets no visible seprator.
			if(practiceList!=null && (practiceList.size()-1)==position){
				holder.mSepratorView.setVisibility(View.INVISIBLE);
			}
			// Description falls back from name to type_name; when both are null or empty the view
			// keeps its layout visibility and text.
			if(practice.getName()!=null && practice.getName().length()>0){
				mownDescription.setVisibility(View.VISIBLE);
				mownDescription.setText(Html.fromHtml(practice.getName()));
			}else{
				if(practice.getType_name()!=null && practice.getType_name().length()>0){
					mownDescription.setVisibility(View.VISIBLE);
					mownDescription.setText(Html.fromHtml(practice.getType_name()));
				}
			}


			// Audience text comes from two flags compared only to 1: both set gives
			// for_field_player_coach, player only gives for_field_player, goalkeeper only gives
			// for_field_coach, and any other combination (including a value of 2) hides the view.
			if(practice.getForGoalkeeper()==1 && practice.getForPlayer()==1){
				mOwnDescriptionDetail.setVisibility(View.VISIBLE);
				mOwnDescriptionDetail.setText(mContext.getResources().getString(R.string.for_field_player_coach));
			}else if(practice.getForPlayer()==1){
				mOwnDescriptionDetail.setVisibility(View.VISIBLE);
				mOwnDescriptionDetail.setText(mContext.getResources().getString(R.string.for_field_player));
			}else if(practice.getForGoalkeeper()==1) {
				mOwnDescriptionDetail.setVisibility(View.VISIBLE);
				mOwnDescriptionDetail.setText(mContext.getResources().getString(R.string.for_field_coach));
			}else{
				mOwnDescriptionDetail.setVisibility(View.GONE);
			}
			// Builds "<duration2> N <min>" from string resources, e.g. a duration of 15 becomes
			// the duration2 text, a space, 15, a space, and the min text; zero or negative leaves
			// the layout text untouched.
			if(practice.getDuration()>0){
				holder.tvDuration.setText(mContextActivity.getResources().getString(R.string.duration2)+
						" "+ practice.getDuration()+
						" "+mContextActivity.getResources().getString(R.string.min));
			}
			// Raw line breaks are turned into <br /> before Html.fromHtml, which would otherwise
			// collapse them; "\r\n" is replaced first so a CRLF pair becomes a single break
			// instead of leaving a stray carriage return.
			applyText((TextView)view.findViewById(R.id.commentsCaption), holder.tvComments,
					practice.getComments().replace("\r\n", "<br />").replace("\n", "<br />"));
			// applyText hides the caption together with its text when the value is empty, so
			// missing sections vanish entirely.
			applyText((TextView)view.findViewById(R.id.organizationCaption), holder.tvOrganization, practice.getOrganisation());
			applyText((TextView)view.findViewById(R.id.learningCaption), holder.tvLearning, practice.getPractice());
			applyText((TextView)view.findViewById(R.id.instruction_pointsCaption), holder.tvInstructionPoints, practice.getInstruction());
			applyText((TextView)view.findViewById(R.id.variationsCaption), holder.tvVariations, practice.getVariation());
			// Secret practices hide only the variations caption; the variation text itself stays
			// visible when present.
			if (practice.getIs_secret()) {
				((TextView)view.findViewById(R.id.variationsCaption)).setVisibility(View.GONE);
			}
			holder.ivImage = (ImageView) view.findViewById(R.id.image);
			// When all four additional fields are empty there is nothing to expand, so the toggle
			// icon is hidden; otherwise the panel starts collapsed with the icon shown. These
			// length calls need the getters to return non-null strings.
			if(practice.getOrganisation().length() <=0 && practice.getPractice().length() <=0
					&& practice.getInstruction().length() <=0 && practice.getVariation().length() <=0)
				holder.mAdditionalInfoIcon.setVisibility(View.GONE);

			else{
				holder.mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
				holder.mAdditionalInfoIcon.setVisibility(View.VISIBLE);
			}
			// The vcontent subsection overrides the previous step: the panel is always expanded
			// and the toggle icon hidden.
			if(practice.getSubsection().equalsIgnoreCase("vcontent")){
				holder.mLinearLayoutAdditionalInfo.setVisibility(View.VISIBLE);
				holder.mAdditionalInfoIcon.setVisibility(View.GONE);
			}

			// On a 1080 px wide screen the vcontent/secret branch gives 540 x 607 (1080 * 9 / 16 =
			// 607 in integer math), and the other branch gives 702 x 810 ((int)(1080 * 0.65) and
			// 1080 * 3 / 4).
			if (practice.getSubsection().equalsIgnoreCase("vcontent") || practice.getIs_secret())
            {
                params = new LinearLayout.LayoutParams(getImageWidth() /2, getImageWidth() * 9 /16);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                holder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                holder.ivImage.setLayoutParams(params);

            }
			else {
                params = new LinearLayout.LayoutParams((int)(getImageWidth() *.65), (getImageWidth() * 3)/4);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                holder.ivImage.setLayoutParams(params);

            }
			// Toggles the panel and swaps the arrow drawable; collapsing sets a 3/4-height box
			// with half width for secret practices or 65% width otherwise, and expanding gives
			// full screen width with wrap-content height. The drawables are cast to
			// VectorDrawable, so they must be vector resources.
			holder.mAdditionalInfoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.mLinearLayoutAdditionalInfo.getVisibility()==View.VISIBLE){
						holder.mLinearLayoutAdditionalInfo.setVisibility(View.GONE);
						final VectorDrawable vectorDrawable = (VectorDrawable) mContext.getResources()
								.getDrawable(R.drawable.ic_bottom, mContext.getTheme());
						holder.mAdditionalInfoIcon.setImageDrawable(vectorDrawable);
                        params = new LinearLayout.LayoutParams((int)(practice.getIs_secret()?(getImageWidth() /2):(getImageWidth() *.65)), (getImageWidth() * 3)/4);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        holder.ivImage.setLayoutParams(params);

					}else{
						holder.mLinearLayoutAdditionalInfo.setVisibility(View.VISIBLE);
						final VectorDrawable vectorDrawable = (VectorDrawable) mContext.getResources()
								.getDrawable(R.drawable.ic_top, mContext.getTheme());
						holder.mAdditionalInfoIcon.setImageDrawable(vectorDrawable);
                        params = new LinearLayout.LayoutParams(getImageWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        holder.ivImage.setLayoutParams(params);
					}
				}
			});
			// Loaded first; any diagram, photo or image_filename loaded below targets the same
			// ImageView, and the later Picasso request replaces this one.
			if (!TextUtils.isEmpty(practice.getImage())) {
				loadImage(practice, holder);
			}
			// Switcher pages are 0-based over the combined sequence that the branches below
			// define.
			SchemeSwitcher switcher = (SchemeSwitcher) view.findViewById(R.id.pagination);

			// Both Smatri diagrams and content diagrams exist, so Smatri pages come first and
			// content pages follow: with 3 Smatri and 2 content diagrams the count is 5, and page
			// 4 loads content diagram 4 - 3 = 1.
			if (practice.getContent() != null && practice.getContent().getDiagrams() != null
					&& practice.getContent().getDiagrams().length > 0 && practice.getSmatriModels() != null
					&& practice.getSmatriModels().getDiagrams() != null
					&& practice.getSmatriModels().getDiagrams().length > 0) {
				mTotalSize = practice.getContent().getDiagrams().length + practice.getSmatriModels().getDiagrams().length;
				loadSmartiImage(practice, holder, 0);
				switcher.setSchemeCount(mTotalSize);
				switcher.setSwitchListener(new SchemeSwitcher.OnSwitchListener() {
					@Override
					public void onSchemeSwitched(int scheme) {
						if (scheme < practice.getSmatriModels().getDiagrams().length) {
							loadSmartiImage(practice, holder, scheme);
						} else {
							loadContentImage(practice, holder, scheme - practice.getSmatriModels().getDiagrams().length);
						}
					}
				});
			} else if (practice.getContent() != null && practice.getContent().getPhotos() != null
					&& practice.getContent().getPhotos().length > 0 && practice.getSmatriModels() != null
					&& practice.getSmatriModels().getDiagrams() != null
					&& practice.getSmatriModels().getDiagrams().length > 0) {
				mTotalSize = practice.getContent().getPhotos().length + practice.getSmatriModels().getDiagrams().length;
				loadSmartiImage(practice, holder, 0);
				switcher.setSchemeCount(mTotalSize);
				switcher.setSwitchListener(new SchemeSwitcher.OnSwitchListener() {
					@Override
					public void onSchemeSwitched(int scheme) {
						if (scheme < practice.getSmatriModels().getDiagrams().length) {
							loadSmartiImage(practice, holder, scheme);
						} else {
							loadSmartiImageFromPhotos(practice, holder, scheme - practice.getSmatriModels().getDiagrams().length);
						}
					}
				});
			}

			else {
				// In this branch, Smatri diagrams and content diagrams are never both non-empty
				// (the first branch would have matched), so at most one of these two blocks sets
				// the count and listener.
				if (practice.getSmatriModels() != null && practice.getSmatriModels().getDiagrams() != null && practice.getSmatriModels().getDiagrams().length > 0) {
					loadSmartiImage(practice, holder, 0);
					SchemeSwitcher switcher1 = (SchemeSwitcher) view.findViewById(R.id.pagination);
					switcher1.setSchemeCount(practice.getSmatriModels().getDiagrams().length);
					switcher1.setSwitchListener(new SchemeSwitcher.OnSwitchListener() {
						@Override
						public void onSchemeSwitched(int scheme) {
							loadSmartiImage(practice, holder, scheme);
						}
					});
				}
				if (practice.getContent() != null && practice.getContent().getDiagrams() != null && practice.getContent().getDiagrams().length > 0) {
					loadContentImage(practice, holder, 0);
					SchemeSwitcher switcher2 = (SchemeSwitcher) view.findViewById(R.id.pagination);
					switcher2.setSchemeCount(practice.getContent().getDiagrams().length);
					switcher2.setSwitchListener(new SchemeSwitcher.OnSwitchListener() {
						@Override
						public void onSchemeSwitched(int scheme) {
							loadContentImage(practice, holder, scheme);
						}
					});
				}

				// Loaded from the images path after any diagram, so when present it replaces the
				// diagram that was just shown.
				if (practice.getImage_filename() != null && practice.getImage_filename() != null && practice.getImage_filename().length() > 0) {
					loadImage(practice.getImage_filename(), holder);
				}

			}

			// The background is always set, but visibility and click handling change only when a
			// video source or enclosure is found below.
			holder.btViewVideo = (Button) view.findViewById(R.id.viewVideo);
			holder.btViewVideo.setBackgroundResource(R.drawable.ic_video);

			holder.btViewEnclosure = (AppCompatImageView) view.findViewById(R.id.content_item_imageview_enclosure);
			// Enclosures show the button container and the enclosure icon; a click opens
			// EnclosureActivity with the array wrapped in a new ArrayList.
			if (practice.getEnclosuresList() != null && practice.getEnclosuresList().length > 0){
				holder.llVideoButton = (LinearLayout) view.findViewById(R.id.videoButton);
				holder.llVideoButton.setVisibility(View.VISIBLE);
				holder.btViewEnclosure.setVisibility(View.VISIBLE);
				holder.btViewEnclosure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(EnclosureActivity.getIntent(mContext,
								new ArrayList<Enclosure>(Arrays.asList(practice.getEnclosuresList()))));
					}
				});
			}
			// Video source priority: first Video file name, then content mUrl, then content
			// video_url, then the 2D animation URL, then the first non-empty Smatri model URL;
			// only the first match wires the buttons.
			final Video[] videos = practice.getVideos();
			if (videos != null && videos.length > 0) {
				mFileName =videos[0].getFilename() ;
				final String videoFileName = mFileName;
				holder.btViewVideo.setVisibility(View.VISIBLE);
				// The disk check runs once at bind time and is captured final, so a download that
				// finishes later is seen only after the row is bound again.
				final boolean isFileOnDisk = isFileInDownloadFolder(mFileName);
				holder.llVideoButton = (LinearLayout) view.findViewById(R.id.videoButton);
				holder.llVideoButton.setVisibility(View.VISIBLE);
				holder.btViewVideo.setVisibility(View.VISIBLE);
				holder.btViewVideo = (Button) view.findViewById(R.id.viewVideo);
				holder.btViewVideo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Re-reads the first video's file name into the shared field at click
						// time, because another row's bind may have overwritten it since this row
						// was bound.
						Video[] videos = practice.getVideos();
						if (videos != null && videos.length > 0) {
							mFileName = videos[0].getFilename();

						}
						if (!TextUtils.isEmpty(mFileName)) {

							if (isFileOnDisk) {
								Uri videoPath = Uri.fromFile(getLocalFullFilePath(mFileName));
								Intent intentnew = new Intent(mContextActivity,
										NewVideoPlayerActivity.class);
								intentnew.putExtra("mUrl", videoPath.toString());
								mContextActivity.startActivity(intentnew);
							}
							else {
								final Uri videoPath = Uri.parse(getFullVideoPath(mFileName));
								Intent intentnew = new Intent(mContextActivity,
										NewVideoPlayerActivity.class);
								intentnew.putExtra("mUrl", videoPath.toString());
								mContextActivity.startActivity(intentnew);
							}
						}
					}
				});

				holder.ibDownloadVideo = (ImageButton) view.findViewById(R.id.downloadVideo);
				holder.ibInfo = (ImageButton) view.findViewById(R.id.info);


				// Download and info listeners are set only when no local copy exists and the
				// availability window is still open; otherwise these buttons receive no listener
				// here.
				if (!isFileOnDisk &&  isFileAvailible()) {
						holder.ibDownloadVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startDownload(v, getFullVideoPath(videoFileName), videoFileName);
							}
						});
						holder.ibInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showInfoDialog(mContextActivity, mContextActivity.getString(R.string.download_video),
										mContextActivity.getString(R.string.download_info));
							}
						});
					}
			} else {
				// Content mUrl is played directly, never from a local copy; YouTube links open
				// through ACTION_VIEW and anything else goes to NewVideoPlayerActivity. The disk
				// check still controls whether download is offered.
				if (practice.getContent() != null && practice.getContent().getmUrl() != null && practice.getContent().getmUrl().length() > 0) {

					mFileName = practice.getContent().getmUrl();
					final String videoFileName = mFileName;
					holder.btViewVideo.setVisibility(View.VISIBLE);
					final boolean isFileOnDisk = isFileInDownloadFolder(mFileName);
					holder.llVideoButton = (LinearLayout) view.findViewById(
							R.id.videoButton);
					holder.llVideoButton.setVisibility(View.VISIBLE);

					holder.btViewVideo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Read again from the practice at click time instead of from the
							// shared mFileName field.
							String video_url = practice.getContent().getmUrl();
							if (video_url != null) {
								if (video_url.toString().contains("youtube.com")) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
									mContextActivity.startActivity(intent);
								} else {
									Intent intentnew = new Intent(mContextActivity,
											NewVideoPlayerActivity.class);
									intentnew.putExtra("mUrl", video_url);
									mContextActivity.startActivity(intentnew);
								}
							}
                        }
                    });
                    holder.ibDownloadVideo = (ImageButton) view.findViewById(
                            R.id.downloadVideo);
                    holder.ibInfo = (ImageButton) view.findViewById(
                            R.id.info);


					if (!isFileOnDisk && isFileAvailible()) {
						holder.ibDownloadVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startDownload(v, getFullVideoPath(videoFileName), videoFileName);
							}
						});
						holder.ibInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showInfoDialog(mContextActivity, mContextActivity.getString(R.string.download_video),
										mContextActivity.getString(R.string.download_info));
							}
						});
					}
				} else if (practice.getContent() != null && practice.getContent().getVideo_url() != null
						&& practice.getContent().getVideo_url().length() > 0) {

					// Same handling as the mUrl branch, except that the click also skips empty
					// strings.
					mFileName = practice.getContent().getVideo_url();
					final String videoFileName = mFileName;
					final boolean isFileOnDisk = isFileInDownloadFolder(mFileName);
					holder.llVideoButton = (LinearLayout) view.findViewById(
							R.id.videoButton);
					holder.llVideoButton.setVisibility(View.VISIBLE);
					holder.btViewVideo.setVisibility(View.VISIBLE);
					holder.btViewVideo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String video_url = practice.getContent().getVideo_url();
							if (video_url != null && video_url.length() > 0) {
								if (video_url.toString().contains("youtube.com")) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
									mContextActivity.startActivity(intent);
								} else {
									Intent intentnew = new Intent(mContextActivity,
											NewVideoPlayerActivity.class);
									intentnew.putExtra("mUrl", video_url);
									mContextActivity.startActivity(intentnew);
								}
							}

                        }
                    });
                    holder.ibDownloadVideo = (ImageButton) view.findViewById(
                            R.id.downloadVideo);
                    holder.ibInfo = (ImageButton) view.findViewById(
                            R.id.info);


					if (!isFileOnDisk  && isFileAvailible()) {
						holder.ibDownloadVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startDownload(v, getFullVideoPath(videoFileName), videoFileName);
							}
						});
						holder.ibInfo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showInfoDialog(mContextActivity, mContextActivity.getString(R.string.download_video),
										mContextActivity.getString(R.string.download_info));
							}
						});
					}
				} else if (practice.getTwodAnimationUrl() != null
						&& practice.getTwodAnimationUrl().length() > 0) {
					// 2D animation has no download controls; the URL comes from string resources
					// as scheme, "://", host and the animation path, and opens in WebViewActivity
					// with the value 4. The local host string shadows the HttpHost field.
					holder.btViewVideo.setVisibility(View.VISIBLE);
					holder.llVideoButton = (LinearLayout) view.findViewById(
							R.id.videoButton);
					holder.llVideoButton.setVisibility(View.VISIBLE);
					holder.btViewVideo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String scheme = mContext.getString(R.string.server_schema);
							String host = mContext.getString(R.string.server_host);

							String url = scheme + "://" + host + practice.getTwodAnimationUrl();
							mContext.startActivity(WebViewActivity.getIntent(
									mContext, url, 4));
						}
					});
				} else if (practice.getSmatriModels() != null
						&& getVideoUrl(practice.getSmatriModels()).length() > 0) {
					final String mUrl;
					mUrl = getVideoUrl(practice.getSmatriModels());
					if (mUrl.length() > 0) {
						final boolean isFileOnDisk = isFileInDownloadFolder(mUrl);
						holder.llVideoButton = (LinearLayout) view.findViewById(
								R.id.videoButton);
						holder.llVideoButton.setVisibility(View.VISIBLE);
						holder.btViewVideo.setVisibility(View.VISIBLE);
						holder.btViewVideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (!TextUtils.isEmpty(mUrl)) {
									if (isFileOnDisk) {
										final Uri videoPath = Uri.fromFile(getLocalFullFilePath(mUrl));
										if (mUrl.toString().contains("youtube.com")) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
											mContextActivity.startActivity(intent);
										} else {
											Intent intentnew = new Intent(mContextActivity,
													NewVideoPlayerActivity.class);
											intentnew.putExtra("mUrl", videoPath.toString());
											mContextActivity.startActivity(intentnew);
										}
									}
									else {
										final Uri videoPath = Uri.parse(getFullVideoPath(mUrl));
										if (mUrl.toString().contains("youtube.com")) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
											mContextActivity.startActivity(intent);
										} else {
											Intent intentnew = new Intent(mContextActivity,
													NewVideoPlayerActivity.class);
											intentnew.putExtra("mUrl", videoPath.toString());
											mContextActivity.startActivity(intentnew);
										}
									}
								}
                            }
                        });
                        holder.ibDownloadVideo = (ImageButton) view.findViewById(
                                R.id.downloadVideo);
                        holder.ibInfo = (ImageButton) view.findViewById(
                                R.id.info);

						if (!isFileOnDisk  && isFileAvailible()) {
							holder.ibDownloadVideo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The Smatri URL serves both as the suffix of the server path
									// and as the source of the saved file name.
									startDownload(v, getFullVideoPath(mUrl), mUrl);
								}
							});
							holder.ibInfo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIUtils.showInfoDialog(mContextActivity, mContextActivity.getString(R.string.download_video),
											mContextActivity.getString(R.string.download_info));
								}
							});
						}
					}
				}

			}
			// Stored so the recycled-view branch can read it.
			view.setTag(holder);
		} else {
			// The recycled view is not rebound; calling getView again with a null convertView
			// inflates and binds a new row for this position.
			view = convertView;
			ViewHolder holder = (ViewHolder) view.getTag();
			return getView(position, null, parent);
		}

		return view;
	}



	/**
	 * Returns the video URL of the first model, checked in order 1 to 4, that is non-null with a
	 * non-empty URL; e.g. model 1 empty and model 2 set returns model 2's URL. When none match it
	 * returns "", which the caller's length check treats as no Smatri video.
	 */
	private String getVideoUrl(Smatri smatriModels) {
		String url = "";
		if (smatriModels.getSmatriModel1() != null
				&& smatriModels.getSmatriModel1().getVideoUrl() != null
				&& smatriModels.getSmatriModel1().getVideoUrl().length() > 0) {
			url = smatriModels.getSmatriModel1().getVideoUrl();
		} else if (smatriModels.getSmatriModel2() != null
				&& smatriModels.getSmatriModel2().getVideoUrl() != null
				&& smatriModels.getSmatriModel2().getVideoUrl().length() > 0) {
			url = smatriModels.getSmatriModel2().getVideoUrl();
		} else if (smatriModels.getSmatriModel3() != null
				&& smatriModels.getSmatriModel3().getVideoUrl() != null
				&& smatriModels.getSmatriModel3().getVideoUrl().length() > 0) {
			url = smatriModels.getSmatriModel3().getVideoUrl();
		} else if (smatriModels.getSmatriModel4() != null
				&& smatriModels.getSmatriModel4().getVideoUrl() != null
				&& smatriModels.getSmatriModel4().getVideoUrl().length() > 0) {
			url = smatriModels.getSmatriModel4().getVideoUrl();
		}
		return url;
	}

	/**
	 * Index i must be inside the content diagram array. The URL is the host absolute path, then
	 * the ownContent path, then the file name; the image is resized to the scaled 0.9 width with
	 * height 0, which tells Picasso to keep the aspect ratio.
	 */
	protected void loadContentImage(Practice practice, ViewHolder holder, int i) {
		PlanDiagramEntity[] diagrams = practice.getContent().getDiagrams();
        holder.ivImage.setVisibility(View.VISIBLE);
        String fileName = diagrams[i].getImageFilename();
        String ownContent = ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getPathes().getOwnContent();
        float wi= ImageHelper.getScalledWidth(mContext, 0.9);

		Picasso.with(mContext).load(host.toAbsolutePath() + ownContent + fileName).resize((int)wi,0).into(holder.ivImage);
	}

	/**
	 * Only hides: it never makes views visible again, so they rely on their layout visibility.
	 * Non-empty text is rendered as HTML.
	 */
	private void applyText(TextView vCaption, TextView vText, String text) {
		if (TextUtils.isEmpty(text)) {
			vCaption.setVisibility(View.GONE);
			vText.setVisibility(View.GONE);
		} else {
			vText.setText(Html.fromHtml(text));
		}
	}

	/**
	 * True while now is at or before when + TWO_DAYS_MILLIS, so the window is inclusive of its
	 * last millisecond.
	 */
	private boolean isFileAvailible() {
		final long curTime = System.currentTimeMillis();

		return when.getTime() + FileExpirationManager.TWO_DAYS_MILLIS >= curTime;
	}



	/**
	 * Shared by all rows and written only in getView to hold the combined page count handed to the
	 * switcher.
	 */
	private int mTotalSize;
	/**
	 * Same URL scheme as the content loader but with the Smatri folder path; i must be below the
	 * Smatri diagram count.
	 */
	protected void loadSmartiImage(Practice practice, ViewHolder holder, int i) {
		Diagram[] diagrams = practice.getSmatriModels().getDiagrams();
        float wi= ImageHelper.getScalledWidth(mContext,0.9);
        holder.ivImage.setVisibility(View.VISIBLE);
		String fileName = diagrams[i].getImageFilename();

        String smatri = ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getPathes().getSmatri();

        Picasso.with(mContext).load(host.toAbsolutePath() + smatri + fileName).resize((int)wi,0).into(holder.ivImage);

	}
	/**
	 * Loads the content photo at index i, for the pages that follow the Smatri diagrams.
	 */
	protected void loadSmartiImageFromPhotos(final Practice practice, final ViewHolder holder, int i) {
		// Callers have already subtracted the Smatri diagram count, so i counts from 0 within the
		// photos; photos use the ownContent folder, like content diagrams.
		PlanDiagramEntity[] diagrams = practice.getContent().getPhotos();
	    float wi= ImageHelper.getScalledWidth(mContext,0.9);
        holder.ivImage.setVisibility(View.VISIBLE);
		String fileName = diagrams[i].getImageFilename();

        String ownContent = ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getPathes().getOwnContent();

        Picasso.with(mContext).load(host.toAbsolutePath() + ownContent + fileName).resize((int)wi,0).into(holder.ivImage);
   	}

	/**
	 * Uses the practice-images folder path for the practice's main image name.
	 */
	private void loadImage(Practice pr, ViewHolder holder) {
		String fileName = pr.getImage();
        holder.ivImage.setVisibility(View.VISIBLE);
        String practiceImages = ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getPathes().getPracticeImages();
        float wi= ImageHelper.getScalledWidth(mContext,0.9);

        Picasso.with(mContext).load(host.toAbsolutePath() + practiceImages + fileName).resize((int)wi,0).into(holder.ivImage);

	}

	/**
	 * Uses the general images folder path, which is distinct from the practice-images path used by
	 * the other overload.
	 */
	private void loadImage(String fileName, ViewHolder holder) {

        holder.ivImage.setVisibility(View.VISIBLE);
        String images = ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getPathes().getImages();
        float wi= ImageHelper.getScalledWidth(mContext,0.9);

        Picasso.with(mContext).load(host.toAbsolutePath() + images + fileName).resize((int)wi,0).into(holder.ivImage);
	}

	/**
	 * Plain concatenation with no separator added, so the server base URL and src must together
	 * form the full path.
	 */
	private String getFullVideoPath(String src) {
		return ((S2SApplication)(mContextActivity.getApplication())).getUserSession().getLogin().getExtraParams().getVideoServerUrl() + src;
	}

  	/**
  	 * Keeps only the last path segment, matching the name that startDownload saves under and that
  	 * isFileInDownloadFolder checks.
  	 */
  	private File getLocalFullFilePath(String src) {
		File path =  Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		return new File(path, getFileName(src));
	}

	/**
	 * Creates the Downloads folder if needed and queues a request allowed over Wi-Fi or mobile but
	 * not roaming, saved under the last segment of fileName. The clicked button is disabled to
	 * stop repeat requests and is not re-enabled here.
	 */
	private void startDownload(View v, String fullPath, String fileName) {
		Uri uri = Uri.parse(fullPath);
		Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).mkdirs();
		downloadManager = (DownloadManager) mContextActivity.getSystemService(Context.DOWNLOAD_SERVICE);
  		DownloadManager.Request request = new DownloadManager.Request(uri)
						.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
								DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false)
				.setTitle(mContextActivity.getString(R.string.downloading))
				.setDescription(fileName + " " + mContextActivity.getString(R.string.downloading))
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						getFileName(fileName));
		downloadManager.enqueue(request);
		v.setEnabled(false);
	}

  	/**
  	 * Returns the part after the last "/": "a/b/c.mp4" gives "c.mp4", a name without "/" comes
  	 * back whole, and "a/b/" gives "b" because split drops trailing empty strings.
  	 */
  	private String getFileName(String name) {
		String[] splits = name.split("/");
		return splits[splits.length - 1];
	}
	/**
	 * Existence is judged by file name alone, so any file in Downloads with the same last segment
	 * counts as the local copy.
	 */
	private boolean isFileInDownloadFolder(String src) {
		File path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS);
		File file = new File(path, getFileName(src) );
		return file.exists();
	}


	    /**
     * Gets the Window width from the device.
     */
    private int getImageWidth() {

        // Queried fresh on each call, and getView may call it several times per row; the result is
        // the full display width in pixels, not the list's width.
        WindowManager deviceManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        deviceManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    
}
