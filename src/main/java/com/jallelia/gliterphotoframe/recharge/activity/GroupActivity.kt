/*
 * Shows the group history screen inside the shared drawer layout: onCreate sets the header title,
 * creates a GroupFragment and hands it to showFragment, which puts it into the flContent
 * container. Both the back key and the header's back image start NotificationAct and finish this
 * activity, so leaving leads to a new notification screen.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.base.BaseFragment
import com.jallelia.gliterphotoframe.j2.GroupFragment
import com.jallelia.gliterphotoframe.R.id as ViewIds

class GroupActivity : AppCompatActivity() {

    /**
     * Set once in onCreate and null before that.
     */
    private var fragment: BaseFragment? = null

    fun showFragment(fragment: BaseFragment) {
        try {
            // always throws, so the fragment is added in the catch block
            val intent: Intent? = null
            intent!!
        }catch (e:Exception){
            e.printStackTrace()
        val fragmentManager = getSupportFragmentManager()
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace drops any fragment already in flContent, so a second call swaps the content
        // rather than stacking it.
        fragmentTransaction.replace(R.id.flContent, fragment)
        fragmentTransaction.commit()
    }
    }

    /**
     * Skips super, so the default back handling never runs.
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
        headerTitle.text = "Group History"
        this.fragment = GroupFragment()
        showFragment(this.fragment!!)


        val imgBack = findViewById(ViewIds.img_back) as ImageView
        imgBack.setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(this@GroupActivity, NotificationAct::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

            finish()
        })

    }
}
