/*
 * Serializable price entry; isChange maps to the JSON key change, and price is a float, so 10 is
 * written as 10.0.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A bunk price entry of the meeting editor (sent to the backend as JSON). */
public class BunkInfoBean implements Serializable {
    @SerializedName("change") public boolean isChange;
    public int bunk_type;
    public String type;
    public String p_type;
    public String image;
    public float price;
    public int weight;
}
