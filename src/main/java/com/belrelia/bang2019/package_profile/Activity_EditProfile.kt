/*
 * Lets a signed-in user view and edit their profile: the text fields, a profile picture, a
 * background picture, up to three gallery images and the years they took part in four roles. When
 * opened from the profile fragment, the activity fetches the profile over Volley and fills the
 * form. Each image button asks for camera and storage permissions, then takes a photo or picks one
 * from the gallery and hands it to Activity_Crop. Before leaving, make_static_value copies the
 * form into companion fields; when onCreate later sees back_tab "Activity_Crop", get_static_value
 * restores it, and Activity_Crop.static_gallery_img carries the gallery names the same way. Role
 * years are chosen in a dialog backed by one shared year_list and kept both as lists and as
 * comma-joined strings, and the update button validates the form before posting it through
 * update_profile_link.
 */
package com.belrelia.bang2019.package_profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.Hide_SoftInput_Class
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso
import com.valdesekamdem.library.mdtoast.MDToast

import de.hdodenhof.circleimageview.CircleImageView

import imageCropPackage.Activity_Crop

import java.io.File
import java.io.InputStream
import java.io.OutputStream

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

/**
 * Per-screen views and lists live in instance fields, and state that must outlive a trip to the
 * crop screen lives in the companion object. For each role, the *_part_array list, the matching
 * companion string and the *_tv label are kept in step by the year dialog, get_static_value and
 * profile_list_link.
 */
class Activity_EditProfile : AppCompatActivity() {
    /**
     * Both are read from the session in onCreate and sent as query parameters on every request; an
     * absent or empty session value becomes an empty string.
     */
    var user_id_st: String = ""
    var token_st: String = ""
    var gallery_st: String = ""
    /**
     * Assigned only when the user chooses the gallery option in selectImage, so reading it before
     * that would throw.
     */
    lateinit var GalIntent: Intent
    lateinit var sessionManager: SessionManager
    lateinit var back_lay: LinearLayout
    lateinit var update_lay: LinearLayout
    lateinit var add_gallery_lay: LinearLayout
    lateinit var add_bg_img_lay: LinearLayout
    lateinit var phone_tv: CustomFontTextView
    lateinit var chapter_tv: CustomFontTextView
    lateinit var bang_tv: CustomFontTextView
    lateinit var core_tv: CustomFontTextView
    lateinit var lvh_tv: CustomFontTextView
    lateinit var exec_tv: CustomFontTextView
    lateinit var edt_name: MaterialEditText
    lateinit var edt_company: MaterialEditText
    lateinit var edt_business: MaterialEditText
    lateinit var edt_email: MaterialEditText
    lateinit var edt_website: MaterialEditText
    lateinit var edt_address: MaterialEditText
    lateinit var camera_lay: RelativeLayout
    lateinit var click_full: RelativeLayout
    lateinit var click_all: LinearLayout
    lateinit var error_lay: LinearLayout
    lateinit var profile_iv: CircleImageView
    lateinit var background_iv: ImageView
    lateinit var bang_add_iv: ImageView
    lateinit var core_add_iv: ImageView
    lateinit var exec_add_iv: ImageView
    lateinit var lvh_add_iv: ImageView
    lateinit var gallery_listView: RecyclerView
    /**
     * Gallery image names as the server returned them or as restored from the shared gallery
     * string. Its size enforces the three-image limit in the add button handler, and it is the
     * list given to Adapter_User_Images.
     */
    val gallery_array = arrayListOf<String>()
    /**
     * Selected years for each role, e.g. ["2016", "2018"]; each list mirrors the comma-joined
     * companion string of the same role.
     */
    val bang_part_array = arrayListOf<String>()
    val lvh_part_array = arrayListOf<String>()
    val core_part_array = arrayListOf<String>()
    val exec_part_array = arrayListOf<String>()
    /**
     * Year titles offered in the role dialog; the array index becomes the Year_Array id.
     */
    private var title_list = arrayOf("2016", "2017", "2018", "2019")
    /**
     * One list shared by all four role dialogs. Each time the dialog opens, every status is reset
     * and the role's saved years are marked again, so one role's picks never show up under another
     * role.
     */
    var year_list = ArrayList<Year_Array>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editprofile)
        profile_iv = findViewById(R.id.profile_iv)
        camera_lay = findViewById(R.id.camera_lay)
        click_all = findViewById(R.id.click_all)
        back_lay = findViewById(R.id.back_lay)
        click_full = findViewById(R.id.click_full)
        background_iv = findViewById(R.id.background_iv)
        phone_tv = findViewById(R.id.phone_tv)
        edt_name = findViewById(R.id.edt_name)
        chapter_tv = findViewById(R.id.chapter_tv)
        edt_business = findViewById(R.id.edt_business)
        edt_company = findViewById(R.id.edt_company)
        edt_email = findViewById(R.id.edt_email)
        edt_website = findViewById(R.id.edt_website)
        edt_address = findViewById(R.id.edt_address)
        gallery_listView = findViewById(R.id.gallery_listView)
        add_gallery_lay = findViewById(R.id.add_gallery_lay)
        add_bg_img_lay = findViewById(R.id.add_bg_img_lay)
        error_lay = findViewById(R.id.error_lay)
        update_lay = findViewById(R.id.update_lay)
        bang_tv = findViewById(R.id.bang_tv)
        lvh_tv = findViewById(R.id.lvh_tv)
        core_tv = findViewById(R.id.core_tv)
        exec_tv = findViewById(R.id.exec_tv)
        bang_add_iv = findViewById(R.id.bang_add_iv)
        lvh_add_iv = findViewById(R.id.lvh_add_iv)
        core_add_iv = findViewById(R.id.core_add_iv)
        exec_add_iv = findViewById(R.id.exec_add_iv)

        // Each entry starts unselected with status "0"; for example, index 2 gives Year_Array("2",
        // "2018", "0").
        year_list.clear()
        for (i in title_list.indices) {
            val data = Year_Array(i.toString(), title_list[i], "0")
            year_list.add(data)
        }


        // The six editable fields are handed to Hide_SoftInput_Class together with the two outer
        // layouts click_all and click_full.
        val editTexts: Array<EditText>
        editTexts = arrayOf(edt_name, edt_business, edt_company, edt_email, edt_website, edt_address)
        val editList = ArrayList<EditText>()
        editList.clear()
        editList.addAll(listOf(*editTexts))

        Hide_SoftInput_Class(this@Activity_EditProfile, click_all, editList)
        Hide_SoftInput_Class(this@Activity_EditProfile, click_full, editList)
        Hide_SoftInput_Class(this@Activity_EditProfile, editList)

        // Hides the keyboard attached to this window before the normal back navigation runs.
        back_lay.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(back_lay.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            onBackPressed()
        }

        update_lay.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(update_lay.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            // The checks run in order and stop at the first failure, so a blank name with a bad
            // email marks only the name field. Company, business and website may be left empty.
            if (edt_name.text.toString().trim().isEmpty()) {
                edt_name.error = "Enter your name"
            } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.text.toString()).matches()) {
                edt_email.error = "Enter valid email id"
            } else if (edt_address.text.toString().trim().isEmpty()) {
                edt_address.error = "Enter your address"
            } else {
                update_profile_link()
            }
        }

        // The form is copied into the companion first, because the permission, picker and crop
        // flow leaves this screen and only the companion copies are read back on return.
        add_gallery_lay.setOnClickListener {
            make_static_value()
            // At three or more images the picker is not started and an info toast is shown in the
            // middle of the screen instead.
            if (gallery_array.size >= 3) {
                val mdToast = MDToast.makeText(this@Activity_EditProfile, "You can add only 3 images.", MDToast.LENGTH_SHORT, MDToast.TYPE_INFO)
                mdToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                mdToast.show()
            } else {
                // crop_activity_st is sent to Activity_Crop as the "back" extra in startCrop and
                // tells it which image slot the crop is for.
                crop_activity_st = "participant_gallery"
                checkAndRequestPermissions()
            }
        }

        // Same flow as the gallery button, tagged for the background image and with no count
        // limit.
        add_bg_img_lay.setOnClickListener {
            make_static_value()
            crop_activity_st = "bg_image"
            checkAndRequestPermissions()
        }

        // Same flow again, tagged "profile" for the round profile picture.
        camera_lay.setOnClickListener {
            make_static_value()
            crop_activity_st = "profile"
            checkAndRequestPermissions()
        }

        sessionManager = SessionManager(this@Activity_EditProfile)
        val user = sessionManager.userDetails
        // A missing or empty token is stored as an empty string; the !! is reached only after the
        // null check has passed.
        if (user.get("token") != null && user.get("token") != "") {
            token_st = user.get("token")!!
        } else {
            token_st = ""
        }

        if (user.get("user_id") != null && user.get("user_id") != "") {
            user_id_st = user.get("user_id")!!
        } else {
            user_id_st = ""
        }

        // There are three entry paths. From the profile fragment, the cache is wiped and the
        // profile is reloaded from the server. From Activity_Crop, the new image name is stored
        // and the cached form is restored. With no extras, the cache is wiped and nothing is
        // fetched, so the form stays empty. Any other back_tab value leaves both the cache and the
        // form untouched.
        val extras = intent.extras
        if (extras != null) {
            if (extras!!.getString("back_tab") != null && extras!!.getString("back_tab") == "Fragment_Profile") {
                // Every cached value is cleared, including the gallery string kept on
                // Activity_Crop, so nothing from an earlier edit session carries over. The role
                // strings must be empty here, because profile_list_link appends to them.
                static_email = ""
                static_chapter = ""
                static_name = ""
                static_number = ""
                static_address = ""
                static_company = ""
                static_business = ""
                static_website = ""
                static_pro_img = ""
                static_bg_img = ""
                Activity_Crop.static_gallery_img = ""
                static_img_url = ""
                static_bang_st = ""
                static_core_st = ""
                static_lvh_st = ""
                static_exec_st = ""

                profile_list_link()
            } else if (extras!!.getString("back_tab") != null && extras!!.getString("back_tab") == "Activity_Crop") {

                // set_to decides which cached image name img_st replaces. Other set_to values
                // change no image name but still restore the form. get_static_value then loads
                // both images from static_img_url plus the cached name.
                if (extras!!.getString("set_to") != null && extras!!.getString("set_to") == "bg_image") {
                    static_bg_img = extras!!.getString("img_st")!!
                } else if (extras!!.getString("set_to") != null && extras!!.getString("set_to") == "profile_picture") {
                    static_pro_img = extras!!.getString("img_st")!!
                }

                get_static_value()
            }
        } else {
            static_email = ""
            static_chapter = ""
            static_name = ""
            static_number = ""
            static_address = ""
            static_company = ""
            static_business = ""
            static_website = ""
            static_pro_img = ""
            static_bg_img = ""
            Activity_Crop.static_gallery_img = ""
            static_img_url = ""
            static_bang_st = ""
            static_core_st = ""
            static_lvh_st = ""
            static_exec_st = ""
        }

        // Each role opens the same dialog with its own list and a key. save_tv uses that key to
        // pick which list, companion string and label to rewrite.
        bang_add_iv.setOnClickListener {
            call_yearlist_dialog(bang_part_array, "bang", "BANG Participant")
        }

        core_add_iv.setOnClickListener {
            call_yearlist_dialog(core_part_array, "core", "BANG Core Committee")
        }

        lvh_add_iv.setOnClickListener {
            call_yearlist_dialog(lvh_part_array, "lvh", "BANG LVH")
        }

        exec_add_iv.setOnClickListener {
            call_yearlist_dialog(exec_part_array, "exec", "BANG Executive Committee")
        }
    }

    /**
     * Shows a modal year picker for one role. It reuses year_list, sets every row back to "0",
     * then sets to "1" the rows whose title appears in selected_list; tapping a row toggles its
     * status. Save rebuilds the role's list and comma string from rows marked "1", in title order.
     * Cancel only closes the dialog, leaving selected_list and the label unchanged; the toggled
     * statuses left in year_list are reset on the next opening. Because the dialog is not
     * cancelable, its two buttons are the only way out.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun call_yearlist_dialog(selected_list: ArrayList<String>, target_st: String, title: String) {
        val mDialog = Dialog(this@Activity_EditProfile, R.style.dialog_width)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_participant_year)
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        val cancel_lay = mDialog.findViewById<LinearLayout>(R.id.cancel_lay)
        val save_tv = mDialog.findViewById<CustomFontTextView>(R.id.save_tv)
        val error_tv = mDialog.findViewById<CustomFontTextView>(R.id.error_tv)
        val header_tv = mDialog.findViewById<CustomFontTextView>(R.id.header_tv)
        val year_listView = mDialog.findViewById<RecyclerView>(R.id.year_listView)

        header_tv.text = title

        // year_list is filled in onCreate from the four titles, so the error text appears only if
        // that list is empty.
        if (year_list.size > 0) {
            error_tv.visibility = View.GONE
            year_listView.visibility = View.VISIBLE
            val adapter = Adapter_Year_List(this@Activity_EditProfile, year_list)
            year_listView.layoutManager = LinearLayoutManager(this@Activity_EditProfile, LinearLayoutManager.VERTICAL, false)
            year_listView.adapter = adapter
            adapter.notifyDataSetChanged()
            Log.e("call_yearlist_dialog", "year_list.size=> " + year_list.size)

            // Clears any marks left by an earlier opening, including one for a different role or
            // one that was cancelled.
            for (j in year_list.indices) {
                year_list[j].status = "0"
                adapter.notifyItemChanged(j)
            }

            // Matching is by title text, so a saved "2017" marks the row titled "2017"; a saved
            // year that is not in title_list has no row and is simply not shown.
            if (selected_list.size > 0) {
                for (k in year_list.indices) {
                    if (selected_list.contains(year_list[k].title)) {
                        year_list[k].status = "1"
                        adapter.notifyItemChanged(k)
                    }
                }
            }

            // Rows are found by viewPosition only; the position and status that the adapter passes
            // are not used here.
            adapter.SetOnItemClickListener(object : Adapter_Year_List.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                    if (year_list[viewPosition].status == "0") {
                        year_list[viewPosition].status = "1"
                        adapter.notifyItemChanged(viewPosition)
                    } else {
                        year_list[viewPosition].status = "0"
                        adapter.notifyItemChanged(viewPosition)
                    }
                }
            })
        } else {
            error_tv.visibility = View.VISIBLE
            year_listView.visibility = View.GONE
        }

        cancel_lay.setOnClickListener { mDialog.dismiss() }

        // Example for the bang branch: with rows 2016 and 2018 marked, the loop builds
        // "2016,2018,", the trailing comma is cut to give "2016,2018", and the label reads "(
        // 2016,2018 )". With no marked rows, both the string and the label end up empty.
        save_tv.setOnClickListener {
            // With an empty year_list, saving just closes the dialog and changes nothing.
            if (year_list.size > 0) {
                if (target_st == "bang") {
                    bang_part_array.clear()
                    static_bang_st = ""
                    for (j in year_list.indices) {
                        if (year_list[j].status == "1") {
                            bang_part_array.add(year_list[j].title)
                            static_bang_st = static_bang_st + year_list[j].title + ","
                        }
                    }
                    // The cut runs only on a non-empty string, because substring(0, -1) on an
                    // empty string would throw.
                    if (static_bang_st != "") {
                        static_bang_st = static_bang_st.substring(0, static_bang_st.length - 1)
                        bang_tv.text = "( " + static_bang_st + " )"
                    } else {
                        static_bang_st = ""
                        bang_tv.text = ""
                    }
                } else if (target_st == "core") {
                    core_part_array.clear()
                    static_core_st = ""
                    for (j in year_list.indices) {
                        if (year_list[j].status == "1") {
                            core_part_array.add(year_list[j].title)
                            static_core_st = static_core_st + year_list[j].title + ","
                        }
                    }
                    if (static_core_st != "") {
                        static_core_st = static_core_st.substring(0, static_core_st.length - 1)
                        core_tv.text = "( " + static_core_st + " )"
                    } else {
                        static_core_st = ""
                        core_tv.text = ""
                    }
                } else if (target_st == "lvh") {
                    lvh_part_array.clear()
                    static_lvh_st = ""
                    for (j in year_list.indices) {
                        if (year_list[j].status == "1") {
                            lvh_part_array.add(year_list[j].title)
                            static_lvh_st = static_lvh_st + year_list[j].title + ","
                        }
                    }
                    if (static_lvh_st != "") {
                        static_lvh_st = static_lvh_st.substring(0, static_lvh_st.length - 1)
                        lvh_tv.text = "( " + static_lvh_st + " )"
                    } else {
                        static_lvh_st = ""
                        lvh_tv.text = ""
                    }
                } else if (target_st == "exec") {
                    exec_part_array.clear()
                    static_exec_st = ""
                    for (j in year_list.indices) {
                        if (year_list[j].status == "1") {
                            exec_part_array.add(year_list[j].title)
                            static_exec_st = static_exec_st + year_list[j].title + ","
                        }
                    }
                    if (static_exec_st != "") {
                        static_exec_st = static_exec_st.substring(0, static_exec_st.length - 1)
                        exec_tv.text = "( " + static_exec_st + " )"
                    } else {
                        static_exec_st = ""
                        exec_tv.text = ""
                    }
                }
            }


            // The dialog closes whether or not the key matched one of the four roles.
            mDialog.dismiss()
        }
        mDialog.show()
    }

    /**
     * Copies the visible text of the form, trimmed, into the companion fields so it survives
     * leaving for the picker and Activity_Crop. Image names and role years are not copied here,
     * because the companion already holds them: profile_list_link, onCreate and the year dialog
     * write them as they change.
     */
    fun make_static_value() {
        static_email = edt_email.text.toString().trim()
        static_chapter = chapter_tv.text.toString().trim()
        static_name = edt_name.text.toString().trim()
        static_number = phone_tv.text.toString().trim()
        static_address = edt_address.text.toString().trim()
        static_company = edt_company.text.toString().trim()
        static_business = edt_business.text.toString().trim()
        static_website = edt_website.text.toString().trim()
    }

    /**
     * Rebuilds the form from the companion values. It refills the text fields, splits each role
     * string back into its list and label, reloads both images, and rebuilds the gallery from
     * Activity_Crop.static_gallery_img.
     */
    fun get_static_value() {
        edt_email.setText(static_email)
        chapter_tv.setText(static_chapter)
        edt_name.setText(static_name)
        phone_tv.setText(static_number)
        edt_address.setText(static_address)
        edt_company.setText(static_company)
        edt_business.setText(static_business)
        edt_website.setText(static_website)

        if (static_bang_st != "") {
            // Example: "2016,2018".split(",") gives ["2016", "2018"], which is added to the list
            // and shown as "( 2016,2018 )".
            val arr = static_bang_st.split(",")
            for (i in arr.indices) {
                bang_part_array.add(arr[i])
            }
            bang_tv.text = "( " + static_bang_st + " )"
        } else {
            bang_tv.text = ""
            bang_part_array.clear()
        }

        if (static_lvh_st != "") {
            val arr = static_lvh_st.split(",")
            for (i in arr.indices) {
                lvh_part_array.add(arr[i])
            }
            lvh_tv.text = "( " + static_lvh_st + " )"
        } else {
            lvh_tv.text = ""
            lvh_part_array.clear()
        }


        if (static_core_st != "") {
            val arr = static_core_st.split(",")
            for (i in arr.indices) {
                core_part_array.add(arr[i])
            }
            core_tv.text = "( " + static_core_st + " )"
        } else {
            core_tv.text = ""
            core_part_array.clear()
        }

        if (static_exec_st != "") {
            val arr = static_exec_st.split(",")
            for (i in arr.indices) {
                exec_part_array.add(arr[i])
            }
            exec_tv.text = "( " + static_exec_st + " )"
        } else {
            exec_tv.text = ""
            exec_part_array.clear()
        }


        // An image address is the server's base image_url followed by the cached file name. While
        // Picasso loads, the placeholder resource is shown; with no cached name, the placeholder
        // is set directly and nothing is loaded.
        if (static_bg_img != "") {
            val image_creator = Picasso.get()
                    .load(static_img_url + static_bg_img)
                    .placeholder(R.mipmap.company_logo)
            image_creator.into(background_iv)
        } else {
            background_iv.setImageResource(R.mipmap.company_logo)
        }

        if (static_pro_img != "") {
            val image_creator = Picasso.get()
                    .load(static_img_url + static_pro_img)
                    .placeholder(R.mipmap.profile_bg)
            image_creator.into(profile_iv)
        } else {
            profile_iv.setImageResource(R.mipmap.profile_bg)
        }

        // The gallery string holds comma-joined names, so "a.jpg,b.jpg" becomes two entries in
        // gallery_array.
        if (Activity_Crop.static_gallery_img != "") {
            gallery_listView.visibility = View.VISIBLE
            error_lay.visibility = View.GONE
            val arr = Activity_Crop.static_gallery_img.split(",")
            for (i in arr.indices) {
                gallery_array.add(arr[i])
                call_gallery_list()
            }
        } else {
            // With no gallery names, the list is hidden and error_lay is shown in its place.
            gallery_listView.visibility = View.GONE
            error_lay.visibility = View.VISIBLE
            Activity_Crop.static_gallery_img = ""
        }

    }

    /**
     * Collects whichever of write storage, camera and read storage are not yet granted and asks
     * for all of them in one request. Only when all three are already granted does it go straight
     * to selectImage and return true. It returns false once a request has been started, and
     * onRequestPermissionsResult carries the flow on from there.
     */
    private fun checkAndRequestPermissions(): Boolean {
        val writePermission = ContextCompat
                .checkSelfPermission(this@Activity_EditProfile, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camPermission = ContextCompat
                .checkSelfPermission(this@Activity_EditProfile, Manifest.permission.CAMERA)
        val ReadPermission = ContextCompat
                .checkSelfPermission(this@Activity_EditProfile, Manifest.permission.READ_EXTERNAL_STORAGE)
        val listPermissionsNeeded = ArrayList<String>()
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (camPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }
        if (ReadPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }
        selectImage()
        return true
    }

    /**
     * Handles only the code used by checkAndRequestPermissions; results for other codes are
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.e("in fragment on request", "Permission callback called-------")
        when (requestCode) {
            REQUEST_ID_MULTIPLE_PERMISSIONS -> {
                // Each permission starts as granted and is overwritten only by the results
                // actually returned, so a permission that was already granted, and therefore not
                // requested, still counts. Example: if only CAMERA was requested and granted, both
                // storage entries keep their default and selectImage runs.
                val perms = HashMap<String, Int>()
                perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
                perms[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                // An empty grantResults ends the flow with no message and no further prompt.
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices) {
                        perms[permissions[i]] = grantResults[i]
                    }
                    if (perms[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                            && perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED
                            && perms[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("in fragment on request", "CAMERA & WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE permission granted")
                        selectImage()
                    } else {
                        Log.e("in fragment on request", "Some permissions are not granted ask again ")
                        // If the system would still show a rationale for any of the three
                        // permissions, the user sees an explanation dialog, and pressing OK starts
                        // the check again. Otherwise only a toast pointing to the app settings is
                        // shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK("Camera and Storage Permission required for this app", DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> checkAndRequestPermissions()
                                }
                            })
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show()

                        }
                    }
                }
            }
        }
    }

    /**
     * Both buttons share okListener. The caller acts only on BUTTON_POSITIVE, so Cancel simply
     * closes the dialog.
     */
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this@Activity_EditProfile)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show()
    }

    /**
     * mImageUri holds the last picked gallery URI. mFileTemp is set by createTempFile each time
     * the picker dialog is built.
     */
    internal var mImageUri: Uri? = null
    internal lateinit var mFileTemp: File
    /**
     * Offers three choices: take a photo, pick from the gallery, or cancel. A camera photo goes to
     * a fixed file under filesDir, which is shared with the camera app through FileProvider.
     * onActivityResult rebuilds the same path to find the photo, so the folder and file name must
     * stay the same in both places. Gallery picks use request code 2.
     */
    private fun selectImage() {
        val items = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        createTempFile()
        val builder = AlertDialog.Builder(this@Activity_EditProfile)
        builder.setTitle("Add Photo!")
        builder.setItems(items, DialogInterface.OnClickListener { dialog, item ->
            if (items[item] == "Take Photo") {
                val file = File(filesDir, "your/path")
                if (!file.exists()) file.mkdirs()
                val newFile = File(file, "image.jpg")
                // The authority must match the one declared for the app's FileProvider, and the
                // folder must be one that provider exposes, or getUriForFile throws.
                val mUri = FileProvider.getUriForFile(this@Activity_EditProfile, CAPTURE_IMAGE_FILE_PROVIDER, newFile)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
                // The result arrives in onActivityResult under IMAGE_REQUEST_CODE. Because
                // EXTRA_OUTPUT is set, the photo is in newFile rather than in the returned intent.
                startActivityForResult(intent, IMAGE_REQUEST_CODE)
            } else if (items[item] == "Choose from Gallery") {
                GalIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), 2)
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        })
        builder.show()
    }

    /**
     * Request code for the camera; the gallery uses the literal 2 in both selectImage and
     * onActivityResult.
     */
    private val IMAGE_REQUEST_CODE = 7433
    private val CAPTURE_IMAGE_FILE_PROVIDER = "com.belrelia.bang2019.fileprovider"

    /**
     * Both successful branches end in startCrop. The camera branch ignores data and rebuilds the
     * path of the file handed to the camera, wrapping it as a file URI. A cancelled capture or
     * pick matches neither branch and does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            val file = File(filesDir, "your/path")
            if (!file.exists()) file.mkdirs()
            val newFile = File(file, "image.jpg")

            val path = newFile.path
            val imageUri = Uri.fromFile(File(path))
            Log.e("ImageUri", "-->" + imageUri)
            startCrop(imageUri)

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mImageUri = data.data
                // data.data is the content URI of the chosen image; the null check above covers
                // only the intent, not this URI.
                startCrop(mImageUri!!)
            }
        }
    }

    /**
     * Uses the external storage directory when it is mounted and the app's internal files
     * directory otherwise, naming the file dummy.jpg in either place.
     */
    private fun createTempFile() {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            mFileTemp = File(Environment.getExternalStorageDirectory(), "dummy.jpg")
        } else {
            mFileTemp = File(filesDir, "dummy.jpg")
        }
    }


    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var bytesRead: Int

        bytesRead = input.read(buffer)
        while (bytesRead != -1) {
            output.write(buffer, 0, bytesRead)
            bytesRead = input.read(buffer)
        }
    }

    fun errored() {
        Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show()
    }

    /**
     * Set by each image button to "participant_gallery", "bg_image" or "profile" before the
     * permission check, and read when the crop screen is launched.
     */
    var crop_activity_st: String = ""
    /**
     * Starts Activity_Crop with the image URI as a string in "pic" and the target slot in "back".
     * This activity is not finished here; onCreate handles a later start that carries back_tab
     * "Activity_Crop".
     */
    private fun startCrop(imageUri: Uri) {
        Log.e("imageUri", "" + imageUri)
        val i = Intent(this@Activity_EditProfile, Activity_Crop::class.java)
        i.putExtra("pic", imageUri.toString())
        i.putExtra("back", crop_activity_st)
        // CLEAR_TOP removes any activities above an existing Activity_Crop in the task; NEW_TASK
        // is added to the same launch.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }


    /**
     * Loads the profile for user_id_st with a GET request while a progress dialog is shown. For
     * each object in data, it fills the text fields, the cached image names and base URL, the four
     * role lists, strings and labels, and the gallery list and string. A result other than
     * "success" is shown as a toast with the result text.
     */
    private fun profile_list_link() {
        val url = Root_Domine.domine_name + "profile/?_id=" + user_id_st
        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this@Activity_EditProfile)
        Log.e("Activity_EditProfile", " url_member ==>" + url)
        val jsonRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    Log.e("Activity_EditProfile", " response_member ==>" + response)

                    // The lists are cleared before parsing, so a reload never appends to earlier
                    // results.
                    gallery_array.clear()
                    bang_part_array.clear()
                    lvh_part_array.clear()
                    core_part_array.clear()
                    exec_part_array.clear()

                    // getString and getJSONArray throw JSONException when a key is missing. That
                    // stops the rest of the parse, but the progress dialog is still closed,
                    // because the dismissal comes after the catch.
                    try {
                        val job = JSONObject(response.toString())
                        val result = job.getString("result")
                        if (result == "success") {
                            val get_details = job.getJSONArray("data")
                            for (i in 0 until get_details.length()) {
                                val jsonObject = get_details.getJSONObject(i)
                                val participant_id = jsonObject.getString("participant_id")
                                val name = jsonObject.getString("name")
                                val chapter_id = jsonObject.getString("chapter_id")
                                val chapter = jsonObject.getString("chapter")
                                val category = jsonObject.getString("category")
                                val email = jsonObject.getString("email")
                                val image_url = jsonObject.getString("image_url")
                                // The base image URL is cached so get_static_value can build full
                                // image addresses after a crop round trip, and the same value is
                                // passed to Adapter_User_Images.
                                static_img_url = image_url
                                val profile_image = jsonObject.getString("profile_image")
                                static_pro_img = profile_image
                                val bg_image = jsonObject.getString("bg_image")
                                static_bg_img = bg_image
                                val address = jsonObject.getString("address")
                                val mobile = jsonObject.getString("mobile")
                                val company_name = jsonObject.getString("company_name")
                                val website = jsonObject.getString("website")
                                val lvh_status = jsonObject.getString("lvh_status")
                                val participant_gallery = jsonObject.getJSONArray("participant_gallery")
                                val bang_participant = jsonObject.getJSONArray("bang_participant")
                                val lvh_participant = jsonObject.getJSONArray("lvh_participant")
                                val core_committee = jsonObject.getJSONArray("core_committee")
                                val exec_committee = jsonObject.getJSONArray("exec_committee")

                                if (bang_participant.length() > 0) {
                                    for (x in 0 until bang_participant.length()) {
                                        bang_part_array.add(bang_participant.get(x).toString())
                                    }
                                }

                                if (lvh_participant.length() > 0) {
                                    for (x in 0 until lvh_participant.length()) {
                                        lvh_part_array.add(lvh_participant.get(x).toString())
                                    }
                                }

                                if (core_committee.length() > 0) {
                                    for (x in 0 until core_committee.length()) {
                                        core_part_array.add(core_committee.get(x).toString())
                                    }
                                }

                                if (exec_committee.length() > 0) {
                                    for (x in 0 until exec_committee.length()) {
                                        exec_part_array.add(exec_committee.get(x).toString())
                                    }
                                }
                                // The gallery string is replaced only when the server sent images.
                                // With an empty array it keeps its current value, which onCreate
                                // has already cleared on this path.
                                if (participant_gallery.length() > 0) {
                                    Activity_Crop.static_gallery_img = ""
                                    for (x in 0 until participant_gallery.length()) {
                                        gallery_array.add(participant_gallery.get(x).toString())
                                        Activity_Crop.static_gallery_img = Activity_Crop.static_gallery_img + participant_gallery.get(x).toString() + ","
                                    }
                                    if (Activity_Crop.static_gallery_img != "") {
                                        Activity_Crop.static_gallery_img = Activity_Crop.static_gallery_img.substring(0, Activity_Crop.static_gallery_img.length - 1)
                                    } else {
                                        Activity_Crop.static_gallery_img = ""
                                    }
                                }

                                edt_name.setText(name)
                                chapter_tv.setText(chapter)
                                edt_business.setText(category)
                                phone_tv.setText(mobile)
                                edt_company.setText(company_name)
                                edt_email.setText(email)
                                edt_website.setText(website)
                                edt_address.setText(address)

                                if (static_bg_img != "") {
                                    val image_creator = Picasso.get()
                                            .load(static_img_url + static_bg_img)
                                            .placeholder(R.mipmap.company_logo)
                                    image_creator.into(background_iv)
                                } else {
                                    background_iv.setImageResource(R.mipmap.company_logo)
                                }

                                if (static_pro_img != "") {
                                    val image_creator = Picasso.get()
                                            .load(static_img_url + static_pro_img)
                                            .placeholder(R.mipmap.profile_bg)
                                    image_creator.into(profile_iv)
                                } else {
                                    profile_iv.setImageResource(R.mipmap.profile_bg)
                                }

                                // A non-empty role hides its add icon and shows the joined years;
                                // for example, ["2017", "2019"] becomes "( 2017,2019 )". The
                                // companion string is appended to, so it relies on onCreate having
                                // emptied it before this request.
                                if (bang_part_array.size > 0) {
                                    bang_add_iv.visibility = View.GONE
                                    for (i in 0 until bang_part_array.size) {
                                        static_bang_st = static_bang_st + bang_part_array[i] + ","
                                    }
                                    static_bang_st = static_bang_st.substring(0, static_bang_st.length - 1)
                                    bang_tv.text = "( " + static_bang_st + " )"
                                } else {
                                    bang_tv.text = ""
                                    bang_add_iv.visibility = View.VISIBLE
                                }

                                if (lvh_part_array.size > 0) {
                                    lvh_add_iv.visibility = View.GONE
                                    for (i in 0 until lvh_part_array.size) {
                                        static_lvh_st = static_lvh_st + lvh_part_array[i] + ","
                                    }
                                    static_lvh_st = static_lvh_st.substring(0, static_lvh_st.length - 1)
                                    lvh_tv.text = "( " + static_lvh_st + " )"
                                } else {
                                    lvh_tv.text = ""
                                    lvh_add_iv.visibility = View.VISIBLE
                                }

                                if (core_part_array.size > 0) {
                                    core_add_iv.visibility = View.GONE
                                    for (i in 0 until core_part_array.size) {
                                        static_core_st = static_core_st + core_part_array[i] + ","
                                    }
                                    static_core_st = static_core_st.substring(0, static_core_st.length - 1)
                                    core_tv.text = "( " + static_core_st + " )"
                                } else {
                                    core_tv.text = ""
                                    core_add_iv.visibility = View.VISIBLE
                                }

                                if (exec_part_array.size > 0) {
                                    exec_add_iv.visibility = View.GONE
                                    for (i in 0 until exec_part_array.size) {
                                        static_exec_st = static_exec_st + exec_part_array[i] + ","
                                    }
                                    static_exec_st = static_exec_st.substring(0, static_exec_st.length - 1)
                                    exec_tv.text = "( " + static_exec_st + " )"
                                } else {
                                    exec_tv.text = ""
                                    exec_add_iv.visibility = View.VISIBLE
                                }

                                // Shows the horizontal gallery when there are images, and
                                // error_lay in its place when there are none.
                                if (gallery_array.size > 0) {
                                    gallery_listView.visibility = View.VISIBLE
                                    error_lay.visibility = View.GONE
                                    call_gallery_list()
                                } else {
                                    gallery_listView.visibility = View.GONE
                                    error_lay.visibility = View.VISIBLE
                                }


                            }
                        } else {
                            Toast.makeText(this@Activity_EditProfile, "" + result, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The dialog closes on every success-listener path, including an unsuccessful
                    // result and a parse failure.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }

                },
                Response.ErrorListener { error ->
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        // Only these five Volley error types produce a toast; any other error just
                        // closes the progress dialog. No message appears if the dialog was already
                        // gone.
                        if (error is TimeoutError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ServerError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                        } else if (error is AuthFailureError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ParseError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        // A first timeout of 600000 ms (ten minutes), one retry, and a backoff multiplier of 1.0,
        // so Volley lets the retry wait up to twice as long.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        jsonRequest.setRetryPolicy(policy)
        AppController.getInstance().addToRequestQueue(jsonRequest)
    }

    /**
     * Rebuilds the horizontal gallery from gallery_array with a new adapter on every call, or
     * shows error_lay when the list is empty. Removing an image asks the server to delete it,
     * drops it locally at once without waiting for the reply, rewrites the shared gallery string
     * and redraws the list.
     */
    fun call_gallery_list() {
        if (gallery_array.size > 0) {
            gallery_listView.visibility = View.VISIBLE
            error_lay.visibility = View.GONE
            val my_adapter = Adapter_User_Images(this@Activity_EditProfile, gallery_array, static_img_url)
            gallery_listView.layoutManager = LinearLayoutManager(this@Activity_EditProfile, LinearLayoutManager.HORIZONTAL, false)
            gallery_listView.adapter = my_adapter
            my_adapter.notifyDataSetChanged()

            my_adapter.SetOnItemClickListener(object : Adapter_User_Images.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, img_st: String, status: String, viewPosition: Int) {

                    if (status == "remove") {
                        make_static_value()
                        delete_gallery_link(img_st)
                        // viewPosition indexes gallery_array directly, so the adapter's positions
                        // must match this list's order.
                        gallery_array.removeAt(viewPosition)
                        my_adapter.notifyItemRemoved(viewPosition)


                        // Example: removing b.jpg from "a.jpg,b.jpg,c.jpg" builds "a.jpg,c.jpg,"
                        // and then trims it to "a.jpg,c.jpg". Every entry equal to img_st is
                        // dropped, and removing the only entry leaves an empty string.
                        if (Activity_Crop.static_gallery_img != "") {
                            val arr = Activity_Crop.static_gallery_img.split(",")
                            Activity_Crop.static_gallery_img = ""
                            for (i in arr.indices) {
                                if (arr[i] != img_st) {
                                    Activity_Crop.static_gallery_img = Activity_Crop.static_gallery_img + arr[i] + ","
                                }
                            }
                            if (Activity_Crop.static_gallery_img != "") {
                                Activity_Crop.static_gallery_img = Activity_Crop.static_gallery_img.substring(0, Activity_Crop.static_gallery_img.length - 1)
                            }
                        } else {
                            Activity_Crop.static_gallery_img = ""
                        }

                        // Redrawing through call_gallery_list shows error_lay once the last image
                        // is gone.
                        call_gallery_list()
                    }
                }
            })
        } else {
            gallery_listView.visibility = View.GONE
            error_lay.visibility = View.VISIBLE
        }
    }


    /**
     * Posts the image name to update_usergallery, with the token and user id in the query string.
     * A "success" reply shows nothing; any other result text is shown in a dialog that cannot be
     * cancelled and closes only through its Done button.
     */
    fun delete_gallery_link(img_st: String) {
        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this@Activity_EditProfile)
        val url = Root_Domine.domine_name + "update_usergallery/?token=" + token_st + "&_id=" + user_id_st
        // The logged URL leaves out the token query parameter.
        Log.e("Activity_EditProfile", " url_delete =>" + Root_Domine.domine_name + "update_usergallery/?_id=" + user_id_st)
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {
                        Log.e("Activity_EditProfile", " response_delete ==>" + response)
                        try {
                            val job = JSONObject(response)
                            val result = job.getString("result")
                            if (result != "success") {
                                val cdc = CustomDialogClass(this@Activity_EditProfile, android.R.style.Theme_Translucent)
                                cdc.setTitle("Bang!!")
                                cdc.setMessage("" + result)
                                cdc.setCanceledOnTouchOutside(false)
                                cdc.setCancelable(false)
                                cdc.setPositveButton("Done!", View.OnClickListener { cdc.dismiss() })
                                cdc.show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        if (error is TimeoutError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ServerError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                        } else if (error is AuthFailureError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ParseError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {
            // Image to remove from the user's gallery
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["image"] = img_st
                return params
            }
        }
        // Same ten-minute first timeout, single retry and 1.0 multiplier as the profile load.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        stringRequest.retryPolicy = policy
        AppController.getInstance().addToRequestQueue(stringRequest)
    }

    /**
     * Sends the whole profile. Images and years go as the comma-joined strings kept in the
     * companion fields, e.g. bang_participant "2016,2018". UpdateProfileResponseListener keeps the
     * saved name, email and picture in the session and shows the server's result in a dialog.
     */
    private fun update_profile_link() {
        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this@Activity_EditProfile)
        val url = Root_Domine.domine_name + "update_profile/?token=" + token_st + "&_id=" + user_id_st
        Log.e("Activity_EditProfile", " url_update =>" + Root_Domine.domine_name + "update_profile/?_id=" + user_id_st)
        val stringRequest = UpdateProfileRequest(this@Activity_EditProfile, url, progressDialog, Request.Method.POST, url,
                UpdateProfileResponseListener<String>(this@Activity_EditProfile, progressDialog),
                Response.ErrorListener { error ->
                    if (progressDialog.isShowing) {
                        // The error path matches the other two requests: toasts for the five
                        // listed error types appear only while the progress dialog is still
                        // showing.
                        progressDialog.dismiss()
                        if (error is TimeoutError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ServerError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                        } else if (error is AuthFailureError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                        } else if (error is NetworkError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                        } else if (error is ParseError) {
                            Toast.makeText(this@Activity_EditProfile, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        // Same retry policy as the other two requests.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        stringRequest.retryPolicy = policy
        AppController.getInstance().addToRequestQueue(stringRequest)
    }

    // Form values kept while the crop activity is open, restored in get_static_value()
    companion object {
        /**
         * Trimmed text values written by make_static_value and cleared by onCreate on the fragment
         * and no-extras paths.
         */
        var static_email: String = ""
        var static_chapter: String = ""
        var static_name: String = ""
        var static_number: String = ""
        var static_address: String = ""
        var static_company: String = ""
        var static_business: String = ""
        var static_website: String = ""
        /**
         * Cached image file names, set from the server response and from the img_st extra sent by
         * Activity_Crop. They are added to static_img_url when loading.
         */
        var static_pro_img: String = ""
        var static_bg_img: String = ""
        var static_img_url: String = ""
        /**
         * Comma-joined selected years per role, e.g. "2016,2018", or empty when none are selected.
         */
        var static_bang_st: String = ""
        var static_core_st: String = ""
        var static_lvh_st: String = ""
        var static_exec_st: String = ""
        var static_category: String = ""
        private val REQUEST_WRITE_STORAGE = 112
        /**
         * Request code sent with the combined permission request and matched again in
         * onRequestPermissionsResult.
         */
        private var REQUEST_ID_MULTIPLE_PERMISSIONS = 112
    }

}
