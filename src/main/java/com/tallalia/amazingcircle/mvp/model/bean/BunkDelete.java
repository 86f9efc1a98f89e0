package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class BunkDelete implements Serializable {
    public String bunk_id;
    public String category;
}
