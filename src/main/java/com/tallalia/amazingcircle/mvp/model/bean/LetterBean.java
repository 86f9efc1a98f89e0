/*
 * Flat bean of three strings, with msg but no code field.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class LetterBean implements Serializable {
    public String msg;
    public String price;
    public String urls;
}
