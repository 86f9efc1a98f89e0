/*
 * Status-only response: a code and msg, no payload fields.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class Nav_CommentBean implements Serializable {
    public int code;
    public String msg;
}
