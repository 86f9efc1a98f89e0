/*
 * Stateless singleton of helper functions for Android screens: random colours, clearing references
 * held by the input method manager, reading the process name, package version lookups, dialog
 * sizing, converting between second-based timestamps and text, writing bitmaps to files and the
 * gallery, and opening a member's profile. It keeps no state of its own, so the functions can be
 * called in any order. Time helpers work in whole seconds, which lets getStringToDate's output
 * feed the mills2Date family. Failures are mostly caught and turned into fallback values such as
 * -1, "Unknown", "" or false.
 */
package com.tallalia.amazingcircle.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer

import com.tallalia.amazingcircle.widget.commentwidget.AppContext
import com.orhanobut.logger.Logger
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
import com.tallalia.amazingcircle.ui.activity.circle.RecommendMemberDetailActivity

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Field
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

object CommonUtil {

    // 随机生成一个颜色
    fun randomColor(): Int {
        // Daytime channels fall in 0..189. In night mode each is replaced by nextInt(105) + 150,
        // i.e. 150..254, so a night colour is always light, e.g. (150, 200, 254).
        val random = Random()
        var red = random.nextInt(190)
        var green = random.nextInt(190)
        var blue = random.nextInt(190)
        if (SettingUtil.getIsNightMode()) {
            red = random.nextInt(255 - 150) + 150
            green = random.nextInt(255 - 150) + 150
            blue = random.nextInt(255 - 150) + 150
        }
        return Color.rgb(red, green, blue)
    }

    // 修复输入法管理器造成的内存泄漏
    fun fixInputMethodManagerLeak(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // These fields are read through reflection. A field that does not exist on the running
        // platform throws, is caught below, and the loop moves on to the next name.
        val arr = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        var f: Field?
        var obj_get: Any?
        for (param in arr) {
            try {
                f = imm.javaClass.getDeclaredField(param)
                if (!f!!.isAccessible) {
                    f.setAccessible(true)
                }

                obj_get = f.get(imm)
                if (obj_get != null && obj_get is View) {
                    // Only views whose context is the one passed in are cleared. Meeting a view
                    // from another context ends the whole method, so the remaining field names are
                    // not checked.
                    if (obj_get.context === context) {
                        f.set(imm, null) // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标查找的context，跳出循环
                        return
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }
    }

    // 获取app的process name
    fun getProcessName(pid: Int): String {
        var reader: BufferedReader? = null
        try {
            // The /proc cmdline file holds the process name as its first entry, padded with NUL
            // characters.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()

            if (!TextUtils.isEmpty(processName)) {
                // The trim predicate drops every character with code up to a space, which removes
                // the trailing NULs as well as whitespace.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {

            if (reader != null) {
                try {
                    reader.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }

            }
        }
        // Reached only after an exception; the finally block has already closed the reader.
        return ""
    }


    // 获取应用程序版本号
    fun getVerCode(context: Context): Int {
        // Stays -1 if the package cannot be found.
        var verCode = -1
        try {
            val packageName = context.packageName
            verCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return verCode
    }

    fun getVersion(context: Context): String {
        return try {
            val manager = context.packageManager.getPackageInfo(context.packageName, 0)
            // Falls back to "Unknown" when the package lookup fails.
            manager.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }

    }

    /**
     * 虚拟机可用的最大内存(KB)
     */
    val maxMemory: Long
        get() = Runtime.getRuntime().maxMemory() / (1024)

    /**
     * Does nothing for a null view or when the parent is not a ViewGroup.
     */
    fun removeSelfFromParent(child: View?) {
        if (child != null) {
            val parent = child.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(child)
            }
        }
    }

    fun setDialogWidth(dialog: Dialog, activity: Activity) {

        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay // 为获取屏幕宽、高
        // The window is forced with !!, so this throws if the dialog has no window yet.
        val lp = dialog.window!!.attributes // 获取对话框当前的参数值
        lp.width = display.width // 宽度设置为屏幕宽度
        // Assigning the attributes back is what makes the window apply the new width.
        dialog.window!!.attributes = lp
        // Unlike setDialogHeightAndWidth, this variant also lets a touch outside dismiss the
        // dialog.
        dialog.setCanceledOnTouchOutside(true)
    }

    fun setDialogHeightAndWidth(dialog: Dialog, activity: Activity) {

        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay // 为获取屏幕宽、高
        val lp = dialog.window!!.attributes // 获取对话框当前的参数值
        // Makes the dialog fill the whole screen; its cancel-on-outside setting is left unchanged.
        lp.height = display.height

        lp.width = display.width // 宽度设置为屏幕宽度
        dialog.window!!.attributes = lp
    }

    fun unixTimeToDate(unixTime: Long): String {
        var utime: Long
        var s: String
        utime = System.currentTimeMillis() / 1000
        // The extra second keeps a just-posted item from showing zero seconds. A future timestamp
        // gives a negative age, which lands in the seconds branch.
        utime += 1
        utime -= unixTime
        s = ""
        // Buckets use integer division with a 30-day month (2592000 s) and a 360-day year
        // (31104000 s). Example: posted 7200 s ago gives utime 7201, then 7201 / 3600 = 2, so the
        // result is "2小时前".
        if (60L > utime)
            s = "" + utime + "秒前"
        else if (60L <= utime && 3599 >= utime)
            s = "" + utime / 60L + "分钟前"
        else if (3600L <= utime && 86399 >= utime)
            s = "" + utime / 3600L + "小时前"
        else if (86400L <= utime && 2591999 >= utime)
            s = "" + utime / 86400L + "天前"
        else if (2592000L <= utime && 31103999 >= utime)
            s = "" + utime / 2592000L + "月前"
        else if (31104000L <= utime)
            s = "" + utime / 31104000L + "年前"
        return s
    }

    /**
     * 秒数转换
     *
     * @param cmt
     * @return
     */
    fun getChronometerSeconds(cmt: Chronometer): String {
        val totalss: Int
        val time = cmt.text.toString()
        val tempTime = time.replace("持续时间：", "")
        // A length of 7 means H:MM:SS, e.g. "1:02:03" gives 3600 + 120 + 3 = 3723. A length of 5
        // means MM:SS, e.g. "02:03" gives 123. Any other length, including a two-digit hour,
        // yields "0". Non-numeric parts throw NumberFormatException.
        if (tempTime.length == 7) {
            val times = tempTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            totalss = Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2])

        } else if (tempTime.length == 5) {
            val times = tempTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            totalss = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1])

        } else {
            totalss = 0
        }
        return totalss.toString()
    }

    /**
     * 将时间转化为指定格式
     */
    fun mills2Date(mills: String, format: String): String {
        // The input is in seconds. Appending "000" turns it into milliseconds as text, e.g.
        // "1700000000" becomes "1700000000000". An empty string or the literal "null" gives "".
        return if (mills.isNotEmpty() && mills != "null") {
            val f = if (format.isEmpty()) "yyyy-MM-dd" else format
            // Formats in the device's default time zone and locale.
            val sdf = SimpleDateFormat(f)
            val date = sdf.format(Date((mills + "000").toLong()))
            date
        } else ""
    }

    /**
     * 将时间戳转化为指定格式
     */
    fun mills2Dates(mills: String, format: String): String {
        return if (mills.isNotEmpty() && mills != "null") {
            // The hh field renders hours as 01..12.
            val f = if (format.isEmpty()) "yyyy-MM-dd--hh--mm--ss" else format
            val sdf = SimpleDateFormat(f)
            val date = sdf.format(Date((mills + "000").toLong()))
            date
        } else ""
    }

    /**
     * 将时间戳转化为指定格式
     */
    fun mills2Dates2(mills: String, format: String): String {
        return if (mills.isNotEmpty() && mills != "null") {
            // Same as mills2Dates apart from the default pattern; a non-numeric string still
            // throws on toLong.
            val f = if (format.isEmpty()) "yyyy-MM-dd  hh:mm:ss" else format
            val sdf = SimpleDateFormat(f)
            val date = sdf.format(Date((mills + "000").toLong()))
            date
        } else ""
    }


    /**
     * 将字符串转为时间戳
     * @param pattern 待转换日期格式 例如:yyyy-MM-dd Hh:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    fun getStringToDate(dateString: String, pattern: String): Long {
        val dateFormat = SimpleDateFormat(pattern)
        var date = Date()
        try {
            // If parsing fails, date keeps the current time, so the method returns "now" in
            // seconds rather than an error value.
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Milliseconds are divided down to seconds, the unit the mills2Date functions expect.
        return date.time / 1000
    }

    /**
     * 将drawable资源保存为JPEG文件
     *
     * @param drawableId
     * @param filePath
     * @return
     */
    fun drawable2File(drawableId: Int, filePath: String): Boolean {
        // JPEG at quality 100; the result is whatever compress reports.
        val bmp = BitmapFactory.decodeResource(AppContext.getResources(), drawableId)
        var stream: OutputStream? = null
        try {
            stream = FileOutputStream(filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        // If the file cannot be opened, false is returned before compress is called.
        return bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    }

    /**
     * 判断APP是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    fun isAvilible(context: Context, packageName: String): Boolean {
        // Every installed package name is collected, then the requested one is searched for. An
        // empty or null package list yields false.
        val packageNames = ArrayList<String>()
        //获取packagemanager
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            for (i in packageInfos) {
                val packName = i.packageName
                packageNames.add(packName)
            }
        }
        //判断是否安装
        return packageNames.contains(packageName)
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 24
        // Asks the platform for its own status bar dimension by name.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelSize(resId)
        } else {
            // Fallback is 24 dp converted with the system density, e.g. 72 px at density 3.0.
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, result.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }
        return result
    }

    /**
     * 将图片保存到相册
     *
     * @param context
     * @param filePath
     */
    fun saveImageToAlbum(context: Context?, filePath: String): Boolean {
        if (context == null) {
            return false
        }
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        // The folder is created on first use, directly under external storage.
        val appDir = File(Environment.getExternalStorageDirectory(), "mailian")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        Logger.e("打印活动相册地址: $filePath")
        val bitmap = BitmapFactory.decodeFile(filePath)
        // The millisecond timestamp in the name keeps repeated saves from overwriting each other.
        val fileName = "mylink_" + System.currentTimeMillis() + ".png"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            return false
        }

        // 其次把文件插入到系统图库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uri = Uri.fromFile(file)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } else {
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())))
        }
        return true
    }

    fun setDialogWidth(dialog: Dialog) {
    }


    // the feed's member card: a member opens that user's profile
    fun goToMemberInfoActivity(context: Context?, list: List<HomeBean.DataBean.MessagelistBean>, position: Int) {
        // Sends list[position].user_id under the "userId" extra. A null context does nothing, and
        // an out-of-range position throws.
        context?.startActivity(Intent(context, RecommendMemberDetailActivity::class.java).putExtra("userId", list[position].user_id))
    }

    // the feed's member card for a non-member: the app has no membership intro screen
    fun goToMemberInstructionActivity(context: Context?, fragment: Fragment) {
        Logger.e("会员介绍: ${fragment.javaClass.simpleName}")
    }
}
