/*
 * One bunk record shared by editing and display code, holding type codes, price and pay fields,
 * stream URLs, share text and owner profile, plus a local selected flag.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

/** One bunk (booth) of a meeting: built by the edit screens and parsed from the meeting details. */
public class BunkPlaneInfoBean implements Serializable {
    public String payfee;
    public int isoneself;
    public int id;
    public int bunk_type;
    public String type;
    public String p_type;
    public String category;
    public String image;
    public String price;
    public int weight;
    public int status;
    public int goods_id;
    public int islive;
    public long paytime;
    public String payurl;
    public String num;
    public String url;
    public String pull_url;
    public String avatar;
    public String username;
    public String shareurl;
    public String share_title;
    public String share_desc;
    /**
     * Selection state toggled through setSelected; as a plain non-transient field it is kept by
     * serialization like the rest.
     */
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
