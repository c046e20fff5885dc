/*
 * Shows a camera-captured thumbnail. The button checks the CAMERA permission and, if it is
 * granted, fires the system image-capture intent. The returned bitmap is put into the image view.
 * A tap without permission only requests it, so capture starts only on a tap made after the grant.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import databinding.ActivityCameraBinding
import utils.ActivityHelper

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.jalverix.amharic.english.keyboard.typing.R

class ImageTranslationActivity2 : AppCompatActivity() {
    private lateinit var binding: ActivityCameraBinding
    private lateinit var mImageView: ImageView
    private lateinit var btnImage: Button
    private lateinit var textImage: TextView
    /**
     * One code, 123, is used both for the permission request and for the capture, and
     * onActivityResult filters results by it.
     */
    private val requestCode = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityHelper(this, R.color.colorPrimaryDark, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        mImageView = findViewById(R.id.image)
        btnImage = findViewById(R.id.btnImage)
        textImage = findViewById(R.id.txt_image)
        btnImage.setOnClickListener {
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        } else {
            launchCamera()
        }
    }

    private fun launchCamera() {
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap under the
        // "data" extra, which onActivityResult reads.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the code and RESULT_OK must match; a cancelled capture leaves the image view
        // unchanged.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            // Missing data or extras give null through the safe calls, and setImageBitmap(null)
            // then clears the view.
            val bitmap: Bitmap? = data?.extras?.get("data") as Bitmap?
            Log.d("onActivityResultBit", "onActivityResult: $bitmap")
            mImageView.setImageBitmap(bitmap)
        }
    }
}
