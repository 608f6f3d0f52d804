/*
 * Stores the id of the contact sphere picked in the spinner as the activity's sphere_id, indexing
 * contact_sphere_list by position; clearing the selection changes nothing.
 */
package com.belrelia.bang2019

import android.util.Log
import android.view.View
import android.widget.AdapterView

class ContactSphereItemSelectedListener(val responseListener:ContactSphereListResponseListener):AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        responseListener.activity.sphere_id =
            responseListener.activity.contact_sphere_list.get(position).id
        Log.e("ActivitySignUp",
            "contact_spher_name ==> " + responseListener.activity.contact_sphere_list.get(position).title
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
