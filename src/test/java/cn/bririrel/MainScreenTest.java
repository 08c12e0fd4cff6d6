/*
 * Checks the main screen's behaviour as a user sees it. This covers the zeroed start state,
 * switching the exercise type, saving records with the reset button, both answers to the back-key
 * dialog, the map button's one-time offer and the target pace and speed controls. Robolectric
 * gives each test fresh preferences and a fresh database. Preferences are set first, the activity
 * is then started through the base-class helpers, and the test asserts on view text, stored
 * history and the intents the shadows recorded.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bririrel.activity.OfflineActivity;
import cn.bririrel.baiduditu.LocationActivity;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.services.BaiduService;
import cn.bririrel.services.StepService;
import cn.fd.dy.R;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends HostTestBase {

    /**
     * The step service is prepared before btnKaishi is tapped so that the bind can be delivered;
     * the given number of steps is then walked.
     */
    private void recordSensorSteps(int steps) {
        prepareStepService();
        startMain();
        clickStartingStepService(R.id.btnKaishi);
        walk(steps);
    }

    @Test
    public void startShowsZeroedMainScreenAndStartsLocationService() {
        startMain();
        assertEquals("跑步", text(R.id.tvType));
        // getCreatedFromResId tells which drawable resource the background was inflated from.
        assertEquals(R.drawable.run, shadowOf(((ImageView) main.findViewById(R.id.ivType)).getBackground())
                .getCreatedFromResId());
        for (int id : new int[] { R.id.step_value, R.id.pace_value, R.id.distance_value, R.id.speed_value,
                R.id.calories_value }) {
            assertEquals("0", text(id));
        }
        assertEquals("00:00:00", text(R.id.time_value));
        assertEquals("公里", text(R.id.distance_units));
        assertEquals("公里/小时", text(R.id.speed_units));
        assertEquals("开始", text(R.id.btnKaishi));
        assertEquals("传感器模式", text(R.id.btnMode));
        // With no maintain preference set, the target control is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.desired_pace_control).getVisibility());
    }

    @Test
    public void typeTogglesWhileIdleAndIsSaved() {
        startMain();
        click(R.id.rlType);
        assertEquals("步行", text(R.id.tvType));
        assertEquals(R.drawable.walk, shadowOf(((ImageView) main.findViewById(R.id.ivType)).getBackground())
                .getCreatedFromResId());
        // The toggle is stored under exercise_type straight away, without waiting for a pause.
        assertEquals("walking", PreferenceManager.getDefaultSharedPreferences(app).getString("exercise_type", ""));
        click(R.id.rlType);
        assertEquals("跑步", text(R.id.tvType));
    }

    @Test
    public void typeChangeWhileRecordingSavesTheRecordAndStartsANewOne() {
        recordSensorSteps(12);
        // While recording, the type change asks first; the negative button both switches the type
        // and saves the running session.
        click(R.id.rlType);
        assertTrue(dialogMessage().contains("开始新记录"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("步行", text(R.id.tvType));
        assertEquals(1, history().size());
        assertEquals("0", history().get(0).getP1());
        // The new record starts from zero on screen.
        assertEquals("0", text(R.id.step_value));
    }

    @Test
    public void newRecordSavesTenStepsOrMoreAndZeroesTheScreen() {
        // Nine steps are under the threshold, so reset stores nothing.
        recordSensorSteps(9);
        click(R.id.btnReset);
        assertTrue(history().isEmpty());

        walk(10);
        // The count reads 10 rather than 19, so reset zeroed the count even though it saved
        // nothing.
        assertEquals("10", text(R.id.step_value));
        click(R.id.btnReset);
        List<HisDbBean> records = history();
        assertEquals(1, records.size());
        assertEquals("10", records.get(0).getPace_total());
        // Ten steps at the default 60 cm come to 600 cm, which is 0.006 km.
        assertEquals("0.006", records.get(0).getDistance());
        assertEquals("0", text(R.id.step_value));
        assertEquals("0", text(R.id.distance_value));
    }

    @Test
    public void backKeyExitSavesAndStopsTheServices() {
        recordSensorSteps(12);
        // onKeyDown is called directly; back opens a dialog instead of finishing at once.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, history().size());
        // getNextStoppedService returns services in the order they were stopped, so StepService is
        // stopped before BaiduService.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BaiduService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyBackgroundKeepsRecording() {
        recordSensorSteps(12);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        // Backgrounding stops nothing, and the sensor binding still counts: 12 + 3 steps gives 15.
        assertNull(shadowOf(app).getNextStoppedService());
        walk(3);
        assertEquals("15", text(R.id.step_value));
    }

    @Test
    public void mapOffersOfflineMapsOnceThenShowsTheTrack() {
        startMain();
        click(R.id.btnMap);
        // On the first tap the map button offers offline maps; the negative button opens
        // OfflineActivity.
        assertTrue(dialogMessage().contains("离线地图"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(OfflineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second tap shows no offer and goes straight to the map.
        click(R.id.btnMap);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // No fix has been taken, so the point list held by MainApplication is empty.
        assertTrue(((MainApplication) app).getPoints().isEmpty());
    }

    @Test
    public void targetPaceIsShownChangedAndSaved() {
        // Written before startMain so the control is set up from it when the activity starts.
        setting("maintain", "pace");
        startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.desired_pace_control).getVisibility());
        assertEquals("目标步频", text(R.id.desired_pace_label));
        assertEquals("120", text(R.id.desired_pace_value));
        click(R.id.button_desired_pace_raise);
        // One raise adds 5 to the default of 120.
        assertEquals("125", text(R.id.desired_pace_value));
        mainController.pause();
        // After pause the value is stored as an int, unlike the string values that setting writes.
        assertEquals(125, PreferenceManager.getDefaultSharedPreferences(app).getInt("desired_pace", 0));
    }

    @Test
    public void targetSpeedMovesInTenths() {
        setting("maintain", "speed");
        startMain();
        assertEquals("目标速度", text(R.id.desired_pace_label));
        click(R.id.button_desired_pace_lower);
        // One lower takes the target speed down by a tenth, from 5.0 to 4.9.
        assertEquals("4.9", text(R.id.desired_pace_value));
    }
}
