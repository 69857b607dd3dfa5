/*
 * Home screen wiring. onCreate sets up a three-column grid and two buttons. onResume fills the
 * grid from the PNG files in the save folder, newest first. A picked image goes through
 * onActivityResult, is decoded into a bitmap, and is handed to ImageEditingActivity through the
 * shared ShareHelper.thumbnail field rather than through the intent.
 */
package com.jallelia.gliterphotoframe.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.adapter.ShoeAdapter
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.jallelia.gliterphotoframe.recharge.activity.LoginActivity
import java.io.File

/**
 * The home screen: pick a photo to edit, see the saved creations, or go to the earning section.
 */
class DashBoardActvity : AppCompatActivity() {

    /**
     * onActivityResult matches this code so it handles only the picker's result.
     */
    private val pickImageRequestCode = 1

    // The folder ImageEditingActivity saves into.
    private val savePath = Environment.getExternalStorageDirectory().path + ShareHelper.folderName

    /**
     * Set in onCreate. onResume always runs after onCreate, so the field is initialised there.
     */
    private lateinit var savedList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        savedList = findViewById(R.id.rv_saved)
        savedList.layoutManager = GridLayoutManager(this, 3)
        findViewById<Button>(R.id.btn_pick_photo).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode)
        }
        findViewById<Button>(R.id.btn_earn).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /** The list is rebuilt on every return, so a creation saved meanwhile shows up. */
    override fun onResume() {
        super.onResume()
        // listFiles gives null when the folder is missing or unreadable, and the fallback then
        // shows an empty grid. The match ignores case, so "a.PNG" is listed and "a.jpg" is not.
        val files = File(savePath).listFiles { file -> file.name.endsWith(".png", true) } ?: emptyArray()
        val paths = files.sortedByDescending { it.lastModified() }.map { it.path }
        savedList.adapter = ShoeAdapter(this, paths)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a result without a Uri ends here.
        if (requestCode != pickImageRequestCode || resultCode != RESULT_OK || uri == null) return
        // An unreadable image opens nothing.
        val bitmap = decode(uri) ?: return
        // The editor reads the bitmap from this static field, so it has to be set before
        // startActivity.
        ShareHelper.thumbnail = bitmap
        startActivity(Intent(this, ImageEditingActivity::class.java))
    }

    /** Decodes the picked image; null if it is unreadable. */
    private fun decode(uri: Uri): Bitmap? {
        return try {
            // If the resolver gives no stream the result is null. decodeStream also returns null
            // for data it cannot decode, and use closes the stream either way.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
