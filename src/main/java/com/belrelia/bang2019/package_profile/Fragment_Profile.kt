/*
 * Shows the signed-in member's profile screen. onCreateView binds the views, wires their click
 * handlers and reads the token and user id from SessionManager. onResume then fetches the profile
 * with a Volley GET each time the screen comes back. The response handler fills the text views,
 * the drawer header in Activity_Main, the two image views and four lists of group entries, which
 * drive the star counters, the group dialog and the horizontal gallery. Deleting the profile or
 * background image posts through delete_image_link, and a success there runs the fetch again.
 * Until a fetch has succeeded, the click handlers find empty values and do nothing beyond logging.
 */
package com.belrelia.bang2019.package_profile

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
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
import com.android.volley.toolbox.StringRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_home.adapter_package.Adapter_Patient_Images
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Fragment_Profile : Fragment() {

    /**
     * Set in onCreateView from the session's "token" entry, where null and empty both become "".
     * It goes into the query string of both delete URLs, not the profile fetch.
     */
    var token_st = ""
    /**
     * Set in onCreateView from the session's "user_id" entry. It is the _id parameter of the
     * profile GET and of both delete URLs.
     */
    var user_id_st = ""
    /**
     * Holds the gallery entries from the last profile response. Each entry is appended to
     * image_url to form a full image URL. The list is cleared when each response arrives, and the
     * gallery adapter receives this same list object.
     */
    val gallery_array: ArrayList<String> = ArrayList()
    /**
     * Each of the four group lists is cleared when a response arrives and refilled from the
     * matching JSON array. Its size is the number on the star counter, and a tap on a counter row
     * opens the dialog only when that row's list is non-empty.
     */
    val bang_part_array: ArrayList<String> = ArrayList()
    val lvh_part_array: ArrayList<String> = ArrayList()
    val core_part_array: ArrayList<String> = ArrayList()
    val exec_part_array: ArrayList<String> = ArrayList()
    /**
     * The four _st strings are the comma-joined forms of the matching lists. They are built in the
     * response handler and handed as text to call_yearlist_dialog.
     */
    var bang_st = ""
    var core_st = ""
    var lvh_st = ""
    var exec_st = ""
    var viewPos = 0
    /**
     * Holds the full URL of the current profile picture, which is image_url plus the file name, or
     * "" when the profile has none. The tap and delete handlers treat "" as meaning there is no
     * image.
     */
    var pro_img_st = ""
    /**
     * Holds the full URL of the background image, or "" when there is none. The background tap
     * handler offers its view/delete dialog only when this is non-empty.
     */
    var bg_img_st = ""
    /**
     * These views are bound in onCreateView, so no handler or response code may touch them before
     * that has run.
     */
    lateinit var side_menu_lay: LinearLayout
    lateinit var edit_lay: LinearLayout
    lateinit var delete_pro_lay: LinearLayout
    lateinit var background_iv: ImageView
    lateinit var profile_iv: CircleImageView
    lateinit var gallery_listView: RecyclerView
    lateinit var bang_star_lay: LinearLayout
    lateinit var lvh_star_lay: LinearLayout
    lateinit var core_star_lay: LinearLayout
    lateinit var exec_star_lay: LinearLayout

    lateinit var name_tv: CustomFontTextView
    lateinit var chapter_tv: CustomFontTextView
    lateinit var category_tv: CustomFontTextView
    lateinit var phone_tv: CustomFontTextView
    lateinit var company_name_tv: CustomFontTextView
    lateinit var email_tv: CustomFontTextView
    lateinit var website_tv: CustomFontTextView
    lateinit var address_tv: CustomFontTextView
    lateinit var bang_star_tv: CustomFontTextView
    lateinit var lvh_star_tv: CustomFontTextView
    lateinit var core_star_tv: CustomFontTextView
    lateinit var exec_star_tv: CustomFontTextView

    /**
     * Created in onCreateView from the host activity. The response handler also stores the image
     * base URL and the full profile image URL in it.
     */
    lateinit var sessionManager: SessionManager
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        background_iv = view.findViewById(R.id.background_iv)
        profile_iv = view.findViewById(R.id.profile_iv)
        gallery_listView = view.findViewById(R.id.gallery_listView)
        name_tv = view.findViewById(R.id.name_tv)
        chapter_tv = view.findViewById(R.id.chapter_tv)
        category_tv = view.findViewById(R.id.category_tv)
        phone_tv = view.findViewById(R.id.phone_tv)
        company_name_tv = view.findViewById(R.id.company_name_tv)
        email_tv = view.findViewById(R.id.email_tv)
        website_tv = view.findViewById(R.id.website_tv)
        address_tv = view.findViewById(R.id.address_tv)
        bang_star_lay = view.findViewById(R.id.bang_star_lay)
        lvh_star_lay = view.findViewById(R.id.lvh_star_lay)
        core_star_lay = view.findViewById(R.id.core_star_lay)
        exec_star_lay = view.findViewById(R.id.exec_star_lay)
        bang_star_tv = view.findViewById(R.id.bang_star_tv)
        lvh_star_tv = view.findViewById(R.id.lvh_star_tv)
        core_star_tv = view.findViewById(R.id.core_star_tv)
        exec_star_tv = view.findViewById(R.id.exec_star_tv)
        edit_lay = view.findViewById(R.id.edit_lay)
        delete_pro_lay = view.findViewById(R.id.delete_pro_lay)

        /*------------ on click ------------*/
        delete_pro_lay.setOnClickListener {
            // Deletion is offered only when the last fetch found a profile picture; with
            // pro_img_st empty the tap does nothing.
            if (pro_img_st != "") {
                val alert = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                alert.setTitle("Bang!!")
                alert.setMessage("Do you want to delete profile image")
                alert.setCanceledOnTouchOutside(true)
                alert.setPositveButton("Yes") {
                    alert.dismiss()
                    // The confirmed delete sends the form key "image" to the profile-picture
                    // endpoint, with token and id in the query. delete_image_link refetches the
                    // profile on success.
                    val url = "${Root_Domine.domine_name}update_profile_picture/?token=$token_st&_id=$user_id_st"
                    delete_image_link(url, "image")
                }
                alert.setNegativeButton("No") {
                    alert.dismiss()
                }
                alert.show()
            }
        }
        profile_iv.setOnClickListener {
            // Zooms the full URL stored by the last fetch; before any successful fetch, or with no
            // picture, it only logs.
            if (pro_img_st != "") {
                val imageZoomer = ImageZoomerClass()
                imageZoomer.call_image_dialog(activity, pro_img_st)
            } else {
                Log.e("Fragment_Profile", " pro_img_st is empty ==>")
            }
        }
        background_iv.setOnClickListener {
            // With a background set, one dialog offers both actions: the positive button views the
            // image and the negative button deletes it.
            if (bg_img_st != "") {
                val alert = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                alert.setTitle("Bang!!")
                alert.setMessage("Do you want background image to")
                alert.setCanceledOnTouchOutside(true)
                alert.setPositveButton("View") {
                    alert.dismiss()
                    val imageZoomer = ImageZoomerClass()
                    imageZoomer.call_image_dialog(activity, bg_img_st)
                }
                alert.setNegativeButton("Delete") {
                    alert.dismiss()
                    // The delete branch uses the background endpoint and the form key "bg_image".
                    // Both delete paths share delete_image_link and differ only in URL and key.
                    val url = "${Root_Domine.domine_name}update_bgimg/?token=$token_st&_id=$user_id_st"
                    delete_image_link(url, "bg_image")
                }
                alert.show()
            } else {
                Log.e("Fragment_Profile", " bg_img_st is empty ==>")
            }
        }
        side_menu_lay.setOnClickListener {
            // Toggles the drawer on the END edge, which Activity_Main owns: it closes the drawer
            // if it is open and opens it otherwise.
            if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END)) {
                Activity_Main.drawer.closeDrawer(GravityCompat.END)
            } else {
                Activity_Main.drawer.openDrawer(GravityCompat.END)
            }
        }
        edit_lay.setOnClickListener {
            // Starts the edit screen with a "back_tab" extra naming this fragment. On return,
            // onResume fetches the profile again, so the edited values show. The activity!! call
            // throws if the fragment is not attached.
            val intent = Intent(activity, Activity_EditProfile::class.java)
            intent.putExtra("back_tab", "Fragment_Profile")
            activity!!.startActivity(intent)
        }
        // All four counter rows open the same dialog, which shows all four groups. A row calls it
        // only when its own list is non-empty, and the dialog hides any group whose count is "0".
        lvh_star_lay.setOnClickListener {
            if (lvh_part_array.size > 0) {
                // Counts are passed as strings. A list of 3 entries passes "3", and an empty list
                // passes "0", which the dialog compares against.
                call_yearlist_dialog(bang_st, bang_part_array.size.toString(), lvh_st, lvh_part_array.size.toString(), core_st, core_part_array.size.toString(), exec_st, exec_part_array.size.toString())
            }
        }
        core_star_lay.setOnClickListener {
            if (core_part_array.size > 0) {
                call_yearlist_dialog(bang_st, bang_part_array.size.toString(), lvh_st, lvh_part_array.size.toString(), core_st, core_part_array.size.toString(), exec_st, exec_part_array.size.toString())
            }
        }
        exec_star_lay.setOnClickListener {
            if (exec_part_array.size > 0) {
                call_yearlist_dialog(bang_st, bang_part_array.size.toString(), lvh_st, lvh_part_array.size.toString(), core_st, core_part_array.size.toString(), exec_st, exec_part_array.size.toString())
            }
        }
        bang_star_lay.setOnClickListener {
            if (bang_part_array.size > 0) {
                call_yearlist_dialog(bang_st, bang_part_array.size.toString(), lvh_st, lvh_part_array.size.toString(), core_st, core_part_array.size.toString(), exec_st, exec_part_array.size.toString())
            }
        }

        /*------------ get shared preference ------------*/
        sessionManager = SessionManager(activity)
        val userDetails = sessionManager.getUserDetails()
        // Both a missing entry and an empty one give "", so token_st never holds null. The same
        // rule applies to user_id_st below.
        token_st = if (userDetails["token"] != null && userDetails["token"] != "") {
            userDetails["token"]!!
        } else {
            ""
        }
        user_id_st = if (userDetails["user_id"] != null && userDetails["user_id"] != "") {
            userDetails["user_id"]!!
        } else {
            ""
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs on every resume, not just the first one, so returning from the edit
        // screen reloads the data. The null check skips the fetch when no activity is attached.
        if (activity != null) {
            profile_list_link()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The screen's calls still queued are cancelled, so no answer reaches it once it has gone.
        AppController.getInstance().cancelPendingRequests(this)
    }

    /*-------- profile details link --------*/
    private fun profile_list_link() {
        // Only the user id goes into the profile query; no token is sent with this request.
        val url_member = Root_Domine.domine_name + "profile/?_id=$user_id_st"
        // The progress dialog appears before the request is queued. Both listeners dismiss it, and
        // the error listener uses its showing state to decide whether to toast.
        val progressDialog = ProgressDialogClass().callProgress(activity)
        Log.e("Fragment_Profile", " url_member ==>$url_member")
        val jor_member = JsonObjectRequest(Request.Method.GET, url_member, null,
                Response.Listener { response ->
                    Log.e("Fragment_Profile", " response_member ==>$response")
                    // The lists are cleared before parsing, so a reload replaces entries instead
                    // of appending. If the result is not "success" or parsing fails, the lists
                    // stay empty while the text views keep their older values.
                    gallery_array.clear()
                    bang_part_array.clear()
                    lvh_part_array.clear()
                    core_part_array.clear()
                    exec_part_array.clear()
                    try {
                        var jsonObj = JSONObject(response.toString())
                        val result = jsonObj.getString("result")
                        // Any result other than "success" is shown as is in a toast, and nothing
                        // on screen changes.
                        if (result == "success") {
                            val dataArray = jsonObj.getJSONArray("data")
                            // Every item in data writes to the same views. With several items, the
                            // views end up showing the last item while the lists collect entries
                            // from all of them.
                            for (i in 0 until dataArray.length()) {
                                val dataObj = dataArray.getJSONObject(i)
                                val participant_id = dataObj.getString("participant_id")
                                val name = dataObj.getString("name")
                                val chapter_id = dataObj.getString("chapter_id")
                                val chapter = dataObj.getString("chapter")
                                val category = dataObj.getString("category")
                                val email = dataObj.getString("email")
                                val image_url = dataObj.getString("image_url")
                                val profile_image = dataObj.getString("profile_image")
                                val bg_image = dataObj.getString("bg_image")
                                val address = dataObj.getString("address")
                                val mobile = dataObj.getString("mobile")
                                val company_name = dataObj.getString("company_name")
                                val website = dataObj.getString("website")
                                val lvh_status = dataObj.getString("lvh_status")
                                // getJSONArray and getString throw JSONException when a key is
                                // missing or has the wrong type. That jumps to the catch and skips
                                // all view updates, but the progress dialog is still dismissed
                                // afterwards.
                                val participant_gallery = dataObj.getJSONArray("participant_gallery")
                                val bang_participant = dataObj.getJSONArray("bang_participant")
                                val lvh_participant = dataObj.getJSONArray("lvh_participant")
                                val core_committee = dataObj.getJSONArray("core_committee")
                                val exec_committee = dataObj.getJSONArray("exec_committee")

                                /*------------- set data here ------------*/
                                if (bang_participant.length() > 0) {
                                    for (i in 0 until bang_participant.length()) {
                                        // Each element is kept in its string form, whatever JSON
                                        // type it has.
                                        bang_part_array.add(bang_participant.get(i).toString())
                                    }
                                }
                                if (lvh_participant.length() > 0) {
                                    for (i in 0 until lvh_participant.length()) {
                                        lvh_part_array.add(lvh_participant.get(i).toString())
                                    }
                                }
                                if (core_committee.length() > 0) {
                                    for (i in 0 until core_committee.length()) {
                                        core_part_array.add(core_committee.get(i).toString())
                                    }
                                }
                                if (exec_committee.length() > 0) {
                                    for (i in 0 until exec_committee.length()) {
                                        exec_part_array.add(exec_committee.get(i).toString())
                                    }
                                }
                                if (participant_gallery.length() > 0) {
                                    for (i in 0 until participant_gallery.length()) {
                                        gallery_array.add(participant_gallery.get(i).toString())
                                    }
                                }
                                name_tv.text = name
                                chapter_tv.text = chapter
                                category_tv.text = category
                                phone_tv.text = mobile
                                company_name_tv.text = company_name
                                email_tv.text = email
                                website_tv.text = website
                                address_tv.text = address

                                // The name and chapter are also written into the drawer header
                                // views that Activity_Main holds.
                                Activity_Main.drawer_name_tv.text = name
                                Activity_Main.drawer_chapter_tv.text = chapter
                                // The image base URL is saved in the session before the per-image
                                // branches use it.
                                sessionManager.update_img_url(image_url)
                                // The image URL is image_url followed by the file name. For
                                // example, "base/" and "b.jpg" give "base/b.jpg". The same string
                                // is kept in bg_img_st for the view and delete dialog.
                                if (bg_image != null && bg_image != "") {
                                    Picasso.get().load(image_url + bg_image).placeholder(R.mipmap.default_icon).into(background_iv)
                                    bg_img_st = image_url + bg_image
                                } else {
                                    // With no background, the default icon is shown and bg_img_st
                                    // is cleared, so a later tap only logs.
                                    background_iv.setImageResource(R.mipmap.default_icon)
                                    bg_img_st = ""
                                }
                                if (profile_image != null && profile_image != "") {
                                    // The same URL is loaded into both the profile view and the
                                    // drawer avatar, and a placeholder shows until it arrives.
                                    Picasso.get().load(image_url + profile_image).placeholder(R.mipmap.profile_bg).into(profile_iv)
                                    Picasso.get().load(image_url + profile_image).placeholder(R.mipmap.profile_bg).into(Activity_Main.drawer_profile_iv)
                                    pro_img_st = image_url + profile_image
                                    // The full profile URL is stored in the session next to the
                                    // base URL saved above.
                                    sessionManager.update_image(pro_img_st)
                                } else {
                                    // In this branch only profile_iv is reset; the drawer avatar
                                    // keeps whatever it showed before.
                                    profile_iv.setImageResource(R.mipmap.profile_bg)
                                    pro_img_st = ""
                                }

                                if (bang_part_array.size > 0) {
                                    // The string is reset before joining, so a reload does not
                                    // append to older text. Each entry gets ", " after it and the
                                    // last two characters are then cut. For example, ["A","B"]
                                    // gives "A, B, " (6 characters), cut to "A, B". The cut cannot
                                    // go negative because it only runs when the list is non-empty.
                                    bang_st = ""
                                    bang_star_lay.visibility = View.VISIBLE
                                    // The counter shows the entry count. For example, two entries
                                    // show "2".
                                    bang_star_tv.text = bang_part_array.size.toString()
                                    for (i in 0 until bang_part_array.size) {
                                        bang_st += bang_part_array[i] + ", "
                                    }
                                    bang_st = bang_st.substring(0, bang_st.length - 2)
                                } else {
                                    // An empty group hides its row, so its click handler cannot be
                                    // reached.
                                    bang_star_lay.visibility = View.GONE
                                }
                                if (lvh_part_array.size > 0) {
                                    lvh_st = ""
                                    lvh_star_lay.visibility = View.VISIBLE
                                    lvh_star_tv.text = lvh_part_array.size.toString()
                                    for (i in 0 until lvh_part_array.size) {
                                        lvh_st += lvh_part_array[i] + ", "
                                    }
                                    lvh_st = lvh_st.substring(0, lvh_st.length - 2)
                                } else {
                                    lvh_star_lay.visibility = View.GONE
                                }
                                if (core_part_array.size > 0) {
                                    core_st = ""
                                    core_star_lay.visibility = View.VISIBLE
                                    core_star_tv.text = core_part_array.size.toString()
                                    for (i in 0 until core_part_array.size) {
                                        core_st += core_part_array[i] + ", "
                                    }
                                    core_st = core_st.substring(0, core_st.length - 2)
                                } else {
                                    core_star_lay.visibility = View.GONE
                                }
                                if (exec_part_array.size > 0) {
                                    exec_st = ""
                                    exec_star_lay.visibility = View.VISIBLE
                                    exec_star_tv.text = exec_part_array.size.toString()
                                    for (i in 0 until exec_part_array.size) {
                                        exec_st += exec_part_array[i] + ", "
                                    }
                                    exec_st = exec_st.substring(0, exec_st.length - 2)
                                } else {
                                    exec_star_lay.visibility = View.GONE
                                }
                                if (gallery_array.size > 0) {
                                    gallery_listView.visibility = View.VISIBLE
                                    // A new adapter is made on each load from the list and the
                                    // base URL, and the row scrolls horizontally.
                                    val adapter = Adapter_Patient_Images(activity, gallery_array, image_url)
                                    gallery_listView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                                    gallery_listView.adapter = adapter
                                    adapter.notifyDataSetChanged()
                                    adapter.SetOnItemClickListener(object : Adapter_Patient_Images.OnItemClickListener {
                                        override fun onItemClick(view: View, position: Int, status: String, view_pos: Int) {
                                            val imageZoomer = ImageZoomerClass()
                                            // The adapter's view_pos indexes this data item's
                                            // participant_gallery array, not gallery_array. The
                                            // element is appended to image_url to form the URL
                                            // that is zoomed.
                                            imageZoomer.call_image_dialog(activity, image_url + participant_gallery.get(view_pos))
                                        }
                                    })
                                } else {
                                    gallery_listView.visibility = View.GONE
                                }
                            }
                        } else {
                            Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        // JSON errors are only printed, and the views keep whatever they showed
                        // before.
                        e.printStackTrace()
                    }
                    // The dialog is dismissed after all parsing and view updates, whether or not
                    // they succeeded.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }, Response.ErrorListener { error ->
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
        })

        // The timeout is 600000 ms, which is 10 minutes per attempt. Retry count and backoff keep
        // Volley's defaults. The policy is set before the request is queued.
        jor_member.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Tagging the request with the fragment is what lets the cancelPendingRequests(this) call
        // in onDestroy find it.
        jor_member.tag = this
        AppController.getInstance().addToRequestQueue(jor_member)
    }

    /*----------- participant list dialog -----------*/
    @SuppressLint("ClickableViewAccessibility")
    fun call_yearlist_dialog(bang_st: String, bang_count: String, lvh_st: String, lvh_count: String,
                             core_st: String, core_count: String, exec_st: String, exec_count: String) {
        // A new dialog is built on every call. The activity!! call requires the fragment to be
        // attached.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_bang_paticipant)
        val window = dialog.window
        val wlp = window!!.attributes
        // The dialog window fills the width, wraps its height and is centred.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER
        // Back presses and outside taps do not close the dialog; only cancel_lay does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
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
        // The joined group strings and their counts are copied into the dialog's own views, which
        // are separate from the fragment's fields of the same names.
        bang_tv.text = bang_st
        lvh_tv.text = lvh_st
        core_tv.text = core_st
        exec_tv.text = exec_st
        bang_star_tv.text = bang_count
        lvh_star_tv.text = lvh_count
        core_star_tv.text = core_count
        exec_star_tv.text = exec_count
        // The count is compared as the string "0". Callers pass size.toString(), so an empty list
        // hides its group.
        if (bang_count == "0") {
            bang_lay.visibility = View.GONE
        } else {
            bang_lay.visibility = View.VISIBLE
        }
        if (lvh_count == "0") {
            lvh_lay.visibility = View.GONE
        } else {
            lvh_lay.visibility = View.VISIBLE
        }
        if (core_count == "0") {
            core_lay.visibility = View.GONE
        } else {
            core_lay.visibility = View.VISIBLE
        }
        if (exec_count == "0") {
            exec_lay.visibility = View.GONE
        } else {
            exec_lay.visibility = View.VISIBLE
        }


        /*------------- cancel button click ------------*/
        cancel_lay.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /*-------- delete image link --------*/
    fun delete_image_link(url: String, parameter: String) {
        // Only the part before "?" is logged, which leaves out the token and id in the query.
        Log.e("Fragment_Profile", " url_delete ==>" + url.substringBefore("?"))
        val request = object : StringRequest(Request.Method.POST, url, Response.Listener<String> { response ->
            Log.e("Fragment_Profile", " response_delete ==>$response")
            // The delete is not cancelled with the screen; an answer that comes after the screen
            // has gone (Back right after the tap) shows nothing.
            if (activity == null) return@Listener
            try {
                val jsonObj = JSONObject(response.toString())
                val result = jsonObj.getString("result")
                // On success, the profile is fetched again, so the image fields, views and session
                // are rebuilt from the server's current data.
                if (result == "success") {
                    Toast.makeText(activity, "Successfully removed", Toast.LENGTH_SHORT).show()
                    profile_list_link()
                } else {
                    // Any other result is shown as is, and nothing is refetched.
                    Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            if (activity == null) return@ErrorListener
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
        }) {
            // Volley calls getParams to build the POST body as form fields. Here there is a single
            // entry, whose key is the parameter passed in, "image" or "bg_image", and whose value
            // is empty.
            override fun getParams(): Map<String, String> {
                val MyData: MutableMap<String, String> = HashMap()
                MyData[parameter] = ""
                Log.e("Fragment_Profile", " MyData ==>$MyData")
                return MyData
            }
        }
        // This uses the same 10-minute timeout as the profile fetch. It is set before the request
        // goes into the app's one queue.
        request.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Unlike the profile fetch, this request gets no tag, so onDestroy's cancel does not reach
        // it.
        AppController.getInstance().addToRequestQueue(request)
    }


}
