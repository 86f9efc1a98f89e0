package com.tallalia.amazingcircle.net

import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AcceptSupResultBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AdoptBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AdviceOfOneBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AdvisementsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AllDeviceBean
import com.tallalia.amazingcircle.mvp.model.nettybean.BoardTypeBean
import com.tallalia.amazingcircle.mvp.model.nettybean.CreatRoomBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NettyLoginBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PersonalAdviseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PushQusBean
import com.tallalia.amazingcircle.mvp.model.nettybean.RemindsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean
import com.tallalia.amazingcircle.mvp.model.nettybean.Wait2StartBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 网络接口
 */
interface NettyApi {
    //登录
    @FormUrlEncoded
    @POST("user/register")
    fun loginCircle(@Field("mobile") mobile: String, @Field("captcha") captcha: String): Observable<NettyLoginBean>

    //获取消息
    @GET("News")
    fun advice(@Query("id") number: String): Observable<NettyLoginBean>

    //查询自己是否是class owner
    @GET("table/owner")
    fun isOwner(@Query("table_id") number: String): Observable<IsOwnerBean>

    //提交信息questions
    @FormUrlEncoded
    @POST("table/questions")
    fun ask(@Field("table_id") table_id: String, @Field("question") question: String): Observable<PushQusBean>

    //答题answer
    @FormUrlEncoded
    @POST("table/answers")
    fun answer(@Field("table_id") table_id: String, @Field("question_id") question_id: String, @Field("answer") answer: String, @Field("is_wake") is_wake: Int): Observable<PushQusBean>

    //创建房间
    @FormUrlEncoded
    @POST("table/tables")
    fun createRoom(@Field("code") code: String): Observable<CreatRoomBean>

    //开始游戏
    @FormUrlEncoded
    @POST("table/tables")
    fun startGame(@Field("table_id") table_id: String): Observable<BaseBean>

    //下一个问题
    @FormUrlEncoded
    @POST("table/questions")
    fun nextOne(@Field("table_id") table_id: String, @Field("next") next: Int): Observable<BaseBean>

    //加载下一个问题
    @GET("table/questions")
    fun nextQus(@Query("table_id") table_id: String): Observable<NextQusBean>

    //获取自己的问题
    @GET("table/questions")
    fun seeSelfQus(@Query("table_id") table_id: String, @Query("self") self: Int): Observable<NextQusBean>

    //下一轮问题
    @GET("table/join_next_round")
    fun joinNextExplore(@Query("table_id") table_id: String, @Query("next") next: Int): Observable<BaseBean>

    //问题投票
    @FormUrlEncoded
    @POST("table/problems")
    fun vote(@Field("table_id") table_id: String, @Field("problems_id") problems_id: String, @Field("vote") vote: Int): Observable<BaseBean>

    //提问
    @FormUrlEncoded
    @POST("table/problems")
    fun AskQus(@Field("table_id") table_id: String, @Field("title") title: String, @Field("content") content: String): Observable<Wait2StartBean>

    //获取提问列表
    @GET("table/problems")
    fun QusList(@Query("table_id") number: String, @Query("next") next: Int): Observable<ProblemListBean>


    //设置提醒
    @FormUrlEncoded
    @POST("table/reminds")
    fun setReminds(@Field("type") type: Int, @Field("value") value: Int): Observable<BaseBean>

    //get提醒
    @GET("table/reminds")

    fun getReminds(@Query("type") type: Int): Observable<RemindsBean>

    //get members
    @GET("table/members")
    fun getMember(@Query("table_id") table_id: String): Observable<MemberListBean>

    //资料库
    @GET("table/library")
    fun library(@Query("table_id") table_id: String): Observable<HistoryBean>


    //提交建议
    @FormUrlEncoded
    @POST("table/advisements")
    fun submitAdvisements(@Field("change") change: String,
                          @Field("advisement") advisement: String,
                          @Field("share") share: String,
                          @Field("help") help: String,
                          @Field("table_id") type: String): Observable<BaseBean>

    //获取建议列表
    @GET("table/advisements")
    fun advisements(@Query("table_id") table_id: String): Observable<AdvisementsBean>

    //获取类型列表
    @GET("table/table_type")
    fun getTypes(@Query("token") token: String): Observable<BoardTypeBean>

    //获取个人建议
    @GET("table/advisements")
    fun personAdvisement(@Query("table_id") table_id: String, @Query("user_id") user_id: String): Observable<PersonalAdviseBean>


    //获取采纳列表
    @GET("table/accepts")
    fun loadAllDevice(@Query("table_id") table_id: String, @Query("token") token: String): Observable<AllDeviceBean>


    //采纳投票
    @FormUrlEncoded
    @POST("table/accepts")
    fun acceptAdopt(@Field("table_id") table_id: String, @Field("token") token: String, @Field("user_id") user_id: Int, @Field("accept") accept: Int): Observable<AdoptBean>

    //获取采纳建议
    @GET("table/advisements")
    fun getAdviceOfOne(@Query("table_id") table_id: String, @Query("user_id") user_id: Int, @Query("token") token: String): Observable<AdviceOfOneBean>


    //监控投票信息_管理员获取
    //   {"table_id":"222","token":"pppooo"}
    @GET("table/supervises")
    fun loadSuperise(@Query("table_id") table_id: String, @Query("token") token: String): Observable<SuperviceBean>

    //监控同意
    @FormUrlEncoded
    @POST("table/supervises")
    fun acceptSup(@Field("table_id") table_id: String, @Field("token") token: String, @Field("accept") type: Int): Observable<AcceptSupResultBean>


    //赞一下
    @FormUrlEncoded
    @POST("table/accepts")
    fun zan(@Field("table_id") table_id: String, @Field("advisements_id") advisements_id: String): Observable<BaseBean>

    //获取验证码
    @FormUrlEncoded
    @POST("sms/send")
    fun getCode(@Field("mobile") mobile: String, @Field("event") event: String): Observable<BaseBean>

}
