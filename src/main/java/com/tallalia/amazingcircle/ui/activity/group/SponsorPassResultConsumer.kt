/*
 * Applies the server's answer to a pass request. Code 0 sets the sponsor at the stored position to
 * status 1 and refreshes the whole adapter; any other code shows the server's msg as a toast.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer

class SponsorPassResultConsumer(private val listener: SponsorItemClickListener, private val position: Int) : Consumer<BaseBean> {
    override fun accept(results: BaseBean) {
        if (results.code == 0){
            listener.activity.sponsorList[position].status = 1
            listener.activity.sponsorAdapter.notifyDataSetChanged()
        } else {
            showToast(results.msg)
        }
    }
}
