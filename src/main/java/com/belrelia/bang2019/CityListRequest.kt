package com.belrelia.bang2019

import android.os.Build
import android.support.annotation.RequiresApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Adds only an activity field. All request behaviour comes from JsonObjectRequest, and
 * callers need API 26 or higher.
 */
@RequiresApi(Build.VERSION_CODES.O)
class CityListRequest(val activity:ActivitySignUp,
                      url: String,
                      method: Int, requestUrl:String, jsonRequest:JSONObject?,
                      listener:Response.Listener<JSONObject>,
                      errorListener: Response.ErrorListener):JsonObjectRequest(method,requestUrl,jsonRequest,listener,errorListener) {
}
