/*
 * Holds a three-level tree of groups for an expandable, multi-type list built on the
 * BaseRecyclerViewAdapterHelper entity types. The outer type carries code, msg and time beside a
 * list of top-level DataBean rows. Each DataBean holds SecondlistBean children in secondlist, and
 * each of those holds ThirdlistBean leaves in thirdlist. The nested types return fixed item types
 * 0, 1 and 2, and levels 0 and 1, so an adapter can pick a layout and a tree depth for each row.
 * Every level keeps its own checked flag, and no method reads or changes another level's data.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class LevelGroupListBean {

    /**
     * code, msg and time are stored exactly as given; nothing in this class reads or tests them,
     * so any check on them is up to the caller.
     */
    private int code;
    private String msg;
    private String time;
    /**
     * Null until set; the top-level rows of the tree.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it are seen by
     * every other holder of this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Top-level row, expandable into SecondlistBean rows. The adapter expands from the sub-item
     * list kept by AbstractExpandableItem (filled with addSubItem), not from the secondlist field.
     * Parsed children therefore show as expandable rows only after they are added there.
     */
    public static class DataBean extends AbstractExpandableItem<DataBean.SecondlistBean>
            implements MultiItemEntity {

        /**
         * Selection state for this row only; it starts false, and nothing copies it to or from
         * children, so selecting across levels means walking secondlist and thirdlist by hand.
         */
        private boolean checked;

        /**
         * Fixed type 0 for every top-level row; a multi-type adapter needs a layout for 0, 1 and 2
         * to show all three depths.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * These fields match those of the two deeper levels one for one; the only difference is
         * that messagecount is typed Object at the second level.
         */
        private int group_id;
        private String groupname;
        private String poster;
        private int master_id;
        private String master;
        private int membercount;
        private int messagecount;
        private int ulid;
        private int sendnotice_last_times;
        private int ismaster;
        private int isadmin;
        /**
         * Second-level children as set; null until set, so iterating it needs a null check first.
         */
        private List<SecondlistBean> secondlist;

        public int getLevel() {
            return 0;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public int getMaster_id() {
            return master_id;
        }

        public void setMaster_id(int master_id) {
            this.master_id = master_id;
        }

        public String getMaster() {
            return master;
        }

        public void setMaster(String master) {
            this.master = master;
        }

        public int getMembercount() {
            return membercount;
        }

        public void setMembercount(int membercount) {
            this.membercount = membercount;
        }

        public int getMessagecount() {
            return messagecount;
        }

        public void setMessagecount(int messagecount) {
            this.messagecount = messagecount;
        }

        public int getUlid() {
            return ulid;
        }

        public void setUlid(int ulid) {
            this.ulid = ulid;
        }

        public int getSendnotice_last_times() {
            return sendnotice_last_times;
        }

        public void setSendnotice_last_times(int sendnotice_last_times) {
            this.sendnotice_last_times = sendnotice_last_times;
        }

        public int getIsmaster() {
            return ismaster;
        }

        public void setIsmaster(int ismaster) {
            this.ismaster = ismaster;
        }

        public int getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(int isadmin) {
            this.isadmin = isadmin;
        }

        /**
         * Returns the stored list itself, so edits through it change this row's children directly.
         */
        public List<SecondlistBean> getSecondlist() {
            return secondlist;
        }

        public void setSecondlist(List<SecondlistBean> secondlist) {
            this.secondlist = secondlist;
        }

        /**
         * Second-level row, itself expandable into ThirdlistBean leaves through the superclass's
         * sub-item list. It has the same fields as DataBean except for the type of messagecount.
         */
        public static class SecondlistBean extends AbstractExpandableItem<SecondlistBean.ThirdlistBean>
                implements MultiItemEntity {

            /**
             * Independent of the parent's flag; setting a DataBean's checked leaves its children's
             * flags unchanged.
             */
            private boolean checked;


            /**
             * Type 1 keeps second-level rows apart from the type-0 top rows when the adapter picks
             * a layout.
             */
            @Override
            public int getItemType() {
                return 1;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            private int group_id;
            private String groupname;
            private String poster;
            private int master_id;
            private String master;
            private int membercount;
            /**
             * Typed Object, unlike the int used at the other two levels, so it defaults to null
             * rather than 0.
             */
            private Object messagecount;
            private int ulid;
            private int sendnotice_last_times;
            private int ismaster;
            private int isadmin;
            private List<ThirdlistBean> thirdlist;

            /**
             * Depth 1, one step below DataBean's level 0.
             */
            public int getLevel() {
                return 1;
            }

            public int getGroup_id() {
                return group_id;
            }

            public void setGroup_id(int group_id) {
                this.group_id = group_id;
            }

            public String getGroupname() {
                return groupname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public int getMaster_id() {
                return master_id;
            }

            public void setMaster_id(int master_id) {
                this.master_id = master_id;
            }

            public String getMaster() {
                return master;
            }

            public void setMaster(String master) {
                this.master = master;
            }

            public int getMembercount() {
                return membercount;
            }

            public void setMembercount(int membercount) {
                this.membercount = membercount;
            }

            /**
             * Returns whatever object was stored, or null. Casting it straight to Integer throws
             * ClassCastException if an object of another type was stored, so callers should check
             * its type first.
             */
            public Object getMessagecount() {
                return messagecount;
            }

            public void setMessagecount(Object messagecount) {
                this.messagecount = messagecount;
            }

            public int getUlid() {
                return ulid;
            }

            public void setUlid(int ulid) {
                this.ulid = ulid;
            }

            public int getSendnotice_last_times() {
                return sendnotice_last_times;
            }

            public void setSendnotice_last_times(int sendnotice_last_times) {
                this.sendnotice_last_times = sendnotice_last_times;
            }

            public int getIsmaster() {
                return ismaster;
            }

            public void setIsmaster(int ismaster) {
                this.ismaster = ismaster;
            }

            public int getIsadmin() {
                return isadmin;
            }

            public void setIsadmin(int isadmin) {
                this.isadmin = isadmin;
            }

            public List<ThirdlistBean> getThirdlist() {
                return thirdlist;
            }

            public void setThirdlist(List<ThirdlistBean> thirdlist) {
                this.thirdlist = thirdlist;
            }

            /**
             * Leaf row: it implements only MultiItemEntity and has no child list, so it reports an
             * item type but no level and cannot be expanded.
             */
            public static class ThirdlistBean implements MultiItemEntity {

                private boolean checked;

                /**
                 * Type 2 is the deepest of the three row types in this tree.
                 */
                @Override
                public int getItemType() {
                    return 2;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                private int group_id;
                private String groupname;
                private String poster;
                private int master_id;
                private String master;
                private int membercount;
                /**
                 * Back to int at this depth, so it reads 0 until set.
                 */
                private int messagecount;
                private int ulid;
                private int sendnotice_last_times;
                private int ismaster;
                private int isadmin;

                public int getGroup_id() {
                    return group_id;
                }

                public void setGroup_id(int group_id) {
                    this.group_id = group_id;
                }

                public String getGroupname() {
                    return groupname;
                }

                public void setGroupname(String groupname) {
                    this.groupname = groupname;
                }

                public String getPoster() {
                    return poster;
                }

                public void setPoster(String poster) {
                    this.poster = poster;
                }

                public int getMaster_id() {
                    return master_id;
                }

                public void setMaster_id(int master_id) {
                    this.master_id = master_id;
                }

                public String getMaster() {
                    return master;
                }

                public void setMaster(String master) {
                    this.master = master;
                }

                public int getMembercount() {
                    return membercount;
                }

                public void setMembercount(int membercount) {
                    this.membercount = membercount;
                }

                public int getMessagecount() {
                    return messagecount;
                }

                public void setMessagecount(int messagecount) {
                    this.messagecount = messagecount;
                }

                public int getUlid() {
                    return ulid;
                }

                public void setUlid(int ulid) {
                    this.ulid = ulid;
                }

                public int getSendnotice_last_times() {
                    return sendnotice_last_times;
                }

                public void setSendnotice_last_times(int sendnotice_last_times) {
                    this.sendnotice_last_times = sendnotice_last_times;
                }

                public int getIsmaster() {
                    return ismaster;
                }

                public void setIsmaster(int ismaster) {
                    this.ismaster = ismaster;
                }

                public int getIsadmin() {
                    return isadmin;
                }

                /**
                 * Stores the value as given, with no range check; unset and 0 cannot be told
                 * apart.
                 */
                public void setIsadmin(int isadmin) {
                    this.isadmin = isadmin;
                }
            }
        }
    }
}
