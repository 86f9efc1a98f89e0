/*
 * Reads the picker's mode and limit, fills images once from a MediaStore query, and keeps the
 * user's picks in selected, which is all the grid cells and the Done button read. A tap toggles an
 * item in selected, or returns at once in single mode, and every exit with a result goes through
 * returnSelection. In take mode the camera starts on first creation, and its thumbnail is written
 * to a JPEG file that becomes the picked item.
 */
package com.tallalia.amazingcircle.imagepicker.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import java.io.File
import java.io.FileOutputStream

/**
 * Lists the device's images (MediaStore, newest first) and lets the user pick up to
 * [ImagePicker.getSelectLimit]; in single mode a tap picks at once. Answers
 * [ImagePicker.RESULT_CODE_ITEMS] with an ArrayList<ImageItem> under [ImagePicker.EXTRA_RESULT_ITEMS].
 * Extras: [EXTRAS_TAKE_PICKERS] (true = take a photo with the camera app instead),
 * [EXTRAS_IMAGES] (ArrayList<ImageItem> already picked, shown as selected). No cropping.
 */
class ImageGridActivity : AppCompatActivity() {

    /**
     * COLUMNS drives the layout manager, the spacing decoration and the cell size, so all three
     * stay in step.
     */
    companion object {
        const val EXTRAS_TAKE_PICKERS = "TAKE"
        const val EXTRAS_IMAGES = "IMAGES"
        private const val REQUEST_CAMERA = 1001
        private const val COLUMNS = 4
    }

    private val picker = ImagePicker.getInstance()
    /**
     * Positions in the grid are indexes into this list, in the query's newest-first order.
     */
    private val images = ArrayList<ImageItem>()
    /**
     * Picks in tap order; the result list keeps this order. Membership checks use
     * ImageItem.equals, so preselected items passed in the extra show as checked when their path
     * matches a grid row.
     */
    private val selected = ArrayList<ImageItem>()
    private var takeMode = false
    private lateinit var doneView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagepicker_activity_grid)
        takeMode = intent.getBooleanExtra(EXTRAS_TAKE_PICKERS, false)
        (intent.getSerializableExtra(EXTRAS_IMAGES) as? List<*>)?.filterIsInstanceTo(selected)
        findViewById<View>(R.id.ip_back).setOnClickListener { finish() }
        doneView = findViewById(R.id.ip_done)
        doneView.setOnClickListener { returnSelection() }
        images.addAll(queryImages())
        val recycler = findViewById<RecyclerView>(R.id.ip_recycler)
        recycler.layoutManager = GridLayoutManager(this, COLUMNS)
        // Gaps of 2 dp converted to pixels, for example 6 px at density 3, between cells only, not
        // at the grid's outer edge.
        recycler.addItemDecoration(GridSpacingItemDecoration(COLUMNS, (2 * resources.displayMetrics.density).toInt(), false))
        // adapter is a property initializer, so it already exists when onCreate runs even though
        // it is declared below.
        recycler.adapter = adapter
        updateDone()
        // A recreated activity (for example after rotation) still gets the pending camera result,
        // so the camera is started only on first creation.
        if (takeMode && savedInstanceState == null) takePhoto()
    }

    private fun queryImages(): List<ImageItem> {
        val list = ArrayList<ImageItem>()
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE)
        // Without storage permission, query throws SecurityException and the grid shows no images.
        try {
            contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { c ->
                val pathCol = c.getColumnIndex(MediaStore.Images.Media.DATA)
                val nameCol = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                val sizeCol = c.getColumnIndex(MediaStore.Images.Media.SIZE)
                // If the DATA column is absent, the loop never runs and the list stays empty. Rows
                // with a null path are skipped.
                while (pathCol >= 0 && c.moveToNext()) {
                    val path = c.getString(pathCol) ?: continue
                    list.add(ImageItem().apply {
                        this.path = path
                        if (nameCol >= 0) name = c.getString(nameCol)
                        if (sizeCol >= 0) size = c.getLong(sizeCol)
                    })
                }
            }
        } catch (e: SecurityException) {
            // no storage permission: the grid stays empty
        }
        return list
    }

    private fun onImageClick(position: Int) {
        // adapterPosition is -1 while the cell is being removed or laid out, so such taps are
        // ignored.
        if (position !in images.indices) return
        val item = images[position]
        // Single mode: the tapped image replaces any preselection and is returned at once.
        if (!picker.isMultiMode) {
            selected.clear()
            selected.add(item)
            returnSelection()
            return
        }
        // remove returning true means the item was already picked, so deselecting is always
        // allowed. The limit applies only to adding: with a limit of 9 and 9 picks, a tenth image
        // shows the message.
        if (!selected.remove(item)) {
            if (selected.size >= picker.selectLimit) {
                Toast.makeText(this, getString(R.string.ip_select_limit, picker.selectLimit), Toast.LENGTH_SHORT).show()
                return
            }
            selected.add(item)
        }
        // Only the tapped cell is rebound, which refreshes its checkbox.
        adapter.notifyItemChanged(position)
        updateDone()
    }

    private fun updateDone() {
        doneView.text = getString(R.string.ip_complete_count, selected.size, picker.selectLimit)
        // Done stays disabled while nothing is picked; single-mode taps and the camera path call
        // returnSelection directly.
        doneView.isEnabled = selected.isNotEmpty()
    }

    private fun returnSelection() {
        // A fresh ArrayList is a Serializable snapshot, independent of later changes to selected.
        setResult(ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, ArrayList(selected)))
        finish()
    }

    /** The camera app's small picture (no EXTRA_OUTPUT, so no FileProvider is needed) is saved as a JPEG. */
    private fun takePhoto() {
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.ip_no_camera, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        // Without EXTRA_OUTPUT, the camera app returns a small Bitmap under "data". Cancelling
        // gives null here.
        val bitmap = if (resultCode == RESULT_OK) data?.getParcelableExtra<Bitmap>("data") else null
        if (bitmap == null) {
            // In take mode there is no grid to go back to, so a cancel closes the screen without a
            // result.
            if (takeMode) finish()
            return
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's cache
        // directory is used instead.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: cacheDir
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        // JPEG at quality 90; use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // In single mode the photo replaces earlier picks; in multi mode it is appended.
        if (!picker.isMultiMode) selected.clear()
        selected.add(ImageItem().apply { path = file.absolutePath; name = file.name; size = file.length() })
        returnSelection()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Recomputed on each read from the current screen width, for example 1080 / 4 = 270 px.
        private val cellSize get() = resources.displayMetrics.widthPixels / COLUMNS

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.imagepicker_item_grid, parent, false)
            // Setting the height to one column's width makes the cells square.
            view.layoutParams.height = cellSize
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount() = images.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = images[position]
            val thumb = holder.itemView.findViewById<ImageView>(R.id.ip_thumb)
            picker.imageLoader?.displayImage(this@ImageGridActivity, item.path, thumb, cellSize, cellSize)
            val check = holder.itemView.findViewById<CheckBox>(R.id.ip_check)
            // The checkbox only shows in multi mode, since a single-mode tap returns at once.
            check.visibility = if (picker.isMultiMode) View.VISIBLE else View.GONE
            check.isChecked = item in selected
            // The position is read at tap time, not from the bound position, so it stays correct
            // after the list shifts.
            holder.itemView.setOnClickListener { onImageClick(holder.adapterPosition) }
        }
    }
}
