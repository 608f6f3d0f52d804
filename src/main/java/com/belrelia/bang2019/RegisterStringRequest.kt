/*
 * Defines a string request that sends sign-up form fields. Each value is read from the activity's
 * selected ids and edit texts when Volley asks for the request parameters.
 */
package com.belrelia.bang2019

import android.app.Dialog
import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RegisterStringRequest(val activity: ActivitySignUp,
                            val SourceUrl: String,
                            val progressDialog: Dialog,
                            method: Int,
                            requestUrl: String,
                            listener: Response.Listener<String>,
                            errorListener: Response.ErrorListener)
    : StringRequest(method, requestUrl, listener, errorListener) {
    /**
     * Volley url-encodes these pairs into the request body for POST or PUT requests. Because
     * fields are read here rather than in the constructor, edits made before sending are included.
     */
    override fun getParams(): MutableMap<String,String>{
        val params = HashMap<String,String>()
        params["city"] = activity.city_id
        params["chapter"] = activity.chapter_id
        params["name"] = activity.edt_name.getText().toString().trim()
        params["email"] = activity.edt_email.getText().toString().trim()
        // Always sent as an empty string.
        params["website"] = ""
        params["country_code"] = activity.country_id
        params["mobile"] = activity.edt_phone.getText().toString().trim()
        params["contact_id"] = activity.sphere_id
        Log.e("ActivitySignUp", " MyData ==>" + params)
        return params
    }
}
