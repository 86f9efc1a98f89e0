/*
 * Completion callback that does nothing, for places that need an Action.
 */
package com.tallalia.amazingcircle.ui.activity.group

import io.reactivex.functions.Action

internal object CommunicateStartLiveAction : Action {
    override fun run() {
    }
}
