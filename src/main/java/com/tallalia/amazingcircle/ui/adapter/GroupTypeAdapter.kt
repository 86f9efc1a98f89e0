/*
 * Shows each tag's name in tv_name for the tag search used when creating a club. No images, child
 * clicks or visibility changes are bound per row.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.IdNameBean
import java.util.ArrayList

/**
 * <pre>
 *     desc   : 创建俱乐部时查找标签
 * </pre>
 */
class GroupTypeAdapter(datas: ArrayList<IdNameBean.DataBean>, layoutId: Int):
        BaseQuickAdapter<IdNameBean.DataBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: IdNameBean.DataBean) {
        helper?.apply {
            setText(R.id.tv_name,item.name)
        }
    }

}
