/*
 * Rejects one co-sponsor row from the detail dialog through checkCo. A reply with code 0 closes
 * the dialog, marks the row and redraws coSponsorAdapter. Another code shows msg, and an error
 * that retryWhen passes on goes to CoSponsorRejectErrorConsumer.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.View
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.showToast

//checkCo 状态设为2
internal class CoSponsorRejectClickListener(private val listener: CoSponsorItemClickListener, private val position: Int,
                                                                   private val dialog: Dialog) : View.OnClickListener {
    /**
     * Sends status 2 for the co-sponsor row at position under the activity's gMid.
     */
    override fun onClick(it: View) {
        // compose comes before retryWhen, so each retry repeats the whole request on the composed
        // schedulers.
        RetrofitManager.service.checkCo(listener.activity.gMid.toString(), 2, listener.activity.list[position].id)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            if (results.code == 0) {
                                // The dialog closes only when the request succeeds; on a server
                                // error it stays open and the message is shown.
                                if (dialog.isShowing)
                                    // The check skips dismiss for a dialog that an outside touch
                                    // already closed while the request ran.
                                    dialog.dismiss()
                                // position was fixed when the dialog opened, so list must not be
                                // reordered while the request runs.
                                listener.activity.list[position].status = 2
                                // The local status is changed only after the server accepts it.
                                listener.activity.coSponsorAdapter.notifyDataSetChanged()
                            } else
                                results.msg.showToast()
                        },
                        CoSponsorRejectErrorConsumer
                )
    }
}
