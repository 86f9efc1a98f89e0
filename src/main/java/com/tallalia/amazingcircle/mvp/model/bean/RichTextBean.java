/*
 * Wraps a response whose data holds a list of URL Strings. The list is null when the key is
 * missing.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class RichTextBean implements Serializable {
    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {
        public List<String> url;
    }
}
