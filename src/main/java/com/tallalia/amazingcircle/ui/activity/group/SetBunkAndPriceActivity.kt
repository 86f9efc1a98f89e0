/*
 * Lets the user lay out and price a set of bunks. It takes the current layout, prices and totals
 * from the launching Intent and returns the edited ones with result code 1002. setBunk groups the
 * incoming flat BunkInfoBean list into rows of one to three slots in list, which the adapter
 * shows. The bottom dialog appends rows, showPriceDialog edits single slots, and the four
 * default-price fields push their values into matching slots. Every price change ends in cel,
 * which recomputes the on-screen totals. On confirm the rows are flattened back into listBunk, and
 * a picked cover image is compressed, uploaded, and its URL handed to mHandler.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.BunkInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BunkListBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.ui.adapter.BunkTypeAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_set_bunk_and_price.*
import top.zibin.luban.Luban

/**
 * Keeps the bunks in two shapes: list, the rows edited on screen, and listBunk, the flat list
 * exchanged with the caller. Only setBunk (flat to rows) and the confirm click (rows to flat)
 * convert between them.
 */
class SetBunkAndPriceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read through the Preference delegate under the key "token", with an empty default, and sent
     * as the token header of every upload.
     */
    private var token: String by Preference("token", "")

    val mAdapter by lazy { BunkTypeAdapter(list, this) }
    /**
     * Maps a tap on one of a row's three price views to showPriceDialog for slot 0, 1 or 2 of that
     * row; taps on views with other ids do nothing.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.tv_price_one -> showPriceDialog(position, 0)
            R.id.tv_price_two -> showPriceDialog(position, 1)
            R.id.tv_price_three -> showPriceDialog(position, 2)
        }
    }

    /**
     * Daily sum of slot prices over rows of type 1 to 5, rebuilt from scratch by each cel call.
     */
    private var allFee = 0f
    /**
     * Daily sum of the type 6 (ad) slot prices; type 7 rows are never counted.
     */
    private var allAdFee = 0f
    /**
     * (allFee + allAdFee) * day, set by cel; until the first cel call it holds the value passed in
     * by the caller.
     */
    private var income = 0f
    /**
     * Pay fee received from the caller and only displayed. cel writes the pay-fee view directly
     * and the confirm click recomputes the fee from income, so this value is never updated.
     */
    private var input = 0f
    /**
     * Number of days every daily price is multiplied by; 0 when the extra is missing, which makes
     * income and pay fee 0.
     */
    private var day = 0
    private var imagePicker: ImagePicker? = null
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Holds the compression chains started in onActivityResult; created in start and cleared in
     * onDestroy.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * When set, receives one message with what = 1 for each successful upload; see uploadSuccess.
     */
    var mHandler: Handler? = null

    /**
     * Default unit prices used when a new row is added from the bottom dialog. showBottomDialog
     * refreshes them from the four input fields and falls back to these numbers when a field is
     * empty or not a number.
     */
    private var bigSquare = "2000.0"
    private var smallSquare = "500.0"
    private var rectangle = "1000.0"
    private var ad = "1000.0"
    /**
     * Index in setBunk's data of the last entry already placed into a multi-slot row. It starts at
     * -1 so that an entry at index 0 still opens a row, and it keeps its value between calls of
     * setBunk.
     */
    private var num = -1

    /**
     * Rows shown by the adapter. Type codes and slots, as built in showBottomDialog: 1 = A1 big
     * square; 2 = B1, B2 small square; 3 = C1, C2 rectangle; 4 = D1 rectangle, then D2, D3 small
     * square; 5 = E1, E2 small square, then E3 rectangle; 6 = one ad slot with bunk_type 2; 7 =
     * one bunk_type 3 slot priced 0 that needs an image.
     */
    val list = ArrayList<BunkListBean>()
    /**
     * Flat list received in the "list" extra. It is cleared whenever a row is added and refilled
     * in row order on confirm, so it only matches list right after setBunk or a confirm.
     */
    private var listBunk = ArrayList<BunkInfoBean>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_set_bunk_and_price
    }

    /**
     * onActivityResult dereferences mDisposable with !!, so this must have run before a picked
     * image comes back.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        initImagePicker()
        iv_finish.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        tv_sure.setOnClickListener(this)

        rv_bunk.run {
            // Vertical scrolling of the RecyclerView itself is switched off; rows are only moved
            // by whatever layout contains it.
            layoutManager = object : LinearLayoutManager(this@SetBunkAndPriceActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
        }
        mAdapter.bindToRecyclerView(rv_bunk)
        mAdapter.onItemChildClickListener = BunkRowClickListener(this)

        et_big_square.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Updates the big-square price on type-1 rows only. Prices set by hand (isChange) are
            // kept. An empty field or text that does not parse as a float leaves the prices as
            // they are.
            override fun afterTextChanged(s: Editable?) {
                // Every slot is cast to BunkInfoBean, so a row holding any other kind of item
                // would throw here.
                if (s.toString().toFloatOrNull() != null && list.isNotEmpty()) {
                    for (i in list) {
                        if (i.type == 1) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                    }
                    // The redraw shows the new slot prices, and cel then rebuilds the totals from
                    // those same prices.
                    mAdapter.notifyDataSetChanged()
                    cel()
                }
            }

        })

        // The small-square price goes to slots 0 and 1 of type 2, slots 1 and 2 of type 4, and
        // slots 0 and 1 of type 5. These are exactly the slots showBottomDialog fills from
        // smallSquare, and rows of these types must have those indices.
        et_small_square.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().toFloatOrNull() != null && list.isNotEmpty()) {
                    for (i in list) {
                        if (i.type == 2) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                            if (!(i.bunkList[1] as BunkInfoBean).isChange) {
                                (i.bunkList[1] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                        if (i.type == 4) {
                            if (!(i.bunkList[1] as BunkInfoBean).isChange) {
                                (i.bunkList[1] as BunkInfoBean).price = s.toString().toFloat()
                            }
                            if (!(i.bunkList[2] as BunkInfoBean).isChange) {
                                (i.bunkList[2] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                        if (i.type == 5) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                            if (!(i.bunkList[1] as BunkInfoBean).isChange) {
                                (i.bunkList[1] as BunkInfoBean).price = s.toString().toFloat()
                            }

                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    cel()
                }
            }

        })

        // The rectangle price goes to slots 0 and 1 of type 3, slot 0 of type 4 and slot 2 of type
        // 5, matching where showBottomDialog uses the rectangle value.
        et_rectangle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().toFloatOrNull() != null && list.isNotEmpty()) {
                    for (i in list) {
                        if (i.type == 3) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                            if (!(i.bunkList[1] as BunkInfoBean).isChange) {
                                (i.bunkList[1] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                        if (i.type == 4) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                        if (i.type == 5) {
                            if (!(i.bunkList[2] as BunkInfoBean).isChange) {
                                (i.bunkList[2] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    cel()
                }
            }

        })

        // The ad price only reaches type 6 rows; type 7 slots keep their price of 0.
        et_ad.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().toFloatOrNull() != null && list.isNotEmpty()) {
                    for (i in list) {
                        if (i.type == 6) {
                            if (!(i.bunkList[0] as BunkInfoBean).isChange) {
                                (i.bunkList[0] as BunkInfoBean).price = s.toString().toFloat()
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    cel()
                }
            }

        })
    }

    override fun initData() {
        // Shown with its suffix only when positive; with 0, the times view keeps its layout text.
        day = intent.getIntExtra("day", 0)
        if (day > 0) {
            tv_times.text = day.toString() + "天"
        }

        // These setText calls run before setBunk fills list, so even if the watchers are already
        // attached, their list.isNotEmpty check leaves every price untouched.
        et_big_square.setText(intent.getStringExtra("b"))
        et_small_square.setText(intent.getStringExtra("s"))
        et_rectangle.setText(intent.getStringExtra("r"))
        et_ad.setText(intent.getStringExtra("a"))

        // The caller's totals are shown as given; they are only recomputed once cel runs after the
        // first price change.
        allFee = intent.getFloatExtra("allFee", 0f)
        allAdFee = intent.getFloatExtra("allAdFee", 0f)
        income = intent.getFloatExtra("income", 0f)
        input = intent.getFloatExtra("input", 0f)
        tv_all_bunk.text = allFee.toString() + "元/天"
        tv_all_ad.text = allAdFee.toString() + "元/天"
        tv_income.text = income.toString() + "元"
        tv_pay_fee.text = input.toString() + "元"

        // The "list" extra is required: a missing extra makes this cast fail. An empty list leaves
        // the screen with no rows.
        listBunk = intent.getSerializableExtra("list") as ArrayList<BunkInfoBean>
        if (listBunk. isNotEmpty()) {
            setBunk(listBunk)
        }
    }


    /**
     * Rebuilds list from the flat bunks. Example: data [A, B1, B2, D1, D2, D3] with bunk_type 1
     * gives a type 1 row for index 0. Index 1 opens a type 2 row with B1 and B2 and sets num to 2,
     * so index 2 is skipped. Index 3 opens a type 4 row with D1–D3 and sets num to 5, so indices 4
     * and 5 are skipped. Result: three rows, of types 1, 2 and 4.
     */
    private fun setBunk(data: List<BunkInfoBean>) {
        list.clear()
        for (i in data.indices) {
            when (data[i].bunk_type) {
                1 -> {
                    when (data[i].type) {
                        "A" -> {
                            val bunkList = BunkListBean()
                            bunkList.type = 1
                            bunkList.bunkList.add(data[i])
                            list.add(bunkList)
                        }
                        "B" -> {
                            // B entries must come as adjacent pairs. The first of a pair takes its
                            // neighbour at i + 1 and moves num onto it, so the neighbour fails i >
                            // num. A pair cut short at the end of data throws an index error.
                            if (i > num) {
                                val bunkList = BunkListBean()
                                bunkList.type = 2
                                bunkList.bunkList.add(data[i])
                                bunkList.bunkList.add(data[i + 1])
                                list.add(bunkList)
                                num = i + 1
                            }
                        }
                        "C" -> {
                            if (i > num) {
                                val bunkList = BunkListBean()
                                bunkList.type = 3
                                bunkList.bunkList.add(data[i])
                                bunkList.bunkList.add(data[i + 1])
                                list.add(bunkList)
                                num = i + 1
                            }
                        }
                        "D" -> {
                            // D and E entries must come as adjacent triples; num moves to i + 2,
                            // so the two following entries are skipped.
                            if (i > num) {
                                val bunkList = BunkListBean()
                                bunkList.type = 4
                                bunkList.bunkList.add(data[i])
                                bunkList.bunkList.add(data[i + 1])
                                bunkList.bunkList.add(data[i + 2])
                                list.add(bunkList)
                                num = i + 2
                            }
                        }
                        "E" -> {
                            if (i > num) {
                                val bunkList = BunkListBean()
                                bunkList.type = 5
                                bunkList.bunkList.add(data[i])
                                bunkList.bunkList.add(data[i + 1])
                                bunkList.bunkList.add(data[i + 2])
                                list.add(bunkList)
                                num = i + 2
                            }
                        }
                    }
                }
                // bunk_type 2 becomes a type 6 row and 3 a type 7 row. Any other bunk_type, or a
                // bunk_type 1 entry with a letter other than A to E, produces no row and is
                // dropped.
                2 -> {
                    val bunkList = BunkListBean()
                    bunkList.type = 6
                    bunkList.bunkList.add(data[i])
                    list.add(bunkList)
                }
                3 -> {
                    val bunkList = BunkListBean()
                    bunkList.type = 7
                    bunkList.bunkList.add(data[i])
                    list.add(bunkList)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_add -> {
                showBottomDialog()
            }
            R.id.tv_sure -> {
                // Confirming with no rows only shows a toast and keeps the screen open.
                if (list.isEmpty()) {
                    showToast("请添加铺位")
                    return
                }

                // Weights are renumbered 1..N across all slots in row order, overwriting the
                // weights set when slots were created. Example: rows of type 2 then type 6 give B1
                // weight 1, B2 weight 2 and the ad slot weight 3.
                listBunk.clear()
                for (i in list) {
                    if (i.type == 1) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                    }
                    if (i.type == 2) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                        (i.bunkList[1] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[1] as BunkInfoBean)

                    }
                    if (i.type == 3) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                        (i.bunkList[1] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[1] as BunkInfoBean)

                    }
                    if (i.type == 4) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                        (i.bunkList[1] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[1] as BunkInfoBean)
                        (i.bunkList[2] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[2] as BunkInfoBean)
                    }
                    if (i.type == 5) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                        (i.bunkList[1] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[1] as BunkInfoBean)
                        (i.bunkList[2] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[2] as BunkInfoBean)

                    }
                    if (i.type == 6) {
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)

                    }
                    if (i.type == 7) {
                        // A type 7 row with no uploaded image aborts the confirm mid-loop.
                        // listBunk stays partly refilled, but the next confirm clears and rebuilds
                        // it.
                        if ((i.bunkList[0] as BunkInfoBean).image == "") {
                            showToast("请上传主办方活动区封面图")
                            return
                        }
                        (i.bunkList[0] as BunkInfoBean).weight = listBunk.size + 1
                        listBunk.add(i.bunkList[0] as BunkInfoBean)
                    }

                }

                // The pay fee is recomputed as 40% of income, rounded to two decimals. Example:
                // income 9000.0 gives "3600.00", returned as 3600.0.
                val payFee = java.lang.String.format("%.2f", income * 0.4)
                val intent = Intent()
                    .putExtra("b",et_big_square.text.toString())
                    .putExtra("s",et_small_square.text.toString())
                    .putExtra("r",et_rectangle.text.toString())
                    .putExtra("a",et_ad.text.toString())
                    .putExtra("allFee", allFee)
                    .putExtra("allAdFee", allAdFee)
                    .putExtra("income", income)
                    .putExtra("input", payFee.toFloat())
                    .putExtra("list", listBunk)
                // Callers recognise the edited layout by result code 1002.
                setResult(1002, intent)
                finish()
            }
        }
    }

    /**
     * Bottom sheet with seven choices, A to G; each appends one row of type 1 to 7 to the end of
     * list and dismisses the sheet.
     */
    private fun showBottomDialog() {
        val view = View.inflate(this, R.layout.dialog_bunk_type, null)
        val cbA = view.findViewById<LinearLayout>(R.id.layout_a)
        val cbB = view.findViewById<LinearLayout>(R.id.layout_b)
        val cbC = view.findViewById<LinearLayout>(R.id.layout_c)
        val cbD = view.findViewById<LinearLayout>(R.id.layout_d)
        val cbE = view.findViewById<LinearLayout>(R.id.layout_e)
        val cbF = view.findViewById<LinearLayout>(R.id.layout_f)
        val cbG = view.findViewById<LinearLayout>(R.id.layout_g)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)

        // Prices are taken from the fields once, when the sheet opens; a field that is empty or
        // not a number falls back to 2000, 500, 1000 or 1000.
        bigSquare = et_big_square.text.toString()
        smallSquare = et_small_square.text.toString()
        rectangle = et_rectangle.text.toString()
        ad = et_ad.text.toString()
        if (bigSquare.toFloatOrNull() == null){
            bigSquare = "2000"
        }
        if (smallSquare.toFloatOrNull() == null){
            smallSquare = "500"
        }
        if (rectangle.toFloatOrNull() == null){
            rectangle = "1000"
        }
        if (ad.toFloatOrNull() == null){
            ad = "1000"
        }

        // New slots get their price from the snapshot above and no isChange flag, so later edits
        // of the default fields still reach them.
        cbA.setOnClickListener {
            // listBunk is rebuilt in full on confirm, so clearing it here only drops the earlier
            // flat copy.
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 1
            val bunk = BunkInfoBean()
            bunk.type = "A"
            bunk.p_type = "A1"
            bunk.weight = 1
            bunk.price = bigSquare.toFloat()
            bunk.bunk_type = 1
            bunk.image = ""
            bunkList.bunkList.add(bunk)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        cbB.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 2
            val bunk = BunkInfoBean()
            bunk.type = "B"
            bunk.p_type = "B1"
            bunk.weight = 1
            bunk.price = smallSquare.toFloat()
            bunk.bunk_type = 1
            bunk.image = ""
            bunkList.bunkList.add(bunk)

            val bunk2 = BunkInfoBean()
            bunk2.type = "B"
            bunk2.p_type = "B2"
            bunk2.weight = 2
            bunk2.price = smallSquare.toFloat()
            bunk2.bunk_type = 1
            bunk2.image = ""
            bunkList.bunkList.add(bunk2)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        cbC.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 3
            val bunk = BunkInfoBean()
            bunk.type = "C"
            bunk.p_type = "C1"
            bunk.weight = 1
            bunk.price = rectangle.toFloat()
            bunk.bunk_type = 1
            bunk.image = ""
            bunkList.bunkList.add(bunk)

            val bunk2 = BunkInfoBean()
            bunk2.type = "C"
            bunk2.p_type = "C2"
            bunk2.weight = 2
            bunk2.price = rectangle.toFloat()
            bunk2.bunk_type = 1
            bunk2.image = ""
            bunkList.bunkList.add(bunk2)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        // Mixed row: D1 is priced as a rectangle, D2 and D3 as small squares; the E row below uses
        // the reverse order.
        cbD.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 4
            val bunk = BunkInfoBean()
            bunk.type = "D"
            bunk.p_type = "D1"
            bunk.weight = 1
            bunk.price = rectangle.toFloat()
            bunk.bunk_type = 1
            bunk.image = ""
            bunkList.bunkList.add(bunk)

            val bunk2 = BunkInfoBean()
            bunk2.type = "D"
            bunk2.p_type = "D2"
            bunk2.weight = 2
            bunk2.price = smallSquare.toFloat()
            bunk2.bunk_type = 1
            bunk2.image = ""
            bunkList.bunkList.add(bunk2)

            val bunk3 = BunkInfoBean()
            bunk3.type = "D"
            bunk3.p_type = "D3"
            bunk3.weight = 3
            bunk3.price = smallSquare.toFloat()
            bunk3.bunk_type = 1
            bunk3.image = ""
            bunkList.bunkList.add(bunk3)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        cbE.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 5
            val bunk = BunkInfoBean()
            bunk.type = "E"
            bunk.p_type = "E1"
            bunk.weight = 1
            bunk.price = smallSquare.toFloat()
            bunk.bunk_type = 1
            bunk.image = ""
            bunkList.bunkList.add(bunk)

            val bunk2 = BunkInfoBean()
            bunk2.type = "E"
            bunk2.p_type = "E2"
            bunk2.weight = 2
            bunk2.price = smallSquare.toFloat()
            bunk2.bunk_type = 1
            bunk2.image = ""
            bunkList.bunkList.add(bunk2)

            val bunk3 = BunkInfoBean()
            bunk3.type = "E"
            bunk3.p_type = "E3"
            bunk3.weight = 3
            bunk3.price = rectangle.toFloat()
            bunk3.bunk_type = 1
            bunk3.image = ""
            bunkList.bunkList.add(bunk3)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        cbF.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 6
            val bunk = BunkInfoBean()
            bunk.type = ""
            bunk.p_type = ""
            bunk.weight = 1
            bunk.price = ad.toFloat()
            bunk.bunk_type = 2
            bunk.image = ""
            bunkList.bunkList.add(bunk)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            cel()
            dialog.dismiss()
        }
        // No cel call here: a type 7 slot is priced 0 and cel never counts type 7, so the totals
        // cannot change.
        cbG.setOnClickListener {
            listBunk.clear()

            val bunkList = BunkListBean()
            bunkList.type = 7
            val bunk = BunkInfoBean()
            bunk.type = ""
            bunk.p_type = ""
            bunk.weight = 1
            bunk.price = 0f
            bunk.bunk_type = 3
            bunk.image = ""
            bunkList.bunkList.add(bunk)
            list.add(bunkList)

            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Recomputes all totals from list. Example: a type 1 row at 2000 and a type 6 row at 1000,
     * with day = 3. allFee = 2000, allAdFee = 1000, income = (2000 + 1000) * 3 = 9000, and the pay
     * fee shows "3600.00".
     */
    fun cel() {
        allFee = 0f
        allAdFee = 0f
        income = 0f
        for (i in list) {
            if (i.type == 1) {
                allFee += (i.bunkList[0] as BunkInfoBean).price
            }
            if (i.type == 6) {
                allAdFee += (i.bunkList[0] as BunkInfoBean).price
            }
            // Two-slot rows add both slots, and rows of type 4 and 5 add all three, so every slot
            // of rows 1–5 counts once.
            if (i.type == 2 || i.type == 3) {
                allFee += (i.bunkList[0] as BunkInfoBean).price + (i.bunkList[1] as BunkInfoBean).price
            }
            if (i.type == 4 || i.type == 5) {
                allFee += (i.bunkList[0] as BunkInfoBean).price +
                        (i.bunkList[1] as BunkInfoBean).price +
                        (i.bunkList[2] as BunkInfoBean).price
            }
        }
        tv_all_bunk.text = allFee.toString() + "元/天"
        tv_all_ad.text = allAdFee.toString() + "元/天"
        income = allFee * day + allAdFee * day
        tv_income.text = income.toString() + "元"
        // Same 40% rule as the confirm click; only the formatted text is shown here, and the field
        // input is left untouched.
        val payFee = java.lang.String.format("%.2f", income * 0.4)
        tv_pay_fee.text = payFee + "元"
    }

    /**
     * Edits one slot by hand. Confirming marks the slot isChange, so later edits of the default
     * price fields no longer overwrite it. An empty or unparsable input is refused with a toast.
     */
    fun showPriceDialog(pos: Int,child:Int) {
        val layout = View.inflate(this, R.layout.dialog_set_bunk_price, null)
        val etPrice = layout.findViewById<EditText>(R.id.et_price)
        val tvCancel = layout.findViewById<TextView>(R.id.tv_cancel)
        val tvSure = layout.findViewById<TextView>(R.id.tv_sure)
        etPrice.setText((list[pos].bunkList[child] as BunkInfoBean).price.toString())
        etPrice.setSelection((list[pos].bunkList[child] as BunkInfoBean).price.toString().length)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvSure.setOnClickListener {
            val price = etPrice.text.toString()
            if (price.toFloatOrNull() == null) {
                showToast("请输入铺位价格")
                return@setOnClickListener
            } else {
                (list[pos].bunkList[child] as BunkInfoBean).isChange = true
                (list[pos].bunkList[child] as BunkInfoBean).price = price.toFloat()
                mAdapter.notifyDataSetChanged()
                cel()
                dialog.dismiss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a picker result for request code 100 with data is handled; any other result is
        // ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null) {
                    // Every picked item is appended to selImageList, but only the first path goes
                    // through the chain below. Compression runs on the io scheduler and the upload
                    // starts on the main thread. A compression error is printed and turns the
                    // stream empty, so nothing is uploaded. The chain is held by mDisposable, so
                    // onDestroy cancels it if it is still pending.
                    selImageList.addAll(images!!)

                    // compress the picked image before uploading it
                    mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map { list ->
                            Luban.with(this@SetBunkAndPriceActivity)
                                .setTargetDir(FileUtil.getPath())
                                .load(list)
                                .ignoreBy(2048)
                                .get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { it.printStackTrace() }
                        .onErrorResumeNext(Flowable.empty<List<File>>())
                        .subscribe { files -> upload(token, files[0].path) })

                }
            }
        }
    }

    /**
     * Posts the file under "images[]" with the token and v headers, then handles the reply on the
     * main thread. This subscription is not added to mDisposable.
     */
    fun upload(token: String, url: String) {
        OkGo.post<String>("https://api.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(@NonNull d: Disposable) {
                    }

                    override fun onNext(@NonNull stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            // The body is parsed as RichTextBean: code 0 passes the returned URL
                            // list to uploadSuccess, code 1 goes to ApiErrorHelper, and any other
                            // code shows the server's msg. A parse error is only printed, with no
                            // toast.
                            val re = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            if (re != null && re.code == 0) {
                                uploadSuccess(re.data.url)
                            } else if (re != null && re.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                showError(re.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Network or transport failures show one fixed toast, whatever the cause.
                    override fun onError(@NonNull e: Throwable) {
                        showError("网络似乎出了点问题~")
                        Logger.e(e.toString())
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Last uploaded URL; it is only written by uploadSuccess.
     */
    var imagesUrl: String = ""
    var selImageList = ArrayList<ImageItem>()

    /**
     * Only the first URL is used, and an empty list changes nothing. The URL is sent to mHandler
     * as message what = 1 with the URL under "url". With no handler set, it stays only in
     * imagesUrl.
     */
    fun uploadSuccess(list: List<String>) {
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
            val msg = Message()
            msg.what = 1
            val data = Bundle()
            data.putCharSequence("url", imagesUrl)
            msg.data = data
            if (mHandler != null) {
                mHandler!!.sendMessage(msg)
            }
        }
    }

    /**
     * Shows the message as a toast; the network-failure path and unknown server codes both end
     * here.
     */
    fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Picks one image, cropped to a rectangle three times wider than high. Example: a
     * 1080-pixel-wide screen gives a focus box and output of 1080 × 360, using integer division.
     */
    private fun initImagePicker() {

        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.setImageLoader(GlideImageLoader())
        imagePicker?.setShowCamera(true)
        imagePicker?.setCrop(true)
        imagePicker?.setSaveRectangle(true)
        imagePicker?.setMultiMode(false)
        imagePicker?.selectLimit = 1
        imagePicker?.setStyle(CropImageView.Style.RECTANGLE)
        imagePicker?.setFocusWidth(DisplayManager.getScreenWidth()!!)
        imagePicker?.setFocusHeight(DisplayManager.getScreenWidth()!! / 3 * 1)
        imagePicker?.setOutPutX(DisplayManager.getScreenWidth()!!)
        imagePicker?.setOutPutY(DisplayManager.getScreenWidth()!! / 3 * 1)
    }

    /**
     * Clearing the disposable stops a compression still in progress, so no upload starts after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }
}
