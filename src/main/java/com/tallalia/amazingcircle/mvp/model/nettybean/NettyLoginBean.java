/*
 * Login reply whose only payload is a token, reached through data.userinfo.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;

public class NettyLoginBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public UserinfoBean userinfo;

        public static class UserinfoBean implements Serializable {
            public String token;
        }
    }
}
