/*
 * Engine settings with one option, the transport policy, which defaults to FORCE_UDP; the setter
 * returns this so calls can be chained.
 */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

/** Engine settings given to QNRTC.init. */
public class QNRTCSetting {
    public enum TransportPolicy { FORCE_UDP, FORCE_TCP, PREFER_UDP }

    private TransportPolicy transportPolicy = TransportPolicy.FORCE_UDP;

    public TransportPolicy getTransportPolicy() {
        return transportPolicy;
    }

    public QNRTCSetting setTransportPolicy(TransportPolicy policy) {
        this.transportPolicy = policy;
        return this;
    }

    public JSONObject toJsonObjectForSetting() {
        JSONObject json = new JSONObject();
        // The key is the policy's enum name, so the default gives
        // {"transport_policy":"FORCE_UDP"}. A null policy makes name() throw NullPointerException.
        JsonUtils.put(json, "transport_policy", transportPolicy.name());
        return json;
    }
}
