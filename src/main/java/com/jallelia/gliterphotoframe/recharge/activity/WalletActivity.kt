/*
 * Shows the wallet screen in the shared drawer layout: onCreate titles the header, creates a
 * WalletFragment and passes it to showFragment. showFragment puts the fragment into flContent and
 * also wires the header's back image, so that image only responds once showFragment has run. Both
 * the image and the back key start NotificationAct with a fade and finish this activity.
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
import com.jallelia.gliterphotoframe.j2.WalletFragment
import com.jallelia.gliterphotoframe.R.id as ViewIds

class WalletActivity : AppCompatActivity() {

    /**
     * Set in onCreate just before showFragment.
     */
    private var fragment: BaseFragment? = null

    fun showFragment(fragment: BaseFragment) {
        try {
            // always throws, so the fragment is added in the catch block
            val intent: Intent? = null
            intent!!
        } catch (e: Exception) {
            e.printStackTrace()
            val fragmentManager = getSupportFragmentManager()
            val fragmentTransaction = fragmentManager.beginTransaction()
            // replace drops any fragment already in flContent.
            fragmentTransaction.replace(R.id.flContent, fragment)
            fragmentTransaction.commit()

            // Each call sets a new listener on the back image, replacing the earlier one.
            val imgBack = findViewById(ViewIds.img_back) as ImageView
            imgBack.setOnClickListener(View.OnClickListener { view ->
                val intent = Intent(this@WalletActivity, NotificationAct::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                finish()
            })
        }
    }

      /**
       * No super call, so only this route back to NotificationAct runs.
       */
      override fun onBackPressed() {
        val intent = Intent(this, NotificationAct::class.java)
        startActivity(intent)
         overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
          finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setContentView(R.layout.content_custum_drawer)

        val headerTitle = findViewById<TextView>(ViewIds.tv_name)
        headerTitle.text = "Wallet"
        this.fragment = WalletFragment()
        showFragment(this.fragment!!)
    }
}
