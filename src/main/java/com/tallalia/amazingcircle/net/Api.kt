/*
 * Declares the app's HTTP endpoints as one Retrofit service interface. Each method's annotations
 * fix the verb, the path and how its arguments are encoded, and the declared bean is what the JSON
 * reply is converted into inside the returned RxJava 2 Observable. Nothing is sent when a method
 * is called: the request goes out when the Observable is subscribed, and each new subscription
 * sends it again. Form methods put @Field pairs into a url-encoded body, GET methods append @Query
 * pairs to the URL, and the two multipart methods build body parts. Many methods share one path
 * and differ only in the parameters they send and the bean they parse.
 */
package com.tallalia.amazingcircle.net

import com.tallalia.amazingcircle.mvp.model.DoAuditsBean
import com.tallalia.amazingcircle.mvp.model.OrdersBean
import com.tallalia.amazingcircle.mvp.model.bean.ActivityMedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.AddressBookBean
import com.tallalia.amazingcircle.mvp.model.bean.AdminProductsBean
import com.tallalia.amazingcircle.mvp.model.bean.AlbumAuthBean
import com.tallalia.amazingcircle.mvp.model.bean.AllAlbumBean
import com.tallalia.amazingcircle.mvp.model.bean.ApplyCooperationBean
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean
import com.tallalia.amazingcircle.mvp.model.bean.BuyTicketsBean
import com.tallalia.amazingcircle.mvp.model.bean.ChangePosterBean
import com.tallalia.amazingcircle.mvp.model.bean.ChatListBean
import com.tallalia.amazingcircle.mvp.model.bean.CheckIncomeBean
import com.tallalia.amazingcircle.mvp.model.bean.ChooseCertificationGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.CnumInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.CoInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.CommissionBean
import com.tallalia.amazingcircle.mvp.model.bean.CommissionDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunicateBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunityItemsBean
import com.tallalia.amazingcircle.mvp.model.bean.CompanyBean
import com.tallalia.amazingcircle.mvp.model.bean.ContactUsBean
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.CreateActivitySuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.CreateGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.CreateLiveBean
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.DeleteAlbumInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.DistributionBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.ExpressInfo
import com.tallalia.amazingcircle.mvp.model.bean.ExtendsGroupListBean
import com.tallalia.amazingcircle.mvp.model.bean.FavBean
import com.tallalia.amazingcircle.mvp.model.bean.FindBean
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfoBeanC
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfoBeanG
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTagLibraryBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.GuideBean
import com.tallalia.amazingcircle.mvp.model.bean.HistoryMessageBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.HonorListBean
import com.tallalia.amazingcircle.mvp.model.bean.HotGoods
import com.tallalia.amazingcircle.mvp.model.bean.IdCardBean
import com.tallalia.amazingcircle.mvp.model.bean.IdNameBean
import com.tallalia.amazingcircle.mvp.model.bean.InfoToGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroListBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroReplyBean
import com.tallalia.amazingcircle.mvp.model.bean.IsAuditorBean
import com.tallalia.amazingcircle.mvp.model.bean.IsSetBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.LabelBean
import com.tallalia.amazingcircle.mvp.model.bean.LaunchLiveBean
import com.tallalia.amazingcircle.mvp.model.bean.LetterPartnerBean
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveClassBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveGoodsBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveSignedListBean
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailSimpleBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberManageListBean
import com.tallalia.amazingcircle.mvp.model.bean.MessageSettingBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean
import com.tallalia.amazingcircle.mvp.model.bean.MyBuyed
import com.tallalia.amazingcircle.mvp.model.bean.MyCooperateBean
import com.tallalia.amazingcircle.mvp.model.bean.MyEnrolledBean
import com.tallalia.amazingcircle.mvp.model.bean.MyLaunchedBean
import com.tallalia.amazingcircle.mvp.model.bean.MyPartakeBean
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionBean
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MySellout
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean
import com.tallalia.amazingcircle.mvp.model.bean.MySponsorBean
import com.tallalia.amazingcircle.mvp.model.bean.Nav_CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.Nav_PublishBean
import com.tallalia.amazingcircle.mvp.model.bean.NewFavBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfo
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfoToGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.PartakeDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.Pay2InfoBean
import com.tallalia.amazingcircle.mvp.model.bean.PermissionBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.model.bean.PublishGoodResult
import com.tallalia.amazingcircle.mvp.model.bean.PullBean
import com.tallalia.amazingcircle.mvp.model.bean.PurposeBean
import com.tallalia.amazingcircle.mvp.model.bean.PushListBean
import com.tallalia.amazingcircle.mvp.model.bean.PushInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.QRCodeBean
import com.tallalia.amazingcircle.mvp.model.bean.RecentJoinEventBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendCooperationBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendMemberDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersListBean
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.SetAdminBean
import com.tallalia.amazingcircle.mvp.model.bean.SetSeniorsBean
import com.tallalia.amazingcircle.mvp.model.bean.SharePosterBean
import com.tallalia.amazingcircle.mvp.model.bean.ShieldPersonBean
import com.tallalia.amazingcircle.mvp.model.bean.ShowGroupRankBean
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.SignedInListBean
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.SponsorNeedsListBean
import com.tallalia.amazingcircle.mvp.model.bean.StoreInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.TagLibraryBean
import com.tallalia.amazingcircle.mvp.model.bean.TicketsInfo
import com.tallalia.amazingcircle.mvp.model.bean.TypeInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.UpdateInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.UploadPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.WXLoginBean
import com.tallalia.amazingcircle.mvp.model.bean.WalletBean
import com.tallalia.amazingcircle.mvp.model.bean.WantMeetingInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.WatchLiveBean
import com.tallalia.amazingcircle.mvp.model.bean.ZanBean
import com.tallalia.amazingcircle.mvp.model.nettybean.GroupList

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Only the shape of each request lives here. A Retrofit instance built with a base URL, an RxJava
 * 2 call adapter and a converter for the beans turns the interface into a working object through
 * create. A path without a leading slash is resolved against the base URL's own path, while a path
 * starting with '/' is resolved from the host root. So user/profile and /user/profile reach the
 * same resource only when the base URL has no path segment. Every wire key is the annotation
 * string, not the Kotlin parameter name, and several methods below send a parameter under a
 * different key than its name.
 */
interface Api {

    /**
     * 登录
     * @param mobile 电话
     * @param captcha 验证码
     */
    @FormUrlEncoded
    @POST("user/register")
    fun loginCircle(@Field("mobile")mobile:String,
                    @Field("captcha")captcha:String):Observable<LoginBean>

    @FormUrlEncoded
    @POST("sms/send")
    fun getCode(@Field("mobile")mobile:String,
                @Field("event")event:String):Observable<BaseBean>

    @FormUrlEncoded
    @POST("sms/send")
    fun getResetCode(@Field("mobile")mobile:String,
                @Field("event")event:String,
                     @Field("user_id") user_id:Int):Observable<BaseBean>

    /**
     * Sends the same mobile and event keys as the two sms/send calls, plus the entered captcha.
     * Only the generic BaseBean is parsed, so the outcome is whatever that bean carries.
     */
    @FormUrlEncoded
    @POST("/sms/check")
    fun check(@Field("mobile")mobile:String,
              @Field("event")event:String,
              @Field("captcha")captcha:String):Observable<BaseBean>

    @GET("user/third")
    fun thirdLogin(@Query("code") code:String):Observable<WXLoginBean>

    /**
     * Posts a single code field. thirdLogin above also sends a value named code, but as a GET
     * query to user/third, so the two share the key and differ in how it is encoded.
     */
    @FormUrlEncoded
    @POST("/user/bindwx")
    fun bindwx(@Field("code") code:String):Observable<BaseBean>

    /**
     * Has no parameters, so nothing in this declaration identifies the account it acts on. Any
     * identity must travel outside these annotations, for example in headers or cookies that the
     * HTTP client adds.
     */
    @GET("/user/logout_id")
    fun accountDis():Observable<BaseBean>

    /**
     * The relative path v/android is appended to the base URL's path, and the reply is parsed into
     * UpdateInfoBean.
     */
    @GET("v/android")
    fun update():Observable<UpdateInfoBean>


    /**
     * Uses the same GET /user/messages path and the same type and page queries as commentList.
     * Choosing between the two methods changes only how the reply is parsed (Nav_PublishBean
     * versus Nav_CommentBean); the type value is the only part of the request the server sees as
     * different.
     */
    @GET("/user/messages")
    fun  publishList(@Query("type") type:Int,@Query("page") page:Int):Observable<Nav_PublishBean>

    @Multipart
    @POST("/user/profile")
    fun  updateAvatar(@Part avatar:MultipartBody.Part):Observable<BaseBean>

    //更新标签
    @FormUrlEncoded
    @POST("/user/profile")
    fun  updateTags(@Field("tag_ids") tag_ids:String):Observable<BaseBean>

    /**
     * Kotlin overload of updateTags, chosen only by the argument's type. updateTags(1) posts
     * is_open_tags=1, while updateTags("1") posts tag_ids=1. This overload also uses the relative
     * user/profile form, unlike the String version's leading-slash path.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun  updateTags(@Field("is_open_tags") is_open_tags:Int):Observable<BaseBean>

    /**
     * One of the single-field profile updates. Each posts exactly one key, here username, and
     * leaves every other profile key out of the body.
     */
    @FormUrlEncoded
    @POST("/user/profile")
    fun updateNick(@Field("username") username:String) : Observable<BaseBean>

    /**
     * Uses the relative user/profile form, unlike the neighbouring /user/profile calls. See the
     * interface note for how the two forms resolve against the base URL.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun updateCity(@Field("city") city:String):Observable<BaseBean>

    /**
     * Writes only company. The company description goes separately, through updateCompanyPro under
     * company_intro.
     */
    @FormUrlEncoded
    @POST("/user/profile")
    fun  updateCompanyName(@Field("company") company:String):Observable<BaseBean>

    /**
     * Writes company_intro alone. The company name is written by updateCompanyName.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun   updateCompanyPro(@Field("company_intro") company_intro:String):Observable<BaseBean>

    /**
     * The method is named for a job, but the field written is position.
     */
    @FormUrlEncoded
    @POST("/user/profile")
    fun   updateJob(@Field("position") position:String):Observable<BaseBean>

    /**
     * Writes truename, the same key that intro sends together with the other onboarding fields in
     * one request.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun   updateTrueName(@Field("truename") truename:String):Observable<BaseBean>


    /**
     * Whatever the method name suggests, the value goes out under labels, the same key that
     * intro's labels argument uses.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun  updateIntro(@Field("labels") labels:String):Observable<BaseBean>


    /**
     * The text goes under tobring. This is a different key from the resources field that uploadDes
     * writes.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun  updateResource(@Field("tobring") tobring:String):Observable<BaseBean>

    /**
     * Writes toknow alone. The bulk intro call sends the same key alongside five others.
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun  updateNeed(@Field("toknow") toknow:String):Observable<BaseBean>

    /**
     * Posts under resources. The method name says nothing about which profile key it touches; only
     * the annotation decides that.
     */
    @FormUrlEncoded
    @POST("/user/profile")
    fun  uploadDes(@Field("resources") resources:String):Observable<BaseBean>

    /**
     * Parameterless GET under /das, the prefix shared with the group statistics calls overAll and
     * userData. Only the generic BaseBean is parsed.
     */
    @GET("/das/opens")
    fun  opens():Observable<BaseBean>

    /**
     * Reads back the profile that the POSTs to the same path write. The verb alone tells the read
     * apart from the updates, and this GET carries no update fields.
     */
    @GET("/user/profile")
    fun  profile():Observable<ProfileBean>


    /**
     * Bundles six onboarding fields into one POST. Every argument is a non-null String, so all six
     * keys are always present in the body. updateSex posts to the same path with only sex.
     */
    @FormUrlEncoded
    @POST("user/intro")
    fun intro(@Field("truename") truename:String,
              @Field("city") city:String,
              @Field("labels") labels:String,
              @Field("done") done:String,
              @Field("tobring") tobring:String,
              @Field("toknow") toknow:String):Observable<BaseBean>

    /**
     * Sends name, id_no and two image references to /realauth_new. Unlike realauth, it carries no
     * mobile or captcha. id_front and id_back are plain Strings, so the image data itself is not
     * part of this request, only whatever string the caller holds for each image.
     */
    @FormUrlEncoded
    @POST("/realauth_new")
    fun idAuth(@Field("name") name:String,
                   @Field("id_no") id_no:String,
               @Field("id_front")id_front:String,
               @Field("id_back")id_back:String) : Observable<BaseBean>

    /**
     * Both img and type travel URL-encoded in the query string, so whatever img holds lengthens
     * the request line. The reply is read as IdCardBean.
     */
    @GET("/account/get_idno")
    fun   getIdNo(@Query("img") img:String,@Query("type") type:String):Observable<IdCardBean>

    /**
     * Sends the user id under userid with no underscore. Most other methods here use user_id for
     * that purpose.
     */
    @FormUrlEncoded
    @POST("/contact/loadfriend")
    fun  getChatList(@Field("userid") userid:Int):Observable<ChatListBean>

    /**
     * Per-group unread lookup. homeUnread is the parameterless counterpart under /news.
     */
    @GET("/news/group_unread")
    fun groupUnread(@Query("group_id") group_id:Int):Observable<GroupUnreadBean>

    /**
     * newMsg and newMsg2 share /news/history and NewMsgBean. Calling newMsg leaves the type key
     * out of the URL entirely rather than sending a default value for it.
     */
    @GET("/news/history")
    fun newMsg(@Query("page") page:Int ,@Query("isread") isread:Int): Observable<NewMsgBean>

    @GET("/news/history")
    fun newMsg2(@Query("page") page:Int ,@Query("isread") isread:Int,@Query("type") type:Int): Observable<NewMsgBean>


    /**
     * Query keys are emitted in annotation order, so this method builds type=…&page=…, the same
     * shape as publishList on the same path. Only the bean differs.
     */
    @GET("/user/messages")
    fun commentList(@Query("type") type:Int,@Query("page") page:Int ) : Observable<Nav_CommentBean>

    /**
     * Paged by page alone. /message/history_news is a different resource from the /news/history
     * path that newMsg reads.
     */
    @GET("/message/history_news")
    fun  historyMsg(@Query("page") page:Int):Observable<HistoryMessageBean>

    /**
     * Looks up companies by a free-text name, which is URL-encoded into the name query. The caller
     * does not need to escape it.
     */
    @GET("/qichacha/company_list")
    fun  getCompanyList(@Query("name") name:String):Observable<CompanyBean>

    @GET("/group/group_purpose")
    fun groupPurpose():Observable<PurposeBean>

    /**
     * Sends page and type, and parses the reply as LabelBean.
     */
    @GET("/user/new_groups")
    fun  newGroups(@Query("page") page:Int,@Query("type") type:Int):Observable<LabelBean>

    /**
     * POST counterpart of getGroupLabels. Both send group_id and type, and this one adds name.
     * This path has a leading slash and the GET does not, so see the interface note on resolution.
     */
    @FormUrlEncoded
    @POST("/group/group_labels")
    fun  groupLabels(@Field("group_id") group_id:Int,@Field("type") type:Int,@Field("name") name:String):Observable<BaseBean>

    /**
     * Reads labels for a group and type into EventTypeBean.
     */
    @GET("group/group_labels")
    fun  getGroupLabels(@Query("group_id") group_id:Int,@Query("type") type:Int):Observable<EventTypeBean>

    /**
     * Multipart POST. title, content, type and group_ids are RequestBody parts named by their
     * annotations, and every entry of image becomes one extra part named by its map key. An empty
     * map therefore sends only the four text parts. The caller builds each RequestBody, and with
     * it that part's content type.
     */
    @Multipart
    @POST("message/messages")
    fun addTopic(@Part("title") title:RequestBody, @Part("content") content:RequestBody,
                 @Part("type") type:RequestBody, @Part("group_ids") group_ids:RequestBody,  @PartMap image:Map<String,Any>):
                Observable<BaseBean>

    /**
     * Paged list under /message/activities, parsed as RecommendCooperationBean.
     */
    @GET("/message/activities")
    fun activities(@Query("page") page:Int):Observable<RecommendCooperationBean>

    /**
     * GET keyed by message_id. cooperationGroups and setCooperationGroups use the same key on the
     * sibling path.
     */
    @GET("/message/cooperation")
    fun applyCooperation(@Query("message_id") message_id:Int):Observable<ApplyCooperationBean>

    /**
     * Reads the groups for a message. setCooperationGroups writes them on the same path with POST.
     */
    @GET("/message/cooperation_groups")
    fun cooperationGroups(@Query("message_id") message_id:Int):Observable<CooperationGroupsBean>

    /**
     * group_ids is a single String, so several ids must already be joined by the caller into
     * whatever format the server accepts. Retrofit sends it as one field.
     */
    @FormUrlEncoded
    @POST("/message/cooperation_groups")
    fun setCooperationGroups(@Field("message_id") message_id:Int,@Field("group_ids") group_ids:String):Observable<BaseBean>

    /**
     * Paged by page for a message_id, parsed as OptionsBean. optionComments pages the replies
     * under one option's comment_id.
     */
    @GET("message/options")
    fun  options(@Query("message_id") message_id:Int,@Query("page") page:Int):Observable<OptionsBean>

    /**
     * Returns CommentsBean, the same bean as the message-level comments list, keyed here by
     * comment_id.
     */
    @GET("message/get_option_comments")
    fun optionComments(@Query("comment_id") comment_id:Int,@Query("page") page:Int):Observable<CommentsBean>

    /**
     * The deletion goes out as a GET that carries only comment_id.
     */
    @GET("message/delete_option")
    fun deleteOption(@Query("comment_id") comment_id:Int):Observable<BaseBean>

    /**
     * Kotlin overloads of comments are chosen by argument count. comments(5, 1) is a GET for page
     * 1 of message 5's comments. comments(5, 0, "hi") POSTs a comment with comment_id=0 and
     * returns CommentBean rather than CommentsBean.
     */
    @GET("message/comments")
    fun comments(@Query("message_id") message_id:Int,@Query("page") page:Int):Observable<CommentsBean>

    /**
     * The POST overload. All three fields are always sent, so the caller must pass some comment_id
     * even for a top-level comment.
     */
    @FormUrlEncoded
    @POST("message/comments")
    fun comments(@Field("message_id") message_id:Int,@Field("comment_id") comment_id:Int,@Field("content") content:String):Observable<CommentBean>

    /**
     * GET message/messages with message_id alone. messages() sends page instead, and eventDetail
     * sends message_id plus from_found and from_gid. The query set and the bean type are what
     * separate the three reads of this one path.
     */
    @GET("message/messages")
    fun detail(@Query("message_id") message_id:Int):Observable<DetailBean>

    /**
     * Paged home feed parsed as HomeBean, on the same path as detail and eventDetail.
     */
    @GET("message/messages")
    fun messages(@Query("page") page:Int):Observable<HomeBean>

    /**
     * Parameterless unread counter for the home screen.
     */
    @GET("/news/home_unread")
    fun homeUnread():Observable<HomeUnreadBean>

    /**
     * from_found and from_gid are both Ints and are always sent. A caller with no source group
     * still has to pass some value for from_gid.
     */
    @GET("message/messages")
    fun  eventDetail(@Query("message_id") message_id:Int,@Query("from_found") from_found:Int,@Query("from_gid") from_gid:Int):Observable<EventDetailBean>

    /**
     * Takes type before category. groupEvents below takes category before type, and all four
     * parameters are Int, so swapping the argument order between the two methods compiles and
     * silently exchanges the two values.
     */
    @GET("/group/messages")
    fun groupMessages(@Query("type") type:Int, @Query("category") category:Int, @Query("group_id") group_id:Int, @Query("page") page:Int):Observable<GroupMessagesBean>

    /**
     * Same wire keys as groupMessages but a different Kotlin parameter order (category first). It
     * uses the relative group/messages path and parses NewGroupDetailListBean.
     */
    @GET("group/messages")
    fun groupEvents(@Query("category") category:Int, @Query("type") type:Int, @Query("group_id") group_id:Int, @Query("page") page:Int):Observable<NewGroupDetailListBean>


    /**
     * Edit form for a ticketed event. It sends message_id first, carries tickets and isfree
     * instead of a price, and has no is_apply or items; those two are sent only by the submit
     * variants. contactphone goes out as contactmobile. All 24 arguments are positional and many
     * are Strings, so swapping, say, begintime and endtime still compiles.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun editTicketsEvent(@Field("message_id") message_id:Int,
                    @Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("tickets") tickets:String,
                    @Field("maxnum") maxnum:Int,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                         @Field("isfree") isfree:Int,
                         @Field("group_label_ids") group_label_ids:String,
                         @Field("is_group_audit") is_group_audit:Int
                  ):Observable<CreateActivitySuccessBean>

    /**
     * Plain-price edit with 23 fields. It matches editTicketsEvent except that price replaces
     * tickets and no isfree is sent.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun editEvent(@Field("message_id") message_id:Int,
                    @Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("price") price:String,
                    @Field("maxnum") maxnum:Int,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                    @Field("group_label_ids") group_label_ids:String,
                    @Field("is_group_audit") is_group_audit:Int
                  ):Observable<CreateActivitySuccessBean>

    /**
     * Adds fixfee, perflowfee, minnum and perprofit after mode, ahead of price, for 27 fields in
     * all. minnum is an Int like maxnum, while every fee is a String, so how money values are
     * written is left to the caller.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun editEventWithDynamic(@Field("message_id") message_id:Int,
                    @Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("fixfee") fixfee:String,
                    @Field("perflowfee") perflowfee:String,
                    @Field("minnum") minnum:Int,
                    @Field("maxnum") maxnum:Int,
                    @Field("perprofit") perprofit:String,
                    @Field("price") price:String,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                                 @Field("group_label_ids") group_label_ids:String,
                                 @Field("is_group_audit") is_group_audit:Int
                  ):Observable<CreateActivitySuccessBean>

    /**
     * Creation counterpart of editEvent, posting to the same /message/messages path. It carries no
     * message_id, which is what the edit variants add, and it appends is_apply and items, which no
     * edit variant sends.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun submitEvent(@Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("price") price:String,
                    @Field("maxnum") maxnum:Int,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                    @Field("group_label_ids") group_label_ids:String,
                    @Field("is_group_audit") is_group_audit:Int,
                    @Field("is_apply") is_apply:Int,
                    @Field("items") items:String
                  ):Observable<CreateActivitySuccessBean>

    /**
     * Creation counterpart of editEventWithDynamic: the same pricing fields, no message_id, and
     * is_apply and items at the end.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun submitEventWithDynamic(@Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("fixfee") fixfee:String,
                    @Field("perflowfee") perflowfee:String,
                    @Field("minnum") minnum:Int,
                    @Field("maxnum") maxnum:Int,
                    @Field("perprofit") perprofit:String,
                    @Field("price") price:String,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                    @Field("group_label_ids") group_label_ids:String,
                    @Field("is_group_audit") is_group_audit:Int,
                    @Field("is_apply") is_apply:Int,
                    @Field("items") items:String
                  ):Observable<CreateActivitySuccessBean>

    /**
     * Creation counterpart of editTicketsEvent: tickets and isfree in place of price, plus
     * is_apply and items at the end.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun submitTicketsEvent(@Field("images") images:String,
                    @Field("title") title:String,
                    @Field("begintime") begintime:String,
                    @Field("endtime") endtime:String,
                    @Field("deadtime") deadtime:String,
                    @Field("address") address:String,
                    @Field("lng") lng:String,
                    @Field("lat") lat:String,
                    @Field("mode") mode:Int,
                    @Field("tickets") tickets:String,
                    @Field("maxnum") maxnum:Int,
                    @Field("content") content:String,
                    @Field("schedule") schedule:String,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("mprice") mprice:String,
                    @Field("rooms") rooms:String,
                    @Field("contactname") contactname:String,
                    @Field("contactmobile") contactphone:String,
                    @Field("isfree") isfree:Int,
                    @Field("group_label_ids") group_label_ids:String,
                    @Field("is_group_audit") is_group_audit:Int,
                    @Field("is_apply") is_apply:Int,
                    @Field("items") items:String
                  ):Observable<CreateActivitySuccessBean>

    /**
     * The shortest post to /message/messages, with eight fields; the time argument is sent as
     * begintime. Unlike the event posts, it parses only BaseBean rather than
     * CreateActivitySuccessBean.
     */
    @FormUrlEncoded
    @POST("/message/messages")
    fun submitBoard(@Field("images") images:String,
                    @Field("maxnum") maxnum:Int,
                    @Field("minnum") minnum:Int,
                    @Field("table_type") table_type:Int,
                    @Field("type") type:Int,
                    @Field("group_ids") group_ids:String,
                    @Field("category") category:Int,
                    @Field("begintime") time:String
                  ):Observable<BaseBean>


    //输入报名信息
    @FormUrlEncoded
    @POST("/order/events")
    fun commitPayInfo(
            @Field("event_id") event_id:Int,
            @Field("username") email:String,
            @Field("mobile") mobile:String): Observable<Pay2InfoBean>

    /**
     * status is a String here, whereas auditPerson and auditsFromMessage send an Int type. why
     * carries the free-text reason and is always present, even on approval.
     */
    @FormUrlEncoded
    @POST("/event/audits")
    fun doAudits(
            @Field("event_id") event_id:Int,
            @Field("status") status:String,
            @Field("why") why:String): Observable<DoAuditsBean>

    /**
     * Returns the whole group-level list for an event in one response, with no page query.
     * signedMemberList below is the paged per-member view.
     */
    @GET("event/group_members")
    fun signedGroupMemberList(@Query("event_id") event_id:Int):Observable<SignedMemberListBean>

    /**
     * Paged with page on event/members, parsed into EventSignedMemberListBean.
     */
    @GET("event/members")
    fun signedMemberList(@Query("event_id") event_id:Int, @Query("page") page:Int):Observable<EventSignedMemberListBean>


    /**
     * GET keyed by message_id, parsed as QRCodeBean.
     */
    @GET("/message/qrcodes")
    fun qrcodes(@Query("message_id") message_id:Int):Observable<QRCodeBean>

    /**
     * Sends event_id to table/apply_table as a GET and reads only BaseBean.
     */
    @GET("table/apply_table")
    fun sign(@Query("event_id") event_id:Int):Observable<BaseBean>

    /**
     * The parameter is named good_id, but the value goes out under the group_id key.
     */
    @POST("group/del_applys")
    @FormUrlEncoded
    fun deleteApplys(@Field("group_id") good_id:Int):Observable<BaseBean>

    /**
     * Sends good_id to group/delete_applys_user. delete_applys_record posts the same key to a
     * sibling path that has a leading slash.
     */
    @POST("group/delete_applys_user")
    @FormUrlEncoded
    fun deleteApplysUser(@Field("good_id") good_id:Int):Observable<BaseBean>

    /**
     * Same single good_id field as deleteApplysUser, but a different path.
     */
    @POST("/group/delete_applys_record")
    @FormUrlEncoded
    fun delete_applys_record(@Field("good_id") good_id:Int):Observable<BaseBean>

    /**
     * Paged list of the current user's event applications. The user is not named in the request.
     */
    @GET("event/applys")
    fun eventApplys(@Query("page") page:Int):Observable<MyApplyEventBean>

    /**
     * Paged list of pending group membership audits, parsed into MyAuditPersonBean.
     */
    @GET("group/audits")
    fun personAudits(@Query("page") page:Int):Observable<MyAuditPersonBean>

    /**
     * Paged list of event audits. doAudits posts a decision for one event_id.
     */
    @GET("event/audits")
    fun audits(@Query("page") page:Int):Observable<MyAuditEventBean>


    /**
     * Parameterless list of group types. Its ids fit the type_id fields of applyGroup and
     * updateGroupDetail.
     */
    @GET("/group/types")
    fun groupTypes():Observable<GroupTypesBean>

    /**
     * Parameterless GET, parsed as ShowGroupRankBean.
     */
    @GET("message/show_group_rank")
    fun show_group_rank(): Observable<ShowGroupRankBean>

    /**
     * POST /user/groups with tag_ids. groupRule posts to the same path with rules and filtrules,
     * and the GET groups overloads read it.
     */
    @FormUrlEncoded
    @POST("/user/groups")
    fun groupType(
            @Field("group_id") group_id:Int,
            @Field("tag_ids") tag_ids:String): Observable<BaseBean>


    /**
     * Same path as groupType but a different field set and a CreateSuccessBean reply. rules and
     * filtrules are each one String.
     */
    @FormUrlEncoded
    @POST("/user/groups")
    fun groupRule(
            @Field("group_id") group_id:Int,
            @Field("rules") rules:String,
            @Field("filtrules") filtrules:String): Observable<CreateSuccessBean>


    /**
     * Deletes through message/delete. deleteTopic uses /message/del_message with the same single
     * key, so the two are not interchangeable.
     */
    @GET("message/delete")
    fun delete(@Query("message_id") message_id:Int):Observable<BaseBean>

    /**
     * GET that carries only message_id, sent to /message/del_message.
     */
    @GET("/message/del_message")
    fun deleteTopic(@Query("message_id") message_id:Int):Observable<BaseBean>



    /**
     * Parameterless GET parsed into GuideBean.
     */
    @GET("/user/guide")
    fun guide():Observable<GuideBean>

    /**
     * Same group_id and page queries and the same GroupLivesBean as groupLives, but under
     * /community/lives rather than /live/lives.
     */
    @GET("/community/lives")
    fun groupLives2(@Query("group_id") group_id:Int,@Query("page") page:Int):Observable<GroupLivesBean>

    /**
     * Parameterless GET. messagePoster reads /message/poster into the same GroupPosterBean.
     */
    @GET("/group/poster")
    fun groupPoster():Observable<GroupPosterBean>

    //首页推荐

    @GET("group/recommend")
    fun recommend():Observable<RecommendGroupBean>

    /**
     * Same path as vicinalGroups. This form sends limit instead of page, so the server gets a
     * count rather than a page number.
     */
    @GET("/user/vicinal_groups")
    fun vicinal3Groups(@Query("limit") limit:Int):Observable<VicinalGroupsBean>

    /**
     * Paged form of the /user/vicinal_groups read.
     */
    @GET("/user/vicinal_groups")
    fun vicinalGroups(@Query("page") page:Int):Observable<VicinalGroupsBean>

    /**
     * Parses into VicinalGroupsBean, the same bean as the two vicinal_groups calls, though the
     * path differs.
     */
    @GET("/user/similar_groups")
    fun similarGroups(@Query("page") page:Int):Observable<VicinalGroupsBean>

    //群提升

    @GET("/user/groups")
    fun groups(@Query("type") type:Int,@Query("third_show") third_show:Int):Observable<LevelGroupListBean>

    /**
     * Overload of groups. With only type it parses ChooseCertificationGroupBean; the two-argument
     * form above adds third_show and parses LevelGroupListBean. Both use GET /user/groups.
     */
    @GET("/user/groups")
    fun groups(@Query("type") type:Int):Observable<ChooseCertificationGroupBean>

    /**
     * The path is /group/index, not /group/info. newGroupDetail reads /community/info into a
     * different bean.
     */
    @GET("/group/index")
    fun groupDetail(@Query("group_id") group_id:Int):Observable<GroupDetailBean>

    /**
     * Takes a limit, not a page, so the reply holds at most the requested count. That limit is
     * enforced by the server, not by this interface.
     */
    @GET("group/ranking")
    fun ranking(@Query("limit") limit:Int):Observable<GroupRankingBean>

    /**
     * name is always sent. Retrofit skips a query only when its value is null, which the non-null
     * String type rules out.
     */
    @GET("/group/members")
    fun memberList(@Query("group_id") group_id:Int,@Query("page") page:Int,@Query("name") name:String):Observable<GroupMemberListBean>

    /**
     * Sends group_id and user_id as a GET. admins below has the same shape and differs only in
     * path and bean.
     */
    @GET("/group/seniors")
    fun seniors(@Query("group_id") group_id:Int,@Query("user_id") user_id:Int):Observable<SetSeniorsBean>

    /**
     * Same pair of queries as seniors, parsed into SetAdminBean.
     */
    @GET("/group/admins")
    fun admins(@Query("group_id") group_id:Int,@Query("user_id") user_id:Int):Observable<SetAdminBean>

    /**
     * Takes only group_id. Who is leaving is not part of the request.
     */
    @GET("/group/quit")
    fun quitGroup(@Query("group_id") group_id:Int):Observable<BaseBean>

    /**
     * The target member is sent under member_id, not user_id.
     */
    @GET("/group/makeover")
    fun turnMaster(@Query("group_id") group_id:Int,@Query("member_id") member_id:Int):Observable<BaseBean>

    /**
     * Posts group_id alone to /group/invite_join_group.
     */
    @FormUrlEncoded
    @POST("/group/invite_join_group")
    fun invite_join_group(@Field("group_id") group_id:Int):Observable<BaseBean>

    /**
     * Form POST with group_id alone.
     */
    @FormUrlEncoded
    @POST("/group/delete")
    fun deleteGroup(@Field("group_id") group_id:Int):Observable<BaseBean>

    /**
     * Posts group_id and user_id to /group/delete_user. The Kotlin name differs from the path.
     */
    @FormUrlEncoded
    @POST("/group/delete_user")
    fun moveOut(@Field("group_id") group_id:Int,@Field("user_id") user_id:Int):Observable<BaseBean>

    /**
     * Posts group_id alone. The reply is only BaseBean.
     */
    @FormUrlEncoded
    @POST("/group/show_in_members")
    fun show_in_members(@Field("group_id") group_id:Int):Observable<BaseBean>

    /**
     * Reads a group's items into CommunityItemsBean. addItems writes them back on the same path.
     */
    @GET("/community/items")
    fun getItems(@Query("group_id") group_id:Int):Observable<CommunityItemsBean>

    /**
     * items is one String, so the caller serialises the whole item list before calling.
     */
    @FormUrlEncoded
    @POST("/community/items")
    fun addItems(@Field("group_id") group_id:Int,@Field("items") items:String):Observable<BaseBean>

    /**
     * Reads /community/info into NewGroupDetailBean. updateGroupDetail returns the same bean after
     * saving.
     */
    @GET("/community/info")
    fun newGroupDetail(@Query("group_id") group_id:Int) : Observable<NewGroupDetailBean>

    /**
     * Uses the same /community/save_group path as updateGroupDetail. This call sends only name,
     * with no group_id, and parses CreateGroupBean.
     */
    @FormUrlEncoded
    @POST("/community/save_group")
    fun createGroup(@Field("name") name:String):Observable<CreateGroupBean>

    /**
     * price is a Float and is written through its toString form by default, so 10f goes out as
     * 10.0 and 9.9f as 9.9. poster is an Int here, although upPoster sends poster as a String
     * query.
     */
    @FormUrlEncoded
    @POST("/community/save_group")
    fun updateGroupDetail(@Field("group_id") group_id:Int,
                    @Field("name") name:String,
                    @Field("desc") desc:String,
                    @Field("poster") poster:Int,
                    @Field("headimg") headimg:String,
                    @Field("mode") mode:Int,
                    @Field("price") price:Float,
                    @Field("lat") lat:String,
                    @Field("lng") lng:String,
                    @Field("map_address") map_address:String,
                    @Field("type_id") type_id:Int) : Observable<NewGroupDetailBean>

    /**
     * Sends the poster as a String in the query. updateGroupDetail's poster field is an Int.
     */
    @GET("/group/up_poster")
    fun upPoster(@Query("group_id") group_id:Int,@Query("poster") poster:String):Observable<UploadPosterBean>

    /**
     * GET keyed by group_id, parsed into ChangePosterBean.
     */
    @GET("/group/change_poster")
    fun changeGroupPoster(@Query("group_id") group_id:Int):Observable<ChangePosterBean>

    /**
     * GET keyed by group_id, parsed into CreateSuccessBean.
     */
    @GET("/group/share")
    fun communityShare(@Query("group_id") group_id:Int):Observable<CreateSuccessBean>

    /**
     * Parameterless GET, parsed into GroupPosterBean.
     */
    @GET("/message/poster")
    fun messagePoster():Observable<GroupPosterBean>

    /**
     * The Kotlin parameter is images, but the key sent is image.
     */
    @FormUrlEncoded
    @POST("message/save_photo")
    fun ossPath(@Field("message_id") message_id:Int,@Field("image") images:String):Observable<BaseBean>

    /**
     * GET on message/medals. shareMedals POSTs to the same path with message_id and medalimg.
     */
    @GET("message/medals")
    fun getActivityMedals(@Query("message_id") message_id:Int):Observable<ActivityMedalsBean>

    /**
     * /user/medals is read three ways. This one sends no query, while medalDetail and
     * medalDetailSimple add a type and parse different beans.
     */
    @GET("/user/medals")
    fun medals():Observable<MedalsBean>

    /**
     * Same path and query as medalDetailSimple. Only the bean differs, so the caller picks the
     * parse shape, not a different resource.
     */
    @GET("/user/medals")
    fun medalDetail(@Query("type") type:Int):Observable<MedalDetailBean>

    /**
     * Simplified parse of the same type-keyed medals response.
     */
    @GET("/user/medals")
    fun medalDetailSimple(@Query("type") type:Int):Observable<MedalDetailSimpleBean>

    /**
     * The GET overload lists a page of a group's members. management(3, 7) reads page 7 of group
     * 3.
     */
    @GET("/group/management")
    fun management(@Query("group_id") group_id:Int,@Query("page") page:Int):Observable<MemberManageListBean>

    /**
     * The POST overload takes type, group_id and user_ids. Its first Int is type, whereas in the
     * GET form the first Int is group_id. For example, management(1, 3, "4,5") posts type=1,
     * group_id=3, user_ids=4,5.
     */
    @FormUrlEncoded
    @POST("group/management")
    fun management(@Field("type") type:Int,@Field("group_id") group_id:Int,@Field("user_ids") user_ids:String):Observable<BaseBean>

    /**
     * Same /group/members path as memberList, but it sends user_id and no page or name, and parses
     * MemberDetailBean.
     */
    @GET("/group/members")
    fun memberDetail(@Query("group_id") group_id:Int,@Query("user_id") user_id:Int):Observable<MemberDetailBean>

    /**
     * reply and the first auditPerson both post user_id and group_id to group/audits_group. reply
     * adds content while auditPerson adds an Int type, so the extra key is what separates them.
     */
    @FormUrlEncoded
    @POST("group/audits_group")
    fun reply(@Field("user_id") user_id:Int,@Field("group_id") group_id:Int,@Field("content") content:String):Observable<BaseBean>

    /**
     * GET group/reply with user_id and group_id, parsed into ReplyList.
     */
    @GET("group/reply")
    fun replyList(@Query("user_id") user_id:Int,@Query("group_id") group_id:Int):Observable<ReplyList>

    /**
     * Three-argument auditPerson, ending in an Int type, on group/audits_group.
     */
    @FormUrlEncoded
    @POST("group/audits_group")
    fun auditPerson(@Field("user_id") user_id:Int,@Field("group_id") group_id:Int,@Field("type") type:Int):Observable<BaseBean>

    /**
     * Four-argument overload posting to /group/audits with group_ids as one String and an
     * auditor_id. Kotlin selects it by argument count.
     */
    @FormUrlEncoded
    @POST("/group/audits")
    fun auditPerson(@Field("user_id") user_id:Int,@Field("group_ids") group_ids:String,@Field("group_id") group_id:Int,@Field("auditor_id") auditor_id:Int):Observable<BaseBean>

    /**
     * Sends good_id, type and auditor_id to /group/audits_from_message.
     */
    @FormUrlEncoded
    @POST("/group/audits_from_message")
    fun auditsFromMessage(
            @Field("good_id") good_id:Int,
            @Field("type") type:Int,
            @Field("auditor_id") auditor_id:Int): Observable<BaseBean>


    /**
     * Reads distribution settings for a message into DistributionBean.
     */
    @GET("message/distribution")
    fun getDistribution(@Query("message_id") message_id:Int):Observable<DistributionBean>

    /**
     * distribution_rate and distribution_limit are Ints here, whereas submitGoods sends
     * distribution_rate as a String. ispromote is an Int flag and rights is one String.
     */
    @FormUrlEncoded
    @POST("message/distribution")
    fun distribution( @Field("message_id") message_id:Int,
                      @Field("ispromote")ispromote:Int,
                      @Field("distribution_rate") distribution_rate:Int,
                      @Field("distribution_limit") distribution_limit:Int,
                      @Field("rights") rights:String):Observable<BaseBean>

    /**
     * Paged list on message/promotes, parsed into CommissionBean. invitations narrows it to one
     * user_id.
     */
    @GET("message/promotes")
    fun commissionList(@Query("message_id") message_id:Int,@Query("page") page:Int):Observable<CommissionBean>

    /**
     * Sends message_id, user_id and page, and parses CommissionDetailBean.
     */
    @GET("message/invitations")
    fun invitations(@Query("message_id") message_id:Int,@Query("user_id") user_id:Int,@Query("page") page:Int):Observable<CommissionDetailBean>

    /**
     * Paged by gmid. Other meeting calls take gmid sometimes as an Int and sometimes as a String,
     * so check each signature.
     */
    @GET("/meeting/members_list")
    fun getMemberList(@Query("gmid") gmid:Int,@Query("page") page:Int):Observable<MemberListBean>

    /**
     * Posts event_id and an email field.
     */
    @FormUrlEncoded
    @POST("/ems/postemail")
    fun postemail(
            @Field("event_id") event_id:Int,
            @Field("email") email:String): Observable<BaseBean>



    /**
     * good_id is a String here, although most ids in this interface are Int. The caller formats
     * it, and type and channel together select the order kind.
     */
    @FormUrlEncoded
    @POST("/order/orders")
    fun  orders(@Field("type") type:Int,@Field("good_id") good_id:String,@Field("channel") channel:String):Observable<OrdersBean>

    /**
     * 群报名信息
     */
    @GET("/community/get_group_apply")
    fun groupApply():Observable<ApplyGroupDetailBean>

    /**
     * Paged list, parsed into MyApplyGroupBean.
     */
    @GET("/group/applys")
    fun groupApplys(@Query("page") page:Int):Observable<MyApplyGroupBean>

    /**
     * The GET uses the relative account/back_deposit path, while doBackDeposit POSTs to
     * /account/back_deposit. Both send only group_id.
     */
    @GET("account/back_deposit")
    fun backDeposit(@Query("group_id") group_id:Int):Observable<BackDepositBean>

    /**
     * POST counterpart of backDeposit.
     */
    @FormUrlEncoded
    @POST("/account/back_deposit")
    fun doBackDeposit(@Field("group_id") group_id:Int):Observable<BaseBean>

    /**
     * 提交群报名信息
     */
    @FormUrlEncoded
    @POST("/community/save_group_apply")
    fun applyGroup(
            @Field("name") name:String,
            @Field("setuptime") setuptime:Int,
            @Field("members") members:Int,
            @Field("city") city:String,
            @Field("map_address") map_address:String,
            @Field("address") address:String,
            @Field("lat") lat:String,
            @Field("lng") lng:String,
            @Field("type_id") type_id:Int,
            @Field("purpose_id") purpose_id:Int,
            @Field("ischarge") ischarge:Int,
            @Field("desc") desc:String,
            @Field("logo") logo:String,
            @Field("fullname") fullname:String,
            @Field("license") license:String,
            @Field("username") username:String,
            @Field("id_no") id_no:String,
            @Field("mobile") mobile:String,
            @Field("captcha") captcha:String): Observable<BaseBean>
    /**
     * 群成员信息
     */
    @GET("community/group_members_info")
    fun groupMembersInfo(@Query("group_id") group_id : Int) : Observable<GroupMembersInfo>

    /**
     * The Kotlin name groupId is sent under group_id. The order is to_user_id, group_id,
     * remark_name.
     */
    @FormUrlEncoded
    @POST("user/set_remark_name")
    fun setRemarkName(@Field("to_user_id") to_user_id:Int,  @Field("group_id") groupId:Int , @Field("remark_name") remark_name : String) : Observable<BaseBean>



    /**
     * Parameterless GET parsed into NoticeBean.
     */
    @GET("/message/notices")
    fun notices():Observable<NoticeBean>

    /**
     * GET keyed by group_id, parsed into GroupBroadcastListBean.
     */
    @GET("community/broadcast")
    fun getBroadcastList(@Query("group_id") group_id:Int):Observable<GroupBroadcastListBean>

    /**
     * GET keyed by message_id, parsed into SignUpInfoBean.
     */
    @GET("message/signupinfo")
    fun signUpInfo(@Query("message_id") message_id:Int):Observable<SignUpInfoBean>

    /**
     * Room statistics for a message. meal below has the same shape and reads meal figures.
     */
    @GET("message/hotel_statistic")
    fun hotel(@Query("message_id") message_id:Int):Observable<RoomCountBean>

    /**
     * Meal statistics keyed by message_id, parsed into FoodCountBean.
     */
    @GET("message/meal_statistic")
    fun meal(@Query("message_id") message_id:Int):Observable<FoodCountBean>

    /**
     * The one-argument groupauth reads the state with GET. The eleven-argument overload posts the
     * full form to /account/groupauth.
     */
    @GET("account/groupauth")
    fun groupauth(@Query("group_id") group_id:Int):Observable<GroupAuthBean>

    /**
     * GET keyed by card number, parsed into BankInfoBean. groupauth's POST sends a card_no field
     * under the same key.
     */
    @GET("/account/get_bank_info")
    fun  getBankInfo(@Query("card_no") card_no:String):Observable<BankInfoBean>

    /**
     * The eleven positional fields are all Strings apart from group_id. captcha is one of them, so
     * this form is sent together with a code value.
     */
    @FormUrlEncoded
    @POST("/account/groupauth")
    fun groupauth(@Field("group_id") group_id:Int,
                  @Field("fullname") fullname:String,
                  @Field("license") license:String,
                  @Field("others") others:String,
                  @Field("accountname") accountname:String,
                  @Field("accountbank") accountbank:String,
                  @Field("card_no") card_no:String,
                  @Field("name") name:String,
                  @Field("id_no") id_no:String,
                  @Field("mobile") mobile:String,
                  @Field("captcha") captcha:String):Observable<BaseBean>

    /**
     * GET /account/realauth reads the status into AuthInfoBean. realauth POSTs the form to the
     * same path.
     */
    @GET("/account/realauth")
    fun   authInfo():Observable<AuthInfoBean>

    /**
     * Unlike idAuth, this form carries mobile and captcha along with the name, id_no and the two
     * image strings.
     */
    @FormUrlEncoded
    @POST("/account/realauth")
    fun realauth(@Field("name") name:String,
                 @Field("id_no") id_no:String,
                 @Field("mobile") mobile:String,
                 @Field("captcha") captcha:String,
                 @Field("id_front")id_front:String,
                 @Field("id_back")id_back:String):Observable<BaseBean>

    @FormUrlEncoded
    @POST("/account/bindbank")
    fun  bindbank(@Field("name") name:String,
               @Field("card_no") card_no:String,
               @Field("mobile") mobile:String,
                  @Field("captcha") captcha:String):Observable<BaseBean>

    /**
     * Removes a binding identified only by ubid.
     */
    @FormUrlEncoded
    @POST("/account/removebank")
    fun  removebank(@Field("ubid") ubid:Int):Observable<BaseBean>

    /**
     * transpwd and retranspwd are both sent exactly as given. Nothing here compares them, so any
     * match check lies outside this call.
     */
    @FormUrlEncoded
    @POST("/account/transpwd")
    fun  transpwd(@Field("name") name:String,
                  @Field("id_no") id_no:String,
                  @Field("transpwd") transpwd:String,
                  @Field("retranspwd") retranspwd:String):Observable<BaseBean>

    /**
     * Sends oldpwd with the new value twice. As with transpwd, this declaration does no
     * comparison.
     */
    @FormUrlEncoded
    @POST("/account/change_transpwd")
    fun  changeTranspwd(@Field("oldpwd") oldpwd:String,
                        @Field("transpwd") transpwd:String,
                        @Field("retranspwd") retranspwd:String):Observable<BaseBean>

    /**
     * Paged wallet read, parsed into WalletBean.
     */
    @GET("/user/wallet")
    fun  wallet(@Query("page") page:Int):Observable<WalletBean>

    /**
     * The parameter is named group_id, but the value goes out as message_id. width is sent with
     * type and page, and bigAlbums reads the same path with maid only.
     */
    @GET("message/albums")
   fun  albums( @Query("message_id") group_id:Int,
                @Query("type") type:Int,
                @Query("page") page:Int,
                @Query("width") width:Int):Observable<PhotoAlbumBean>

    /**
     * POST overload that uploads image references for a message. images is one String holding all
     * of them.
     */
    @FormUrlEncoded
    @POST("message/albums")
    fun  albums( @Field("message_id") message_id:Int,
                 @Field("images") images:String
               ):Observable<BaseBean>


    /**
     * deleteAlbum sends only maid, while deleteAlbums adds message_id. Both post to
     * message/delete_albums and parse DeleteAlbumInfoBean.
     */
    @FormUrlEncoded
    @POST("message/delete_albums")
   fun deleteAlbum(  @Field("maid") maid:Int):Observable<DeleteAlbumInfoBean>

    /**
     * Two-field form of the album delete.
     */
    @FormUrlEncoded
    @POST("message/delete_albums")
    fun deleteAlbums( @Field("message_id") message_id:Int,  @Field("maid") maid:Int):Observable<DeleteAlbumInfoBean>

    /**
     * The third read of message/albums, sending only maid and parsing BigAlbumsBean.
     */
    @GET("message/albums")
   fun bigAlbums(@Query("maid") maid:Int):Observable<BigAlbumsBean>

    /**
     * POST adds a user to the block list. blackUsersList reads the same path with GET.
     */
    @FormUrlEncoded
    @POST("/user/black_users")
    fun black_users(@Field("user_id") user_id:Int):Observable<BaseBean>

    /**
     * Form POST of a single event_id.
     */
    @FormUrlEncoded
    @POST("/user/black_events")
    fun black_events(@Field("event_id") event_id:Int):Observable<BaseBean>

    /**
     * Paged GET on /user/black_users, parsed into ShieldPersonBean.
     */
    @GET("/user/black_users")
    fun blackUsersList(@Query("page") page:Int):Observable<ShieldPersonBean>

    /**
     * Paged GET on /user/black_events.
     */
    @GET("/user/black_events")
    fun blackEventsList(@Query("page") page:Int):Observable<BlackEventListBean>

    /**
     * user_id is a String here, unlike the Int user_id in getResetCode.
     */
    @FormUrlEncoded
    @POST("user/bindmobile")
    fun bindMobile(@Field("mobile") mobile:String, @Field("captcha") captcha:String, @Field("user_id") user_id:String):Observable<BaseBean>

    /**
     * type selects the contact entry. The reply is ContactUsBean.
     */
    @GET("/user/contactus")
    fun contactus(@Query("type") type:Int):Observable<ContactUsBean>

    /**
     * bunk_id is an Int here, but commitLetter sends bunk_id as a String.
     */
    @GET("/meeting/purpose_list")
    fun getLetterList(@Query("bunk_id") bunk_id:Int,@Query("page") page:Int):Observable<LetterPartnerBean>

    /**
     * GET keyed by bunk_id, parsed into CoInfoBean.
     */
    @GET("/meeting/default_info")
    fun getLetterDefault(@Query("bunk_id") bunk_id:Int):Observable<CoInfoBean>

    /**
     * All six fields are Strings, including price and bunk_id.
     */
    @FormUrlEncoded
    @POST("/meeting/sub_purpose")
    fun commitLetter(
            @Field("purpose_remark") purpose_remark:String,
            @Field("contactname") contactname:String,
            @Field("contactmobile") contactmobile:String,
            @Field("goods_id") goods_id:String,
            @Field("price") price:String,
            @Field("bunk_id") bunk_id:String): Observable<BaseBean>

    /**
     * The parameter named goods_id is sent under group_id. gmid is a String here.
     */
    @FormUrlEncoded
    @POST("/meeting/group_join")
    fun cooperate(
            @Field("gmid") gmid:String,
            @Field("group_id") goods_id:String,
            @Field("contactname") contactname:String,
            @Field("contactmobile") contactmobile:String,
            @Field("remark") remark:String):
            Observable<BaseBean>


    /**
     * 广告投放赞助
     */
    @FormUrlEncoded
    @POST("/meeting/sponsor")
    fun sponsor(
            @Field("gmid") gmid:String,
            @Field("contactname") contactname:String,
            @Field("contactmobile") contactmobile:String,
            @Field("goods_list") goods_list:String): Observable<BaseBean>

    /**
     * Needs list for one gmid, one page at a time.
     */
    @GET("/meeting/demand_list")
    fun sponsorNeedsList(@Query("gmid") gmid:Int,@Query("page") page:Int): Observable<SponsorNeedsListBean>

    /**
     * 广告投放提交商品到麦铺
     */
    @FormUrlEncoded
    @POST("/goods/sub_group")
    fun commitToGroup(
                      @Field("goods_id") goods_id:String,
                      @Field("type_id") type_id:String,
                      @Field("group_id") group_id:String,
                      @Field("remarks") remarks:String): Observable<BaseBean>

    /**
     * Posts name, mobile, address and an id, all as Strings.
     */
    @FormUrlEncoded
    @POST("/meeting/get_goods")
    fun drawGift(
            @Field("name") name:String,
            @Field("mobile") mobile:String,
            @Field("address") address:String,
            @Field("id") id:String): Observable<BaseBean>

    /**
     * 广告投放参与
     */
    @FormUrlEncoded
    @POST("/meeting/select_bunk")
    fun partake(
            @Field("gmid") gmid:Int,
            @Field("bunk_id") bunk_id:Int,
            @Field("contactname") contactname:String,
            @Field("contactmobile") contactmobile:String,
            @Field("remark") remark:String,
            @Field("goods_id") goods_id:String,
            @Field("image") image:String
    ): Observable<BaseBean>


    /**
     * The path prefix is /lives/, plural, shared with createLive. Most other live calls use
     * /live/.
     */
    @FormUrlEncoded
    @POST("/lives/get_room_info")
    fun joinRoom(@Field("room_id") room_id:Int):Observable<BaseBean>

    /**
     * Ending a live session goes out as a GET with bunk_id and gmid.
     */
    @GET("/meeting/close_live")
    fun closeLive(@Query("bunk_id") bunk_id:Int,@Query("gmid") gmid:Int):Observable<BaseBean>

    /**
     * Same two queries as closeLive, parsed into WatchLiveBean.
     */
    @GET("/meeting/join_live")
    fun watchLive(@Query("bunk_id") bunk_id:Int,@Query("gmid") gmid:Int):Observable<WatchLiveBean>


    /**
     * 广告投放 操作权限
     */
    @GET("/meeting/audit_bunk")
    fun checkBunk(@Query("gmid") gmid:String,
                  @Query("type") type:String,
                  @Query("paytime") paytime:Int,
                  @Query("id") id:Int
    ): Observable<BaseBean>

    /**
     * 广告投放 操作权限
     */
    @GET("/meeting/audit_group")
    fun checkCo(@Query("gmid") gmid:String,
                @Query("type") type:Int,
                @Query("id") id:Int
    ): Observable<BaseBean>

    /**
     * 广告投放 操作权限
     */
    @GET("/meeting/audit_goods")
    fun checkSponsor(@Query("gmid") gmid:String,
                     @Query("type") type:Int,
                     @Query("id") id:Int
    ): Observable<BaseBean>

    /**
     * GET keyed by an Int gmid.
     */
    @GET("/meeting/income")
    fun checkIncome(@Query("gmid") gmid:Int): Observable<CheckIncomeBean>

    /**
     * 广告投放 商品到麦铺
     */
    @GET("/meeting/sub_group")
    fun publishToGroup(@Query("gmid") gmid:Int
    ): Observable<BaseBean>

    /**
     * bunk_list is one String, so the caller serialises the whole list.
     */
    @FormUrlEncoded
    @POST("/meeting/set_bunk")
    fun changeBunk(
                      @Field("gmid") gmid:Int,
                      @Field("bunk_list") bunk_list:String): Observable<BaseBean>

    /**
     * Both image and bunk_id are Strings.
     */
    @FormUrlEncoded
    @POST("/meeting/edit_cover")
    fun setCover(
            @Field("image") image:String,
            @Field("bunk_id") bunk_id:String): Observable<BaseBean>

    /**
     * POST with only user_id, parsed into LiveGoodsBean.
     */
    @FormUrlEncoded
    @POST("/meeting/live_goods_list")
    fun liveGoodsList(
            @Field("user_id") user_id:Int): Observable<LiveGoodsBean>

    /**
     * The full meeting publish with 18 String fields. publishMeetingInfo and publishMeetingTitle
     * post to the same path with id and a single other field.
     */
    @FormUrlEncoded
    @POST("/meeting/publish")
    fun publishMeeting(
            @Field("id") id:String,
            @Field("title") title:String,
            @Field("type") type:String,
            @Field("price") price:String,
            @Field("content") content:String,
            @Field("group_id") group_id:String,
            @Field("images") images:String,
            @Field("begintime") begintime:String,
            @Field("endtime") endtime:String,
            @Field("deadtime") deadtime:String,
            @Field("contactname") contactname:String,
            @Field("contactmobile") contactmobile:String,
            @Field("bunk_price") bunk_price:String,
            @Field("ad_price") ad_price:String,
            @Field("activity_time") activity_time:String,
            @Field("activity_income") activity_income:String,
            @Field("turn_in") turn_in:String,
            @Field("bunks") bunks:String): Observable<BaseBean>

    /**
     * Sends only id and content to /meeting/publish. The other publish fields are absent from the
     * body rather than blank.
     */
    @FormUrlEncoded
    @POST("/meeting/publish")
    fun publishMeetingInfo(
            @Field("id") id:String,
            @Field("content") content:String): Observable<BaseBean>

    /**
     * Sends only id and title to the publish path.
     */
    @FormUrlEncoded
    @POST("/meeting/publish")
    fun publishMeetingTitle(
            @Field("id") id:String,
            @Field("title") title:String): Observable<BaseBean>

    /**
     * 品牌总览我创建的
     */
    @GET("/meeting/meeting_list")
    fun communicateList(
            @Query("status") status:Int,
            @Query("title") title:String,
            @Query("type_id") type_id:Int,
            @Query("group_id") group_id:Int,
            @Query("page") page:Int
    ): Observable<CommunicateBean>

    /**
     * 品牌总览detail
     */
    @GET("/meeting/meeting_info")
    fun meetingDetail(
            @Query("gmid") gmid:String): Observable<MeetingDetailInfoBean>

    /**
     * gmid is an Int here, while meetingDetail takes it as a String. type is a String.
     */
    @GET("/meeting/details")
    fun wantMeetingDetail(
            @Query("gmid") gmid:Int,
            @Query("type") type:String): Observable<WantMeetingInfoBean>

    /**
     * 品牌总览created取消
     */
    @GET("/meeting/cancel")
    fun cancelCommunicate(
            @Query("gmid") gmid:Int): Observable<BaseBean>

    /**
     * 品牌总览created del
     */
    @GET("/meeting/del_meeting")
    fun delCommunicate(
            @Query("gmid") gmid:String): Observable<BaseBean>

    /**
     * 品牌总览创建数量
     */
    @GET("/meeting/meeting_num")
    fun communicateNum(): Observable<CnumInfoBean>

    /**
     * 品牌总览 修改订单状态
     */
    @GET("/meeting/del_mj")
    fun deleteCommunicate(
            @Query("id") id:Int): Observable<BaseBean>

    /**
     * Form POST of one Int gmid, parsed into BuyTicketsBean.
     */
    @FormUrlEncoded
    @POST("/meeting/buy_ticket")
    fun buyTickets(@Field("gmid") gmid:Int): Observable<BuyTicketsBean>

    /**
     * @param type 0-参与商品 1-赞助商商品 2-赞助商订单
     */
    @GET("/meeting/goods_list")
    fun sponsorList(@Query("gmid") gmid:String,
                    @Query("type") type:Int): Observable<SponsorInfoBean>


    /**
     * Eight String fields. code is one of the invoice details, next to company and the bank
     * fields.
     */
    @FormUrlEncoded
    @POST("/meeting/invoice_apply")
    fun writeTicket(@Field("id") id:String,
                    @Field("email") email:String,
                    @Field("code") code:String,
                    @Field("address") address:String,
                    @Field("tel") tel:String,
                    @Field("bank_deposit") bank_deposit:String,
                    @Field("bank_account") bank_account:String,
                    @Field("company") company:String

                ): Observable<BaseBean>

    /**
     * 直播 投稿主题
     */
    @GET("/live/more_lives")
    fun moreLives(@Query("page") page:Int): Observable<LiveListBean>

    /**
     * 新搜索
     */
    @GET("/search/index")
    fun searchAll(@Query("type") type:Int ,@Query("condition") condition:String): Observable<SearchAllBean>

    /**
     * searchAll, searchGroup and searchEvent send the same type and condition to /search/index.
     * The caller must pass the type that matches the bean each method parses.
     */
    @GET("/search/index")
    fun searchGroup(@Query("type") type:Int ,@Query("condition") condition:String): Observable<SearchGroupBean>

    /**
     * Same request shape as searchAll, parsed into SearchEventBean.
     */
    @GET("/search/index")
    fun searchEvent(@Query("type") type:Int ,@Query("condition") condition:String): Observable<SearchEventBean>

    /**
     * 群投稿
     */
    @GET("/live/lives")
    fun groupLives(@Query("group_id") group_id:Int,@Query("page") page:Int): Observable<GroupLivesBean>


    /**
     * 群总览
     */
    @GET("/das/overall")
    fun overAll(@Query("group_id") group_id:Int, @Query("type")  type:Int,@Query("page") page:Int): Observable<GroupDataBean>


    /**
     * 群用户总览
     */
    @GET("/das/group_users")
    fun userData(@Query("group_id") group_id:Int,@Query("limit") limit:Int): Observable<GroupMemberDataBean>

    /**
     * Same path as userData. It sends page instead of limit and parses GroupMemberRankingBean.
     */
    @GET("/das/group_users")
    fun userDataRanking(@Query("group_id") group_id:Int,@Query("page") page:Int): Observable<GroupMemberRankingBean>

    /**
     * 参与详情列表 0待支付  1已支付  2结束
     */
    @GET("/meeting/participation")
    fun partakeList(@Query("state") state:String,@Query("page") page:String): Observable<MyPartakeBean>

    /**
     * 参与详情列表 已支付  未支付
     */
    @GET("/meeting/apply_list")
    fun partakeDetailList(@Query("gmid") gmid:String): Observable<PartakeDetailBean>

    /**
     * 赞助详情列表 待支付  待审核  已结束
     */
    @GET("/meeting/sponsor_list")
    fun sponsorList(@Query("page") page:Int, @Query("state") state: Int): Observable<MySponsorBean>


    /**
     * 合作详情列表 待核对  待支付  待审核  已中标
     */
    @GET("/meeting/join_list")
    fun cooperateList(@Query("page") page:String,@Query("state") state:Int): Observable<MyCooperateBean>

    /**
     * Three Int queries in the order gmid, page, type.
     */
    @GET("/meeting/members")
   fun addressBookList(@Query("gmid") gmid:Int,@Query("page") page:Int,@Query("type") type : Int): Observable<AddressBookBean>

    /**
     * 参与详情列表 待支付/待核对/待操作/待开始/已结束
     */
    @GET("/meeting/meetings")
    fun enrolledList(@Query("state") state:String,@Query("page") page:String): Observable<MyEnrolledBean>

    /**
     * 参与详情列表 待付款/待开始/待操作/已结束
     */
    @GET("/meeting/started")
    fun launchedList(@Query("state") state:Int,@Query("page") page:Int): Observable<MyLaunchedBean>

    /**
     * Parameterless read, parsed into CurrentAndHistoryLiveListBean.
     */
    @GET("/live/my_group_lives")
    fun myGroupLives(): Observable<CurrentAndHistoryLiveListBean>

    /**
     * Same bunk_id and gmid queries as watchLive and closeLive, parsed into LaunchLiveBean.
     */
    @GET("/meeting/create_live")
    fun launchLive(@Query("bunk_id") bunk_id:Int,@Query("gmid") gmid:Int): Observable<LaunchLiveBean>

    /**
     * room_id is a String here, while getPullUrl and uploadLiveAlbums take it as an Int.
     */
    @GET("/live/end_live")
    fun endLive(@Query("room_id") room_id:String):  Observable<BaseBean>


    /**
     * GET keyed by an Int room_id.
     */
    @GET("/live/get_pull_url")
    fun getPullUrl(@Query("room_id") room_id:Int): Observable<PullBean>

    /**
     * is_open and group_id are Ints. name and poster are Strings.
     */
    @FormUrlEncoded
    @POST("/lives/lives")
    fun createLive(@Field("name") name:String, @Field("poster") poster:String, @Field("is_open") is_open:Int, @Field("group_id") group_id:Int ): Observable<CreateLiveBean>



    /**
     * Sends gl_id with an underscore. deleteLiveAlbums and liveSignedList use glid without one.
     */
    @FormUrlEncoded
    @POST("/live/del_live")
    fun delLive(@Field("gl_id") gl_id:Int, @Field("group_id") group_id:Int ): Observable<BaseBean>

    /**
     * Form POST of one glid.
     */
    @FormUrlEncoded
    @POST("/live/delete_live_image")
   fun  deleteLiveAlbums(@Field("glid") glid:Int): Observable<BaseBean>

    /**
     * images is one String for all uploaded references.
     */
    @FormUrlEncoded
    @POST("/live/albums")
    fun  uploadLiveAlbums(@Field("room_id") room_id:Int,@Field("images") images:String): Observable<BaseBean>

    /**
     * The Kotlin order is room_id, width, page.
     */
    @GET("/live/albums")
    fun  liveAlbums(@Query("room_id") room_id:Int,@Query("width") width:Int,@Query("page") page:Int): Observable<LiveClassBean>

    /**
     * Paging goes in the form body here rather than in the query string.
     */
    @FormUrlEncoded
    @POST("/live/live_log_list")
    fun  liveSignedList(@Field("glid") glid:Int,@Field("page") page:Int): Observable<LiveSignedListBean>

    /**
     * 签到列表
     */
    @GET("/event/checklist")
    fun checklist(@Query("event_id") event_id:Int,@Query("page") page:Int): Observable<SignedInListBean>

    /**
     * GET keyed by event_id, parsed only as BaseBean.
     */
    @GET("/event/share")
    fun share(@Query("event_id") event_id:Int):Observable<BaseBean>

    /**
     * GET keyed by message_id, parsed into SharePosterBean.
     */
    @GET("/message/get_share_poster")
    fun sharePoster(@Query("message_id") message_id:Int):Observable<SharePosterBean>

    /**
     * GET keyed by user_id.
     */
    @GET("/user/recommend_userinfo")
    fun recommendUserinfo(@Query("user_id") user_id:Int):Observable<RecommendMemberDetailBean>


    /**
     * Posts three Int flags along with user_id. getMessageSetting reads the same path with GET and
     * parses the same bean.
     */
    @FormUrlEncoded
    @POST("/push/index")
    fun messageSetting(

            @Field("user_id") user_id:Int,
            @Field("zanpush") zanpush:Int,
            @Field("commentpush") commentpush:Int,
            @Field("replypush") replypush:Int


    ):Observable<MessageSettingBean>

    /**
     * Parameterless read of the push settings.
     */
    @GET("/push/index")
    fun getMessageSetting():Observable<MessageSettingBean>


    /**
     * Posts group_id and an Int type.
     */
    @FormUrlEncoded
    @POST("/community/show_control")
    fun showControl(
            @Field("group_id") group_id:Int,
            @Field("type") type:Int


    ):Observable<BaseBean>

    /**
     * Posts seven set_ flags and ischat, all Ints, with group_id last. This order differs from
     * most group calls, where group_id comes first.
     */
    @FormUrlEncoded
    @POST("/group/permissions")
    fun permissions(
            @Field("set_extend_public") set_extend_public:Int,
            @Field("set_event_public") set_event_public:Int,
            @Field("set_interact_public") set_interact_public:Int,
            @Field("set_member_audit") set_member_audit:Int,
            @Field("set_group_public") set_group_public:Int,
            @Field("set_member_intro") set_member_intro:Int,
            @Field("set_member_intro_public") set_member_intro_public:Int,
            @Field("ischat") ischat:Int,
            @Field("group_id") group_id:Int


            ):Observable<PermissionBean>



    /**
     * A GET carrying type, name, account and fee. applyWithdraw below posts type, name and fee
     * without account.
     */
    @GET("/user/get_withdraw_info")
    fun getWithdrawInfo(
            @Query("type") type:Int,
            @Query("name") name:String,
            @Query("account") account:String,
            @Query("fee") fee:String
    ):Observable<BaseBean>

    /**
     * Reads store info for a group. info below posts to the same path.
     */
    @GET("store/info")
    fun getInfo(@Query("group_id") group_id:Int):Observable<StoreInfoBean>

    /**
     * Six fields, with group_id as the only Int.
     */
    @FormUrlEncoded
    @POST("store/info")
    fun info(
            @Field("group_id") group_id:Int,
            @Field("ads") ads:String,
            @Field("slogan") slogan:String,
            @Field("mobile") mobile:String,
            @Field("rights") rights:String,
            @Field("logo") logo:String

    ):Observable<BaseBean>

    /**
     * fee is a String, so how the amount is formatted is the caller's choice.
     */
    @FormUrlEncoded
    @POST("/account/apply_withdraw")
    fun applyWithdraw(
            @Field("type") type:Int,
            @Field("name") name:String,
            @Field("fee") fee:String

    ):Observable<BaseBean>

    /**
     * /group/extends is read by four methods. This one and levelExtendsGroup send only group_id
     * and differ only in bean.
     */
    @GET("/group/extends")
    fun extendsGroup(
            @Query("group_id") group_id:Int

    ):Observable<ExtendsGroupListBean>

    /**
     * One-argument chooseCommunity, parsed into CommunityAuditToChooseBean.
     */
    @GET("/group/extends")
    fun chooseCommunity(
            @Query("group_id") group_id:Int

    ):Observable<CommunityAuditToChooseBean>

    /**
     * The three-argument overload adds type and user_id ahead of group_id and uses the same bean.
     */
    @GET("/group/extends")
    fun chooseCommunity(
            @Query("type") type:Int,
            @Query("user_id") user_id:Int,
            @Query("group_id") group_id:Int
    ):Observable<CommunityAuditToChooseBean>

    /**
     * Same single group_id query as extendsGroup, parsed into LevelExtendGroupListBean.
     */
    @GET("/group/extends")
    fun levelExtendsGroup(
            @Query("group_id") group_id:Int

    ):Observable<LevelExtendGroupListBean>


    /**
     * POST with no parameters and no form annotation. Retrofit sends an empty request body for it.
     */
    @POST("/user/grouplist")
    fun levelGroups(


    ):Observable<LevelAllGroupListBean>

    /**
     * 我的推广列表
     */
    @GET("user/promotes")
    fun  myPromotes(
            @Query("page") page:Int

    ):Observable<MyPromotionBean>


    /**
     * 活动的推广列表
     */
    @GET("user/promotes")
    fun  myPromotesDetail(
            @Query("page") page:Int,
            @Query("message_id") message_id:Int

    ):Observable<MyPromotionDetailBean>

    /**
     * 推送消息的推广列表
     */
    @GET("/message/user_promotes")
    fun  pushList(
            @Query("page") page:Int

    ):Observable<PushListBean>

    /**
     * 推送消息的推广详情列表
     */
    @GET("/message/invitations")
    fun  pushDetail(
            @Query("message_id") message_id:Int,
            @Query("page") page:Int

    ):Observable<PushInfoBean>

    /**
     * Sends limit; recommendUsersList sends page on the same path.
     */
    @GET("/user/recommend_users")
    fun  recommendUsers(
            @Query("limit") limit:Int

    ):Observable<RecommendUsersBean>

    /**
     * Paged form of the recommend_users read.
     */
    @GET("/user/recommend_users")
    fun  recommendUsersList(
            @Query("page") page:Int

    ):Observable<RecommendUsersListBean>

    /**
     * images is a List sent under images[], and Retrofit repeats that key once per element. ["a",
     * "b"] becomes images[]=a&images[]=b, and an empty list sends no images[] key at all.
     */
    @FormUrlEncoded
    @POST("/maipu/publish_goods")
    fun   submitGoods(
            @Field("message_id") message_id:String,
            @Field("title") title:String,
            @Field("content") content:String,
            @Field("images[]") images:List<String>,
            @Field("price") price:String,
            @Field("vip_price") vip_price:String,
            @Field("amount") amount:String,
            @Field("ispromote") ispromote:String,
            @Field("distribution_rate") distribution_rate:String,
            @Field("group_id") group_id:Int,
            @Field("group_label_ids") group_label_ids:String


    ) :Observable<PublishGoodResult>

    /**
     * The Kotlin name groupId goes out as group_id, alongside gl_id.
     */
    @FormUrlEncoded
    @POST("/live/is_new_topic")
    fun   isTopicDetail(
            @Field("gl_id") gl_id:Int,
            @Field("group_id") groupId:Int

    ) :Observable<IsTopicDetailBean>


    /**
     * 麦浦 麦铺通知解除
     */
    @FormUrlEncoded
    @POST("/maipu/off_from_platform")
    fun  offFromPlatform(
            @Field("message_id") message_id:Int
    ) : Observable<BaseBean>

    /**
     * Posts message_id and group_id. offFromPlatform sends message_id alone.
     */
    @FormUrlEncoded
    @POST("/maipu/off_from_maipu")
    fun  offFromMaipu(
            @Field("message_id") message_id:Int,
            @Field("group_id") group_id:Int
    ) : Observable<BaseBean>

    /**
     * 麦浦 送样申请提交
     */
    @FormUrlEncoded
    @POST("/maipu/submit_to_platform")
    fun  submitToPlatform(
            @Field("message_id") message_id:Int,
            @Field("remarks") remarks:String,
            @Field("username") username:String,
            @Field("mobile") mobile:String,
            @Field("supply_price") supply_price:String
    ) : Observable<BaseBean>


    /**
     * 麦浦 群送麦铺申请提交
     */
    @FormUrlEncoded
    @POST("/maipu/submit_to_maipu")
    fun  submitToMaiPu(
            @Field("type") type:Int,
            @Field("message_id") message_id:Int,
            @Field("group_id") group_id:Int,
            @Field("remarks") remarks:String,
            @Field("price") price:String,
            @Field("vip_price") vip_price:String,
            @Field("star") star:Int
    ) : Observable<BaseBean>

    /**
     * GET with five queries, including order and sort as Ints and a free-text condition.
     */
    @GET("/maipu/goods")
    fun  communityGoods(
            @Query("group_id") group_id:Int,
            @Query("page") page:Int,
            @Query("order") order:Int,
            @Query("sort") sort:Int,
            @Query("condition") condition:String
    ) : Observable<GroupMessageShopBean>

    /**
     * Same bean as communityGoods, reduced to group_id and page.
     */
    @GET("/community/goods")
    fun  selfCommunityGoods(
            @Query("group_id") group_id:Int,
            @Query("page") page:Int
    ) : Observable<GroupMessageShopBean>

    /**
     * POST form of the goods query, with page last. selfGroupShopMessages drops order, sort and
     * condition.
     */
    @FormUrlEncoded
    @POST("/maipu/manage_goods")
    fun  groupShopMessages(
            @Field("group_id") group_id:Int,
            @Field("type") type:Int,
            @Field("order") order:Int,
            @Field("sort") sort:Int,
            @Field("condition") condition:String,
            @Field("page") page:Int
    ) : Observable<GroupMessageShopBean>

    /**
     * Posts group_id, type and page to /maipu/manage_goods.
     */
    @FormUrlEncoded
    @POST("/maipu/manage_goods")
    fun  selfGroupShopMessages(
            @Field("group_id") group_id:Int,
            @Field("type") type:Int,
            @Field("page") page:Int
    ) : Observable<GroupMessageShopBean>


    /**
     * 麦浦 我的商品
     */
    @GET("maipu/my_buyed")
    fun  myBuy(
            @Query("group_id") group_id:String,
            @Query("page") page:Int,
            @Query("pagesize") pagesize:Int,
            @Query("search") search:String
    ) : Observable<MyBuyed>

    /**
     * 麦浦 我的售卖
     */
    @GET("maipu/my_selled")
    fun  mySellout(
            @Query("group_id") group_id:String,
            @Query("status") status:String,
            @Query("page") page:Int,
            @Query("pagesize") pagesize:Int,
            @Query("search") search:String,
            @Query("type") type:Int
    ) : Observable<MySellout>

    /**
     * 麦浦 麦浦收藏列表
     */
    @GET("maipu/my_favorite")
    fun  myFavorite(
            @Query("search") search:String
    ) : Observable<FavBean>

    /**
     * 麦浦 商城收藏列表
     */
    @GET("/goods/my_favorite")
    fun  myFavProducts(
    ) : Observable<NewFavBean>

    /**
     * 麦浦 取消收藏
     */
    @FormUrlEncoded
    @POST("maipu/favorite_cancel")
    fun  cancelFav(
            @Field("gmid") message_id:Int
    ) : Observable<BaseBean>

    /**
     * 麦浦 收藏
     */
    @FormUrlEncoded
    @POST("maipu/goods_favorite")
    fun  fav(
            @Field("gmid") message_id:Int
    ) : Observable<BaseBean>

    /**
     * 商城 收藏
     */
    @FormUrlEncoded
    @POST("/groupgoods/goods_favorite")
    fun  favProducts(
            @Field("id") id:String
    ) : Observable<BaseBean>

    /**
     * 商城 取消收藏
     */
    @FormUrlEncoded
    @POST("/groupgoods/favorite_cancel")
    fun  unFavProducts(
            @Field("id") id:String
    ) : Observable<BaseBean>

    /**
     * 麦浦详情
     */
    @GET("maipu/goods_info")
    fun  goodsDetails(
            @Query("gmid") message_id:Int
    ) : Observable<GoodsInfo>

    /**
     * Sends message_id, whereas goodsDetails sends its argument under gmid. Both parse GoodsInfo.
     */
    @GET("maipu/manage_goods_info")
    fun  groupGoodsDetails(
            @Query("message_id") message_id:Int
    ) : Observable<GoodsInfo>


    /**
     * 商城商品详情C
     */
    @GET("/goods/goods_info")
    fun  productsDetailC(
            @Query("goods_id") goods_id:String
    ) : Observable<GoodsInfoBeanC>

    /**
     * 商城群商品详情
     */
    @GET("/groupgoods/goods_info")
    fun  productsDetailG(
            @Query("id") id:String
    ) : Observable<GoodsInfoBeanG>

    /**
     * 群商城 编辑商品类型
     */
    @GET("/groupgoods/edit_type")
    fun  editType(
            @Query("id") id:String,
            @Query("type_id") type_id:String
    ) : Observable<BaseBean>

    /**
     * 商城我的群列表
     */
    @GET("/goods/group_list")
    fun  chooseGroupList(
    ) : Observable<IdNameBean>

    /**
     * 创建商城商品并提交群
     */
    @FormUrlEncoded
    @POST("/goods/publish_goods")
    fun  addProduct(
            @Field("id") ids:String,
            @Field("title") title:String,
            @Field("content") content:String,
            @Field("tags") tags:String,
            @Field("min_price") min_price:String,
            @Field("max_price") max_price:String,
            @Field("images") images:String,
            @Field("is_sponsor") is_sponsor:String,
            @Field("sponsor_type") sponsor_type:String


    ) : Observable<BaseBean>


    /**
     * 商城 商品类型
     */
    @GET("/groupgoods/type_list")
    fun  groupGoodsTypeList(@Query("group_id") group_id:String) : Observable<TypeInfoBean>

    /**
     * 图文直播 上架商品
     */
    @FormUrlEncoded
    @POST("/goods/add_live_goods")
    fun  addToLive(
            @Field("ids") ids:String
    ) : Observable<BaseBean>

    /**
     * Reads type options for a group_id String into IdNameBean, the same bean as chooseGroupList.
     */
    @GET("/goods/goods_type")
    fun  chooseTypeList(@Query("group_id") group_id:String) : Observable<IdNameBean>

    /**
     * 商城 增加商品类型
     */
    @FormUrlEncoded
    @POST("/groupgoods/save_type")
    fun saveType(
            @Field("group_id") group_id:String,
            @Field("name") name:String,
            @Field("id") id:String
    ) : Observable<BaseBean>

    /**
     * 商城 删除商品类型
     */
    @FormUrlEncoded
    @POST("/groupgoods/del_type")
    fun deleteGoodsType(
            @Field("id") id:String
    ) : Observable<BaseBean>
    /**
     * 商城 删除商品
     */
    @FormUrlEncoded
    @POST("/groupgoods/del")
    fun deleteGroupGoods(
            @Field("id") id:String
    ) : Observable<BaseBean>

    /**
     * 删除商城
     */
    @GET("/goods/del_goods")
    fun  delProductsC(
            @Query("goods_id") goods_id:String
    ) : Observable<BaseBean>

    /**
     * 群微商城品牌管理列表
     */
    @GET("/groupgoods/admin_goods_list")
    fun adminProductsList(
            @Query("group_id") group_id:String,
            @Query("title") title:String,
            @Query("type_id") type_id:String,
            @Query("status") status:String,
            @Query("page") page:Int
    )  :Observable<AdminProductsBean>
    /**
     * 群微商城列表
     */
    @GET("/groupgoods/goods_list")
    fun groupProductsList(
            @Query("group_id") group_id:String,
            @Query("title") title:String,
            @Query("type_id") type_id:String,
            @Query("page") page:Int
    )  :Observable<AdminProductsBean>



    /**
     * 我的商城列表
     */
    @GET("/goods/goods_list")
    fun myProductsList(
                        @Query("title") title:String,
                        @Query("sort") sort:String,
                        @Query("type") type:String,
                         @Query("status") status:String
    ) : Observable<MyProductsBean>

    /**
     * 首页新接口
     */
    @GET("message/founds")
    fun founds(
            @Query("page") page:Int
    ) :  Observable<FindBean>

    /**
     * 非图文直播商品审核
     */
    @FormUrlEncoded
    @POST("/groupgoods/audit")
    fun checkProducts(@Field("id") id:String,
                      @Field("status") status:String,
                      @Field("reason") reason:String
    )  :Observable<BaseBean>

    /**
     * 图文直播商品审核
     */
    @GET("/goods/upgoods")
    fun putProducts(@Query("goods_id") goods_id:Int,
                    @Query("type") type:Int
    ) : Observable<BaseBean>

    /**
     * Reads likes for a message into ZanBean.
     */
    @GET("/message/zans")
    fun zans(
            @Query("message_id") message_id:Int) : Observable<ZanBean>

    /**
     * POST on the same path that getActivityMedals reads.
     */
    @FormUrlEncoded
    @POST("message/medals")
    fun shareMedals(
            @Field("message_id") message_id:Int,
            @Field("medalimg") medalimg:String
    ) : Observable<BaseBean>

    /**
     * 麦浦订单 详情
     */
    @GET("trade/order_info")
    fun orderInfo(
            @Query("order_id") order_id:String) : Observable<OrderInfo>

    /**
     * 创建订单 生成
     */
    @FormUrlEncoded
    @POST("/order/groups")
    fun orderGroups(
            @Field("group_id") group_id:Int,
            @Field("from") from:Int,
            @Field("remark") remark:String):Observable<OrderGroupsBean>

    /**
     * 创建订单 生成
     */
    @FormUrlEncoded
    @POST("/order/groups")
    fun  ordeInfoTorGroups(
            @Field("group_id") group_id:Int,
            @Field("from") from:Int,
            @Field("items") items:String
    )  :Observable<OrderInfoToGroupsBean>

    /**
     * 商城信息提交群
     */
    @GET("group/items")
    fun  infoToGroup(
            @Query("group_id") group_id:Int
    )  :Observable<InfoToGroupBean>

    /**
     * Parameterless read, parsed into Express.
     */
    @GET("trade/express")
    fun  express(

    )  :Observable<Express>

    /**
     * Form POST of order_id, which is a String here, while goodsShip takes order_id as an Int.
     */
    @FormUrlEncoded
    @POST("trade/order_cancel")
    fun closeOrder(
            @Field("order_id") order_id:String):Observable<BaseBean>

    /**
     * 提交商品小票
     */
    @FormUrlEncoded
    @POST("trade/invoice_confirm")
    fun invoiceConfirm(
            @Field("order_id") order_id:String):Observable<BaseBean>

    /**
     * 麦浦订单 详情
     */
    @GET("trade/invoice_info")
    fun  getTicketsInfo(
            @Query("order_id") order_id:String) : Observable<TicketsInfo>

    /**
     * 麦浦订单 物流信息
     */
    @GET("trade/wuliu")
    fun  expressInfo(
            @Query("order_id") order_id:String) : Observable<ExpressInfo>

    /**
     * 麦浦订单 提交快递信息
     */
    @FormUrlEncoded
    @POST("trade/goods_ship")
    fun goodsShip(
            @Field("order_id") order_id:Int,
            @Field("express_id") express_id:Int,
            @Field("express_no") express_no:String):Observable<BaseBean>

    /**
     * 提交小票
     */
    @FormUrlEncoded
    @POST("trade/invoice_apply")
    fun ticketsSubmit(@Field("order_id") order_id:String,
                      @Field("email") email:String,
                      @Field("company") company:String,
                      @Field("code") code:String
    ):Observable<BaseBean>

    /**
     * 麦浦 热门商品
     */
    @GET("trade/hot_goods")
    fun  hotGoods(
    )  :Observable<HotGoods>

    /**
     * Parameterless read whose bean, GroupList, comes from the nettybean package rather than bean.
     */
    @GET("trade/groups")
    fun  groupList(
    )  :Observable<GroupList>

    /**
     * name is always sent, even when the caller wants no filter.
     */
    @GET("/community/album_members")
    fun  getAllAlbumMember(
            @Query("message_id") message_id : Int,
            @Query("page") page : Int,
            @Query("name") name : String
    )  :Observable<AllAlbumBean>

    /**
     * A GET carrying a list of users as one user_ids String.
     */
    @GET("/community/add_upload_user")
    fun  addAlbumMember(
            @Query("message_id") message_id : Int,
            @Query("user_ids") user_ids : String
    )  :Observable<BaseBean>



    /**
     * The Kotlin order is user_id before message_id, the reverse of addAlbumMember's order.
     */
    @GET("/community/del_upload_user")
    fun   deleteAlbumMember(
            @Query("user_id") user_id : Int,
            @Query("message_id") message_id : Int
    )  :Observable<BaseBean>


    /***
     * 获取相册成员权限
     */
    @GET("/community/upload_auth")
    fun  getAlbumAuth(
            @Query("message_id") message_id : Int
    )  :Observable<AlbumAuthBean>

    /***
     * 改变相册成员权限
     */
    @GET("/community/edit_upload")
    fun  changeAlbumAuth(
            @Query("message_id") message_id : Int,
            @Query("type") type : Int
    )  :Observable<BaseBean>


    /**
     * The trailing comma after the only parameter is allowed Kotlin syntax. The reply reuses
     * DistributionBean.
     */
    @GET("trade/goods_share_url")
    fun  goodsShareUrl(
            @Query("message_id") message_id : Int,
    )  :Observable<DistributionBean>

    /**
     * 请求推荐好友标签
     */
    @GET("/user/tag_library")
    fun  tagLibrary(

    )  :Observable<TagLibraryBean>

    /**
     * POST on the same path that tagLibrary reads, adding a tag by name.
     */
    @FormUrlEncoded
    @POST("/user/tag_library")
    fun  setTagLibrary(
            @Field("name") name : String
    )  :Observable<BaseBean>

    /**
     * Deletion by tag_id on a separate path.
     */
    @FormUrlEncoded
    @POST("/user/delete_tag")
    fun  removeTag(
            @Field("tag_id") tag_id : Int
    )  :Observable<BaseBean>

    /**
     * Reads a group's tag library into GroupTagLibraryBean.
     */
    @GET("/group/group_tags")
    fun  groupTags(
            @Query("group_id") group_id : Int
    )  :Observable<GroupTagLibraryBean>

    /**
     * Sends name and then group_id.
     */
    @FormUrlEncoded
    @POST("/group/group_tags")
    fun  setGroupTags(
            @Field("name") name : String,
            @Field("group_id") group_id : Int
    )  :Observable<BaseBean>

    /**
     * Sends only tag_id. Which group the tag belongs to is not part of the request.
     */
    @FormUrlEncoded
    @POST("/group/delete_group_tag")
    fun  removeGroupTag(
            @Field("tag_id") tag_id : Int
    )  :Observable<BaseBean>

    /**
     * GET keyed by message_id.
     */
    @GET("message/informs")
    fun  report(
            @Query("message_id") message_id:Int
    ):Observable<BaseBean>

    /**
     * The parameter named message_id is sent under comment_id.
     */
    @GET("message/comment_informs")
    fun  reportGoodsC(
            @Query("comment_id") message_id:Int
    ):Observable<BaseBean>

    /**
     * images is one String covering all attached images.
     */
    @FormUrlEncoded
    @POST("/user/feedbacks")
    fun  feedbacks(
            @Field("content") content:String,
            @Field("images") images:String
    ):Observable<BaseBean>



    // 用户中心
    /**
     * 查询私聊信息时所需数据：基础信息
     */
    @GET("user/userinfo")
    fun  userinfo(
            @Query("user_id") user_id:Int
    ) : Observable<UserInfoBean>

    /**
     * 查询私聊信息时所需数据：用户自我介绍（来自“我的个人信息卡”）
     */
    @GET("user/intro")
    fun  introDetail(
            @Query("user_id") user_id:Int
    ) : Observable<IntroDetailBean>

    /**
     * 查询私聊信息时所需数据：用户自我介绍（来自“群内自我介绍”）
     */
    @GET("group/members")
    fun  introDetail2(
            @Query("uid") uid:Int
    ) : Observable<IntroDetailBean>

    /**
     * Sends uiid, group_id and page, and reuses CommentsBean.
     */
    @GET("user/comments")
    fun  introCommentsList(
            @Query("uiid") uiid:Int,
            @Query("group_id") group_id:Int,
            @Query("page") page:Int
    ) : Observable<CommentsBean>

    /**
     * Form order is uiid, comment_id, content, group_id, parsed into IntroReplyBean.
     */
    @FormUrlEncoded
    @POST("user/comments")
    fun  introReply(
            @Field("uiid") uiid:Int,
            @Field("comment_id") comment_id:Int,
            @Field("content") content:String,
            @Field("group_id") group_id:Int
    ) : Observable<IntroReplyBean>

    /**
     * Paged by group_id and page, parsed into IntroListBean.
     */
    @GET("/group/userintrolist")
    fun  user_intro_list(
            @Query("group_id") group_id:Int,
            @Query("page") page:Int
    ) : Observable<IntroListBean>

    /**
     * Shares the user/intro POST path with intro but sends only sex, as an Int.
     */
    @FormUrlEncoded
    @POST("user/intro")
    fun  updateSex(
            @Field("sex") sex:Int
    ) : Observable<BaseBean>

    /**
     * 查询我的认证列表
     */
    @GET("/user/certs")
    fun  honor(
            @Query("page") page:Int
    ): Observable<HonorListBean>

    /**
     * Paged read, parsed into MySignedBean.
     */
    @GET("user/joins")
    fun  mySigned(
            @Query("page") page:Int
    ): Observable<MySignedBean>

    /**
     * Form POST of one message_id.
     */
    @FormUrlEncoded
    @POST("group/tops")
    fun  tops(
            @Field("message_id") message_id:Int
    )
            : Observable<BaseBean>

    /**
     * 消息列表
     */
    @GET("user/messages")
    fun  recentJoinEvent(@Query("type") type:Int):Observable<RecentJoinEventBean>

    /**
     * Posts user_id, parsed into IsAuditorBean.
     */
    @FormUrlEncoded
    @POST("/user/is_auditor")
    fun  isAuditor(@Field("user_id") user_id:Int
    ):  Observable<IsAuditorBean>

    /**
     * Parameterless read, parsed into IsSetBean.
     */
    @GET("/user/is_set_tag")
    fun  is_set_tag(

    ):  Observable<IsSetBean>

    /**
     * lat and lng are Strings, so the precision sent is whatever the caller's formatting produces.
     */
    @FormUrlEncoded
    @POST("/user/get_current_location")
    fun  setCurrentLocation(@Field("lat") lat:String,
                            @Field("lng") lng:String
    ):Observable<BaseBean>

    /**
     * Form POST of one message_id to trade/goods_delete.
     */
    @FormUrlEncoded
    @POST("trade/goods_delete")
    fun  deleteGoods(@Field("message_id") message_id:Int
    ):Observable<BaseBean>


}
