/*
 * Volley JSON-object request that adds nothing to JsonObjectRequest. Method, URL, optional body
 * and listeners pass straight through. It is marked as needing API level 26 (Android O).
 */
package com.belrelia.bang2019.package_profile

import android.app.Dialog
import android.os.Build
import android.support.annotation.RequiresApi
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

@RequiresApi(Build.VERSION_CODES.O)
class ProfileListLinkRequest (private val profile: Activity_EditProfile,private val requestUrl:String,private val progressDialog: Dialog?,method:Int,url: String,JSON: JSONObject?,listener: Response.Listener<JSONObject>,errorListener: Response.ErrorListener) : JsonObjectRequest(method,url,JSON,listener,errorListener)
{

}
