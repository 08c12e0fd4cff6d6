/*
 * Runs recording sessions end to end in both counting modes. In sensor mode, steps come from
 * simulated accelerometer samples through the bound StepService. In GPS mode, steps are derived
 * from the distance between fixes using the step length. The tests check the derived figures and
 * their units, pausing and the timer, the saved record and its track, the totals carried over when
 * the mode changes mid-session, and the spoken summaries and advice that need the speech plugin.
 * Preferences are written before startMain so they are in place when the activity reads them.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;

import cn.bririrel.db.HisDbBean;
import cn.bririrel.db.LocationRecordDao;
import cn.bririrel.services.StepService;
import cn.fd.dy.R;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.List;

public class RecordingTest extends HostTestBase {

    /**
     * GPS mode needs no step service; the mode button is switched first, then start changes the
     * button to its pause label.
     */
    private void startGpsRecording() {
        startMain();
        click(R.id.btnMode);
        assertEquals("GPS模式", text(R.id.btnMode));
        click(R.id.btnKaishi);
        assertEquals("暂停", text(R.id.btnKaishi));
    }

    @Test
    public void sensorModeCountsStepsAndPauses() {
        prepareStepService();
        startMain();
        clickStartingStepService(R.id.btnKaishi);
        assertEquals("暂停", text(R.id.btnKaishi));
        walk(40);
        assertEquals("40", text(R.id.step_value));
        // 40 steps at the default 60 cm come to 2400 cm, which is 0.024 km.
        assertEquals("0.024", text(R.id.distance_value));
        // Two steps a second make a pace of 120 a minute, and 120 x 60 cm x 60 minutes is 432000
        // cm, or 4.32 km/h.
        assertEquals("120", text(R.id.pace_value));
        assertEquals("4.32", text(R.id.speed_value));
        // 1.0 x 60 kg x 0.024 km gives 1.44, which is shown as 1.
        assertEquals("1", text(R.id.calories_value));
        // The 20 s walk used sensor time only, so the timer shows just the 3 s passed here.
        passTime(3);
        assertEquals("00:00:03", text(R.id.time_value));

        click(R.id.btnKaishi);
        assertEquals("开始", text(R.id.btnKaishi));
        // Pausing in sensor mode stops StepService.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        passTime(3);
        // While paused, the timer stays at 3 s even though 3 more seconds pass.
        assertEquals("00:00:03", text(R.id.time_value));
        // a paused session is still saved as a new record begins
        click(R.id.btnReset);
        assertEquals("40", history().get(0).getPace_total());
    }

    @Test
    public void stepsFollowTheSettings() {
        setting("units", "imperial");
        setting("step_length", "30");
        setting("exercise_type", "walking");
        prepareStepService();
        startMain();
        assertEquals("英里", text(R.id.distance_units));
        clickStartingStepService(R.id.btnKaishi);
        walk(40);
        // 40 steps of 30 inches are 1200 inches, 0.0189 miles; 120 steps a minute are 3.40 mph
        assertEquals("0.018", text(R.id.distance_value));
        assertEquals("3.40", text(R.id.speed_value));
        // walking: 0.7 kcal per kg per km x 60 kg x 30 x 40 / 100000
        assertEquals("0", text(R.id.calories_value));
        walk(60);
        // After 100 steps in all, 0.7 x 60 x 30 x 100 / 100000 gives 1.26, which is shown as 1.
        assertEquals("1", text(R.id.calories_value));
    }

    @Test
    public void gentleShakingIsNoStep() {
        // With sensitivity 10, the ±4 m/s² swing of walk is not counted as steps.
        setting("sensitivity", "10");
        prepareStepService();
        startMain();
        clickStartingStepService(R.id.btnKaishi);
        walk(20);
        assertEquals("0", text(R.id.step_value));
    }

    @Test
    public void gpsFixesGiveDistanceStepsPaceSpeedAndATrack() {
        startGpsRecording();
        // The first fix only sets the start point and the label. The three fixes after the minute
        // each add about 100 m, so the distance comes to about 0.3 km.
        gpsFix();
        assertEquals("定位成功", text(R.id.tvGpsing));
        passTime(60);
        gpsFix();
        gpsFix();
        gpsFix();
        float distance = Float.parseFloat(text(R.id.distance_value));
        assertEquals(0.3, distance, 0.002);
        int steps = Integer.parseInt(text(R.id.step_value));
        // 0.3 km is 30000 cm, or about 500 steps of the default 60 cm.
        assertEquals(distance * 100000 / 60, steps, 2);
        assertEquals("00:01:03", text(R.id.time_value));
        // Pace and speed are taken over the timer's 63 s: about 476 steps a minute and 17.1 km/h.
        assertEquals(steps * 60 / 63, Integer.parseInt(text(R.id.pace_value)), 1);
        assertEquals(distance * 3600 / 63, Float.parseFloat(text(R.id.speed_value)), 0.1);
        // 1.0 kcal per kg per km x 60 kg x 60 cm x steps / 100000
        assertEquals(steps * 0.036, Integer.parseInt(text(R.id.calories_value)), 1);

        // A network-provider fix is not a GPS fix, so the locating label comes back.
        fix(LocationManager.NETWORK_PROVIDER, 39.95);
        assertEquals("正在定位中...", text(R.id.tvGpsing));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvGpsing).getVisibility());

        // Reset saves one record, with its track under the record's pid.
        click(R.id.btnReset);
        List<HisDbBean> records = history();
        assertEquals(1, records.size());
        assertEquals(text(R.id.step_value), "0");
        LocationRecordDao locationDao = new LocationRecordDao(app);
        List<LatLng> track = locationDao.queryInfo(records.get(0).getPid());
        locationDao.close();
        // There is one point for each of the four GPS fixes, going north, and none for the network
        // fix.
        assertEquals(4, track.size());
        for (int i = 1; i < track.size(); i++) {
            assertTrue(track.get(i).latitude > track.get(i - 1).latitude);
        }
    }

    @Test
    public void switchingModesWhileRecordingHandsOnTheTotals() {
        startGpsRecording();
        gpsFix();
        gpsFix();
        String steps = text(R.id.step_value);
        // Two fixes 100 m apart give 10000 cm / 60 cm, about 166 steps.
        assertEquals(166, Integer.parseInt(steps), 2);

        prepareStepService();
        // Switching to sensor mode starts StepService, so the service is prepared first and the
        // tap goes through clickStartingStepService.
        clickStartingStepService(R.id.btnMode);
        assertEquals("传感器模式", text(R.id.btnMode));
        assertEquals(steps, text(R.id.step_value));
        walk(10);
        // The sensor steps are added on top of the total carried over from GPS mode.
        assertEquals(Integer.parseInt(steps) + 10, Integer.parseInt(text(R.id.step_value)));

        click(R.id.btnMode);
        assertEquals("GPS模式", text(R.id.btnMode));
        // Switching back to GPS mode stops StepService.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void summaryIsSpokenEverySpeakingInterval() {
        setting("speak", true);
        installSpeechPlugin();
        startGpsRecording();
        gpsFix();
        gpsFix();
        passTime(59);
        // Nothing has been spoken before the speaking interval is up.
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        passTime(1);
        // The summary is assembled from the same values the screen shows, so their formatting must
        // match exactly.
        assertEquals("健康跑步机,您当前已跑步" + text(R.id.distance_value) + "公里，当前速度:" + text(R.id.speed_value)
                + "公里每小时，步数:" + text(R.id.step_value) + "步，步频:" + text(R.id.pace_value) + "步每分钟，已燃烧卡路里:"
                + text(R.id.calories_value) + "千卡。已健康运动:00:01:00。",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void speakingWithoutThePluginOffersItsInstall() {
        setting("speak", true);
        startMain();
        click(R.id.btnMode);
        click(R.id.btnKaishi);
        // With speech on and no plugin installed, starting shows an install offer; its negative
        // button opens a VIEW intent for the plugin's package.
        assertTrue(dialogMessage().contains("尚未安装讯飞语音+"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().contains("com.iflytek.speechcloud"));

        // Pause, then start again to get the offer once more; its positive button turns the speak
        // preference off.
        click(R.id.btnKaishi);
        click(R.id.btnKaishi);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("speak", true));
        // Clears the recorded dialogs, so the final check only sees dialogs from the taps that
        // follow.
        ShadowAlertDialog.reset();
        click(R.id.btnKaishi);
        click(R.id.btnKaishi);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stepServiceAdvisesTowardsTheTargetPaceOnce() {
        setting("speak", true);
        setting("maintain", "pace");
        installSpeechPlugin();
        prepareStepService();
        startMain();
        // Twelve raises of 5 take the target from 120 to 180; the raise during recording makes it
        // 185.
        for (int i = 0; i < 12; i++) {
            click(R.id.button_desired_pace_raise);
        }
        clickStartingStepService(R.id.btnKaishi);
        click(R.id.button_desired_pace_raise);
        assertEquals("185", text(R.id.desired_pace_value));
        walk(20);
        List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        // Walking at 120 a minute against a target of 185 yields exactly one piece of advice over
        // 20 steps.
        assertEquals(Collections.singletonList("快一点"), spoken);
    }
}
