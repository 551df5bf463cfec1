package com.s2s.fm.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.TaskResultData;
import com.s2s.fm.communication.S2SException;
import com.s2s.fm.entity.CopyOfNote;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.Participants;
import com.s2s.fm.entity.User;
import com.s2s.fm.utility.BaseActivity;

import java.io.IOException;

/**
 * Opens a note (other activity). The note screen itself is CopyNoteActivity, which needs the Note
 * of the activities list in the "note" extra; callers that know only the note's "entry_id" (after
 * saving a note, from a notification) get the note loaded here first. The note then opens in
 * CopyNoteActivity with the caller's extras, and a result the caller waits for is forwarded.
 */
public class NoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Note note = (Note) getIntent().getSerializableExtra(CopyNoteActivity.NOTE);
		if (note != null) {
			openNote(note);
		} else if (isNetworkConnected()) {
			new NoteLoadTask(getIntent().getIntExtra(CopyNoteActivity.EXTRA_ENTRY_ID, 0)).execute();
		} else {
			UIUtils.showConnectionErrorDialog(this, true);
		}
	}

	private void openNote(Note note) {
		Intent intent = new Intent(getIntent());
		intent.setClass(this, CopyNoteActivity.class);
		intent.putExtra(CopyNoteActivity.NOTE, note);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Builds the list entry of a loaded note: the fields the note screen reads from it, and the
	 * login user's own participation (an empty one when he is not a participant).
	 */
	private Note toNote(CopyOfNote copy) {
		Gson gson = new Gson();
		JsonObject json = new JsonObject();
		json.addProperty("id", copy.getId());
		json.addProperty("title", copy.getTitle());
		json.addProperty("end_time_f", copy.getEndTime());
		json.addProperty("created_by", copy.getCreaterId());
		json.addProperty("players_can_register", copy.getCanRegister());
		json.addProperty("is_played", copy.getIsPlayed() ? 0 : 1);
		json.addProperty("type", copy.getmType());
		json.addProperty("open_comments", copy.getOpenComments());
		json.addProperty("hidden_comments", copy.getHiddenComments());
		json.add("participation", new JsonObject());
		int loginUserId = ((S2SApplication) getApplication()).getUserSession().getLoginUser().getId();
		Participants participants = copy.getParticipations();
		if (participants != null) {
			for (User[] users : new User[][]{participants.getPlayerUsers(), participants.getCoachUsers()}) {
				for (User user : users != null ? users : new User[0]) {
					if (user.getId() == loginUserId && user.getParticipation() != null) {
						json.add("participation", gson.toJsonTree(user.getParticipation()));
					}
				}
			}
		}
		return gson.fromJson(json, Note.class);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private class NoteLoadTask extends AsyncTask<Void, Void, TaskResultData<CopyOfNote>> {

		private final int entryId;
		private UIUtils.DimProgressDialog dialog;

		NoteLoadTask(int entryId) {
			this.entryId = entryId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new UIUtils.DimProgressDialog(NoteActivity.this);
			dialog.show();
		}

		@Override
		protected TaskResultData<CopyOfNote> doInBackground(Void... params) {
			TaskResultData<CopyOfNote> result = new TaskResultData<CopyOfNote>();
			try {
				result.setValue(((S2SApplication) getApplicationContext()).getRestService().getNoteInfo(entryId).getNote());
			} catch (IOException e) {
				result.setException(e);
			} catch (S2SException e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResultData<CopyOfNote> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Exception exception = result.getException();
			if (exception == null && result.getValue() != null) {
				openNote(toNote(result.getValue()));
			} else if (exception instanceof S2SException) {
				UIUtils.showErrorDialog(NoteActivity.this, ((S2SException) exception).getErrorType().getCode(), true);
			} else {
				UIUtils.showConnectionErrorDialog(NoteActivity.this, true);
			}
		}
	}
}
