/*
 * Glide request listener that hides a progress wheel once the image is ready. Both callbacks
 * return false, so Glide still places the image or its error drawable itself. A failed load leaves
 * the wheel visible, and a null wheel is skipped.
 */
package com.galnero.ui

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.maning.mndialoglibrary.view.MNHudProgressWheel

class GlideProgressListener internal constructor(private val wheel: MNHudProgressWheel?) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        wheel?.visibility = View.GONE
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

}
