/*
 * Runs the participant sign-up screen. onCreate binds the form, derives a country name from the
 * network country code, and then queues the city, country-code and contact-sphere requests. The
 * country-code response flags the row whose name equals country_name and fills country_code_tv and
 * country_id. chapter_list_link(city_id) loads the chapters of one city. Selections live in the
 * string fields city_id, chapter_id, sphere_id and country_id. Submit checks the selections first,
 * then name, phone, country code and email, and only then calls register_link to post the form.
 */
package com.belrelia.bang2019

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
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
import com.belrelia.bang2019.array_adapter.Adapter_Country_List
import com.belrelia.bang2019.array_adapter.City_List_Array
import com.belrelia.bang2019.array_adapter.Country_List_Array
import com.belrelia.bang2019.package_home.array_package.Contact_Sphere_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.Hide_SoftInput_Class
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.rengwuxian.materialedittext.MaterialEditText
import com.valdesekamdem.library.mdtoast.MDToast

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

/**
 * All fields are public. Every request and listener built here is handed this activity, so the
 * state below can be read or changed outside these methods.
 */
class ActivitySignUp : AppCompatActivity() {

    lateinit var back_lay : LinearLayout
    lateinit var edt_name : EditText
    lateinit var edt_phone : EditText
    lateinit var country_code_tv : CustomFontTextView
    lateinit var edt_email : EditText
    lateinit var submit_button : AppCompatButton
    lateinit var click_all : LinearLayout
    lateinit var full_click : LinearLayout
    lateinit var scrollView : ScrollView
    lateinit var city_spinner : Spinner
    lateinit var contact_sphere_spinner : Spinner
    lateinit var chapter_spinner : Spinner
    lateinit var tips_tv : CustomFontTextView

    /**
     * city_list and chapter_list share the City_List_Array row type.
     */
    var city_list = ArrayList<City_List_Array>()
    var chapter_list = ArrayList<City_List_Array>()
    val contact_sphere_list = ArrayList<Contact_Sphere_Array>()

    /**
     * Rebuilt by each country-code response. Each row carries a status string: "1" marks a flagged
     * (selected) country and "0" an unflagged one.
     */
    var country_list = ArrayList<Country_List_Array>()
    /**
     * Index of the selected row in country_list. It stays -1 until a row matches country_name or
     * country_id.
     */
    var country_pos = -1
    /**
     * Display name derived from the network country code in onCreate. An empty string turns off
     * name-based preselection.
     */
    var country_name = ""
    /**
     * city_id, chapter_id and sphere_id stay empty until picked, and submit refuses to continue
     * while any of them is empty. country_id is only logged at submit; the country check there
     * reads country_code_tv's text instead.
     */
    var country_id = ""
    var city_id = ""
    var sphere_id = ""
    var chapter_id = ""

    /**
     * Assigned only in call_country_dialog, and only when country_list has rows. Reading it before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter_country : Adapter_Country_List

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        back_lay = findViewById<LinearLayout>(R.id.back_lay)
        submit_button = findViewById<AppCompatButton>(R.id.submit_button)
        click_all = findViewById<LinearLayout>(R.id.click_all)
        full_click = findViewById<LinearLayout>(R.id.full_click)
        edt_name = findViewById<EditText>(R.id.edt_name)
        edt_phone = findViewById<EditText>(R.id.edt_phone)
        country_code_tv = findViewById<CustomFontTextView>(R.id.country_code_tv)
        edt_email = findViewById<EditText>(R.id.edt_email)
        scrollView = findViewById<ScrollView>(R.id.scrollView)
        city_spinner = findViewById<Spinner>(R.id.city_spinner)
        contact_sphere_spinner = findViewById<Spinner>(R.id.contact_sphere_spinner)
        chapter_spinner = findViewById<Spinner>(R.id.chapter_spinner)
        tips_tv = findViewById<CustomFontTextView>(R.id.tips_tv)

        // Loads the bold font from assets on every onCreate and applies it to the submit button
        // only.
        val typeface = Typeface.createFromAsset(this.assets, "fonts/Roboto_Bold.ttf")
        submit_button.typeface = typeface

        val editTexts = ArrayList<EditText>()
        editTexts.clear()
        // The three text fields that are handed to Hide_SoftInput_Class below, together with the
        // tap areas.
        editTexts.addAll(arrayOf(edt_name, edt_email, edt_phone))

        // Two constructor forms are used here. One pairs a tap area with the field list; the other
        // takes the field list alone.
        Hide_SoftInput_Class(this@ActivitySignUp, click_all, editTexts)
        Hide_SoftInput_Class(this@ActivitySignUp, full_click, editTexts)
        Hide_SoftInput_Class(this@ActivitySignUp, editTexts)

        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the keyboard before leaving, so the back tap closes the keyboard along
                // with the screen.
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(back_lay.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                onBackPressed()
            }
        })

        tips_tv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // back_lay's window token is used here. Any view in this window gives the same
                // token.
                inputMethodManager.hideSoftInputFromWindow(back_lay.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                val intent = Intent(this@ActivitySignUp, Activity_Tips_Contact_Sphere::class.java)
                startActivity(intent)
            }
        })

        submit_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                Log.e("ActivitySignUp", "country_id ==> "+ country_id)

                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(submit_button.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                // Checks run in a fixed order and stop at the first failure, so one tap shows one
                // message. For example, with a city picked but chapter_id empty, only "Select your
                // chapter" appears and the text fields are not checked.
                if(city_id == ""){
                    val customToast = MDToast.makeText(this@ActivitySignUp, "Select your city", 2, MDToast.LENGTH_SHORT)
                    customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    customToast.show()
                }
                else if(chapter_id == ""){
                    val customToast = MDToast.makeText(this@ActivitySignUp, "Select your chapter", 2, MDToast.LENGTH_SHORT)
                    customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    customToast.show()
                }
                else if(sphere_id == ""){
                    val customToast = MDToast.makeText(this@ActivitySignUp, "Select your contact sphere", 2, MDToast.LENGTH_SHORT)
                    customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    customToast.show()
                }
                else{

                    // Only surrounding whitespace is removed. A name of three spaces trims to
                    // length 0 and gets the field error. Scrolling to the top brings the start of
                    // the form into view.
                    val name = edt_name.text.toString()
                    val namevalue = name.trim()
                    if (namevalue.length == 0) {
                        edt_name.error = "Enter your name"
                        scrollView.fullScroll(ScrollView.FOCUS_UP)
                    } else if (!TextUtils.isEmpty(edt_phone.text.toString()) && edt_phone.text.toString().length >= 4) {
                        // In this class country_code_tv is set only from a country_list row. An
                        // empty label therefore means no row matched the network country and none
                        // was chosen from the list.
                        val countrycode = country_code_tv.text.toString()
                        val codevalue = countrycode.trim()
                        if (codevalue.length == 0) {
                            val customToast = MDToast.makeText(this@ActivitySignUp, "Select your country code", 2, MDToast.LENGTH_SHORT)
                            customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                            customToast.show()
                        } else {

                                // The whole email text must match Patterns.EMAIL_ADDRESS. It is
                                // not trimmed, so a trailing space fails the match.
                                if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.text.toString()).matches()) {
                                    edt_email.error = "Enter valid email id"
                                    scrollView.fullScroll(ScrollView.FOCUS_UP)
                                } else {
                                    // Reached only when every check above has passed.
                                    register_link()
                                }

                        }
                    } else {
                        edt_phone.error = "Enter valid mobile number"
                        scrollView.fullScroll(ScrollView.FOCUS_UP)
                    }
                }
            }
        })

        // networkCountryIso is the ISO 3166-1 alpha-2 code of the registered network, in lower
        // case. It can be empty when there is no network, for instance on a device with no SIM.
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryCodeValue = tm.networkCountryIso

        // Null and empty both leave country_name empty. That skips name matching in
        // country_list_link and in call_country_dialog.
        if (countryCodeValue == null || countryCodeValue == "") {
            country_name = ""
            countryCodeValue = ""
        } else {
            // A Locale with an empty language and the ISO code names the country in the device's
            // default language. For example, "in" gives "India" on an English device.
            // country_list_link compares this text exactly with the server's country names.
            country_name =  Locale("", countryCodeValue).getDisplayCountry()
        }

        Log.e("ActivitySignUp", " countryCodeValue ==> "+ countryCodeValue)
        Log.e("ActivitySignUp", " Locale.getCountry(); ==> "+ country_name)

        // The picker opens on every tap and rebuilds its rows from the current country_list.
        country_code_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                call_country_dialog()
            }
        })

        // country_name is set above, before these calls, so the country-code response can use it.
        // The three requests run independently and may answer in any order.
        city_list_link()
        country_list_link()
        contact_sphere_list_link()
    }

    /**
     * Fetches the country code list and preselects the row whose name is the network-derived
     * country_name.
     */
    private fun country_list_link() {

        // The endpoint path is appended to Root_Domine.domine_name with no separator added.
        val url_country : String = Root_Domine.domine_name + "countrycode_list"
        Log.e("ActivitySignUp", " url_country ==>"+ url_country)

        val request = CountryListJsonRequest(this, url_country, Request.Method.GET, url_country, null, object : Response.Listener<JSONObject>{
            override fun onResponse(response: JSONObject?) {
                Log.e("ActivitySignUp", " response_country ==>"+ response)

                // Cleared before parsing so a repeated response replaces rows rather than
                // appending them. If parsing fails part way, only the rows read before the failure
                // remain.
                country_list.clear()
                try {
                    // A null response becomes the text "null", which JSONObject rejects with a
                    // JSONException that is caught below.
                    val jsonObject = JSONObject(response.toString())
                    val result_str = jsonObject.getString("result")
                    // Any result other than "success" is shown as a toast and leaves country_list
                    // empty.
                    if (result_str == "success") {
                        val jsonarray = jsonObject.getJSONArray("data")
                        for (i in 0 until jsonarray.length()) {
                            val dataobj = jsonarray.getJSONObject(i)
                            val id = dataobj.getString("_id")
                            val country = dataobj.getString("country")
                            val countrycode = dataobj.getString("countrycode")
                            // Each row starts with status "0"; the name match below sets it to
                            // "1".
                            val item = Country_List_Array(id, country, countrycode, "0")
                            country_list.add(item)
                        }
                    } else {
                        Toast.makeText(this@ActivitySignUp, ""+ result_str, Toast.LENGTH_SHORT).show()
                    }

                    Log.e("ActivitySignUp", "country_list ==>"+ country_list.size)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Runs even after a parse failure, over whatever rows were read. If more than one
                // row has the same name, each is flagged "1", but country_pos, country_id and the
                // label end on the last match.
                if (country_name != "") {
                    val innercount = country_list.size
                    for (innerpos in 0 until innercount) {
                        // Only the row whose whole name is the network country is selected.
                        if (country_list.get(innerpos).country == country_name) {
                            country_list.get(innerpos).status = "1"
                            country_code_tv.text = country_list.get(innerpos).countrycode
                            country_pos = innerpos
                            country_id = country_list.get(innerpos).id
                        }
                    }
                } else {
                    // With no network country, no row is flagged and country_id is reset to empty.
                    country_name = ""
                    country_id = ""
                }
            }
        }, object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                // Only these five Volley error types produce a toast; a null error or any other
                // VolleyError subclass shows nothing. The same mapping is repeated in every
                // request below.
                if (error is TimeoutError) {
                    Toast.makeText(this@ActivitySignUp, "Oops! Time out Error",
                            Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(this@ActivitySignUp, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                } else if (error is AuthFailureError) {
                    Toast.makeText(this@ActivitySignUp, "Oops! Authentication Failure Error",
                            Toast.LENGTH_SHORT).show()

                } else if (error is NetworkError) {
                    Toast.makeText(this@ActivitySignUp, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                } else if (error is ParseError) {
                    Toast.makeText(this@ActivitySignUp, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                }
            }
        })

        // The first attempt has a timeout of 600000 ms (10 minutes), with one retry. Volley's
        // backoff adds timeout × 1.0 before the retry, so the retry waits up to 1200000 ms. That
        // makes about 30 minutes in total before the error listener runs.
        request.retryPolicy = DefaultRetryPolicy(10 * 60000, 1, 1.0f)
        // Queued on the app-wide queue from AppController. The call returns at once, and the
        // listeners run later.
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Fetches the city list with no progress dialog. The reply goes to CityListResponseListener,
     * which is built with this activity.
     */
    private fun city_list_link() {

        val url_city : String = Root_Domine.domine_name + "mobile/city"
        Log.e("ActivitySignUp", " url_city ==>"+ url_city)

        val request = CityListRequest(this, url_city, Request.Method.GET, url_city, null, CityListResponseListener(this@ActivitySignUp),
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        if (error is TimeoutError) {
                            Toast.makeText(this@ActivitySignUp, "Oops! Time out Error",
                                    Toast.LENGTH_SHORT).show()
                        } else if (error is ServerError) {
                            Toast.makeText(this@ActivitySignUp, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                        } else if (error is AuthFailureError) {
                            Toast.makeText(this@ActivitySignUp, "Oops! Authentication Failure Error",
                                    Toast.LENGTH_SHORT).show()

                        } else if (error is NetworkError) {
                            Toast.makeText(this@ActivitySignUp, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                        } else if (error is ParseError) {
                            Toast.makeText(this@ActivitySignUp, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                        }
                    }
                })

        // Same policy as the country request: a 10-minute first attempt and one retry.
        request.retryPolicy = DefaultRetryPolicy(10 * 60000, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Fetches the contact spheres behind a progress dialog. The success listener receives
     * progressDialog so that it can dismiss it.
     */
    private fun contact_sphere_list_link() {

       val url_sphere : String = Root_Domine.domine_name + "mobile/contact"
       // A new progress dialog is created on each call. The same instance goes to the request, to
       // the success listener and to the error listener below.
       val pdc = ProgressDialogClass()
       val progressDialog = pdc.callProgress(this@ActivitySignUp)
       Log.e("ActivitySignUp", " url_sphere ==>"+ url_sphere)

       val request = ContactSphereListRequest(this, url_sphere, progressDialog, Request.Method.GET, url_sphere, null, ContactSphereListResponseListener(this, progressDialog),
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        // A toast appears only while the progress dialog is still showing. If
                        // progressDialog was dismissed already, the error is not reported.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss()
                            if (error is TimeoutError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Time out Error",
                                        Toast.LENGTH_SHORT).show()
                            } else if (error is ServerError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                            } else if (error is AuthFailureError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Authentication Failure Error",
                                        Toast.LENGTH_SHORT).show()

                            } else if (error is NetworkError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                            } else if (error is ParseError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                            }
                        }
                    }
                })

        request.retryPolicy = DefaultRetryPolicy(10 * 60000, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Loads the chapters of one city, using the city_id argument as is for the last path segment.
     * For "12", the URL ends in mobile/chapter/12. The parameter shadows the city_id field.
     */
    fun chapter_list_link(city_id:String) {

        val url_chapter : String = Root_Domine.domine_name + "mobile/chapter/"+ city_id
        val pdc = ProgressDialogClass()
        // The dialog shows while waiting, and the success listener receives it so it can dismiss
        // it.
        val progressDialog = pdc.callProgress(this@ActivitySignUp)
        Log.e("ActivitySignUp", " url_chapter ==>"+ url_chapter)

        val request = ChapterListRequest(this, url_chapter, progressDialog, Request.Method.GET, url_chapter, null, ChapterListResponseListener(this@ActivitySignUp, progressDialog),
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        // As in contact_sphere_list_link, errors are reported only while this
                        // call's dialog is still showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss()
                            if (error is TimeoutError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Time out Error",
                                        Toast.LENGTH_SHORT).show()
                            } else if (error is ServerError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                            } else if (error is AuthFailureError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Authentication Failure Error",
                                        Toast.LENGTH_SHORT).show()

                            } else if (error is NetworkError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                            } else if (error is ParseError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                            }
                        }
                    }
                })

        request.retryPolicy = DefaultRetryPolicy(10 * 60000, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Opens the full-screen country picker. The search box filters adapter_country, and picking a
     * row is handled by CountryItemClickListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun call_country_dialog() {

        // A new Dialog is built on every call. After this method returns, it is reached only
        // through the listeners that dismiss it.
        var mDialog = Dialog(this@ActivitySignUp, R.style.AppTheme3)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_country_list)

        var window = mDialog.getWindow()
        var wlp = window!!.getAttributes()

        // Width and height are set to MATCH_PARENT on the window's attributes before show().
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // Touching outside cancels the dialog without running the cancel_lay handler, so the
        // search text and filter are not reset on that path.
        mDialog.setCanceledOnTouchOutside(true);

        // Copy of the country list taken when the dialog opens
        val full_country_list = ArrayList<Country_List_Array>()

        val back_lay = mDialog.findViewById<View>(R.id.back_lay2) as LinearLayout
        val cancel_lay = mDialog.findViewById<View>(R.id.cancel_lay) as LinearLayout
        val search_lay = mDialog.findViewById<View>(R.id.search_lay) as LinearLayout
        val save_tv = mDialog.findViewById<View>(R.id.save_tv) as CustomFontTextView
        val error_tv = mDialog.findViewById<View>(R.id.error_tv) as CustomFontTextView
        val edit_search_lay = mDialog.findViewById<View>(R.id.edit_search_lay) as LinearLayout
        val search_edit = mDialog.findViewById<View>(R.id.search_edit) as MaterialEditText
        val country_listView = mDialog.findViewById<View>(R.id.country_listView) as RecyclerView
        // tool_address_lay is the idle toolbar; tapping it switches into search mode below.
        val tool_address_click = mDialog.findViewById<View>(R.id.tool_address_lay) as LinearLayout

        // search_lay's click goes to CallCountryDialogClickListener, which receives the same four
        // views that the search-mode toggles below switch.
        search_lay.setOnClickListener(CallCountryDialogClickListener(this@ActivitySignUp, edit_search_lay, back_lay, cancel_lay, tool_address_click, search_edit))

        // Enters search mode: the search row and back button appear, and the cancel button and
        // this toolbar hide. The field takes focus, so the forced keyboard has a target.
        tool_address_click.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_search_lay.visibility = View.VISIBLE
                back_lay.visibility = View.VISIBLE
                cancel_lay.visibility = View.GONE
                tool_address_click.visibility = View.GONE

                search_edit.setCursorVisible(true)
                search_edit.setFocusableInTouchMode(true)
                search_edit.requestFocus()

                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED)
            }
        })

        // Leaves search mode by reversing the four visibility changes made on entry.
        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_search_lay.visibility = View.GONE
                back_lay.visibility = View.GONE
                cancel_lay.visibility = View.VISIBLE
                tool_address_click.visibility = View.VISIBLE

                // adapter_country is lateinit and is assigned only when country_list had rows when
                // the dialog opened, that is when full_country_list has rows. Every call on it is
                // therefore behind that size check.
                if (full_country_list.size > 0) {
                    // setText("") already fires onTextChanged, which filters with the empty text.
                    // The explicit filter("") repeats that step, so the full list is restored.
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0)
                } else {
                    search_edit.setText("")
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0)
                }
            }
        })

        // Touch handling on the search field is delegated to CallCountryDialogTouchListener.
        search_edit.setOnTouchListener(CallCountryDialogTouchListener(search_edit))

        // Done hides the keyboard and makes the field unfocusable. Returning false lets the
        // default action run as well. The field becomes focusable again through
        // setFocusableInTouchMode(true) in the toolbar handler.
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    search_edit.isFocusable = false
                    search_edit.isCursorVisible = false
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.windowToken, 0)
                    return false
                }
                return false
            }
        })

        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs on every character change and filters by the trimmed text, so "  ind " filters
            // by "ind".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val searchvalue = search_edit.text.toString()
                val text = searchvalue.trim()
                // full_country_list is filled only when the list was non-empty at open time. That
                // guards adapter_country, which is unset otherwise.
                if (full_country_list.size > 0) {
                    adapter_country.filter(text)
                    adapter_country.notifyDataSetChanged()
                }
            }
        })

        // If country_list is still empty when the dialog opens, the dialog shows error_tv and gets
        // no adapter. This happens, for example, before the country request has answered. The list
        // only appears when the dialog is opened again.
        if(country_list.size > 0){

            full_country_list.clear()
            // full_country_list holds a copy of the rows, while the adapter is given country_list
            // itself. The copy goes to CountryItemClickListener.
            full_country_list.addAll(country_list)
            country_listView.visibility = View.VISIBLE
            error_tv.visibility = View.GONE
            adapter_country = Adapter_Country_List(this@ActivitySignUp, country_list)
            country_listView.layoutManager = LinearLayoutManager(this@ActivitySignUp, RecyclerView.VERTICAL, false)
            country_listView.adapter = adapter_country
            adapter_country.notifyDataSetChanged()

            Log.e("call_country_dialog", "country_list.size=> "+ country_list.size)

            // A non-empty label means a country was already set, so its row is found again by
            // country_id. Otherwise the network country name is matched.
            if(!country_code_tv.text.toString().equals("")){
                val innercount = country_list.size
                for (innerpos in 0 until innercount) {
                    if (country_list.get(innerpos).id == country_id) {
                        country_list.get(innerpos).status = "1"
                        // notifyItemChanged redraws only that row, so it shows its new status.
                        adapter_country.notifyItemChanged(innerpos)
                        country_code_tv.text = country_list.get(innerpos).countrycode
                        country_id = country_list.get(innerpos).id
                        country_pos = innerpos
                    }
                }
            }else if (country_name!= "") {

                // Same rule as in country_list_link(): only the row named country_name is marked.
                val innercount = country_list.size
                for (innerpos in 0 until innercount) {
                    if (country_list.get(innerpos).country == country_name) {
                        country_list.get(innerpos).status = "1"
                        adapter_country.notifyItemChanged(innerpos)
                        country_code_tv.text = country_list.get(innerpos).countrycode
                        country_id = country_list.get(innerpos).id
                        country_pos = innerpos
                    }
                }
            }

            // Row taps go to CountryItemClickListener, which is given the list view, the search
            // field, the dialog and the copy of the rows.
            adapter_country.SetOnItemClickListener(CountryItemClickListener(this@ActivitySignUp, country_listView, search_edit, mDialog, full_country_list))
        }else{

            // With an empty list, error_tv is shown and adapter_country stays unassigned. This is
            // why the handlers check full_country_list first.
            country_listView.visibility = View.GONE
            error_tv.visibility = View.VISIBLE
        }

        // Cancel resets the search and closes the dialog. It changes neither country_id nor the
        // label.
        cancel_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (full_country_list.size > 0) {
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.windowToken, 0)
                    mDialog.dismiss()
                } else {
                    search_edit.setText("")
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.windowToken, 0)
                    mDialog.dismiss()
                }
            }
        })

        // Save runs the same steps as cancel. Neither handler writes country_id or country_code_tv
        // itself.
        save_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (full_country_list.size > 0) {
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.windowToken, 0)
                    mDialog.dismiss()
                } else {
                    search_edit.setText("")
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(search_edit.windowToken, 0)
                    mDialog.dismiss()
                }
            }
        })

        // Shown only after all handlers and the adapter are in place.
        mDialog.show()

    }

    /**
     * Posts the sign-up form. RegisterStringRequest builds the body, and RegisterResponseListener
     * handles the reply and dismisses progressDialog.
     */
    private fun register_link() {

        // Opened before the request is queued. RegisterResponseListener and the error listener
        // both receive this dialog.
        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this@ActivitySignUp)
        val sockettimeout = 60000 * 10 // 10 minutes
        val url_register : String = Root_Domine.domine_name + "register_participant"
        Log.e("ActivitySignUp", " url_register =>"+ url_register)

        val postreq = RegisterStringRequest(this@ActivitySignUp, url_register, progressDialog, Request.Method.POST, url_register, RegisterResponseListener(this@ActivitySignUp, progressDialog),
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        // An error is toasted only while the dialog is up, the same rule as for
                        // the other requests that use a dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss()
                            if (error is TimeoutError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Time out Error",
                                        Toast.LENGTH_SHORT).show()
                            } else if (error is ServerError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                            } else if (error is AuthFailureError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Authentication Failure Error",
                                        Toast.LENGTH_SHORT).show()

                            } else if (error is NetworkError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                            } else if (error is ParseError) {
                                Toast.makeText(this@ActivitySignUp, "Oops! Parse Error", Toast.LENGTH_SHORT).show()

                            }
                        }
                    }
                })
        // sockettimeout is 600000 ms with one retry, as for the GET requests above.
        postreq.retryPolicy = DefaultRetryPolicy(sockettimeout, 1, 1.0f)
        AppController.getInstance().addToRequestQueue(postreq)
    }
}
