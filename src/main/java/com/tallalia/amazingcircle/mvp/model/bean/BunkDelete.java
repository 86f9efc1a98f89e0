/*
 * Names a bunk by bunk_id together with its category.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BunkDelete implements Serializable {
    public int bunk_id;
    public String category;
}
