/*
 * Keeps a running calorie total that grows by one step's worth on each onStep and is pushed to its
 * Listener as a float. StepService seeds the total from saved state with setCalories.
 */
package cn.bririrel.notify;

import cn.bririrel.utils.RunningSetting;

/**
 * Adds up the calories of the steps: each step burns factor x body weight (kg) x step length (cm)
 * / 100000, the factor being in kcal per kg per km, the same rule MainActivity uses in GPS mode.
 */
public class CaloriesNotifier implements StepListener {
	public static final double METRIC_RUNNING_FACTOR = 1.0;
	public static final double METRIC_WALKING_FACTOR = 0.7;

	public interface Listener {
		void valueChanged(float value);
	}

	private final Listener mListener;
	private final RunningSetting mSettings;
	private double mCalories;

	public CaloriesNotifier(Listener listener, RunningSetting settings) {
		mListener = listener;
		mSettings = settings;
	}

	public double getCalories() {
		return mCalories;
	}

	public void setCalories(double calories) {
		mCalories = calories;
	}

	@Override
	public void onStep() {
		double factor = mSettings.isRunning() ? METRIC_RUNNING_FACTOR : METRIC_WALKING_FACTOR;
		// Example: running, 60 kg and 60 cm give 1.0 x 60 x 60 / 100000 = 0.036 kcal a step. The
		// settings are read on every step, so a change applies at once.
		mCalories += factor * mSettings.getBodyWeight() * mSettings.getStepLength() / 100000.0;
		passValue();
	}

	@Override
	public void passValue() {
		mListener.valueChanged((float) mCalories);
	}
}
