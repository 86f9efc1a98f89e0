/*
 * A plain Serializable pair of a name and an integer type, passed whole between components.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class AddInfoBean implements Serializable {
    public String name;
    public int type;
}
