/*
 * Holds one ticket's name with two prices, price and gmprice, both as Strings.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class TicketPriceSettingBean implements Serializable {
    public String gmprice;
    public String price;
    public String tname;
}
