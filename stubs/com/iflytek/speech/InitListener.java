package com.iflytek.speech;

/** Stand-in for the iFlytek speech SDK: told when an engine is ready, code 0 for success. */
public interface InitListener {

    void onInit(ISpeechModule module, int code);
}
