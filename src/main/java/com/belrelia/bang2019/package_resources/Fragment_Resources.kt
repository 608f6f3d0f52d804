/*
 * Loads a list of resources from the server and shows it in this fragment. onCreateView inflates
 * the layout, wires the menu button to open or close the main activity's drawer, and starts
 * resources_list_link when an activity is attached. That method sends a Volley GET, parses the
 * reply into resources_array, and then either fills the RecyclerView or shows error_lay. Tapping
 * an item opens Activity_Resource_Details with the item's fields as extras. Each request is tagged
 * with this fragment so onDestroy can cancel it.
 */
package com.belrelia.bang2019.package_resources

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import org.json.JSONException
import org.json.JSONObject

class Fragment_Resources : Fragment() {
    lateinit var sessionManager: SessionManager
    var token_st: String = ""
    var user_id_st: String = ""

    lateinit var side_menu_lay: LinearLayout
    lateinit var resources_listView: RecyclerView
    lateinit var adapter_resources: Adapter_Resources
    /**
     * Cleared and refilled on every successful response; the click handler indexes into it, so it
     * must stay in step with the list the adapter was given.
     */
    var resources_array: ArrayList<Resources_Array> = arrayListOf()

    lateinit var error_lay : LinearLayout


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_resources, container, false)

        side_menu_lay = rootView.findViewById(R.id.side_menu_lay)
        resources_listView = rootView.findViewById(R.id.resources_listView)
        error_lay = rootView.findViewById(R.id.error_lay)

        // Toggles the drawer on the END edge through the static Activity_Main.drawer, so that
        // activity must have set it before this is tapped.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)) {
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else {
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }

        // The progress dialog, toasts and adapter below all take the activity as context, so
        // nothing is fetched while the fragment is detached.
        if (activity != null) {
            resources_list_link()
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels queued requests whose tag is this fragment (set before queueing), so their
        // listeners do not run on views that are gone.
        AppController.getInstance().cancelPendingRequests(this)
    }

    private fun resources_list_link() {
        // The endpoint is the shared domain with "newslist" appended.
        val url_resources: String = Root_Domine.domine_name + "newslist"
        // This dialog is shown now, and its isShowing state later decides whether the reply
        // updates the screen.
        val pDialog = ProgressDialogClass().callProgress(activity)

        Log.e("Fragment_Resources", " url_resources ==>" + url_resources)

        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, url_resources, null,
            Response.Listener { response ->
                Log.e("Fragment_Resources", " response_resources ==>" + response)
                // Clearing first keeps items from an earlier reply from being counted twice.
                resources_array.clear()

                try {
                    val resultObject = JSONObject(response.toString())
                    val result_status = resultObject.getString("result")
                    // Any result other than "success" leaves the array empty, which leads to the
                    // error layout below.
                    if (result_status == "success") {
                        val jsonArray = resultObject.getJSONArray("data")
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // A missing key throws JSONException and stops the loop, but items
                            // added before it stay; if the third of five items lacks "image", two
                            // items are shown.
                            val res_id = jsonObject.getString("_id")
                            val res_title = jsonObject.getString("title")
                            val res_img = jsonObject.getString("image")
                            val res_desc = jsonObject.getString("description")
                            val res_vidUrl = jsonObject.getString("video_url")

                            // The sixth argument is always "0" here.
                            val resource_item = Resources_Array(
                                res_id,
                                res_title,
                                res_img,
                                res_desc,
                                res_vidUrl,
                                "0"
                            )
                            resources_array.add(resource_item)

                        }
                    }
                    Log.e(
                        "Fragment_Resources",
                        "resources_array ==>" + resources_array.size
                    )
                } catch (e: JSONException) {
                    // A parse failure is only logged, and the code goes on to the dialog check
                    // with whatever was collected.
                    e.printStackTrace()
                }

                // The list and error layout change only while the dialog is still showing; if it
                // was already dismissed, the reply is parsed but the screen is left as it was.
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    if (resources_array.size > 0) {

                        //------------- resources List ---------------------//

                        error_lay.visibility = View.GONE
                        resources_listView.visibility = View.VISIBLE
                        // A new adapter is built on each successful reply, holding this same
                        // resources_array.
                        adapter_resources = Adapter_Resources(activity, resources_array)
                        resources_listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        resources_listView.adapter = adapter_resources
                        adapter_resources.notifyDataSetChanged()

                        adapter_resources.SetOnItemClickListener(object : Adapter_Resources.OnItemClickListener{
                            override fun onItemClick(
                                view: View,
                                position: Int,
                                status: String,
                                viewPosition: Int
                            ) {
                                // Details are read at viewPosition, not position, so the adapter
                                // must report the index into resources_array there.
                                val intent = Intent(activity, Activity_Resource_Details::class.java)
                                intent.putExtra("title",resources_array[viewPosition].title)
                                intent.putExtra("description",resources_array[viewPosition].desc)
                                intent.putExtra("image",resources_array[viewPosition].image)
                                intent.putExtra("video_url",resources_array[viewPosition].video_url)
                                startActivity(intent)

                            }
                        })


                    } else {
                        //------------- If resources list is empty ---------------------//

                        Log.e("Fragment_Resources", "country list is empty")
                        error_lay.visibility = View.VISIBLE
                        resources_listView.visibility = View.GONE
                    }
                }
            }, Response.ErrorListener { error ->

                if (pDialog.isShowing) {
                    pDialog.dismiss()

                    // Only these five error types show a toast, checked in this order; any other
                    // VolleyError closes the dialog silently.
                    if (error is TimeoutError)
                        Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    else if (error is ServerError)
                        Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    else if (error is AuthFailureError)
                        Toast.makeText(
                            activity,
                            "Oops! Authentication Failure Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    else if (error is NetworkError)
                        Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    else if (error is ParseError)
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                }

            }) {
        }
        // 60 * (1000 * 10) gives 600000 ms, a ten-minute initial timeout, with Volley's default
        // retry count and backoff multiplier.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            60 * (1000 * 10),
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Tagging with this fragment is what lets onDestroy cancel the request.
        jsonRequest.tag = this
        AppController.getInstance().addToRequestQueue(jsonRequest)




    }


}
