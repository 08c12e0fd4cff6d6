/*
 * Keeps the step totals in fields fed by onSensorChanged, and passes each step to two
 * StepListeners in order. mStepCounter updates the counts and may speak advice; mCaloriesNotifier
 * follows. A client binds, gets the service through StepBinder and sets the one ICallback. Until
 * then values are computed but not delivered.
 */
package cn.bririrel.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cn.bririrel.notify.CaloriesNotifier;
import cn.bririrel.notify.StepListener;
import cn.bririrel.utils.RunningSetting;
import cn.bririrel.utils.TtsSpeak;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts steps from the accelerometer in sensor mode. A step is a swing of the acceleration's
 * magnitude from a low to a peak at least the sensitivity setting high, and at least
 * MIN_STEP_INTERVAL after the previous step by the events' timestamps. Each step goes to the
 * StepListeners, which push steps, pace, distance, speed and calories to the registered callback.
 * The service starts from the totals in the "state" preferences and leaves its own there when it
 * stops.
 */
public class StepService extends Service implements SensorEventListener {

	public interface ICallback {
		void stepsChanged(int value);

		void paceChanged(int value);

		void distanceChanged(float value);

		void speedChanged(float value);

		void caloriesChanged(float value);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	/**
	 * Steps closer than 0.25 s by sensor timestamps are ignored, which caps the count at 240 a
	 * minute.
	 */
	private static final long MIN_STEP_INTERVAL = 250000000L; // ns
	private static final int PACE_STEPS = 5; // step intervals averaged for the pace
	private static final int ADVICE_NONE = 0;
	private static final int ADVICE_FASTER = 1;
	private static final int ADVICE_SLOWER = 2;

	private final IBinder mBinder = new StepBinder();
	private final List<StepListener> mStepListeners = new ArrayList<StepListener>();
	private SensorManager mSensorManager;
	private RunningSetting mSettings;
	private ICallback mCallback;
	private CaloriesNotifier mCaloriesNotifier;
	private TtsSpeak mTtsSpeak;

	private float mSensitivity;
	/**
	 * -1 marks that no event has been seen yet. Magnitudes are never negative, so the first event
	 * only records its value.
	 */
	private float mLastMagnitude = -1;
	private boolean mRising;
	private float mLow = Float.MAX_VALUE;
	private long mLastStepTime;
	/**
	 * A ring of the last PACE_STEPS step intervals in nanoseconds, written at mIntervalCount %
	 * PACE_STEPS.
	 */
	private final long[] mIntervals = new long[PACE_STEPS];
	private int mIntervalCount;

	private int mSteps;
	private int mPace;
	private double mDistance;
	private float mSpeed;
	private int mDesiredPace;
	private float mDesiredSpeed;
	private int mAdvice = ADVICE_NONE;

	@Override
	public void onCreate() {
		super.onCreate();
		mSettings = new RunningSetting(PreferenceManager.getDefaultSharedPreferences(this));
		// The saved totals load first, so a restarted service keeps counting from them.
		SharedPreferences state = getSharedPreferences("state", 0);
		mSteps = state.getInt("steps", 0);
		mPace = state.getInt("pace", 0);
		mDistance = state.getFloat("distance", 0);
		mSpeed = state.getFloat("speed", 0);
		mCaloriesNotifier = new CaloriesNotifier(new CaloriesNotifier.Listener() {
			public void valueChanged(float value) {
				if (mCallback != null) {
					mCallback.caloriesChanged(value);
				}
			}
		}, mSettings);
		mCaloriesNotifier.setCalories(state.getFloat("calories", 0));
		// mStepCounter is set by a field initializer at construction, before onCreate runs, so it
		// is not null here.
		mStepListeners.add(mStepCounter);
		mStepListeners.add(mCaloriesNotifier);
		reloadSettings();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onDestroy() {
		mSensorManager.unregisterListener(this);
		getSharedPreferences("state", 0).edit().putInt("steps", mSteps).putInt("pace", mPace)
				.putFloat("distance", (float) mDistance).putFloat("speed", mSpeed)
				.putFloat("calories", (float) mCaloriesNotifier.getCalories()).commit();
		if (mTtsSpeak != null) {
			mTtsSpeak.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback callback) {
		mCallback = callback;
	}

	/** Reads the sensitivity and targets again and pushes every current value to the callback. */
	public void reloadSettings() {
		mSensitivity = mSettings.getSensitivity();
		mDesiredPace = mSettings.getDesiredPace();
		mDesiredSpeed = mSettings.getDesiredSpeed();
		passValues();
	}

	public void setDesiredPace(int desiredPace) {
		mDesiredPace = desiredPace;
	}

	public void setDesiredSpeed(float desiredSpeed) {
		mDesiredSpeed = desiredSpeed;
	}

	public void resetValues() {
		mSteps = 0;
		mPace = 0;
		mDistance = 0;
		mSpeed = 0;
		// The interval ring is cleared but mLastStepTime is kept, so the next step still records
		// its gap to the last one.
		mIntervalCount = 0;
		mAdvice = ADVICE_NONE;
		mCaloriesNotifier.setCalories(0);
		passValues();
	}

	private void passValues() {
		for (StepListener listener : mStepListeners) {
			listener.passValue();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		float magnitude = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		// Trace with sensitivity 4: magnitudes 9.0 then 10.0 start a rise with low 9.0. Then 14.0
		// followed by 13.0 ends it at a peak of 14.0, a swing of 5, so a step counts if 0.25 s
		// have passed.
		if (mLastMagnitude >= 0) {
			if (magnitude > mLastMagnitude && !mRising) {
				mRising = true;
				mLow = mLastMagnitude;
			} else if (magnitude < mLastMagnitude && mRising) {
				mRising = false;
				if (mLastMagnitude - mLow >= mSensitivity
						&& event.timestamp - mLastStepTime >= MIN_STEP_INTERVAL) {
					// The first step has no previous time, so it adds no interval and the pace
					// stays as it was.
					if (mLastStepTime > 0) {
						// Recorded before the listeners run, so mStepCounter already averages this
						// interval.
						mIntervals[mIntervalCount++ % PACE_STEPS] = event.timestamp - mLastStepTime;
					}
					mLastStepTime = event.timestamp;
					for (StepListener listener : mStepListeners) {
						listener.onStep();
					}
				}
			}
		}
		mLastMagnitude = magnitude;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Steps, pace (steps per minute), distance (km or miles) and speed (per hour). */
	private final StepListener mStepCounter = new StepListener() {
		public void onStep() {
			// centimetres in a kilometre, or inches in a mile
			double unitLength = mSettings.isMetric() ? 100000.0 : 63360.0;
			float stepLength = mSettings.getStepLength();
			mSteps++;
			mDistance += stepLength / unitLength;
			// Until PACE_STEPS intervals exist, only the filled slots are averaged. After that,
			// every slot holds one of the last five.
			int n = Math.min(mIntervalCount, PACE_STEPS);
			if (n > 0) {
				long sum = 0;
				for (int i = 0; i < n; i++) {
					sum += mIntervals[i];
				}
				// Example: five intervals of 0.5 s sum to 2.5e9 ns, so the pace is 60e9 x 5 /
				// 2.5e9 = 120 steps a minute.
				mPace = (int) (60e9 * n / sum);
			}
			// This is steps per hour times step length over the unit length: 120 x 60 x 60 cm /
			// 100000 = 4.32 km/h.
			mSpeed = (float) (mPace * 60 * stepLength / unitLength);
			advise();
			passValue();
		}

		public void passValue() {
			if (mCallback != null) {
				mCallback.stepsChanged(mSteps);
				mCallback.paceChanged(mPace);
				mCallback.distanceChanged((float) mDistance);
				mCallback.speedChanged(mSpeed);
			}
		}
	};

	/** Speaks "faster" or "slower" when the pace or speed is more than 10% off the target. */
	private void advise() {
		int maintain = mSettings.getMaintainOption();
		if (maintain == RunningSetting.M_NONE || mPace == 0 || !mSettings.shouldSpeak()
				|| !mSettings.shouldTellFasterSlower()) {
			return;
		}
		float ratio = maintain == RunningSetting.M_PACE ? mPace / (float) mDesiredPace
				: mSpeed / mDesiredSpeed;
		// Example: a target pace of 120 and a pace of 100 give a ratio of 0.83, so the advice is
		// faster. Anything from 0.9 to 1.1 gives no advice.
		int advice = ratio < 0.9f ? ADVICE_FASTER : ratio > 1.1f ? ADVICE_SLOWER : ADVICE_NONE;
		// Speaks only when the advice changes, so a long stretch below target is announced once.
		if (advice != mAdvice) {
			mAdvice = advice;
			if (advice != ADVICE_NONE) {
				// The speaker is created on the first advice only, which is why onDestroy checks
				// it for null.
				if (mTtsSpeak == null) {
					mTtsSpeak = new TtsSpeak(this);
				}
				mTtsSpeak.speak(advice == ADVICE_FASTER ? "快一点" : "慢一点");
			}
		}
	}
}
