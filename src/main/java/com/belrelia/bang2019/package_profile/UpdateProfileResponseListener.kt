/*
 * Handles the update response by parsing the body as JSON. When the result is "success", it saves
 * the new image URL, email and name to the session, then shows a confirmation whose button leaves
 * the screen. Any other result is shown as-is in a dialog that only closes. Malformed JSON is only
 * logged, with no dialog. In every case the progress dialog, if it is showing, is dismissed at the
 * end.
 */
package com.belrelia.bang2019.package_profile

import android.app.Dialog
import android.util.Log
import android.view.View
import com.android.volley.Response
import com.belrelia.bang2019.package_setting.CustomDialogClass
import org.json.JSONException
import org.json.JSONObject

class UpdateProfileResponseListener<T>(private val profile: Activity_EditProfile,private val progressDialog: Dialog?) : Response.Listener<String>
{
    override fun onResponse(response: String) {

        Log.e("Activity_EditProfile", " response_update ==>" + response)

        try
        {
            var res_obj = JSONObject(response)
            // getString throws JSONException when "result" is missing, which lands in the catch
            // below.
            val resp = res_obj.getString("result")

            if (resp == "success") {

                // The session gets the full URL, static_img_url joined with the bare file name
                // sent in the request.
                profile.sessionManager.update_image(Activity_EditProfile.static_img_url + Activity_EditProfile.static_pro_img)
                profile.sessionManager.update_email(profile.edt_email.text.toString().trim())

                profile.sessionManager.update_name(profile.edt_name.text.toString().trim())

                val cdc = CustomDialogClass(profile, (android.R.style.Theme_Translucent))
                cdc.setTitle("Bang!!")
                cdc.setMessage("Successfully updated")
                cdc.setCanceledOnTouchOutside(false)
                cdc.setCancelable(false)
                cdc.setPositveButton(
                    "Done!",
                    View.OnClickListener {
                        cdc.dismiss()
                        // Leaves the edit screen only after the user acknowledges the success.
                        profile.onBackPressed()
                    }
                )

                cdc.show()
            }
            else
            {
                val cdc = CustomDialogClass(profile, (android.R.style.Theme_Translucent))
                cdc.setTitle("Bang!!")
                cdc.setMessage("" + resp)
                cdc.setCanceledOnTouchOutside(false)
                cdc.setCancelable(false)
                cdc.setPositveButton(
                    "Done!",
                    View.OnClickListener {
                        cdc.dismiss()
                    }
                )

                cdc.show()
            }
        }
        catch (e: JSONException)
        {
            e.printStackTrace()
        }

        // Placed after try/catch so the spinner closes on success, on failure and on parse errors;
        // the null-safe check also covers a null dialog.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }

    }

}
