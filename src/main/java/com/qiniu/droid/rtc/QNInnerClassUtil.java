package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.engine.RtcEngine;

/**
 * Factory methods that let other packages build classes whose constructors are not public.
 */
public class QNInnerClassUtil {

    /**
     * 内部调用，用于创建 QNRTCClient。
     * @param rtcEngine 当前 RTCEngine 实例。
     * @param eventListener RTC 事件监听器。
     */
    public static QNRTCClient innerCreateRTCClient(RtcEngine rtcEngine, QNClientEventListener eventListener) {
        return new QNRTCClient(rtcEngine, eventListener);
    }

    /**
     * 内部调用，用于创建 QNAudioMixer。
     * @param audioPath 混音文件路径
     * @param listener 混音状态监听器。
     */
    public static QNAudioMixer innerCreateAudioMixer(String audioPath, QNAudioMixerListener listener) {
        return new QNAudioMixer(audioPath, listener);
    }
}
