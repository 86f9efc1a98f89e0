/*
 * Builds a vote question form: it starts with one viewpoint row, and each mBtnAdd tap inflates
 * another row from R.layout.viewpoint with a numbered hint and its own delete icon. The
 * container's child count sets the row limit, while viewpointCount only supplies the number shown
 * in hints. The cover image only shows a toast.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast

class VoteQuestionActivity : BaseActivity(), View.OnClickListener {

    private var mBtnAdd: Button? = null
    private var mIvCancel: ImageView? = null
    private var mIvCover: ImageView? = null
    private var parentContain: LinearLayout? = null
    /**
     * Rises on each add and falls on each delete without renumbering the existing hints, so with
     * rows 1–3 and row 1 removed, the next row is hinted 3 again.
     */
    private var viewpointCount = 0

    override fun attachLayoutRes(): Int = R.layout.activity_vote_question

    override fun initData() {

    }

    override fun initView() {
        // The views are looked up here, so they are set before the listeners and addViewItem use
        // them.
        mIvCover = findViewById<View>(R.id.iv_cover) as ImageView
        mBtnAdd = findViewById<View>(R.id.mBtnAdd) as Button
        parentContain = findViewById<View>(R.id.parentContain) as LinearLayout

        mIvCover!!.setOnClickListener(this)
        mBtnAdd!!.setOnClickListener(this)

        addViewItem()
    }

    // Adds one viewpoint input row, up to twenty rows
    private fun addViewItem() {
        // Checks the rows actually present rather than viewpointCount; with 20 children the else
        // branch toasts instead.
        if (parentContain!!.childCount in 0..19) {
            val childItem = View.inflate(this, R.layout.viewpoint, null)
            val childEt = childItem.findViewById<EditText>(R.id.childEt)
            viewpointCount++
            childEt.hint = "请输入观点${viewpointCount}"
            val childIv = childItem.findViewById<ImageView>(R.id.childIv)
            childIv.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // v is the delete icon, and removing its parent drops that row from the
                    // container.
                    parentContain!!.removeView(v.parent as View)
                    viewpointCount--
                }
            })
            parentContain!!.addView(childItem)
        } else {
            showToast("超出观点限制！")
        }
    }

    override fun start() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBtnAdd -> {
                addViewItem()
            }
            R.id.iv_cover -> {
                showToast("相机相册")
            }
        }
    }
}
