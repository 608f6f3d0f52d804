/*
 * Volley string request whose form body holds only the gallery value given at construction. The
 * caller supplies method, URL and both listeners, and this class adds nothing but the body.
 */
package com.belrelia.bang2019.package_profile

import android.app.Dialog
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DeleteGalleryLinkRequest(private val profile: Activity_EditProfile,private val imgSt:String, private val requestUrl:String, private val progressDialog: Dialog?, method:Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener): StringRequest(method,url,listener,errorListener) {

    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {

        val params = HashMap<String, String>()

        // The gallery string goes in unchanged, so an empty string is sent as an empty value
        // rather than left out.
        params.put("participant_gallery",imgSt)

        Log.e("Activity_EditProfile"," MyData ==>"+params)

        return params
    }

}
