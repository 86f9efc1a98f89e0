/*
 * Completion callback for the permission request that does nothing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import io.reactivex.functions.Action

object PermissionCompleteAction : Action{
    override fun run() {

    }
}
