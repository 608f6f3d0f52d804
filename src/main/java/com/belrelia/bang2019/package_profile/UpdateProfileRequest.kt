/*
 * Volley string request whose form body is the full edit-profile state, read when Volley builds
 * the body. Text fields come from the activity's edit texts, trimmed. Image names, the gallery
 * list and the four membership flags come from static fields on Activity_EditProfile and
 * Activity_Crop, so those must be set before the request is queued.
 */
package com.belrelia.bang2019.package_profile

import android.app.Dialog
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import imageCropPackage.Activity_Crop

class UpdateProfileRequest(private val profile: Activity_EditProfile,private val requestUrl:String,private val progressDialog: Dialog?,method:Int,url: String,listener: Response.Listener<String>,errorListener: Response.ErrorListener):StringRequest(method,url,listener,errorListener)
{
    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {

        val params = HashMap<String, String>()

        params.put("name",profile.edt_name.text.toString().trim())
        params.put("category",profile.edt_business.text.toString().trim())
        params.put("address",profile.edt_address.text.toString().trim())
        params.put("email",profile.edt_email.text.toString().trim())
        params.put("company_name",profile.edt_company.text.toString().trim())
        params.put("website",profile.edt_website.text.toString().trim())
        // Sends only the stored image name; the response listener adds static_img_url in front
        // when it saves the image to the session.
        params.put("profile_image", Activity_EditProfile.static_pro_img)
        params.put("bg_image", Activity_EditProfile.static_bg_img)
        // This is the same shared value that the gallery delete flow rewrites, so a deletion
        // changes what this update sends.
        params.put("participant_gallery", Activity_Crop.static_gallery_img)
        params.put("bang_participant", Activity_EditProfile.static_bang_st)
        params.put("lvh_participant", Activity_EditProfile.static_lvh_st)
        params.put("core_committee", Activity_EditProfile.static_core_st)
        params.put("exec_committee", Activity_EditProfile.static_exec_st)



        Log.e("Activity_EditProfile"," MyData_update ==>"+params)

        return params
    }

}
