/*
 * Routes child-view clicks in the group detail list to actions on the row at the given position in
 * activity.itemList. The more button opens an action sheet: the row's flags choose its items, and
 * their listeners call back into the activity's presenter through this instance. The tickets
 * button opens a purchase dialog and fetches the price over the network. The remaining buttons
 * delegate to the activity or open goods details.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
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

class ItemChildClickListener(val activity: NewGroupDetailActivity) :
    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_more -> {
                // The sheet can be cancelled, including by an outside touch. Its items are added
                // conditionally below.
                val dialog = MyActionSheetDialog(activity).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                // Only non-sponsor rows get the report, block-user and block-event items. A
                // sponsor row that is not deletable still shows a sheet, but with no custom items.
                if (activity.itemList[position].is_sponsor != 1) {
                    dialog.addSheetItem(
                        "举报用户", MyActionSheetDialog.SheetItemColor.Black,
                        ReportItemListener(this, position)
                    )
                        .addSheetItem(
                            "屏蔽用户", MyActionSheetDialog.SheetItemColor.Black,
                            BlockUserListener(this, position)
                        )
                        .addSheetItem(
                            "屏蔽事件", MyActionSheetDialog.SheetItemColor.Black,
                            BlockEventListener(this, position)
                        )
                }
                // The red delete item is added only when ismaster is 1 and category is not 2. For
                // example, ismaster 1 with category 2 gets no delete item. Both branches end by
                // showing the sheet.
                if (activity.itemList[position].ismaster == 1 && activity.itemList[position].category != 2) {
                    dialog.addSheetItem(
                        "删除事件",
                        MyActionSheetDialog.SheetItemColor.Red,
                        DeleteEventListener(this, position)
                    ).show()
                } else {
                    dialog.show()
                }
            }

            R.id.btn_canvass -> {
                activity.showFloatButtonDialog2(
                    activity.itemList[position].gmid,
                    position
                )
            }

            R.id.btn_tickets -> {
                // A row with isapply 1 gets only a toast, and no dialog is built.
                if (activity.itemList[position].isapply == 1) {
                    "您已报名".showToast()
                } else {
                    // Within this branch, this inflated layout shadows the clicked `view`
                    // parameter.
                    val view = View.inflate(activity, R.layout.dialog_buy_ticket, null)
                    val ivClose = view.findViewById<ImageView>(R.id.iv_msg_range)
                    val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                    val tvEnrolled = view.findViewById<TextView>(R.id.tv_enrolled)
                    // Both holders start empty. BuyTicketsConsumer fills them when the response
                    // arrives, so the dialog appears before the price is known and tvPrice updates
                    // later.
                    val payFee = Ref.ObjectRef<String>()
                    payFee.element = ""
                    val payUrl = Ref.ObjectRef<String>()
                    payUrl.element = ""
                    // This must be set before the dialog is used, because InfoCollectClickListener
                    // reads activity.infoUrl when the enrolled text is tapped.
                    activity.infoUrl =
                        "h5/#/infoCollect?gmid=${activity.itemList[position].gmid}&token=${activity.token}&type=1"
                    // The request uses the row's gmid. It is retried through RetryWithDelay, and a
                    // final error goes to ApiErrorConsumer.
                    RetrofitManager.getService().buyTickets(activity.itemList[position].gmid)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(BuyTicketsConsumer(payFee, payUrl, tvPrice), ApiErrorConsumer)
                    val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                    // The view is detached from any parent first, since setContentView cannot add
                    // a view that already has a parent.
                    CommonUtil.removeSelfFromParent(view)
                    dialog.setContentView(view)
                    CommonUtil.setDialogWidth(dialog, activity)
                    dialog.window?.setGravity(Gravity.CENTER)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    // The close icon only dismisses the dialog. The enrolled text may navigate and
                    // dismiss it.
                    ivClose.setOnClickListener(DismissClickListener(dialog))
                    tvEnrolled.setOnClickListener(InfoCollectClickListener(this, position, dialog))
                }
            }

            R.id.bt_buy_now -> {
                GoodsDetailsActivity.actionStart(
                    activity,
                    activity.itemList[position].message_id
                )
            }
        }
    }

}
