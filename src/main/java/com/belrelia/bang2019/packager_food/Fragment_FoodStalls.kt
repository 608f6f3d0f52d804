/*
 * Shows a list of food stalls fetched from the server, with a button that toggles the main
 * activity's right-hand drawer. onCreateView binds the views and, when the fragment is attached to
 * an activity, starts a single Volley GET request. Its success listener parses the JSON into
 * food_array and then shows either the list or the error layout. The error listener shows a toast
 * for known Volley error types. Both listeners act only while the progress dialog opened for the
 * request is still showing, and the request is tagged with the fragment so onDestroy can cancel
 * it.
 */
package com.belrelia.bang2019.packager_food

import android.annotation.SuppressLint
import android.content.Intent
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import com.belrelia.bang2019.packager_food.adapter_package.AdapterFoodStalls
import com.belrelia.bang2019.packager_food.array_package.FoodStalls_Array

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Tapping a stall opens Activity_FoodCategory with that stall's name and id as extras.
 */
class Fragment_FoodStalls : Fragment() {
    lateinit var sessionManager: SessionManager
    var user_id_st: String = ""
    var token_st: String = ""
    lateinit var adapter_stalls: AdapterFoodStalls
    /**
     * Holds the parsed stalls; the success listener refills it, and the item click listener reads
     * from it to build the next screen's extras.
     */
    var food_array = ArrayList<FoodStalls_Array>()
    /**
     * The three view fields are bound in onCreateView, before the request starts, so they are set
     * by the time the request callbacks use them.
     */
    lateinit var side_menu_lay: LinearLayout
    lateinit var stalls_listView: RecyclerView
    lateinit var error_lay: LinearLayout

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootview = inflater.inflate(R.layout.fragment_foodstall, container, false)
        side_menu_lay = rootview.findViewById(R.id.side_menu_lay)
        stalls_listView = rootview.findViewById(R.id.stalls_listView)
        error_lay = rootview.findViewById(R.id.error_lay)
        side_menu_lay.setOnClickListener {
            // The drawer is a static member of Activity_Main and opens from the END edge, so this
            // tap alternates between opening and closing it.
            if (Activity_Main.drawer.isDrawerOpen(Gravity.END)) {
                Activity_Main.drawer.closeDrawer(Gravity.END)
            } else {
                Activity_Main.drawer.openDrawer(Gravity.END)
            }
        }
        // The request needs the host activity for the progress dialog and the toasts, so it is
        // only sent when the fragment is attached.
        if (activity != null) {
            foodstall_list_link()
        }
        return rootview
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any queued or in-flight request tagged with this fragment, matching the tag set
        // just before the request is queued.
        AppController.getInstance().cancelPendingRequests(this)
    }

    private fun foodstall_list_link() {
        val url_food_stall = Root_Domine.domine_name+"food_stall"
        // This dialog doubles as a gate: both listeners change the UI only while it is still
        // showing.
        val dialog = ProgressDialogClass().callProgress(activity)
        Log.e( "Fragment_FoodStalls"," url_food_stall ==>"+url_food_stall)
        val jsonObjReq = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(com.android.volley.Request.Method.GET, url_food_stall, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        Log.e( "Fragment_FoodStalls"," response_food_stall ==>"+response)
                        // Clearing first means a repeated response replaces the list rather than
                        // appending duplicates.
                        food_array.clear()
                        try {
                            val jobj = JSONObject(response.toString())
                            // getString and getJSONArray throw JSONException on a missing key. The
                            // throw is caught below, so stalls added before it stay in the list
                            // and are still shown.
                            val result_status = jobj.getString("result")
                            // Any result other than "success" leaves the list empty, so the error
                            // layout is shown.
                            if (result_status == "success") {
                                val array_data = jobj.getJSONArray("data")
                                // With an empty data array the loop runs zero times. With 3
                                // entries it reads indices 0, 1 and 2.
                                for (i in 0..array_data.length()-1) {
                                    val job_data = array_data.getJSONObject(i)
                                    val id = job_data.getString("_id")
                                    val image = job_data.getString("image")
                                    val name = job_data.getString("name")
                                    val chapter = job_data.getString("chapter")
                                    val member = job_data.getString("member")
                                    // Argument order is id, name, member, chapter, image, so it
                                    // differs from the order the fields are read above.
                                    val foodstall_array = FoodStalls_Array(id, name, member, chapter, image, "0")
                                    food_array.add(foodstall_array)
                                }
                            }
                            Log.e("Fragment_FoodStalls", "food_array ==>"+food_array.size)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        if (dialog.isShowing) {
                            dialog.dismiss()
                            // The list is shown only when at least one stall was parsed; otherwise
                            // the error layout replaces it.
                            if (food_array.size>0)
                            {
                                error_lay.visibility = View.GONE
                                stalls_listView.visibility = View.VISIBLE
                                // A new adapter and layout manager are attached on every
                                // successful response, wrapping the same food_array instance.
                                adapter_stalls = AdapterFoodStalls(activity, food_array)
                                stalls_listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                                stalls_listView.adapter = adapter_stalls
                                adapter_stalls.notifyDataSetChanged()
                                adapter_stalls.SetOnItemClickListener(object : AdapterFoodStalls.OnItemClickListener {
                                    // The extras are taken from food_array at viewPosition, not at
                                    // position.
                                    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                        val intent = Intent(activity, Activity_FoodCategory::class.java)
                                        intent.putExtra("name",food_array.get(viewPosition).stall_name)
                                        intent.putExtra("stall_id",food_array.get(viewPosition).id)
                                        startActivity(intent)
                                    }
                                })


                            }else{
                                Log.e("Fragment_FoodStalls","stalls list is empty")
                                error_lay.visibility = View.VISIBLE
                                stalls_listView.visibility = View.GONE
                            }
                        }
                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                    // Only these five Volley error types produce a toast; any other VolleyError
                    // just dismisses the dialog.
                    if (error is TimeoutError) {
                        Toast.makeText(activity,"Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(activity,"Oops! Server Error", Toast.LENGTH_SHORT).show()
                    } else if (error is AuthFailureError) {
                        Toast.makeText(activity,"Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    } else if (error is NetworkError) {
                        Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ParseError) {
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }) {
        }
        // Volley's initial timeout is in milliseconds, so 600000 gives each attempt up to 600
        // seconds before the default retry count and backoff apply.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsonObjReq.tag = this
        AppController.getInstance().addToRequestQueue(jsonObjReq)
    }

}
