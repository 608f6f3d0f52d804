/*
 * Handles the city-list reply: it rebuilds the activity's city_list from the JSON "city" array
 * and, when any cities arrived, binds them to the city spinner. Choosing a city then goes through
 * CitySpinnerItemSelectedListener, which holds this object to reach the activity.
 */
package com.belrelia.bang2019

import android.util.Log
import android.widget.ArrayAdapter
import com.android.volley.Response
import com.belrelia.bang2019.array_adapter.City_List_Array
import org.json.JSONException
import org.json.JSONObject

class CityListResponseListener(val activity:ActivitySignUp) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject?) {
        Log.e("ActivitySignUp", " response_city ==>$response")

            activity.city_list.clear()
            try {
                val jsonObject = JSONObject(response.toString())
                val result = jsonObject.getString("result")

                // Unlike the chapter reply, a result other than "success" shows nothing and just
                // leaves the list empty.
                if (result == "success") {
                    val array = jsonObject.getJSONArray("city")
                    val len = array.length()
                    for (i in 0 until len) {
                        val obj = array.getJSONObject(i)
                        val id = obj.getString("_id")
                        val city = obj.getString("city")
                        val item = City_List_Array(id, city, "0")
                        activity.city_list.add(item)
                    }
                }

                Log.e("ActivitySignUp", "city_list ==>" + activity.city_list.size)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // No progress dialog is involved here, so the adapter is set on every non-empty reply;
            // an empty reply leaves the spinner's previous adapter in place.
            if (activity.city_list.size > 0) {
                val adapter: ArrayAdapter<City_List_Array> = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    activity.city_list
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                activity.city_spinner.setAdapter(adapter)
                activity.city_spinner.setOnItemSelectedListener(CitySpinnerItemSelectedListener(this))
            }

    }
}
