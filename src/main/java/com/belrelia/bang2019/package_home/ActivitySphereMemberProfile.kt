/*
 * Shows one member's profile: contact details, a profile and a background picture, four groups of
 * string labels with their counts, and a horizontal picture gallery. onCreate first binds the
 * views and attaches click handlers, then reads the member from the launching intent, either one
 * element of a passed list or separate keys. It then fills the views and builds one comma-joined
 * string per group. The handlers fire only after onCreate has returned, so they read fields such
 * as the image URLs, group strings and lists that onCreate sets further down. Tapping a picture
 * opens a zoom dialog, and tapping email, website or phone hands off to another app; on Android M
 * and later the phone path first goes through the CALL_PHONE runtime permission.
 */
package com.belrelia.bang2019.package_home

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_home.adapter_package.Adapter_Patient_Images
import com.belrelia.bang2019.package_home.array_package.Sphere_Member_Array
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.SessionManager
import com.squareup.picasso.Picasso

class ActivitySphereMemberProfile : AppCompatActivity() {
    lateinit var background_iv:ImageView
    lateinit var profile_iv:de.hdodenhof.circleimageview.CircleImageView
    lateinit var gallery_listView:RecyclerView

    lateinit var back_lay: LinearLayout

    lateinit var name_tv: typeface.CustomFontTextView
   lateinit var chapter_tv: typeface.CustomFontTextView


    lateinit var category_tv: typeface.CustomFontTextView
    lateinit var phone_tv: typeface.CustomFontTextView


    lateinit var company_name: typeface.CustomFontTextView
    lateinit var email_tv:typeface.CustomFontTextView

    lateinit var website_tv: typeface.CustomFontTextView
    lateinit var address_tv: typeface.CustomFontTextView

lateinit var bang_star_lay: LinearLayout
    lateinit var lvh_star_lay: LinearLayout
    lateinit var core_star_lay: LinearLayout
    lateinit var exec_star_lay: LinearLayout

    lateinit var bang_star_tv: typeface.CustomFontTextView
    lateinit var lvh_star_tv: typeface.CustomFontTextView
    lateinit var core_star_tv: typeface.CustomFontTextView
    lateinit var exec_star_tv: typeface.CustomFontTextView
    lateinit var sessionManager: SessionManager

    /**
     * Index into the "member_list" extra; it stays 0 when the intent carries no extras.
     */
    var viewPos=0

    /**
     * Read from the session in onCreate; a missing or blank value becomes an empty string.
     */
    var token_st=""
    var user_id_st=""
    /**
     * When extras are present these five lists are replaced by the intent's or member's lists;
     * otherwise they are cleared. Their sizes drive which group rows and the gallery are shown.
     */
    var participant_gallery= ArrayList<String>()
    var bang_participant= ArrayList<String>()
    var lvh_participant= ArrayList<String>()
   var core_committee= ArrayList<String>()
    var exec_committee= ArrayList<String>()

    /**
     * Comma-joined group entries built once in onCreate and passed to call_yearlist_dialog. They
     * must start empty because the join loop appends to them; for an empty list they stay empty.
     */
    var bang_st=""
    var core_st=""
    var lvh_st=""
    var exec_st=""

    /**
     * Copies of the image URLs, set only when a picture is loaded. An empty value makes the
     * matching image click do nothing.
     */
    var pro_img_st=""
    var bg_img_st=""



    var name=""
    var chapter=""
    var category=""
    var mobile=""
    var company_name1=""
    var email=""
    var website=""
    var address=""
    var profile_image=""
    var bg_image=""
    var image_url=""

    /**
     * Request code sent with the CALL_PHONE request and checked in onRequestPermissionsResult, so
     * that only this request's result triggers a call.
     */
    private val REQUEST_CALL_PHONE = 112

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphere_member_profile)

        background_iv=findViewById(R.id.background_iv)
        profile_iv=findViewById(R.id.profile_iv)
        gallery_listView=findViewById(R.id.gallery_listView)

        back_lay=findViewById(R.id.back_lay)
        name_tv=findViewById(R.id.name_tv)
        chapter_tv=findViewById(R.id.chapter_tv)

        category_tv=findViewById(R.id.category_tv)
        phone_tv=findViewById(R.id.phone_tv)
        company_name=findViewById(R.id.company_name)
        email_tv=findViewById(R.id.email_tv)
        website_tv=findViewById(R.id.website_tv)
        address_tv=findViewById(R.id.address_tv)
        bang_star_lay=findViewById(R.id.bang_star_lay)
        lvh_star_lay=findViewById(R.id.lvh_star_lay)
        core_star_lay=findViewById(R.id.core_star_lay)
        exec_star_lay=findViewById(R.id.exec_star_lay)

        bang_star_tv=findViewById(R.id.bang_star_tv)
        lvh_star_tv=findViewById(R.id.lvh_star_tv)
        core_star_tv=findViewById(R.id.core_star_tv)
        exec_star_tv=findViewById(R.id.exec_star_tv)

        // Underlines the three tappable fields; OR-ing with the current flags keeps any paint
        // flags already set.
        website_tv.setPaintFlags(website_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        phone_tv.setPaintFlags(phone_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        email_tv.setPaintFlags(email_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)



        // pro_img_st is assigned later in onCreate, before any tap can arrive, so an empty value
        // means no picture was given and nothing opens.
        profile_iv.setOnClickListener()
        {
            if (pro_img_st!="") {
                val izc = ImageZoomerClass()
                izc.call_image_dialog(this,pro_img_st)

            }

        }

        background_iv.setOnClickListener(View.OnClickListener {
            if (bg_img_st!="") {
                val izc = ImageZoomerClass()
                izc.call_image_dialog(this,bg_img_st)
            }

        })

        // The trimmed text shown on screen is used rather than the email field. With ACTION_SENDTO
        // and a mailto: URI only mail apps match, and if none is installed the exception is caught
        // and the tap has no effect.
        email_tv.setOnClickListener()
        {
            val text = email_tv.text.toString().trim()
            if (text.length>0) {
                val email = "mailto:" + email_tv.text.toString().trim()
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse(email)
                try {
                    startActivity(emailIntent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        website_tv.setOnClickListener()
        {
            val text = website_tv.text.toString().trim()
            if (text.length>0) {
                val webpage = website_tv.text.toString().trim()
                val url =
                    if (!webpage.startsWith("http://") && !webpage.startsWith("https://")) {
                        "http://$webpage"
                    } else {
                        webpage
                    }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }

        }
        // Below Android M, CALL_PHONE is granted at install, so the call is placed directly. From
        // M onward, requestPermission either calls at once or asks and leaves the call to
        // onRequestPermissionsResult.
        phone_tv.setOnClickListener()
        {
            val number = phone_tv.text.toString().trim()
            if (number != "") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission()
                } else {

                    val numb = phone_tv.text.toString().trim()
                    call_dial_function(numb)
                }

            } else {
                phone_tv.setText("")
            }
        }

        back_lay.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        // Each of the four group rows opens the same dialog showing all four groups, with counts
        // passed as strings. A row reacts only when its own list is non-empty; such rows are also
        // hidden further down in onCreate.
        lvh_star_lay.setOnClickListener(View.OnClickListener {

            if (lvh_participant.size>0) {
                call_yearlist_dialog(
                    bang_st,
                    bang_participant.size.toString(),
                    lvh_st,
                    lvh_participant.size.toString(),
                    core_st,
                    core_committee.size.toString(),
                    exec_st,
                    exec_committee.size.toString()
                )
            }
        })
        core_star_lay.setOnClickListener(View.OnClickListener {
            if (core_committee.size>0) {
                call_yearlist_dialog(
                    bang_st,
                    bang_participant.size.toString(),
                    lvh_st,
                    lvh_participant.size.toString(),
                    core_st,
                    core_committee.size.toString(),
                    exec_st,
                    exec_committee.size.toString()
                )
            }
        })



        exec_star_lay.setOnClickListener(View.OnClickListener {
            if (exec_committee.size>0) {
                call_yearlist_dialog(
                    bang_st,
                    bang_participant.size.toString(),
                    lvh_st,
                    lvh_participant.size.toString(),
                    core_st,
                    core_committee.size.toString(),
                    exec_st,
                    exec_committee.size.toString()
                )
            }
        })



        bang_star_lay.setOnClickListener(View.OnClickListener {
            if (bang_participant.size>0) {
                call_yearlist_dialog(
                    bang_st,
                    bang_participant.size.toString(),
                    lvh_st,
                    lvh_participant.size.toString(),
                    core_st,
                    core_committee.size.toString(),
                    exec_st,
                    exec_committee.size.toString()
                )
            }
        })


        // The session holds the logged-in user's details as a map; a missing or empty key becomes
        // "".
        sessionManager=SessionManager(this)

        var user_details = sessionManager.getUserDetails();
        var token = user_details.get("token");
        token_st = if (token!=null && token!= "") token else "";

        var user_id = user_details.get("user_id");
        user_id_st = if (user_id!=null && user_id!= "") user_id else "";


        // No extras means the screen was opened without a member, so the else branch leaves every
        // field blank.
        var extras=intent.extras
        if (extras!=null){
            val viewPosition=extras.getInt("viewPosition")
               if(Integer.valueOf(extras.getInt("viewPosition")).equals("")){
                   viewPos=0

               }
            else{
                viewPos=extras.getInt("viewPosition")
               }

            // A filtered member list sends only member_list and viewPosition; its member's getters
            // are read then, else the separate keys.
            val member = (extras.getSerializable("member_list") as ArrayList<Sphere_Member_Array>?)?.get(viewPos)
            // If member_list is absent, member is null and each value comes from its own key. If a
            // getter returns null, the same key is tried. That key must then hold a non-null
            // value, because the cast is to non-null String.
            name=member?.getName() ?: extras.getString("name") as String
            chapter=member?.getChapter() ?: extras.getString("chapter") as String
            category=member?.getCategory() ?: extras.getString("category") as String
            mobile=member?.getMobile() ?: extras.getString("mobile") as String
            company_name1=member?.getCompany_name() ?: extras.getString("company_name") as String
            email=member?.getEmail() ?: extras.getString("email") as String
            website=member?.getWebsite() ?: extras.getString("website") as String
            address=member?.getAddress() ?: extras.getString("address") as String
            bg_image=member?.getBg_image() ?: extras.getString("bg_image") as String
            profile_image=member?.getProfile_image() ?: extras.getString("profile_image") as String
            image_url=member?.getImage_url() ?: extras.getString("image_url") as String

            // The lists follow the same getter-then-key fallback; each fallback extra must be
            // present as a serialized ArrayList<String>.
            participant_gallery=member?.getParticipant_gallery() ?: extras.getSerializable("participant_gallery") as ArrayList<String>
            bang_participant=member?.getBang_participant() ?: extras.getSerializable("bang_participant") as ArrayList<String>
            lvh_participant=member?.getLvh_participant() ?: extras.getSerializable("lvh_participant") as ArrayList<String>
            core_committee=member?.getCore_committee() ?: extras.getSerializable("core_committee") as ArrayList<String>
            exec_committee=member?.getExec_committee() ?: extras.getSerializable("exec_committee") as ArrayList<String>



        }
        else{
            // Resets everything so the text views show nothing, the group rows are hidden and the
            // gallery is hidden.
            name=""
            chapter=""
            category=""
            mobile=""
            company_name1=""
            email=""
            website=""
            address=""
            bg_image=""
            profile_image=""
            image_url=""
            participant_gallery.clear()
            bang_participant.clear()
            lvh_participant.clear()
            core_committee.clear()
            exec_committee.clear()
        }

        name_tv.setText(name)
        chapter_tv.setText(chapter)
        category_tv.setText(category)
        phone_tv.setText(mobile)
        company_name.setText(company_name1)
        email_tv.setText(email)
        website_tv.setText(website)
        address_tv.setText(address)


        // Picasso loads asynchronously and shows default_icon until the picture arrives. Storing
        // the URL in bg_img_st enables the zoom click for this image.
        if (!bg_image.equals(""))
        {
            Picasso.get().load(bg_image)
                .placeholder(R.mipmap.default_icon)
                .into(background_iv)


            bg_img_st= bg_image



        }
        else{
            // With no URL the default icon is set directly, and the empty bg_img_st keeps the
            // background click inert.
            bg_img_st=""

            background_iv.setImageResource(R.mipmap.default_icon)
        }
        if (!profile_image.equals(""))
        {
            Picasso.get().load(profile_image)
                .placeholder(R.mipmap.default_icon)
                .into(profile_iv)


            pro_img_st= profile_image



        }
        else{
            pro_img_st=""

            profile_iv.setImageResource(R.mipmap.default_icon)
        }
        // Shows the row with its count and joins the entries. For example, ["A","B"] gives "A, B,
        // ", and the substring then drops the trailing ", " to give "A, B".
        if (bang_participant.size>0) {
            bang_star_lay.setVisibility(View.VISIBLE)
            bang_star_tv.setText(bang_participant.size.toString())
            val size = bang_participant.size
            for (j in 0 until size) {
                bang_st = bang_st + bang_participant[j] + ", "
            }
            // Reached only after at least one entry has been appended, so the string has at least
            // the two characters being removed.
            bang_st = bang_st.substring(0, bang_st.length - 2)

        }
        else{
            bang_star_lay.setVisibility(View.GONE)
        }


        // Same join as above for the lvh group; its row stays hidden when the list is empty.
        if (lvh_participant.size>0) {
            lvh_star_lay.setVisibility(View.VISIBLE)
            lvh_star_tv.setText(lvh_participant.size.toString())
            val size = lvh_participant.size
            for (j in 0 until size) {
                lvh_st = lvh_st + lvh_participant[j] + ", "
            }
            lvh_st = lvh_st.substring(0, lvh_st.length - 2)
        }
        else
        {
            lvh_star_lay.setVisibility(View.GONE)
        }


        // Same join for the core group.
        if (core_committee.size>0) {
            core_star_lay.setVisibility(View.VISIBLE)
            core_star_tv.setText(core_committee.size.toString())
            val size = core_committee.size
            for (j in 0 until size) {
                core_st = core_st + core_committee[j] + ", "
            }
            core_st = core_st.substring(0, core_st.length - 2)
        }
        else
        {
            core_star_lay.setVisibility(View.GONE)
        }

        // Same join for the exec group.
        if (exec_committee.size>0) {
            exec_star_lay.setVisibility(View.VISIBLE)
            exec_star_tv.setText(exec_committee.size.toString())
            val size = exec_committee.size
            for (j in 0 until size) {
                exec_st = exec_st + exec_committee[j] + ", "
            }
            exec_st = exec_st.substring(0, exec_st.length - 2)
        }
        else
        {
            exec_star_lay.setVisibility(View.GONE)
        }



        // Each gallery entry is combined with image_url to form the picture address; the adapter
        // receives both the list and the base.
        if (participant_gallery.size>0) {
            gallery_listView.setVisibility(View.VISIBLE)
            val patient_images:Adapter_Patient_Images= Adapter_Patient_Images(this,
                participant_gallery,image_url)

            // Horizontal, non-reversed layout, so thumbnails scroll sideways in list order.
            val llm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            gallery_listView.setLayoutManager(llm)


            gallery_listView.setAdapter(patient_images)
            patient_images.notifyDataSetChanged()
            patient_images.SetOnItemClickListener(object :
                Adapter_Patient_Images.OnItemClickListener {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    status: String,
                    viewPosition: Int
                ) {
                    // The zoomed picture is image_url followed by the entry at viewPosition; e.g.
                    // base "B/" and entry "x.jpg" give "B/x.jpg". The adapter's viewPosition
                    // argument, not position, selects the entry.
                    val izc = ImageZoomerClass()
                    izc.call_image_dialog(this@ActivitySphereMemberProfile,
                        image_url+participant_gallery.get(viewPosition))

                }

            })

        }
        else
        {
            gallery_listView.setVisibility(View.GONE)
        }
    }

    /**
     * Shows desc in a translucent custom dialog titled "Bang!!". The dialog cannot be dismissed by
     * Back or an outside touch, only by its "Done!" button.
     */
    fun call_star_dialog(desc:String)
    {
        val cdc = CustomDialogClass(this, android.R.style.Theme_Translucent)
        cdc.setTitle("Bang!!")
        cdc.setMessage(desc)
        cdc.setCanceledOnTouchOutside(false)
        cdc.setCancelable(false)
        cdc.setPositveButton("Done!", View.OnClickListener {
            cdc.dismiss()

        })

        cdc.show()

    }


    /**
     * Builds a dialog listing all four groups with their joined entries and counts. A group's
     * section is hidden when its count is the string "0", which is what size.toString() gives for
     * an empty list. The caller supplies the strings already joined in onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun call_yearlist_dialog(bang_st:String,bang_count:String,lvh_st:String,lvh_count:String,core_st:String,core_count:String,exec_st:String,exec_count:String
    ) {
        // custom dialog
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_bang_paticipant)
        // Window attributes are set after setContentView so the dialog fills the width, wraps its
        // height and sits centred.
        dialog.window!!.attributes.width = RecyclerView.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.height = RecyclerView.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes.gravity = Gravity.CENTER

        // Back and outside touches are ignored; cancel_lay's listener is the only way to close the
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        var cancel_lay=dialog.findViewById<LinearLayout>(R.id.cancel_lay)

        var bang_lay=dialog.findViewById<LinearLayout>(R.id.bang_lay)
        var lvh_lay=dialog.findViewById<LinearLayout>(R.id.lvh_lay)
        var core_lay=dialog.findViewById<LinearLayout>(R.id.core_lay)
        var exec_lay=dialog.findViewById<LinearLayout>(R.id.exec_lay)

        var bang_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.bang_tv)
        var lvh_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.lvh_tv)

        var core_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.core_tv)
        var exec_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.exec_tv)

        var bang_star_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.bang_star_tv)
        var lvh_star_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.lvh_star_tv)
        var core_star_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.core_star_tv)
        var exec_star_tv=dialog.findViewById<typeface.CustomFontTextView>(R.id.exec_star_tv)


        bang_tv.setText(bang_st)
        lvh_tv.setText(lvh_st)
        core_tv.setText(core_st)
        exec_tv.setText(exec_st)

        bang_star_tv.setText(bang_count)
        lvh_star_tv.setText(lvh_count)
        core_star_tv.setText(core_count)
        exec_star_tv.setText(exec_count)

        // The counts are compared as text, so any count other than exactly "0" shows its section.
        if (bang_count.equals("0"))
        {
            bang_lay.setVisibility(View.GONE)
        }
        else
        {
            bang_lay.setVisibility(View.VISIBLE)
        }
        if (lvh_count.equals("0"))
        {
            lvh_lay.setVisibility(View.GONE)
        }
        else
        {
            lvh_lay.setVisibility(View.VISIBLE)
        }
        if (core_count.equals("0"))
        {
            core_lay.setVisibility(View.GONE)
        }
        else
        {
            core_lay.setVisibility(View.VISIBLE)
        }
        if (exec_count.equals("0"))
        {
            exec_lay.setVisibility(View.GONE)
        }
        else
        {
            exec_lay.setVisibility(View.VISIBLE)
        }

        // Dismissing only closes the dialog; each row tap builds a new one.
        cancel_lay.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()


    }

    /**
     * ACTION_CALL places the call without a dialer confirmation and requires CALL_PHONE. The
     * annotation only silences lint; on M and later, callers reach this through requestPermission
     * or the permission result.
     */
    @SuppressLint("MissingPermission")
    fun call_dial_function(numb: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.setData(Uri.parse("tel:"+numb))
        startActivity(intent)
    }
    /**
     * If CALL_PHONE is already granted, the number shown in phone_tv is called immediately.
     * Otherwise the system prompt is shown, and the call is left to onRequestPermissionsResult
     * under REQUEST_CALL_PHONE.
     */
    fun requestPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CALL_PHONE), REQUEST_CALL_PHONE)
        } else {
            // Permission has already been granted
            val number = phone_tv.text.toString().trim()
            call_dial_function(number)
        }
    }

    /**
     * Android returns empty grant arrays when the request is interrupted, so the size check comes
     * before reading index 0. The number is read again from phone_tv because the prompt does not
     * carry it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CALL_PHONE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val number = phone_tv.text.toString().trim()
                call_dial_function(number)
            }
        }
    }
}
