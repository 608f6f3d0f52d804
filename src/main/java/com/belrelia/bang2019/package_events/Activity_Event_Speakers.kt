/*
 * Shows one speaker's name, designation, description and photo, read as strings from the launching
 * intent's extras under the keys "name", "designation", "description" and "image". A missing or
 * empty value becomes empty text. A missing image shows the profile_bg placeholder. The image
 * string is kept in image_st, so a tap on the photo can open it in ImageZoomerClass's dialog. The
 * back bar just calls onBackPressed.
 */
package com.belrelia.bang2019.package_events

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.squareup.picasso.Picasso
import typeface.CustomFontTextView

class Activity_Event_Speakers : AppCompatActivity() {
    lateinit var back_lay: LinearLayout
    lateinit var profile_iv: ImageView
    lateinit var name_tv: CustomFontTextView
    lateinit var designation_tv: CustomFontTextView
    lateinit var description_tv: CustomFontTextView
    /**
     * Stays empty unless a non-empty "image" extra arrives, and the photo click handler checks it
     * before opening the zoom dialog.
     */
    var image_st: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_speakers)

        back_lay = findViewById(R.id.back_lay)
        profile_iv = findViewById(R.id.profile_iv)
        name_tv = findViewById(R.id.name_tv)
        designation_tv = findViewById(R.id.designation_tv)
        description_tv = findViewById(R.id.description_tv)

        back_lay.setOnClickListener() {
            onBackPressed()
        }
        // Taps on the placeholder are ignored, because image_st is only filled when an image
        // string was supplied.
        profile_iv.setOnClickListener() {
            if (image_st != "") {
                ImageZoomerClass().call_image_dialog(this, image_st)
            }
        }
        var bundle_obj = intent.extras
        if (bundle_obj != null) {
            if (bundle_obj.getString("name") != null && bundle_obj.getString("name") != "") {
                name_tv.text = bundle_obj.getString("name")
            } else {
                name_tv.text = ""
            }
            if (bundle_obj.getString("description") != null && bundle_obj.getString("description") != "") {
                description_tv.text = bundle_obj.getString("description")
            } else {
                description_tv.text = ""
            }
            if (bundle_obj.getString("designation") != null && bundle_obj.getString("designation") != "") {
                designation_tv.text = bundle_obj.getString("designation")
            } else {
                designation_tv.text = ""
            }
            if (bundle_obj.getString("image") != null && bundle_obj.getString("image") != "") {
                // Picasso shows profile_bg while the image loads, so the view never appears blank.
                Picasso.get().load(bundle_obj.getString("image")).placeholder(R.mipmap.profile_bg).into(profile_iv)
                // This is the only place image_st is set to a value, which keeps zooming in step
                // with a real loaded image.
                image_st = bundle_obj.getString("image")
            } else {
                image_st = ""
                profile_iv.setImageResource(R.mipmap.profile_bg)
            }
        } else {
            // With no extras at all, the screen ends in the same state as when every key is
            // missing.
            profile_iv.setImageResource(R.mipmap.profile_bg)
            name_tv.text = ""
            designation_tv.text = ""
            description_tv.text = ""
        }

    }
}
