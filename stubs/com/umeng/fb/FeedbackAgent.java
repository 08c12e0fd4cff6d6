package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK, whose conversation server can't be had here: opening the
 * feedback screen only logs the request.
 */
public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback requested by " + mContext.getPackageName());
    }
}
