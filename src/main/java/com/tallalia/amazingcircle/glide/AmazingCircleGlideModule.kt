/*
 * Marks the app's Glide configuration for the annotation processor.
 */
package com.tallalia.amazingcircle.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module: Glide's annotation processor generates [GlideApp] (and GlideRequests,
 * GlideRequest, GlideOptions) in this package from it.
 */
@GlideModule
class AmazingCircleGlideModule : AppGlideModule() {
    /**
     * Returning false stops Glide from scanning the manifest for older GlideModule entries at
     * start-up.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
