/*
 * Fetches a sponsor list from the server and shows it in a RecyclerView, and gives a button that
 * opens or closes the main activity's end-side drawer. onCreateView inflates the layout, binds the
 * views, wires the drawer toggle, then queues one GET request when an activity is attached. The
 * Volley success listener parses the JSON into sponsor_array, dismisses the progress dialog and
 * shows either the list or the error layout. The error listener dismisses the dialog and shows a
 * toast naming the error type. Views are bound before the request is queued because both callbacks
 * use them.
 */
package com.belrelia.bang2019.package_sponsors

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Fragment_Sponsors : Fragment() {

    lateinit var sponsor_listView: RecyclerView
    lateinit var side_menu_lay: LinearLayout
    lateinit var error_lay: LinearLayout

    lateinit var sessionManager: SessionManager
    lateinit var adapter_Sponsors: Adapter_Sponsors

    var user_id_st = ""
    var token_st = ""

    /**
     * Shared by the response listener, the adapter and the item click handler, so every click
     * index refers to this same list instance.
     */
    var sponsor_array = ArrayList<Sponsor_Array>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_sponsors, container, false)

        side_menu_lay = view.findViewById(R.id.side_menu_lay)

        sponsor_listView = view.findViewById(R.id.sponsor_listView)
        error_lay = view.findViewById(R.id.error_lay)

        // If the END drawer is open, a tap closes it; if it is closed, a tap opens it.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(Gravity.END)) {
                Activity_Main.drawer.closeDrawer(Gravity.END)
            } else {
                Activity_Main.drawer.openDrawer(Gravity.END)
            }
        }

        // The progress dialog, toasts and adapter all take activity, so nothing is requested while
        // it is null.
        if (activity != null) {
            sponsor_list_link()
        }

        return view
    }

    private fun sponsor_list_link() {

        // The endpoint path is appended directly to the base domain string with no separator added
        // here.
        val url = Root_Domine.domine_name + "sponserlist"

        // Shown before the request is queued; both listeners dismiss it only if it is still
        // showing.
        val pDialog = ProgressDialogClass().callProgress(activity)
        Log.e("Fragment_Sponsors", " url_sponsor ==>$url")

        val jsonRequest: JsonObjectRequest = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(
            Method.GET,
            url,
            null,
            Response.Listener { response ->

                Log.e("Fragment_Sponsors", " response_sponsor ==>$response")

                // Cleared first so a repeated response replaces the entries instead of appending
                // duplicates.
                sponsor_array.clear()

                try {

                    val jsonObj = JSONObject(response.toString())

                    val result_st = jsonObj.getString("result")

                    // Any result other than "success" leaves the list empty, which leads to the
                    // error layout below.
                    if (result_st == "success") {

                        val array: JSONArray = jsonObj.getJSONArray("data")

                        val length = array.length()

                        for (i in 0 until length) {

                            val sponsor_object: JSONObject = array.getJSONObject(i)

                            val _id = sponsor_object.getString("_id")
                            val image = sponsor_object.getString("image")
                            val sponser_name = sponsor_object.getString("sponser_name")

                            // The fourth constructor argument is always the fixed string "0" here.
                            sponsor_array.add(Sponsor_Array(_id, image, sponser_name, "0"))
                        }

                    }

                    Log.e("Fragment_Sponsors", "sponsor_array ==>" + sponsor_array.size)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The list or error layout is updated only inside this check, so if the dialog is
                // no longer showing, the views keep their previous state.
                if (pDialog.isShowing) {
                    pDialog.dismiss()

                    if (sponsor_array.size > 0) {

                        error_lay.visibility = View.GONE
                        sponsor_listView.visibility = View.VISIBLE

                        // A new adapter is built on each successful response rather than updating
                        // an existing one.
                        adapter_Sponsors = Adapter_Sponsors(activity, sponsor_array)

                        sponsor_listView.layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        sponsor_listView.adapter = adapter_Sponsors
                        adapter_Sponsors.notifyDataSetChanged()
                        adapter_Sponsors.SetOnItemClickListener(object :
                            Adapter_Sponsors.OnItemClickListener {
                            override fun onItemClick(
                                view: View,
                                position: Int,
                                type: String,
                                mPosition: Int
                            ) {
                                // mPosition indexes sponsor_array directly; the zoom dialog opens
                                // only when that entry's image is non-null and non-empty.
                                if (sponsor_array[mPosition].image != null && sponsor_array[mPosition].image != "") {
                                    ImageZoomerClass().call_image_dialog(
                                        activity,
                                        sponsor_array[mPosition].image
                                    )
                                }
                            }
                        })

                    } else {
                        Log.e("Fragment_Sponsors", "country list is empty")

                        error_lay.visibility = View.VISIBLE
                        sponsor_listView.visibility = View.GONE
                    }

                }
            },
            Response.ErrorListener { error ->

                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    // Errors of any other type still dismiss the dialog but show no toast.
                    if (error is TimeoutError) {
                        Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT)
                            .show()
                    } else if (error is ServerError) {
                        Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT)
                            .show()
                    } else if (error is AuthFailureError) {
                        Toast.makeText(
                            activity,
                            "Oops! Authentication Failure Error",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else if (error is NetworkError) {
                        Toast.makeText(
                            activity,
                            "Oops! Network Error", Toast.LENGTH_SHORT
                        )
                            .show()
                    } else if (error is ParseError) {
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            }
        ) {
        }

        // 600000 ms gives each attempt a ten-minute timeout, combined with Volley's default retry
        // count and backoff multiplier.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Queued on the queue held by the AppController singleton; Volley delivers both listeners
        // on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonRequest)

    }


}
