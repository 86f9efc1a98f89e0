/*
 * Template for dialog fragments. It routes lifecycle callbacks into three hooks in this order:
 * setContentView during onCreateView, initViewAndData during onViewCreated, and initWindow during
 * onStart.
 */
package com.tallalia.amazingcircle.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment

/**
 * Dialog fragment template: the subclass inflates its root in setContentView, sizes the window in
 * initWindow and binds its views in initViewAndData (the root is then the fragment's view).
 */
abstract class AppDialog : DialogFragment() {

    /**
     * The default of null leaves the fragment without a view, and then neither onViewCreated nor
     * initViewAndData runs.
     */
    open fun setContentView(inflater: LayoutInflater?, savedInstanceState: Bundle?): ViewGroup? = null

    open fun initWindow(window: Window) {}

    open fun initViewAndData(mRootView: ViewGroup?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        setContentView(inflater, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A root that is not a ViewGroup reaches initViewAndData as null.
        initViewAndData(view as? ViewGroup)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog's window exists only after the dialog is created. A
        // fragment shown without a dialog skips this step.
        dialog?.window?.let { initWindow(it) }
    }
}
