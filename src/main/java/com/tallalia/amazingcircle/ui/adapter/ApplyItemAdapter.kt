/*
 * Fills a read-only list of ReplyList item entries, each row showing the entry's item text in
 * tv_name and its content in tv_content. There are no listeners or edits, and no state is kept
 * beyond the list that is passed in.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList
import io.rong.imkit.R
import java.util.ArrayList

class ApplyItemAdapter(datas: ArrayList<ReplyList.DataBean.ItemlistBean>, layoutId: Int) : BaseQuickAdapter<ReplyList.DataBean.ItemlistBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: ReplyList.DataBean.ItemlistBean) {

        if (helper == null) return
        helper.setText(com.tallalia.amazingcircle.R.id.tv_name, item.item)
                .setText(R.id.tv_content, item.content)

    }
}
