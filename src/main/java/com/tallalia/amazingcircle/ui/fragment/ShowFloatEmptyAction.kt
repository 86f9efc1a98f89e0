/*
 * Completion callback that does nothing, passed to the popup's permission request.
 */
package com.tallalia.amazingcircle.ui.fragment

import io.reactivex.functions.Action

class ShowFloatEmptyAction : Action {

    override fun run() {

    }
}
