/*
 * Loads the participants linked to one contact id from the server, shows them in a two-column grid
 * and lets the user narrow the grid by name, open a member's profile screen or send that member a
 * 1-2-1 invitation. onCreate reads the title and contact id from the launching Intent and the
 * token and user id from the session, then calls sphere_member_list_link, whose response fills
 * arrayList and arrayList_reference with the same objects and builds the adapter. Typing in the
 * search box runs filter, which builds a new adapter over a subset of arrayList. Both click
 * handlers can call send_121_link, which marks the chosen member as requested and refreshes its
 * cell through whichever adapter adapter_sphere currently holds.
 */
package com.belrelia.bang2019.package_home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.android.volley.toolbox.StringRequest
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_home.adapter_package.Adapter_Sphere_Members
import com.belrelia.bang2019.package_home.array_package.Sphere_Member_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

/**
 * Screen that lists participants in a grid with a search bar that swaps places with the title bar;
 * all network work goes through the shared request queue, and every callback runs on the main
 * thread.
 */
class Activity_Sphere_Members : AppCompatActivity() {

    lateinit var member_listView: RecyclerView
    lateinit var title_bar: RelativeLayout
    lateinit var search_bar: RelativeLayout
    lateinit var edt_search: EditText
    lateinit var title_tv: CustomFontTextView
    lateinit var error_tv: CustomFontTextView
    /**
     * Replaced by a new adapter on every successful load and on every search keystroke, so
     * send_121_link refreshes whichever grid is showing at the moment its response arrives.
     */
    lateinit var adapter_sphere: Adapter_Sphere_Members
    lateinit var sessionManager: SessionManager
    lateinit var search_click_lay: LinearLayout
    lateinit var back_lay: LinearLayout


    /**
     * Full member list from the last successful response; unfiltered click positions index into
     * it, and filter always searches it rather than the current subset.
     */
    val arrayList = ArrayList<Sphere_Member_Array>()
    /**
     * Holds the same object instances as arrayList; the code only reads its size, to skip
     * filtering until at least one member has loaded.
     */
    val arrayList_reference = ArrayList<Sphere_Member_Array>()

    /**
     * Token and user id are copied from the session in onCreate and go into the query string of
     * both requests.
     */
    var token_st = ""
    var user_id_st = ""
    /**
     * Stays empty when the Intent has no usable contact_id, and the list request is still sent
     * with that empty value.
     */
    var contact_id=""

    /**
     * Wires the views and listeners first, then starts the list request last, so every view the
     * response callback touches is already bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphere_members)

        search_click_lay = findViewById(R.id.search_click_lay)
        search_bar = findViewById(R.id.search_bar)
        title_bar = findViewById(R.id.title_bar)
        back_lay = findViewById(R.id.back_lay)
        edt_search = findViewById(R.id.edt_search)
        member_listView = findViewById(R.id.member_listView)
        title_tv = findViewById(R.id.title_tv)
        error_tv = findViewById(R.id.error_tv)

        // A missing extras bundle and a missing or empty key both lead to the same result: an
        // empty title and an empty contact id.
        val extras = intent.extras
        if (extras != null) {
            if (extras.getString("title") != null && !extras.getString("title").equals("")) {
                title_tv.text = extras.getString("title")
            } else {
                title_tv.text = ""
            }
            if (extras.getString("contact_id") != null && !extras.getString("contact_id").equals("")) {
                // The null check above makes the non-null assertion hold.
                contact_id = extras.getString("contact_id")!!
            } else {
                contact_id=""
            }

        } else {
            title_tv.text = ""
            contact_id=""
        }

        // Tapping the search icon swaps the title bar for the search bar; the back button undoes
        // this.
        search_click_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                search_bar.visibility = View.VISIBLE
                title_bar.visibility = View.GONE
            }
        })

        // Back closes the keyboard first; if the search bar is open it hides it and clears the
        // query, and that clearing fires the text watcher, which restores the full list. Otherwise
        // it leaves the screen.
        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(back_lay.windowToken, 0)
                if (search_bar.isShown) {
                    search_bar.visibility = View.GONE
                    title_bar.visibility = View.VISIBLE
                    edt_search.setText("")
                } else {
                    onBackPressed()
                }
            }
        })


        // Each touch turns the cursor and touch focus back on, because pressing Done turns them
        // off.
        edt_search.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above the field is also excluded from autofill; the non-null
                    // assertion relies on the view passed in being the touched field.
                    v!!.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                    edt_search.setCursorVisible(true)
                    edt_search.setFocusableInTouchMode(true)
                } else {
                    edt_search.setCursorVisible(true)
                    edt_search.setFocusableInTouchMode(true)
                }
                // Returning false lets the EditText handle the touch itself, so it still gains
                // focus and opens the keyboard.
                return false
            }
        })

        edt_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // On Done the field loses focus and its cursor and the keyboard is hidden;
                // returning false in both branches leaves any default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edt_search.setFocusable(false)
                    edt_search.setCursorVisible(false)
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0)
                    return false
                }
                return false
            }
        })


        // Filtering runs on every edit, after it is applied; leading and trailing spaces are
        // trimmed, so " an " searches for "an".
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var text = s.toString()
                text = text.trim()
                // Before the first successful load there is no adapter to replace, so typing does
                // nothing.
                if (arrayList_reference.size > 0) {
                    filter(text)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })


        sessionManager = SessionManager(this@Activity_Sphere_Members)
        val user: HashMap<String, String> =
            sessionManager.getUserDetails()
        // Both session values are asserted non-null, so onCreate throws if the session has no
        // token or user_id entry.
        token_st = user.get("token")!!
        user_id_st = user.get("user_id")!!
        sphere_member_list_link(contact_id)


    }

    /**
     * Fetches the participant list with a GET request while a progress dialog is shown. For
     * contact id "42" the URL is domine_name + "allparticipantlist/42/?token=<token>&_id=<user
     * id>"; an empty id gives "allparticipantlist//?...".
     */
    private fun sphere_member_list_link(contact_id: String) {

        var url_member =
            Root_Domine.domine_name+"allparticipantlist/"+contact_id+"/" +
                    "?token=" + token_st+"&_id=" + user_id_st

        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this)

        // The logged URL has the token value replaced with asterisks, while the request itself
        // still carries the real token.
        Log.e("Sphere_Members", " url_member ==>" + url_member.replace("token=" + token_st, "token=***"))

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.GET, url_member, null,
            Response.Listener { response ->
                Log.e("Sphere_Members", " response_member ==>" + response)
                // Both lists are cleared before parsing, so a repeated load replaces the entries
                // instead of adding to them.
                arrayList.clear()
                arrayList_reference.clear()
                try {
                    // The already-parsed response is turned back into text and parsed again; any
                    // result other than "success" skips the data array and only shows a toast.
                    val json = JSONObject(response.toString())
                    val result = json.getString("result")
                    if (result.equals("success")) {
                        val jsonArray: JSONArray = json.getJSONArray("data")
                        // Each entry must contain every key read below; getString and getJSONArray
                        // throw on a missing key, which stops the loop, and members parsed before
                        // that point stay in both lists.
                        for (i in 0 until jsonArray.length()) {
                            val json_sub: JSONObject? = jsonArray.getJSONObject(i)
                            // The getJSONObject call throws instead of returning null, so this
                            // assertion never fails.
                            val category = json_sub!!.getString("category")
                            val participant_id = json_sub.getString("participant_id")
                            val name = json_sub.getString("name")
                            val dob = json_sub.getString("dob")
                            val chapter_id = json_sub.getString("chapter_id")
                            val chapter = json_sub.getString("chapter")
                            val email = json_sub.getString("email")
                            val countrycode = json_sub.getString("countrycode")
                            val mobile = json_sub.getString("mobile")
                            val company_name = json_sub.getString("company_name")
                            val website = json_sub.getString("website")
                            val profile_image = json_sub.getString("profile_image")
                            val _121_status = json_sub.getString("_121_status")
                            val request_status = json_sub.getString("request_status")
                            val address = json_sub.getString("address")
                            // This local contact_id hides the method parameter of the same name
                            // inside the loop body.
                            val contact_id = json_sub.getString("contact_id")
                            val contact = json_sub.getString("contact")
                            val contact_icon = json_sub.getString("contact_icon")
                            val bg_image = json_sub.getString("bg_image")
                            val image_url = json_sub.getString("image_url")
                            val status = json_sub.getString("status")
                            val participant_gallery = json_sub.getJSONArray("participant_gallery")
                            val bang_participant = json_sub.getJSONArray("bang_participant")
                            val lvh_participant = json_sub.getJSONArray("lvh_participant")
                            val core_committee = json_sub.getJSONArray("core_committee")
                            val exec_committee = json_sub.getJSONArray("exec_committee")


                            // Fresh lists for each member, so members never share list instances.
                            var gallery_list: ArrayList<String> = ArrayList<String>()
                            var bang_list: ArrayList<String> = ArrayList<String>()
                            var lvh_list: ArrayList<String> = ArrayList<String>()
                            var core_list: ArrayList<String> = ArrayList<String>()
                            var exec_list: ArrayList<String> = ArrayList<String>()

                            // The inner loops reuse the name i, hiding the outer index. Non-string
                            // elements are stored as their JSON text, so an object element becomes
                            // a string such as {"k":1}.
                            if (bang_participant.length() > 0) {
                                for (i in 0 until bang_participant.length()) {
                                    bang_list.add(bang_participant.get(i).toString())
                                }
                            }
                            if (lvh_participant.length() > 0) {
                                for (i in 0 until lvh_participant.length()) {
                                    lvh_list.add(lvh_participant.get(i).toString())
                                }
                            }

                            if (core_committee.length() > 0) {
                                for (i in 0 until core_committee.length()) {
                                    core_list.add(core_committee.get(i).toString())
                                }
                            }
                            if (exec_committee.length() > 0) {
                                for (i in 0 until exec_committee.length()) {
                                    exec_list.add(exec_committee.get(i).toString())
                                }
                            }

                            if (participant_gallery.length() > 0) {
                                for (i in 0 until participant_gallery.length()) {
                                    gallery_list.add(participant_gallery.get(i).toString())
                                }
                            }

                            // Arguments follow the constructor's positional order, which takes
                            // mobile before countrycode and status before image_url, unlike the
                            // order the fields are read above.
                            val array = Sphere_Member_Array(
                                category,
                                participant_id,
                                name,
                                dob,
                                chapter_id,
                                chapter,
                                email,
                                mobile,
                                countrycode,
                                company_name,
                                website,
                                profile_image,
                                _121_status,
                                request_status,
                                address,
                                contact_id,
                                contact,
                                contact_icon,
                                bg_image,
                                status,
                                image_url,
                                gallery_list,
                                bang_list,
                                lvh_list,
                                core_list,
                                exec_list
                            )

                            // The same instance goes into both lists, so setRequest_status on a
                            // member is seen through either list and through any filtered subset.
                            arrayList.add(array)
                            arrayList_reference.add(array)
                        }
                    } else {

                        // The server's result text is shown as the toast message.
                        Toast.makeText(this@Activity_Sphere_Members, "" + result, Toast.LENGTH_SHORT)
                            .show()
                    }


                    Log.e(
                        "Sphere_Members", "Contact_Sphere_Array ==>" + arrayList.size
                    )

                } catch (e: JSONException) {
                    // A parse failure is only printed, and the grid update below still runs with
                    // whatever members loaded before the failure.
                    e.printStackTrace()
                }
                // The grid or empty message is updated only while the progress dialog is still
                // showing; if it was dismissed some other way, the response leaves the screen
                // unchanged.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                    if (arrayList.size > 0) {
                        error_tv.visibility = View.GONE
                        member_listView.visibility = View.VISIBLE
                        adapter_sphere =
                            Adapter_Sphere_Members(this@Activity_Sphere_Members, arrayList)
                        // A new two-column GridLayoutManager replaces any earlier one on each
                        // load.
                        member_listView.layoutManager = GridLayoutManager(
                            this@Activity_Sphere_Members,
                            2
                        )
                        member_listView.adapter = adapter_sphere
                        adapter_sphere.notifyDataSetChanged()
                        // The adapter reports a status string: "one21_click" means the 1-2-1
                        // control was tapped, and any other value opens the profile.
                        adapter_sphere.SetOnItemClickListener(object :
                            Adapter_Sphere_Members.OnItemClickListener {
                            override fun onItemClick(
                                view: View,
                                position: Int,
                                status: String,
                                viewPosition: Int
                            ) {
                                if (status.equals("one21_click")) {
                                    // viewPosition indexes the unfiltered arrayList, which this
                                    // adapter was built on.
                                    val member = arrayList.get(viewPosition)
                                    // The confirmation appears only when both the 1-2-1 status and
                                    // the request status are "0"; in every other case the tap does
                                    // nothing.
                                    if (member.getOne21_status().equals("0")) {
                                        if (member.getRequest_status().equals("0")) {
                                            val mAlert: CustomDialogClass =
                                                CustomDialogClass(
                                                    this@Activity_Sphere_Members,
                                                    android.R.style.Theme_Translucent
                                                )
                                            mAlert.setTitle("Bang!!")
                                            mAlert.setMessage("Do you want to send 1-2-1")
                                            mAlert.setCanceledOnTouchOutside(false)
                                            // Neither an outside tap nor back closes the dialog,
                                            // so only Yes or No dismisses it.
                                            mAlert.setCancelable(false)
                                            mAlert.setPositveButton("Yes",
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        mAlert.dismiss()
                                                        // The member is looked up again when Yes is pressed,
                                                        // and its participant id becomes the invitation
                                                        // receiver.
                                                        val member = arrayList.get(viewPosition)
                                                        val receiver_id = member.getParticipant_id()
                                                        // Passing arrayList lets a successful response
                                                        // update the member at the same index the adapter
                                                        // shows.
                                                        send_121_link(
                                                            receiver_id,
                                                            viewPosition,
                                                            arrayList
                                                        )
                                                    }
                                                })
                                            mAlert.setNegativeButton("No",
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        mAlert.dismiss()
                                                    }
                                                })
                                            mAlert.show()
                                        }
                                    }
                                } else {
                                    println("Coming to this statement--------------------->")
                                    val member = arrayList.get(viewPosition)

                                    // The profile screen gets each field as its own extra; the
                                    // five string lists go in as ArrayList extras.
                                    val intent = Intent(
                                        this@Activity_Sphere_Members, ActivitySphereMemberProfile::class.java
                                    )
                                    intent.putExtra("name", member.getName())
                                    intent.putExtra("chapter", member.getChapter())
                                    intent.putExtra("category", member.getCategory())
                                    intent.putExtra("mobile", member.getMobile())
                                    intent.putExtra("company_name", member.getCompany_name())
                                    intent.putExtra("email", member.getEmail())
                                    intent.putExtra("website", member.getWebsite())
                                    intent.putExtra("address", member.getAddress())
                                    intent.putExtra("bg_image", member.getBg_image())
                                    intent.putExtra("profile_image", member.getProfile_image())
                                    intent.putExtra("image_url", member.getImage_url())
                                    intent.putExtra("participant_gallery", member.getParticipant_gallery())
                                    intent.putExtra("bang_participant", member.getBang_participant())
                                    intent.putExtra("lvh_participant", member.getLvh_participant())
                                    intent.putExtra("core_committee", member.getCore_committee())
                                    intent.putExtra("exec_committee", member.getExec_committee())
                                    // Sends the adapter's position argument, while the member data
                                    // above was read using viewPosition.
                                    intent.putExtra("viewPosition", position)
                                    startActivity(intent)
                                }
                            }
                        })
                    } else {
                        Log.e("Sphere_Members", "contact_sphere is empty")
                        // An empty result, a non-success result and a parse failure before the
                        // first member all end here, with the message shown and the grid hidden.
                        error_tv.visibility = View.VISIBLE
                        member_listView.visibility = View.GONE
                    }
                }
            },
            Response.ErrorListener { error ->
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                    // Only these five Volley error types produce a toast; for any other error the
                    // dialog closes without a message.
                    if (error is TimeoutError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is AuthFailureError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    }else if (error is NetworkError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    }else if (error is ParseError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }) {
        }
        // DefaultRetryPolicy arguments are the initial socket timeout in milliseconds, the maximum
        // retry count and the backoff multiplier.
        jsonRequest.setRetryPolicy(
            DefaultRetryPolicy(
                1400000,
                1,
                1.0f
            )
        )
        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(jsonRequest)


    }

    /**
     * Case-insensitive substring match on the member name over the whole list. "an" keeps "Anand"
     * and "Jordan"; an empty query matches every name, which restores the full list.
     */
    private fun filter(text: String) {
        val temp_array: ArrayList<Sphere_Member_Array> = ArrayList<Sphere_Member_Array>()

        for (d in arrayList) {
            if (d.getName().lowercase().contains(text.lowercase())) {
                temp_array.add(d)
            }
        }

        // update recyclerview
        adapter_sphere = Adapter_Sphere_Members(this, temp_array)
        // Each call installs a new adapter and layout manager, so the scroll position goes back to
        // the top on every keystroke.
        member_listView.layoutManager = GridLayoutManager(this@Activity_Sphere_Members, 2)
        member_listView.adapter = adapter_sphere
        adapter_sphere.notifyDataSetChanged()
        adapter_sphere.SetOnItemClickListener(object : Adapter_Sphere_Members.OnItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int,
                status: String,
                viewPosition: Int
            ) {
                if(status.equals("one21_click")) {
                    // viewPosition indexes temp_array, the filtered subset this adapter was built
                    // on, not arrayList.
                    val member = temp_array.get(viewPosition)

                    if (member.getOne21_status().equals("0")) {
                        // The same rule as the unfiltered list: the dialog appears only when both
                        // statuses are "0".
                        if (member.getRequest_status().equals("0")) {
                            val mAlert: CustomDialogClass =
                                CustomDialogClass(
                                    this@Activity_Sphere_Members,
                                    android.R.style.Theme_Translucent
                                )
                            mAlert.setTitle("Bang!!")
                            mAlert.setMessage("Do you want to send 1-2-1")
                            mAlert.setCanceledOnTouchOutside(false)
                            mAlert.setCancelable(false)
                            mAlert.setPositveButton("Yes", object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mAlert.dismiss()
                                    val member = temp_array.get(viewPosition)
                                    val receiver_id = member.getParticipant_id()
                                    // temp_array holds the same instances as arrayList, so a
                                    // successful send also changes the member seen in the full
                                    // list.
                                    send_121_link(receiver_id, viewPosition, temp_array)
                                }
                            })
                            mAlert.setNegativeButton("No", object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mAlert.dismiss()

                                }
                            })
                            mAlert.show()
                        }
                    }
                }else
                {
                    val intent = Intent(
                        this@Activity_Sphere_Members,
                        ActivitySphereMemberProfile::class.java
                    )
                    // Unlike the unfiltered path, the profile screen receives the whole filtered
                    // list plus the tapped index, not individual fields.
                    intent.putExtra("member_list", temp_array)
                    intent.putExtra("viewPosition", viewPosition)
                    startActivity(intent)
                }
            }
        })

}


    /**
     * Sends a 1-2-1 invitation as a form POST. On success it updates the member at viewPosition in
     * array_list, so callers must pass the same list the clicked adapter was built on.
     */
    fun  send_121_link(receiver_id:String,viewPosition:Int,array_list:ArrayList<Sphere_Member_Array>)
    {
        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this)
        val url = Root_Domine.domine_name + "send_121_invitation/" +
                "?token=" + token_st+"&_id=" + user_id_st
        // As in the list request, the token is replaced with asterisks only in the logged copy of
        // the URL.
        Log.e("Activity_Sphere_Members", " url_121 ==> " + url.replace("token=" + token_st, "token=***"))
        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response ->
                Log.e("Activity_Sphere_Members", " response_login ==>" + response)
                try {
                    val job = JSONObject(response)

                    val result = job.getString("result")
                    // Setting request_status to "1" means later taps on this member no longer pass
                    // the "0" check, so no second invitation dialog appears.
                    if (result.equals("success"))
                    {
                        val member = array_list.get(viewPosition)
                        member.setRequest_status("1")
                        // The item is refreshed in the adapter current at response time; if a
                        // search changed the grid in the meantime, that index may refer to a
                        // different cell.
                        adapter_sphere.notifyItemChanged(viewPosition)
                    }else
                    {
                        // Any non-success result is shown in a dialog that only its Done button
                        // closes.
                        val cdc = CustomDialogClass(
                            this@Activity_Sphere_Members,
                            android.R.style.Theme_Translucent
                        )
                        cdc.setTitle("Bang!!")
                        cdc.setMessage("" + result)
                        cdc.setCanceledOnTouchOutside(false)
                        cdc.setCancelable(false)
                        cdc.setPositveButton("Done!", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                cdc.dismiss()
                            }
                        })
                        cdc.show()
                    }
                } catch (e: JSONException) {
                    // A response that is not JSON, or has no result key, is only printed, and the
                    // member is not updated.
                    e.printStackTrace()
                }

                // The progress dialog is closed after either branch and after a parse failure.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                }

            },
            Response.ErrorListener { error ->
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss()
                    if (error is TimeoutError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is AuthFailureError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    }else if (error is NetworkError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    }else if (error is ParseError) {
                        Toast.makeText(this@Activity_Sphere_Members, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        ) {
            // Volley form-encodes this map as the POST body; status is always "1" and the sender
            // is the logged-in user id.
            override fun getParams(): Map<String, String> {
                val MyData = HashMap<String, String>()
                MyData.put("sender_id", user_id_st)
                MyData.put("receiver_id", receiver_id)
                MyData.put("status", "1")
                Log.e("Activity_Sphere_Members", " MyData ==>" + MyData)
                return MyData
            }
        }
        // Same policy shape as the list request: initial timeout in milliseconds, one retry, and a
        // backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                600000,
                1,
                1.0f
            )
        )
        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest)
    }



}
