/*
 * Shows one member's details, taken from a list that the launching Intent passes in, and turns the
 * email, website and phone fields into actions. onCreate binds the views, attaches the click
 * handlers and reads the session values. It then uses the "back_tab" extra to decide which list
 * type to read, and fills the views from the entry at viewPosition. On API 23 and later, a phone
 * tap goes through requestPermission and possibly onRequestPermissionsResult before
 * call_dial_function runs, and each path reads the number from phone_tv at that moment. Image taps
 * pass the stored URLs to ImageZoomerClass.
 */
package com.belrelia.bang2019.package_one_to_one

import android.Manifest
import android.annotation.SuppressLint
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
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_one_to_one.array_package.Recieve_Array
import com.belrelia.bang2019.package_one_to_one.array_package.Sent_Array
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.SessionManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.HashMap

import typeface.CustomFontTextView

class Activity121Details : AppCompatActivity() {

    lateinit var back_lay: LinearLayout
    lateinit var  name_tv: CustomFontTextView
    lateinit var  chapter_tv: CustomFontTextView
    lateinit var  category_tv: CustomFontTextView
    lateinit var  phone_tv: CustomFontTextView
    lateinit var  email_tv: CustomFontTextView
    lateinit var  website_tv: CustomFontTextView
    lateinit var  company_name: CustomFontTextView
    lateinit var background_iv: ImageView
    lateinit var  profile_iv: CircleImageView
    lateinit var sessionManager: SessionManager
    var token_st: String = ""
    var user_id_st: String = ""
    /**
     * Only one of these two lists gets filled from the Intent. The display code checks one21_Array
     * first, so a non-empty sent list wins.
     */
    var one21_Array: ArrayList<Sent_Array> = ArrayList()
    var one21_received_array: ArrayList<Recieve_Array> = ArrayList()
    /**
     * Index into whichever list was passed. It is not bounds-checked here, so the sender must
     * supply a valid index for that list.
     */
    var viewPosition:Int = 0
    /**
     * Image URLs of the shown entry, or "" when the entry had none. The image click handlers open
     * the zoom dialog only when these are non-empty.
     */
    var bg_img_st:String = ""
    var pro_img_st:String = ""
    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult.
     * Any value works as long as both places use the same one.
     */
    private val REQUEST_CALL_PHONE = 112
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_121_details)
        background_iv = findViewById(R.id.background_iv)
        profile_iv = findViewById(R.id.profile_iv)
        back_lay = findViewById(R.id.back_lay)
        name_tv = findViewById(R.id.name_tv)
        chapter_tv = findViewById(R.id.chapter_tv)
        category_tv = findViewById(R.id.category_tv)
        phone_tv = findViewById(R.id.phone_tv)
        company_name = findViewById(R.id.company_name)
        email_tv = findViewById(R.id.email_tv)
        website_tv = findViewById(R.id.website_tv)
        // Underlining marks the three contact fields as tappable. OR-ing keeps whatever paint
        // flags the layout already set.
        website_tv.setPaintFlags(website_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        phone_tv.setPaintFlags(phone_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        email_tv.setPaintFlags(email_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        email_tv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (email_tv.text.toString().trim().length>0){
                    val link_url = "mailto:"+email_tv.text.toString().trim()
                    val intent:Intent = Intent(Intent.ACTION_SENDTO)
                    intent.data =  Uri.parse(link_url)
                    // If no app can handle the mailto intent, the exception is swallowed and the
                    // tap does nothing.
                    try {
                        startActivity(intent)
                    }catch (e: ActivityNotFoundException) {
                    }
                }
            }
        })
        website_tv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (website_tv.text.toString().trim().length>0){
                    val url = website_tv.text.toString().trim()
                    val finalurl = if (url.startsWith("http://") || url.startsWith("https://")) {
                        url
                    } else {
                        "http://$url"
                    }
                    val browse_url:Intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalurl))
                    startActivity(browse_url)
                }
            }
        })
        phone_tv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimmed text is never null, so in practice only an empty or whitespace-only
                // number skips dialing.
                if (phone_tv.text.toString().trim() != null && phone_tv.text.toString().trim() != "") {
                    // From Android M on, CALL_PHONE is granted at runtime, so the tap goes through
                    // requestPermission. Older versions grant it at install time and dial
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermission()
                    }else{
                        call_dial_function(phone_tv.text.toString().trim())
                    }
                }else{
                    // Clears a field that held only whitespace.
                    phone_tv.text = ""
                }
            }
        })
        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        profile_iv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (pro_img_st!=null&&pro_img_st!=""){
                    val img_zoom = ImageZoomerClass()
                    img_zoom.call_image_dialog(this@Activity121Details,pro_img_st)
                }
            }
        })
        background_iv.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                if (bg_img_st!=null&&bg_img_st!=""){
                    val img_zoom = ImageZoomerClass()
                    img_zoom.call_image_dialog(this@Activity121Details,bg_img_st)
                }
            }
        })
        // Token and user id come from the stored session. A missing key and an empty value both
        // end up as "".
        sessionManager = SessionManager(this)
        val user: HashMap<String, String> = sessionManager.getUserDetails()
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
        // Both lists start empty, so only what the Intent supplies is shown.
        one21_Array.clear()
        one21_received_array.clear()
        val extras = intent.extras
        if (extras != null) {
              // getInt returns 0 when "viewPosition" is absent, so a missing position selects the
              // first entry.
              if (!extras.getInt("viewPosition").equals("")){
                viewPosition = extras.getInt("viewPosition")
            }else{
                viewPosition = 0
            }
            // Only the exact value "Tab_121_Received" reads member_list as Recieve_Array entries.
            // Any other value, including a missing back_tab, reads it as Sent_Array entries.
            if (extras.getString("back_tab")!=null && extras.getString("back_tab")=="Tab_121_Received"){
                one21_received_array = extras.getSerializable("member_list") as ArrayList<Recieve_Array>
            }else{
                one21_Array = extras.getSerializable("member_list") as ArrayList<Sent_Array>
            }
        }else{
            one21_Array.clear()
            one21_received_array.clear()
        }
        // If both lists are empty, the views keep their layout defaults and both image URLs stay
        // "", so image taps are ignored.
        if (one21_Array.size>0){
            name_tv.text = one21_Array[viewPosition].name
            chapter_tv.text = one21_Array[viewPosition].chapter
            category_tv.text = one21_Array[viewPosition].category
            phone_tv.text = one21_Array[viewPosition].mobile
            company_name.text = one21_Array[viewPosition].company_name
            email_tv.text = one21_Array[viewPosition].email
            website_tv.text = one21_Array[viewPosition].website
            // Picasso loads the image asynchronously and shows default_icon until it arrives. The
            // URL is kept for the zoom dialog. With no URL, the default icon is set and ""
            // disables zooming.
            if (one21_Array[viewPosition].bg_image!=null && one21_Array[viewPosition].bg_image!="") {
                Picasso.get().load(one21_Array[viewPosition].bg_image).placeholder(R.mipmap.default_icon).into(background_iv)
                bg_img_st = one21_Array[viewPosition].bg_image
            }else {
                background_iv.setImageResource(R.mipmap.default_icon)
                bg_img_st = ""
            }
            if (one21_Array[viewPosition].profile_image!=null && one21_Array[viewPosition].profile_image!="") {
                Picasso.get().load(one21_Array[viewPosition].profile_image).placeholder(R.mipmap.default_icon).into(profile_iv)
                pro_img_st = one21_Array[viewPosition].profile_image
            }else {
                profile_iv.setImageResource(R.mipmap.default_icon)
                pro_img_st = ""
            }
        }else if (one21_received_array.size>0){
            name_tv.text = one21_received_array[viewPosition].name
            chapter_tv.text = one21_received_array[viewPosition].chapter
            category_tv.text = one21_received_array[viewPosition].category
            phone_tv.text = one21_received_array[viewPosition].mobile
            company_name.text = one21_received_array[viewPosition].company_name
            email_tv.text = one21_received_array[viewPosition].email
            website_tv.text = one21_received_array[viewPosition].website
            if (one21_received_array[viewPosition].bg_image!=null && one21_received_array[viewPosition].bg_image!="") {
                Picasso.get().load(one21_received_array[viewPosition].bg_image).placeholder(R.mipmap.default_icon).into(background_iv)
                bg_img_st = one21_received_array[viewPosition].bg_image
            }else {
                background_iv.setImageResource(R.mipmap.default_icon)
                bg_img_st = ""
            }
            if (one21_received_array[viewPosition].profile_image!=null && one21_received_array[viewPosition].profile_image!="") {
                Picasso.get().load(one21_received_array[viewPosition].profile_image).placeholder(R.mipmap.default_icon).into(profile_iv)
                pro_img_st = one21_received_array[viewPosition].profile_image
            }else {
                profile_iv.setImageResource(R.mipmap.default_icon)
                pro_img_st = ""
            }
        }

    }
    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so it needs CALL_PHONE.
     * On API 23 and later it is reached only after the permission is found granted or has just
     * been granted. For example, "98765" becomes "tel:98765".
     */
    @SuppressLint("MissingPermission")
    fun call_dial_function(numb: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + numb)
        startActivity(intent)
    }
    /**
     * When the permission is missing, this only shows the system prompt and returns, and the call
     * happens later in onRequestPermissionsResult. When it is already granted, the call is placed
     * at once.
     */
    fun requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CALL_PHONE)
        }else{
            call_dial_function(phone_tv.text.toString().trim())
        }
    }

    /**
     * Responds only to REQUEST_CALL_PHONE. Any other request code is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode)
        {
            (REQUEST_CALL_PHONE) ->
            {
                // If the request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Only the first result is checked because only CALL_PHONE was requested. A
                    // denial places no call. The number is read from phone_tv again here rather
                    // than carried over from the original tap.
                    call_dial_function(phone_tv.text.toString().trim())
                }
            }
            else ->
            {}
        }
    }
}
