/*
 * Handles the ticket purchase response. It writes the fee and pay URL into Ref holders shared with
 * the code that built the dialog, and shows the price in tvPrice.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.widget.TextView
import com.tallalia.amazingcircle.mvp.model.bean.BuyTicketsBean
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class BuyTicketsConsumer(
    private val payFee: Ref.ObjectRef<String>,
    private val payUrl: Ref.ObjectRef<String>,
    private val tvPrice: TextView
) :
    Consumer<BuyTicketsBean> {
    override fun accept(results: BuyTicketsBean) {
        // A code of 0 counts as success. Any other code leaves the holders unchanged and shows the
        // server's msg as a toast.
        if (results.code == 0) {
            payFee.element = results.data.payfee
            payUrl.element = results.data.payurl
            // For example, a payfee of "9.9" is shown as ¥9.9.
            tvPrice.text = "¥${payFee.element}"
        } else {
            results.msg.showToast()
        }

    }
}
