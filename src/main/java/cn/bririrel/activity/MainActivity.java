/*
 * Runs the main exercise screen in one of two modes, taken from the "locmode" entry of the
 * "setting_jsx" preferences. In GPS mode, fixes posted to mHandlerLoc add distance and route
 * points, and updateView derives steps, pace, speed and calories from them. In sensor mode,
 * StepService is started and bound, and mCallback posts each new value to mHandler, which stores
 * and shows it. A self-reposting TIME_MSG on mHandler counts seconds, stamps mStartTime on its
 * first tick and triggers spoken summaries. saveToDb writes a history row and the route once there
 * are at least 10 steps, and resetValues zeroes the counters and the "state" preferences.
 */
package cn.bririrel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fd.dy.R;
import cn.bririrel.MainApplication;
import cn.bririrel.baiduditu.LocationActivity;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.db.LocationRecordDao;
import cn.bririrel.notify.CaloriesNotifier;
import cn.bririrel.services.BaiduService;
import cn.bririrel.services.StepService;
import cn.bririrel.utils.LocationData;
import cn.bririrel.utils.LocationDbBean;
import cn.bririrel.utils.RunningSetting;
import cn.bririrel.utils.Settings;
import cn.bririrel.utils.StringTools;
import cn.bririrel.utils.TtsSpeak;

import com.baidu.mapapi.model.LatLng;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.util.ApkInstaller;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared by the click listeners, both handlers and the service callback. Both
 * handlers are built while the activity is constructed, so they deliver on the thread that creates
 * the activity.
 */
public class MainActivity extends Activity {
    private static final String TAG = "jsx==Pedometer";

    private SharedPreferences mSettings;
    private RunningSetting mPedometerSettings;
    private RelativeLayout mTypeRelativeLayout;
    private ImageView mTypeImageView;
    private TextView mTypeTextView;

    /**
     * Current session totals. Sensor mode fills them from mHandler messages and GPS mode fills
     * them in updateView; saveToDb and the mode switch read them back.
     */
    private int mStepValue;
    private int mPaceValue;
    private float mDistanceValue;
    private float mSpeedValue;
    private int mCaloriesValue;
    private TextView mStepValueView;
    private TextView mPaceValueView;
    private TextView mDistanceValueView;
    private TextView mSpeedValueView;
    private TextView mCaloriesValueView;
    /**
     * Shows the target pace or speed that the lower and raise buttons adjust.
     */
    TextView mDesiredPaceView;
    private Button mStartButton;
    private Button mResetButton;
    private Button mMapButton;
    /**
     * Read in onResume only to choose the unit labels; the values themselves are not converted.
     */
    private boolean mIsMetric;
    /**
     * Step for the lower and raise buttons: 5 in pace mode, 0.1 in speed mode, as set in onResume.
     */
    private float mMaintainInc;
    private boolean mQuitting = false; // Set when the user quits

    /**
     * True, when service is running.
     */
    private boolean mIsServiceRunning;

    /**
     * Target value kept as a float for both modes. In pace mode it is shown and sent to the
     * service truncated to an int.
     */
    private float mDesiredPaceOrSpeed;
    private int mMaintain;
    private ImageButton mSettingImageButton, mHisImageButton;

    /**
     * Message codes for mHandler. Codes 1 to 5 come from mCallback and TIME_MSG comes from the
     * timer loop. They overlap the menu ids numerically, but those are matched in a separate
     * switch.
     */
    private static final int STEPS_MSG = 1;
    private static final int PACE_MSG = 2;
    private static final int DISTANCE_MSG = 3;
    private static final int SPEED_MSG = 4;
    private static final int CALORIES_MSG = 5;
    private static final int TIME_MSG = 6;

    /**
     * Item ids matched in onOptionsItemSelected.
     */
    private static final int MENU_SETTINGS = 8;
    private static final int MENU_QUIT = 9;

    private static final int MENU_PAUSE = 1;
    private static final int MENU_RESUME = 2;
    private static final int MENU_RESET = 3;
    /**
     * Bound service instance; it is non-null only between onServiceConnected and
     * onServiceDisconnected.
     */
    private StepService mService;
    private TextView mGpsTextView;
    private TextView mTotalTimeTextView;
   /**
    * Elapsed seconds, advanced by one on each TIME_MSG tick; zero marks a session whose first tick
    * has not yet run.
    */
   private int mTotalTime = 0;
   /**
    * Mode flag, true for GPS mode. initView reads it before onCreate loads the saved mode, so at
    * that point it still holds true.
    */
   private boolean isGps = true;
   private boolean isGpsSuccess = false;
   /**
    * True after Start is pressed and until it is paused. Fixes are only accumulated while it is
    * set.
    */
   private boolean isStartWork = false;
   /**
    * Stays true in GPS mode until the first fix arrives while working. Until then the timer is
    * held back and the session counts as not started.
    */
   private boolean isGPSFirst = true;
   private MainApplication mApplication;
   /**
    * Route for the map screen, handed over through mApplication.setPoints. pointsDb holds the same
    * fixes as beans for saveToDb.
    */
   private List<LatLng> points = new ArrayList<LatLng>();
   private List<LocationDbBean> pointsDb = new ArrayList<LocationDbBean>();
   /**
    * Set on the first timer tick and used as the pid that links the history row to its route
    * points.
    */
   private long mStartTime;
   private Button mModeButton;
   private TtsSpeak mTtsSpeak;
   private String mContentTTS;
    /**
     * Loads preferences and builds RunningSetting before initView, because initView reads the
     * exercise type. It then registers mHandlerLoc as the application's location handler and
     * starts BaiduService.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "[ACTIVITY] onCreate");
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        SpeechUtility.getUtility(this).setAppid("YOUR_IFLYTEK_APP_ID");
        UmengUpdateAgent.update(this);// 更新自提示
        mApplication = (MainApplication) getApplication();
        mIsServiceRunning = false;
        mTotalTime = 0;
        mStepValue = 0;
        mPaceValue = 0;
        setContentView(R.layout.main);
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mPedometerSettings = new RunningSetting(mSettings);
        initView();
        initAction();
        MainApplication.handler = mHandlerLoc;
        // 开启定位服务
        startService(new Intent(this, BaiduService.class));
        SharedPreferences sp = getSharedPreferences("setting_jsx", MODE_PRIVATE);
        // Any value other than "0" selects GPS mode; a missing entry defaults to "0", so sensor
        // mode is used until the user switches.
        if (sp.getString("locmode", "0").equals("0")) {
            isGps = false;
            mModeButton.setText(getString(R.string.senor_mode));
            
        } else {
            isGps = true;
            mModeButton.setText(getString(R.string.gps_mode));
        }
        mHandler.sendEmptyMessageDelayed(8888, 2000);
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.feiwo_banner_ll);
    }

    private void initAction() {
        mTypeRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching is immediate only when no step service runs and no GPS session has
                // begun. Otherwise the dialog's second button saves the current record, resets it
                // and then switches.
                if (!mIsServiceRunning && isGPSFirst) {
                    // 未开始运动，直接切换
                    mPedometerSettings.setExerciseType();
                    if (mPedometerSettings.isRunning()) {
                        mTypeImageView.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.run));
                        mTypeTextView.setText(R.string.exercise_type_running);
                    } else {
                        mTypeImageView.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.walk));
                        mTypeTextView.setText(R.string.exercise_type_walking);
                    }
                } else {
                    AlertDialog.Builder builder = new Builder(MainActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle("确认")
                            .setMessage("选择运动类型后，将终止本次记录，开始新记录")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("开始新记录",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveToDb();
                                            resetValues(true);
                                            mPedometerSettings.setExerciseType();
                                            if (mPedometerSettings.isRunning()) {
                                                mTypeImageView.setBackgroundDrawable(getResources()
                                                        .getDrawable(R.drawable.run));
                                                mTypeTextView
                                                        .setText(R.string.exercise_type_running);
                                            } else {
                                                mTypeImageView
                                                        .setBackgroundDrawable(getResources()
                                                                .getDrawable(R.drawable.walk));
                                                mTypeTextView
                                                        .setText(R.string.exercise_type_walking);
                                            }
                                        }
                                    }).show();
                }

            }
        });
        // Saves the finished record and starts a fresh one. If still working, the timer is
        // re-armed; because mTotalTime is then set to 0, the next tick stamps a new mStartTime for
        // the new record.
        mResetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(mDistanceValue>0){
                    Toast.makeText(MainActivity.this, "开始新记录", Toast.LENGTH_SHORT).show();
            	}
                // mTotalTime > 0 also covers a session paused in sensor mode, whose service is
                // stopped.
                if (mIsServiceRunning || !isGPSFirst || mTotalTime > 0) {
                    saveToDb();
                    if (isStartWork) {
                        mHandler.removeMessages(TIME_MSG);
                        mHandler.sendEmptyMessageDelayed(TIME_MSG, 1000);
                    }
                }
                mTotalTime = 0;
                resetValues(true);
            }
        });
        mSettingImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, Settings.class);
                MainActivity.this.startActivity(intent);
            }
        });
        mHisImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到历史记录页
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, HisActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // In GPS mode the button toggles on its label text. Pausing only stops the timer, while
        // starting re-arms it only if a fix has already arrived; otherwise mHandlerLoc starts it
        // on the first fix. In sensor mode it starts and binds, or unbinds and stops, the step
        // service.
        mStartButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isGps) {
                    if (mStartButton.getText().equals("暂停")) {
                        mHandler.removeMessages(TIME_MSG);
                        isStartWork = false;
                        mStartButton.setText("开始");
                    } else {
                        if (!isGPSFirst) {
                            mHandler.removeMessages(TIME_MSG);
                            mHandler.sendEmptyMessageDelayed(TIME_MSG, 1000);
                        } else {
                            Toast.makeText(MainActivity.this, "GPS正在定位中，稍后将自动开始", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        isStartWork = true;
                        mStartButton.setText("暂停");
                        
                        handleTts();
                    }
                } else {
                    if (!mIsServiceRunning) {
                    		handleTts();
                        isStartWork = true;
                        mStartButton.setText("暂停");

                        Log.e("jsx==onResume", "startStepService");
                        // startStepService also arms the timer, so no separate timer start is
                        // needed here.
                        startStepService();
                        bindStepService();
                    } else {
                        isStartWork = false;
                        Log.e("jsx==onResume", "bindStepService");
                        // Unbinding first also cancels the pending tick; stopStepService then
                        // clears mIsServiceRunning.
                        unbindStepService();
                        stopStepService();
                        mStartButton.setText("开始");
                    }
                }
            }
        });
        // On the first press "isFirstMap" is flipped to "0" and the offline map offer is shown;
        // later presses go straight to the map with the current route.
        mMapButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("setting_jsx", MODE_PRIVATE);
                if (sp.getString("isFirstMap", "1").equals("1")) {
                    sp.edit().putString("isFirstMap", "0").commit();
                    gotoOfflineMap();

                } else {
                    mApplication.setPoints(points);
                    Intent mIntent = new Intent();
                    mIntent.setClass(MainActivity.this, LocationActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        // While working, leaving GPS mode writes the current totals under the same "state" keys
        // that resetValues zeroes, then starts and binds the step service. Leaving sensor mode
        // unbinds and stops it. The flag and the stored "locmode" are flipped in every case.
        mModeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStartWork) {
                    if (isGps) {
                        SharedPreferences settings = getSharedPreferences("state", 0);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putInt("steps", mStepValue);
                        editor.putInt("pace", mPaceValue);
                        editor.putFloat("distance", mDistanceValue);
                        editor.putFloat("speed", mSpeedValue);
                        editor.putFloat("calories", mCaloriesValue);
                        editor.commit();
                        startStepService();
                        bindStepService();

                    } else {
                        if (mIsServiceRunning) {
                            unbindStepService();
                            stopStepService();

                        }
                    }
                }
                SharedPreferences sp = getSharedPreferences("setting_jsx", MODE_PRIVATE);
                if (isGps) {
                    Toast.makeText(MainActivity.this, "已切换到传感器模式工作", Toast.LENGTH_SHORT).show();
                    sp.edit().putString("locmode", "0").commit();
                    mModeButton.setText(getString(R.string.senor_mode));
                    isGps = false;

                } else {
                		
                    Toast.makeText(MainActivity.this, "已切换到GPS模式工作", Toast.LENGTH_SHORT).show();
                    sp.edit().putString("locmode", "1").commit();
                    mModeButton.setText(getString(R.string.gps_mode));
                    isGps = true;
                    // Returning to GPS mode re-arms the wait for a first fix. The unbind above has
                    // cancelled the timer, so it resumes on the next fix.
                    isGPSFirst = true;
                }

            }
        });
    }

    /**
     * Creates the speech engine once whenever the speech plugin is installed, whatever the speak
     * setting is. Only when speaking is on and the plugin is missing does it offer installation;
     * the timer loop checks shouldSpeak again before each summary.
     */
    protected void handleTts() {
    	//如果需要收听提醒
		boolean isSpeak = mPedometerSettings.shouldSpeak();
	    if(isSpeak) {
	    	//如果安装了讯飞云服务插件，则初始化讯飞TTS功能
		   if(checkSpeechServiceInstall()) {
			   if(mTtsSpeak == null) {
				   mTtsSpeak = new TtsSpeak(MainActivity.this);
			   }
				   
		   } else {
			  //如果没安装讯飞云服务插件则提示下载安装
			   showInstallDialog();
		   }  
	    } else {
		   //否则检测已经安装后则初始化
		   if(checkSpeechServiceInstall() && mTtsSpeak == null) {
			   mTtsSpeak = new TtsSpeak(MainActivity.this);
		   }
	    }
	}

	/**
	 * Offers the offline map download. The first button opens the route map with the current
	 * points, the second opens OfflineActivity instead.
	 */
	protected void gotoOfflineMap() {
        android.app.AlertDialog.Builder builder = new Builder(MainActivity.this);
        builder.setCancelable(true);
        builder.setTitle("离线地图")
                .setMessage("是否前往下载离线地图？ \n使用离线地图更省流量，建议下载")
                .setPositiveButton("不去", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mApplication.setPoints(points);
                        Intent mIntent = new Intent();
                        mIntent.setClass(MainActivity.this, LocationActivity.class);
                        startActivity(mIntent);
                    }
                })
                .setNegativeButton("前往", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(MainActivity.this, OfflineActivity.class);
                        startActivity(mIntent);
                    }
                }).show();
    }

    /**
     * Looks up the views that exist from onCreate on and shows the saved exercise type. The value
     * views are looked up later, in onResume.
     */
    private void initView() {
        mTypeRelativeLayout = (RelativeLayout) findViewById(R.id.rlType);
        mTypeImageView = (ImageView) findViewById(R.id.ivType);
        mTypeTextView = (TextView) findViewById(R.id.tvType);
        if (mPedometerSettings.isRunning()) {
            mTypeImageView.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.run));
            mTypeTextView.setText(R.string.exercise_type_running);
        } else {
            mTypeImageView.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.walk));
            mTypeTextView.setText(R.string.exercise_type_walking);
        }
        mStartButton = (Button) findViewById(R.id.btnKaishi);
        mResetButton = (Button) findViewById(R.id.btnReset);
        mMapButton = (Button) findViewById(R.id.btnMap);
        mSettingImageButton = (ImageButton) findViewById(R.id.ibSetting);
        mHisImageButton = (ImageButton) findViewById(R.id.ibHis);
        mTotalTimeTextView = (TextView) findViewById(R.id.time_value);
        mGpsTextView = (TextView) findViewById(R.id.tvGpsing);
        if(isGps){
        	 mGpsTextView.setVisibility(View.VISIBLE);
        }else{
        	 mGpsTextView.setVisibility(View.GONE);
        }
        mModeButton = (Button) findViewById(R.id.btnMode);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "[ACTIVITY] onStart");
        super.onStart();
    }

    /**
     * Rereads the settings on every resume, so changes made on the Settings screen take effect on
     * return. It also rebuilds the target pace or speed controls from the stored maintain option.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "[ACTIVITY] onResume");
        super.onResume();
        MobclickAgent.onResume(this);
        if(mPedometerSettings.shouldSpeak() && checkSpeechServiceInstall() && mTtsSpeak == null) {
            mTtsSpeak = new TtsSpeak(MainActivity.this);
        }
        mPedometerSettings.clearServiceRunning();
        
        mStepValueView = (TextView) findViewById(R.id.step_value);
        mPaceValueView = (TextView) findViewById(R.id.pace_value);
        mDistanceValueView = (TextView) findViewById(R.id.distance_value);
        mSpeedValueView = (TextView) findViewById(R.id.speed_value);
        mCaloriesValueView = (TextView) findViewById(R.id.calories_value);
       
        mDesiredPaceView = (TextView) findViewById(R.id.desired_pace_value);
        mIsMetric = mPedometerSettings.isMetric();//公里系统
        ((TextView) findViewById(R.id.distance_units)).setText(getString(mIsMetric
                ? R.string.kilometers
                : R.string.miles));
        ((TextView) findViewById(R.id.speed_units)).setText(getString(mIsMetric
                ? R.string.kilometers_per_hour
                : R.string.miles_per_hour));
        mMaintain = mPedometerSettings.getMaintainOption();//保持状态
        ((LinearLayout) findViewById(R.id.desired_pace_control))
                .setVisibility(mMaintain != RunningSetting.M_NONE ? View.VISIBLE : View.GONE);
        // With M_NONE neither branch runs, so the increment and target keep their previous values,
        // but the control is hidden.
        if (mMaintain == RunningSetting.M_PACE) {
            mMaintainInc = 5f;
            mDesiredPaceOrSpeed = mPedometerSettings.getDesiredPace();
        } else if (mMaintain == RunningSetting.M_SPEED) {
            mDesiredPaceOrSpeed = mPedometerSettings.getDesiredSpeed();
            mMaintainInc = 0.1f;
        }
        Button button1 = (Button) findViewById(R.id.button_desired_pace_lower);
        button1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Rounding to one decimal removes float drift: 5.0 plus 0.1 gives about 5.1000004,
                // times 10 rounds to 51, divided by 10 gives 5.1. The new value is shown and, if
                // bound, pushed to the service.
                mDesiredPaceOrSpeed -= mMaintainInc;
                mDesiredPaceOrSpeed = Math.round(mDesiredPaceOrSpeed * 10) / 10f;
                displayDesiredPaceOrSpeed();
                setDesiredPaceOrSpeed(mDesiredPaceOrSpeed);
            }
        });
        Button button2 = (Button) findViewById(R.id.button_desired_pace_raise);
        button2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mDesiredPaceOrSpeed += mMaintainInc;
                mDesiredPaceOrSpeed = Math.round(mDesiredPaceOrSpeed * 10) / 10f;
                displayDesiredPaceOrSpeed();
                setDesiredPaceOrSpeed(mDesiredPaceOrSpeed);
            }
        });
        if (mMaintain != RunningSetting.M_NONE) {
            ((TextView) findViewById(R.id.desired_pace_label))
                    .setText(mMaintain == RunningSetting.M_PACE ? R.string.desired_pace
                            : R.string.desired_speed);
        }
        displayDesiredPaceOrSpeed();
    }

    /**
     * Pace is shown truncated to a whole number; speed is shown with the single decimal left by
     * the rounding in the buttons.
     */
    private void displayDesiredPaceOrSpeed() {
        if (mMaintain == RunningSetting.M_PACE) {
            mDesiredPaceView.setText("" + (int) mDesiredPaceOrSpeed);
        } else {
            mDesiredPaceView.setText("" + mDesiredPaceOrSpeed);
        }
    }

    /**
     * Saves the record only if a session is live, that is, when the step service runs or a GPS fix
     * has started one. The target value is persisted on every pause.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "[ACTIVITY] onPause");
        MobclickAgent.onPause(this);
        if (mIsServiceRunning || !isGPSFirst) {
            saveToDb();
        }
        super.onPause();
        savePaceSetting();
    }

    /**
     * Writes a history row only when at least 10 steps are counted, keyed by mStartTime. The total
     * time is stored in milliseconds, so 90 seconds becomes "90000", and the exercise type is
     * stored as "0" for running and "1" for walking.
     */
    private void saveToDb() {
    	if (mStepValue >= 10) {
            long endTime = System.currentTimeMillis();
            long eTime = endTime - mStartTime;
            HisDbBean bean = new HisDbBean();
            bean.setPid(mStartTime + "");
            bean.setTime(mStartTime + "");
            bean.setTime_total(mTotalTime * 1000 + "");
            // Adding 0.000001 before cutting to five characters keeps the digits of a value such
            // as 2.5: it becomes "2.500001" and then "2.500".
            bean.setDistance((mDistanceValue + 0.000001f + "").substring(0, 5));
            bean.setPace_rate(mPaceValue + "");
            bean.setSpeed(mSpeedValue + "");
            bean.setPace_total(mStepValue + "");
            bean.setCll(mCaloriesValue + "");
            if (mPedometerSettings.isRunning()) {
                bean.setP1("0");
            } else {
                bean.setP1("1");
            }
            HisRecordDao dao = new HisRecordDao(this);
            dao.addInfo(bean);
            dao.close();
            // Route points are written only when there are more than two of them.
            if (pointsDb != null && pointsDb.size() > 2) {
                // Fixes that came before the first tick set mStartTime carry an older pid.
                for (LocationDbBean point : pointsDb) {
                    point.setPid(mStartTime + "");
                }
                LocationRecordDao dao2 = new LocationRecordDao(this);
                dao2.addInfo(pointsDb);
                dao2.close();
            }
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "[ACTIVITY] onStop");
        super.onStop();
    }

    /**
     * Cancelling the pending tick stops the one-second loop from re-posting itself once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "[ACTIVITY] onDestroy");
        super.onDestroy();
        mHandler.removeMessages(TIME_MSG);
        // Destroyed without the exit dialog: the binding and the speech engine are released, and
        // the started service keeps recording.
        if (mIsServiceRunning) {
            unbindStepService();
        }
        if (mTtsSpeak != null) {
            mTtsSpeak.onDestroy();
        }
    }

    protected void onRestart() {
        Log.i(TAG, "[ACTIVITY] onRestart");
        super.onRestart();
    }

    /**
     * Does nothing until the service is bound. The value set here still reaches storage through
     * savePaceSetting on pause.
     */
    private void setDesiredPaceOrSpeed(float desiredPaceOrSpeed) {
        if (mService != null) {
            if (mMaintain == RunningSetting.M_PACE) {
                mService.setDesiredPace((int) desiredPaceOrSpeed);
            } else if (mMaintain == RunningSetting.M_SPEED) {
                mService.setDesiredSpeed(desiredPaceOrSpeed);
            }
        }
    }

    private void savePaceSetting() {
        mPedometerSettings.savePaceOrSpeedSetting(mMaintain, mDesiredPaceOrSpeed);
    }

    /**
     * The flag guard makes repeated calls harmless. Arming the timer here ties the start of
     * sensor-mode timing to the service start, with the first tick one second later.
     */
    private void startStepService() {
        if (!mIsServiceRunning) {
            Log.i(TAG, "[SERVICE] Start");
            
            mHandler.removeMessages(TIME_MSG);
            mHandler.sendEmptyMessageDelayed(TIME_MSG, 1000);
            mIsServiceRunning = true;
            startService(new Intent(this, StepService.class));
            
        }
    }

    /**
     * Both flags are single distinct bits, so adding them equals OR-ing them.
     */
    private void bindStepService() {
        Log.i(TAG, "[SERVICE] Bind");
        bindService(new Intent(this, StepService.class), mConnection,
                Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }

    /**
     * Call only while bound: callers check mIsServiceRunning first, since unbindService rejects a
     * connection that is not registered. Stopping the timer here makes every pause path also stop
     * the clock.
     */
    private void unbindStepService() {
        Log.e(TAG, "[SERVICE] Unbind");
        mHandler.removeMessages(TIME_MSG);
        unbindService(mConnection);
    }

    /**
     * stopService is sent only when a bound instance exists, but the running flag is cleared in
     * every case.
     */
    private void stopStepService() {
        Log.i(TAG, "[SERVICE] Stop");
        if (mService != null) {
            Log.i(TAG, "[SERVICE] stopService");
            stopService(new Intent(this, StepService.class));
        }
        mIsServiceRunning = false;
    }

    /**
     * Clears the route, the calorie accumulator and exStep, so the next GPS update measures its
     * new steps from zero. When a bound service is running, the service itself is reset; otherwise
     * the on-screen values are zeroed directly. The stored "state" totals are zeroed in both
     * cases.
     */
    private void resetValues(boolean updateDisplay) {
        points.clear();
        pointsDb.clear();
        mCll = 0L;
        exStep = 0;
        if (mService != null && mIsServiceRunning) {
            mTotalTime = 0;
            mService.resetValues();
        } else {
            mStepValueView.setText("0");
            mPaceValueView.setText("0");
            mDistanceValueView.setText("0");
            mSpeedValueView.setText("0");
            mCaloriesValueView.setText("0");
            mTotalTimeTextView.setText("00:00:00");
        }
        mDistanceValue = 0;
        mStepValue = 0;
        mSpeedValue = 0;
        mPaceValue = 0;
        mTotalTime = 0;
        mCaloriesValue = 0;
        SharedPreferences state = getSharedPreferences("state", 0);
        SharedPreferences.Editor stateEditor = state.edit();
        stateEditor.putInt("steps", 0);
        stateEditor.putInt("pace", 0);
        stateEditor.putFloat("distance", 0);
        stateEditor.putFloat("speed", 0);
        stateEditor.putFloat("calories", 0);
        stateEditor.commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Pause and resume map to the same unbind/stop and start/bind pairs as the Start button. Quit
     * resets before stopping and then finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_PAUSE:
            unbindStepService();
            stopStepService();
            return true;
        case MENU_RESUME:
            startStepService();
            bindStepService();
            return true;
        case MENU_RESET:
            resetValues(true);
            return true;
        case MENU_QUIT:
            resetValues(false);
            unbindStepService();
            stopStepService();
            mQuitting = true;
            finish();
            return true;
        }
        return false;
    }

    /**
     * The back key is always consumed and opens a choice. Exit saves, stops both services and
     * releases the speech engine; background keeps everything running and only moves the task
     * behind others.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.app.AlertDialog.Builder builder = new Builder(MainActivity.this);
            builder.setCancelable(true);
            builder.setTitle("确认").setMessage("选择退出，则停止本次记录\n选择后台，则在后台继续记录")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Unbinding before stopping and saving before resetValues keep the
                            // final totals. The services are stopped only on a real exit.
                            if (mIsServiceRunning) {
                                saveToDb();
                                unbindStepService();
                            } else if (!isGPSFirst || mTotalTime > 0) {
                                saveToDb();
                            }
                            resetValues(false);
                            stopStepService();
                            stopService(new Intent(MainActivity.this, BaiduService.class));
                            mQuitting = true;
                            if(mTtsSpeak != null) {
                            	mTtsSpeak.onDestroy();
                            	mTtsSpeak = null;
                            }
                            finish();
                        }
                    })
                    .setNegativeButton("后台", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            moveTaskToBack(true);
                        }
                    }).show();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Receives location messages through MainApplication.handler. Messages with what 1010 carry a
     * LocationData, which updates the status text and, while working, the distance and both route
     * lists. Messages with 161 show the locating text.
     */
    private Handler mHandlerLoc = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1010:
                mGpsTextView.setText("定位成功");
                isGpsSuccess = true;
                LocationData data = (LocationData) msg.obj;
                if (isStartWork) {
                    mGpsTextView.setVisibility(View.GONE);
                    // Each fix's getDistance() is divided by 1000 and added to the running total.
                    mDistanceValue += (data.getDistance() / 1000);
                    LocationDbBean locDB = new LocationDbBean();
                    locDB.setPid(mStartTime + "");
                    locDB.setLatitude(data.getLatitude() + "");
                    locDB.setLongitude(data.getLongitude() + "");
                    pointsDb.add(locDB);
                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                    points.add(latLng);
                }
                if (isGps && isStartWork) {

                    updateView();
                    // The first fix while working in GPS mode marks the session as started and
                    // arms the timer; later fixes skip this block.
                    if (isGPSFirst) {
                        Toast.makeText(MainActivity.this, getText(R.string.started),
                                Toast.LENGTH_SHORT)
                                .show();
                        isGPSFirst = false;
                        Log.e("jsx==MainAct=mHandlerLoc=isGPSFirst", isGPSFirst + "");
                        mHandler.removeMessages(TIME_MSG);
                        mHandler.sendEmptyMessageDelayed(TIME_MSG, 1000);
                    }
                }
                Log.e("jsx==MainAct==la", data.getLatitude() + "");
                break;
            case 161:
                mGpsTextView.setText("正在定位中...");
                mGpsTextView.setVisibility(View.VISIBLE);
                break;
            }
        };
    };
    /**
     * Values from mCallback arrive as ints in arg1. Floats were multiplied by 1000 before sending
     * and are divided back here, so 1.2345 km arrives as 1234 and is stored as 1.234.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STEPS_MSG:
                mStepValue = msg.arg1;

                mStepValueView
                        .setText(StringTools.getStep(mStepValue));
                break;
            case PACE_MSG:
                mPaceValue = msg.arg1;
                if (mPaceValue <= 0) {
                    mPaceValueView.setText("0");
                } else {
                    mPaceValueView.setText("" + mPaceValue);
                }
                break;
            case DISTANCE_MSG:
                mDistanceValue = msg.arg1 / 1000f;
                if (mDistanceValue <= 0) {
                    mDistanceValueView.setText("0");
                } else {
                    mDistanceValueView.setText((mDistanceValue + 0.000001f + "")
                            .substring(0, 5));
                }
                break;
            case SPEED_MSG:
                mSpeedValue = msg.arg1 / 1000f;
                if (mSpeedValue <= 0) {
                    mSpeedValueView.setText("0");
                } else {
                    // Speed keeps four characters, so 12.3456 is shown as "12.3".
                    mSpeedValueView.setText((mSpeedValue + 0.000001f + "").substring(0, 4));
                }
                break;
            case CALORIES_MSG:
                mCaloriesValue = msg.arg1;
                if (mCaloriesValue <= 0) {
                    mCaloriesValueView.setText("0");
                } else {
                    mCaloriesValueView.setText((mCaloriesValue + ""));
                }
                break;
            // Each tick removes any other pending tick before re-posting, so at most one tick is
            // ever queued and the clock cannot run double.
            case TIME_MSG:
                // 每1秒执行一次
                Log.e("jsx==MainAct==TIME_MSG", mTotalTime + "");
                int speakingInterval = (int) mPedometerSettings.getSpeakingInterval();
                // speakingPeriod is in seconds. For example, a speakingInterval of 5 gives 300, so
                // the summary is spoken at 300 s, 600 s, and so on.
                int speakingPeriod = speakingInterval * 60;
                // A summary is spoken when the elapsed seconds are a nonzero multiple of
                // speakingPeriod, only if the engine exists and speaking is still enabled.
                if(mTotalTime ==0){
                	mStartTime = System.currentTimeMillis();
                }else if(mTotalTime % speakingPeriod == 0){
                	if(mTtsSpeak != null && mPedometerSettings.shouldSpeak()) {
                		mTtsSpeak.speak(getTTSContent());
                	}
                }
                mTotalTime++;

                mHandler.removeMessages(TIME_MSG);
                mHandler.sendEmptyMessageDelayed(TIME_MSG, 1000);
                mTotalTimeTextView.setText(StringTools.fromTimeToString(mTotalTime * 1000));
                break;
            case 8888:
                break;

            default:
                super.handleMessage(msg);
            }
        }

    };
    /**
     * Calories accumulated as a double, because each GPS update adds only a fraction;
     * mCaloriesValue is its truncated value. exStep holds the step count from the previous update.
     */
    private double mCll;
    private int exStep = 0;

    /**
     * On connect, registers mCallback so values flow to mHandler, then makes the service reload
     * its settings. The reference is dropped on disconnect, which makes setDesiredPaceOrSpeed and
     * stopStepService skip their service calls.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The connection with the service has been established; the
            // IBinder is cast to the concrete binder to reach the service.
            mService = ((StepService.StepBinder) service).getService();

            // We want to monitor the service for as long as we are
            // connected to it.
            mService.registerCallback(mCallback);
            mService.reloadSettings();
        }

        public void onServiceDisconnected(ComponentName className) {
            // The connection with the service has been lost.
            mService = null;
        }
    };

    /**
     * Runs on whatever thread the service calls from and only posts messages, so all view updates
     * happen in mHandler.
     */
    private StepService.ICallback mCallback = new StepService.ICallback() {
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        public void paceChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
        }

        public void distanceChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) (value * 1000), 0));
        }

        public void speedChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG, (int) (value * 1000), 0));
        }

        public void caloriesChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) (value), 0));
        }
    };

    /**
     * GPS-mode derivation. Steps are the distance in kilometres times 100000 divided by the step
     * length: 0.5 km with a length of 70 gives 50000 / 70 = 714 steps. After 300 s the pace is 714
     * / 5 minutes = 142 per minute and the speed is 0.5 / (300/3600) = 6.0. Nothing past the step
     * count is computed while mTotalTime is 0, which avoids dividing by zero time.
     */
    protected void updateView() {
        if (mDistanceValue <= 0) {
            mDistanceValueView.setText("0");
        } else {
            mDistanceValueView.setText((mDistanceValue + 0.000001f + "").substring(0, 5));
        }
        mStepValue = (int) (mDistanceValue * 1000 * 100 / mPedometerSettings
                .getStepLength());
        // newSteps is the number of steps since the previous update. Calories grow by this delta
        // only, so exStep must be zeroed whenever the counts are reset.
        int newSteps = mStepValue - exStep;
        exStep = mStepValue;
        mStepValueView
                .setText(StringTools.getStep(mStepValue));
        try {
            if (mTotalTime != 0) {
                float ti = (float) (mTotalTime / 60.0);
                mPaceValue = (int) (mStepValue / ti);
                mPaceValueView.setText("" + mPaceValue);
                float time = (float) (mTotalTime / 3600.0);
                mSpeedValue = mDistanceValue / time;
                if (mSpeedValue <= 0) {
                    mSpeedValueView.setText("0");
                } else {
                    mSpeedValueView.setText((mSpeedValue + 0.000001f + "").substring(0, 4));
                }
                // Only the steps added since the last update contribute. With a weight of 60, a
                // length of 70 and 100 new steps, the gain is the factor times 60 × 70 × 100 /
                // 100000, that is the factor times 4.2.
                mCll += (getCll() * newSteps / 100000.0);
                mCaloriesValue = (int) mCll;
                if (mCaloriesValue <= 0) {
                    mCaloriesValueView.setText("0");
                } else {
                    mCaloriesValueView.setText(StringTools.getStep(mCaloriesValue));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Factor times weight times step length; updateView divides by 100000 per step, which turns
     * the step length back into kilometres.
     */
    private double getCll() {
        double weightKg = mPedometerSettings.getBodyWeight();
        double caloK = mPedometerSettings.isRunning() ? CaloriesNotifier.METRIC_RUNNING_FACTOR
                : CaloriesNotifier.METRIC_WALKING_FACTOR;
        return caloK * weightKg * mPedometerSettings.getStepLength();
    }
    
    
    /**
     * 检测讯飞云服务插件是否安装
     * @return
     */
    private boolean checkSpeechServiceInstall() {
		String packageName = "com.iflytek.speechcloud";
		boolean ret = false;
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);  
		for(int i=0;i<packages.size();i++) {  
                  PackageInfo packageInfo = packages.get(i);  
            if(packageInfo.packageName.equals(packageName)) { 
                   ret = true;
                   break;
            }
        }
       return ret;
	}
    /**
	 * 安装插件：打开下载页面
	 * @param context
	 * @param url
	 * @param assetsApk 兼容组件
	 */
	private boolean processInstall(Context context, String url, String assetsApk) {
		// 直接下载
		ApkInstaller.openDownloadWeb(context, url);
		return true;
	}

	/**
	 * Choosing cancel turns the speak setting off, so handleTts stops offering the download until
	 * speaking is turned on again.
	 */
	private void showInstallDialog() {
		android.app.AlertDialog.Builder builder = new Builder(this);
		builder.setCancelable(true);
		builder.setTitle("下载确认")
				.setMessage("您已在设置中开启语音服务，但尚未安装讯飞语音+，是否现在安装？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mPedometerSettings.setSpeak(false);
					}
				})
				.setNegativeButton("下载安装",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String url = SpeechUtility.getUtility(MainActivity.this).getComponentUrl();
	                            String assetsApk = "SpeechService.apk";
	                            processInstall(MainActivity.this, url, assetsApk);
							}
						}).show();
	}
	
	/**
	 * Reads the values from the text views, so the spoken numbers match the screen's formatting.
	 * If every item is disabled, only the prefix remains and a default sentence is appended
	 * instead.
	 */
	private String getTTSContent() {
		StringBuilder mFormatBuilder = new StringBuilder();
	    mFormatBuilder.append("健康跑步机,");
	    if (mPedometerSettings.shouldTellDistance()) {
	        if(mPedometerSettings.isRunning()){
	        	mFormatBuilder.append("您当前已跑步"+mDistanceValueView.getText() + "公里，");
	        }else{
	        	mFormatBuilder.append("您当前已步行"+mDistanceValueView.getText() + "公里，");
	        }
	    }
	    if (mPedometerSettings.shouldTellSpeed()) {
	    	mFormatBuilder.append("当前速度:" + mSpeedValueView.getText() + "公里每小时，");
	    }
	    if (mPedometerSettings.shouldTellSteps()) {
	        mFormatBuilder.append("步数:" + mStepValueView.getText() + "步，");
	    }
	    if (mPedometerSettings.shouldTellPace()) {
	        mFormatBuilder.append("步频:" + mPaceValueView.getText() + "步每分钟，");
	    }
	    if (mPedometerSettings.shouldTellCalories()) {
	        mFormatBuilder.append("已燃烧卡路里:" + mCaloriesValueView.getText() + "千卡。");
	    }
	    if(mPedometerSettings.shouldTellTotalTime()){
			mFormatBuilder.append("已健康运动:"+StringTools.fromSecondToString(mTotalTime)+"。");
		}
	    if(mFormatBuilder.toString().equals("健康跑步机,")){
        	mFormatBuilder.append("您正在使用健康跑步机记录健康运动历程！");
        }
	    return mFormatBuilder.toString();
}
}
