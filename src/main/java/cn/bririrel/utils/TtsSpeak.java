/*
 * Wraps a speech synthesizer that reads text aloud through a local engine. The constructor creates
 * the synthesizer with an init listener that logs the result code, then fixes engine, voice,
 * speed, pitch and volume. speak hands text to the synthesizer with a listener that only logs
 * playback events. onDestroy stops speech and releases the synthesizer, so it belongs after the
 * last speak call.
 */
package cn.bririrel.utils;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;

public class TtsSpeak {
    private SpeechSynthesizer mTts;     // 合成对象.
    private Context mContext;
    /**
     * Shared prefix for every log line except the success message in the init listener.
     */
    private static String TAG = "jsx==TtsSpeak=";
    private Toast mToast;

    public TtsSpeak(Context c) {
        mContext = c;
        // Field initializers run before the constructor body, so mTtsInitListener and mTtsListener
        // are already non-null here.
        mTts = new SpeechSynthesizer(mContext, mTtsInitListener);
        // setParam is called only here, so the parameters are set once per instance.
        setParam();
    }

    /**
     * @param content
     * @说明 如果在Activity内话调用合成
     */
    public void speak(String content) {
        // Each call passes the same mTtsListener.
        mTts.startSpeaking(content, mTtsListener);
    }
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener.Stub() {

        public void onBufferProgress(int percent) {
            Log.e(TAG, "onBufferProgress :" + percent);
        }

        public void onCompleted(int error) {
            Log.e(TAG, "onCompleted code =" + error);
        }

        @Override
        public void onSpeakBegin() throws RemoteException {
            Log.e(TAG, "onSpeakBegin");
        }


        @Override
        public void onSpeakPaused() throws RemoteException {
            Log.e(TAG, "onSpeakPaused.");
        }

        @Override
        public void onSpeakProgress(int percent) throws RemoteException {
            Log.e(TAG, "onSpeakProgress :" + percent);
        }

        @Override
        public void onSpeakResumed() throws RemoteException {
            Log.e(TAG, "onSpeakResumed.");
        }

    };

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(ISpeechModule arg0, int code) {
            Log.e(TAG, "InitListener init() code = " + code);
            // Code 0 is treated as success. Other codes are only logged by the line above.
            if (code == 0) {
                Log.e("jsx==InitListener=", "ErrorCode.SUCCESS");
            }
        }
    };

    /**
     * All values are passed as strings.
     */
    private void setParam() {
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", "local");
        // 设置合成发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "50");
    }

    public void onDestroy() {
        // Passes the same listener given to speak, then releases the connection.
        mTts.stopSpeaking(mTtsListener);
        // 退出时释放连接
        mTts.destory();
    }


}
