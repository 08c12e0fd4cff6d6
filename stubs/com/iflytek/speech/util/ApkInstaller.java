package com.iflytek.speech.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the iFlytek speech SDK's installer: opens the component's download page. */
public class ApkInstaller {

    public static void openDownloadWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
