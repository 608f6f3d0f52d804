/*
 * Runs the login screen, which collects a country and a mobile number and submits them to the
 * server's participant/login endpoint. onCreate binds the views, guesses the country from the
 * phone network's ISO code, and starts country_list_link, which downloads the country list into
 * country_list and pre-marks the guessed entry. Tapping the country code field opens
 * call_country_dialog, a full-screen searchable list built over the same country_list objects, so
 * the status flags set there persist between openings. The login button validates both fields and
 * calls login_link, which posts the chosen country_id and phone and, on a "success" result, opens
 * Activity_OTP and finishes this screen.
 */
package com.belrelia.bang2019

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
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
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.belrelia.bang2019.array_adapter.Adapter_Country_List
import com.belrelia.bang2019.array_adapter.Country_List_Array
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.Hide_SoftInput_Class
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import com.rengwuxian.materialedittext.MaterialEditText

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import typeface.CustomFontTextView

class Activity_Login : AppCompatActivity() {

    /**
     * Assigned only inside call_country_dialog when country_list is non-empty, so every later use
     * sits behind a full_country_list.size > 0 check; touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter_country: Adapter_Country_List
    /**
     * Filled by country_list_link and handed directly to each dialog's adapter; an entry's status
     * "1" marks it as selected and "0" as not selected.
     */
    var country_list = ArrayList<Country_List_Array>()

    /**
     * Index in the dialog's full_country_list of the currently selected country, or -1 when
     * nothing has been chosen yet.
     */
    var country_pos = -1
    /**
     * Display name built from the network country ISO code; it is matched against each entry's
     * country field to preselect a country automatically.
     */
    var country_name: String = ""
    /**
     * Holds the server "_id" of the chosen country rather than its dialling code; login_link sends
     * it as the "countrycode" form field and it is passed on to Activity_OTP.
     */
    var country_id: String = ""

    /**
     * click_all and full_click are passed to Hide_SoftInput_Class together with the phone field
     * list.
     */
    lateinit var click_all:LinearLayout
    lateinit var full_click:LinearLayout
    lateinit var back_lay: LinearLayout
    lateinit var login_button: AppCompatButton
    lateinit var register_lay: LinearLayout

    lateinit var edt_phone: EditText
    /**
     * Its text is set only from a chosen entry's countrycode; tapping it opens the country dialog
     * instead.
     */
    lateinit var edt_country_code: EditText

    lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        click_all = findViewById(R.id.click_all)
        full_click = findViewById(R.id.full_click)
        back_lay = findViewById(R.id.back_lay)
        login_button = findViewById(R.id.login_button)
        register_lay = findViewById(R.id.register_lay)
        edt_phone = findViewById(R.id.edt_phone)
        edt_country_code = findViewById(R.id.edt_country_code)


        // Only the phone field is put in this list, so the country code field is not part of what
        // Hide_SoftInput_Class receives.
        val arrayListEditText: ArrayList<EditText> = ArrayList()
        val et_input = arrayOf(edt_phone)
        arrayListEditText.clear()
        arrayListEditText.addAll(et_input)

        Hide_SoftInput_Class(this, click_all, arrayListEditText)
        Hide_SoftInput_Class(this, full_click, arrayListEditText)
        Hide_SoftInput_Class(this, arrayListEditText)

        // The bold Roboto font is loaded from the app's assets and applied to the login button
        // alone.
        val fontPath_Bold = "fonts/Roboto_Bold.ttf"
        val tf_Bold = Typeface.createFromAsset(assets, fontPath_Bold)
        login_button.setTypeface(tf_Bold)


        sessionManager = SessionManager(this)

        // Hides the keyboard and opens ActivitySignUp without finishing, so pressing back returns
        // the user to this login screen.
        register_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(register_lay.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                val intent = Intent(this@Activity_Login, ActivitySignUp::class.java)
                startActivity(intent)
            }
        })

        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(back_lay.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

                onBackPressed()
            }
        })

        // Checks run in a fixed order: an empty country code is reported first; then a phone
        // number that is empty or shorter than four characters ("123" fails, "1234" passes); only
        // when both checks pass is the request sent.
        login_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(login_button.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

                if (edt_country_code.text.toString().length == 0) {
                    edt_country_code.setError("Select country code")
                } else if (TextUtils.isEmpty(edt_phone.text.toString()) || edt_phone.text.toString().length < 4) {
                    edt_phone.setError("Enter valid mobile number")
                } else {
                    login_link()
                }
            }
        })


        // This lookup has to finish before country_list_link is called, because the list response
        // handler matches entries against country_name.
        val telephonyManager =
            getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryCodeValue: String? = telephonyManager.getNetworkCountryIso()

        // For example, the ISO code "in" gives a Locale whose getDisplayCountry() is "India" in an
        // English default locale; a null or empty code leaves both values blank, which turns
        // automatic preselection off.
        if (countryCodeValue != null && countryCodeValue != "") {
            country_name = Locale("", countryCodeValue).getDisplayCountry()
        } else {
            country_name = ""
            countryCodeValue = ""
        }
        Log.e("Activity_Login", " countryCodeValue ==> " + countryCodeValue)
        Log.e("Activity_Login", " Locale.getCountry(); ==> " + country_name)

        edt_country_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                call_country_dialog()
            }
        })
        // Sends the asynchronous request for the country list; until it returns, country_list
        // stays empty and the dialog shows its error text.
        country_list_link()

    }


    /**
     * The lint suppression covers the touch listener on search_edit, which does not call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun call_country_dialog() {
        val mDialog: Dialog
        // A new Dialog and a new adapter are built on every call, but both wrap the same
        // country_list objects, so selection flags carry over between openings.
        mDialog = Dialog(this, R.style.AppTheme3)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_country_list)

        // The window's layout attributes are changed in place before show(), making the dialog
        // fill the screen anchored at the bottom.
        mDialog.window!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
        mDialog.window!!.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT
        mDialog.window!!.getAttributes().gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        mDialog.setCanceledOnTouchOutside(true)

        // Snapshot of country_list taken when the dialog opens; its size tells the handlers
        // whether adapter_country was assigned here, and its indices are what country_pos stores.
        val full_country_list = ArrayList<Country_List_Array>()

        val back_lay: LinearLayout = mDialog.findViewById(R.id.back_lay2)
        val cancel_lay: LinearLayout = mDialog.findViewById(R.id.cancel_lay)
        val search_lay: LinearLayout = mDialog.findViewById(R.id.search_lay)
        val save_tv: CustomFontTextView = mDialog.findViewById(R.id.save_tv)
        val error_tv: CustomFontTextView = mDialog.findViewById(R.id.error_tv)

        val edit_search_lay: LinearLayout = mDialog.findViewById(R.id.edit_search_lay)
        val search_edit: MaterialEditText = mDialog.findViewById(R.id.search_edit)
        val country_listView: RecyclerView = mDialog.findViewById(R.id.country_listView)
        val tool_address_lay: LinearLayout = mDialog.findViewById(R.id.tool_address_lay)

        // The search icon and the toolbar title area both switch the toolbar into search mode:
        // they show the search row and its back button, hide cancel and the title, and force the
        // keyboard open on search_edit.
        search_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_search_lay.setVisibility(View.VISIBLE)
                back_lay.setVisibility(View.VISIBLE)

                cancel_lay.setVisibility(View.GONE)
                tool_address_lay.setVisibility(View.GONE)

                search_edit.setCursorVisible(true)
                search_edit.setFocusableInTouchMode(true)
                search_edit.requestFocus()

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED)
            }
        })

        tool_address_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_search_lay.setVisibility(View.VISIBLE)
                back_lay.setVisibility(View.VISIBLE)

                cancel_lay.setVisibility(View.GONE)
                tool_address_lay.setVisibility(View.GONE)

                search_edit.setCursorVisible(true)
                search_edit.setFocusableInTouchMode(true)
                search_edit.requestFocus()

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED)
            }
        })

        // Leaves search mode and restores the title bar; when a list exists it also clears the
        // query and resets the adapter filter to the full list.
        back_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_search_lay.setVisibility(View.GONE)
                back_lay.setVisibility(View.GONE)
                cancel_lay.setVisibility(View.VISIBLE)
                tool_address_lay.setVisibility(View.VISIBLE)

                if (full_country_list.size > 0) {
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()

                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                } else {

                    search_edit.setText("")
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                }

            }
        });

        // Turns the cursor and touch focus back on before the EditText handles the touch, because
        // the Done action below makes it non-focusable; returning false lets normal touch handling
        // continue.
        search_edit.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                search_edit.setCursorVisible(true)
                search_edit.setFocusableInTouchMode(true)
                return false
            }
        })
        // On the keyboard's Done action the field is made non-focusable and the keyboard is
        // hidden; returning false leaves the default editor action handling in place.
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    search_edit.setFocusable(false)
                    search_edit.setCursorVisible(false)
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)
                }
                return false
            }
        })

        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every keystroke re-filters the adapter with the trimmed query, so "  ind " filters
            // on "ind"; nothing is filtered before a list exists.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text: String = search_edit.getText().toString()
                val query = text.trim()
                if (full_country_list.size > 0) {
                    adapter_country.filter(query)
                    adapter_country.notifyDataSetChanged()
                }
            }
        })

        // An empty country_list, meaning the download has not finished or has failed, shows
        // error_tv in place of the list, and the dialog can then only be closed.
        if (country_list.size > 0) {
            full_country_list.clear()
            full_country_list.addAll(country_list)
            error_tv.setVisibility(View.GONE)
            country_listView.setVisibility(View.VISIBLE)
            adapter_country = Adapter_Country_List(this, country_list)
            country_listView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
            country_listView.setAdapter(adapter_country)
            adapter_country.notifyDataSetChanged()
            Log.e("call_specialties_dialog", "country_list.size=> " + country_list.size)

            // When a code is already shown, the entry whose id equals country_id is re-marked;
            // otherwise the entry whose name matches the network country is marked. The loops do
            // not stop early, so if several entries match, the last one is written to the field,
            // country_id and country_pos.
            if (edt_country_code.text.toString() != "") {
                for (i in country_list.indices) {

                    if (country_list.get(i).id == country_id) {
                        country_list[i].status = "1"
                        adapter_country.notifyItemChanged(i)

                        edt_country_code.setText(country_list[i].countrycode)
                        country_pos = i
                        country_id = country_list[i].id
                    }
                }
            } else {
                if (country_name != "") {
                    for (i in country_list.indices) {
                        if (country_list.get(i).country == country_name) {
                            country_list[i].status = "1"
                            adapter_country.notifyItemChanged(i)
                            edt_country_code.setText(country_list[i].countrycode)
                            country_id = country_list[i].id
                            country_pos = i
                        }
                    }
                }
            }

            // Selection logic: tapping the current selection keeps it and closes the dialog;
            // tapping an unselected entry selects it, writes its code and id, clears the search
            // and closes; tapping an entry already marked "1" that is not current unmarks it and
            // keeps the dialog open. In every case the previous selection is then cleared in
            // full_country_list and country_pos moves to the tapped entry.
            adapter_country.SetOnItemClickListener(object : Adapter_Country_List.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                    val layoutManager: LinearLayoutManager = country_listView.getLayoutManager() as LinearLayoutManager
                    // Scrolls so the tapped row sits near the middle: with rows 10–19 visible and
                    // row 20 tapped, 20 − (19 − 10)/2 = 20 − 4 = 16 is placed at the top.
                    layoutManager.scrollToPositionWithOffset(viewPosition - (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2, 0)
                    // Converts the tapped row's position into its index in the unfiltered
                    // snapshot, so it can be compared with country_pos.
                    val fullPosition = full_country_list.indexOf(country_list[viewPosition])

                    // Example: country_pos 5, and the user taps an entry at full index 12 whose
                    // status is "0". Entry 12 becomes "1", its code fills the field and the dialog
                    // closes. The block below then sets full_country_list[5] to "0", and
                    // country_pos becomes 12.
                    if (country_pos != -1 && country_pos == fullPosition) {

                        country_list[viewPosition].status = "1"
                        adapter_country.notifyItemChanged(viewPosition)

                        edt_country_code.setText(country_list[viewPosition].countrycode)
                        country_id = country_list[viewPosition].id

                        search_edit.setText("")
                        adapter_country.filter("")
                        adapter_country.notifyDataSetChanged()

                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                        mDialog.dismiss()
                    } else {
                        val country = country_list[viewPosition]
                        if (country.status == "0") {
                            country_list[viewPosition].status = "1"
                            adapter_country.notifyItemChanged(viewPosition)

                            edt_country_code.setText(country_list[viewPosition].countrycode)
                            country_id = country_list[viewPosition].id

                            search_edit.setText("")
                            adapter_country.filter("")
                            adapter_country.notifyDataSetChanged()

                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                            mDialog.dismiss()
                        } else {
                            // Unmarks the entry without closing the dialog, so the user has to
                            // pick again.
                            country_list[viewPosition].status = "0"
                            adapter_country.notifyItemChanged(viewPosition)
                        }
                    }
                    // Clears the old selection flag only when a different entry was tapped; the
                    // notification uses country_pos, which is an index into the full snapshot.
                    if (country_pos != -1 && country_pos != fullPosition) {
                        full_country_list[country_pos].status = "0"
                        adapter_country.notifyItemChanged(country_pos)
                    }
                    country_pos = fullPosition
                }
            })
        } else {
            error_tv.setVisibility(View.VISIBLE)
            country_listView.setVisibility(View.GONE)
        }
        // Cancel and save behave the same way: each clears the search, resets the filter when a
        // list exists, hides the keyboard and dismisses. Neither changes the selection, because a
        // tap on an entry has already written the code and country_id.
        cancel_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (full_country_list.size > 0) {
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()

                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                    mDialog.dismiss()
                } else {
                    search_edit.setText("")
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                    mDialog.dismiss()
                }
            }
        })

        save_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (full_country_list.size > 0) {
                    search_edit.setText("")
                    adapter_country.filter("")
                    adapter_country.notifyDataSetChanged()

                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                    mDialog.dismiss()
                } else {
                    search_edit.setText("")
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_edit.windowToken, 0)

                    mDialog.dismiss()
                }
            }
        })
        mDialog.show()
    }


    /**
     * GETs the country list, rebuilds country_list from the "data" array when "result" is
     * "success", shows the result text in a dialog otherwise, and then preselects the network
     * country. No progress dialog is shown while this request runs.
     */
    private fun country_list_link() {

        val url_get_list: String = Root_Domine.domine_name + "countrycode_list"
        Log.e("Activity_Login", " url ==>" + url_get_list)

        val request = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(Request.Method.GET, url_get_list, null, object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {


                Log.e("Activity_Login", " response" + " ==>" + response)

                // The list is cleared before parsing so a response replaces earlier data. Parsing
                // errors are caught and only printed, so entries added before the failing element
                // are kept.
                country_list.clear()
                try {

                    val obj = JSONObject(response.toString())
                    val result: String = obj.getString("result")
                    if (result == "success") {
                        val datArray: JSONArray = obj.getJSONArray("data")
                        var i = 0
                        while (i < datArray.length()) {
                            val dataobj: JSONObject = datArray.getJSONObject(i)

                            // Each entry takes its id, name and dialling code from the server
                            // object and starts unselected ("0"); a missing key throws
                            // JSONException and stops the loop.
                            val country = Country_List_Array(
                                    dataobj.getString("_id"),
                                    dataobj.getString("country"),
                                    dataobj.getString("countrycode"),
                                    "0"
                            )
                            country_list.add(country)
                            i++
                        }
                    } else {
                        val cdd: CustomDialogClass
                        cdd = CustomDialogClass(this@Activity_Login, android.R.style.Theme_Translucent)
                        cdd.setTitle("Bang!!")
                        cdd.setMessage("" + result)
                        cdd.setCanceledOnTouchOutside(false);
                        cdd.setCancelable(false);
                        cdd.setPositveButton("Done!", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                cdd.dismiss()
                            }
                        })
                        cdd.show()
                    }
                    Log.e("Activity_Login", "country_list ==>" + country_list.size)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


                // Runs even when the result was not "success" or parsing failed, and then matches
                // against whatever is in country_list. If several entries share the name, the last
                // match wins, because the loop does not break.
                if (country_name != "") {
                    for (i in country_list.indices) {
                        if (country_list.get(i).country == country_name) {
                            country_list.get(i).status = "1"
                            edt_country_code.setText(country_list.get(i).countrycode)
                            country_pos = i
                            country_id = country_list[i].id
                        }
                    }
                } else {
                    // With no network country, country_id is reset to empty, so a code must be
                    // chosen in the dialog before login passes validation.
                    country_name = ""
                    country_id = ""
                }
            }
        }, object : Response.ErrorListener {
            // Only the five listed Volley error types show a toast; any other error passes
            // silently.
            override fun onErrorResponse(error: VolleyError?) {
                if (error is TimeoutError) {
                    Toast.makeText(this@Activity_Login, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                } else if (error is ServerError) {
                    Toast.makeText(this@Activity_Login, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(this@Activity_Login, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(this@Activity_Login, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                } else if (error is ParseError) {
                    Toast.makeText(this@Activity_Login, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }
            }
        }) {
        }

        // The initial timeout is 600000 ms, which is ten minutes per attempt, with Volley's
        // default retry count and backoff multiplier.
        request.setRetryPolicy(DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        // The request is handed to the shared queue held by AppController and completes
        // asynchronously.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows a progress dialog, POSTs the selected country id and mobile number as form fields, and
     * on a "success" result opens Activity_OTP; any other result string is shown in a dialog.
     */
    private fun login_link() {

        val pdc = ProgressDialogClass()
        val progressDialog = pdc.callProgress(this@Activity_Login)

        val URL = Root_Domine.domine_name + "participant/login"
        Log.e("Activity_Login", " url_login =>" + URL)

        // The progress dialog is dismissed after any response, including one whose JSON cannot be
        // parsed, so the user is never left blocked.
        val stringRequest: StringRequest = object : StringRequest(Method.POST, URL,
                Response.Listener {
                    Log.e("Activity_Login", " response_login received")
                    try {
                        val jsonObject = JSONObject(it)
                        var resultStr = jsonObject.getString("result")

                        if (resultStr == "success") {

                            // Activity_OTP receives the country id and the phone text exactly as
                            // typed, whereas the request body carried the trimmed number.
                            val intent = Intent(this@Activity_Login, Activity_OTP::class.java)
                            intent.putExtra("country_id", country_id)
                            intent.putExtra("phone_st", edt_phone.text.toString())
                            // NEW_TASK and CLEAR_TOP are combined with finish(), so the login
                            // screen does not stay behind the OTP screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()

                        } else {

                            val cdd: CustomDialogClass
                            cdd = CustomDialogClass(this@Activity_Login, android.R.style.Theme_Translucent)
                            cdd.setTitle("Bang!!")
                            cdd.setMessage("" + resultStr)
                            cdd.setCanceledOnTouchOutside(false);
                            cdd.setCancelable(false);
                            cdd.setPositveButton("Done!", object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    cdd.dismiss()
                                }
                            })
                            cdd.show()

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                },
                Response.ErrorListener {

                    // The error toast appears only while the progress dialog is still showing, and
                    // it is dismissed in the same step.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()

                        if (it is TimeoutError) {
                            Toast.makeText(this@Activity_Login, "Oops! Time out Error", Toast.LENGTH_SHORT).show()

                        } else if (it is ServerError) {
                            Toast.makeText(this@Activity_Login, "Oops! Server Error", Toast.LENGTH_SHORT).show()

                        } else if (it is AuthFailureError) {
                            Toast.makeText(this@Activity_Login, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()

                        } else if (it is NetworkError) {
                            Toast.makeText(this@Activity_Login, "Oops! Network Error", Toast.LENGTH_SHORT).show()

                        } else if (it is ParseError) {
                            Toast.makeText(this@Activity_Login, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {
            // Volley calls this while it builds the request body, so country_id and the phone text
            // are read at send time, not when the request object is created.
            override fun getParams(): MutableMap<String, String> {

                val MyData = HashMap<String, String>()
                MyData.put("countrycode", country_id)
                MyData.put("mobile", edt_phone.text.toString().trim())
                Log.e("Activity_Login", " MyData ==>" + MyData)
                return MyData
            }
        }

        // Uses the same ten-minute initial timeout and default retry settings as the country list
        // request.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(stringRequest)

    }
}
