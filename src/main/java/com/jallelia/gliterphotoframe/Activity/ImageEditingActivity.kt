/*
 * Runs a photo-editing screen that places the picture from ShareHelper.thumbnail under a frame
 * image, lets the user move it by touch, flip it, change its alpha and recolour it with lookup
 * filters, and adds bitmap stickers on top. initViews wires every view, list and listener once,
 * and onClick then switches between the effect, background and adjust panels. Filter runs go
 * through FilterTask, which reads the shared originalBitmap and posts the result back to the touch
 * image. Gallery, text and eraser screens report back through onActivityResult. The save button
 * goes through AdUnitIds, and the sticker layout is written to a PNG only when saveListener
 * receives a "save" action.
 */
package com.jallelia.gliterphotoframe.Activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.StickerView.StickerView
import com.jallelia.gliterphotoframe.adapter.BackgroundAdapter
import com.jallelia.gliterphotoframe.adapter.EffectAdapter
import com.jallelia.gliterphotoframe.ads.AdUnitIds
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.bumptech.glide.Glide
import com.jallelia.gliterphotoframe.listener.ActionListener
import com.jallelia.gliterphotoframe.recycler.RecyclerClickSupport
import com.jallelia.gliterphotoframe.touch.MultiTouchListener

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter

import java.io.File
import java.io.FileOutputStream

class ImageEditingActivity : AppCompatActivity(), View.OnClickListener {

     /**
      * Holds the sticker views and is captured as a whole by saveImage, so what it draws is what
      * gets saved.
      */
     lateinit var stickerLayout: RelativeLayout
     lateinit var adjustLayout: RelativeLayout

    private var adjustProgress = 0
    /**
     * Counts frame picks and runs 0, 1, 2 before wrapping to 0. Inside FilterTask the constructor
     * parameter of the same name hides this field.
     */
    var filterIndex = 0

        lateinit var bgLayout: RelativeLayout
     lateinit var effectLayout: RelativeLayout

     lateinit var adjustSeekBar: SeekBar

     lateinit var effectRecyclerView: RecyclerView
    /**
     * Created once in initViews and reused by every FilterTask, which swaps in a new lookup bitmap
     * before each run.
     */
    private var gpuImageFilter: GPUImageLookupFilter? = null
    lateinit var gpuImage: GPUImage
    /**
     * Holds the latest filter result. A run that throws returns whatever an earlier run left here,
     * or null if none has finished.
     */
    private var editBitmap: Bitmap? = null
    /**
     * Index-aligned with filterIds, so adapter position i picks the drawable filter_i for display
     * and the asset amatorka_i.png for the lookup.
     */
    val filterNames = ArrayList<String>()
    private val filterIds = ArrayList<Int>()
     lateinit var progressDialog: ProgressDialog


    /**
     * Holds resource ids for frame_1 to frame_30. Adapter position 0 maps to frame_1.
     */
    val frameIds = ArrayList<Int>()


    /**
     * Starts true, so the first flip applies ShareHelper.rotation.
     */
    private var flipped = true


    /**
     * Request codes that onActivityResult uses to tell apart the gallery, text and eraser results.
     */
    private var pickImageRequestCode = 1001
    private var textRequestCode = 66
    private var eraseRequestCode = 200

    /**
     * Set in onCreate before any click can arrive. onClick dereferences it with !! on save.
     */
    private var actionHandler: AdUnitIds? = null

    private val permissionRequestCode = 786
    /**
     * Computed when the activity object is built, as the external storage root followed by
     * ShareHelper.folderName.
     */
    private val savePath = Environment.getExternalStorageDirectory().path + ShareHelper.folderName

    /**
     * Action names are matched case-insensitively, and any action other than "save" is ignored.
     */
    private val saveListener = object : ActionListener {
        override fun onAction(id: Int, action: String, extra: String) {
            if (action.equals("save", ignoreCase = true)) {
                saveImage()
            }
        }
    }

    lateinit var touchImageView: ImageView
     lateinit var frameImageView: ImageView

    lateinit var saveButton: LinearLayout
     lateinit var eraserButton: LinearLayout
   lateinit var flipButton: LinearLayout
    lateinit var effectButton: LinearLayout
     lateinit var bgButton: LinearLayout
     lateinit var galleryButton: LinearLayout
     lateinit var adjustButton: LinearLayout


     lateinit var recyclerView: RecyclerView


    companion object {


        /**
         * Static, so it outlives this activity and is replaced from ShareHelper.thumbnail each
         * time initViews runs.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var originalBitmap: Bitmap

        var currentSticker: StickerView? = null

        /**
         * Static list of the stickers in the order they were added or last brought to top.
         * onDestroy removes the ones that belong to this activity.
         */
        val stickerViews = java.util.ArrayList<View>()


    }

    @SuppressLint("WrongConstant")
    private fun setupEffectList() {
        // Clearing first keeps both lists at exactly 21 entries if this runs again.
        filterIds.clear()
        filterNames.clear()
        for (i in 0..20) {
            // getIdentifier returns 0 for a missing drawable, and that 0 is still added so the
            // indexes stay aligned with filterNames.
            val identifier = resources.getIdentifier("filter_$i", "drawable", packageName)
            filterIds.add(identifier)
            filterNames.add("lookupFliter/amatorka_$i.png")
        }
        val adapter = EffectAdapter(applicationContext, filterIds)
        effectRecyclerView.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        effectRecyclerView.itemAnimator = DefaultItemAnimator()
        effectRecyclerView.adapter = adapter
    }

    private fun saveImage() {
        // Turns off edit mode on the selected sticker before the layout is captured.
        deselectSticker()
        stickerLayout.isDrawingCacheEnabled = true
        // The copy is taken while the cache is enabled, because turning the cache off lets the
        // view drop it.
        ShareHelper.shareBitmap = Bitmap.createBitmap(stickerLayout.drawingCache)
        stickerLayout.isDrawingCacheEnabled = false
        val file = File(savePath)
        file.mkdirs()
        // The file name is the current time in milliseconds plus ".png", so saves made at
        // different milliseconds never overwrite each other.
        ShareHelper.shareFile = File(file, System.currentTimeMillis().toString() + ".png")
        try {
            val fileOutputStream = FileOutputStream(ShareHelper.shareFile)
            // PNG is lossless, so the quality value 90 has no effect on the output.
            ShareHelper.shareBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // A file that could not be written is not shared; the user is told instead.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
            return
        }
        // The returned connection state is not used here.
        ShareHelper.isInternetConnected(applicationContext)
        // Reached only after the file was written. The saved bitmap and file travel to the share
        // screen through ShareHelper's fields.
        startActivityWithCode(ShareImageActivity::class.java, 10)

    }


    private fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = "android.intent.action.GET_CONTENT"
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode)
    }

    private fun requestPickImage() {
        // On API 23 and later the gallery opens from onRequestPermissionsResult once the
        // permission is granted. Older versions open it directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), permissionRequestCode)
        } else {
            openGallery()
        }
    }

    private fun deselectSticker() {
        if (currentSticker != null) currentSticker!!.setInEdit(false)
    }

    /**
     * Adds a full-size sticker view to the layout and the shared list, then makes it the selected
     * sticker so currentSticker is never null afterwards.
     */
    private fun addSticker(bitmap: Bitmap) {
        val sticker = StickerView(this)
        sticker.setBitmap(bitmap)
        sticker.setOperationListener(object : StickerView.StickerOperationListener {
            override fun onDelete() {
                stickerViews.remove(sticker)
                stickerLayout.removeView(sticker)
            }

            override fun onTop(stickerView: StickerView) {
                // Moves the sticker to the end of stickerViews. For example, [a, b, c] with a on
                // top becomes [b, c, a], and c already last returns early.
                val indexOf = stickerViews.indexOf(stickerView)
                if (indexOf == stickerViews.size - 1) {
                    return
                }
                val movedSticker = stickerViews.removeAt(indexOf) as StickerView
                stickerViews.add(stickerViews.size, movedSticker)
            }

            override fun onSelect(stickerView: StickerView) {
                // Relies on currentSticker having been set by an earlier addSticker. It deselects
                // the old sticker before selecting the new one.
                currentSticker!!.setInEdit(false)
                currentSticker = stickerView
                currentSticker!!.setInEdit(true)
            }
        })
        // Each sticker view covers the whole sticker layout.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        stickerLayout.addView(sticker, params)
        stickerViews.add(sticker)
        selectSticker(sticker)
    }

    private fun startActivityWithCode( activityClass: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(applicationContext, activityClass), requestCode)
    }

    /**
     * Keeps at most one sticker in edit mode by turning the previous one off first.
     */
    private fun selectSticker(sticker: StickerView) {
        if (currentSticker != null) currentSticker!!.setInEdit(false)
        currentSticker = sticker
        sticker.setInEdit(true)
    }

    private fun initViews() {
        stickerLayout = findViewById(R.id.rl_sticker)
        adjustLayout = findViewById(R.id.rl_adjust)
        effectLayout = findViewById(R.id.rl_effect)
        bgLayout = findViewById(R.id.rl_bg)
        gpuImageFilter = GPUImageLookupFilter()
        gpuImage = GPUImage(this)
        // Throws if ShareHelper.thumbnail is null, so that value must be set before this screen
        // starts.
        originalBitmap = ShareHelper.thumbnail!!
        // Must exist before any FilterTask runs, since the task shows and hides it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait image proccessing..")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        adjustSeekBar = findViewById(R.id.seek_adjust)
        adjustSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // Equals value, so the touch image's alpha follows the current seek bar position.
                val max = adjustSeekBar.progress

                adjustProgress = value
                if (Build.VERSION.SDK_INT >= 16) {
                    touchImageView.imageAlpha = max
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        recyclerView = findViewById(R.id.recycler_view)
        effectRecyclerView = findViewById(R.id.recycler_view_effect)
        // Needs effectRecyclerView assigned just above.
        setupEffectList()
        RecyclerClickSupport.addTo(effectRecyclerView).setOnItemClickListener(object : RecyclerClickSupport.ItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, index: Int, v: View) {
                // The clicked position selects both the filter asset and whether the original is
                // restored, with position 0 meaning the original.
                FilterTask(index).execute()
            }
        })
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(object : RecyclerClickSupport.ItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, index: Int, v: View) {
                // Every third frame pick also checks the connection and loads the frame an extra time
                filterIndex += 1
                if (filterIndex == 3) {
                    filterIndex = 0
                    if (ShareHelper.isInternetConnected(applicationContext)) {
                        Glide.with(applicationContext).load(frameIds[index])
                            .into(frameImageView)
                    }
                }
                Glide.with(applicationContext).load(frameIds[index])
                    .into(frameImageView)
            }
        })
        touchImageView = findViewById(R.id.touch_image_view)
        // The moveable image starts from the same thumbnail that originalBitmap holds.
        touchImageView.setImageBitmap(ShareHelper.thumbnail)

        touchImageView.setOnTouchListener(MultiTouchListener())

        frameImageView = findViewById(R.id.img_movie_image)
        frameImageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Any touch on the frame deselects the sticker. Returning false leaves the event
                // free for other handlers.
                deselectSticker()
                return false
            }
        })
        saveButton = findViewById(R.id.ll_save)

        eraserButton = findViewById<LinearLayout>(R.id.ll_eraser)
        flipButton = findViewById<LinearLayout>(R.id.ll_flip)
        effectButton = findViewById<LinearLayout>(R.id.ll_effect)
        bgButton = findViewById<LinearLayout>(R.id.ll_bg)
        galleryButton = findViewById<LinearLayout>(R.id.rl_gallery)
        adjustButton = findViewById<LinearLayout>(R.id.ll_adjust)
        val textButton = findViewById<LinearLayout>(R.id.ll_text)
        saveButton!!.setOnClickListener(this)
        eraserButton!!.setOnClickListener(this)
        flipButton!!.setOnClickListener(this)
        effectButton!!.setOnClickListener(this)
        galleryButton!!.setOnClickListener(this)
        bgButton!!.setOnClickListener(this)
        // The eraser button is registered here, but onClick has no branch for its id, so a tap on
        // it does nothing.
        textButton!!.setOnClickListener(this)
        adjustButton!!.setOnClickListener(this)
        // Runs after recyclerView has been assigned, because the frame list is attached to it.
        setupFrameList()
    }

    private fun setupFrameList() {
        // Clearing first stops repeated background-button clicks from adding duplicate ids.
        frameIds.clear()
        for (i in 1..30) {
            val identifier = resources.getIdentifier("frame_$i", "drawable", packageName)
            frameIds.add(identifier)
        }
        val adapter = BackgroundAdapter(applicationContext, frameIds)
        val manager = GridLayoutManager(applicationContext, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = manager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }


    private fun toggleFlip() {
        if (flipped) {
            // Alternates between ShareHelper.rotation and 360 degrees. A rotationY of 360 looks
            // the same as 0, which is the unflipped state.
            touchImageView.rotationY = ShareHelper.rotation
            flipped = false
        } else {
            touchImageView.rotationY = 360.0f
            flipped = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled pick or a result with no URI leaves the frame
        // image unchanged.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && intent != null && intent.data != null) {
            val data = intent.data
            try {
                ShareHelper.isInternetConnected(applicationContext)
                // The picked picture is loaded into the frame view, not into the moveable touch
                // image.
                Glide.with(applicationContext).load(data)
                    .into(frameImageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (requestCode == eraseRequestCode) {
            // Only result code 2 from the eraser screen reloads the thumbnail. Any other code
            // keeps the current image.
            if (resultCode == 2) {
                touchImageView.setImageBitmap(ShareHelper.thumbnail)
            }
        } else if (requestCode == textRequestCode && intent != null && intent!!.extras != null) {
            val extras = intent!!.extras
            if (extras!!.containsKey(ShareHelper.shareText)) {
                // The extra holds a file path to a rendered image, which is decoded and added as a
                // sticker. An empty path or a failed decode adds nothing.
                val stringExtra = intent!!.getStringExtra(ShareHelper.shareText)
                if (stringExtra != null && stringExtra.length != 0) {
                    try {
                        val decodeFile = BitmapFactory.decodeFile(stringExtra)
                        if (decodeFile != null) {
                            println("text_path....................." + decodeFile.height)
                            addSticker(decodeFile)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only shows the ad. The save itself happens when saveListener gets the "save" action.
            R.id.ll_save -> actionHandler!!.showInterstitialAd(0, "save", "0")
            R.id.ll_text -> startActivityWithCode(
                    TextActivity::class.java,
                    textRequestCode)
            R.id.ll_flip -> toggleFlip()
            R.id.ll_effect -> {
                effectLayout.visibility = View.VISIBLE
                bgLayout.visibility = View.INVISIBLE
                adjustLayout.visibility = View.INVISIBLE
            }
            R.id.ll_bg -> {
                effectLayout.visibility = View.INVISIBLE
                adjustLayout.visibility = View.INVISIBLE
                bgLayout.visibility = View.VISIBLE
                // Rebuilds the frame list each time the background panel opens.
                setupFrameList()
            }
            R.id.rl_gallery -> requestPickImage()
            R.id.ll_adjust -> {
                effectLayout.visibility = View.INVISIBLE
                bgLayout.visibility = View.INVISIBLE
                adjustLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.image_editing_layout_)
        // Created before initViews so a save click can never find it null.
        actionHandler = AdUnitIds(this, saveListener)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared sticker list and selection let go of this screen's stickers.
        stickerViews.removeAll { it.context === this }
        if (currentSticker?.context === this) currentSticker = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked. A denial or an empty
        // result opens nothing.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        }
    }

    /**
     * Each effect click starts a new task. Every task writes the same editBitmap field, and the
     * dialog stays up from onPreExecute until the task ends.
     */
    private inner class FilterTask(private val filterIndex: Int) :
        AsyncTask<Void, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void): Bitmap? {
            try {
                // Position 0 shows the unfiltered original without using GPUImage.
                if (filterIndex == 0) {
                    editBitmap = originalBitmap
                } else {
                    // Loads the lookup table for this position from the assets and applies it to a
                    // fresh copy of originalBitmap's image.
                    gpuImageFilter!!.setBitmap(
                            ShareHelper.loadAsset(
                                    applicationContext,
                                    filterNames[filterIndex]))
                    gpuImage.setImage(originalBitmap)
                    gpuImage.setFilter(gpuImageFilter)
                    editBitmap = gpuImage.getBitmapWithFilterApplied()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return editBitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // Hides the dialog whether or not a bitmap came back, so a failed run still unblocks
            // the screen.
            progressDialog.hide()
            if (bitmap != null) {
                touchImageView.setImageBitmap(bitmap)
                Log.d("Tads", bitmap.toString() + "")
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog.show()
        }
    }
}
