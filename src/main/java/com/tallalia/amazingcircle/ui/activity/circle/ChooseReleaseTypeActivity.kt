/*
 * Lets the user pick what to publish in a group. start copies the group id, name, role flags and
 * merchant-auth flag from the launching intent. onClick forwards those values to the chosen
 * creation screen. The goods entry is gated by role and merchant auth. The live entry shows only
 * for the group master and routes by the real-name auth state kept in preferences. A
 * FinishChooseTypeEvent received through EventBus closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishChooseTypeEvent
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_choosereleasetype.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseReleaseTypeActivity : BaseActivity(), View.OnClickListener{
    private var groupId:Int=0
    private var isMaster:Int=0
    private var isAdmin:Int=0
    private var is_group_auth:Int=0
    private var groupName:String=""
    /**
     * Read from and written to stored preferences under "is_group_admin", defaulting to 0.
     */
    private var isGroupAdmin:Int by Preference("is_group_admin",0)
    /**
     * Read from preferences on each access, so the live button always acts on the current stored
     * state; onClick handles the values 0 to 3.
     */
    private var isRealauth: Int by Preference("isRealauth", 0)
    private var fromGroupDetail:Boolean=false
    /**
     * Returning true registers this activity with EventBus so that finishChooseTypeEvent receives
     * events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.activity_choosereleasetype

    override fun initData() {

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_status)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        iv_finish.setOnClickListener(this)
        iv_talk.setOnClickListener(this)
        iv_activity.setOnClickListener(this)
        linearlayout.setOnClickListener(this)
        iv_live.setOnClickListener(this)
        iv_vote.setOnClickListener(this)
        iv_goods.setOnClickListener(this)
        iv_live.setOnClickListener(this)
        iv_meeting.setOnClickListener(this)

    }

    override fun start() {
        // Every numeric flag defaults to 0 and the name to an empty string when the extra is
        // absent.
        groupId=intent.getIntExtra("group_ids",0)
        isMaster=intent.getIntExtra("isMaster",0)
        isAdmin=intent.getIntExtra("isAdmin",0)
        is_group_auth=intent.getIntExtra("is_group_auth",0)
        groupName=intent.getStringExtra("groupName")?:""
        fromGroupDetail=intent.getBooleanExtra("fromGroupDetail",false)
        // INVISIBLE rather than GONE keeps the live button's space in the layout for users who are
        // not the master.
        if (isMaster==1 ){
            iv_live.visibility= View.VISIBLE
        }else{
            iv_live.visibility= View.INVISIBLE
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }

            R.id.iv_talk -> {
                startActivity(Intent(this,CreateTopicActivity::class.java)
                    .putExtra("group_ids",groupId)
                .putExtra("groupName",groupName)
                .putExtra("isMaster",isMaster)
                .putExtra("isAdmin",isAdmin)
                    .putExtra("fromGroupDetail",fromGroupDetail))
            }
            R.id.iv_activity -> {
                startActivity(Intent(this,CreateActivityActivity::class.java)
                    .putExtra("group_ids",groupId)
                    .putExtra("groupName",groupName)
                    .putExtra("isMaster",isMaster)
                    .putExtra("isAdmin",isAdmin)
                    .putExtra("fromGroupDetail",fromGroupDetail))

            }
            // Unlike the topic and activity screens, this screen is not given isAdmin.
            R.id.iv_meeting -> {
                startActivity(Intent(this,CreatePrivateBoardActivity::class.java)
                    .putExtra("group_ids",groupId)
                    .putExtra("groupName",groupName)
                    .putExtra("isMaster",isMaster)
                    .putExtra("fromGroupDetail",fromGroupDetail))

            }
            // A user who is neither master nor admin gets a toast and nothing else. Otherwise
            // is_group_auth decides: 1 opens the goods editor, 0 shows a prompt to finish merchant
            // authentication, and any other value does nothing. For example, isMaster=0, isAdmin=1
            // and is_group_auth=1 opens CreateGoodsActivity.
            R.id.iv_goods -> {
                if (isMaster==0&&isAdmin==0){
                    showToast("您不是群主或管理员")
                    return
                }
                if (is_group_auth==1){
                    startActivity(Intent(this,CreateGoodsActivity::class.java))

                } else if (is_group_auth==0) {
                    showToast("请先完成商户认证")
                }

            }

            // The vote screen is opened without any group extras.
            R.id.iv_vote -> startActivity(Intent(this, VoteQuestionActivity::class.java))
            R.id.iv_live -> {
                // 0 opens the base auth form and 2 opens live creation. 1 and 3 both open the
                // waiting/fail screen, with type 1 and type 2 respectively. Any other value does
                // nothing.
                when (isRealauth) {
                    0 -> {
                        startActivity(Intent(this, AuthBaseInfoActivity::class.java))
                    }
                    1 -> {
                        startActivity(Intent(this, AuthWaitingOrFailActivity::class.java).putExtra("type", 1))
                    }
                    2 -> {
                        startActivity(Intent(this, CreateLiveActivity::class.java))
                    }
                    3 -> {
                        startActivity(Intent(this, AuthWaitingOrFailActivity::class.java).putExtra("type", 2))
                    }
                }
            }
        }
    }
    /**
     * Delivered on the main thread, so finish runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishChooseTypeEvent(event: FinishChooseTypeEvent) {
        finish()
    }

}
