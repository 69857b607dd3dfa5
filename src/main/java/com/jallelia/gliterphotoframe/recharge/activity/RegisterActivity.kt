/*
 * Runs a sign-up screen that checks the form input, builds a combined key and posts the user's
 * details to a register endpoint with Volley. onCreate must run first: it creates the session, key
 * store and request queue and generates the random key that buildCombinedData() interleaves with
 * the native key. On a valid click, keySalt is computed and senddata() is called. The request
 * takes its field names from native functions and sends the key value read back from BonusCounter.
 * A successful JSON reply is saved to UserSession and opens NotificationAct; a failure shows the
 * server's message.
 */
package com.jallelia.gliterphotoframe.recharge.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.recharge.helper.AppConfig
import com.jallelia.gliterphotoframe.recharge.helper.BonusCounter
import com.jallelia.gliterphotoframe.recharge.helper.UserSession
import com.jallelia.gliterphotoframe.toast.ToastUtils
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.kaopiz.kprogresshud.KProgressHUD
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

class RegisterActivity : AppCompatActivity() {
    private lateinit var edpass: EditText
    private lateinit var edrfcode: EditText
    private lateinit var edtname: EditText
    private lateinit var edmobile: EditText
    private lateinit var edcpass: EditText
    private lateinit var btnreg: Button
    /**
     * These start as the literal text "null" and are overwritten from the form fields on every
     * register click.
     */
    private var refcode = "null"
    private var name = "null"
    private var mobile = "null"
    private var password = "null"
    private var cpassword = "null"
    lateinit var queue: RequestQueue
    /**
     * Parallel lists rebuilt on each getParams() call: the entry at index i of key names the POST
     * field whose value is at index i of value.
     */
    private var key: ArrayList<String>? = null
    private var value: ArrayList<String>? = null
    lateinit var msg: String
    lateinit var success: String
    /**
     * keyHelper and prefManager are assigned in onCreate, so every !! on them elsewhere relies on
     * onCreate having run first.
     */
    private var keyHelper: BonusCounter? = null
    private var randomKey: String? = null
    private var uniqueVariable: String? = null
    private var s: String? = null
    private var tp: String? = null
    var keySalt: String? = null
    lateinit var dataChars: CharArray
    lateinit var dataCharsB: CharArray
    private var combinedText = ""
    private var combinedData: String? = null
    private var prefManager: UserSession? = null

    /**
     * Exact, case-sensitive comparison; two empty strings match, so the empty-password check runs
     * before this one.
     */
    private fun passwordsMatch(password: String, confirmation: String): Boolean {
        return password == confirmation
    }

    /**
     * Accepts exactly ten ASCII digits and nothing else: "9876543210" passes, while
     * "+919876543210", "98765 43210" and a nine-digit string fail.
     */
    private fun isValidMobile(Mob: String): Boolean {
        val check: Boolean
        val p = Pattern.compile("^[0-9]{10}$")
        val m = p.matcher(Mob)
        check = m.matches()
        return check
    }

    /**
     * Builds a string as long as keycombine(), each character drawn from keycombine() with
     * repetition. nextFloat() is in [0, 1), so the index falls in 0 until length. For a
     * four-character source the result is four characters taken from those four. An empty source
     * gives "".
     */
    private fun generateVariable(): String {
        val chars = keycombine()
        val str = StringBuilder()
        val rnd = SecureRandom()
        while (str.length < chars.length) { // length of the random string.
            val index = (rnd.nextFloat() * chars.length).toInt()
            str.append(chars[index])
        }
        uniqueVariable = str.toString()
        return uniqueVariable as String
    }

    /**
     * Same drawing as generateVariable(), but the result is kept in randomKey, which
     * buildCombinedData() interleaves with the native key.
     */
    private fun generateUniqueVariable(): String {
        val chars = keycombine()
        val str = StringBuilder()
        val rnd = SecureRandom()
        while (str.length < chars.length) { // length of the random string.
            val index = (rnd.nextFloat() * chars.length).toInt()
            str.append(chars[index])
        }
        randomKey = str.toString()
        return randomKey as String
    }

    // Interleaves the native key with the random key and stores the result, repeating while the stored value is empty
    private fun buildCombinedData() {
        val key = key()
        dataChars = key.toCharArray()
        // randomKey must already be set by generateUniqueVariable() in onCreate, or this !! throws
        // before anything is stored.
        dataCharsB = randomKey!!.toCharArray()
        val len = dataChars.size
        var i1 = 0
        while (i1 < len) {
            combinedText += dataChars[i1].toString()
            // The two keys are interleaved one character at a time: key "abc" with randomKey "xy"
            // gives "axbyc". Native-key characters past the end of randomKey go in alone, and
            // characters of randomKey past the native key's length are dropped.
            if (i1 < dataCharsB.size) {
                combinedText += dataCharsB[i1].toString()
            }
            i1++
        }
        combinedData = combinedText
        // The value read back from keyHelper, not combinedData, is what senddata() checks and what
        // getParams() sends under the Alt() field name.
        keyHelper!!.setValue(combinedData!!)
        val str = keyHelper!!.getValue()
        if (str.equals("", ignoreCase = true)) {
            buildCombinedData()
        }
    }

    /**
     * These are resolved from native-lib, loaded in the companion object. Ref, Fnm, Pwd, UIMEI,
     * Uid, Alt and Param5 give the POST field names, K gives the second argument to
     * AppConfig.encrypt, and key and keycombine feed the key building.
     */
    external fun UIMEI(): String

    external fun Uid(): String

    external fun Ref(): String

    external fun Fnm(): String

    external fun Pwd(): String

    external fun Alt(): String

    external fun Param5(): String

    external fun key(): String

    external fun K(): String

    external fun keycombine(): String

    /**
     * With no network this returns without showing the progress dialog or any message. Otherwise
     * the HUD stays up, uncancellable, until one of the two listeners dismisses it.
     */
    private fun senddata(reffer: String, name: String, pass: String, mob: String) {
        if (AppConfig.isNetworkAvailable(this)) {
            val pDialog = KProgressHUD.create(this)
            pDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            pDialog.setCancellable(false)
            pDialog.setBackgroundColor(resources.getColor(R.color.background))
            pDialog.setAnimationSpeed(2)
            pDialog.setDimAmount(0.5f)
            pDialog.show()

            // The combined key is rebuilt only when the stored value is empty, so getParams()
            // never reads a value that has not been stored.
            val str = keyHelper!!.getValue()
            if (str.equals("", ignoreCase = true)) {
                buildCombinedData()
            }
            val stringRequest = object : StringRequest(Request.Method.POST, AppConfig.baseUrl + AppConfig.registerEndpoint(),
                    Response.Listener { response ->
                        pDialog.dismiss()
                        try {
                            s = ""
                            tp = ""
                            val result = JSONObject(response)
                            // getString throws JSONException when "success" or "msg" is absent;
                            // that is caught below after the dialog is already dismissed. The
                            // match ignores case, so "TRUE" also counts, and any value other than
                            // true or false shows nothing.
                            success = result.getString("success")
                            msg = result.getString("msg")


                            if (success.equals("true", ignoreCase = true)) {

                                // uid and refcode are stored only when the reply has them, but the
                                // logged-in flag and phone are set on every successful reply.
                                if (result.has("uid")) {
                                    prefManager!!.setUid(result.getString("uid"))
                                }
                                if (result.has("refcode")) {
                                    prefManager!!.setReferralCode(result.getString("refcode"))
                                }
                                prefManager!!.setLoggedIn(true)
                                prefManager!!.setPhone(mob)
                                val successToast = ToastUtils.success(this@RegisterActivity, msg,
                                        Toast.LENGTH_SHORT, true)
                                successToast.show()
                                val i = Intent(this@RegisterActivity, NotificationAct::class
                                        .java)
                                startActivity(i)
                                // finish() removes this screen, so Back from NotificationAct does
                                // not return to the form.
                                finish()
                            } else if (success.equals("false", ignoreCase = true)) {
                                val errorToast = ToastUtils.error(applicationContext, msg,
                                        Toast.LENGTH_LONG)
                                errorToast.show()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }, Response.ErrorListener { error ->

                s = ""
                // On a network or HTTP error the failure is only logged, and the user sees the
                // dialog close with no message.
                tp = ""

                pDialog.dismiss()
                Log.d("Error.Response", error.toString())
            }) {

                //This is for Headers If You Needed
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // A null keySalt is sent as the text "null".
                    params["precise"] = keySalt.toString()
                    return params
                }


                override fun getParams(): Map<String, String> {
                    // Posting parameters to register url
                    key = ArrayList()
                    value = ArrayList()

                    // Seven name/value pairs are added in the same order to both lists. If two
                    // native functions return the same name, the later pair overwrites the earlier
                    // one in the HashMap.
                    key!!.add(Ref())
                    value!!.add(reffer)
                    key!!.add(Fnm())
                    value!!.add(name)
                    key!!.add(Pwd())
                    value!!.add(pass)
                    key!!.add(UIMEI())
                    value!!.add(AppConfig.appKey)
                    key!!.add(Uid())
                    value!!.add(mob)
                    key!!.add(Alt())
                    value!!.add(keyHelper!!.getValue())
                    key!!.add(Param5())
                    value!!.add(AppConfig.param5Value())

                    val param = HashMap<String, String>()

                    // The try/catch drops only the pair whose insertion fails, so the remaining
                    // pairs are still sent.
                    for (i in key!!.indices) {
                        try {
                            param[key!![i]] = value!![i]
                        } catch (e: Exception) {
                        }

                    }
                    return param


                }
            }
            // Asks for a 0 ms initial timeout, at most one retry and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
            queue.add(stringRequest)
        }
    }


    /**
     * Back always opens LoginActivity and closes this screen instead of returning to whatever
     * started it.
     */
    override fun onBackPressed() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_register)

        AppConfig.SetupTask(this).execute()
        prefManager = UserSession(this)
        keyHelper = BonusCounter(this)
        queue = Volley.newRequestQueue(this)
        edrfcode = findViewById(R.id.ed_referal)
        edtname = findViewById(R.id.ed_name)
        edmobile = findViewById(R.id.ed_mob)
        edpass = findViewById(R.id.ed_pass)
        edcpass = findViewById(R.id.ed_cpass)
        btnreg = findViewById(R.id.btn_register)

        // randomKey is generated here so it exists before any register click reaches
        // buildCombinedData().
        generateUniqueVariable()
        generateVariable()

        AppConfig.applyFont(edrfcode, this)
        AppConfig.applyFont(edtname, this)
        AppConfig.applyFont(edmobile, this)
        AppConfig.applyFont(edpass, this)
        AppConfig.applyFont(edcpass, this)
        AppConfig.applyFont(btnreg, this)

        btnreg.setOnClickListener {
            refcode = edrfcode.text.toString()
            name = edtname.text.toString()
            password = edpass.text.toString()
            mobile = edmobile.text.toString()
            cpassword = edcpass.text.toString()

            // Checks run in a fixed order and stop at the first failure, so only one field shows
            // an error at a time. With an empty referral code and a bad mobile number, only the
            // referral field is marked.
            if (refcode.isNotEmpty()) {
                if (name.isNotEmpty()) {
                    if (isValidMobile(mobile)) {
                        if (password.isNotEmpty()) {
                                if (passwordsMatch(password, cpassword)) {
                                    // When AppConfig.isRequestBlocked() is true, the click does
                                    // nothing and shows no feedback.
                                    if (!AppConfig.isRequestBlocked()) {
                                        // getHeaders() reads keySalt for the "precise" header, so
                                        // keySalt is set before the request is queued.
                                        keySalt = AppConfig.encrypt(mobile, K())
                                        senddata(refcode, name, password, mobile)
                                    }
                                } else {
                                    edcpass.error = "Password not match"
                                }
                        } else {
                            edpass.error = "Please enter password"
                        }
                    } else {
                        edmobile.error = "Please enter mobile number"
                    }
                } else {
                    edtname.error = "Please enter name"
                }
            } else {
                edrfcode.error = "Please enter refferal code"
            }
        }
    }

    /**
     * The library loads when the class is first initialised, before any external function can be
     * called on an instance.
     */
    companion object {
        init {
            System.loadLibrary("native-lib")
        }
    }

}
