/*
 * Logs a user in with a ten-digit phone number and password, then sends them on to
 * NotificationAct, or skips the form when a login is already saved. onCreate makes two random
 * keys, reads SIM or device ids and wires the buttons. A login click derives keySalt from the
 * phone and passes on to login(), which posts a Volley form request. The request's parameter names
 * and key material come from the native library. The same request carries a value kept in
 * BonusCounter, built once from the native key and the second random key.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.Activity.DashBoardActvity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.jallelia.gliterphotoframe.toast.ToastUtils
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.kaopiz.kprogresshud.KProgressHUD
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom
import java.util.regex.Pattern

class LoginActivity : AppCompatActivity() {
    private var phone: String? = null
    private var password: String? = null
    private lateinit var titleView: TextView
    private var combinedText: String = ""
    private var combinedData: String? = null
    private var randomKeyB: String? = null

    private lateinit var prefs: BonusCounter
    lateinit var requestQueue: RequestQueue

    private var keyList: ArrayList<String>? = null
    private var valueList: ArrayList<String>? = null

    private var randomKeyA: String? = null
    var keySalt: String? = null
    private var saltText: String = ""
    lateinit var dataChars: CharArray
    lateinit var dataCharsB: CharArray
    lateinit var saltChars: CharArray
    lateinit var saltCharsB: CharArray

    private var tempValue: String? = null

    private lateinit var session: UserSession

    private lateinit var registerLayout: LinearLayout
    private lateinit var registerText1: TextView
    private lateinit var registerText2: TextView
    private lateinit var loginTitle: TextView

    private lateinit var loginButton: Button
    private lateinit var phoneField: EditText
    private lateinit var passwordField: EditText
    lateinit var success: String
    lateinit var msg: String


    /**
     * The library must be loaded before any external function below is called; the companion's
     * init runs when the class is first used, before any activity method.
     */
    companion object {
        init {
            System.loadLibrary("native-lib")
        }
    }

    /**
     * The progress indicator is shown before the network check and is dismissed only in the
     * response or error listener.
     */
    private fun login(phone: String, password: String) {
        val progressHud = KProgressHUD.create(this)
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        progressHud.setCancellable(false)
        progressHud.setBackgroundColor(resources.getColor(R.color.background))
        progressHud.setAnimationSpeed(2)
        progressHud.setDimAmount(0.5f)
        progressHud.show()

        if (AppConfig.isNetworkAvailable(this)) {
            // The combined value is built only while the stored one is empty, so later logins
            // reuse what BonusCounter already holds.
            if (prefs.value.equals("" , ignoreCase = true)){
                buildCombinedData()
            }
            val loginRequest: StringRequest = object : StringRequest(Request.Method.POST,
                AppConfig.baseUrl + AppConfig.endpoint, object : Response.Listener<String> {
                    override fun onResponse(response: String) {

                        progressHud.dismiss()
                        try {
                            // Both are cleared on every reply, so the next buildSaltText starts
                            // from an empty saltText.
                            tempValue = ""
                            saltText = ""
                            val jsonObj = JSONObject(response)
                            success = jsonObj.getString("success")
                            msg = jsonObj.getString("msg")

                            // Only "true" or "false" (any case) produce a toast. Any other value
                            // does nothing visible; a reply that is not JSON shows an error.
                            if (success.equals("true", ignoreCase = true)) {
                                // refcode and uid are optional in the reply, and each is stored
                                // only when present.
                                if (jsonObj.has("refcode")) {
                                    session.setReferralCode(
                                        jsonObj.getString("refcode")
                                    )
                                }

                                if (jsonObj.has("uid")){
                                    session.uid = jsonObj.getString("uid")
                                }

                                session.isLoggedIn = true
                                session.phone = phone


                                ToastUtils.success(
                                    this@LoginActivity, msg, Toast.LENGTH_SHORT, true
                                ).show()
                                val intent = Intent(
                                    this@LoginActivity,
                                    NotificationAct::class.java
                                )
                                startActivity(intent)
                                // Finishing keeps the login screen out of the back stack after a
                                // successful login.
                                finish()
                            } else if (success.equals("false", ignoreCase = true)) {
                                ToastUtils.error(
                                    this@LoginActivity, msg, Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: JSONException) {
                            ToastUtils.error(this@LoginActivity, "Something went wrong", Toast.LENGTH_LONG).show()
                        }
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        // Same reset as the success path, so a failed request does not leave
                        // saltText growing into the next attempt.
                        tempValue = ""
                        saltText = ""
                        progressHud.dismiss()
                        Log.d("Error.Response", error.toString())
                    }
                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // keySalt is the phone number encrypted with K() in the click handler, which
                    // runs before login() is called.
                    headers["precise"] = keySalt.toString()
                    return headers

                }

                override fun getParams(): MutableMap<String, String> {
                    // Volley calls getParams when it builds the request body, so the lists are
                    // rebuilt fresh on each call.
                    keyList = ArrayList()
                    valueList = ArrayList()

                    keyList!!.add(SigninId())
                    valueList!!.add(phone)

                    keyList!!.add(SigninPw())
                    valueList!!.add(password)

                    keyList!!.add(UsrImei())
                    valueList!!.add(AppConfig.appKey)

                    keyList!!.add(Alter())
                    valueList!!.add(prefs.value)

                    // Pair the native key names with their values
                    val params = HashMap<String, String>()
                    // Index i pairs a name with its value. An exception for one pair skips only
                    // that pair.
                    for (i in keyList!!.indices) {
                        try {
                            params[keyList!![i]] = valueList!![i]
                        } catch (_: Exception) {
                        }
                    }

                    return params
                }
            }

            requestQueue.add(loginRequest)
        }
    }

    /**
     * Matches exactly ten ASCII digits: "9876543210" passes, while "98765 43210" and
     * "+919876543210" fail.
     */
    private fun isValidPhone(phone: String): Boolean {
        val phoneRegex = "^[0-9]{10}$"
        val pattern = Pattern.compile(phoneRegex)
        return pattern.matcher(phone).matches()
    }

    external fun SigninId(): String
    external fun SigninPw(): String
    external fun Alter(): String
    external fun K(): String
    external fun UsrImei(): String
    external fun key(): String
    external fun keycombine(): String

    /**
     * Builds a string as long as keycombine(), with each character picked at random from it, so
     * characters may repeat. nextFloat is in [0,1), so the index stays in range: with a length of
     * 4, 0.6 gives index 2. An empty keycombine() gives an empty key.
     */
    private fun generateRandomKeyA(): String {

        val characters = keycombine()

        val stringBuilder = StringBuilder()
        val random = SecureRandom()

        while (stringBuilder.length < characters.length) {
            stringBuilder.append(characters[(random.nextFloat() * characters.length).toInt()])
        }

        randomKeyA = stringBuilder.toString()

        return randomKeyA!!
    }

    /**
     * Same method as generateRandomKeyA but stored in randomKeyB, which buildCombinedData
     * consumes.
     */
    private fun generateRandomKeyB(): String {

        val characters = keycombine()

        val stringBuilder = StringBuilder()
        val random = SecureRandom()

        while (stringBuilder.length < characters.length) {
            stringBuilder.append(characters[(random.nextFloat() * characters.length).toInt()])
        }

        randomKeyB = stringBuilder.toString()

        return randomKeyB!!

    }

    /**
     * The permission is checked in onCreate and onRequestPermissionsResult before this runs.
     */
    @SuppressLint("MissingPermission")
    private fun readDeviceIds() {
        // From Android 10 the legacy device id is not used. Each active SIM's ICC id is saved
        // instead, one saveDeviceId call per subscription.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val subscriptionManager =
                getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            val subscriptionInfoList =
                subscriptionManager.activeSubscriptionInfoList
            // The list is null without a SIM, so nothing is saved then.
            for (subscriptionInfo in subscriptionInfoList.orEmpty()) {
                val iccId = subscriptionInfo.iccId
                AppConfig.saveDeviceId(iccId)
            }

        } else {
            val telephonyManager =
                getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            val deviceId = telephonyManager.deviceId
            AppConfig.saveDeviceId(deviceId)
        }
    }

    // Interleaves the native key with the random key and stores the result
    private fun buildCombinedData() {
        // randomKeyB must already be set, which onCreate does before any click. Example: key "abc"
        // with randomKeyB "XY" gives "aXbYc". Characters of randomKeyB past the key's length are
        // dropped.
        dataChars = key().toCharArray()
        dataCharsB = randomKeyB!!.toCharArray()

        for (i in dataChars.indices) {
            combinedText += "" + dataChars[i]
            if (i < dataCharsB.size) {
                combinedText += "" + dataCharsB[i]
            }
        }
        combinedData = combinedText
        prefs.setValue(combinedData!!)
        // It calls itself again while BonusCounter still reports an empty value.
        if (prefs.value.equals("" , ignoreCase = true)){
            buildCombinedData()
        }
    }

    // Interleaves the salt with the second random key
    private fun buildSaltText() {
        // Needs keySalt and randomKeyA to be set first. The click handler sets keySalt just before
        // calling this, and onCreate sets randomKeyA. The merge works like buildCombinedData, with
        // the salt setting the length.
        saltChars = keySalt.toString().toCharArray()
        saltCharsB = randomKeyA!!.toCharArray()

        for (i in saltChars.indices) {
            saltText += "" + saltChars[i]
            if (i < saltCharsB.size) {
                saltText += "" + saltCharsB[i]
            }
        }
    }

    /**
     * Back always opens the dashboard with a fade and closes this screen, instead of returning to
     * whatever was below it.
     */
    override fun onBackPressed() {
        val intent = Intent(this, DashBoardActvity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_login)


        requestQueue = Volley.newRequestQueue(this)
        prefs = BonusCounter(this)
        session = UserSession(this)

        phoneField = findViewById(R.id.ed_mob)
        passwordField = findViewById(R.id.ed_pass)
        loginButton = findViewById(R.id.btn_login)
        registerLayout = findViewById(R.id.txt_register)
        registerText1 = findViewById(R.id.txt_register1)
        registerText2 = findViewById(R.id.txt_register2)
        loginTitle = findViewById(R.id.logintitel)
        titleView = findViewById(R.id.txttitel)

        // Both keys must exist before any click, because buildSaltText and buildCombinedData
        // dereference them with !!.
        generateRandomKeyB()
        generateRandomKeyA()

        AppConfig.applyFont(phoneField, this)
        AppConfig.applyFont(passwordField, this)
        AppConfig.applyFont(loginButton, this)
        AppConfig.applyFont(registerText1, this)
        AppConfig.applyFont(registerText2, this)
        AppConfig.applyFont(loginTitle, this)
        AppConfig.applyFont(titleView, this)


        // finish() does not return, so the rest of onCreate still runs in this call.
        if (session.isLoggedIn) {
            val intent = Intent(this@LoginActivity, NotificationAct::class.java)
            startActivity(intent)
            finish()
        }

        // From API 23 the phone-state permission is granted at runtime. Request code 0 is the one
        // onRequestPermissionsResult looks for.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
            } else {
                readDeviceIds()
            }
        } else {
            readDeviceIds()
        }

        registerLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                phone = phoneField.text.toString()
                password = passwordField.text.toString()
                if (AppConfig.isNetworkAvailable(this@LoginActivity)) {
                    // A login is attempted only when AppConfig reports no active session.
                    // Otherwise the click does nothing.
                    if (!AppConfig.isSessionActive()) {
                        if (isValidPhone(phone!!)) {
                            // keySalt is set here before buildSaltText and login() read it.
                            keySalt = AppConfig.encrypt(phone!!, K())
                            buildSaltText()
                            login(phone!!, password!!)
                        } else {
                            phoneField.error = "Please Enter Number"
                        }
                    }
                } else {
                    Toast.makeText(this@LoginActivity, "No internet connection", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only one permission is requested, so only the first result is checked. A denial or an
        // empty result skips reading the ids.
        if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readDeviceIds()
        }
    }
}
