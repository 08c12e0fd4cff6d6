package com.iflytek.speech;

/** Stand-in for the iFlytek speech SDK: a speech engine that InitListener reports on. */
public interface ISpeechModule {
}
