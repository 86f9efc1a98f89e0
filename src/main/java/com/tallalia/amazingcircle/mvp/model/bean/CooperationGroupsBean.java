/*
 * Reply for choosing cooperation groups: data holds a groupinfo header with id, name, poster and
 * price, and a list of sub-groups, each expandable into its own list of groups.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/** Groups to cooperate with: a group info header and two expandable levels (item types 1 and 2). */
public class CooperationGroupsBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public GroupinfoBean groupinfo;
        public List<SecondlistBean> secondlist;

        public static class GroupinfoBean implements Serializable {
            public int group_id;
            public String groupname;
            public String poster;
            public String price;
        }

        /**
         * Inherits AbstractExpandableItem; the adapter expands the sub-items stored in that base
         * class, not the parsed thirdlist, so those entries must be added with addSubItem before
         * expanding.
         */
        public static class SecondlistBean extends AbstractExpandableItem<SecondlistBean.ThirdlistBean>
                implements MultiItemEntity, Serializable {
            public int group_id;
            public String groupname;
            public String membercount;
            public String poster;
            public String price;
            /**
             * Selection and click state kept per item with no link to parent or children; both
             * start false.
             */
            public boolean checked;
            public boolean click;
            public List<ThirdlistBean> thirdlist;

            public boolean isChecked() { return checked; }
            public void setChecked(boolean checked) { this.checked = checked; }
            public boolean isClick() { return click; }
            public void setClick(boolean click) { this.click = click; }

            /**
             * Returns level 0, marking a top-level expandable row.
             */
            @Override
            public int getLevel() { return 0; }

            /**
             * View type 1 picks the sub-group layout in the multi-item adapter.
             */
            @Override
            public int getItemType() { return 1; }

            /**
             * Leaf entry, not expandable; its checked and click flags are kept apart from the
             * parent's.
             */
            public static class ThirdlistBean implements MultiItemEntity, Serializable {
                public int group_id;
                public String groupname;
                public String membercount;
                public String poster;
                public String price;
                public boolean checked;
                public boolean click;

                public boolean isChecked() { return checked; }
                public void setChecked(boolean checked) { this.checked = checked; }
                public boolean isClick() { return click; }
                public void setClick(boolean click) { this.click = click; }

                /**
                 * View type 2 picks the leaf layout.
                 */
                @Override
                public int getItemType() { return 2; }
            }
        }
    }
}
