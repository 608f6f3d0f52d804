/*
 * Shows the contact-sphere tips layout; its only wired control is the back row, which behaves like
 * the system Back button.
 */
package com.belrelia.bang2019

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout

class Activity_Tips_Contact_Sphere : AppCompatActivity() {

    lateinit var back_lay: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_contact_sphere)

        back_lay = findViewById(R.id.back_lay)
        back_lay.setOnClickListener(View.OnClickListener { onBackPressed() })
    }
}
