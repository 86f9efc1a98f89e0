package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class SendMessageBean implements Serializable {
    public int problem_id;
    public String table_code;
    public String table_id;
    public String token;
    public int type;
}
