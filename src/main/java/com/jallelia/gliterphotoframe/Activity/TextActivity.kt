/*
 * Two grids pick the look. The fonts come from the assets' fonts folder and the colours from a
 * fixed palette. A tap on either grid updates the field's preview and the typeface or color field
 * that render reads later. Done writes the bitmap to the one cache file text.png, which replaces
 * the previous text each time.
 */
package com.jallelia.gliterphotoframe.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.adapter.FontAdapter
import com.jallelia.gliterphotoframe.adapter.TextColorAdapter
import com.jallelia.gliterphotoframe.l2.ShareHelper
import java.io.File
import java.io.FileOutputStream

/**
 * The editor's text screen: the typed text, in the chosen font and colour, is drawn into a PNG in
 * the cache folder, whose path goes back under the extra key ShareHelper.shareText. An empty text
 * returns nothing.
 */
class TextActivity : AppCompatActivity() {

    /**
     * Each tap parses the hex string at the tapped position, so this list's order must match what
     * the colour adapter shows.
     */
    private val colors = arrayListOf("#000000", "#FFFFFF", "#E53935", "#FDD835", "#43A047", "#1E88E5", "#8E24AA")
    private var typeface: Typeface = Typeface.DEFAULT
    private var color = Color.BLACK
    private lateinit var textField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        textField = findViewById(R.id.et_text)
        // assets.list can return null, and orEmpty then gives an empty grid. The "fonts/" prefix
        // is added because createFromAsset needs the path from the assets root.
        val fonts = ArrayList(assets.list("fonts").orEmpty().map { "fonts/$it" })
        val fontAdapter = FontAdapter(this)
        fontAdapter.updateFiles(fonts)
        val fontGrid = findViewById<GridView>(R.id.grid_font)
        fontGrid.adapter = fontAdapter
        // position indexes the same fonts list that was given to the adapter.
        fontGrid.setOnItemClickListener { _, _, position, _ ->
            typeface = Typeface.createFromAsset(assets, fonts[position])
            textField.typeface = typeface
        }
        val colorAdapter = TextColorAdapter(this)
        colorAdapter.updateColors(colors)
        val colorGrid = findViewById<GridView>(R.id.grid_color)
        colorGrid.adapter = colorAdapter
        colorGrid.setOnItemClickListener { _, _, position, _ ->
            color = Color.parseColor(colors[position])
            textField.setTextColor(color)
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener { done() }
    }

    private fun done() {
        val text = textField.text.toString()
        // Whitespace-only text counts as blank and returns RESULT_CANCELED with no path.
        if (text.isBlank()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val file = File(cacheDir, "text.png")
        // PNG is lossless, so the quality value of 100 is ignored.
        FileOutputStream(file).use { render(text).compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra(ShareHelper.shareText, file.path))
        finish()
    }

    /** Draws the text's lines, left-aligned on a transparent bitmap just large enough for them. */
    private fun render(text: String): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.color = color
        // The size scales with screen density: at density 2 this is 96 px.
        paint.textSize = 48 * resources.displayMetrics.density
        val lines = text.lines()
        // The padding is a quarter of the text size, so 96 px text gets 24 px on each side.
        val pad = paint.textSize / 4
        val lineHeight = paint.fontSpacing
        // Text that is not blank always has at least one line, so maxOf never sees an empty list.
        val width = lines.maxOf { paint.measureText(it) } + 2 * pad
        // Adding 1 after truncation keeps the last pixel row and column. For example, 3 lines with
        // 112 px spacing and 24 px padding give 3*112+48 = 384, so the bitmap is 385 px high.
        val bitmap = Bitmap.createBitmap(width.toInt() + 1, (lines.size * lineHeight + 2 * pad).toInt() + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // ascent() is negative, so pad - ascent puts the top of the first line's glyphs at pad.
        // Each following baseline is lineHeight lower.
        lines.forEachIndexed { i, line -> canvas.drawText(line, pad, pad + i * lineHeight - paint.ascent(), paint) }
        return bitmap
    }
}
