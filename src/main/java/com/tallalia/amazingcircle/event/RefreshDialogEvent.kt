/*
 * Event object carrying one MainPointBean instance through to its subscribers.
 */
package com.tallalia.amazingcircle.event

import com.tallalia.amazingcircle.mvp.model.nettybean.MainPointBean

class RefreshDialogEvent(val bean: MainPointBean)
