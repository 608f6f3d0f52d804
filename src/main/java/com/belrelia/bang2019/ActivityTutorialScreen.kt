/*
 * Fetches a list of slide images from the server and shows them in a swipeable pager with a page
 * indicator, plus a button that skips straight to Activity_Main. onCreate binds the views and the
 * skip button, then starts the request in sliderImageListLink and registers the page listener. The
 * response handler rebuilds arrayList, creates Adapter_Tutorial_Screen and sizes the indicator.
 * The page-change listener then keeps the indicator's selection matched to the pager. A progress
 * dialog opened for the request is dismissed on both the success and the error path.
 */
package com.belrelia.bang2019

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.View
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.array_adapter.Adapter_Tutorial_Screen
import com.belrelia.bang2019.array_adapter.Tutorial_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.rd.PageIndicatorView
import org.json.JSONException
import org.json.JSONObject

class ActivityTutorialScreen : AppCompatActivity() {
    internal lateinit var adapter: Adapter_Tutorial_Screen
    /**
     * Index of the page last selected, written by onPageSelected.
     */
    internal var currentPage: Int = 0
    internal lateinit var pageIndicatorView: PageIndicatorView
    private  lateinit var skipClick: AppCompatButton
    internal lateinit var viewPager: ViewPager
    /**
     * Slides parsed from the latest response; it is cleared at the start of each response so a
     * repeated request does not append duplicates.
     */
    internal var arrayList = ArrayList<Tutorial_Array>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_screen)
        skipClick = this.findViewById(R.id.skip_click)
        viewPager = findViewById(R.id.pager)
        pageIndicatorView = findViewById(R.id.pageIndicatorView)
        skipClick.setOnClickListener {
            val intent = Intent(this@ActivityTutorialScreen, Activity_Main::class.java)
            // CLEAR_TOP removes any activities stacked above an existing Activity_Main, and
            // finish() drops this screen so Back does not return to the tutorial.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
        // Volley delivers the response asynchronously on the main thread, so registering the page
        // listener after this call still happens before any adapter is set.
        sliderImageListLink()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // Keeps the dot indicator in step with swipes; without this the dots would stay on
                // the first page.
                pageIndicatorView.selection = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    private fun sliderImageListLink() {
        // The endpoint is the shared base domain with the path appended.
        val url = Root_Domine.domine_name+"slider_images"
        Log.e("ActivityTutorialScreen", " url ==>" + url)
        val progressDialog = ProgressDialogClass().callProgress(this)
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url,
                null, Response.Listener<JSONObject> { response ->
            Log.e("ActivityTutorialScreen", " response ==>" + response.toString())
            arrayList.clear()
            try {
                val json = JSONObject(response.toString())
                val result = json.getString("result")
                // Any other result value is shown verbatim in a blocking dialog, and no slides are
                // added.
                if (result.equals("success")) {
                    val jsonArray = json.getJSONArray("data")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val slider_image = jsonObject.getString("slider_image")
                        // The id is the array index as a string, so the third item gets "2".
                        val tutorialArray = Tutorial_Array(i.toString(), slider_image, "0")
                        arrayList.add(tutorialArray)
                    }
                } else {
                    val cdc = CustomDialogClass(this, android.R.style.Theme_Translucent)
                    cdc.setTitle("Bang!!")
                    cdc.setMessage("" + result)
                    cdc.setCanceledOnTouchOutside(false)
                    cdc.setCancelable(false)
                    cdc.setPositveButton("Done!", View.OnClickListener {
                        cdc.dismiss()                                                                                                                                                                            })
                    cdc.show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The pager and indicator are only updated while the progress dialog is still showing.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
                if (arrayList.size > 0) {
                    adapter = Adapter_Tutorial_Screen(this,arrayList)
                    viewPager.setAdapter(adapter)
                    pageIndicatorView.visibility = View.VISIBLE
                    pageIndicatorView.count = arrayList.size
                    pageIndicatorView.selection = 0
                } else {
                    // With no slides the indicator is hidden and the pager keeps no adapter.
                    pageIndicatorView.visibility = View.GONE
                }
            }
        }, Response.ErrorListener { error ->
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
                // Only these five error types produce a toast; any other error just closes the
                // dialog.
                if (error is TimeoutError) {
                    Toast.makeText(this, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(this, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(this, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(this, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(this, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }

            }
        }) {
            
        }
        // The first attempt gets 600000 ms (10 minutes) with one retry. With multiplier 1 the
        // retry's timeout grows by 600000 × 1 to 1200000 ms.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                600000,
                1,
                1f)//socket time limit
        // The request runs on the app-wide queue held by AppController; the listeners above fire
        // later.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)
    }

}
