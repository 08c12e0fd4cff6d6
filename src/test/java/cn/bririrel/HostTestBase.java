/*
 * Drives the app inside Robolectric much as a device would. Subclasses start MainActivity, tap
 * views, answer dialogs and feed it accelerometer samples and location fixes, then read back the
 * screen text and the stored history. Robolectric does not run services by itself, so startMain
 * and clickStartingStepService check the intent the app sent and create the service themselves.
 * StepService must be prepared with prepareStepService before the tap that binds it. The sensor
 * clock and latitude carry over between calls within one test, so each walk and fix continues from
 * where the last one stopped.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.bririrel.activity.MainActivity;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.db.HisRecordDao;
import cn.bririrel.services.BaiduService;
import cn.bririrel.services.StepService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

/** Runs the app as its host does: activities, started and bound services, sensor and GPS input. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Application app;
    /**
     * Kept so tests can drive later lifecycle steps, such as pause and resume, after startMain has
     * returned.
     */
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    /**
     * Built in prepareStepService, but created only once clickStartingStepService has seen the
     * start intent.
     */
    protected ServiceController<StepService> stepService;
    private Sensor accelerometer;
    /**
     * Sensor event timestamp in nanoseconds. It starts at one second and only ever grows, so each
     * walk's samples follow on from the previous walk's.
     */
    private long sensorClock = 1000000000L;
    /**
     * Latitude of the last gpsFix; each call adds 0.0009 degrees to it.
     */
    private double latitude = 39.9;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The value must be a Boolean or a String. Booleans are stored as booleans and anything else
     * is cast to String, so an Integer would throw ClassCastException.
     */
    protected void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so the app sees the value as soon as this returns.
        editor.commit();
    }

    /** The stored history records, read through HisRecordDao. */
    protected List<HisDbBean> history() {
        // A fresh DAO is opened for each call and closed before returning, so history may be
        // called again and again within a test.
        HisRecordDao dao = new HisRecordDao(app);
        List<HisDbBean> records = dao.queryInfo();
        dao.close();
        return records;
    }

    /**
     * Registers a package under the speech plugin's name with the shadow PackageManager, so the
     * app's installed check finds it.
     */
    protected void installSpeechPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.iflytek.speechcloud";
        shadowOf(app.getPackageManager()).installPackage(plugin);
    }

    /** Starts MainActivity and does the host's part for the BaiduService it starts. */
    protected MainActivity startMain() {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully built
        // when this returns.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // MainActivity's startService only queues the intent in the shadow. The assertion fails if
        // anything other than BaiduService was started first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaiduService.class.getName(), started.getComponent().getClassName());
        // Creates the service and runs onStartCommand with the app's own intent, as the system
        // would after startService.
        Robolectric.buildService(BaiduService.class, started).create().startCommand(0, 0);
        return main;
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so the screen shows its effect before
        // the next assertion.
        ShadowLooper.idleMainLooper();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected void clickDialog(int which) {
        // which is one of the DialogInterface.BUTTON_ constants; the click goes to the most
        // recently shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected void passTime(int seconds) {
        // Advances the paused main looper's clock and runs the delayed tasks that fall due within
        // the span. This is the only thing here that moves the app's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Before btnKaishi: an accelerometer, and the binder that bindService will hand over. */
    protected void prepareStepService() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must be registered before StepService asks the SensorManager for one.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        stepService = Robolectric.buildService(StepService.class);
        // The binder comes from the service before it is created; bindService for the StepService
        // component hands this binder to the caller.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepService.class), stepService.get().onBind(null));
    }

    /** Taps a button that starts StepService; the host creates it, then delivers the binding. */
    protected void clickStartingStepService(int id) {
        main.findViewById(id).performClick();
        // The tap must have started StepService and nothing else first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        // The service is created after its start intent; idling then delivers the queued service
        // connection to the activity.
        stepService.create();
        ShadowLooper.idleMainLooper();
    }

    /** Walks at two steps a second: the magnitude swings between 6 and 14 m/s², sampled at 50 Hz. */
    protected void walk(int steps) {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The bound is inclusive, so steps*25+1 samples are sent. For 40 steps that is 1001
        // samples spanning 20 s of sensor time, and the last sample closes the final cycle back at
        // 6.
        for (int i = 0; i <= steps * 25; i++) {
            // One cosine period takes 25 samples, which is 0.5 s, and gives one stride. At i=0 the
            // magnitude is 10-4=6; at i=12.5 it would be 10+4=14.
            float magnitude = (float) (10 - 4 * Math.cos(2 * Math.PI * i / 25));
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(sensorClock).setValues(new float[] { 0, 0, magnitude })
                    .build());
            // 20,000,000 ns is 20 ms, which is the 50 Hz rate.
            sensorClock += 20000000L;
        }
        // Leaves a one-second gap in sensor time before the next walk's first sample. Sensor
        // timestamps do not move the looper clock.
        sensorClock += 1000000000L;
        ShadowLooper.idleMainLooper();
    }

    /** A second later, a GPS fix about 100 m north of the previous one. */
    protected void gpsFix() {
        // Moves the looper clock first, so the time and elapsed-realtime values that fix reads
        // have advanced by one second.
        passTime(1);
        // 0.0009 degrees of latitude at about 111 km per degree is roughly 100 m.
        latitude += 0.0009;
        fix(LocationManager.GPS_PROVIDER, latitude);
    }

    protected void fix(String provider, double lat) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        // Longitude is fixed, so successive fixes differ only in latitude and the distance between
        // them runs straight north.
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to listeners registered for that provider; idling then
        // runs anything they posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }
}
