/*
 * Stand-in for com.github.dhaval2404:imagepicker's ImagePicker (not served by the registries
 * this build uses). Written for this project, not the library's code: only the members the app
 * calls, under their published names. start() asks the system for an image (ACTION_GET_CONTENT,
 * any image type) when something can answer; the stand-in has no camera or crop screen of its own.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker {

    companion object {
        const val REQUEST_CODE = 2404
        const val RESULT_ERROR = 64
        const val EXTRA_ERROR = "extra.error"

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(private val activity: Activity) {

        fun cameraOnly(): Builder = this

        fun start() {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }
}
