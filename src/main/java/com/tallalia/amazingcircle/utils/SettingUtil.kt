/*
 * Reports whether the app's configuration is in night mode by masking uiMode to its night bits;
 * returns false when there is no application context.
 */
package com.tallalia.amazingcircle.utils

import android.content.res.Configuration
import com.tallalia.amazingcircle.app.App

object SettingUtil {

    /** True when the system is in night (dark) mode. */
    @JvmStatic
    fun getIsNightMode(): Boolean {
        val config = App.context?.resources?.configuration ?: return false
        return config.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
