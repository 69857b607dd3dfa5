/*
 * Reads ShareHelper.shareFile, which has to be set before this activity starts. With no file it
 * closes at once. Otherwise Glide loads the file into the image view and the button passes its
 * path to ShareHelper.shareImage.
 */
package com.jallelia.gliterphotoframe.Activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.bumptech.glide.Glide

/**
 * Shown after a save: the saved image (ShareHelper.shareFile) and a button that shares it.
 */
class ShareImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_image)
        val file = ShareHelper.shareFile
        if (file == null) {
            finish()
            return
        }
        Glide.with(this).load(file).into(findViewById<ImageView>(R.id.iv_saved))
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            ShareHelper.shareImage(this, file.path, getString(R.string.app_name), "")
        }
    }
}
