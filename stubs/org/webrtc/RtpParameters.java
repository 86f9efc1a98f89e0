// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public Integer maxBitrateBps;
        public Long ssrc;
        /** The fork's SEI fields. */
        public String sei_content;
        public int sei_times;
        public byte[] sei_uuid;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}
