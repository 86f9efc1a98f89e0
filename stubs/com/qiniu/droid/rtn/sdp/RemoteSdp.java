// Stand-in for com.qiniu.droid.rtn.sdp of Qiniu's closed RTC jar (not served): builds the remote SDP from the server's pc responses; written from the callers in PubTransport / SubTransport.
package com.qiniu.droid.rtn.sdp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

/**
 * The server side of a peer connection as SDP: its ICE and DTLS parameters and candidates, taken
 * from a pc response (pubpc-res, subpc-res or a restart response).
 */
class RemoteSdp {
    private String iceUfrag = "";
    private String icePwd = "";
    private String fingerprint = "";
    private final StringBuilder candidates = new StringBuilder();

    /** Takes the transport parameters from a response; false if it is not JSON. */
    boolean parseTransport(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject ice = json.optJSONObject("iceParameters");
            if (ice != null) {
                iceUfrag = ice.optString("usernameFragment");
                icePwd = ice.optString("password");
            }
            JSONObject dtls = json.optJSONObject("dtlsParameters");
            if (dtls != null) {
                JSONArray fps = dtls.optJSONArray("fingerprints");
                JSONObject fp = fps != null ? fps.optJSONObject(0) : null;
                if (fp != null) {
                    fingerprint = fp.optString("algorithm") + " " + fp.optString("value");
                }
            }
            candidates.setLength(0);
            JSONArray list = json.optJSONArray("iceCandidates");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject c = list.optJSONObject(i);
                if (c == null) {
                    continue;
                }
                candidates.append("a=candidate:").append(c.optString("foundation", String.valueOf(i)))
                        .append(" 1 ").append(c.optString("protocol", "udp")).append(' ')
                        .append(c.optLong("priority")).append(' ').append(c.optString("ip")).append(' ')
                        .append(c.optInt("port")).append(" typ ").append(c.optString("type", "host")).append("\r\n");
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The answer or offer mirroring the given SDP's m-sections, with the direction flipped. */
    SessionDescription mirror(SessionDescription.Type type, String sdp) {
        StringBuilder out = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                out.append(line).append("\r\nc=IN IP4 0.0.0.0\r\n");
                out.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
                if (!fingerprint.isEmpty()) {
                    out.append("a=fingerprint:").append(fingerprint).append("\r\n");
                }
                out.append("a=setup:passive\r\n").append(candidates);
            } else if (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")) {
                out.append(line).append("\r\n");
            } else if (line.equals("a=sendonly")) {
                out.append("a=recvonly\r\n");
            } else if (line.equals("a=recvonly")) {
                out.append("a=sendonly\r\n");
            }
        }
        return new SessionDescription(type, out.toString());
    }
}
