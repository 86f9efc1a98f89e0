/*
 * One conversation entry: cate and userid as Strings, dstid and unread as ints, plus icon, name
 * and lastmsg.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ChatList implements Serializable {
    public String cate;
    public String userid;
    public int dstid;
    public String icon;
    public String lastmsg;
    public String name;
    public int unread;
}
