// Stand-in for com.qiniu.droid.rtn.sdp of Qiniu's closed RTC jar (not served): builds the remote SDP from the server's pc responses; written from the callers in PubTransport / SubTransport.
package com.qiniu.droid.rtn.sdp;

import org.webrtc.SessionDescription;

/** The server's answers on the publishing peer connection. */
public class PubRemoteSdp {
    private final String capabilities;
    private final RemoteSdp remote = new RemoteSdp();
    private String localOffer;

    /** capabilities: the server's rtp capabilities from auth. */
    public PubRemoteSdp(String capabilities) {
        this.capabilities = capabilities;
    }

    /** The local offer the next answer answers. */
    public void a(String localOfferSdp) {
        localOffer = localOfferSdp;
    }

    /** The answer to the last local offer. */
    public SessionDescription a() {
        return remote.mirror(SessionDescription.Type.ANSWER, localOffer == null ? "" : localOffer);
    }

    /** Takes the server's transport from a pubpc response. */
    public void b(String pubPcResponse) {
        remote.parseTransport(pubPcResponse);
    }

    /** Forgets the peer connection. */
    public void b() {
        localOffer = null;
    }

    /** Takes the server's transport from a restart response. */
    public void c(String restartResponse) {
        remote.parseTransport(restartResponse);
    }

    /** The answer to a new local offer (tracks added or removed, ICE restarted). */
    public SessionDescription d(String localOfferSdp) {
        a(localOfferSdp);
        return a();
    }
}
