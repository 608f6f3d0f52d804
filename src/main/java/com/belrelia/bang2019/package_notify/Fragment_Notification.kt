/*
 * Shows the signed-in user's notifications as a list fetched from the server. onCreateView
 * inflates the layout, wires the side-menu toggle and reads the token and user id from the
 * session, then calls notify_list_link. That method queues a Volley GET request. Its response
 * listener parses and filters the items into notify_list, replaces each date with a display
 * string, and then binds the list to the RecyclerView along with a click handler that opens the
 * matching section. The request carries this fragment as its tag, so onDestroy can cancel it
 * through the shared queue.
 */
package com.belrelia.bang2019.package_notify

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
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
import com.android.volley.RetryPolicy
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_gallery.Fragment_Gallery
import com.belrelia.bang2019.package_one_to_one.Fragment_One2One
import com.belrelia.bang2019.package_resources.Fragment_Resources
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class Fragment_Notification : Fragment() {

    lateinit var side_menu_lay:LinearLayout
    lateinit var notify_listView: RecyclerView
    lateinit var error_lay: LinearLayout
    /**
     * Cleared and refilled on every successful response and handed to the adapter, so the click
     * handler indexes the same list the rows were built from.
     */
    var notify_list = ArrayList<Notification_Array>()
    lateinit var adapter_notify: Adapter_Notification
    lateinit var sessionManager: SessionManager
    /**
     * Both stay empty until onCreateView copies them from the session, so notify_list_link must
     * run after that copy because it puts both into the request URL.
     */
    var token_st = ""
    var user_id_st = ""

    /**
     * Inflates the layout and caches its views, reads the session, and starts the load only when
     * the fragment is attached to an activity, since the dialog, adapter and toasts all use that
     * activity as context.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_notify, container, false)

        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        notify_listView = view.findViewById(R.id.notify_listView)
        error_lay = view.findViewById(R.id.error_lay)

        // Toggles the right-hand (END) drawer held statically on Activity_Main: it closes the
        // drawer if it is open and opens it otherwise.
        side_menu_lay.setOnClickListener {
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)) {
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else {
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }

        // The !! reads below throw a NullPointerException if the session map has no "token" or
        // "user_id" entry, and that happens before any request is made.
        sessionManager = SessionManager(activity)

        // get user data from session
        val user = sessionManager.userDetails
        // token
        token_st = user["token"]!!
        // user Id
        user_id_st = user["user_id"]!!

        if (activity != null){
            notify_list_link()
        }

        return view
    }

    /**
     * Cancels queued requests whose tag is this fragment, which matches the tag set just before
     * the request is queued in notify_list_link.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppController.getInstance().cancelPendingRequests(this)
    }

    /**
     * Builds the list request, shows a progress dialog, and queues the request. All later UI work
     * happens in the response and error listeners, which run after this method returns.
     */
    private fun notify_list_link() {

        // The token and user id go in as the query parameters token and _id on the shared domain
        // prefix.
        val url_notify = (Root_Domine.domine_name + "notification_list/?token=" + token_st +
                "&_id=" + user_id_st )

        val dialog = ProgressDialogClass()
        val pDialog = dialog.callProgress(activity)

        // Logs the URL with the token masked as ***, so the token does not appear in the log
        // output.
        Log.e("Fragment_Notification", " url_notify ==>" + Root_Domine.domine_name + "notification_list/?token=***&_id=" + user_id_st)

        // GET request with a null body. The anonymous subclass has an empty body and only exists
        // so the RequiresApi annotation can be attached.
        val jsonObjectRequest = @RequiresApi(Build.VERSION_CODES.O) object : JsonObjectRequest(Request.Method.GET, url_notify, null,
                Response.Listener { response ->
                    Log.e("Fragment_Notification", " response_notify ==>$response")

                    // Clearing first means a repeated response replaces the list rather than
                    // appending duplicates.
                    notify_list.clear()

                    try {

                        // If "result" is anything other than "success", no items are added, and
                        // the empty-state layout is shown further down.
                        val jsonObj = JSONObject(response.toString())

                        // check status
                        if (jsonObj.getString("result") == "success"){

                            val jarry = jsonObj.getJSONArray("data")
                            // getString throws JSONException when a key is missing. That exception
                            // escapes to the outer catch and ends the loop, so items added before
                            // the bad element are kept.
                            for (i in 0 until jarry.length()){
                                val notify_obj = jarry.getJSONObject(i)
                                val notify_id = notify_obj.getString("_id")
                                val image = notify_obj.getString("image")
                                val title = notify_obj.getString("title")
                                val description = notify_obj.getString("description")
                                val date = notify_obj.getString("date")
                                val type = notify_obj.getString("type")
                                val user = notify_obj.getString("user")

                                var date_st = ""

                                // The parse pattern reads the leading "yyyy-MM-dd'T'HH:mm:ss"
                                // part, and the set pattern turns it into a day string. For
                                // example, "2019-03-05T14:20:00" becomes "05-Mar-2019".
                                val dateFormatWithZone_get = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                                val dateFormat_set = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

                                // If the date is empty or fails to parse, date_st stays "". That
                                // cannot equal today's string, so the item keeps an empty date.
                                if (date != "" && date != null){
                                    try {
                                        val timedate = dateFormatWithZone_get.parse(date)
                                        date_st = dateFormat_set.format(timedate)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                }

                                val calendar1 = Calendar.getInstance()
                                val calendar2 = Calendar.getInstance()

                                val time1 = calendar1.time
                                // Today is formatted with the same day pattern, so equality below
                                // means the notification falls on the same calendar day in the
                                // device's time zone.
                                val current_date = dateFormat_set.format(time1.time)

                                if (current_date == date_st){

                                    // notifications from today show the elapsed time instead of the date
                                    val dateFormatTime_get = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                                    val dateFormatTime_set = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                                    try {
                                        // Formatting to HH:mm:ss and parsing back removes the date
                                        // from both values, so the subtraction gives only the
                                        // time-of-day difference between the notification and now.
                                        val notify_time = dateFormatTime_set.parse( dateFormatTime_set.format(dateFormatTime_get.parse(date)))
                                        val cur_time = dateFormatTime_set.parse( dateFormatTime_set.format(calendar2.time))

                                        // Worked example: notification at 14:20:00 and now
                                        // 16:45:30 gives 8,730,000 ms, which is 2 h, 25 min and 30
                                        // s.
                                        val count_down_time = cur_time.time - notify_time.time

                                        Log.e("E_Activity_Chat_Screen", "timeInMilliseconds ==> " +
                                                String.format(Locale.ENGLISH,"%02d:%02d:%02d",
                                                        TimeUnit.MILLISECONDS.toHours(count_down_time),
                                                        TimeUnit.MILLISECONDS.toMinutes(count_down_time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(count_down_time)),
                                                        TimeUnit.MILLISECONDS.toSeconds(count_down_time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(count_down_time))))


                                        // Splits the difference into whole hours, the minutes left
                                        // after those hours, and the seconds left after those
                                        // minutes. The example above gives "02:25:30".
                                        val full_date_time = String.format(Locale.ENGLISH,"%02d:%02d:%02d",
                                                TimeUnit.MILLISECONDS.toHours(count_down_time),
                                                TimeUnit.MILLISECONDS.toMinutes(count_down_time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(count_down_time)),
                                                TimeUnit.MILLISECONDS.toSeconds(count_down_time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(count_down_time)))

                                        val time_date_format_get = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                                        val time_date_format_set_hour = SimpleDateFormat("HH", Locale.ENGLISH)
                                        val time_date_format_set_min = SimpleDateFormat("mm", Locale.ENGLISH)

                                        // Parses the difference back as a clock time so its hour
                                        // and minute fields can be printed separately. "02:25:30"
                                        // becomes "02 hr 25 min ago", and the seconds are dropped.
                                        val date_f = time_date_format_get.parse(full_date_time)

                                        date_st = time_date_format_set_hour.format(date_f)+" hr "+ time_date_format_set_min.format(date_f) + " min ago"

                                        Log.e("Fragment_Notification", "notify_time ==> ${notify_time.time}")
                                        Log.e("Fragment_Notification", "current_time ==> ${cur_time.time}")
                                        Log.e("Fragment_Notification", "count_down_time ==> $count_down_time")

                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                        // If the time-of-day step fails to parse, the raw server
                                        // date string is shown instead.
                                        date_st = date
                                    }
                                }

                                Log.e("Fragment_Notification", "date_st: ==> $date_st")

                                // Items of type "1-2-1" are kept only when their user equals the
                                // signed-in user id. Items of every other type are kept whatever
                                // their user field holds.
                                if (type == "1-2-1"){
                                    if (user == user_id_st){
                                        // add data into list
                                        val notification_array = Notification_Array(notify_id, title, description, type, user, date_st, image)
                                        notify_list.add(notification_array)
                                    }
                                }else{
                                    // add data into list
                                    val notification_array = Notification_Array(notify_id, title, description, type, user, date_st, image)
                                    notify_list.add(notification_array)
                                }
                            }
                        }

                        Log.e("Fragment_Notification", "notify_list ==>" + notify_list.size)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // dialog hide
                    if (pDialog.isShowing) {
                        pDialog.dismiss()

                        if (notify_list.size > 0){
                            error_lay.visibility = View.GONE
                            notify_listView.visibility = View.VISIBLE

                            // set adapter
                            adapter_notify = Adapter_Notification(activity, notify_list)
                            notify_listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                            notify_listView.adapter = adapter_notify
                            adapter_notify.notifyDataSetChanged()

                            // Set click listener
                            adapter_notify.SetOnItemClickListener(object : Adapter_Notification.OnItemClickListener{
                                // viewPosition indexes notify_list to choose the destination by
                                // type. Types other than "1-2-1", "gallery" and "resource" do
                                // nothing on click.
                                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                    if (notify_list[viewPosition].type == "1-2-1") {
                                        val fragment = Fragment_One2One()

                                        val fm: FragmentManager = activity!!.supportFragmentManager
                                        val fragmentTag = fragment.javaClass.name
                                        // With flags 0, popBackStackImmediate pops every entry
                                        // above the newest back-stack entry named with this class
                                        // name and returns true if such an entry existed. A new
                                        // back-stack entry is added only when nothing was popped
                                        // and no fragment carries that tag. Otherwise the content
                                        // frame is replaced without a new entry.
                                        val fragmentPopped = fm.popBackStackImmediate(fragmentTag, 0)

                                        if (!fragmentPopped && fm.findFragmentByTag(fragmentTag) == null) {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragmentTag).commit()
                                        } else {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).commit()
                                        }

                                    }else if (notify_list[viewPosition].type == "gallery"){
                                        // Same navigation steps as the one-to-one branch, using
                                        // Fragment_Gallery's class name as the back-stack name.
                                        val fragment = Fragment_Gallery()

                                        val fm: FragmentManager = activity!!.supportFragmentManager
                                        val fragmentTag = fragment.javaClass.name
                                        val fragmentPopped = fm.popBackStackImmediate(fragmentTag, 0)

                                        if (!fragmentPopped && fm.findFragmentByTag(fragmentTag) == null) {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragmentTag).commit()
                                        } else {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).commit()
                                        }
                                    }else if (notify_list[viewPosition].type == "resource"){
                                        // Same navigation steps again, using Fragment_Resources's
                                        // class name as the back-stack name.
                                        val fragment = Fragment_Resources()

                                        val fm: FragmentManager = activity!!.supportFragmentManager
                                        val fragmentTag = fragment.javaClass.name
                                        val fragmentPopped = fm.popBackStackImmediate(fragmentTag, 0)

                                        if (!fragmentPopped && fm.findFragmentByTag(fragmentTag) == null) {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragmentTag).commit()
                                        } else {
                                            fm.beginTransaction().replace(R.id.content_frame, fragment).commit()
                                        }
                                    }
                                }
                            })

                        }else{
                            Log.e("Fragment_Notification", "Notification list is empty")
                            // Shown when the result was not "success", when the data array was
                            // empty, or when every item was filtered out or parsing stopped before
                            // any item was added.
                            error_lay.visibility = View.VISIBLE
                            notify_listView.visibility = View.GONE
                        }
                    }

                }, Response.ErrorListener { error ->
            // dialog hide
            if (pDialog.isShowing) {
                pDialog.dismiss()

                // Each listed Volley error type gets its own toast. Any other VolleyError only
                // dismisses the dialog, and nothing is shown when the dialog was no longer
                // showing.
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
        }) {}

        // Time out
        val socketTimeout = 600000
        // The timeout is 600,000 ms, which is ten minutes. The policy allows one retry, and a
        // backoff multiplier of 1.0 keeps the timeout the same on that retry.
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1,  1.0f)
        jsonObjectRequest.retryPolicy = policy

        // Adding request to request queue
        jsonObjectRequest.tag = this
        // The tag set just above is what lets onDestroy's cancelPendingRequests(this) find this
        // request in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)

    }
}
