/*
 * Handles the chapter-list reply: it refills the activity's chapter_list from the JSON "chapter"
 * array, dismisses the progress dialog, and binds the list to the chapter spinner with a
 * ChapterSpinnerItemSelectedListener that reaches the activity through this object. The list is
 * cleared first, so a failed or malformed reply leaves it empty and the spinner untouched.
 */
package com.belrelia.bang2019

import android.app.Dialog
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast
import com.android.volley.Response
import com.belrelia.bang2019.array_adapter.City_List_Array
import org.json.JSONException
import org.json.JSONObject

class ChapterListResponseListener(val activity: ActivitySignUp, private val progressDialog: Dialog) :
    Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject?) {
        Log.e(
            "ActivitySignUp",
            " response_chapter ==>$response"
        )
        activity.chapter_list.clear()
        try {
            // A null response becomes the text "null", which JSONObject rejects with a
            // JSONException that is caught below.
            val jsonObject = JSONObject(response.toString())
            val result = jsonObject.getString("result")

            if (result == "success") {
                val array = jsonObject.getJSONArray("chapter")
                val len = array.length()
                for (i in 0 until len) {
                    val obj = array.getJSONObject(i)
                    val id = obj.getString("_id")
                    val chapter = obj.getString("chapter")
                    val item =
                        City_List_Array(id, chapter, "0")
                    activity.chapter_list.add(item)
                }
            } else {
                // Any result other than "success" is shown to the user exactly as received.
                Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show()
            }

            Log.e(
                "ActivitySignUp",
                "chapter_list_Array ==>" + activity.chapter_list.size
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The spinner only gets the new list when the dialog was still showing; an empty list
        // keeps the old adapter.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()

            if (activity.chapter_list.size > 0) {
                val adapter: ArrayAdapter<City_List_Array> = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    activity.chapter_list
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                activity.chapter_spinner.setAdapter(adapter)
                activity.chapter_spinner.setOnItemSelectedListener(ChapterSpinnerItemSelectedListener(this))
            }
        }
    }
}
