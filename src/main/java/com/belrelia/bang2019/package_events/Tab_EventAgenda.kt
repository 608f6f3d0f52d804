/*
 * Shows an event's agenda. On creation it fetches the agenda list with a GET request through the
 * app-wide Volley queue, and keeps the last record's description HTML and image URL in fields. It
 * then renders the HTML in a WebView, or shows an error text, and loads the image into the image
 * view shared through Fragment_Events. A progress dialog is shown while the request runs, and the
 * response is rendered only if that dialog is still showing. Tapping the shared image calls
 * call_image_dialog with the stored image URL once it has been set.
 */
package com.belrelia.bang2019.package_events

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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

class Tab_EventAgenda : Fragment() {
    internal lateinit var webView:WebView
    internal lateinit var agenda_error_tv:CustomFontTextView
    /**
     * Stays empty until a response supplies a description; while it is empty, the error text is
     * shown instead of the WebView.
     */
    var description:String =""
    var eventimage_st:String=""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_event_agenda, container, false)
        webView=view.findViewById(R.id.webView)
        agenda_error_tv=view.findViewById(R.id.agenda_error_tv)
        if (activity!=null){
            agenda_link()
        }
        // Attached before the response arrives, so a tap does nothing until eventimage_st has been
        // filled.
        Fragment_Events.static_event_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (eventimage_st!=null && !eventimage_st.equals("")){
                    ImageZoomerClass().call_image_dialog(activity,eventimage_st)
                }
            }
        })

        return view
    }


    private fun agenda_link() {
        val url= Root_Domine.domine_name+"agendalist"
        // Shown before the request is queued; both listeners check isShowing to decide whether to
        // touch the views, and dismiss it.
        val progressDialog= ProgressDialogClass().callProgress(activity)
        Log.e("Tab_EventAgenda"," url_agenda ==>"+url)
        val jsonObjectRequest=object : JsonObjectRequest(Request.Method.GET, url, null,Response.Listener { response ->
            Log.e("Tab_EventAgenda"," response_agenda ==>"+response)
            try {
                val jsonObject= JSONObject(response.toString())
                if (jsonObject.getString("result").equals("success")){
                    val data_array=jsonObject.getJSONArray("data")
                    // Each element overwrites the same two fields, so the last record wins: for
                    // data [{description:"A"},{description:"B"}] the page shows B. An empty array,
                    // or a result other than "success", leaves the fields unchanged.
                    for (i in 0 until data_array.length()) {
                        val array_object=data_array.getJSONObject(i)
                        val id=array_object.getString("_id")
                        description=array_object.getString("description")
                        eventimage_st=array_object.getString("eventimage")
                    }
                }
            } catch (e: JSONException) {
                // A missing key ends the loop here, but any fields already assigned are kept, and
                // the rendering below still runs on them.
                e.printStackTrace()
            }
            // If the dialog is no longer showing, nothing is rendered, even though the fields were
            // updated.
            if (progressDialog.isShowing){
                progressDialog.dismiss()
                if (description!=null && !description.equals("")){
                    webView.visibility=View.VISIBLE
                    agenda_error_tv.visibility=View.GONE
                    webView.clearView()
                    webView.clearCache(true)
                    webView.settings.defaultTextEncodingName = "utf-8"
                    webView.settings.setAppCacheMaxSize(1)
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    // Loaded with a null base URL, so the HTML is taken as it is, UTF-8, and a
                    // "#", "%" or "?" in it is text, not part of a URL.
                    webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null)
                    // Swallow long presses so the agenda text cannot be selected
                    webView.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            return true
                        }
                    })
                    // setOnLongClickListener marks the view long-clickable, so this call has to
                    // come after it to clear that flag again.
                    webView.setLongClickable(false)

                }else{
                    webView.visibility=View.GONE
                    agenda_error_tv.visibility=View.VISIBLE
                }

                // An empty string is not a loadable URL, so in that case the default icon is set
                // directly instead of going through Picasso.
                if (eventimage_st!=null && !eventimage_st.equals("")){
                    Picasso.get()
                            .load(eventimage_st)
                            .placeholder(R.mipmap.default_icon)
                            .into(Fragment_Events.static_event_iv)
                }else{
                    Fragment_Events.static_event_iv.setImageResource(R.mipmap.default_icon)
                }

            }


        }, Response.ErrorListener { error ->
            if(progressDialog.isShowing){
                // Only these five error types show a toast; any other error only dismisses the
                // dialog.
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
