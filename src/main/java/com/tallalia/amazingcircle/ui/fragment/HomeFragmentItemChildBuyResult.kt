/*
 * Handles the buyTickets response for the ticket dialog. On code 0 it writes payfee and payurl
 * into refs shared with the click listener and shows the fee; any other code shows msg as a toast.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.widget.TextView

import com.tallalia.amazingcircle.mvp.model.bean.BuyTicketsBean
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class HomeFragmentItemChildBuyResult(private val listener: HomeFragmentItemChildClickListener,private val payFee: Ref.ObjectRef<String>, private val payUrl: Ref.ObjectRef<String>, private val tvPrice: TextView) : Consumer<BuyTicketsBean> {
    override fun accept(results: BuyTicketsBean) {
        if (results.code == 0) {
            payFee.element = results.data.payfee
            payUrl.element = results.data.payurl
            // For example, a payfee of "9.9" is shown as ¥9.9.
            tvPrice.text = "¥" + payFee.element
        } else {
            showToast(listener.fragment, results.msg)
        }

    }

}
