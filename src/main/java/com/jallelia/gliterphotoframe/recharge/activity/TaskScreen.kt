/*
 * The task is read from AppConfig's static fields, which BonusTask fills before it opens a
 * subclass. onCreate fills the title, the text and the open button, then starts a countdown of
 * getSeconds seconds. When the countdown finishes, the task is reported through a Retrofit client
 * built for that one call. Leaving early cancels the timer in onDestroy, so nothing is reported. A
 * failed report leaves the user here with a toast and no retry.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.api.ApiInterface
import com.jallelia.gliterphotoframe.http.HttpClientFactory
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import com.jallelia.gliterphotoframe.recharge.model.WalletRequest
import com.jallelia.gliterphotoframe.recharge.model.WalletResponce
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The task screen behind ElevationAct0..ElevationAct50 (BonusTask opens "ElevationAct" + row).
 * Shows the task BonusTask stored in AppConfig, opens its url from a button and counts down its
 * seconds; then it reports the task's levelNo done and returns to a fresh BonusTask, where the
 * grid shows it done and the next task performable. The subclass's listener is set on the title.
 */
open class TaskScreen(private val titleListener: android.view.View.OnClickListener) : AppCompatActivity() {

    /**
     * Kept so that onDestroy can cancel the countdown.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_screen)
        val title = findViewById<TextView>(R.id.task_name)
        title.text = AppConfig.getTaskName()
        title.setOnClickListener(titleListener)
        findViewById<TextView>(R.id.task_string).text = AppConfig.getTaskString()
        findViewById<Button>(R.id.task_open).setOnClickListener {
            // Opens whichever app handles the url. If no app does, startActivity throws
            // ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getUrl())))
        }
        val timerText = findViewById<TextView>(R.id.task_timer)
        // An empty or non-numeric value becomes 0. A 0 ms timer finishes right away, and the task
        // is reported at once.
        val seconds = AppConfig.getSeconds().toLongOrNull() ?: 0L
        timerText.text = seconds.toString()
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisLeft: Long) {
                // Rounds up, so the display never shows 0 before onFinish. For example, 4,300 ms
                // left gives (4300+999)/1000 = 5.
                timerText.text = ((millisLeft + 999) / 1000).toString()
            }

            override fun onFinish() {
                // The last tick may still show 1, so 0 is set explicitly here.
                timerText.text = "0"
                reportDone()
            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun reportDone() {
        val request = WalletRequest()
        request.setUid(UserSession(this).getUid())
        // The level is sent as the same string BonusTask stored.
        request.setLevelNo(AppConfig.getLevelNo())
        // The runOnUiThread executor runs the callbacks on the main thread, where they start
        // activities and show toasts.
        val api = Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl)
            .client(HttpClientFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { runOnUiThread(it) }
            .build()
            .create(ApiInterface::class.java)
        api.taskDone(request).enqueue(object : Callback<WalletResponce> {
            override fun onResponse(call: Call<WalletResponce>, response: Response<WalletResponce>) {
                val ret = response.body()
                // Counts as done only when there is a body, no ex and a success value of "true" in
                // any letter case.
                if (ret != null && ret.getEx() == null && "true".equals(ret.getSuccess(), ignoreCase = true)) {
                    // CLEAR_TOP replaces the BonusTask below with the fresh one.
                    startActivity(Intent(this@TaskScreen, BonusTask::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    // If no BonusTask is below, CLEAR_TOP simply starts a new one on top, and
                    // finish still removes this screen.
                    finish()
                } else {
                    // Shows the server's message when a body exists, otherwise a generic message.
                    Toast.makeText(this@TaskScreen, ret?.getMsg() ?: "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<WalletResponce>, t: Throwable) {
                // A network or parsing failure reports nothing, and the user stays on this screen.
                Toast.makeText(this@TaskScreen, "Something went wrong", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
