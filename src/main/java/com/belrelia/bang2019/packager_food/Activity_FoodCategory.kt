/*
 * Shows one stall's food menu as swipeable tabs, one tab per food category. onCreate reads the
 * stall name and stall_id from the launching intent's extras, then starts a single GET request
 * through AppController's queue with a progress dialog showing. The success listener clears and
 * refills category_Array from the JSON reply, and only then does setupViewPager create adapter_tab
 * and attach it to the ViewPager and TabLayout. An empty result shows error_tv instead of the
 * pager. The request is tagged with the activity, and onDestroy passes that same activity to
 * cancelPendingRequests.
 */
package com.belrelia.bang2019.packager_food

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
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
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.packager_food.adapter_package.Adapter_Fragments
import com.belrelia.bang2019.packager_food.array_package.FoodCategory_Array
import com.belrelia.bang2019.packager_food.array_package.FoodItem_Array

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Activity_FoodCategory : AppCompatActivity() {

    lateinit var back_lay: LinearLayout
    lateinit var header_tv: CustomFontTextView
    internal lateinit var toolbar: Toolbar
    internal lateinit var adapter_tab: Adapter_Fragments
    internal lateinit var viewPager: ViewPager
    lateinit var error_tv: CustomFontTextView
    internal lateinit var tabLayout: TabLayout
    /**
     * Filled from the "stall_id" extra in onCreate; left as "" when the extra is missing or blank,
     * and passed unchanged to food_category_link.
     */
    var stall_id: String = ""
    /**
     * Shared between the response listener, which rebuilds it, and setupViewPager, which makes one
     * tab per entry.
     */
    var category_Array: ArrayList<FoodCategory_Array> = ArrayList()
    internal var title = arrayOf("Clinic 1", "Clinic 2", "Clinic 3", "Clinic 4", "Clinic 5", "Clinic 6")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_category)
        back_lay = findViewById(R.id.back_lay)
        header_tv = findViewById(R.id.header_tv)
        toolbar = findViewById(R.id.toolbar2)
        viewPager = findViewById(R.id.viewPager)
        error_tv = findViewById(R.id.error_tv)
        tabLayout = findViewById(R.id.result_tabs)

        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Without extras, both the header text and stall_id fall back to empty values; the request
        // is still sent.
        var bundle = intent.extras
        if (bundle != null) {
            if (bundle.getString("name") != null && !bundle.getString("name")!!.equals("")) {
                header_tv.setText(bundle.getString("name"))
            } else {
                header_tv.setText("")
            }

            if (bundle.getString("stall_id") != null && !bundle.getString("stall_id")!!.equals("")) {
                stall_id = bundle.getString("stall_id")!!


            } else {
                stall_id = ""
            }
        } else {
            header_tv.setText("")
            stall_id = ""
        }

        // Called once per onCreate, so a recreated activity fetches the categories again.
        food_category_link(stall_id)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppController.getInstance().cancelPendingRequests(this)
    }

    private fun food_category_link(stall_id: String) {
        // The stall id is appended as a path segment; for stall_id "42" the URL is domine_name +
        // "foodcategory_list/42".
        val url_category = Root_Domine.domine_name + "foodcategory_list/" + stall_id
        var pDialog = ProgressDialogClass().callProgress(this@Activity_FoodCategory)
        Log.e("Activity_FoodCategory", " url_category ==>" + url_category)
        val jsObjrequest_category = @RequiresApi(Build.VERSION_CODES.O) object : JsonObjectRequest(Request.Method.GET, url_category, null, object : Response.Listener<JSONObject> {
            override fun onResponse(response_category: JSONObject) {
                Log.e("Activity_FoodCategory", " response_category ==>" + response_category)
                // Clearing first means a reply that fails or is not "success" leaves the list
                // empty, which leads to the error_tv branch below.
                category_Array.clear()
                try {
                    val jsonOBJ = JSONObject(response_category.toString())
                    // getString throws JSONException when a key is absent. Any entries added
                    // before the failure stay in category_Array and are still shown.
                    var result = jsonOBJ.getString("result")
                    // Only the exact string "success" is accepted; any other value skips parsing
                    // and leaves the list empty.
                    if (result.equals("success")) {
                        var data_array = jsonOBJ.getJSONArray("data")
                        var data_array_count = data_array.length()
                        for (i in 0..data_array_count - 1) {
                            var json_data = data_array.getJSONObject(i)
                            var _id = json_data.getString("_id")
                            var foodcategory = json_data.getString("foodcategory")
                            var foodArray = json_data.getJSONArray("food")
                            var foodItemArray = ArrayList<FoodItem_Array>()
                            var foodItemCount = foodArray.length()
                            // Every food field is read as a string, and each item is wrapped
                            // together with its category's id and name into a FoodCategory_Array.
                            for (j in 0..foodItemCount - 1) {
                                var itemOBJ = foodArray.getJSONObject(j)
                                var sub_id = itemOBJ.getString("_id")
                                var foodname = itemOBJ.getString("foodname")
                                var fooddescription = itemOBJ.getString("fooddescription")
                                var foodtype = itemOBJ.getString("foodtype")
                                var price = itemOBJ.getString("price")
                                var image = itemOBJ.getString("image")
                                var foodtype_image = itemOBJ.getString("foodtype_image")
                                foodItemArray.add(FoodItem_Array(sub_id, foodname, fooddescription, foodtype, price, image, foodtype_image, "0"))

                            }
                            var food_category = FoodCategory_Array(_id, foodcategory, "0", foodItemArray)
                            category_Array.add(food_category)
                        }
                    }

                    // Logs how many categories were parsed. After a partial parse this can be less
                    // than the length of data.
                    Log.e("Activity_FoodCategory", "category_Array ==> " + category_Array.size)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The result is shown only while the progress dialog is still up. If the dialog
                // was already dismissed, the parsed list stays in memory but nothing is displayed.
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    if (category_Array.size > 0) {
                        error_tv.visibility = View.GONE
                        viewPager.visibility = View.VISIBLE
                        setupViewPager(viewPager)
                        tabLayout.setupWithViewPager(viewPager)
                        adapter_tab.notifyDataSetChanged()
                    } else {
                        error_tv.visibility = View.VISIBLE
                        viewPager.visibility = View.GONE
                    }
                }

            }
        }, object : Response.ErrorListener {

            override fun onErrorResponse(error: VolleyError) {
                // The dialog is dismissed for any error, but a toast appears only for the five
                // listed VolleyError subclasses; other errors close the dialog silently.
                if (pDialog.isShowing) {
                    pDialog.dismiss()
                    if (error is TimeoutError) {
                        Toast.makeText(this@Activity_FoodCategory,
                                "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    } else if (error is ServerError) {
                        Toast.makeText(this@Activity_FoodCategory,
                                "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    } else if (error is AuthFailureError) {
                        Toast.makeText(this@Activity_FoodCategory,
                                "Oops! Authentication Failure Error",
                                Toast.LENGTH_SHORT).show()
                    } else if (error is NetworkError) {
                        Toast.makeText(this@Activity_FoodCategory,
                                "Oops! Network Error", Toast.LENGTH_SHORT)
                                .show()
                    } else if (error is ParseError) {
                        Toast.makeText(this@Activity_FoodCategory,
                                "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }) {
        }
        // Volley's first timeout is set to 600000 ms, which is ten minutes, with the default retry
        // count and backoff multiplier.
        jsObjrequest_category.retryPolicy = DefaultRetryPolicy(
                600000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The tag lets requests belonging to this activity be identified when onDestroy calls
        // cancelPendingRequests.
        jsObjrequest_category.tag = this
        AppController.getInstance().addToRequestQueue(jsObjrequest_category)
    }

    /**
     * Each call builds a fresh adapter from the current category_Array, replacing any adapter set
     * before.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        adapter_tab = Adapter_Fragments(supportFragmentManager)

        if (category_Array.size > 0) {
            for (i in 0..category_Array.size - 1) {
                // Each tab gets its own FoodTabFragment titled with category_name, but every
                // fragment receives the whole category_Array rather than just its own entry.
                adapter_tab.addFragment(FoodTabFragment(), category_Array.get(i).category_name, category_Array)
            }
        } else {
            Toast.makeText(this, "No food category found", Toast.LENGTH_SHORT).show()
        }
        viewPager.setAdapter(adapter_tab)
        // getAdapter() returns the adapter set on the line above, which is why the non-null
        // assertion holds here.
        viewPager.getAdapter()!!.notifyDataSetChanged()
    }
}
