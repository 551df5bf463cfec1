package com.s2s.fm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Time manager for a stopWatch. This class is responsible for save fm time when the fm closes or comes back from the background
 * 
 */
public class TimerManager {
	public static final String CURRENT_TIME = "current_time";
	public static final String CURRENT_TIME_LONG = "current_time_long";
	public static final String TIME_FORMAT = "%02d:%02d";
	public static final String TIME_FORMAT_MINT = "%02d";

	/**
	 * Each key gets the timer name appended, so every name keeps its own pair of entries in the
	 * default preferences.
	 */
	private static final String TIMER_START_TIME_SHARED_PREFERENSES = "timer_start_up";
	private static final String TIMER_STOP_TIME_SHARED_PREFERENSES = "timer_stop";

	private Timer timer;
	private TimerTask timerTask;
	private List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	private long timerStartUp = 0;
	private long stopTime;

	private TimeStateEditor editor;

	/**
	 * @param context
	 * @param name
	 *            timer name
	 * 
	 */
	public TimerManager(Context context, String name) {
		// The name is trimmed, so names that differ only by surrounding spaces share saved state.
		this.editor = new TimeStateEditor(context, name.trim());
	}

	private TimerTask initTimerTask() {

		return new TimerTask() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				// Must run before the next line: getStringCurrentTime reloads timerStartUp from
				// storage, which getLongCurrentTime then reads.
				bundle.putString(CURRENT_TIME, getStringCurrentTime());
				bundle.putLong(CURRENT_TIME_LONG, getLongCurrentTime());
				Message msg = new Message();
				msg.setData(bundle);
				sendMessages(msg);
			}
		};

	}

	/**
	 * @return current time in long
	 */
	public long getLongCurrentTime() {
		return (System.currentTimeMillis() - timerStartUp);
	}

	/**
	 * @return current time in minutes
	 */
	public int getCurrentMinutes() {
		timerStartUp = editor.getSavedStartTime();
		stopTime = editor.getStopTime();
		long cutTime = timerStartUp;
		// A value of 0 means nothing is saved, because the editor removes the key for 0 and reads
		// default to 0.
		if (cutTime != 0 && stopTime != 0) {
			// While paused, the start is shifted forward by the time spent paused, so elapsed time
			// stays at the moment of pausing. Example: start 0 s, stop 100 s, now 160 s gives
			// cutTime 60 s and elapsed 100 s.
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);

		}
		int seconds = (int) ((System.currentTimeMillis() - cutTime) / 1000);
		return seconds / 60;
	}

	/**
	 * @return elapsed time in milliseconds
	 */
	public int getCurrentLongMinutes() {
		timerStartUp = editor.getSavedStartTime();
		stopTime = editor.getStopTime();
		long cutTime = timerStartUp;
		if (cutTime != 0 && stopTime != 0) {
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);

		}
		return (int) (System.currentTimeMillis() - cutTime);
	}

	/**
	 * @return current time in minutes and second in string format
	 */
	public String getStringCurrentTime() {
		stopTime = editor.getStopTime();
		timerStartUp = editor.getSavedStartTime();

		long cutTime = timerStartUp;

		if (cutTime != 0 && stopTime != 0) {
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);
			stopTime = 0;
		}

		int seconds = (int) ((System.currentTimeMillis() - cutTime) / 1000);
		int minutes = seconds / 60;
		// Minutes are not capped at 59, so 125 s gives "02:05" and 6000 s gives "100:00".
		seconds = seconds % 60;
		return String.format(TIME_FORMAT, minutes, seconds);

	}

	/**
	 * @return current time in minutes
	 */
	public int getCurrentTimeInMinutes() {
		stopTime = editor.getStopTime();
		timerStartUp = editor.getSavedStartTime();

		long cutTime = timerStartUp;

		if (cutTime != 0 && stopTime != 0) {
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);
			stopTime = 0;
		}
		int seconds = (int) ((System.currentTimeMillis() - cutTime) / 1000);
		return seconds / 60;

	}

	/**
	 * @return current time in string of min format
	 */
	public String getStringCurrentTimeInMint() {
		stopTime = editor.getStopTime();
		timerStartUp = editor.getSavedStartTime();
		long cutTime = timerStartUp;
		if (cutTime != 0 && stopTime != 0) {
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);
			stopTime = 0;
		}
		int seconds = (int) ((System.currentTimeMillis() - cutTime) / 1000);
		int minutes = seconds / 60;
		return String.format(TIME_FORMAT_MINT, minutes);

	}

	/**
	 * send messages to handlers
	 * 
	 * @param message
	 */
	public void sendMessages(Message message) {
		for (Handler handler : handlers) {
			handler.sendMessage(Message.obtain(message));
		}
	}

	/**
	 * clear the pause and start the timer again from now
	 */
	public void restart() {
		this.stopTime = 0;
		editor.saveStopTime(this.stopTime);
		// The old timer is cancelled before a new one is scheduled, so only one task ticks.
		killTimer();
		startTimer();
	}

	/**
	 * resume the paused timer
	 */
	public void resume() {
		stopTime = editor.getStopTime();
		timerStartUp = editor.getSavedStartTime();
		// A timer that was never started is not scheduled.
		if (timerStartUp == 0)
			return;

		if (stopTime != 0) {
			// The pause is folded into the saved start, and the stop is cleared, so the shift is
			// applied only once.
			timerStartUp += (System.currentTimeMillis() - stopTime);
			editor.saveStartTime(timerStartUp);
			stopTime = 0;
			editor.saveStopTime(stopTime);
		}
		killTimer();
		timer = new Timer();
		timerTask = initTimerTask();
		// First tick runs at once, then every 1000 ms on the Timer's own thread. Handlers carry
		// the values to their own threads.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Stop the fm.
	 */
	public void stop() {
		// Only the stop is written. The saved start stays so resume can shift it.
		this.stopTime = System.currentTimeMillis();
		editor.saveStopTime(this.stopTime);
		killTimer();
	}

	/**
	 * Stop the fm and remove the given handler.
	 */
	public void stop(Handler handler) {
		this.stopTime = System.currentTimeMillis();
		editor.saveStopTime(this.stopTime);
		killTimer(handler);
	}

	/**
	 * Save a stop time shifted so that the elapsed time equals the given period.
	 */
	public void stopTime(int periodMint, Handler handler) {
		stopTime = editor.getStopTime();
		timerStartUp = editor.getSavedStartTime();
		long cutTime = timerStartUp;

		if (cutTime != 0 && stopTime != 0) {
			cutTime = cutTime + (System.currentTimeMillis() - stopTime);
			stopTime = 0;
		}
		long totalTime = System.currentTimeMillis() - cutTime;
		// The saved stop is set so that later reads freeze elapsed time at the given period.
		// Example: started 3 min ago with periodMint 5, stop = now + 2 min, so elapsed reads as
		// stop - start = 5 min.
		this.stopTime = timerStartUp + (periodMint * 60000L);
		editor.saveStopTime(this.stopTime);
	}

	/**
	 * @param periodMint
	 * @return String time of period
	 */
	public String diffTime(int periodMint) {
		long periodicy = (periodMint * 60);
		int seconds, minutes;
		// Minutes always equal periodMint and seconds are always 0.
		minutes = (int) (periodicy / 60);
		seconds = (int) (periodicy % 60);
		Log.i("MIS", "minutes & Second time" + minutes + ":" + seconds);
		timerStartUp = editor.getSavedStartTime();

		if (timerStartUp != 0 && stopTime != 0) {
			timerStartUp += (System.currentTimeMillis() - stopTime);

			if (timerStartUp > 0) {
				editor.saveStartTime(timerStartUp);
			}
			stopTime = 0;
			editor.saveStopTime(stopTime);
		}
		return String.format(TIME_FORMAT, minutes, seconds);
	}

	/**
	 * delete timer
	 */
	protected void killTimer() {
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
			timerTask = null;
		}
	}

	/**
	 * delete timer and handler
	 * 
	 * @param handler
	 */
	protected void killTimer(Handler handler) {
		// The handler is removed whether or not a timer was running.
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
			timerTask = null;
		}
		this.removeHandler(handler);
	}

	/**
	 * The start time of the fm is saved when the timer is started.
	 */
	public void startTimer() {
		this.timerStartUp = System.currentTimeMillis();
		editor.saveStartTime(this.timerStartUp);
		killTimer();
		timer = new Timer();
		timerTask = initTimerTask();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Save the timer start up to SharedPreferenses
	 */
	public void stopTimer() {
		// Writes the in-memory start. If it is 0, the saved start is removed.
		editor.saveStartTime(this.timerStartUp);
		killTimer();

	}

	/**
	 * Same as above but kill also the handler
	 * 
	 * @param handler
	 */
	public void stopTimer(Handler handler) {
		editor.saveStartTime(this.timerStartUp);
		killTimer(handler);

	}

	/**
	 * Add a handler that receives the time updates.
	 */
	public void addHandler(Handler handler) {
		this.handlers.add(handler);

	}

	/**
	 * A Checker App is paused according to stopTime ! = 0
	 * 
	 * @return if the app is paused
	 */
	public boolean isPaused() {
		return this.editor.getStopTime() != 0;
	}

	/**
	 * Cancel the timer
	 */
	public void cancel() {
		// Removing both keys makes every later read treat the timer as never started.
		editor.saveStartTime(0);
		editor.saveStopTime(0);
		killTimer();
	}

	public TimeStateEditor getEditor() {
		return editor;
	}

	/**
	 * Remove a handler.
	 * 
	 * @param handler
	 */
	public void removeHandler(Handler handler) {
		this.handlers.remove(handler);
	}

	/**
	 *
	 * Save the state of a time.
	 */
	public static class TimeStateEditor {
		private Context context;
		private String name;

		public TimeStateEditor(Context contxet, String name) {
			this.context = contxet;
			this.name = name;
		}

		public long getSavedStartTime() {
			return PreferenceManager.getDefaultSharedPreferences(this.context)
					.getLong(TIMER_START_TIME_SHARED_PREFERENSES + name, 0);
		}

		public void saveStartTime(long cutTime) {
			SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(this.context).edit();
			if (cutTime == 0) {
				edit.remove(TIMER_START_TIME_SHARED_PREFERENSES + name);
			} else {
				edit.putLong(TIMER_START_TIME_SHARED_PREFERENSES + name,
						cutTime);
			}
			// commit writes synchronously, so the value is stored before the method returns.
			edit.commit();
		}

		public void saveStopTime(long cutTime) {
			SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(this.context).edit();
			if (cutTime == 0) {
				edit.remove(TIMER_STOP_TIME_SHARED_PREFERENSES + name);
			} else {
				edit.putLong(TIMER_STOP_TIME_SHARED_PREFERENSES + name, cutTime);
			}
			edit.commit();
		}

		public long getStopTime() {
			return PreferenceManager.getDefaultSharedPreferences(this.context)
					.getLong(TIMER_STOP_TIME_SHARED_PREFERENSES + name, 0);
		}
	}
}
