/*
 * Binds one room line of a sign-up detail, showing the room name and its count as "x<count>间".
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean

class MySignedDetail_RoomAdapter(datas: ArrayList<SignUpInfoBean.DataBean.RoomsBean>, layoutId: Int) :
        BaseQuickAdapter<SignUpInfoBean.DataBean.RoomsBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SignUpInfoBean.DataBean.RoomsBean) {
        if (helper != null) {

            // Any value of `rnum`, null included, is joined into the text as it stands.
            helper
                    .setText(R.id.tv_name, item.rname)
                    .setText(R.id.tv_num, "x" + item.rnum + "间")

        }
    }
}
