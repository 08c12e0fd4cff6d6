/*
 * Runs a settings screen built from the preferences XML resource, with three entries that open
 * other screens and a "speak" switch that only works once the speech service package is installed.
 * onCreate loads the resource, looks up each preference by key and attaches listeners. When that
 * package is missing, changes to "speak" are refused and a dialog is shown instead. Its download
 * button posts message 0 to a Handler. The Handler fetches the component URL from the speech
 * library and opens the download web page, then queues message 1.
 */
package cn.bririrel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import cn.fd.dy.R;
import cn.bririrel.activity.AboutActivity;
import cn.bririrel.activity.OfflineActivity;

import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.util.ApkInstaller;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

/**
 * The activity is itself the click listener for the offline, feedback, about and app entries.
 * Change events for "speak" go to an anonymous listener instead of this class.
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private Preference offline_settingPreference;
    private Preference fb_settingPreference;
    private Preference about_settingPreference;
    private Preference speak_settingPreference;
    private Preference app_settingPreference;
    /**
     * Created in onCreate on the UI thread. The dialog's download button relies on it being set
     * before the dialog can appear.
     */
    private Handler mHandler;
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Myhandler();
        // Must run before the findPreference calls. Without the loaded hierarchy they return null,
        // and the listener setters below would throw.
        addPreferencesFromResource(R.xml.preferences);
        offline_settingPreference = findPreference("offline_setting");
        offline_settingPreference.setOnPreferenceClickListener(this);
        fb_settingPreference = findPreference("fb_setting");
        fb_settingPreference.setOnPreferenceClickListener(this);
        about_settingPreference = findPreference("about_setting");
        about_settingPreference.setOnPreferenceClickListener(this);
        speak_settingPreference = findPreference("speak");
        // The check runs on every change attempt, so the stored value cannot change until the
        // package is present.
        speak_settingPreference.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {//选择之前的事件，如果设置为false就不会切换
                        if (!checkSpeechServiceInstall()) {//已经安装后会永远切换成功，无论从线上切换到离线还是从离线切换到线上
                            showInstallDialog();
                            return false;
                        }
                        return true;
                    }
                });
        app_settingPreference = findPreference("app_setting");
        app_settingPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Identity comparison works because the fields hold the same objects findPreference
        // returned in onCreate. Other preferences, such as app_setting, match no branch.
        if (preference == offline_settingPreference) {
            //跳转到自定义离线地图界面
            Intent intent = new Intent();
            intent.setClass(Settings.this, OfflineActivity.class);
            startActivity(intent);
        } else if (preference == fb_settingPreference) {
            FeedbackAgent agent = new FeedbackAgent(this);
            agent.startFeedbackActivity();
        } else if (preference == about_settingPreference) {
            Intent intent = new Intent();
            intent.setClass(Settings.this, AboutActivity.class);
            startActivity(intent);
        }
        // Returning false reports the click as not consumed, so the preference's default click
        // handling still runs afterwards.
        return false;
    }

    private void showInstallDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        // The positive button's handler is empty, so it only dismisses. The negative button starts
        // the download path through mHandler.
        dialog.setTitle("下载确认").setMessage("现在下载讯飞语音，享受语音服务？")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A message is posted rather than acting inline, so the download work runs on a
                // later pass of the UI looper after the click callback returns.
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }).show();
    }

    /**
     * Non-static inner class, so it can reach Settings.this and mHandler.
     */
    class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = SpeechUtility.getUtility(Settings.this).getComponentUrl();
                    String assetsApk = "SpeechService.apk";
                    boolean isSdkNeedInit = processInstall(Settings.this, url, assetsApk);

                    // processInstall returns true in every case, so message 1 is always queued
                    // after message 0.
                    if (isSdkNeedInit) {
                        Message initmsg = new Message();
                        initmsg.what = 1;
                        mHandler.sendMessage(initmsg);
                    }

                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Hands url to ApkInstaller.openDownloadWeb and reports true unconditionally, which Myhandler
     * treats as needing init.
     */
    private boolean processInstall(Context context, String url, String assetsApk) {
        // 直接打开下载页面安装
        ApkInstaller.openDownloadWeb(context, url);
        return true;
    }

    /**
     * 检查讯飞SpeechService组件是否已安装
     */
    private boolean checkSpeechServiceInstall() {
        String packageName = "com.iflytek.speechcloud";// 语音云服务包名

        // Flags 0 request only basic package info. The loop returns at the first exact
        // package-name match, and an empty list falls through to false.
        List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(
                0);
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pi = pinfo.get(i);
            if (pi.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference arg0, Object arg1) {
        return false;
    }
}
