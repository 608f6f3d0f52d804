/*
 * Handles the text reply to a sign-up request by parsing it as JSON and showing a non-cancelable
 * dialog. The dialog carries either a fixed approval-pending message or the server's result text.
 * The progress dialog is then closed whatever the outcome.
 */
package com.belrelia.bang2019

import android.app.Dialog
import android.util.Log
import android.view.View
import com.android.volley.Response
import com.belrelia.bang2019.package_setting.CustomDialogClass
import org.json.JSONException
import org.json.JSONObject

class RegisterResponseListener(val activity: ActivitySignUp, val progressDialog: Dialog) :
        Response.Listener<String> {
    override fun onResponse(response: String) {
        Log.e("ActivitySignUp", " response_register ==>" + response.toString())
        try {
            val json = JSONObject(response.toString())
            val result = json.getString("result")
            // Only the exact string "success" counts as success; any other value, such as an error
            // message, goes to the else branch and is displayed as-is.
            if (result.equals("success")) {
                val cdc = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                cdc.setTitle("Bang!!")
                cdc.setMessage("Successfully registered" + ",\n \n  Please " + "wait for admin to approve.")
                cdc.setCanceledOnTouchOutside(false)
                cdc.setCancelable(false)
                cdc.setPositveButton("Done!", View.OnClickListener {
                    // On success, pressing Done leaves the sign-up screen through the activity's
                    // back handling.
                    activity.onBackPressed()
                    cdc.dismiss()                                      })
                cdc.show()
            } else {
                val cdc = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                cdc.setTitle("Bang!!")
                cdc.setMessage("" + result)
                cdc.setCanceledOnTouchOutside(false)
                cdc.setCancelable(false)
                cdc.setPositveButton("Done!", View.OnClickListener {
                    cdc.dismiss()                                      })
                cdc.show()
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing "result" key shows no dialog, only a stack trace.
            e.printStackTrace()
        }
        // This runs after the try/catch, so the progress dialog closes even when parsing failed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss()
        }
    }
}
