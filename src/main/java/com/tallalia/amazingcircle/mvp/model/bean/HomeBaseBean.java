/*
 * Holds only a commentlist object, and its nested type declares no fields, so the object keeps
 * none of its content.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class HomeBaseBean implements Serializable {
    public CommentlistBean commentlist;

    public static class CommentlistBean implements Serializable {
    }
}
