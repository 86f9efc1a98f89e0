/*
 * Photo picker built in code: onCreate places a Next button above a three-column grid, registers
 * with EventBus and fetches the album once into urls. The inner PhotoGrid adapter draws urls and
 * toggles entries in chosen, and enables Next only when exactly COUNT photos are picked. Next
 * passes a snapshot of chosen, together with the caller's extras, to EditXunZhangActivity. This
 * screen stays open behind it until a FinishXunZhangImageEvent arrives, and onDestroy unregisters
 * and disposes the request.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.event.FinishXunZhangImageEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Medal photos (MySignedActivity, extras "title", "qrCode", "messageId"): the user picks 4 photos of the event's
 * album (GET message/albums) and goes on to EditXunZhangActivity with them ("list") to make the medal image.
 */
class XunZhangImageGridActivity : AppCompatActivity() {

    /**
     * Every album image url, in the order the server returns them; this list is also the grid's
     * item count.
     */
    private val urls = ArrayList<String>()
    /**
     * Selected urls in the order they were tapped, matched by string, so two identical urls in the
     * album count as a single choice.
     */
    private val chosen = ArrayList<String>()
    private var disposable: Disposable? = null
    /**
     * lateinit because it is created in onCreate but also used by the adapter's click handler.
     */
    private lateinit var next: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grid = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@XunZhangImageGridActivity, 3)
            adapter = PhotoGrid()
        }
        // Starts disabled because Next requires exactly COUNT picks.
        next = Button(this).apply { isEnabled = false; text = "下一步(0/$COUNT)" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(next)
            // A height of 0 with weight 1 lets the grid fill the space below the button.
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        next.setOnClickListener {
            startActivity(Intent(this, EditXunZhangActivity::class.java)
                .putStringArrayListExtra("list", ArrayList(chosen))
                .putExtra("title", intent.getStringExtra("title") ?: "")
                .putExtra("qrCode", intent.getStringExtra("qrCode"))
                .putExtra("messageId", intent.getIntExtra("messageId", 0)))
        }
        // Stays registered while the screen sits behind EditXunZhangActivity, so the finish event
        // can still close it.
        EventBus.getDefault().register(this)
        // A single request whose result ioToMain delivers on the main thread; the stored
        // disposable lets onDestroy cancel it.
        disposable = RetrofitManager.service.albums(intent.getIntExtra("messageId", 0), 0, 1, 300)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                if (bean.code == 0) {
                    // Entries with a null img are skipped.
                    bean.data?.list?.mapNotNullTo(urls) { it.img }
                    grid.adapter?.notifyDataSetChanged()
                    // Having fewer than COUNT photos only shows a warning, and Next can then never
                    // become enabled.
                    if (urls.size < COUNT) showToast("相册照片不足${COUNT}张")
                } else {
                    // A non-zero code shows the server's msg, or an empty toast when msg is null.
                    showToast(bean.msg ?: "")
                }
            }, { showToast(ExceptionHandle.handleException(it)) })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinish(event: FinishXunZhangImageEvent) = finish()

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        disposable?.dispose()
        super.onDestroy()
    }

    private inner class PhotoGrid : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each cell is a third of the screen width to match the three columns; for example,
            // 1080 px gives 360 px squares.
            val size = parent.resources.displayMetrics.widthPixels / 3
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setPadding(4, 4, 4, 4)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun getItemCount(): Int = urls.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val url = urls[position]
            GlideApp.with(image).load(url).into(image)
            // A selected cell gets a coloured background that shows through the 4 px padding
            // around the image.
            image.setBackgroundColor(if (url in chosen) Color.parseColor("#FFC107") else Color.TRANSPARENT)
            image.setOnClickListener {
                // A tap toggles the selection: a chosen url is removed, a new url is added while
                // fewer than COUNT are chosen, and a fifth pick is refused with a toast.
                when {
                    url in chosen -> chosen.remove(url)
                    chosen.size < COUNT -> chosen.add(url)
                    else -> showToast("最多选择${COUNT}张")
                }
                next.isEnabled = chosen.size == COUNT
                next.text = "下一步(${chosen.size}/$COUNT)"
                // Uses the holder's current position because the one bound here may be stale, and
                // only this cell is redrawn.
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    companion object {
        /** EditXunZhangActivity lays out four photos. */
        const val COUNT = 4
    }
}
