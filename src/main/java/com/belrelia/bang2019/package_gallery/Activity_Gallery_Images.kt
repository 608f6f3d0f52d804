/*
 * Shows one gallery's images in a vertical list, with a full-screen pager over the same images
 * layered on top. The image list arrives whole in the launching intent, so nothing is fetched on
 * open. Both adapters receive the same list instance, and the like handler writes the server's
 * like_status back into that list. A row click reports what was tapped as a string, which picks
 * between opening the pager at that index and sending a like or unlike request. The pager layer is
 * shown and hidden by visibility alone, and back or close dismisses it before the screen is left.
 */
package com.belrelia.bang2019.package_gallery

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_gallery.adapter_package.Adapter_Gallery_Activity
import com.belrelia.bang2019.package_gallery.adapter_package.Adapter_ViewPager_View
import com.belrelia.bang2019.package_gallery.array_package.Images_List_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager

import typeface.CustomFontTextView

/**
 * The images of one gallery from the extras "gallery_id", "title" and "images_List_Array". A tap
 * on an image opens the zoomable full-screen pager at that image; like and unlike are sent to the
 * server.
 */
class Activity_Gallery_Images : AppCompatActivity() {
    lateinit var back_lay: LinearLayout
    lateinit var title_tv: CustomFontTextView
    lateinit var images_listView: RecyclerView
    lateinit var pager_lay: RelativeLayout
    lateinit var viewPager: ViewPager
    lateinit var close_lay: LinearLayout
    /**
     * Replaced in onCreate by the list from the intent; the empty list only covers the time before
     * that.
     */
    var images_List_Array = ArrayList<Images_List_Array>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_images)

        back_lay = findViewById(R.id.back_lay)
        title_tv = findViewById(R.id.title_tv)
        images_listView = findViewById(R.id.images_listView)
        pager_lay = findViewById(R.id.pager_lay)
        viewPager = findViewById(R.id.viewPager)
        close_lay = findViewById(R.id.close_lay)

        // Goes through onBackPressed, so the on-screen back button also closes an open pager
        // before it leaves the screen.
        back_lay.setOnClickListener { onBackPressed() }
        close_lay.setOnClickListener { pager_lay.visibility = View.GONE }

        title_tv.text = intent.getStringExtra("title")
        // The extra must be present, because a null result fails this non-null cast and ends
        // onCreate with an exception.
        @Suppress("UNCHECKED_CAST")
        images_List_Array = intent.getSerializableExtra("images_List_Array") as ArrayList<Images_List_Array>

        val adapter_Gallery_Activity = Adapter_Gallery_Activity(this, images_List_Array)
        images_listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        images_listView.adapter = adapter_Gallery_Activity
        // Pager pages and list rows index the same list, so a row position can be used directly as
        // the pager's currentItem.
        viewPager.adapter = Adapter_ViewPager_View(this, images_List_Array)
        adapter_Gallery_Activity.SetOnItemClickListener(object : Adapter_Gallery_Activity.OnItemClickListener {
            override fun onItemClick(view: View, value: Int, click_status: String, possition: Int) {
                when (click_status) {
                    "view_all" -> {
                        // The item is set before the layer becomes visible, so the pager opens
                        // directly on the tapped image. For example, tapping row 3 shows page 3.
                        viewPager.currentItem = possition
                        pager_lay.visibility = View.VISIBLE
                    }
                    "Like_click" -> like_link("like_image", possition)
                    "Unlike_click" -> like_link("unlike_image", possition)
                }
            }
        })
    }

    override fun onBackPressed() {
        // Back closes the full-screen pager first.
        if (pager_lay.visibility == View.VISIBLE) {
            pager_lay.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /** Sends a like or unlike of one image; the adapter has already changed the shown count. */
    private fun like_link(path: String, position: Int) {
        val user = SessionManager(this).userDetails
        val url = Root_Domine.domine_name + path + "/?token=" + user["token"] + "&_id=" + user["user_id"] +
                "&image_id=" + images_List_Array[position].image_id
        // The empty object body adds nothing to JsonObjectRequest, so this is a plain GET with a
        // null request body and all parameters in the query string.
        val jsonRequest = object : JsonObjectRequest(Method.GET, url, null,
            Response.Listener { response ->
                Log.e("Activity_Gallery_Images", " response_like ==>" + response)
                if (response.getString("result") == "success") {
                    // Writes the server's like_status into the shared list item; no adapter is
                    // notified here.
                    images_List_Array[position].like_status = response.getString("like_status")
                } else {
                    // Any result other than "success" is shown to the user as the server's own
                    // result text.
                    Toast.makeText(this, response.getString("result"), Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { error ->
                when (error) {
                    is TimeoutError -> Toast.makeText(this, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    is ServerError -> Toast.makeText(this, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    is AuthFailureError -> Toast.makeText(this, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    is NetworkError -> Toast.makeText(this, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    is ParseError -> Toast.makeText(this, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }) {
        }
        // Queued on the app-wide request queue; the answer arrives later on the listeners above.
        AppController.getInstance().addToRequestQueue(jsonRequest)
    }
}
