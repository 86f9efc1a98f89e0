/*
 * Reacts to live-streaming events from the client and branches on the activity's state when a
 * stream starts. During a link, it stops the mStreamingConfig stream and rebuilds
 * transcodingTracks with both users' audio and video, then applies them to the transcoding stream
 * named "admin". On the first start, it shows the live layout on the UI thread and creates the
 * chat room. Otherwise it stops mStreamingConfig2. The other callbacks only log.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.util.Log
import com.qiniu.droid.rtc.QNLiveStreamingErrorInfo
import com.qiniu.droid.rtc.QNLiveStreamingListener
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack

class LiveStreamingListener(internal val activity: MixAudioActivity) : QNLiveStreamingListener{
    override fun onStarted(streamID: String) {
        Log.e("onStarted:", streamID)
        if (activity.isLink) {
            activity.mClient.stopLiveStreaming(activity.mStreamingConfig)
            // Clearing first means each link start replaces the previous track layout instead of
            // appending to it.
            activity.transcodingTracks!!.clear()

            // audio
            val mTranscodingTrack = QNTranscodingLiveStreamingTrack()
            mTranscodingTrack.trackID = activity.mAudioTrackId
            activity.transcodingTracks.add(mTranscodingTrack)

            // video 1
            val mTranscodingTrack2 = QNTranscodingLiveStreamingTrack()
            mTranscodingTrack2.trackID = activity.mVideoTrackId
            mTranscodingTrack2.x = 0
            // Audio tracks get no position or size. Each video is 240x320 at y 210, this one at x
            // 0 and the other user's at x 240, so they sit side by side spanning x 0 to 480.
            mTranscodingTrack2.y = 210
            mTranscodingTrack2.width = 240
            mTranscodingTrack2.height = 320
            activity.transcodingTracks.add(mTranscodingTrack2)

            // audio other user
            val mTranscodingTrack3 = QNTranscodingLiveStreamingTrack()
            mTranscodingTrack3.trackID = activity.uAudioTrackId
            activity.transcodingTracks.add(mTranscodingTrack3)

            // video other user
            val mTranscodingTrack4 = QNTranscodingLiveStreamingTrack()
            mTranscodingTrack4.trackID = activity.uVideoTrackId
            mTranscodingTrack4.x = 240
            mTranscodingTrack4.y = 210
            mTranscodingTrack4.width = 240
            mTranscodingTrack4.height = 320
            activity.transcodingTracks.add(mTranscodingTrack4)

            activity.mClient.setTranscodingLiveStreamingTracks("admin", activity.transcodingTracks)



        } else if (activity.isFirst) {
            // 更新 UI
            activity.runOnUiThread(ShowLiveLayerRunnable(this))
            activity.createChatRoom()
        } else {
            activity.mClient.stopLiveStreaming(activity.mStreamingConfig2)
        }
    }

    override fun onStopped(streamID: String) {
        Log.e("onStopped:", streamID)
    }

    override fun onTranscodingTracksUpdated(streamID: String) {
        Log.e("onTTUpdated:", streamID)
    }

    override fun onError(streamID: String, errorInfo: QNLiveStreamingErrorInfo) {
        Log.e("onError:", streamID + "; errorInfo:" + errorInfo.message)
    }

}
