/*
 * Two-level list of groups for an expandable adapter from BaseRecyclerViewAdapterHelper: each
 * SecondlistBean is an outer row that can hold ThirdlistBean rows beneath it. Both carry the same
 * group fields, and the adapter tells them apart by getItemType.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/** Groups a group can extend to, in two expandable levels (item types 0 and 1). */
public class LevelExtendGroupListBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<SecondlistBean> secondlist;

        public static class SecondlistBean extends AbstractExpandableItem<SecondlistBean.ThirdlistBean>
                implements MultiItemEntity, Serializable {
            public int group_id;
            public int good_id;
            public String groupname;
            public String headimg;
            public String membercount;
            public int gmstate;
            public String price2;
            /**
             * A plain deserialized field, separate from the sub-item list AbstractExpandableItem
             * keeps; the adapter expands a row from that sub-item list, so filling this one does
             * not fill the other.
             */
            public List<ThirdlistBean> thirdlist;

            /**
             * Depth 0 marks the outer row for the adapter's expand and collapse handling.
             */
            @Override
            public int getLevel() { return 0; }

            @Override
            public int getItemType() { return 0; }

            public static class ThirdlistBean implements MultiItemEntity, Serializable {
                public int group_id;
                public int good_id;
                public String groupname;
                public String headimg;
                public String membercount;
                public int gmstate;
                public String price2;

                /**
                 * Type 1 has to differ from SecondlistBean's 0 so the adapter binds the inner
                 * layout.
                 */
                @Override
                public int getItemType() { return 1; }
            }
        }
    }
}
