/*
 * Routes clicks on child views of a home feed row, by view id, to canvassing, goods details,
 * ticket purchase or a more-options sheet. Each branch reads fragment.itemList at the clicked
 * position when the click happens. The ticket branch opens its dialog at once and fills in the
 * price only when the buyTickets response arrives. The sheet branch attaches helper listeners that
 * keep this listener and the position, and call fragment.mPresenter when an item is chosen.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog

import kotlin.jvm.internal.Ref

internal class HomeFragmentItemChildClickListener(val fragment: HomeFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Ids that match no branch are ignored.
        when (view.id) {
            R.id.btn_canvass -> {
                fragment.showFloatButtonDialog2(fragment.itemList[position].gmid, position)

            }
            R.id.bt_buy_now -> {//点击订单，进入商品详情
                GoodsDetailsActivity.actionStart(fragment.activity as Context, fragment.itemList[position].message_id)
            }

            R.id.btn_tickets -> {
                // An isapply of 1 stops here with an already-registered toast; any other value
                // opens the purchase dialog.
                if (fragment.itemList[position].isapply == 1) {
                    showToast(fragment, "您已报名")
                } else {
                    // Both refs start as empty strings, so they hold a value before
                    // HomeFragmentItemChildBuyResult overwrites them with the response.
                    val payFee = Ref.ObjectRef<String>()
                    payFee.element = ""
                    val payUrl = Ref.ObjectRef<String>()
                    payUrl.element = ""
                    val popView = View.inflate(fragment.activity, R.layout.dialog_buy_ticket, null)
                    val ivClose = popView.findViewById<ImageView>(R.id.iv_close)
                    val tvPrice = popView.findViewById<TextView>(R.id.tv_price)
                    val tvEnrolled = popView.findViewById<TextView>(R.id.tv_enrolled)
                    // Stored on the fragment before the dialog opens, because
                    // HomeFragmentItemChildEnroll reads infoUrl when enrol is tapped; for example,
                    // gmid 42 gives h5/#/infoCollect?gmid=42&token=<token>&type=1.
                    fragment.infoUrl = "h5/#/infoCollect?gmid=${fragment.itemList[position].gmid}&token=${fragment.token}&type=1"
                    // The dialog below does not wait for this request, so it shows at once and
                    // tvPrice changes only when the result consumer runs; a request that still
                    // fails after retryWhen(RetryWithDelay()) goes to
                    // HomeFragmentItemChildBuyError.
                    RetrofitManager.service.buyTickets(fragment.itemList[position].gmid)
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen(RetryWithDelay())
                            .subscribe(HomeFragmentItemChildBuyResult(this, payFee, payUrl, tvPrice), HomeFragmentItemChildBuyError)
                    // The dialog is centred, closes on an outside tap, and is sized by
                    // CommonUtil.setDialogWidth only while the fragment still has an activity.
                    val dialog = Dialog(fragment.activity, R.style.ActionSheetDialogStyle)
                    CommonUtil.removeSelfFromParent(popView)
                    dialog.setContentView(popView)
                    fragment.activity?.let { CommonUtil.setDialogWidth(dialog, it) }
                    val dialogWindow = dialog.window
                    dialogWindow?.setGravity(Gravity.CENTER)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    ivClose.setOnClickListener(HomeFragmentItemChildClose(dialog))
                    // The close and enrol listeners both get the dialog, so either one can dismiss
                    // it.
                    tvEnrolled.setOnClickListener(HomeFragmentItemChildEnroll(this, position, dialog))
                }

            }
            R.id.iv_post_more -> {
                val actionSheetDialogs: MyActionSheetDialog = MyActionSheetDialog(fragment.activity as Context)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                // Report, block-user and block-event items are added only when is_sponsor is not
                // 1.
                if (fragment.itemList[position].is_sponsor != 1) {
                    actionSheetDialogs.addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black,HomeFragmentItemChildReport(this,position) )
                            .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black, HomeFragmentItemChildBlockUser(this, position))
                            .addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black, HomeFragmentItemChildBlockEvent(this, position))
                }
                // Delete is added only when ismaster is 1 and category is not 2, and show is
                // called exactly once on either path; for example, is_sponsor 1, ismaster 1 and
                // category 2 adds none of the four items.
                if (fragment.itemList[position].ismaster == 1
                        && fragment.itemList[position].category != 2) {
                    actionSheetDialogs.addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red, HomeFragmentItemChildDelete(this, position)).show()
                } else {
                    actionSheetDialogs.show()
                }
            }
        }
    }

}
