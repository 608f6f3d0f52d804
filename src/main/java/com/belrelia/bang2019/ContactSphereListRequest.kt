package com.belrelia.bang2019

import android.app.Dialog
import android.os.Build
import android.support.annotation.RequiresApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Adds only activity and progress dialog fields. Request behaviour comes from
 * JsonObjectRequest, and callers need API 26 or higher.
 */
@RequiresApi(Build.VERSION_CODES.O)
class ContactSphereListRequest(val activity: ActivitySignUp,
                               url: String,
                               val progressDialog: Dialog,
                               method:Int, requestUrl:String, jsonRequest:JSONObject?,
                         listener:Response.Listener<JSONObject>,
                         errorListener: Response.ErrorListener):JsonObjectRequest(method,requestUrl,jsonRequest,listener,errorListener) {
}
