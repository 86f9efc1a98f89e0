/*
 * Holds one right's name, description and an int limit.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class CooperationPowerSettingBean implements Serializable {
    public String desc;
    public int limit;
    public String name;
}
