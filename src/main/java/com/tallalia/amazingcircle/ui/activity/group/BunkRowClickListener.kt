/*
 * Child-click handler for the rows of SetBunkAndPriceActivity, working directly on that activity's
 * list, mAdapter, mHandler and selImageList. The delete button removes the row and recalculates
 * through cel(), and each price cell opens showPriceDialog with the row and a slot index. The
 * upload cell installs a handler for the row and offers camera or album through ImagePicker. The
 * picked image reaches the row only when a message with what 1 and a "url" entry in its data is
 * sent to mHandler.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 点击事件监听器
 */
class BunkRowClickListener(private val activity: SetBunkAndPriceActivity) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * position is the adapter position of the clicked row and is used directly as the index into
     * activity.list.
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View?,
        position: Int
    ) {
        // A null view matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.button -> {
                // Removal happens before cel() so any recalculation sees the shortened list, and
                // the full refresh keeps later rows' positions in step.
                activity.list.removeAt(position)
                activity.cel()
                activity.mAdapter.notifyDataSetChanged()
            }

            // The second argument picks which price slot in the row is edited: 0 is always the
            // first slot, and layouts with two or three slots use 1 and 2 for the others.
            R.id.tv_pricea -> {
                activity.showPriceDialog(position, 0)
            }

            R.id.tv_priceb_left -> {
                activity.showPriceDialog(position, 0)
            }

            R.id.tv_priceb_right -> {
                activity.showPriceDialog(position, 1)
            }

            R.id.tv_pricec_left -> {
                activity.showPriceDialog(position, 0)
            }

            R.id.tv_pricec_right -> {
                activity.showPriceDialog(position, 1)
            }

            // In the d layout the cells map left, top and bottom to slots 0, 1 and 2; in the e
            // layout top, bottom and right map to 0, 1 and 2.
            R.id.tv_priced_left -> {
                activity.showPriceDialog(position, 0)
            }

            R.id.tv_priced_top -> {
                activity.showPriceDialog(position, 1)
            }

            R.id.tv_priced_bottom -> {
                activity.showPriceDialog(position, 2)
            }

            R.id.tv_pricee_top -> {
                activity.showPriceDialog(position, 0)
            }

            R.id.tv_pricee_bottom -> {
                activity.showPriceDialog(position, 1)
            }

            R.id.tv_pricee_right -> {
                activity.showPriceDialog(position, 2)
            }

            // tv_pricef is a single-slot layout, like tv_pricea.
            R.id.tv_pricef -> {
                activity.showPriceDialog(position, 0)
            }
            R.id.tv_upload -> {
                // The handler captures this row's position, so the next upload result goes to the
                // row that was tapped last; it replaces any earlier handler.
                activity.mHandler = object : Handler(){
                    override fun handleMessage(msg: Message) {
                        // Messages with any other what value are ignored.
                        if (msg.what==1){
                            // Only the first bunk entry of the row gets the image, and a row with
                            // an empty bunkList throws.
                            val bunkInfoBean = activity.list[position].bunkList[0]
                            bunkInfoBean.image = msg.data.getCharSequence("url").toString()
                            activity.mAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // The sheet lists the camera item first and the album item second; both start
                // ImageGridActivity.
                ActionSheetDialog(activity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(
                        "拍照",
                        ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        // RxPermissions emits true only when all three permissions are granted.
                        val rxPermission = RxPermissions(activity)
                        rxPermission
                            .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .subscribe({ granted: Boolean ->
                                if (granted) {
                                    // 已经获取权限
                                    val imagePicker = ImagePicker.getInstance()
                                    // The limit is 1 minus the number already selected, so one
                                    // image at most; with one selected it becomes 0.
                                    imagePicker.setSelectLimit(1 - activity.selImageList.size)

                                    val intent = Intent(activity, ImageGridActivity::class.java)
                                    // TAKE tells the picker to open the camera directly instead of
                                    // the grid.
                                    intent.putExtra("TAKE", true) // 是否是直接打开相机
                                    // Request code 100 is shared by camera and album, so the
                                    // result is handled the same way for both.
                                    activity.startActivityForResult(intent, 100)
                                } else {
                                    // A refusal only shows a toast, and the handler installed
                                    // above stays in place.
                                    showToast("暂未授权")
                                }
                            }, { t: Throwable ->
                                // 获取权限错误
                                Logger.e("onError :", t.toString())
                            }) { }
                    }
                    .addSheetItem(
                        "相册",
                        ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        // The album path asks for no permissions, unlike the camera path.
                        val imagePicker = ImagePicker.getInstance()
                        // Uses the same limit as the camera path.
                        imagePicker.setSelectLimit(1 - activity.selImageList.size)

                        val intent = Intent(activity, ImageGridActivity::class.java)
                        // Without the TAKE extra, the picker opens on its image grid.
                        activity.startActivityForResult(intent, 100)
                    }.show()
            }
        }
    }


}
