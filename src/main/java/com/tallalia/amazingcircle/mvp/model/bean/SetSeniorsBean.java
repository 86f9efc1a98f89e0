/*
 * Carries only code and msg, so callers judge the outcome from those two.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class SetSeniorsBean implements Serializable {
    public int code;
    public String msg;
}
