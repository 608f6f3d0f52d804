/*
 * Declares a JsonObjectRequest subclass that forwards its method, URL, body and listeners
 * unchanged and also keeps the sign-up activity and a source URL as properties.
 */
package com.belrelia.bang2019

import android.os.Build
import android.support.annotation.RequiresApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * Lint requires callers to be on API 26 or higher.
 */
@RequiresApi(Build.VERSION_CODES.O)
class CountryListJsonRequest(val activity: ActivitySignUp, val SourceUrl: String,
                             method: Int,
                             requestUrl: String,
                             jsonRequest: JSONObject?,
                             listener: Response.Listener<JSONObject>,
                             errorListener: Response.ErrorListener)
    : JsonObjectRequest(method, requestUrl, jsonRequest, listener, errorListener)
