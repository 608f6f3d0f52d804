/*
 * Shows a list of committee members fetched from the server in a two-column grid, plus a header
 * control that opens and closes the main activity's end-side drawer. onCreateView binds the views,
 * wires the drawer toggle and starts one GET request when the fragment has an activity. The
 * response listener rebuilds committee_list, and while the progress dialog is still showing it
 * dismisses the dialog and builds the adapter, the grid and an image-zoom click handler. The error
 * listener dismisses the dialog and shows a toast for the failure type.
 */
package com.belrelia.bang2019.package_committee

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.widget.GridLayoutManager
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
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import org.json.JSONException
import org.json.JSONObject

class FragmentCommittee : Fragment() {

    lateinit var side_menu_lay:LinearLayout
    lateinit var committee_listView:RecyclerView

    lateinit var sessionManager: SessionManager
    var token_st:String=""
    var user_id_st:String=""


    /**
     * Shared by the response listener and the item click handler, which reads entries by index, so
     * its order must match what the adapter shows.
     */
    val committee_list = ArrayList<Committee_Array>()
    lateinit var adapterCommittee: Adapter_Committee

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_committee, container, false)

        side_menu_lay=view.findViewById(R.id.side_menu_lay)
        committee_listView=view.findViewById(R.id.committee_listView)


        // Toggles the drawer held statically on Activity_Main, on the END side only, so a tap on
        // an open drawer closes it.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)) {
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else {
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }

        // The progress dialog, toasts and adapter all need the host activity, so no request is
        // sent while detached.
        if (activity != null) {
            committee_list_link()
        }

        return view
    }

    private fun committee_list_link() {

        val url = Root_Domine.domine_name + "committe_list"

        val progressDialog = ProgressDialogClass().callProgress(activity)
        Log.e("FragmentCommittee", " url ==>$url")
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url,
            null, Response.Listener { response ->
                Log.e("FragmentCommittee", " response ==>$response")
                // Cleared before parsing so a repeated response replaces entries instead of
                // appending duplicates.
                committee_list.clear()
                try {
                    val jsonObject = JSONObject(response.toString())
                    val result = jsonObject.getString("result")
                    // Any other result string is shown as a toast and leaves the list empty, so
                    // the grid is hidden below.
                    if (result == "success") {
                        val dataArray = jsonObject.getJSONArray("data")
                        for (i in 0 until dataArray.length()) {
                            val obj = dataArray.getJSONObject(i)
                            val committe_id = obj.getString("_id")
                            val name = obj.getString("name")
                            val designation = obj.getString("designation")
                            val image = obj.getString("image")
                            // Every entry gets the same fixed fifth argument, "0".
                            committee_list.add(Committee_Array(committe_id, name, designation, image,"0"))
                        }
                    } else {
                        Toast.makeText(activity, "$result", Toast.LENGTH_SHORT).show()
                    }

                    Log.e("FragmentCommittee", "Contact_Sphere_Array ==>" + committee_list.size)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // All list UI updates happen only while the dialog is still showing; if it was
                // already dismissed, the parsed list is never displayed.
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()

                    if (committee_list.isNotEmpty()) {
                        committee_listView.visibility = View.VISIBLE
                        // A new adapter and layout manager are built on every successful response
                        // rather than reusing the old ones.
                        adapterCommittee = Adapter_Committee(activity, committee_list)
                        committee_listView.layoutManager = GridLayoutManager(activity, 2)
                        committee_listView.adapter=adapterCommittee
                        adapterCommittee.notifyDataSetChanged()

                        adapterCommittee.SetOnItemClickListener(object : Adapter_Committee.OnItemClickListener {
                            // viewPosition, not position, is the index into committee_list, and
                            // only the "image" status acts.
                            override fun onItemClick(view: View, position: Int, status: String,viewPosition: Int) {
                                if (status=="image") {
                                    // A null or empty image string opens nothing.
                                    if (committee_list[viewPosition].image != null && committee_list[viewPosition].image != "") {
                                        ImageZoomerClass().call_image_dialog(activity, committee_list[viewPosition].image)
                                    }
                                }
                            }
                        })



                    } else {
                        Log.e("FragmentCommittee", "contact_sphere is empty")
                        committee_listView.visibility = View.GONE
                    }
                }

            }, Response.ErrorListener { error ->
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()

                    // An error of none of these five types still dismisses the dialog but shows no
                    // toast.
                    if (error is TimeoutError) {
                        Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                    } else if (error is AuthFailureError) {
                        Toast.makeText(activity, "Oops! Authentication Failure Error",
                            Toast.LENGTH_SHORT).show()
                    } else if (error is NetworkError) {
                        Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ParseError) {
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        {

        }
        // Volley's timeout is 600000 ms (10 minutes) with one retry; the 1.0 backoff multiplier
        // doubles the timeout to 20 minutes for that retry.
        jsonObjectRequest.retryPolicy = (DefaultRetryPolicy(600000, 1, 1.0f))
        // The request goes on the app-wide queue, and Volley delivers both listeners on the main
        // thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)
    }





}
