/*
 * Carries only code and msg, so callers judge the result from those two fields alone.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class PermissionBean implements Serializable {
    public int code;
    public String msg;
}
