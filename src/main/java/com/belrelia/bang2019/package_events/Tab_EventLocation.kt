/*
 * Shows an event's venue. On creation it fetches the location list through the app-wide Volley
 * queue and keeps the last record's place, address and image URL in fields. It then fills the
 * title and address texts and loads the venue image with Picasso. Tapping the map icon opens a
 * maps URL built from whatever address text is shown at that moment. Tapping the venue image calls
 * call_image_dialog with the stored URL. The views are updated only if the progress dialog shown
 * for the request is still up.
 */
package com.belrelia.bang2019.package_events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Tab_EventLocation : Fragment() {
    /**
     * These three fields stay empty until a successful response overwrites them.
     */
    var place_st:String=""
    var address_st:String=""
    var image_st:String=""
    lateinit var location_iv:ImageView
    lateinit var title_tv:CustomFontTextView
    lateinit var location_tv:CustomFontTextView
    lateinit var map_iv:ImageView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_event_location, container, false)
        location_iv=view.findViewById(R.id.location_iv)
        title_tv=view.findViewById(R.id.title_tv)
        location_tv=view.findViewById(R.id.location_tv)
        map_iv=view.findViewById(R.id.map_iv)

        // The maps query uses whatever address text is on screen when tapped, URL-encoded so that
        // a "#" or "&" in it stays part of the query.
        map_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Before the response has filled location_tv, the query is empty.
                val uri = "http://maps.google.co.in/maps?q=" + Uri.encode(location_tv.text.toString())
                val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
                activity!!.startActivity(intent)
            }
        })

        location_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Empty until the response sets image_st, so taps made before then do nothing.
                if (image_st!=null && !image_st.equals("")){
                    ImageZoomerClass().call_image_dialog(activity,image_st)
                }
            }
        })
        // The click listeners are set up first. The request starts only while the fragment is
        // attached, because the progress dialog and the toasts need the activity.
        if (activity!=null){
            location_link()
        }

        return view
    }

    private fun location_link() {
        val url= Root_Domine.domine_name+"locationlist"
        val progressDialog= ProgressDialogClass().callProgress(activity)
        Log.e("Tab_EventLocation"," url_location ==>"+url)
        val jsonObjectRequest=object : JsonObjectRequest(Request.Method.GET, url, null,Response.Listener { response ->
            Log.e("Tab_EventLocation"," response_location ==>"+response)
            try {
                val jsonObject= JSONObject(response.toString())
                if (jsonObject.getString("result").equals("success")){
                    val data_array=jsonObject.getJSONArray("data")
                    // Each element overwrites the same fields, so only the last record is shown.
                    // Latitude and longitude are read as well, so a record without them throws and
                    // stops the loop.
                    for (i in 0 until data_array.length()) {
                        val array_object=data_array.getJSONObject(i)
                        val id=array_object.getString("_id")
                        place_st=array_object.getString("place")
                        address_st=array_object.getString("address")
                        val latitude=array_object.getString("latitude")
                        val longitude=array_object.getString("longitude")
                        image_st=array_object.getString("image")
                    }
                }
            } catch (e: JSONException) {
                // Fields assigned before the failing key keep their values, and the rendering
                // below still uses them.
                e.printStackTrace()
            }
            // If the dialog is no longer showing, none of the views are updated.
            if (progressDialog.isShowing){
                progressDialog.dismiss()
                // An empty URL cannot be loaded, so in that case the default icon is set directly.
                if (image_st!=null && !image_st.equals("")){
                    Picasso.get()
                            .load(image_st)
                            .placeholder(R.mipmap.default_icon)
                            .into(location_iv)
                }else{
                    location_iv.setImageResource(R.mipmap.default_icon)
                }
                // These texts are set even when the fields are empty, so an empty data array
                // leaves blank title and address texts.
                title_tv.setText(place_st)
                location_tv.setText(address_st)
            }
        }, Response.ErrorListener { error ->
            if(progressDialog.isShowing){
                // Only the five listed error types show a toast; any other error only dismisses
                // the dialog.
                progressDialog.dismiss()
                if (error is TimeoutError) {
                    Toast.makeText(activity,"Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(activity,"Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(activity,"Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(activity,"Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(activity,"Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }

        }){

        }

        // Each attempt may take 600000 ms (ten minutes) before it times out, with Volley's default
        // retry count and backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)

    }

}
