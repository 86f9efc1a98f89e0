// Stand-in for com.qiniu.droid.rtn.sdp of Qiniu's closed RTC jar (not served): builds the remote SDP from the server's pc responses; written from the callers in PubTransport / SubTransport.
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

/** The server's offers on the subscribing peer connection. */
public class SubRemoteSdp {
    private final String userId;
    private final String streamId;
    private final RemoteSdp remote = new RemoteSdp();

    public SubRemoteSdp(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }

    public void parseSubPcResponse(String response) {
        remote.parseTransport(response);
    }

    public void parseRestartResponse(String response) {
        remote.parseTransport(response);
    }

    /**
     * The server's offer for the subscribed tracks: {"tracks": [{"trackid", "kind", ...}]}, one
     * sending m-section per track, the track id as its msid.
     */
    public SessionDescription createOffer(String tracksJson) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        try {
            JSONArray tracks = new JSONObject(tracksJson).optJSONArray("tracks");
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                JSONObject track = tracks.optJSONObject(i);
                if (track == null) {
                    continue;
                }
                boolean audio = "audio".equals(track.optString("kind"));
                sdp.append("m=").append(audio ? "audio" : "video").append(" 9 UDP/TLS/RTP/SAVPF ")
                        .append(audio ? "111" : "96").append("\r\n")
                        .append("a=mid:").append(i).append("\r\n")
                        .append("a=msid:").append(streamId).append(' ').append(track.optString("trackid")).append("\r\n")
                        .append("a=sendonly\r\n");
            }
        } catch (JSONException e) {
            return null;
        }
        return remote.mirror(SessionDescription.Type.OFFER, sdp.toString().replace("a=sendonly", "a=recvonly"));
    }

    public void release() {
    }
}
