/*
 * Pairs an int key with one ChatList value through plain getters and setters; key stays 0 and list
 * null until set.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

public class ChatListBean {

    private int key;
    private ChatList list;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public ChatList getList() {
        return list;
    }

    public void setList(ChatList list) {
        this.list = list;
    }

}
