/*
 * Robolectric tests for the photo editor and the text screen. Each editor test starts through
 * PhotoKit.editor on a solid 40x40 picture in the PHOTO colour. The tests click RecyclerView rows
 * and toolbar views and dispatch touches on the sticker area. They then compare pixels of shown
 * bitmaps, view transforms, the sticker list and selection shared through ImageEditingActivity,
 * and files written to the save folder. The text screen's result intent is fed back into the
 * editor to create text stickers.
 */
package com.jallelia.gliterphotoframe.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.jallelia.gliterphotoframe.Activity.ImageEditingActivity
import com.jallelia.gliterphotoframe.Activity.ShareImageActivity
import com.jallelia.gliterphotoframe.Activity.TextActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.StickerView.StickerView
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.jallelia.gliterphotoframe.photo.PhotoKit.PHOTO
import com.jallelia.gliterphotoframe.photo.PhotoKit.editor
import com.jallelia.gliterphotoframe.photo.PhotoKit.png
import com.jallelia.gliterphotoframe.photo.PhotoKit.saveFolder
import com.jallelia.gliterphotoframe.photo.PhotoKit.shown
import com.jallelia.gliterphotoframe.photo.PhotoKit.solid
import com.jallelia.gliterphotoframe.photo.PhotoKit.touch
import com.jallelia.gliterphotoframe.earning.TaskFixture.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    /**
     * RecyclerView binds holders only for rows on screen, so it scrolls first and waits for the
     * holder to exist before clicking its item view.
     */
    private fun clickItem(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun framesListThirtyAndPositionIShowsFrameIPlusOne() {
        val editor = editor()
        val frames = editor.findViewById<RecyclerView>(R.id.recycler_view)
        // Clicking position 29, the last of the 30 rows, must show frame_30, which checks that
        // position i maps to frame i + 1.
        assertEquals(30, frames.adapter!!.itemCount)
        clickItem(frames, 29)
        val frame30 = BitmapFactory.decodeResource(editor.resources, R.drawable.frame_30)
        // Only the top-left pixel is compared, which is enough to tell the frame image from the
        // uniform photo.
        assertEquals(frame30.getPixel(0, 0), shown(editor.findViewById(R.id.img_movie_image)).getPixel(0, 0))
    }

    @Test
    fun effectIRecoloursWithAmatorkaIAndZeroRestores() {
        val editor = editor()
        editor.findViewById<View>(R.id.ll_effect).performClick()
        val effects = editor.findViewById<RecyclerView>(R.id.recycler_view_effect)
        // The first effect clicked below, position 3, fails; position 0 is then used to restore
        // the picture.
        assertEquals(21, effects.adapter!!.itemCount)
        val photo = editor.findViewById<ImageView>(R.id.touch_image_view)
        // a first effect whose filtering fails still hides the progress dialog
        val renderer = editor.gpuImage
        // The renderer is kept and swapped for one whose filtering throws, so this first click
        // takes the failure path; it is put back before the next effect.
        editor.gpuImage = object : GPUImage(editor) { override fun getBitmapWithFilterApplied(): Bitmap = throw IllegalStateException("no GL context") }
        clickItem(effects, 3)
        // The check is on the dialog's decor view being no longer visible, which must happen even
        // though filtering threw.
        waitFor("the dialog hidden") { editor.progressDialog.window!!.decorView.visibility != View.VISIBLE }
        editor.gpuImage = renderer
        clickItem(effects, 5)
        // Once the top-left pixel is no longer PHOTO, the filtered bitmap has been set.
        waitFor("the effect") { shown(photo).getPixel(0, 0) != PHOTO }
        // magenta: blue 63 picks the last tile (448, 448), red 63 and green 0 its pixel (63, 0)
        val lut = ShareHelper.loadAsset(editor, "lookupFliter/amatorka_5.png")!!
        // The photo is one colour, so every pixel of the result must equal that single LUT entry;
        // (511, 448) is the tile at (448, 448) offset by (63, 0).
        assertEquals(lut.getPixel(511, 448), shown(photo).getPixel(20, 20))
        clickItem(effects, 0)
        // Effect 0 must give back the unfiltered picture.
        waitFor("the original") { shown(photo).getPixel(0, 0) == PHOTO }
    }

    @Test
    fun adjustFlipGalleryAndDrag() {
        val editor = editor()
        val photo = editor.findViewById<ImageView>(R.id.touch_image_view)
        editor.findViewById<View>(R.id.ll_adjust).performClick()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_adjust).visibility)
        editor.findViewById<SeekBar>(R.id.seek_adjust).progress = 100
        // A seek progress of 100 is expected to become an imageAlpha of exactly 100.
        assertEquals(100, photo.imageAlpha)

        editor.findViewById<View>(R.id.ll_flip).performClick()
        assertEquals(180f, photo.rotationY)
        editor.findViewById<View>(R.id.ll_flip).performClick()
        // Each flip adds 180 to rotationY, so after two flips the value is taken modulo 360 and
        // may be 0 or 360.
        assertEquals(0f, photo.rotationY % 360f)

        editor.findViewById<View>(R.id.rl_gallery).performClick()
        // The permission result is delivered by hand with grant result 0, which is
        // PERMISSION_GRANTED, so the gallery chooser is started.
        editor.onRequestPermissionsResult(786, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), intArrayOf(0))
        val chooser = shadowOf(editor).nextStartedActivityForResult
        val picked = png(File(editor.cacheDir, "picked.png"), solid(20, 20, Color.CYAN))
        // The chooser answers with a file Uri to a cyan PNG, and the picked image is expected in
        // img_movie_image.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(Color.CYAN, shown(editor.findViewById(R.id.img_movie_image)).getPixel(5, 5))

        // a drag on the picture area reaches the photo below the frame view
        val area = editor.findViewById<View>(R.id.rl_sticker)
        touch(area, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(area, MotionEvent.ACTION_MOVE, 140f, 120f)
        touch(area, MotionEvent.ACTION_UP, 140f, 120f)
        // The finger moves from (100, 100) to (140, 120), so the photo must be translated by (40,
        // 20).
        assertEquals(40f to 20f, photo.translationX to photo.translationY)
    }

    @Test
    fun textBecomesStickersThatSelectMoveAndDelete() {
        val text = Robolectric.buildActivity(TextActivity::class.java).setup().get()
        text.findViewById<EditText>(R.id.et_text).setText("Hi")
        val fonts = text.findViewById<GridView>(R.id.grid_font)
        assertEquals(3, fonts.adapter.count)
        fonts.performItemClick(null, 1, 1)
        // The colour grid's position 2 is expected to render the label in #E53935, which the pixel
        // scan below looks for.
        text.findViewById<GridView>(R.id.grid_color).performItemClick(null, 2, 2)
        text.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(text).resultCode)
        val result = shadowOf(text).resultIntent
        // The result extra holds a file path, and the rendered label is decoded from that file.
        val label = File(result.getStringExtra(ShareHelper.shareText)!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // Every pixel is scanned, and a single match is enough.
        assertTrue((0 until label.width).any { x -> (0 until label.height).any { label.getPixel(x, it) == Color.parseColor("#E53935") } })

        val editor = editor()
        val area = editor.findViewById<RelativeLayout>(R.id.rl_sticker)
        fun addText(): StickerView {
            editor.findViewById<View>(R.id.ll_text).performClick()
            // The same result intent is reused, so both stickers have the same size and start at
            // the same centred spot.
            shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
            // Idling the main looper lets the sticker be added and laid out before the last child
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return area.getChildAt(area.childCount - 1) as StickerView
        }
        val first = addText()
        val second = addText()
        // The sticker added last becomes the current selection.
        assertSame(second, ImageEditingActivity.currentSticker)
        // left and top are where a label of this size sits when centred in the area, which is the
        // first sticker's corner since it is never moved.
        val left = (area.width - label.width) / 2f
        val top = (area.height - label.height) / 2f
        // drag the second away, then a tap on the first selects it
        touch(area, MotionEvent.ACTION_DOWN, area.width / 2f, area.height / 2f)
        // Moving by one label width plus 10 takes the second sticker clear of the centre, so the
        // next tap there hits only the first.
        touch(area, MotionEvent.ACTION_MOVE, area.width / 2f + label.width + 10, area.height / 2f)
        touch(area, MotionEvent.ACTION_UP, area.width / 2f + label.width + 10, area.height / 2f)
        touch(area, MotionEvent.ACTION_DOWN, area.width / 2f, area.height / 2f)
        assertSame(first, ImageEditingActivity.currentSticker)
        // the delete handle on the selected sticker's top-left corner removes it
        touch(area, MotionEvent.ACTION_DOWN, left, top)
        assertEquals(-1, area.indexOfChild(first))
        assertFalse(ImageEditingActivity.stickerViews.contains(first))
        assertTrue(area.indexOfChild(second) >= 0)
        // a destroyed editor leaves no sticker in the shared list or selection
        PhotoKit.editorController.destroy()
        assertTrue(ImageEditingActivity.stickerViews.isEmpty())
        assertNull(ImageEditingActivity.currentSticker)
    }

    @Test
    fun saveWritesAPngAndOpensTheShareScreen() {
        // The folder is cleared so that single() below sees only the file this test saves.
        saveFolder().deleteRecursively()
        val editor = editor()
        // where the file can't be written, no share screen opens
        saveFolder().writeText("not a folder")
        editor.findViewById<View>(R.id.ll_save).performClick()
        assertNull(shadowOf(editor).nextStartedActivityForResult)
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        // Removing the file lets the second save create the folder and write the PNG.
        saveFolder().delete()
        editor.findViewById<View>(R.id.ll_save).performClick()
        val saved = saveFolder().listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png"))
        val image = saved.inputStream().use { BitmapFactory.decodeStream(it) }
        val area = editor.findViewById<View>(R.id.rl_sticker)
        // The saved image has the sticker area's size, and its centre is the untouched PHOTO
        // colour.
        assertEquals(area.width to area.height, image.width to image.height)
        assertEquals(PHOTO, image.getPixel(area.width / 2, area.height / 2))
        assertEquals(ShareImageActivity::class.java.name, shadowOf(editor).nextStartedActivityForResult.intent.component!!.className)
    }
}
