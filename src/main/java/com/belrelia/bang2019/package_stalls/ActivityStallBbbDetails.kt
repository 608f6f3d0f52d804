/*
 * Shows the details of one stall member, taken from a list passed in the launching Intent, and
 * lets the user tap the phone, email and website fields to open the dialer, a mail app or a
 * browser. onCreate binds the views, sets the click listeners, reads the token and user id through
 * SessionManager, and then fills the views from the list entry at viewPosition. On Android M and
 * later, tapping the phone number goes through requestPermission. That method either dials at once
 * or asks for CALL_PHONE and leaves the dialing to onRequestPermissionsResult. bg_img_st and
 * pro_img_st hold the loaded image URLs so that tapping an image can open it in a zoom dialog.
 */
package com.belrelia.bang2019.package_stalls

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
import android.widget.Toast

import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.SessionManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import typeface.CustomFontTextView

class ActivityStallBbbDetails : AppCompatActivity() {
   /**
    * Created in onCreate after the click listeners are set, and used only to read the stored user
    * details map.
    */
   lateinit var sessionManager: SessionManager
    // sesssion token
    var  token_st :String = ""
    // user id
    var  user_id_st :String = ""

    // get member related details

   lateinit var name_tv: CustomFontTextView
    lateinit var chapter_tv: CustomFontTextView
    lateinit var category_tv: CustomFontTextView
    lateinit var phone_tv: CustomFontTextView
    lateinit var company_name: CustomFontTextView
    lateinit var email_tv: CustomFontTextView
    lateinit var website_tv: CustomFontTextView
    lateinit var profile_iv: CircleImageView
    lateinit var back_lay: LinearLayout
    lateinit var background_iv: ImageView

    /**
     * URL of the image loaded into background_iv, or empty when the default icon is shown; the
     * background tap opens the zoom dialog only when this is non-empty.
     */
    var bg_img_st :String = ""

    /**
     * Plays the same role as bg_img_st, but for profile_iv and its tap listener.
     */
    var pro_img_st :String = ""

    /**
     * Entries received under the "member_list" extra; stays empty when the Intent has no extras,
     * and then no view is filled.
     */
    var  stall_bbb_Array :java.util.ArrayList<Stall_Bbb_Array> = arrayListOf()

    /**
     * Index of the entry to display; Bundle.getInt returns 0 when the "viewPosition" key is
     * absent, so the first entry is shown by default.
     */
    var viewPosition :Int = 0


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private val REQUEST_CALL_PHONE = 112


// stall details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stall_bbb_details)

        // The layout must hold views of exactly these types under these ids, because each cast
        // throws ClassCastException otherwise.
        background_iv = findViewById<View>(R.id.background_iv) as ImageView
        profile_iv = findViewById<View>(R.id.profile_iv) as CircleImageView
        back_lay = findViewById<View>(R.id.back_lay) as LinearLayout
        name_tv = findViewById<View>(R.id.name_tv) as CustomFontTextView
        chapter_tv = findViewById<View>(R.id.chapter_tv) as CustomFontTextView
        category_tv = findViewById<View>(R.id.category_tv) as CustomFontTextView
        phone_tv = findViewById<View>(R.id.phone_tv) as CustomFontTextView
        company_name = findViewById<View>(R.id.company_name) as CustomFontTextView
        email_tv = findViewById<View>(R.id.email_tv) as CustomFontTextView
        website_tv = findViewById<View>(R.id.website_tv) as CustomFontTextView




        // textview paint falg used

        website_tv.setPaintFlags(website_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        // OR adds the underline bit while keeping whatever paint flags the view already has.
        phone_tv.setPaintFlags(phone_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        email_tv.setPaintFlags(email_tv.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);


        // The address is read from the view text at tap time, so it is the one filled in from the
        // selected entry; blank text does nothing.
        email_tv.setOnClickListener(View.OnClickListener {

            val email_id: String = email_tv.text.toString();

            if (email_id.trim().length > 0 ) {
                val mailTo = "mailto:" + email_id.trim();
                // ACTION_SENDTO with a mailto URI limits handlers to mail apps; when none is
                // installed, startActivity throws ActivityNotFoundException, which is caught and
                // shown as a toast.
                val emailIntent = Intent(Intent.ACTION_SENDTO);
                emailIntent.data = Uri.parse(mailTo);
                try {
                    startActivity(emailIntent);
                } catch ( e : ActivityNotFoundException) {
                    Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
                }
            }

        })
        website_tv.setOnClickListener(View.OnClickListener {


            val website_url: String = website_tv.text.toString();

            if (website_url.trim().length > 0 ) {
                var url = website_tv.text.toString().trim()

                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://$url"

                val webIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(webIntent);


            }


        })
        phone_tv.setOnClickListener(View.OnClickListener {

            val phone_number: String = phone_tv.text.toString();
            if (phone_number.trim() != null && phone_tv.text.toString().trim() != "") {

                // From Marshmallow on, CALL_PHONE is granted at runtime, so the call goes through
                // requestPermission, which reads the number from phone_tv again; older versions
                // dial directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission();
                }
                else
                {
                    call_dial_function(phone_tv.text.toString().trim())


                }


            } else {
                phone_tv.setText("");
            }



        })




        back_lay.setOnClickListener(View.OnClickListener { view ->
            // Code here executes on main thread after user presses button

            onBackPressed();
        })


        // Nothing happens while the default icon is shown, because pro_img_st is then empty.
        profile_iv.setOnClickListener(View.OnClickListener { view ->

            if (pro_img_st != null && pro_img_st != "" ) {

                var image_zoomer = ImageZoomerClass()
                image_zoomer.call_image_dialog(this, pro_img_st);

            }




        })

        background_iv.setOnClickListener(View.OnClickListener { view ->

            if (bg_img_st != null && bg_img_st != "" ) {

                var image_zoomer = ImageZoomerClass()
                image_zoomer.call_image_dialog(this, bg_img_st);

            }




        })

        //shared preference call
        sessionManager = SessionManager(this)

        // get user data from session
        var user_details: HashMap<String, String> = sessionManager.getUserDetails()
        // get user token or login session
        if (user_details.get("token") != null && user_details.get("token") != "") {
            // The token is kept only when present and non-empty; otherwise token_st is set to an
            // empty string.
            token_st = user_details.get("token")!!
        } else {
            token_st = ""
        }


        // get user id
        if (user_details.get("user_id") != null && user_details.get("user_id") != "") {
            user_id_st = user_details.get("user_id")!!
        } else {
            user_id_st = ""
        }

        // stall details

        // get bundel data

        var bundle = this.getIntent().getExtras();
        // Without extras there is no list, so the array is cleared and the views keep their layout
        // defaults.
        if (bundle != null) {
            bundle.getInt("viewPosition");
            if (bundle.getInt("viewPosition").equals("")) {
                viewPosition = 0;

            } else {
                viewPosition = bundle.getInt("viewPosition");

            }



            // The extra must hold an ArrayList of Stall_Bbb_Array, since the cast to that non-null
            // type fails otherwise.
            stall_bbb_Array = bundle.getSerializable("member_list") as ArrayList<Stall_Bbb_Array>

        } else {
            stall_bbb_Array.clear();
        }

        // viewPosition must be below the list size, because every field below is read from that
        // entry.
        if (stall_bbb_Array.size  > 0 ) {

            name_tv.setText(stall_bbb_Array[viewPosition].name);
            chapter_tv.setText(stall_bbb_Array[viewPosition].chapter);
            category_tv.setText(stall_bbb_Array[viewPosition].category);
            phone_tv.setText(stall_bbb_Array[viewPosition].mobile);
            company_name.setText(stall_bbb_Array[viewPosition].company_name)
            email_tv.setText(stall_bbb_Array[viewPosition].email);
            website_tv.setText(stall_bbb_Array[viewPosition].website)



                // image of background and profile load

                if (stall_bbb_Array[viewPosition].bg_image!= null && stall_bbb_Array[viewPosition].bg_image!= ""  ) {

                    // Picasso shows default_icon until the download completes; the URL is stored
                    // so the background tap can open it in the zoom dialog.
                    Picasso.get().load(stall_bbb_Array[viewPosition].bg_image).placeholder(R.mipmap.default_icon).into(background_iv)
                    bg_img_st = stall_bbb_Array[viewPosition].bg_image!!;
                }
                else
                {
                    // With no URL, the default icon is shown and bg_img_st is cleared, so tapping
                    // the background does nothing.
                    background_iv.setImageResource(R.mipmap.default_icon);
                    bg_img_st = ""
                }



                if (stall_bbb_Array[viewPosition].profile_image!= null && stall_bbb_Array[viewPosition].profile_image!= "" ) {

                    // Follows the same load-or-default pattern as the background, this time
                    // filling profile_iv and pro_img_st.
                    Picasso.get().load(stall_bbb_Array[viewPosition].profile_image).placeholder(R.mipmap.default_icon).into(profile_iv)
                    pro_img_st = stall_bbb_Array[viewPosition].profile_image!!;
                }
                else
                {
                    profile_iv.setImageResource(R.mipmap.default_icon);
                    pro_img_st = ""
                }


        }






    }


    // call call dial intent
    @SuppressLint("MissingPermission")
    fun call_dial_function(numb: String) {


        // ACTION_CALL places the call directly without a dialer confirmation, which is why
        // CALL_PHONE is needed; on M and later, callers check that permission before reaching this
        // line.
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:" + numb)
        startActivity(callIntent)


    }




    fun requestPermission() {

        // When the permission is already granted, the call is placed at once; otherwise the system
        // dialog is shown and dialing waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    REQUEST_CALL_PHONE)


        } else {


            call_dial_function(phone_tv.text.toString().trim())

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        if (requestCode == REQUEST_CALL_PHONE) {
            // Only a grant of the single requested permission dials; a denial, or a cancelled
            // dialog that yields an empty array, does nothing. The number is read from phone_tv
            // again at this point.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                call_dial_function(phone_tv.text.toString().trim())

            }
        }
    }





}
