/*
 * Tests the share screen, the uri loader's scheme routing, two-finger scale and rotation in
 * MultiTouchListener, and the text screen's result when no text is entered. The share test checks
 * that the chooser wraps an ACTION_SEND. That intent's stream must be a content uri under the
 * app's provider authority, and reading it back must give the saved pixels. The routing test plugs
 * in a lambda ModelLoader and a subclass whose fetchers carry a label, so each fetcher's label
 * shows which branch handled the uri.
 */
package com.jallelia.gliterphotoframe.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.jallelia.gliterphotoframe.Activity.ShareImageActivity
import com.jallelia.gliterphotoframe.Activity.TextActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.d1.DataFetcher
import com.jallelia.gliterphotoframe.j1.ModelLoader
import com.jallelia.gliterphotoframe.j1.UriModelLoader
import com.jallelia.gliterphotoframe.j1.UrlModel
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.jallelia.gliterphotoframe.photo.PhotoKit.png
import com.jallelia.gliterphotoframe.photo.PhotoKit.saveFolder
import com.jallelia.gliterphotoframe.photo.PhotoKit.shown
import com.jallelia.gliterphotoframe.photo.PhotoKit.solid
import com.jallelia.gliterphotoframe.touch.MultiTouchListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareAndRulesTest {

    @Test
    fun shareShowsTheSavedImageAndSendsItThroughTheFileProvider() {
        // shareFile is set before the activity is built, so the screen shows and shares this 30x30
        // yellow PNG.
        ShareHelper.shareFile = png(File(saveFolder(), "42.png"), solid(30, 30, Color.YELLOW))
        val share = Robolectric.buildActivity(ShareImageActivity::class.java).setup().get()
        assertEquals(Color.YELLOW, shown(share.findViewById<ImageView>(R.id.iv_saved)).getPixel(3, 3))
        share.findViewById<View>(R.id.btn_share).performClick()
        val chooser = shadowOf(share).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content" to "com.jallelia.gliterphotoframe.my.package.name.provider", uri.scheme to uri.authority)
        // Reading back through the content resolver checks that the provider uri leads to the
        // saved file's pixels.
        assertEquals(Color.YELLOW, android.graphics.BitmapFactory.decodeStream(share.contentResolver.openInputStream(uri)).getPixel(1, 1))
    }

    /**
     * The fetcher holds only a label naming the branch that built it.
     */
    private class Fetcher(val what: String) : DataFetcher<String>

    @Test
    fun uriModelLoaderRoutesEachScheme() {
        /**
         * http and https uris are expected to reach this loader as a UrlModel, so their label
         * starts with "url".
         */
        val http = ModelLoader<UrlModel, String> { model, _, _ -> Fetcher("url $model") }
        val loader = object : UriModelLoader<String>(RuntimeEnvironment.getApplication(), http) {
            override fun buildUriFetcher(context: Context, uri: Uri) = Fetcher("uri $uri")
            override fun buildPathFetcher(context: Context, path: String) = Fetcher("path $path")
        }
        /**
         * The load is asked for 10x10, and the label is null when no branch returned a fetcher.
         */
        fun route(uri: String) = (loader.load(Uri.parse(uri), 10, 10) as Fetcher?)?.what
        /**
         * A file uri goes to the path fetcher with only its path, without the scheme.
         */
        assertEquals("path /sdcard/a.png", route("file:///sdcard/a.png"))
        assertEquals("uri content://media/external/images/1", route("content://media/external/images/1"))
        assertEquals("uri android.resource://pkg/7", route("android.resource://pkg/7"))
        assertEquals("url https://h.example/a.png?x=1", route("https://h.example/a.png?x=1"))
        assertEquals("url http://h.example/b", route("http://h.example/b"))
        /**
         * An unsupported scheme, or a uri with no scheme at all, must give no fetcher.
         */
        assertNull(route("ftp://h.example/c"))
        assertNull(route("no-scheme"))
    }

    @Test
    fun twoFingersScaleAndRotateThePhoto() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 200, 200)
        val listener = MultiTouchListener()
        // The two pointers get ids 0 and 1, and the first finger stays at (100, 100).
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun event(action: Int, x1: Float, y1: Float): MotionEvent {
            val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 100f; y = 100f },
                MotionEvent.PointerCoords().apply { x = x1; y = y1 })
            return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // The second finger goes down at pointer index 1, which is shifted into the action bits.
        listener.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150f, 100f))
        // the second finger goes from 50 px right of the first to 100 px below it
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 100f, 200f))
        // The distance goes from 50 to 100, so the scale is 2; the vector turns from (50, 0) to
        // (0, 100), which is 90 degrees.
        assertEquals(2f, view.scaleX, 1e-4f)
        assertEquals(90f, view.rotation, 1e-3f)
    }

    @Test
    fun emptyTextReturnsNothing() {
        val text = Robolectric.buildActivity(TextActivity::class.java).setup().get()
        // Tapping done with the text field left empty must cancel with no result intent.
        text.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).resultCode)
        assertNull(shadowOf(text).resultIntent)
    }
}
