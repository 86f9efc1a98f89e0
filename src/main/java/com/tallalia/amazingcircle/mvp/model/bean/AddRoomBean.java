/*
 * Holds a room's name and price, both as strings, so the price keeps whatever text was entered.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class AddRoomBean implements Serializable {
    public String rname;
    public String rprice;
}
