/*
 * Flat record of an unread message count, together with name, logo, subtitle, share_thumb, certurl
 * and an integer type.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class UnReadMessageNumBean implements Serializable {
    public String certurl;
    public String logo;
    public String name;
    public String share_thumb;
    public String subtitle;
    public int type;
    public int unReadMessageNum;
}
