/*
 * Renders grouped sign-up lists: each group row shows its group name with a member count and holds
 * a vertical RecyclerView of that group's members. The members are bound by
 * SignedMemberDetailItemAdapter.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean
import io.rong.imkit.R

class SignedMemberGroupAdapter(datas: List<SignedMemberListBean.DataBean.GrouplistBean>,
                               layoutId: Int) : BaseQuickAdapter<SignedMemberListBean.DataBean.GrouplistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: SignedMemberListBean.DataBean.GrouplistBean) {
        helper ?: return
        // The title id is resolved through the imkit R class, and the text is the group name
        // followed by the list size in brackets, e.g. a group of 3 reads "name(3)".
        helper.setText(io.rong.imkit.R.id.tv_title, "${item.from_groupname}(${item.list.size})")

        // A fresh child adapter, layout manager and animator are created on every bind, so the
        // nested list always reflects the group's current list.
        val mAdapter=SignedMemberDetailItemAdapter(item.list,com.tallalia.amazingcircle.R.layout.item_signed_member_item)

        val recyclerView = helper.getView<RecyclerView>(com.tallalia.amazingcircle.R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
    }
}
