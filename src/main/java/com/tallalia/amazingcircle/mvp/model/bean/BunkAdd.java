/*
 * Plain serializable holder for one bunk's type codes, category, image, price text and weight.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BunkAdd implements Serializable {
    public int bunk_type;
    public String category;
    public String image;
    public String p_type;
    public String price;
    public String type;
    public int weight;
}
