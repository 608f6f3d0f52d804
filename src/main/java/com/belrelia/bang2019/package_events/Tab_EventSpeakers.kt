/*
 * Loads the event's speakers from the server when the fragment's view is created, shows them in a
 * vertical list, and opens a detail screen when one is tapped. onCreateView binds the list and the
 * error text before calling speaker_link, because the Volley callbacks later write to both views.
 * The request shows a progress dialog, and each listener updates the screen only while that dialog
 * is still showing. The shared arrayList is rebuilt from each response, and the click handler
 * reads speakers from that same list by index.
 */
package com.belrelia.bang2019.package_events

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Tab_EventSpeakers : Fragment() {

    lateinit var adapter_speakers: Adapter_EventSpeakers
    /**
     * Created once in init and reused: each response clears it and refills it, and the adapter and
     * click handler both read from this same instance.
     */
    var arrayList: ArrayList<Speakers_Array>
    internal lateinit var speaker_listView: RecyclerView
    internal lateinit var error_speaker_tv: CustomFontTextView

    init {
        arrayList = ArrayList()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tab_event_speakers, container, false)

        error_speaker_tv = rootView.findViewById(R.id.error_speaker_tv)
        speaker_listView = rootView.findViewById(R.id.speaker_listView)

        // With no attached activity, the request is never sent, because the progress dialog,
        // adapter and intents all need that activity.
        if (activity != null) {
            speaker_link()
        }


        return rootView
    }


    private fun speaker_link() {

        val url_speaker = Root_Domine.domine_name + "speaker"
        val pDialog = ProgressDialogClass().callProgress(activity)

        Log.e("Tab_EventSpeakers", " url_speaker ==>" + url_speaker)
        val jsonObjectRequest = @RequiresApi(Build.VERSION_CODES.O) object : JsonObjectRequest(Request.Method.GET, url_speaker, null, Response.Listener { response ->
            Log.e("Tab_EventSpeakers", " response_speaker ==>" + response)
            // The list is cleared before parsing. If a JSONException happens partway through, the
            // list keeps only the speakers parsed before the bad entry. A missing "result" key
            // also throws and is caught below.
            arrayList.clear()
            try {
                val jsonObject = JSONObject(response.toString())

                // Any result other than "success" leaves the list empty, so the error text is
                // shown instead of the list.
                if (jsonObject.getString("result") == "success") {

                    val arr_speaker_data = jsonObject.getJSONArray("data")

                    for (i in 0 until arr_speaker_data.length()) {
                        val chileobj = arr_speaker_data.getJSONObject(i)
                        val get_id = chileobj.getString("_id")
                        val get_name = chileobj.getString("name")
                        val get_description = chileobj.getString("description")
                        val get_designation = chileobj.getString("designation")
                        val get_image = chileobj.getString("image")


                        // Argument order is id, name, image, description, designation, then an
                        // empty string for the last field.
                        arrayList.add(Speakers_Array(get_id, get_name, get_image, get_description, get_designation, ""))
                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // If the dialog is no longer showing, the parsed list is kept but the views are left
            // untouched.
            if (pDialog.isShowing) {
                pDialog.dismiss()
                // For example, "data": [] gives size 0, so the else branch shows the error text
                // and hides the list.
                if (arrayList.size > 0) {
                    error_speaker_tv.visibility = View.GONE

                    speaker_listView.visibility = View.VISIBLE

                    // A new adapter and layout manager are built on each response. activity!!
                    // throws if the fragment has been detached by the time the response arrives.
                    adapter_speakers = Adapter_EventSpeakers(activity!!, arrayList)
                    speaker_listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                    speaker_listView.adapter = adapter_speakers

                    adapter_speakers.notifyDataSetChanged()
                    adapter_speakers.SetOnItemClickListener(object : Adapter_EventSpeakers.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {

                            val detailIntent = Intent(activity, Activity_Event_Speakers::class.java)

                            // The speaker is looked up by the viewPosition the adapter reports,
                            // not by position. Only these four fields go to the detail screen.
                            detailIntent.putExtra("name", arrayList.get(viewPosition).name)
                            detailIntent.putExtra("description", arrayList.get(viewPosition).description)
                            detailIntent.putExtra("designation", arrayList.get(viewPosition).designation)
                            detailIntent.putExtra("image", arrayList.get(viewPosition).image)

                            startActivity(detailIntent)

                        }
                    })
                } else {
                    error_speaker_tv.visibility = View.VISIBLE
                    speaker_listView.visibility = View.GONE
                }
            }
        }, Response.ErrorListener { error ->
            if (pDialog.isShowing) {
                pDialog.dismiss()
                // Only these five error types show a toast. Any other error dismisses the dialog
                // silently.
                if (error is TimeoutError) {
                    Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }
        }) {
        }
        // The initial timeout is 600000 ms with one retry. Volley adds the timeout multiplied by
        // the backoff of 1.0, so the retry waits 1200000 ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        // Responses from the shared queue are delivered on the main thread, so the listeners above
        // can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)

    }
}
