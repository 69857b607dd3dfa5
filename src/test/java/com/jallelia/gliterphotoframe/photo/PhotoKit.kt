package com.jallelia.gliterphotoframe.photo

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.jallelia.gliterphotoframe.Activity.ImageEditingActivity
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import com.jallelia.gliterphotoframe.l2.ShareHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Shared by the photo tests: waits, solid bitmaps, PNG files, touches and the editor. */
object PhotoKit {
    /**
     * Magenta: full red and blue, no green.
     */
    val PHOTO = Color.rgb(255, 0, 255)

    fun solid(w: Int, h: Int, color: Int): Bitmap =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    fun png(file: File, bitmap: Bitmap): File {
        // The parent folder is created first so the PNG can be written into it.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * This is the folder the app saves creations to.
     */
    fun saveFolder() = File(Environment.getExternalStorageDirectory().path + ShareHelper.folderName)

    /** The bitmap an ImageView shows, once it shows one. */
    fun shown(view: ImageView): Bitmap {
        // The drawable is set asynchronously, so the test waits for it before casting.
        waitFor("an image in the view") { view.drawable != null }
        return (view.drawable as BitmapDrawable).bitmap
    }

    fun touch(view: View, action: Int, x: Float, y: Float): Boolean =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** The last editor()'s controller, to drive its lifecycle. */
    lateinit var editorController: ActivityController<ImageEditingActivity>

    /** Opens the editor on a 40x40 PHOTO-coloured picture and lets it lay out. */
    fun editor(): ImageEditingActivity {
        ShareHelper.thumbnail = solid(40, 40, PHOTO)
        // stickerViews and currentSticker are static, so stickers from an earlier test would
        // otherwise carry over.
        ImageEditingActivity.stickerViews.clear()
        ImageEditingActivity.currentSticker = null
        editorController = Robolectric.buildActivity(ImageEditingActivity::class.java).setup()
        val activity = editorController.get()
        // Idling lets layout and posted work finish, so views have their sizes when the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }
}
