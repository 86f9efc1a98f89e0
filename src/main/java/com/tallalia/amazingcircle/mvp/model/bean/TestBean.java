/*
 * Holds group data in two lists, createlist and joinlist, whose top entries can carry second- and
 * third-level children, shaped for an expandable, multi-type list built on the
 * BaseRecyclerViewAdapterHelper entity types. The outer type wraps one DataBean beside code, msg
 * and time, and DataBean only carries the two lists. CreatelistBean and its nested SecondlistBean
 * and ThirdlistBean report item types 0, 1 and 2, and levels 0 and 1. JoinlistBean reports type
 * and level 0, but keeps its children in SecondlistBeanX and ThirdlistBeanX, which implement
 * neither library interface. No method computes anything beyond those fixed numbers; every other
 * member stores and returns a field.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TestBean {

    /**
     * Stored as given and never read here; any test of these values is left to callers.
     */
    private int code;
    private String msg;
    private String time;
    /**
     * A single DataBean, not a list; it is null until set, so reaching a list through getData()
     * needs a null check at each step.
     */
    private DataBean data;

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
     * Returns the stored object itself, so changes made through it are seen by every holder of
     * this bean.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Two independent lists with no link between them; nothing here compares, merges or removes
     * duplicate entries across createlist and joinlist.
     */
    public static class DataBean {
        private List<CreatelistBean> createlist;
        /**
         * Null until set, like createlist; either list may be set while the other stays null.
         */
        private List<JoinlistBean> joinlist;

        public List<CreatelistBean> getCreatelist() {
            return createlist;
        }

        public void setCreatelist(List<CreatelistBean> createlist) {
            this.createlist = createlist;
        }

        public List<JoinlistBean> getJoinlist() {
            return joinlist;
        }

        public void setJoinlist(List<JoinlistBean> joinlist) {
            this.joinlist = joinlist;
        }

        /**
         * Top-level joined-group row. Its expandable sub-item type is
         * CreatelistBean.SecondlistBean, while its own secondlist field holds SecondlistBeanX.
         * Entries of secondlist cannot go straight into the superclass's addSubItem; they must
         * first be turned into CreatelistBean.SecondlistBean objects to show as expandable
         * children.
         */
        public static class JoinlistBean extends AbstractExpandableItem<CreatelistBean.SecondlistBean>
                implements MultiItemEntity {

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
             * Parsed second-level children, typed SecondlistBeanX; null until set.
             */
            private List<SecondlistBeanX> secondlist;

            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Item type 0 is the same as CreatelistBean's, so a layout chosen by type alone
             * renders both kinds of row alike; code that must treat them differently has to test
             * the object's class.
             */
            @Override
            public int getItemType() {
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

            /**
             * A plain int, 0 until set; no range check is made on the stored value.
             */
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
             * Returns the stored list itself, not a copy; it is separate from the superclass's
             * sub-item list, so changing it does not change what the row expands to.
             */
            public List<SecondlistBeanX> getSecondlist() {
                return secondlist;
            }

            public void setSecondlist(List<SecondlistBeanX> secondlist) {
                this.secondlist = secondlist;
            }

            /**
             * Plain data holder with no item type or level. To appear in a multi-type adapter, its
             * data must be copied into a type that implements MultiItemEntity.
             */
            public static class SecondlistBeanX {

                private int group_id;
                private String groupname;
                private String poster;
                private int master_id;
                private String master;
                private int membercount;
                /**
                 * Read and written as a plain int, 0 until set.
                 */
                private int messagecount;
                private int ulid;
                private int sendnotice_last_times;
                private int ismaster;
                private int isadmin;
                /**
                 * Third-level entries as ThirdlistBeanX; null until set.
                 */
                private List<ThirdlistBeanX> thirdlist;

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
                 * Returns the stored list itself, so edits through it change this entry's
                 * children.
                 */
                public List<ThirdlistBeanX> getThirdlist() {
                    return thirdlist;
                }

                public void setThirdlist(List<ThirdlistBeanX> thirdlist) {
                    this.thirdlist = thirdlist;
                }

                /**
                 * Leaf of the joined branch: a plain holder with the same eleven fields as the
                 * other levels, no list of its own, and neither library interface.
                 */
                public static class ThirdlistBeanX {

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
                     * Returned as stored; 0 both before any set and after setting 0, so the two
                     * cases cannot be told apart here.
                     */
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

                    /**
                     * Raw int, with no mapping to a boolean; any nonzero value is stored and
                     * returned unchanged.
                     */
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
                }
            }
        }

        /**
         * Top-level created-group row, expandable into CreatelistBean.SecondlistBean children. The
         * adapter expands from the superclass's sub-item list, not from secondlist, so parsed
         * entries show as expandable rows only after being added there with addSubItem.
         */
        public static class CreatelistBean extends AbstractExpandableItem<CreatelistBean.SecondlistBean>
                implements MultiItemEntity {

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
             * Its element type matches the sub-item type declared above, so its entries can be
             * passed to addSubItem as they are.
             */
            private List<SecondlistBean> secondlist;

            /**
             * Depth 0. Together with getItemType below, level and type agree at each depth of this
             * branch: 0 and 0 here, 1 and 1 for SecondlistBean, and type 2 with no level for
             * leaves.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Type 0, shared with JoinlistBean's top rows.
             */
            @Override
            public int getItemType() {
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

            /**
             * Plain int, 0 until set, unlike the Object-typed second-level field in
             * LevelGroupListBean.
             */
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
             * Returns the stored list itself, so edits through it change this row's children
             * without touching the sub-item list.
             */
            public List<SecondlistBean> getSecondlist() {
                return secondlist;
            }

            public void setSecondlist(List<SecondlistBean> secondlist) {
                this.secondlist = secondlist;
            }

            /**
             * Second-level created row, expandable into ThirdlistBean leaves. JoinlistBean also
             * names this type as its sub-item type, so expanded children of both top-level kinds
             * share it.
             */
            public static class SecondlistBean extends AbstractExpandableItem<SecondlistBean.ThirdlistBean>
                    implements MultiItemEntity {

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
                 * Leaf children as set; null until set, and only read back through its getter.
                 */
                private List<ThirdlistBean> thirdlist;

                /**
                 * Depth 1, one step below the top-level rows at 0.
                 */
                @Override
                public int getLevel() {
                    return 1;
                }

                /**
                 * Type 1 gives second-level rows their own layout slot, apart from types 0 and 2.
                 */
                @Override
                public int getItemType() {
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
                 * Returned as stored, with 0 standing for both unset and a count of zero.
                 */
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
                 * Returns the stored list itself; it is kept apart from the superclass's sub-item
                 * list.
                 */
                public List<ThirdlistBean> getThirdlist() {
                    return thirdlist;
                }

                public void setThirdlist(List<ThirdlistBean> thirdlist) {
                    this.thirdlist = thirdlist;
                }

                /**
                 * Leaf row with type 2 and no level or child list, so an adapter can show it but
                 * not expand it.
                 */
                public static class ThirdlistBean implements MultiItemEntity {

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
                     * Type 2 is the deepest of the three row types in this tree.
                     */
                    @Override
                    public int getItemType() {
                        return 2;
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

                    /**
                     * No range check: any int, including a negative one, is stored as given.
                     */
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

                    /**
                     * Raw int as stored; 0 both before any set and after setting 0.
                     */
                    public int getIsadmin() {
                        return isadmin;
                    }

                    public void setIsadmin(int isadmin) {
                        this.isadmin = isadmin;
                    }
                }
            }
        }
    }
}
