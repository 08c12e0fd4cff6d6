package com.iflytek.speech;

import android.os.RemoteException;

/** Stand-in for the iFlytek speech SDK: the progress of one spoken text. */
public interface SynthesizerListener {

    void onSpeakBegin() throws RemoteException;

    void onSpeakPaused() throws RemoteException;

    void onSpeakResumed() throws RemoteException;

    void onSpeakProgress(int percent) throws RemoteException;

    void onCompleted(int error) throws RemoteException;

    /**
     * Stub is a plain abstract class here, not a Binder as in the SDK's AIDL listener.
     */
    abstract class Stub implements SynthesizerListener {
    }
}
