/*
 * Shows the user's photo galleries. When the view is created it reads the token and user id from
 * the session, sends one GET request for the gallery list, and fills a RecyclerView from the JSON
 * it gets back. The response listener rebuilds gallery_List_Array, with each gallery holding its
 * own image list. It then shows either the list or the error layout. Tapping a row opens
 * Activity_Gallery_Images with that gallery's id, title and images. A progress dialog is shown
 * before the request, and both listeners update the screen only while that dialog is still
 * showing.
 */
package com.belrelia.bang2019.package_gallery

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
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_gallery.adapter_package.Adapter_Gallery_List
import com.belrelia.bang2019.package_gallery.array_package.Gallery_List_Array
import com.belrelia.bang2019.package_gallery.array_package.Images_List_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class Fragment_Gallery : Fragment() {
    lateinit var side_menu_lay : LinearLayout
    lateinit var gallery_listView: RecyclerView
    lateinit var adapter_Gallery_List: Adapter_Gallery_List
    lateinit var error_lay : LinearLayout
    /**
     * Shared by the response listener, the adapter and the click handler. It is cleared at the
     * start of every response, so a reload never stacks duplicate entries.
     */
    var gallery_List_Array = ArrayList<Gallery_List_Array>()
    lateinit var sessionManager : SessionManager
    /**
     * Holds "" when the session has no token or an empty one. Even then, it is still sent in the
     * request URL.
     */
    var token_st: String = ""
    var user_id_st: String = ""
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        gallery_listView = view.findViewById(R.id.gallery_listView)
        error_lay = view.findViewById(R.id.error_lay)
        // The button toggles the drawer reached through Activity_Main at the END edge: it closes
        // the drawer if open, otherwise opens it.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(Gravity.END)) {
                Activity_Main.drawer.closeDrawer(Gravity.END)
            } else {
                Activity_Main.drawer.openDrawer(Gravity.END)
            }
        }

        sessionManager = SessionManager(activity)
        val userDetails = sessionManager.userDetails
        // A missing key and an empty value are handled the same way, and both leave token_st as
        // "". The !! is only reached after the null check.
        if (userDetails["token"] != null && !userDetails["token"].equals("")) {
            token_st = userDetails["token"]!!
        } else {
            token_st = ""
        }
        if (userDetails["user_id"] != null && !userDetails["user_id"].equals("")) {
            user_id_st = userDetails["user_id"]!!
        } else {
            user_id_st = ""
        }
        // The request is only started while the fragment has an activity, because the dialog, the
        // toasts and the adapter are all built from it.
        if (activity != null) {
            gallery_list_link()
        }
        return view
    }

    private fun gallery_list_link() {
        // Both values go straight into the query string. For example, a token "abc" and a user id
        // "7" give domine_name + "gallery_list/?token=abc&participant_id=7".
        val url_gallery = Root_Domine.domine_name + "gallery_list/?token=" + token_st + "&participant_id=" + user_id_st
        // This dialog doubles as a flag. If something dismisses it before the response arrives,
        // the listeners below skip all screen updates.
        val pDialog = ProgressDialogClass().callProgress(activity)
        Log.e("Fragment_Gallery"," url_gallery ==>"+url_gallery)
        val jsonRequest = @RequiresApi(Build.VERSION_CODES.O)
        object: JsonObjectRequest(Method.GET,url_gallery,null,
            Response.Listener { response ->
                Log.e("Fragment_Gallery"," response_gallery ==>"+response)
                gallery_List_Array.clear()
                try {
                    val jsonObject = JSONObject(response.toString())
                    // Any result other than "success" leaves the list empty, so the error layout
                    // is shown further down.
                    if (jsonObject.getString("result") == "success") {
                        val gallery_array = jsonObject.getJSONArray("data")

                        for (i in 0 until gallery_array.length()) {
                            val gallery_object = gallery_array.getJSONObject(i)
                            val gallery_id_st = gallery_object.getString("gallery_id")
                            val title_st = gallery_object.getString("title")
                            val total_count_st = gallery_object.getString("total_count")

                            val images_array = gallery_object.getJSONArray("images")
                            // A new list is created for each gallery, so every Gallery_List_Array
                            // entry owns its own images.
                            var images_List_Array = ArrayList<Images_List_Array>()
                            for (im in 0 until images_array.length()) {
                                val imagesobj = images_array.getJSONObject(im)
                                val image_id_st = imagesobj.getString("image_id")
                                val image_st = imagesobj.getString("image")
                                val like_status_st = imagesobj.getString("like_status")
                                val like_count_st = imagesobj.getString("like_count")
                                // The fifth argument is always passed as "0" here; it never comes
                                // from the JSON.
                                images_List_Array.add(Images_List_Array(image_id_st, image_st, like_status_st,like_count_st,"0"))
                            }
                            Log.e("Fragment_Gallery","images_List_Array ==>" + images_List_Array.size)
                            gallery_List_Array.add(Gallery_List_Array(gallery_id_st,title_st,total_count_st.toString(),"0",images_List_Array))
                        }
                    }
                    Log.e("Fragment_Gallery","gallery_List_Array ==>" + gallery_List_Array.size)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
                // The list is parsed even when the dialog is no longer showing, but it is only put
                // on screen when the dialog is still showing.
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    if (gallery_List_Array.size > 0) {
                        error_lay.visibility = View.GONE
                        gallery_listView.visibility = View.VISIBLE
                        // A new adapter and layout manager are attached on every successful
                        // response, each time wrapping the same gallery_List_Array.
                        adapter_Gallery_List = Adapter_Gallery_List(activity,gallery_List_Array)
                        gallery_listView.layoutManager = LinearLayoutManager(activity , LinearLayoutManager.VERTICAL, false)
                        gallery_listView.adapter = adapter_Gallery_List
                        adapter_Gallery_List.notifyDataSetChanged()
                        adapter_Gallery_List.SetOnItemClickListener(object : Adapter_Gallery_List.OnItemClickListener {
                            // The list is indexed by viewPosition, not position. The status
                            // argument is not used.
                            override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                Log.e("Fragment_Gallery", "viewPosition ==> " + gallery_List_Array.get(viewPosition).title)
                                val viewImages = ArrayList<Any>()
                                val images_list_arrays = gallery_List_Array.get(viewPosition).images_list_arrays

                                val intent = Intent(activity, Activity_Gallery_Images::class.java)
                                intent.putExtra("gallery_id",gallery_List_Array.get(viewPosition).gallery_id)
                                intent.putExtra("title",gallery_List_Array.get(viewPosition).title)
                                // The images list is passed as Serializable, so every element must
                                // be serializable for the intent to deliver it.
                                intent.putExtra("images_List_Array", images_list_arrays as Serializable)
                                startActivity(intent)
                            }
                        })
                    } else {
                        Log.e("Fragment_Gallery","Gallery list is empty")
                        error_lay.visibility = View.VISIBLE
                        gallery_listView.visibility = View.GONE
                    }
                }
            },
            Response.ErrorListener { error ->
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    // The when has no else branch. Any other VolleyError type dismisses the dialog
                    // without showing a toast.
                    when (error) {
                        is TimeoutError -> {
                            Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                        }
                        is ServerError -> {
                            Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                        }
                        is AuthFailureError -> {
                            Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                        }
                        is NetworkError -> {
                            Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                        }
                        is ParseError -> {
                            Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }) {
        }
        // The first attempt waits up to 600000 ms, and one retry is allowed. Volley grows the
        // timeout by timeout times the multiplier, so with 1.0 the retry waits 1200000 ms.
        jsonRequest.setRetryPolicy(DefaultRetryPolicy(600000, 1, 1.0f))
        // The request goes onto the app-wide queue. Volley delivers both listeners on the main
        // thread, which is why they can update views directly.
        AppController.getInstance().addToRequestQueue(jsonRequest)
    }
}
