/*
 * Two strings, desc and logo, with no code or msg envelope.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class MemberPowerBean implements Serializable {
    public String desc;
    public String logo;
}
