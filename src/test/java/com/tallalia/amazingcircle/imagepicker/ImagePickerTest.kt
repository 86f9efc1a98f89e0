/*
 * Runs the image picker screens under Robolectric with a plain Application, using a fake
 * MediaStore provider and an image loader that only records the paths it is asked to show. The
 * grid test picks images with a selection limit and reads the chosen items from the result intent.
 * The preview tests delete the shown image and read the remaining items from the back result, for
 * both an ImageItem list and a JSON string input. The last test binds EditGoodsImagePickerAdapter
 * holders directly to check the trailing add tile, its -1 click position and the missing delete
 * badge.
 */
package com.tallalia.amazingcircle.imagepicker

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.loader.ImageLoader
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.ui.ImagePreviewDelActivity
import com.tallalia.amazingcircle.imagepicker.ui.PhotoAlbumImagePreviewDelActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pick from the device's images, preview, delete, and get the rest back: the flow the app's screens use. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class) // the picker needs nothing from the app's App
class ImagePickerTest {

    /** The device's images as MediaStore lists them (newest first). */
    class FakeMediaStore : ContentProvider() {
        /**
         * Registered under the "media" authority in setUp, so MediaStore image queries reach this
         * provider; it returns the same three rows, a then b then c, for any URI, projection,
         * selection or sort.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE)).apply {
                listOf("a", "b", "c").forEach { addRow(arrayOf<Any>("/sdcard/DCIM/$it.jpg", "$it.jpg", 100L)) }
            }
        /**
         * Writes and type lookups are never needed by the picker flow here, so they do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Records every path the picker asks the loader to display, in order, so the test can check
     * the grid bound all three images.
     */
    private val shown = ArrayList<String>()

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create("media")
        ImagePicker.getInstance().apply {
            // Picker settings are applied before any activity is built, so multi mode and a limit
            // of 2 are in force when the grid binds.
            imageLoader = ImageLoader { _, path, _, _, _ -> shown.add(path) }
            isMultiMode = true
            selectLimit = 2
        }
    }

    private fun item(path: String) = ImageItem().apply { this.path = path }

    @Test
    fun gridPicksUpToTheLimitAndReturnsTheItems() {
        val activity = Robolectric.buildActivity(ImageGridActivity::class.java).setup().visible().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.ip_recycler)
        // Measuring and laying out the recycler by hand at a fixed 1080 by 1920 makes it bind
        // holders, so the loader is called and findViewHolderForAdapterPosition returns them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"), shown)

        // Clicking a and c fills the limit of 2, so the third click on b is refused and b is not
        // added.
        listOf(0, 2, 1).forEach { recycler.findViewHolderForAdapterPosition(it)!!.itemView.performClick() } // b is over the limit
        shadowOf(Looper.getMainLooper()).idle()
        // The done label shows the selected count over the limit, here 2 of 2.
        assertEquals("完成(2/2)", activity.findViewById<TextView>(R.id.ip_done).text.toString())
        activity.findViewById<View>(R.id.ip_done).performClick()

        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("extra_result_items") as ArrayList<*>
        // Items come back in the order they were picked, a then c.
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), picked.map { (it as ImageItem).path })
    }

    @Test
    fun previewDeletesTheShownImageAndReturnsTheRest() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePreviewDelActivity::class.java)
            .putExtra("extra_image_items", arrayListOf(item("a"), item("b"), item("c")))
            .putExtra("selected_image_position", 1)
            .putExtra("extra_from_items", true)
        val activity = Robolectric.buildActivity(ImagePreviewDelActivity::class.java, intent).setup().get()
        // The title is the 1-based position over the total, so position 1 of three items reads
        // "2/3".
        assertEquals("2/3", activity.findViewById<TextView>(R.id.ip_title).text.toString())

        activity.findViewById<View>(R.id.ip_delete).performClick()
        // Deleting b leaves two items with the index still at 1, which now shows c, so the title
        // becomes "2/2".
        assertEquals("2/2", activity.findViewById<TextView>(R.id.ip_title).text.toString())
        activity.findViewById<View>(R.id.ip_back).performClick()

        assertEquals(ImagePicker.RESULT_CODE_BACK, shadowOf(activity).resultCode)
        val left = shadowOf(activity).resultIntent.getSerializableExtra("extra_image_items") as ArrayList<*>
        // The back button returns what is left after the delete, with the back result code rather
        // than the items code.
        assertEquals(listOf("a", "c"), left.map { (it as ImageItem).path })
    }

    @Test
    fun albumPreviewReadsJsonAndReturnsImageItems() {
        // The JSON mixes an entry with an "img" URL and one with a "path"; both become ImageItems.
        val json = """[{"img":"http://127.0.0.1/p1.jpg","imgwidth":1},{"path":"/sdcard/x.jpg"}]"""
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoAlbumImagePreviewDelActivity::class.java)
            .putExtra("extra_image_items", json).putExtra("selected_image_position", 0)
        val activity = Robolectric.buildActivity(PhotoAlbumImagePreviewDelActivity::class.java, intent).setup().get()
        // Deleting at position 0 removes the URL entry, so only the local path comes back.
        activity.findViewById<View>(R.id.ip_delete).performClick()
        activity.findViewById<View>(R.id.ip_back).performClick()

        val left = shadowOf(activity).resultIntent.getSerializableExtra("extra_image_items") as ArrayList<*>
        assertEquals(listOf("/sdcard/x.jpg"), left.map { (it as ImageItem).path })
    }

    @Test
    fun selectedImagesGridEndsWithAnAddTileUntilFull() {
        // The activity serves only as a context for the adapter and as a parent for the holder
        // views.
        val activity = Robolectric.buildActivity(ImagePreviewDelActivity::class.java).setup().get()
        val adapter = EditGoodsImagePickerAdapter(activity, listOf(item("a"), item("b")), 3, R.layout.item_goods_pic, 1)
        val clicks = ArrayList<Int>()
        val deletes = ArrayList<Int>()
        adapter.setOnItemClickListener { _, position -> clicks.add(position) }
        adapter.setOnDeleteClickListener { deletes.add(it) }
        val parent = FrameLayout(activity)
        // Two images under a limit of 3 give three items, the last being the add tile.
        assertEquals(3, adapter.itemCount)
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
            holder.itemView.findViewById<View>(R.id.iv_delete).performClick()
        }
        // The add tile reports position -1 to the click listener instead of its adapter position
        // 2.
        assertEquals(listOf(0, 1, -1), clicks)
        assertEquals(listOf(0, 1), deletes) // the add tile has no delete badge
        // The listeners only record calls, so the adapter's images are unchanged after the delete
        // clicks.
        assertEquals(listOf("a", "b"), adapter.images.map { it.path })

        adapter.setImages(listOf(item("a"), item("b"), item("c")))
        // With three images and a limit of 3 the list is full and no add tile is appended.
        assertEquals(3, adapter.itemCount) // full: no add tile
    }
}
