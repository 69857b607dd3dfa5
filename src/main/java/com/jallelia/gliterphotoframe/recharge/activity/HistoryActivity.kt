/*
 * Shows the history screen inside the shared drawer layout: onCreate titles the header, creates a
 * HistoryFragment and passes it to showFragment, which places it in flContent. The back key and
 * the header's back image both start NotificationAct and finish this activity; only the image also
 * applies the fade animation.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.base.BaseFragment
import com.jallelia.gliterphotoframe.j2.HistoryFragment
import com.jallelia.gliterphotoframe.R.id as ViewIds

/**
 * Silences the lint warning for activities it takes as not declared in the manifest.
 */
@SuppressLint("Registered")
class HistoryActivity : AppCompatActivity(){
    /**
     * Assigned in onCreate before showFragment is called.
     */
    private var fragment: BaseFragment? = null


    fun showFragment(fragment: BaseFragment){
        try {
            // always throws, so the fragment is added in the catch block
            val intent:Intent? = null
            intent!!
        }catch (e:Exception){
            e.printStackTrace()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // replace swaps out any fragment already in flContent instead of adding on top of it.
            fragmentTransaction.replace(R.id.flContent, fragment)
            fragmentTransaction.commit()
        }
    }
    /**
     * No super call and no fade animation, unlike the back image in onCreate.
     */
    public override fun onBackPressed() {
        val intent = Intent(this, NotificationAct::class.java)
        startActivity(intent)

        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setContentView(R.layout.content_custum_drawer)

        val headerTitle = findViewById<TextView>(ViewIds.tv_name)
        headerTitle.text = "History"
        this.fragment = HistoryFragment()
        showFragment(this.fragment!!)
        val imgBack = findViewById(ViewIds.img_back) as ImageView
        imgBack.setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(this@HistoryActivity, NotificationAct::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

            finish()
        })
    }
}
