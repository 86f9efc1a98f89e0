/*
 * Lets the user rate a product from one to five stars, view its amount and supply price, enter VIP
 * and common prices and a reason, then submit it through the presenter or take it down. initData
 * wires the click handlers and copies every starting value from the launching Intent. initView
 * reads those values, so it relies on initData having run first. It then uses type and in_maipu to
 * choose which buttons show, which price fields can be edited and which are prefilled. The
 * presenter replies through loadCommitInfo, which shows a toast and closes the screen, or through
 * showError, which only shows a toast.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.ImageView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_set_gourp_shop_recommend.*

class SetGroupShopRecommendActivity : BaseActivity(), View.OnClickListener, GroupShopManageContract.View {
    private var messageId: Int = 0
    /**0-审核不通过-重审，1.已通过,2.审核中*/
    private var type: Int = 0
    private var groupId: Int = 0
    private var amount: Int = 0
    private var in_maipu: Int = 1   // 1.可申请麦铺，2，已经是麦铺商品
    // Current rating from 0 to 5, where 0 means no star is filled. It is sent unchanged on commit.
    private var star: Int = 0
    private var supply_price = ""
    private var common_price = ""
    private var vip_price = ""
    private var reason = ""
    // Holds the five star views in order, filled in initData. Index n is star n+1, so filling k
    // stars walks indexes 0 until k.
    private var viewList: ArrayList<ImageView> = ArrayList()
    private val mPresenter by lazy { GroupMessagesShopPresenter() }

    override fun attachLayoutRes(): Int = R.layout.activity_set_gourp_shop_recommend

    override fun initData() {
        iv_finish.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
        bt_down.setOnClickListener(this)
        iv_star1.setOnClickListener(this)
        iv_star2.setOnClickListener(this)
        iv_star3.setOnClickListener(this)
        iv_star4.setOnClickListener(this)
        iv_star5.setOnClickListener(this)
        bt_detail.setOnClickListener(this)
        type = intent.getIntExtra("type", 0)
        star = intent.getIntExtra("star", 0)
        // Defaults to -1 when the extra is missing, not to the field's initial 0.
        groupId = intent.getIntExtra("groupId",-1)
        messageId = intent.getIntExtra("messageId",0)
        amount = intent.getIntExtra("amount",0)
        in_maipu = intent.getIntExtra("in_maipu",1)
        supply_price = intent.getStringExtra("supply_price") ?: ""
        vip_price = intent.getStringExtra("vip_price") ?: ""
        common_price = intent.getStringExtra("common_price") ?: ""
        reason = intent.getStringExtra("reason") ?: ""
        viewList.add(iv_star1)
        viewList.add(iv_star2)
        viewList.add(iv_star3)
        viewList.add(iv_star4)
        viewList.add(iv_star5)
        // Colors the first star views purple and leaves the rest as the layout draws them. For
        // example, star 3 fills indexes 0, 1 and 2.
        if (star != 0) {
            for (n in 0 until star) {
                viewList[n].setImageResource(R.drawable.icon_star_purple)
            }
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_amount.text = amount.toString()
        tv_supply_price.text = "¥$supply_price"
        et_reason.setText(reason)
        // Approved items (type 1) hide the supply row and lock both price fields. Otherwise only
        // the VIP field is made focusable, and the common price field keeps whatever focus the
        // layout gives it.
        if (type == 1) {
            ll_supply.visibility = View.GONE
            et_vip_price.isFocusable = false
            et_vip_price.isFocusableInTouchMode = false
            et_common_price.isFocusable = false
            et_common_price.isFocusableInTouchMode = false
        } else {
            ll_supply.visibility = View.VISIBLE
            et_vip_price.isFocusable = true
            et_vip_price.isFocusableInTouchMode = true
        }
        // The take-down button appears only for items whose in_maipu is 2.
        if (in_maipu == 2) {
            bt_down.visibility =View.VISIBLE
        }else{
            bt_down.visibility =View.GONE
        }
        // The detail button appears only when in_maipu is 1 and type is 2.
        if (in_maipu == 1&& type == 2) {
            bt_detail.visibility =View.VISIBLE
        }else{
            bt_detail.visibility =View.GONE
        }
        // Prices from the Intent are prefilled only for approved items or items with in_maipu 2.
        // In every other case the fields keep the layout's initial text.
        if (type == 1) {
            et_vip_price.setText(vip_price)
            et_common_price.setText(common_price)
        }else if(in_maipu == 2){
            et_vip_price.setText(vip_price)
            et_common_price.setText(common_price)
        }
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_commit -> {
                // The reason is trimmed, but both prices are sent as raw text with no check. star
                // is the last tapped value, or the Intent value if no star was tapped.
                mPresenter.submitToMaiPu(type,messageId,groupId,et_reason.text.toString().trim(),et_common_price.text.toString(),et_vip_price.text.toString(),star)
            }
            // Each star handler first grays all five stars and then fills up to the tapped one, so
            // a lower tap can shrink the rating. For example, tapping star 2 after star 4 leaves
            // indexes 0 and 1 purple and sets star to 2.
            R.id.iv_star1 -> {
                viewList.forEach {
                    it.setImageResource(R.drawable.icon_star_gray)
                }
                viewList[0].setImageResource(R.drawable.icon_star_purple)
                star = 1
            }
            R.id.iv_star2 -> {
                viewList.forEach {
                    it.setImageResource(R.drawable.icon_star_gray)
                }
                for (n in 0..1) {
                    viewList[n].setImageResource(R.drawable.icon_star_purple)
                }
                star = 2
            }
            R.id.iv_star3 -> {
                viewList.forEach {
                    it.setImageResource(R.drawable.icon_star_gray)
                }
                for (n in 0..2) {
                    viewList[n].setImageResource(R.drawable.icon_star_purple)
                }
                star = 3
            }
            R.id.iv_star4 -> {
                viewList.forEach {
                    it.setImageResource(R.drawable.icon_star_gray)
                }
                for (n in 0..3) {
                    viewList[n].setImageResource(R.drawable.icon_star_purple)
                }
                star = 4
            }
            R.id.iv_star5 -> {
                viewList.forEach {
                    it.setImageResource(R.drawable.icon_star_gray)
                }
                for (n in 0..4) {
                    viewList[n].setImageResource(R.drawable.icon_star_purple)
                }
                star = 5
            }
            R.id.bt_detail -> {
                // Opens the preview for this message and group, passing true as the third
                // argument.
                GroupGoodsPreviewActivity.actionStart(this,messageId,groupId,true)
            }
            R.id.bt_down -> {
                mPresenter.offFromMaiPu(messageId,groupId)
            }
        }
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    // Success path for presenter calls: show the returned message, then close this screen.
    override fun loadCommitInfo(msg: String) {
        showToast(msg)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Errors leave the screen open so the user can try again.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
