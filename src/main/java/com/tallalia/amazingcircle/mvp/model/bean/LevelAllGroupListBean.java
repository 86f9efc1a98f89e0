/*
 * Holds a response envelope of code, message and time around a payload that carries two lists of
 * groups, one under createlist and one under joinlist. Each list is a three-level tree of a top
 * row, its secondlist rows and their thirdlist rows, built from its own family of nested classes.
 * Every row class implements MultiItemEntity and answers getItemType with one of three level
 * constants read from MyCreateCommunityAdapter's companion, so a multi-type adapter can pick a
 * layout per depth. The top and middle classes also extend AbstractExpandableItem and report
 * levels 0 and 1, while the leaf classes are plain entities with no level of their own.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tallalia.amazingcircle.ui.adapter.MyCreateCommunityAdapter;

import java.util.List;

/**
 * Fields start at Java defaults, 0 for code and null for the rest, and stay so until a setter
 * runs, so an unset envelope reads as code 0 with no data.
 */
public class LevelAllGroupListBean {

    /**
     * Status value copied in as given; nothing in this class checks it or acts on it.
     */
    private int code;
    /**
     * Message text beside code, null when it was never set.
     */
    private String msg;
    /**
     * Kept as a String; no parsing into a date or number happens here, so format checks fall to
     * the reader.
     */
    private String time;
    /**
     * Null until setData runs, so a chain such as getData().getCreatelist() needs a null check at
     * each step.
     */
    private DataBean data;

    /**
     * Returns 0 when code was never set, so an unset status cannot be told apart from a real 0.
     */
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
     * Returns the stored reference, not a copy, so edits made through it change this envelope.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the two trees side by side; they use separate class families, so a row from one list
     * cannot be placed in the other even where the fields match.
     */
    public static class DataBean {
        /**
         * Top rows of the create tree; null when never set, and an empty list is kept as it is.
         */
        private List<CreatelistBean> createlist;
        /**
         * Top rows of the join tree; like createlist it is null until set.
         */
        private List<JoinlistBean> joinlist;

        /**
         * Returns the live list or null; nothing is copied.
         */
        public List<CreatelistBean> getCreatelist() {
            return createlist;
        }

        /**
         * Stores the caller's list reference directly, so later changes the caller makes to that
         * list show through this bean.
         */
        public void setCreatelist(List<CreatelistBean> createlist) {
            this.createlist = createlist;
        }

        public List<JoinlistBean> getJoinlist() {
            return joinlist;
        }

        /**
         * Same as setCreatelist: the reference is kept, not copied.
         */
        public void setJoinlist(List<JoinlistBean> joinlist) {
            this.joinlist = joinlist;
        }

        /**
         * The type argument limits this row's expandable children to SecondlistBeanX, so
         * addSubItem accepts nothing else.
         */
        public static class JoinlistBean extends AbstractExpandableItem<JoinlistBean.SecondlistBeanX> implements MultiItemEntity {

            /**
             * Only the two top-row classes carry admins; it stays a raw String with no splitting
             * or parsing here.
             */
            private String admins;
            /**
             * Defaults to 0, so a row whose id was never set cannot be told apart from one with id
             * 0 at this layer.
             */
            private int group_id;
            private String groupname;
            private String poster;
            private int master_id;
            private String master;
            /**
             * Counts are stored exactly as given; the setters do no range checks, so a negative
             * value is kept.
             */
            private int membercount;
            private int messagecount;
            private int ulid;
            /**
             * An int with no conversion to any time type here.
             */
            private int sendnotice_last_times;
            /**
             * Stored as an int, not a boolean; this class never compares it with anything.
             */
            private int ismaster;
            private int isadmin;
            /**
             * A plain field, separate from the sub-item list that AbstractExpandableItem keeps for
             * expanding and collapsing; filling one leaves the other unchanged.
             */
            private List<SecondlistBeanX> secondlist;

            /**
             * Fixed at 0 for every instance; the adapter finds a row's parent by looking back for
             * an expandable row with a lower level, so this must stay below the 1 of
             * SecondlistBeanX.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Looks up the level-0 constant on the Kotlin companion of MyCreateCommunityAdapter at
             * each call, so top rows of both trees share one view type.
             */
            @Override
            public int getItemType() {
                return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_0();
            }

            /**
             * Returns null when admins was never set.
             */
            public String getAdmins() {
                return admins;
            }

            public void setAdmins(String admins) {
                this.admins = admins;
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

            /**
             * Returns the stored int with no conversion.
             */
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
             * Returns null, not an empty list, when no secondlist was set, so iterate only after a
             * null check.
             */
            public List<SecondlistBeanX> getSecondlist() {
                return secondlist;
            }

            /**
             * Keeps the passed reference; it does not add the rows to the expandable sub-item
             * list.
             */
            public void setSecondlist(List<SecondlistBeanX> secondlist) {
                this.secondlist = secondlist;
            }

            /**
             * Middle row of the join tree: the same group fields as JoinlistBean except admins,
             * expandable into ThirdlistBeanX rows only.
             */
            public static class SecondlistBeanX extends AbstractExpandableItem<SecondlistBeanX.ThirdlistBeanX> implements MultiItemEntity {

                /**
                 * Its own id, separate from the parent row's group_id; nothing here links the two.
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
                 * Like secondlist above, a field of its own that the expandable base class does
                 * not read.
                 */
                private List<ThirdlistBeanX> thirdlist;

                /**
                 * Fixed at 1 so it sits one level below a level-0 row in parent lookups; the leaf
                 * below has no level, since ThirdlistBeanX is not expandable.
                 */
                @Override
                public int getLevel() {
                    return 1;
                }

                /**
                 * Returns the companion's level-1 constant, shared with SecondlistBean of the
                 * create tree.
                 */
                @Override
                public int getItemType() {
                    return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_1();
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
                 * Null when no thirdlist was set; callers must check before looping.
                 */
                public List<ThirdlistBeanX> getThirdlist() {
                    return thirdlist;
                }

                /**
                 * Keeps the reference as passed, without copying.
                 */
                public void setThirdlist(List<ThirdlistBeanX> thirdlist) {
                    this.thirdlist = thirdlist;
                }

                /**
                 * Leaf of the join tree: it implements only MultiItemEntity, so it has no level or
                 * children and the adapter can show it but not expand it.
                 */
                public static class ThirdlistBeanX implements MultiItemEntity {

                    /**
                     * Each leaf carries its own full set of group fields, so nothing here looks
                     * values up from its parent row.
                     */
                    private int group_id;
                    private String groupname;
                    private String poster;
                    private int master_id;
                    private String master;
                    private int membercount;
                    /**
                     * Stored as given; no range check, so a negative count survives.
                     */
                    private int messagecount;
                    private int ulid;
                    private int sendnotice_last_times;
                    private int ismaster;
                    private int isadmin;

                    /**
                     * Returns the companion's level-2 constant, the only depth marker this leaf
                     * has, since it lacks getLevel.
                     */
                    @Override
                    public int getItemType() {
                        return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_2();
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
                }
            }
        }

        /**
         * Top row of the create tree: the same group fields as JoinlistBean plus headimg and
         * group_level, expandable into SecondlistBean rows only.
         */
        public static class CreatelistBean extends AbstractExpandableItem<CreatelistBean.SecondlistBean>implements MultiItemEntity {

            /**
             * Same raw String as in JoinlistBean; the lower levels of the create tree drop it.
             */
            private String admins;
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
             * Null until set; headimg appears at all three create levels but at no join level.
             */
            private String headimg;
            /**
             * An int here but a String in ThirdlistBean, and SecondlistBean has none, so code
             * comparing levels across the tree must convert.
             */
            private int group_level;
            /**
             * Kept apart from the base class's sub-item list, as in JoinlistBean.
             */
            private List<SecondlistBean> secondlist;

            /**
             * Fixed at 0, matching JoinlistBean, so both top-row kinds sit at the same depth for
             * parent lookups.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Uses the same level-0 view type as JoinlistBean, so one layout serves the top rows
             * of both lists.
             */
            @Override
            public int getItemType() {
                return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_0();
            }
            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            /**
             * Returns 0 when group_level was never set.
             */
            public int getGroup_level() {
                return group_level;
            }

            public void setGroup_level(int group_level) {
                this.group_level = group_level;
            }

            public String getAdmins() {
                return admins;
            }

            public void setAdmins(String admins) {
                this.admins = admins;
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
             * Returns the stored list or null; no copy is made.
             */
            public List<SecondlistBean> getSecondlist() {
                return secondlist;
            }

            /**
             * Stores the reference; the rows do not become expandable children by this call.
             */
            public void setSecondlist(List<SecondlistBean> secondlist) {
                this.secondlist = secondlist;
            }

            /**
             * Middle row of the create tree: it keeps headimg from the top row but has neither
             * admins nor group_level.
             */
            public static class SecondlistBean extends AbstractExpandableItem<SecondlistBean.ThirdlistBean>implements MultiItemEntity {

                /**
                 * Its own id, independent of the CreatelistBean row above it.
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
                 * Null until setHeadimg runs; no default value is supplied here.
                 */
                private String headimg;

                public String getHeadimg() {
                    return headimg;
                }

                public void setHeadimg(String headimg) {
                    this.headimg = headimg;
                }

                /**
                 * Children for the third level, held apart from the base class's sub-item list
                 * like the lists above.
                 */
                private List<ThirdlistBean> thirdlist;

                /**
                 * Fixed at 1, one deeper than CreatelistBean.
                 */
                @Override
                public int getLevel() {
                    return 1;
                }

                /**
                 * Same level-1 constant as SecondlistBeanX of the join tree.
                 */
                @Override
                public int getItemType() {
                    return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_1();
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
                 * Null when no thirdlist was set.
                 */
                public List<ThirdlistBean> getThirdlist() {
                    return thirdlist;
                }

                public void setThirdlist(List<ThirdlistBean> thirdlist) {
                    this.thirdlist = thirdlist;
                }

                /**
                 * Leaf of the create tree: only MultiItemEntity, no getLevel and no children, so
                 * it cannot be expanded.
                 */
                public static class ThirdlistBean implements MultiItemEntity {

                    /**
                     * Like the other leaf, it holds its own copy of each group field rather than
                     * reading the parent's.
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
                    private String headimg;
                    /**
                     * A String here, unlike the int group_level of CreatelistBean; it is stored
                     * with no parsing.
                     */
                    private String group_level;

                    public String getHeadimg() {
                        return headimg;
                    }

                    public void setHeadimg(String headimg) {
                        this.headimg = headimg;
                    }

                    /**
                     * Returns the raw String or null; convert it before any numeric comparison
                     * with the top row's value.
                     */
                    public String getGroup_level() {
                        return group_level;
                    }

                    public void setGroup_level(String group_level) {
                        this.group_level = group_level;
                    }

                    /**
                     * Returns the level-2 constant shared with ThirdlistBeanX.
                     */
                    @Override
                    public int getItemType() {
                        return MyCreateCommunityAdapter.Companion.getTYPE_LEVEL_2();
                    }

                    /**
                     * Returns 0 when unset, as at the other levels.
                     */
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

                    /**
                     * Returns the stored int as is; nothing here limits it to particular values.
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

                    /**
                     * Assigns directly; like every setter in this file it validates nothing.
                     */
                    public void setIsadmin(int isadmin) {
                        this.isadmin = isadmin;
                    }
                }
            }
        }
    }
}
