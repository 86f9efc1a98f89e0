/*
 * Edits a list of rights entries in place. Each row shows a name, a description and a member limit
 * in EditTexts and writes every keystroke back into the bound bean and into data at the row's
 * current position. A limit of 0 is shown as an empty field with the unit label hidden. Deleting
 * asks for confirmation, removes the entry and rebinds the whole list, so the numbered captions
 * shift.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.CooperationPowerSettingBean
import com.tallalia.amazingcircle.utils.DialogUtil

class CooperationPowerSettingAdapter(datas: List<CooperationPowerSettingBean>, layoutId: Int)
    : BaseQuickAdapter<CooperationPowerSettingBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: CooperationPowerSettingBean) {

        helper?.apply {
            val etName = getView<EditText>(R.id.et_name)
            val etDes = getView<EditText>(R.id.et_des)
            val etNumber = getView<EditText>(R.id.et_member)
            val tv_unit_member = getView<TextView>(R.id.tv_unit_member)
            // This keeps RecyclerView from reusing these holders for other positions while the
            // text watchers added in convert stay attached to them.
            setIsRecyclable(false)
            setText(R.id.et_name, item.name)
            // The cursor goes to the end of the name. The length comes from the bean, so it
            // matches the text just set.
            etName.setSelection(item.name.length)
            setText(R.id.et_des, item.desc)
            // Caption numbers count from 1 using layoutPosition, so the third row reads 权益3.
            setText(R.id.tv_trip, "权益" + (helper.layoutPosition + 1))

            // A limit of 0 shows an empty field with the unit hidden, while a limit of 20 shows
            // "20" with the unit visible.
            if(item.limit!=0){
                setText(R.id.et_member, item.limit.toString())
                setVisible(R.id.tv_unit_member,true)
            }else{
                setText(R.id.et_member,"")
                setGone(R.id.tv_unit_member,false)
            }


            // The watchers are attached after the fields are filled, so the setText calls above do
            // not fire them.
            etName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    item.name = s.toString()
                    // layoutPosition is read on each keystroke, so the write follows the row even
                    // if entries before it were removed.
                    data[helper.layoutPosition].name=s.toString()
                }
            })
            etDes.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    item.desc = s.toString()
                    data[helper.layoutPosition].desc=s.toString()

                }
            })


            etNumber.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The !! assumes the text callback passes a non-null sequence.
                    val integer = s!!.length
                    // Typing "15" stores a limit of 15 and clears the hint. Clearing the field
                    // stores 0 and restores the hint, which matches how bind treats 0.
                    if (integer > 0) {
                        tv_unit_member.visibility=View.VISIBLE
                        etNumber.hint=""
                        item.limit = s.toString().toInt()
                        data[helper.layoutPosition].limit = s.toString().toInt()


                    } else {
                        tv_unit_member.visibility=View.GONE
                        etNumber.hint="请输入"
                        item.limit = 0
                        data[helper.layoutPosition].limit = 0

                    }

                }
            })
            helper.setOnClickListener(R.id.tv_del, View.OnClickListener {
                DialogUtil.getConfirmDialog(this@CooperationPowerSettingAdapter.mContext, "确定删除当前条目？",
                        DialogInterface.OnClickListener { _, _ ->
                            data.removeAt(helper.layoutPosition)
                            notifyDataSetChanged()

                        }).show()
            })

        }

    }

}
