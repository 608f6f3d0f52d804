/*
 * Verifies a phone number by code. The screen shows the number and country id passed in the
 * launching intent and sends the code typed into the OtpView to
 * participant/check_verification_code. On success it stores the returned participant in
 * SessionManager and moves to Activity_Main. The resend link instead posts the same number and
 * country id to participant/login and only reports whether a new code went out. Both requests go
 * through the shared AppController queue and show a progress dialog while pending. Both also read
 * phone_tv and country_id, so onCreate must fill those before either can fire.
 */
package com.belrelia.bang2019

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import com.google.firebase.iid.FirebaseInstanceId
import com.mukesh.OtpView
import com.valdesekamdem.library.mdtoast.MDToast
import org.json.JSONException
import org.json.JSONObject
import typeface.CustomFontTextView

class Activity_OTP : AppCompatActivity() {

    lateinit var otpView: OtpView
    lateinit var back_lay: LinearLayout
    lateinit var resend_tv: CustomFontTextView
    lateinit var phone_tv: CustomFontTextView
    /**
     * Set once in onCreate from the country_id extra, and left empty when the extra is missing or
     * blank; both requests send it unchanged as countrycode.
     */
    var country_id: String = ""
    var token: String = ""
    var user_id: String = ""
    var user_name: String = ""
    var user_image: String = ""
    /**
     * Created in onCreate before any listener is attached, so the success handler of otp_link
     * always has a session to write the login into.
     */
    lateinit var session: SessionManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        otpView = findViewById(R.id.otp_view)
        back_lay = findViewById(R.id.back_lay)
        phone_tv = findViewById(R.id.phone_tv)
        resend_tv = findViewById(R.id.resend_tv)


        session = SessionManager(this)


        // get intent data
        val extras = intent.extras
        // A missing extras bundle and a missing or blank key both leave the phone text and country
        // id empty. An empty phone then blocks resend with a warning toast, while verification
        // still posts whatever text is shown.
        if (extras != null) {
            if (extras.getString("phone_st") != null && extras.getString("phone_st") != "") {
                phone_tv.text = extras.getString("phone_st")
            } else {
                phone_tv.text = ""
            }

            if (extras.getString("country_id") != null && extras.getString("country_id") != "") {
                country_id = extras.getString("country_id")!!
            } else {
                country_id = ""
            }

        } else {
            phone_tv.text = ""
            country_id = ""
        }

        back_lay.setOnClickListener { onBackPressed() }

        Log.e("Activity_Otp", "country_id ==> " + phone_tv.text.toString() + ", country_id => " + country_id)

        // Every completed entry starts a new verification request with its own progress dialog;
        // nothing here cancels an earlier request that is still in flight.
        otpView.setListener { otp ->
            Log.e("Activity_Otp", "onOtpEntered")
            otp_link(otp)
        }

        // OR-ing the flag keeps the text's existing paint flags and only adds the underline.
        resend_tv.paintFlags = resend_tv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        resend_tv.setOnClickListener {
            val phone_st: String = phone_tv.text.toString()
            // The trim is used only for the emptiness test; the untrimmed text is what gets sent
            // as mobile.
            if (phone_st.trim() != "") {
                resend_otp_link(phone_tv.text.toString(), country_id)
            } else {
                MDToast.makeText(this@Activity_OTP, "Check your mobile number.", MDToast.TYPE_WARNING, MDToast.LENGTH_SHORT).show()
            }
        }


    }


    // ------------------------------------------------Login OTP Link---------------------------------------------------
    private fun otp_link(vcode: String) {

        // The dialog is shown before the request is queued and is closed by whichever listener
        // Volley calls back, success or error.
        val progressDialogClass = ProgressDialogClass()
        val progressDialog = progressDialogClass.callProgress(this)
        val url = Root_Domine.domine_name + "participant/check_verification_code"
        Log.e("Activity_OTP", " url ==> " + url)
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    Log.e("Activity_OTP", " response received")

                    try {
                        val jsonObject = JSONObject(response)
                        val result: String = jsonObject.getString("result")

                        // Any result other than success is shown verbatim as the message of a
                        // non-cancellable dialog, which leaves the user on this screen to enter
                        // the code again.
                        if (result == "success") {

                            // A missing participant_token, participant_id or data key throws
                            // JSONException, which lands in the catch below and shows a
                            // parse-error toast instead of navigating.
                            val token = jsonObject.getString("participant_token")
                            val participant_id = jsonObject.getString("participant_id")
                            val data = jsonObject.getJSONArray("data")


                            // createLoginSession is called once per data item with the same
                            // participant id and token. With an empty array it is never called,
                            // yet Activity_Main is still started.
                            for (i in 0 until data.length()) {
                                val item = data.getJSONObject(i)
                                val contact_sphere = item.getString("contact_sphere")
                                val contactsphere_icon = item.getString("contactsphere_icon")
                                val _121_status = item.getString("_121_status")
                                val pro_image = item.getString("pro_image")
                                val contact_id = item.getString("contact_id")
                                val name = item.getString("name")
                                val mobile = item.getString("mobile")
                                val email = item.getString("email")
                                val chapter = item.getString("chapter")
                                val image_url = item.getString("image_url")



                                session.createLoginSession(name, email, mobile, pro_image, participant_id, token, "0", contact_sphere, contactsphere_icon, _121_status, contact_id, chapter, image_url)


                            }

                            val intent = Intent(this@Activity_OTP, Activity_Main::class.java)
                            // The finish() that follows removes this screen, so Back from
                            // Activity_Main does not return to the code entry.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()

                        } else {
                            val cdd = CustomDialogClass(this@Activity_OTP, android.R.style.Theme_Translucent)
                            cdd.setTitle("Bang!!")
                            cdd.setMessage("" + result)
                            cdd.setCanceledOnTouchOutside(false)
                            cdd.setCancelable(false)
                            cdd.setPositveButton("Done!", View.OnClickListener {
                                cdd.dismiss()
                            })
                            cdd.show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@Activity_OTP, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }

                    // Runs after the success branch, the server-result branch and a parse error
                    // alike, so the dialog closes on every delivered response.
                    if (progressDialog.isShowing) {

                        progressDialog.dismiss()
                    }

                }, Response.ErrorListener { error ->
            if (progressDialog.isShowing) {
                // All error toasts sit inside the isShowing check, so no message appears if the
                // dialog was already gone. Error types not listed here, such as a plain
                // VolleyError, close the dialog silently.
                progressDialog.dismiss()
                if (error is TimeoutError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    // In Volley, NoConnectionError extends NetworkError, so having no connection
                    // also lands in this branch.
                    Toast.makeText(this@Activity_OTP, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }
        }) {
            // Volley calls this when it builds the POST body, so phone_tv is read at send time,
            // not when otp_link was called.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["mobile"] = phone_tv.text.toString().trim()
                params["countrycode"] = country_id
                params["verification_code"] = vcode
                // Concatenating with an empty string turns a null token into the literal text null
                // rather than failing.
                params["device_id"] = "" + FirebaseInstanceId.getInstance().getToken()
                params["device_type"] = "Android"
                Log.e("Activity_OTP", " MyData ==> " + params.keys)
                return params
            }
        }
        // The first timeout is 600000 ms, ten minutes, with one retry. Volley grows the timeout by
        // 600000 × 1.0, so the retry waits up to 1,200,000 ms, twenty minutes, and resends the
        // same POST body.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(stringRequest)
    }
    //--------------------------------------------Login OTP Link---------------------------------------------------


    // ------------------------------------------------Resend OTP Link---------------------------------------------------
    private fun resend_otp_link(ph_no: String, country_id: String) {

        val progressDialogClass = ProgressDialogClass()
        val progressDialog = progressDialogClass.callProgress(this)
        val url = Root_Domine.domine_name + "participant/login"
        Log.e("Activity_OTP", " url_resend_otp =>" + url)
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    Log.e("Activity_OTP", " response_resend_otp received")

                    try {
                        val jsonObject = JSONObject(response)
                        val result: String = jsonObject.getString("result")

                        // Success only raises a toast; the OtpView keeps its contents, and
                        // verification still happens only through otp_link.
                        if (result == "success") {
                            val mdToast = MDToast.makeText(this@Activity_OTP, "Verification code sent", MDToast.TYPE_WARNING, MDToast.LENGTH_SHORT)
                            mdToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                            mdToast.show()
                        } else {
                            val cdd = CustomDialogClass(this@Activity_OTP, android.R.style.Theme_Translucent)
                            cdd.setTitle("Bang!!")
                            cdd.setMessage("" + result)
                            cdd.setCanceledOnTouchOutside(false)
                            cdd.setCancelable(false)
                            cdd.setPositveButton("Done!", View.OnClickListener {
                                cdd.dismiss()
                            })
                            cdd.show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(this@Activity_OTP, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }

                    // Same closing rule as in otp_link: reached after success, a non-success
                    // result or a parse error.
                    if (progressDialog.isShowing) {

                        progressDialog.dismiss()
                    }

                }, Response.ErrorListener { error ->
            if (progressDialog.isShowing) {
                // As in otp_link, errors get a toast only while the dialog is still showing.
                progressDialog.dismiss()
                if (error is TimeoutError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(this@Activity_OTP, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }
        }) {
            // ph_no and country_id are the values captured when the link was tapped, whereas
            // otp_link reads phone_tv at send time.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["countrycode"] = country_id
                params["mobile"] = ph_no
                Log.e("Activity_OTP", " MyData ==>" + params)
                return params
            }
        }
        // Same ten-minute timeout with one retry as the verification request.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(stringRequest)
    }
    //--------------------------------------------Resend OTP Link---------------------------------------------------


}
