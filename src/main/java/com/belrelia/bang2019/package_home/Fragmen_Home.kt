/*
 * Shows a two-column grid of contact entries loaded from the server's mobile/contact endpoint,
 * plus a header button that opens or closes the main activity's side drawer. onCreateView wires
 * the views and starts one Volley GET. The response listener fills the shared lists, may offer an
 * update dialog, then builds the grid adapter; the error listener shows a toast chosen by error
 * type. A progress dialog opened before the request acts as the gate, so results are only acted on
 * while it is still showing. Tapping an entry opens its member screen for logged-in users, or the
 * login screen otherwise.
 */
package com.belrelia.bang2019.package_home

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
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
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Login
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_home.adapter_package.Adapter_Contact_Sphere
import com.belrelia.bang2019.package_home.array_package.Contact_Sphere_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import android.content.Intent
import android.net.Uri
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Fragmen_Home :Fragment() {
    lateinit var side_menu_lay: LinearLayout
    lateinit var contact_listView: RecyclerView


    var token_st: String= ""
    var user_id_st: String= ""
    lateinit var sessionManager: SessionManager
    /**
     * Rows shown by the grid; cleared and refilled on every response, and indexed by viewPosition
     * when an entry is tapped.
     */
    val arrayList = ArrayList<Contact_Sphere_Array>()
    lateinit var adapter_sphere: Adapter_Contact_Sphere
    /**
     * Filled with the same entry objects as arrayList, in the same order, and cleared together
     * with it.
     */
    val arrayList_reference = ArrayList<Contact_Sphere_Array>()
    /**
     * Set from the response's android_version and kept until a later success response overwrites
     * it; the value 0 never triggers the update dialog.
     */
    var android_version : Int = 0
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        contact_listView = view.findViewById(R.id.contact_listView)
        sessionManager = SessionManager(activity)
        // Acts as a toggle on the END edge of the activity's shared drawer: an open drawer is
        // closed, a closed one is opened.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)){
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else{
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }
        // The request, its dialogs and the toasts all need the host activity, so loading starts
        // only when the fragment is attached.
        if (activity!= null){
            contact_sphere_list_link()
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The screen's calls still queued are cancelled, so no answer reaches it once it has gone.
        AppController.getInstance().cancelPendingRequests(this)
    }

    private fun contact_sphere_list_link() {
        val url = Root_Domine.domine_name + "mobile/contact"
        // Shown before the request goes out. Both listeners close it, and whether it is still
        // showing decides whether the result is acted on at all.
        val progressDialog: Dialog = ProgressDialogClass().callProgress(activity)
        Log.e("Fragmen_Home", " url ==>$url")
        val jsonRequest: JsonObjectRequest = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(Method.GET,url, null,
                Response.Listener<JSONObject> { response ->
                    Log.e("Fragmen_Home", " response ==>$response")
                    // Clearing first makes a repeated load replace the entries instead of
                    // appending duplicates.
                    arrayList.clear()
                    arrayList_reference.clear()
                    try {
                        val jsonResponse = JSONObject(response.toString())
                        val result: String = jsonResponse.getString("result")
                        // Any other result value is shown as a toast and leaves both lists empty.
                        if (result == "success") {
                            android_version = jsonResponse.getInt("android_version")
                            val data_array: JSONArray = jsonResponse.getJSONArray("data")
                            for (i in 0 until data_array.length()) {
                                val jsonobj = data_array.getJSONObject(i)
                                // getString throws JSONException when a key is missing, and the
                                // catch then ends the loop; entries parsed before the bad one
                                // stay, so a failure on the third entry leaves two shown.
                                val id: String = jsonobj.getString("_id")
                                val contact: String = jsonobj.getString("contact")
                                val icon: String = jsonobj.getString("icon")
                                val count: String = jsonobj.getString("count")
                                // The fifth argument is the string "0" for every entry built here.
                                val contact_array = Contact_Sphere_Array(id, icon, contact, count, "0")
                                arrayList.add(contact_array)
                                arrayList_reference.add(contact_array)
                            }
                        } else {
                            Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show()
                        }
                        Log.e("Fragmen_Home", "Contact_Sphere_Array ==>" + arrayList.size)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Display only proceeds while the progress dialog is up. If it has already
                    // closed, the parsed lists are kept but nothing is drawn and no update dialog
                    // appears.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        // Offer an update when the server reports a newer app version
                        if (android_version != 0 && android_version > 7){
                            Log.e("Fragmen_Home",
                                    "android_version_be 111==> " + android_version + ", version => 7")
                            val cdc = CustomDialogClass(activity,android.R.style.Theme_Translucent)
                            cdc.setTitle("Bang!!")
                            cdc.setMessage("New version is available, Please update..")
                            cdc.setCanceledOnTouchOutside(false)
                            cdc.setCancelable(false)
                            // Closes the dialog, then opens the listing URI through an ACTION_VIEW
                            // intent.
                            cdc.setPositveButton("Update!") {
                                cdc.dismiss()
                                startActivity( Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belrelia.bang2019")))
                            }
                            cdc.setNegativeButton("Later") {
                                cdc.dismiss()
                            }
                            cdc.show()
                        } else{
                            Log.e("Fragmen_Home",
                                    "android_version_be 222==> " + android_version + ", version => 7")
                        }

                        // A new adapter and a two-column grid manager are set on every response.
                        // An empty list hides the grid instead.
                        if (arrayList.size>0){
                            contact_listView.visibility=View.VISIBLE
                            adapter_sphere = Adapter_Contact_Sphere(activity, arrayList)
                            contact_listView.layoutManager = GridLayoutManager(activity, 2)
                            contact_listView.adapter = adapter_sphere
                            adapter_sphere.notifyDataSetChanged()
                            adapter_sphere.SetOnItemClickListener(object : Adapter_Contact_Sphere.OnItemClickListener {
                                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                    // viewPosition picks the entry from arrayList; position and
                                    // status are not used. Logged-in users get the member screen
                                    // with the entry's title and id as extras, and everyone else
                                    // is sent to login.
                                    if (sessionManager.isLoggedIn()) {
                                        val intent = Intent(activity, Activity_Sphere_Members::class.java)
                                        intent.putExtra("title", arrayList.get(viewPosition).title)
                                        intent.putExtra("contact_id", arrayList.get(viewPosition).id)
                                        activity!!.startActivity(intent)
                                    } else {
                                        val intent = Intent(activity, Activity_Login::class.java)
                                        activity!!.startActivity(intent)
                                    }
                                }
                            })
                        } else{
                            Log.e("Fragmen_Home", "contact_sphere is empty")
                            contact_listView.visibility=View.GONE
                        }
                    }
                },
                Response.ErrorListener { error ->
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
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
                }
        ){ }
        // Each attempt waits up to 600000 ms (ten minutes). A backoff multiplier of 1.0 keeps that
        // timeout unchanged across Volley's default number of retries.
        jsonRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
        // The tag ties this request to the fragment, and it is what the cancel call in onDestroy
        // matches on.
        jsonRequest.tag = this
        AppController.getInstance().addToRequestQueue(jsonRequest)
    }


}
