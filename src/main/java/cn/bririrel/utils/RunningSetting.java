/*
 * Wraps one SharedPreferences and reads each value afresh on every call, so nothing is cached and
 * a change takes effect at the next read. The setters write with commit, which saves
 * synchronously. Numbers typed as text go through getFloat, while desired_pace and desired_speed
 * are stored as an int and a float.
 */
package cn.bririrel.utils;

import android.content.SharedPreferences;

/**
 * Reads the settings of res/xml/preferences.xml, by the same keys. Step length is in centimetres
 * (inches for imperial units), body weight in kilograms (pounds), the speaking interval in
 * minutes and the sensitivity the least swing of the acceleration, in m/s², that counts as a step.
 */
public class RunningSetting {
	/**
	 * Codes returned by getMaintainOption, which StepService.advise compares against.
	 */
	public static final int M_NONE = 1;
	public static final int M_PACE = 2;
	public static final int M_SPEED = 3;

	private final SharedPreferences mSettings;

	public RunningSetting(SharedPreferences settings) {
		mSettings = settings;
	}

	public boolean isRunning() {
		// Any stored value other than "running" counts as walking.
		return mSettings.getString("exercise_type", "running").equals("running");
	}

	/** Switches between running and walking and saves the choice. */
	public void setExerciseType() {
		// Reads the current type first, so two calls return it to where it started.
		mSettings.edit().putString("exercise_type", isRunning() ? "walking" : "running").commit();
	}

	public boolean isMetric() {
		return mSettings.getString("units", "metric").equals("metric");
	}

	public float getStepLength() {
		return getFloat("step_length", 60);
	}

	public float getBodyWeight() {
		return getFloat("body_weight", 60);
	}

	public float getSensitivity() {
		return getFloat("sensitivity", 4);
	}

	public int getMaintainOption() {
		String maintain = mSettings.getString("maintain", "none");
		if (maintain.equals("pace")) {
			return M_PACE;
		} else if (maintain.equals("speed")) {
			return M_SPEED;
		}
		// Any other value, unknown ones included, means no target.
		return M_NONE;
	}

	public int getDesiredPace() {
		// Read with getInt, matching what savePaceOrSpeedSetting writes.
		return mSettings.getInt("desired_pace", 120);
	}

	public float getDesiredSpeed() {
		return mSettings.getFloat("desired_speed", 5f);
	}

	public void savePaceOrSpeedSetting(int maintain, float desiredPaceOrSpeed) {
		SharedPreferences.Editor editor = mSettings.edit();
		if (maintain == M_PACE) {
			// The cast drops the fraction, so 119.8 is saved as 119. With M_NONE nothing is
			// written, but commit still runs.
			editor.putInt("desired_pace", (int) desiredPaceOrSpeed);
		} else if (maintain == M_SPEED) {
			editor.putFloat("desired_speed", desiredPaceOrSpeed);
		}
		editor.commit();
	}

	public boolean shouldSpeak() {
		return mSettings.getBoolean("speak", false);
	}

	public void setSpeak(boolean speak) {
		mSettings.edit().putBoolean("speak", speak).commit();
	}

	public float getSpeakingInterval() {
		return getFloat("speaking_interval", 1);
	}

	public boolean shouldTellSteps() {
		return mSettings.getBoolean("tell_steps", true);
	}

	public boolean shouldTellPace() {
		return mSettings.getBoolean("tell_pace", true);
	}

	public boolean shouldTellDistance() {
		return mSettings.getBoolean("tell_distance", true);
	}

	public boolean shouldTellSpeed() {
		return mSettings.getBoolean("tell_speed", true);
	}

	public boolean shouldTellCalories() {
		return mSettings.getBoolean("tell_calories", true);
	}

	public boolean shouldTellTotalTime() {
		return mSettings.getBoolean("tell_time", true);
	}

	public boolean shouldTellFasterSlower() {
		return mSettings.getBoolean("tell_fasterslower", true);
	}

	public void clearServiceRunning() {
		mSettings.edit().putBoolean("service_running", false).commit();
	}

	/** Numbers are typed into text preferences; one that is not a number counts as the default. */
	private float getFloat(String key, float defaultValue) {
		try {
			// The default is turned into text and parsed back, so 60 becomes "60.0" and then 60.
			// The trim lets " 65 " parse as 65.
			return Float.parseFloat(mSettings.getString(key, "" + defaultValue).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
