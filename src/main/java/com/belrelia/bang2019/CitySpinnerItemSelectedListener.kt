package com.belrelia.bang2019

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

class CitySpinnerItemSelectedListener(val responseListener:CityListResponseListener):AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes city_list, the same list the adapter wraps.
        responseListener.activity.city_id = responseListener.activity.city_list.get(position).id
        Log.e("ActivitySignUp",
            "city_name ==> " + responseListener.activity.city_list.get(position).city_name
        )
        // Chapter data is reset before the new request, and the chapter spinner is told, so a
        // chapter from the previous city cannot stay selected or shown.
        responseListener.activity.chapter_list.clear()
        (responseListener.activity.chapter_spinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
        responseListener.activity.chapter_id = ""
        responseListener.activity.chapter_list_link(responseListener.activity.city_id)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
