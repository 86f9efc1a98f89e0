/*
 * Reply that groups four lists of text entries: advisement, change, help and share. Each item in
 * every list holds only a content string.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean;

import java.io.Serializable;
import java.util.List;

public class SuperviceBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Any of the four lists is left null when its key is missing from the reply, so readers
         * must check before iterating.
         */
        public List<AdvisementBean> advisement;
        public List<ChangeBean> change;
        public List<HelpBean> help;
        public List<ShareBean> share;

        public static class AdvisementBean implements Serializable {
            public String content;
        }

        public static class ChangeBean implements Serializable {
            public String content;
        }

        public static class HelpBean implements Serializable {
            public String content;
        }

        public static class ShareBean implements Serializable {
            public String content;
        }
    }
}
