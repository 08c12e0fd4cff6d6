/*
 * Covers the settings screen opened from the main screen's settings button, the about screen and
 * the offline map list. Settings is built from the intent MainActivity sent, so its preferences
 * act on the same app state the main screen reads. Preference listeners and clicks are called
 * directly rather than through the list UI. The offline list is measured and laid out by hand so
 * that its rows exist as children.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import cn.bririrel.activity.AboutActivity;
import cn.bririrel.activity.OfflineActivity;
import cn.bririrel.utils.Settings;
import cn.fd.dy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends HostTestBase {

    private Settings openSettings() {
        startMain();
        click(R.id.ibSetting);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        // The settings button only sends the intent; building the activity from that intent stands
        // in for the system starting it.
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private boolean toggleSpeak(Settings settings) {
        Preference speak = settings.findPreference("speak");
        // The return value of onPreferenceChange decides whether the new value is accepted and
        // stored.
        return speak.getOnPreferenceChangeListener().onPreferenceChange(speak, true);
    }

    @Test
    public void settingsHoldEveryPreference() {
        Settings settings = openSettings();
        for (String key : new String[] { "offline_setting", "fb_setting", "about_setting", "speak", "exercise_type",
                "units", "step_length", "body_weight", "sensitivity", "maintain", "speaking_interval", "tell_steps",
                "tell_pace", "tell_distance", "tell_speed", "tell_calories", "tell_time", "tell_fasterslower" }) {
            assertNotNull(key, settings.findPreference(key));
        }
        PreferenceScreen app = (PreferenceScreen) settings.findPreference("app_setting");
        // step_length sits inside the nested app_setting screen, and the root's findPreference
        // reaches it too.
        assertNotNull(app.findPreference("step_length"));
    }

    @Test
    public void preferencesOpenTheirScreens() {
        Settings settings = openSettings();
        settings.onPreferenceClick(settings.findPreference("offline_setting"));
        assertEquals(OfflineActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onPreferenceClick(settings.findPreference("about_setting"));
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onPreferenceClick(settings.findPreference("fb_setting"));
        // fb_setting starts no activity through onPreferenceClick.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void speakIsRefusedWithoutThePlugin() {
        Settings settings = openSettings();
        // The listener returns false without the plugin, so speak keeps its old value, and a
        // dialog offers the download.
        assertFalse(toggleSpeak(settings));
        assertTrue(dialogMessage().contains("讯飞语音"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.iflytek.speechcloud", download.getDataString());

        installSpeechPlugin();
        // Once the plugin is installed, the same change is accepted.
        assertTrue(toggleSpeak(settings));
    }

    @Test
    public void stepLengthAndUnitsChangeTheMainScreen() {
        Settings settings = openSettings();
        ((EditTextPreference) settings.findPreference("step_length")).setText("100");
        ((ListPreference) settings.findPreference("units")).setValue("imperial");
        // setText and setValue persist to the default preferences; pausing and resuming the main
        // screen makes it show the new units.
        mainController.pause().resume();
        assertEquals("英里", ((TextView) main.findViewById(R.id.distance_units)).getText().toString());
        assertEquals("英里/小时", ((TextView) main.findViewById(R.id.speed_units)).getText().toString());
        click(R.id.btnMode);
        click(R.id.btnKaishi);
        gpsFix();
        gpsFix();
        // about 100 m at 100 per step
        assertEquals(99, Integer.parseInt(text(R.id.step_value)), 1);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("健康跑步机 V1.0", ((TextView) about.findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void offlineMapsListCitiesAndDownloadOne() {
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.city_list);
        // Rows exist as children only after measure and layout; 2000 px gives enough height for
        // the rows checked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("全国基础包", ((TextView) list.getChildAt(0).findViewById(R.id.tvMapTitle)).getText().toString());
        assertEquals("605K", ((TextView) list.getChildAt(0).findViewById(R.id.tvSize)).getText().toString());
        assertEquals("61.5M", ((TextView) list.getChildAt(1).findViewById(R.id.tvSize)).getText().toString());

        // Clicking row 1 starts that city's download.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TextView state = (TextView) offline.findViewById(R.id.state);
        assertEquals("北京市 下载中 0%", state.getText().toString());
        passTime(2);
        // Progress follows looper time at 20% a second: 40% after 2 s, and 100% once 5 s have
        // passed in all.
        assertEquals("北京市 下载中 40%", state.getText().toString());
        passTime(3);
        assertEquals("北京市 已下载 100%", state.getText().toString());
    }
}
