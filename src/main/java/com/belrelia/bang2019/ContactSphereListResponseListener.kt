/*
 * Handles the contact sphere reply: entries from the JSON "data" array become Contact_Sphere_Array
 * items in the activity's contact_sphere_list, then the progress dialog is dismissed and the list
 * is bound to the contact sphere spinner. The list is emptied before parsing, so an error reply or
 * bad JSON leaves it empty.
 */
package com.belrelia.bang2019

import android.app.Dialog
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast
import com.android.volley.Response
import com.belrelia.bang2019.package_home.array_package.Contact_Sphere_Array
import org.json.JSONException
import org.json.JSONObject

class ContactSphereListResponseListener(val activity: ActivitySignUp, private val progressDialog: Dialog) :
    Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject?) {
        Log.e("ActivitySignUp",
            " response_sphere ==>$response"
        )

            activity.contact_sphere_list.clear()
            try {
                var jsonObject = JSONObject(response.toString())
                val result = jsonObject.getString("result")

                if (result == "success") {
                    val array = jsonObject.getJSONArray("data")
                    var len = array.length()
                    for (i in 0 until len) {
                        val obj = array.getJSONObject(i)
                        val id = obj.getString("_id")
                        val contact = obj.getString("contact")
                        // Only the id and contact text come from the reply; the remaining
                        // constructor arguments are fixed empty strings and "0".
                        val item = Contact_Sphere_Array(id, "",contact, "","0")
                        activity.contact_sphere_list.add(item)
                    }
                } else {
                    // A non-success result is shown verbatim as a toast.
                    Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show()
                }

                Log.e("ActivitySignUp",
                    "Contact_Sphere_Array ==>" + activity.contact_sphere_list.size
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        // Binding happens only if the dialog was still up, so a reply arriving after the dialog
        // closed updates the list but not the spinner.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()

            if (activity.contact_sphere_list.size > 0) {
                val adapter: ArrayAdapter<Contact_Sphere_Array> = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    activity.contact_sphere_list
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                activity.contact_sphere_spinner.setAdapter(adapter)
                activity.contact_sphere_spinner.setOnItemSelectedListener(ContactSphereItemSelectedListener(this))
            }
        }
    }
}
