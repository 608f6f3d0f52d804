/*
 * Shows one tab of team members as a two-column grid, loaded from a details endpoint keyed by the
 * tab id in the fragment arguments. onCreate reads the arguments, onCreateView binds the views and
 * starts the Volley request, and the response listener parses each member into a Lvh_Team_Array,
 * then installs the adapter and its click listener. A click can dial the member's number, zoom
 * their photo, or open a dialog listing the events they attended. Dialing goes through the runtime
 * CALL_PHONE permission flow, and call_no_st carries the number from the click to the permission
 * callback.
 */
package com.belrelia.bang2019.package_lvh

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class LvhTabFragment : Fragment() {

    /**
     * Tab index, read from the "pos" argument in onCreate.
     */
    var position:Int = 0
    var tab_title = ""
    /**
     * Appended to the details URL, so it selects which team list this tab loads.
     */
    var tab_id = ""
    /**
     * Number to dial. The call click sets it, and call_dial_function reads it, possibly only after
     * the permission prompt returns, so it must be set before any dial intent is built.
     */
    var call_no_st =""
    /**
     * Assigned in onCreateView. The response listener reads these views, so the request must start
     * only after they are bound.
     */
    lateinit var error_lay: LinearLayout
    lateinit var team_ListView: RecyclerView
    lateinit var adapter_LvhTeam :Adapter_LvhTeam
    /**
     * Backing list for the adapter. Each successful response clears and refills it, and the click
     * listener indexes it by viewPosition.
     */
    var lvh_team_list = ArrayList<Lvh_Team_Array>()
    /**
     * Matched in onRequestPermissionsResult to pick out the CALL_PHONE result.
     */
    private val REQUEST_CALL_PHONE = 112
    /**
     * Holders for the clicked member's event lists. The click handler points them at that member's
     * own lists rather than copying into them.
     */
    var bang_participant = ArrayList<String>()
    var lvh_participant = ArrayList<String>()
    var core_committee = ArrayList<String>()
    var exec_committee = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! calls below throw if the bundle or either string is missing, so whoever creates
        // the fragment must supply "pos", "tab_title" and "tab_id".
        assert(arguments != null)
        position = arguments!!.getInt("pos")
        tab_title = arguments!!.getString("tab_title")!!
        tab_id = arguments!!.getString("tab_id")!!
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.tab_lvh_fragment, container, false)
        Log.e("LvhTabFragment","tab_title  ==>"+tab_title)

        error_lay = view.findViewById(R.id.error_lay)
        team_ListView = view.findViewById(R.id.team_ListView)

        // The request starts only when the fragment is attached, since the progress dialog, toasts
        // and adapter all use the activity as context.
        if(activity != null){
            lvh_team_list_link(tab_id)
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any queued request tagged with this fragment in lvh_team_list_link, so a late
        // response does not reach the views of a destroyed fragment.
        AppController.getInstance().cancelPendingRequests(this)
    }

    /**
     * Builds a GET to lvh_details/ plus the id, shows a progress dialog and enqueues the request.
     * All screen updates happen later in the two listeners.
     */
    private fun lvh_team_list_link(tab_id: String) {

        //lvh_details/:lvh_id
        val url_lvh_team = Root_Domine.domine_name+"lvh_details/"+tab_id
        // Both listeners update the screen only while this dialog is still showing, so it also
        // controls whether results are displayed.
        val dialog = ProgressDialogClass().callProgress(activity)

        Log.e("LvhTabFragment", " url_lvh_team ==>" + url_lvh_team)

        val getRequest = object : JsonObjectRequest(Request.Method.GET, url_lvh_team, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        Log.e("LvhTabFragment", " response_lvh_team ==>" + response)
                        // Clearing first makes a repeated response replace the previous members
                        // instead of appending to them.
                        lvh_team_list.clear()
                        bang_participant.clear()
                        lvh_participant.clear()
                        core_committee.clear()
                        exec_committee.clear()

                        try {
                            // getString and getJSONArray throw JSONException when a key is
                            // missing. That ends the loop and keeps only the members parsed before
                            // it.
                            val jResponse = JSONObject(response.toString())
                            val result_st = jResponse.getString("result")
                            // Any result other than "success" is shown as-is in a toast and leaves
                            // the list empty.
                            if(result_st.equals("success")){
                                val jsonData = jResponse.getJSONArray("data")
                                var i =0
                                val size = jsonData.length()
                                while(i<size){
                                    val jData = jsonData.getJSONObject(i)

                                    val _id = jData.getString("_id")
                                    val category = jData.getString("category")
                                    val participant_name = jData.getString("participant_name")
                                    val category_image = jData.getString("category_image")
                                    val countrycode = jData.getString("countrycode")
                                    val mobile = jData.getString("mobile")
                                    val participant_image = jData.getString("participant_image")
                                    val chapter = jData.getString("chapter")
                                    val bang_paticipant = jData.getJSONArray("bang_participant")
                                    // From here on, lvh_participant, core_committee and
                                    // exec_committee are local JSONArrays that shadow the fragment
                                    // fields of the same names. The fields cleared above are not
                                    // touched inside this loop.
                                    val lvh_participant = jData.getJSONArray("lvh_participant")
                                    val core_committee = jData.getJSONArray("core_committee")
                                    val exec_committee = jData.getJSONArray("exec_committee")

                                    val bang_array = ArrayList<String>()
                                    val lvh_array = ArrayList<String>()
                                    val core_array = ArrayList<String>()
                                    val exec_array = ArrayList<String>()

                                    // Each element is stored through toString, so numbers or
                                    // nested objects become their string form. The inner i shadows
                                    // the member index, which only advances at the end of the
                                    // outer loop.
                                    if(bang_paticipant.length() > 0){
                                        var i = 0
                                        val size = bang_paticipant.length()
                                        while(i < size){
                                            bang_array.add(bang_paticipant.get(i).toString())
                                            i++
                                        }
                                    }

                                    if(lvh_participant.length() > 0){
                                        var i = 0
                                        val size = lvh_participant.length()
                                        while(i < size){
                                            lvh_array.add(lvh_participant.get(i).toString())
                                            i++
                                        }
                                    }

                                    if(core_committee.length() > 0){
                                        var i = 0
                                        val size = core_committee.length()
                                        while(i < size){
                                            core_array.add(core_committee.get(i).toString())
                                            i++
                                        }
                                    }

                                    if(exec_committee.length() > 0){
                                        var i = 0
                                        val size = exec_committee.length()
                                        while(i < size){
                                            exec_array.add(exec_committee.get(i).toString())
                                            i++
                                        }
                                    }


                                    // The ninth argument is the literal "0" for every member.
                                    val lvh_team_array = Lvh_Team_Array(_id,category,category_image,participant_name,countrycode,
                                            mobile,participant_image,chapter,"0",bang_array,lvh_array,core_array,exec_array)
                                    lvh_team_list.add(lvh_team_array)

                                    // This advances the outer member index, because each inner
                                    // loop declared its own i.
                                    i++
                                }

                            }else{
                                Toast.makeText(activity, ""+result_st,Toast.LENGTH_SHORT).show()
                            }


                            Log.e("LvhTabFragment", "Lvh_Team_Array ==> " + lvh_team_list.size)


                        } catch (e: JSONException) {
                            // After a parse error the stack trace is printed and control falls
                            // through to the display step with whatever members were already
                            // added.
                            e.printStackTrace()
                        }

                        // If the dialog was already dismissed, nothing below runs, so the grid is
                        // neither shown nor refreshed.
                        if(dialog.isShowing){
                            dialog.dismiss()
                            // A non-empty list shows the grid and hides error_lay; an empty list
                            // does the reverse.
                            if(lvh_team_list.size > 0){
                                error_lay.visibility = View.GONE
                                team_ListView.visibility = View.VISIBLE
                                // Every response builds a new adapter and layout manager, and the
                                // click listener is then attached to that new adapter.
                                adapter_LvhTeam = Adapter_LvhTeam(activity, lvh_team_list)
                                team_ListView.layoutManager = GridLayoutManager(activity, 2)
                                team_ListView.adapter = adapter_LvhTeam
                                adapter_LvhTeam.notifyDataSetChanged()

                                adapter_LvhTeam.SetOnItemClickListener(object : Adapter_LvhTeam.OnItemClickListener{
                                    // status selects the action, and viewPosition indexes
                                    // lvh_team_list, so the adapter's positions must match this
                                    // list.
                                    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                        if(status.equals("call_func")){
                                            // A null or empty number resets call_no_st to "" and
                                            // nothing is dialled.
                                            if(lvh_team_list.get(viewPosition).mobile != null && !lvh_team_list.get(viewPosition).mobile.equals("")){
                                                call_no_st = lvh_team_list.get(viewPosition).mobile.toString()
                                                // From API level M onward, CALL_PHONE is granted at
                                                // runtime, so that path goes through
                                                // requestPermission. Below M, the manifest grant is
                                                // enough and the intent starts directly.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermission()
                                                } else {

                                                    val callIntent = Intent(Intent.ACTION_CALL)
                                                    callIntent.data = Uri.parse("tel:" + call_no_st)
                                                    startActivity(callIntent)

                                                }

                                            }else{
                                                call_no_st = ""
                                            }
                                        }else if(status.equals("image")){
                                            // The zoom dialog opens only when the member has a
                                            // non-empty image value.
                                            if(lvh_team_list.get(viewPosition).participant_image != null && !lvh_team_list.get(viewPosition).participant_image.equals("")){
                                                ImageZoomerClass().call_image_dialog(activity,
                                                        lvh_team_list.get(viewPosition).participant_image)
                                            }

                                        }else if(status.equals("event_attended")){
                                            // The fields now refer to the clicked member's own
                                            // lists.
                                            bang_participant = lvh_team_list.get(viewPosition).bang_participant
                                            lvh_participant = lvh_team_list.get(viewPosition).lvh_participant
                                            core_committee = lvh_team_list.get(viewPosition).core_committee
                                            exec_committee = lvh_team_list.get(viewPosition).exec_committee

                                            // Each list is joined with ", " and the trailing two
                                            // characters are cut. For example, ["2017","2018"]
                                            // becomes "2017, 2018, " and then "2017, 2018". An
                                            // empty list stays "" and skips the cut, which would
                                            // otherwise get a negative end index.
                                            var bang_str = ""
                                            var lvh_str = ""
                                            var core_str = ""
                                            var exec_str = ""

                                            if(bang_participant.size > 0){
                                                var i = 0
                                                while(i<bang_participant.size){
                                                    bang_str += bang_participant.get(i)+", "
                                                    i++
                                                }
                                                bang_str = bang_str.substring(0,bang_str.length-2)
                                            }

                                            if(lvh_participant.size > 0){
                                                var i = 0
                                                while(i<lvh_participant.size){
                                                    lvh_str += lvh_participant.get(i)+", "
                                                    i++
                                                }
                                                lvh_str = lvh_str.substring(0,lvh_str.length-2)
                                            }

                                            if(core_committee.size > 0){
                                                var i = 0
                                                while(i<core_committee.size){
                                                    core_str += core_committee.get(i)+", "
                                                    i++
                                                }
                                                core_str = core_str.substring(0,core_str.length-2)
                                            }

                                            if(exec_committee.size > 0){
                                                var i = 0
                                                while(i<exec_committee.size){
                                                    exec_str += exec_committee.get(i)+", "
                                                    i++
                                                }
                                                exec_str = exec_str.substring(0,exec_str.length-2)
                                            }

                                            // Sizes go in as strings; the dialog hides any section
                                            // whose count is "0".
                                            call_yearlist_dialog(bang_str,bang_participant.size.toString(),
                                                    lvh_str,lvh_participant.size.toString(),core_str,
                                                    core_committee.size.toString(),exec_str,
                                                    exec_committee.size.toString())
                                        }

                                    }

                                })

                            }else{
                                Log.e("Fragment_Sponsors", "country list is empty")
                                // No members: the error layout replaces the grid.
                                error_lay.visibility = View.VISIBLE
                                team_ListView.visibility = View.GONE
                            }

                        }


                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // Same check as the success path: an error is reported only while the progress
                // dialog is still up.
                if(dialog.isShowing){
                    dialog.dismiss()

                    // Only these five Volley error types show a toast. Any other VolleyError just
                    // closes the dialog.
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
        }){
        }

        // 600000 ms gives a ten-minute timeout with one retry. With a backoff multiplier of 1,
        // Volley adds the current timeout again for the retry, making it 1200000 ms.
        getRequest.retryPolicy = DefaultRetryPolicy(
                600000,
                1,
                1f
        )
        // The tag must be set before queuing, so that cancelPendingRequests(this) in onDestroy can
        // find the request.
        getRequest.tag = this
        AppController.getInstance().addToRequestQueue(getRequest)

    }

    /**
     * The lint check is suppressed because the permission check happens in the callers.
     * requestPermission and onRequestPermissionsResult reach this method only once CALL_PHONE is
     * granted.
     */
    @SuppressLint("MissingPermission")
    fun call_dial_function() {

        // ACTION_CALL places the call at once to call_no_st, unlike ACTION_DIAL, which only opens
        // the dialer.
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:" + call_no_st)
        startActivity(callIntent)

    }

    /**
     * Dials at once if CALL_PHONE is already granted. Otherwise it shows the system prompt, and
     * the answer comes back to this fragment's onRequestPermissionsResult with REQUEST_CALL_PHONE.
     * activity!! throws if the fragment is detached.
     */
    fun requestPermission() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CALL_PHONE)
        } else {
            call_dial_function()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        when (requestCode) {
            REQUEST_CALL_PHONE -> {
                // An empty grantResults means the request was interrupted. Only an explicit grant
                // dials, and a denial does nothing.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_dial_function()
                }
            }
        }

    }

    /**
     * Shows the events dialog. Each of the four sections gets its joined text and its count as a
     * string.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun call_yearlist_dialog(bang_st :String,  bang_count :String,lvh_st :String,
                             lvh_count :String,core_st :String,core_count :String,
                             exec_st :String,exec_count :String){

        var dialog = Dialog(activity)
        // The title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_bang_paticipant)
        val window = dialog.window
        // Editing the window attributes in place makes the dialog span the screen width and wrap
        // its height, centred.
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER
        // Neither the back key nor an outside touch closes the dialog, so cancel_lay is the only
        // way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Each cast throws if dialog_bang_paticipant lacks the id.
        val cancel_lay = dialog.findViewById(R.id.cancel_lay) as LinearLayout
        val bang_lay = dialog.findViewById(R.id.bang_lay) as LinearLayout
        val lvh_lay = dialog.findViewById(R.id.lvh_lay) as LinearLayout
        val core_lay = dialog.findViewById(R.id.core_lay) as LinearLayout
        val exec_lay = dialog.findViewById(R.id.exec_lay) as LinearLayout

        val bang_tv = dialog.findViewById(R.id.bang_tv) as CustomFontTextView
        val lvh_tv = dialog.findViewById(R.id.lvh_tv) as CustomFontTextView
        val core_tv = dialog.findViewById(R.id.core_tv) as CustomFontTextView
        val exec_tv = dialog.findViewById(R.id.exec_tv) as CustomFontTextView

        val bang_star_tv = dialog.findViewById(R.id.bang_star_tv) as CustomFontTextView
        val lvh_star_tv = dialog.findViewById(R.id.lvh_star_tv) as CustomFontTextView
        val core_star_tv = dialog.findViewById(R.id.core_star_tv) as CustomFontTextView
        val exec_star_tv = dialog.findViewById(R.id.exec_star_tv) as CustomFontTextView


        bang_tv.setText(bang_st)
        lvh_tv.setText(lvh_st)
        core_tv.setText(core_st)
        exec_tv.setText(exec_st)

        bang_star_tv.setText(bang_count)
        lvh_star_tv.setText(lvh_count)
        core_star_tv.setText(core_count)
        exec_star_tv.setText(exec_count)


        // Compares against "0" because the counts arrive as toString of the list sizes; an empty
        // list hides its whole section.
        if (bang_count.equals("0")){
            bang_lay.visibility = View.GONE
        }else{
            bang_lay.visibility = View.VISIBLE
        }

        if (lvh_count.equals("0")){
            lvh_lay.visibility = View.GONE
        }else{
            lvh_lay.visibility = View.VISIBLE
        }

        if (core_count.equals("0")){
            core_lay.visibility = View.GONE
        }else{
            core_lay.visibility = View.VISIBLE
        }

        if (exec_count.equals("0")){
            exec_lay.visibility = View.GONE
        }else{
            exec_lay.visibility = View.VISIBLE
        }

        // This is the only path that dismisses the dialog.
        cancel_lay.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }

}
