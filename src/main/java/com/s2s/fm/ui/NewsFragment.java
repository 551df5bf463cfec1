/*
 * Shows the selected team's news in a LinearAdapterView and opens an item's details on click. Each
 * onResume resets the retry count and, when a network is connected, requests the news through
 * APIFactory. mNewsCallBack then rebuilds the list on the main thread and, for role ALL, stores
 * the first item's id in preferences; otherwise it shows an empty-list footer with role-specific
 * text and the country's base URL. TeamNewsTask holds an AsyncTask version of the same fetch and
 * display. onPause makes the shared image fetcher exit tasks early and flush its cache, and
 * onResume lets it run again while the fragment is not hidden.
 */
package com.s2s.fm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.s2s.fm.AddNewsActivity;
import com.s2s.fm.NewsInfoActivity;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.billing.LicenceHelper;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.News;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.Role;
import com.s2s.fm.ui.view.LinearAdapterView;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.utility.util.Utils;
import com.s2s.network.APIFactory;
import com.s2s.network.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements
		LinearAdapterView.OnItemClickListener<News> {

	/**
	 * Used both as the SharedPreferences file name and as the key under which the first news
	 * item's id is stored.
	 */
	public static final String NEWS_COUNT = "news_count";
	public static final String ROLE = "role";
	private EventBus bus = EventBus.getDefault();
	private ViewHolder viewHolder;
	private List<News> news;
	private NewsAdapter newsAdapter;
	/**
	 * Role filter sent with every news request and used to pick the empty-list text;
	 * onActivityCreated sets it to ALL.
	 */
	private Role  role;
	/**
	 * Counts requests since the last onResume: loadTeamNews makes it 1, and the callback sends one
	 * more request only while it is 1.
	 */
	private int retry_count = 0;
    /**
     * Role of the logged-in user; it decides whether the add-news button is shown and whether the
     * licence check runs.
     */
    private Role mLoggedUser;
	/**
	 * Team id of the last request made by loadTeamNews, reused by the retry in mNewsCallBack.
	 */
	int teamId =0;



	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news, container, false);
	}

	// Called once the host activity has been created.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		role = Role.ALL;
        /* get login saved instance */
        mLoggedUser = ((S2SApplication) getActivity().getApplicationContext()).
                    getUserSession().getLogin().getAccess().getRole();
		// inflate and configure
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// initiate news views
		viewHolder = new ViewHolder();
		// Looked up in the activity's view hierarchy, not in this fragment's root view.
		viewHolder.linearView = (LinearAdapterView<News>) getActivity()
				.findViewById(R.id.news_screen_news);		
		news = new ArrayList<News>();
		// The adapter shares the news list, so adding to news and then calling
		// notifyDataSetChanged updates the rows.
		newsAdapter = new NewsAdapter(getActivity(), news);
		viewHolder.linearView.setAdapter(newsAdapter);
		viewHolder.linearView.setOnItemClickListener(this);
		
		final View mNoNotifications = getActivity().findViewById(R.id.notification_view);
		Button mNotification = (Button) getActivity().findViewById(R.id.news_screen_add_news);
        // Players get no add-news button, and the notification view is shown for every other role.
        mNotification.setVisibility(mLoggedUser == Role.PLAYER ? View.GONE : View.VISIBLE);
        mNoNotifications.setVisibility(mLoggedUser != Role.PLAYER ? View.VISIBLE : View.GONE);
		mNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Both branches open AddNewsActivity. Only the player branch checks the licence
                // first and returns without starting anything when access is denied.
                if(mLoggedUser == Role.PLAYER) {
                    if(!LicenceHelper.accessIsAllowed(getActivity())){
                        return;
                    }
                    Intent addNews = new Intent(getActivity(),
                            AddNewsActivity.class);
                    startActivity(addNews);
                } else{
                    Intent addNews = new Intent(getActivity(),
                            AddNewsActivity.class);
                    startActivity(addNews);
                }
            }
		});
	}

	// This method can be called once or multiple times - if and when the
	// FragmentActivity's lifecycle changes
	@Override
	public void onResume() {
		super.onResume();
        Log.i("MIS", "onResume News");

        // Re-enables the image loading that onPause stopped, but only while the fragment is not
        // hidden.
        if (!isHidden()) {
			((S2SApplication) getActivity().getApplication()).getImageFether()
    			.setExitTasksEarly(false);
		}
        // Reset here so the increment in loadTeamNews makes the count 1, which allows exactly one
        // retry in the callback.
        retry_count = 0;
		loadTeamNews();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		S2SApplication application = (S2SApplication) getActivity().getApplication();
		// Pending image loads are told to finish early and the cache is flushed; onResume turns
		// loading back on.
		application.getImageFether().setExitTasksEarly(true);
		application.getImageFether().flushCache();
	}

	// Reads the selected team's news from the REST service in the background
	// and fills the news list, or shows the empty-list footer.
	private final class TeamNewsTask extends
			AsyncTask<Object, Object, TaskResultData<News[]>> {

		@Override
		protected TaskResultData<News[]> doInBackground(Object... params) {
            TaskResultData<News[]> result = new TaskResultData<News[]>();
			// Returns null when the fragment has no activity by the time the fetch starts.
			if(getActivity() == null)
				return null;
            S2SApplication application = (S2SApplication) getActivity()
					.getApplication();
			// Read fresh from the session; this local shadows the teamId field, which stays
			// unchanged.
			int teamId = application.getUserSession().getSelectedTeam()
					.getTeamId();
			// Both exception types are carried in the result rather than thrown, so onPostExecute
			// chooses between the list and the empty footer.
			try {
				result.setValue(application.getRestService().getTeamNews(teamId,
						role));
			} catch (IOException e) {
                result.setException(e);
			} catch (S2SException e) {
                result.setException(e);
			}
			return result;		
		}

		@Override
		protected void onPostExecute(final TaskResultData<News[]> result) {
			super.onPostExecute(result);
			// Posted before the activity check, so subscribers get the event even when the
			// fragment is detached.
			EventBus.getDefault().post("call_notification");
			if(getActivity() == null)
				return; 	
			if(result.getException() == null){
				// clear news list for new news (To prevent news list duplicating)
				newsAdapter.clear();
				// clear saved footer
				viewHolder.linearView.setFooterView(null);
				// get news data array from the result
				News[] newsArray = result.getValue();
				// An empty array falls through to the empty-list footer, as does any exception.
				if (newsArray.length != 0) {
					// fill news list (of class News) with data from newsArray
					for (News news : newsArray) {
						NewsFragment.this.news.add(news);
					}
					viewHolder.linearView.setFooterView(null);
					newsAdapter.notifyDataSetChanged();
		            if(role == Role.ALL && getActivity() != null) {
					    SharedPreferences preferences = getActivity().getSharedPreferences(NEWS_COUNT, Context.MODE_PRIVATE);
					    SharedPreferences.Editor editor = preferences.edit();
					    // Stores the id of the first array element, only when no role filter
					    // applies. commit writes synchronously on the UI thread.
					    editor.putInt(NEWS_COUNT, newsArray[0].getId());
					    editor.commit();
					}
					return;
				}
			}
			// Footer for the empty or failed case, inflated without a parent and filled with role
			// text and the base URL.
			View view = getActivity().getLayoutInflater().inflate(R.layout.news_empty_list, null);
			S2SApplication application = (S2SApplication) getActivity().getApplication();
            String baseUrl = Utils.getBaseUrl(getActivity(), application.getUserSession().getCountry());
			
			final TextView url =(TextView) view.findViewById(R.id.news_empty_url);
			final TextView where =(TextView) view.findViewById(R.id.news_empty_where);
			String text = getString(R.string.empty_news_list);
			// ALL keeps the general empty-list text, while COACH and PLAYER get their own message.
			switch (role) {
			case ALL:
				break;
			case COACH:
				text = getString(R.string.empty_news_coatch);
				break;
			case PLAYER:
				text = getString(R.string.empty_news_players);
				break;
			}
			where.setText(text);
			url.setText(" " + baseUrl);
		    view.setOnClickListener(null); //  Make disabled 
		    viewHolder.linearView.setFooterView(view);
		    newsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the APIFactory result and posts its handling to the main looper after 100 ms. The
	 * activity is checked again inside the Runnable, since the fragment may detach during the
	 * delay.
	 */
	private ResponseCallback mNewsCallBack = new ResponseCallback() {
		@Override
		public void responseCallBack(final ResponseData response) {
			if(getActivity() == null)
				return;
			Log.i("MIS", "response--" + response);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null)
						return;
					// Only a non-null response with a non-null result reaches the list. Anything
					// else, or an empty array, goes on to the retry and footer steps.
					if (response != null && response.getResult() != null
							&& (News[]) response.getResult() != null) {
						// clear news list for new news (To prevent news list duplicating)
						newsAdapter.clear();
						// clear saved footer
						viewHolder.linearView.setFooterView(null);
						// get news data array from the result
						News[] newsArray = (News[]) response.getResult();
						if (newsArray.length != 0) {
							// fill news list (of class News) with data from newsArray
							for (News news : newsArray) {
								NewsFragment.this.news.add(news);
							}
							viewHolder.linearView.setFooterView(null);
							newsAdapter.notifyDataSetChanged();
							if (role == Role.ALL && getActivity() != null) {
								SharedPreferences preferences = getActivity()
										.getSharedPreferences(NEWS_COUNT,
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt(NEWS_COUNT, newsArray[0].getId());
								// apply writes the preference asynchronously, unlike commit in
								// TeamNewsTask.
								editor.apply();
							}
							return;
						}
					}
					// Example: after onResume and loadTeamNews, retry_count is 1, so the first
					// empty or failed response raises it to 2 and sends the request again with the
					// saved teamId. A second such response leaves it at 2 and sends nothing. The
					// footer below is shown in both cases.
					if(retry_count == 1){
						// retry only once
						retry_count++;
						new APIFactory(getContext()).getTeamNews(
								mNewsCallBack, teamId, role,
								((BaseFragmentActivity) getActivity()));
					}

					// Same news_empty_list layout and filling as in TeamNewsTask, inflated through
					// the fragment's context.
					View view = LayoutInflater.from(getContext())
							.inflate(R.layout.news_empty_list, null);
					S2SApplication application = (S2SApplication) getActivity()
							.getApplication();
					String baseUrl = Utils.getBaseUrl(getActivity(),
							application.getUserSession().getCountry());

					TextView url = (TextView) view
							.findViewById(R.id.news_empty_url);
					TextView where = (TextView) view
							.findViewById(R.id.news_empty_where);
					String text = getString(R.string.empty_news_list);
					switch (role) {
					case ALL:
						break;
					case COACH:
						text = getString(R.string.empty_news_coatch);
						break;
					case PLAYER:
						text = getString(R.string.empty_news_players);
						break;
					}
					where.setText(text);
					url.setText(" " + baseUrl);
					view.setOnClickListener(null); // Make disabled
					viewHolder.linearView.setFooterView(view);
					newsAdapter.notifyDataSetChanged();
				}
			}, 100);
		}
	};
	
	// Requests the selected team's news if a network connection is available
	private void loadTeamNews() {
		Log.i("MIS", "loadTeamNews--");
		// Without a connection no request is made, and the activity shows a connection-failed
		// message instead.
		if(isNetworkConnected()){
			S2SApplication application = (S2SApplication) getActivity()
				.getApplication();
			teamId = application.getUserSession().getSelectedTeam()
				.getTeamId();
                // Counted before the request is sent, so the callback can tell the first response
                // from the retry's.
                retry_count ++;
		new APIFactory(getActivity()).getTeamNews(mNewsCallBack, teamId, role,
				((BaseFragmentActivity) getActivity()));
        } else {
			((BaseFragmentActivity) getActivity()).showErrorMessage(getActivity()
					.getString(R.string.connection_faield), null, 0, null);
        }
	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
			      Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// False when there is no active network or it is not connected.
		return (activeNetwork != null)
			      && activeNetwork.isConnected();
	}
	
	private class ViewHolder {
		public LinearAdapterView<News> linearView;
	}

	@Override
	public void onItemClick(LinearAdapterView<News> parent, View view, int position) {
		// Position indexes the adapter, which holds the same items as news.
		News item = newsAdapter.getItem(position);
		int newsId = item.getId();
		String newsHash = item.getMd5Hash();
		// Create and start news info activity
		Intent newsInfo = new Intent(getActivity(), NewsInfoActivity.class);
		// The item's id and hash are passed as the news_id and news_hash extras.
		newsInfo.putExtra("news_id", newsId);
		newsInfo.putExtra("news_hash", newsHash);
		startActivity(newsInfo);
	}
	public interface NewNews {
		void onNewNews();
	}

}
