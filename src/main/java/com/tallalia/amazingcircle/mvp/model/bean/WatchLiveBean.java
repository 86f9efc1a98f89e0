/*
 * Bare reply to a watch-live request, holding only a status code and a message.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class WatchLiveBean implements Serializable {
    public int code;
    public String msg;
}
