/*
 * Mutable holder of three beauty levels plus an on/off flag, handed to
 * QNCameraVideoTrack.setBeauty. The setters store values as given, with no range check here.
 */
package com.qiniu.droid.rtc;

/** Beauty levels, each 0..1. */
public class QNBeautySetting {
    private float smoothLevel;
    private float whiten;
    private float redden;
    /**
     * Starts true, so a setting built with the constructor is on until setEnable(false) is called.
     */
    private boolean enabled = true;

    public QNBeautySetting(float smoothLevel, float whiten, float redden) {
        this.smoothLevel = smoothLevel;
        this.whiten = whiten;
        this.redden = redden;
    }

    public float getSmoothLevel() {
        return smoothLevel;
    }

    public void setSmoothLevel(float smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    public float getWhiten() {
        return whiten;
    }

    public void setWhiten(float whiten) {
        this.whiten = whiten;
    }

    public float getRedden() {
        return redden;
    }

    public void setRedden(float redden) {
        this.redden = redden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }
}
