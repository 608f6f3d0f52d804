/*
 * Volley request for the advertisement call: its method, URL, body and both listeners go straight
 * to JsonObjectRequest, which parses the response into a JSONObject. It requires API level 26 or
 * higher.
 */
package com.belrelia.bang2019.package_resources

import android.app.Dialog
import android.os.Build
import android.support.annotation.RequiresApi

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

@RequiresApi(Build.VERSION_CODES.O)
class AdvertisementJsonObjectRequest( private val details: Activity_Resource_Details, private val url: String, private val progressDialog: Dialog, method: Int, requestUrl: String, body: JSONObject?, listener: Response.Listener<JSONObject>, errorL: Response.ErrorListener) : JsonObjectRequest(method, requestUrl, body, listener, errorL)
