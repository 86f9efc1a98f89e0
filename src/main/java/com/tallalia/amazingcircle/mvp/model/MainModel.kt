/*
 * Wraps the home-screen network calls. Each method passes its arguments unchanged to the matching
 * method of RetrofitManager.service. It then applies the shared SchedulerUtils.ioToMain()
 * transformer through compose and returns the resulting Observable. The class declares no fields,
 * so the methods can be called in any order and nothing is carried from one call to the next. No
 * method subscribes, so results and errors reach only the subscriber that the caller attaches.
 * Parsing is left to the bean type that each service method declares, such as HomeBean or
 * BaseBean.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.FindBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.GuideBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.HotGoods
import com.tallalia.amazingcircle.mvp.model.bean.IsAuditorBean
import com.tallalia.amazingcircle.mvp.model.bean.IsSetBean
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.model.bean.RecentJoinEventBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersBean
import com.tallalia.amazingcircle.mvp.model.bean.ShowGroupRankBean
import com.tallalia.amazingcircle.mvp.model.bean.UpdateInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * Several methods here have different names from the service methods they call, so follow the
 * right-hand call when searching the service interface. getHomeData calls messages, found calls
 * founds and groupRanking calls ranking. recommend calls vicinal3Groups, recommend_users calls
 * recommendUsers, getNoticesData calls notices and comment calls comments. Arguments keep their
 * order, so comment(5, 0, text) sends message_id 5, comment_id 0 and the text in those same
 * positions. Page and limit values are passed through as given, with no check here for zero or
 * negative numbers.
 */
class MainModel : BaseModel() {
    //首页动态
    fun getHomeData(page: Int): Observable<HomeBean> = RetrofitManager.service.messages(page).compose(SchedulerUtils.ioToMain())

    //热门兴趣圈
    fun getRecommendGroups(): Observable<ShowGroupRankBean> = RetrofitManager.service.show_group_rank().compose(SchedulerUtils.ioToMain())

    //判断是否设置了兴趣标签
    fun isSetTag(): Observable<IsSetBean> = RetrofitManager.service.is_set_tag().compose(SchedulerUtils.ioToMain())

    //最近参与
    fun recentJoinEvent(type: Int): Observable<RecentJoinEventBean> = RetrofitManager.service.recentJoinEvent(type).compose(SchedulerUtils.ioToMain())

    //首页获取未读消息
    fun homeUnread(): Observable<HomeUnreadBean> = RetrofitManager.service.homeUnread().compose(SchedulerUtils.ioToMain())

    //首页滚动信息
    fun getNoticesData(): Observable<NoticeBean> = RetrofitManager.service.notices().compose(SchedulerUtils.ioToMain())

    //动态评论
    fun comment(message_id: Int, comment_id: Int, content: String): Observable<CommentBean> = RetrofitManager.service.comments(message_id, comment_id, content).compose(SchedulerUtils.ioToMain())

    //检查更新
    fun update(): Observable<UpdateInfoBean> = RetrofitManager.service.update().compose(SchedulerUtils.ioToMain())

    //获取用户信息
    fun getProfile(): Observable<ProfileBean> = RetrofitManager.service.profile().compose(SchedulerUtils.ioToMain())

    //申请提现
    fun applyWithdraw(type: Int, name: String, fee: String): Observable<BaseBean> = RetrofitManager.service.applyWithdraw(type, name, fee).compose(SchedulerUtils.ioToMain())

    //打开红包
    fun opens(): Observable<BaseBean> = RetrofitManager.service.opens().compose(SchedulerUtils.ioToMain())

    //首页引导页面
    fun guide(): Observable<GuideBean> = RetrofitManager.service.guide().compose(SchedulerUtils.ioToMain())

    //发现
    fun found(page: Int): Observable<FindBean> = RetrofitManager.service.founds(page).compose(SchedulerUtils.ioToMain())

    //屏蔽动态
    fun blackEvents(eventId: Int, position: Int): Observable<BaseBean> = RetrofitManager.service.black_events(eventId).compose(SchedulerUtils.ioToMain())

    //屏蔽某个人
    fun blackUsers(userId: Int): Observable<BaseBean> = RetrofitManager.service.black_users(userId).compose(SchedulerUtils.ioToMain())

    //动态举报
    fun report(eventId: Int): Observable<BaseBean> = RetrofitManager.service.report(eventId).compose(SchedulerUtils.ioToMain())

    //群排名
    fun groupRanking(limit: Int): Observable<GroupRankingBean> = RetrofitManager.service.ranking(limit).compose(SchedulerUtils.ioToMain())

    //推荐附近的圈子
    fun recommend(limit: Int): Observable<VicinalGroupsBean> = RetrofitManager.service.vicinal3Groups(limit).compose(SchedulerUtils.ioToMain())
    //签到
    fun sign(eventId: Int): Observable<BaseBean> = RetrofitManager.service.sign(eventId).compose(SchedulerUtils.ioToMain())
    //获取热门商品
    fun hotGoods(): Observable<HotGoods> = RetrofitManager.service.hotGoods().compose(SchedulerUtils.ioToMain())
    //获取推荐用户
    fun recommend_users(limit: Int): Observable<RecommendUsersBean> = RetrofitManager.service.recommendUsers(limit).compose(SchedulerUtils.ioToMain())
    //保存用户位置

    fun setCurrentLocation(lat: String, lng: String):Observable<BaseBean> = RetrofitManager.service.setCurrentLocation(lat, lng).compose(SchedulerUtils.ioToMain())
    //判断是否是审核员
    fun isAuditor(userId: Int):Observable<IsAuditorBean> = RetrofitManager.service.isAuditor(userId).compose(SchedulerUtils.ioToMain())
}
