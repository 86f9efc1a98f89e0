package com.tallalia.amazingcircle.mvp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunityAuditToChooseBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String group_id;
        public String groupname;
        public String headimg;
        public int is_join;
        public String price;
        public SecondlistBean secondlist;

        public static class SecondlistBean implements Serializable {
            public String group_id;
            public String groupname;
            @SerializedName("checked") public boolean isChecked;
            @SerializedName("click") public boolean isClick;
            public String membercount;
            public ThirdlistBean thirdlist;

            public static class ThirdlistBean implements Serializable {
                public String group_id;
                public String groupname;
                @SerializedName("checked") public boolean isChecked;
                @SerializedName("click") public boolean isClick;
                public String membercount;
            }
        }
    }
}
