/*
 * Receives the combined permission answer. When granted, it limits the picker to one image minus
 * those in selImageList and opens ImageGridActivity with TAKE set, for request code 100. When
 * denied it only shows a toast.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer

class PermissionGrantedConsumer(private val listener: ShowBottomClickListener) : Consumer<Boolean>{
    override fun accept(granted: Boolean) {
        if (granted) {
            // With no image selected the limit is 1; with one already selected it is 0.
            ImagePicker.getInstance().selectLimit = 1 - listener.activity.selImageList.size
            val intent = Intent(listener.activity, ImageGridActivity::class.java)
            intent.putExtra("TAKE", true)
            listener.activity.startActivityForResult(intent, 100)

        } else {
            showToast("暂未授权")
        }
    }

}
