/*
 * Shows a feedback form where the user picks a category from a horizontal list loaded from the
 * server, rates with either a smiley control or a five-star bar, and types a comment, then posts
 * all three with the session token and user id. onCreateView binds the views, reads the token and
 * user id from SessionManager, wires the listeners and starts the category download. The listeners
 * write the shared fields rating_st, category_id_st and category_pos, which the submit button
 * checks and getParams reads. Both requests go through AppController's queue behind a progress
 * dialog that their response or error callback dismisses.
 */
package com.belrelia.bang2019.package_feedback

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.android.volley.toolbox.StringRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.CustomDialogClass
import com.belrelia.bang2019.package_setting.Hide_SoftInput_Class
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.belrelia.bang2019.package_setting.SessionManager
import com.hsalf.smilerating.SmileRating
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.rengwuxian.materialedittext.MaterialEditText

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

/**
 * Form state lives in plain fields because it is written by separate listener callbacks and read
 * later by the submit check and the POST parameters.
 */
class Fragment_FeedBack : Fragment()
{
    lateinit var side_menu_lay : LinearLayout
    lateinit var edt_review : MaterialEditText
    lateinit var click_whole : LinearLayout
    lateinit var submit_button : AppCompatButton
    lateinit var sessionManager: SessionManager
    lateinit var team_ListView : RecyclerView
    lateinit var error_lay : LinearLayout
    lateinit var smiley_gifView : GifImageView
    lateinit var rating_bar : SimpleRatingBar

    /**
     * Empty means no rating yet. Both the smiley control and the star bar write it, so whichever
     * fired last decides the value sent as "rating".
     */
    var rating_st = ""
    var token_st = ""
    var user_id_st = ""
    /**
     * Stays empty until a category tap stores that item's getCategory() value, and submit refuses
     * while it is empty.
     */
    var category_id_st = ""
    /**
     * Index of the last tapped category, or -1 before any tap. The click listener uses it to reset
     * the previously tapped item.
     */
    var category_pos = -1
    /**
     * Filled by lvh_category_link and handed to the adapter. Every item starts with status "0",
     * and the click listener sets the tapped item to "1".
     */
    var category_Array : ArrayList<Feedback_Category_Array> = ArrayList()
    lateinit var adapter_category : Adapter_FeedbackCategory

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)

        side_menu_lay = view.findViewById(R.id.side_menu_lay)
        edt_review = view.findViewById(R.id.edt_review)
        click_whole = view.findViewById(R.id.click_whole)
        submit_button = view.findViewById(R.id.submit_button)
        error_lay = view.findViewById(R.id.error_lay)
        team_ListView = view.findViewById(R.id.team_ListView)
        smiley_gifView = view.findViewById(R.id.smiley_gifView)
        rating_bar = view.findViewById(R.id.rating_bar)

        side_menu_lay.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                if (Activity_Main.drawer.isDrawerOpen(GravityCompat.END))
                {
                    Activity_Main.drawer.closeDrawer(GravityCompat.END)
                }
                else
                {
                    Activity_Main.drawer.openDrawer(GravityCompat.END)
                }
            }
        })

        // The !! on "token" and "user_id" throws if the session map lacks either key, so this
        // screen only works for a stored user session.
        sessionManager = SessionManager(activity)
        val user = sessionManager.getUserDetails();
        token_st = user.get("token")!!
        user_id_st = user.get("user_id")!!

        // The review field is the only EditText passed to Hide_SoftInput_Class, once together with
        // click_whole and once on its own.
        var EdtArray = java.util.ArrayList<EditText>()
        EdtArray.clear()
        EdtArray.addAll(arrayOf(edt_review))
        Hide_SoftInput_Class(activity, click_whole, EdtArray)
        Hide_SoftInput_Class(activity, EdtArray)


        val smileRating = view.findViewById<SmileRating>(R.id.smile_rating)
        // Sets rating_st only. It leaves smiley_gifView and the star bar unchanged, and any smiley
        // outside the five cases keeps the previous rating_st.
        smileRating.setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                when (smiley) {
                    SmileRating.BAD -> {
                        rating_st = "Bad"
                        Log.e("Fragment_Rating ", "Bad")
                    }
                    SmileRating.GOOD -> {
                        rating_st = "Good"
                        Log.e("Fragment_Rating ", "Good")
                    }
                    SmileRating.GREAT -> {
                        rating_st = "Great"
                        Log.e("Fragment_Rating ", "Great")
                    }
                    SmileRating.OKAY ->
                    {
                        rating_st = "Okay"
                        Log.e("Fragment_Rating ", "Okay")
                    }
                    SmileRating.TERRIBLE -> {
                        rating_st = "Terrible"
                        Log.e("Fragment_Rating ", "Terrible")
                    }


                }
            }
        });

        rating_bar.setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener
        {
            // Maps the star count to the same five labels the smiley control uses and swaps the
            // matching image into smiley_gifView.
            override fun onRatingChanged(simpleRatingBar: SimpleRatingBar?, rating: Float, fromUser: Boolean)
            {
                Log.e("Fragment_FeedBack", "simpleRatingBar ==> " + rating)

                // Only exact whole values match. A rating of 0, or a fractional one such as 2.5,
                // falls to the last branch, which clears rating_st so submit asks for a rating
                // again.
                if (rating == 1.0f)
                {
                    rating_st = "Terrible"
                    smiley_gifView.setImageResource(R.mipmap.smiley1)
                }else if (rating == 2.0f)
                {
                    rating_st = "Bad"
                    smiley_gifView.setImageResource(R.mipmap.smiley2)
                }else if (rating == 3.0f)
                {
                    rating_st = "Okay"
                    smiley_gifView.setImageResource(R.mipmap.smiley3)
                }else if (rating == 4.0f)
                {
                    rating_st = "Good"
                    smiley_gifView.setImageResource(R.mipmap.smiley4)
                }else if (rating == 5.0f)
                {
                    rating_st = "Great"
                    smiley_gifView.setImageResource(R.mipmap.smiley5)
                }
                else
                {
                    rating_st = ""
                    smiley_gifView.setImageResource(R.mipmap.smiley0)
                }
            }
        })

        submit_button.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View)
            {
                // Checks run in a fixed order (category, then rating, then comment), and only the
                // first missing one is reported. feedback_link runs only when all three are
                // present.
                if (category_id_st == "")
                {
                    Toast.makeText(activity, "Please select category", Toast.LENGTH_SHORT).show()
                }
                else if (rating_st == "")
                {
                    Toast.makeText(activity, "Please select smiley rating.", Toast.LENGTH_SHORT).show()
                }
                else if (edt_review.getText().toString().length == 0)
                {
                    Toast.makeText(activity, "Please enter your feedback.", Toast.LENGTH_SHORT).show()
                }
                else
                {
                    feedback_link()
                }

            }

        })

        // The category download starts only while the fragment has an activity, which the progress
        // dialog, toasts and adapter are all given.
        if (activity != null)
        {
            lvh_category_link()
        }


        return view
    }

    /**
     * Posts the feedback and reports the outcome in a dialog. The token and user id travel in the
     * query string, and the form values travel in the POST body built by getParams.
     */
    private fun feedback_link()
    {
        //Creating a progress dialog object from ProgressDialogClass class.
        val progressDialog = ProgressDialogClass().callProgress(activity)

        val url = Root_Domine.domine_name + "create_feedback/?token=" + token_st + "&_id=" + user_id_st
        // the url carries the session token, so only its path is logged
        Log.e("Fragment_FeedBack", " url_feedback =>" + Root_Domine.domine_name + "create_feedback/")

        val request = object : StringRequest(Request.Method.POST, url, object : Response.Listener<String>
        {
            override fun onResponse(response: String)
            {
                Log.e("Fragment_FeedBack", " response_feedback ==>" + response)

                try
                {
                    val jobj_main = JSONObject(response)

                    val jresult = jobj_main.getString("result")
                    // Only the exact string "success" counts as accepted. Any other value is shown
                    // to the user verbatim as the dialog message.
                    if (jresult == "success")
                    {
                        val cdc = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                        cdc.setTitle("Bang!!")
                        cdc.setMessage("Successfully submitted your feedback.")
                        cdc.setCanceledOnTouchOutside(false)
                        cdc.setCancelable(false)
                        cdc.setPositveButton("Done!", object : View.OnClickListener
                        {
                            override fun onClick(view: View)
                            {
                                cdc.dismiss()
                                edt_review.setText("")
                                // After a successful submit, Done clears the comment and leaves
                                // the screen. The !! throws if the fragment lost its activity
                                // before the tap.
                                activity!!.onBackPressed()

                            }

                        })
                        cdc.show()
                    }
                    else
                    {
                        val cdc = CustomDialogClass(activity, android.R.style.Theme_Translucent)
                        cdc.setTitle("Bang!!")
                        cdc.setMessage("" + jresult)
                        cdc.setCanceledOnTouchOutside(false)
                        cdc.setCancelable(false)
                        cdc.setPositveButton("Done!", object : View.OnClickListener
                        {
                            override fun onClick(view: View)
                            {
                                cdc.dismiss()

                            }

                        })
                        cdc.show()
                    }
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                    // A body that is not JSON or has no "result" key lands here. The progress
                    // dialog is still dismissed by the check below.
                    Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                }

                // Dismissal comes after both branches, so the dialog closes whether the body
                // parsed or not.
                if (progressDialog.isShowing)
                {
                    progressDialog.dismiss()
                }

            }
        }, object : Response.ErrorListener
        {
            override fun onErrorResponse(error: VolleyError?)
            {
                // Toasts appear only if the dialog was still showing. An error of any type not
                // listed here just closes the dialog without a message.
                if (progressDialog.isShowing)
                {
                    progressDialog.dismiss()

                    if (error is TimeoutError)
                    {
                        Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is ServerError)
                    {
                        Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is AuthFailureError)
                    {
                        Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is NetworkError)
                    {
                        Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is ParseError)
                    {
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        })
        {
            // Volley reads these fields when it builds the body, so the values sent are those at
            // send time, not at the moment of the tap.
            override fun getParams(): Map<String, String>
            {
                val params = HashMap<String, String>()
                params["rating"] = rating_st
                params["comments"] = edt_review.getText().toString().trim()
                params["feedback_category"] = category_id_st
                Log.e("Fragment_FeedBack", " MyData ==>" + params)
                return params
            }
        }
        // 600000 ms (10 × 60 × 1000) is the first timeout, with one retry. Volley grows the retry
        // timeout by the backoff multiplier, which is 1 by default, giving 1200000 ms.
        request.setRetryPolicy(DefaultRetryPolicy(10 * 60 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Downloads the category list with a GET request, fills category_Array, and then either builds
     * the horizontal list with its click handling or shows error_lay when nothing came back.
     */
    private fun lvh_category_link()
    {

        val url = Root_Domine.domine_name + "emergency_category/"
        val progressDialog = ProgressDialogClass().callProgress(activity)

        Log.e("Fragment_FeedBack", " url_lvh_team ==>" + url)

        //creating a json object request to send request to the url
        val jsonObjectRequest = @RequiresApi(Build.VERSION_CODES.O)
        object : JsonObjectRequest(Request.Method.GET, url, null, object : Response.Listener<JSONObject>
        {
            override fun onResponse(response: JSONObject)
            {
                Log.e("Fragment_FeedBack", " response_lvh_team ==>" + response)

                // Clearing first keeps a repeated load from appending duplicates, and it leaves
                // the list empty if parsing fails.
                category_Array.clear()

                try
                {
                    // Rebuilds the object from its string form before reading "result" and "data".
                    // A missing key throws JSONException, which is caught below.
                    val jobj_main = JSONObject(response.toString())

                    val jresult = jobj_main.getString("result")
                    if (jresult == "success")
                    {
                        val jarr_data = jobj_main.getJSONArray("data")

                        for (i in 0 until  jarr_data.length())
                        {
                            val jobj_data = jarr_data.getJSONObject(i)

                            // Each category is stored with status "0", so nothing is selected
                            // after a load.
                            category_Array.add(Feedback_Category_Array(jobj_data.getString("_id"),
                                    jobj_data.getString("category"),
                                    jobj_data.getString("category_image"),
                                    jobj_data.getString("fade_image"),
                                    "0"))
                        }
                    }
                    else
                    {
                        // A non-success result is shown as a toast. category_Array stays empty, so
                        // error_lay is shown below.
                        Toast.makeText(activity, "" + jresult, Toast.LENGTH_SHORT).show()
                    }

                    Log.e("Fragment_FeedBack", "category_Array ==> " + category_Array.size)
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                }

                // The list is set up only inside this check, so it is not built if the progress
                // dialog is no longer showing when the response arrives.
                if (progressDialog.isShowing)
                {
                    progressDialog.dismiss()

                    if (category_Array.size > 0)
                    {
                        error_lay.visibility = View.GONE
                        team_ListView.visibility = View.VISIBLE

                        // Each successful load creates a fresh adapter and click listener over the
                        // same category_Array.
                        adapter_category = Adapter_FeedbackCategory(activity, category_Array)
                        team_ListView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        team_ListView.adapter = adapter_category
                        adapter_category.notifyDataSetChanged()

                        adapter_category.SetOnItemClickListener(object : Adapter_FeedbackCategory.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
                            {

                                val layoutManager = team_ListView.layoutManager as LinearLayoutManager
                                // Scrolls so the tapped item sits near the middle. For example,
                                // tapping item 6 while items 2 to 6 are visible gives 6 − (6 − 2)
                                // / 2 = 4, so item 4 goes to the left edge. The division is
                                // integer division.
                                layoutManager.scrollToPositionWithOffset(viewPosition - (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2, 0)

                                // Tapping the same item again keeps it selected with status "1"
                                // instead of toggling it off.
                                if (category_pos != -1 && category_pos == viewPosition)
                                {
                                    category_Array[viewPosition].setStatus("1")
                                    adapter_category.notifyItemChanged(viewPosition)

                                    category_id_st = category_Array[viewPosition].getCategory()
                                }
                                else
                                {
                                    // A different item toggles. Status "0" becomes selected and
                                    // stores its category, while "1" is cleared without changing
                                    // category_id_st.
                                    if (category_Array[viewPosition].status == "0")
                                    {
                                        category_Array[viewPosition].setStatus("1")
                                        adapter_category.notifyItemChanged(viewPosition)

                                        category_id_st = category_Array[viewPosition].getCategory()
                                    }
                                    else
                                    {
                                        category_Array[viewPosition].setStatus("0")
                                        adapter_category.notifyItemChanged(viewPosition)
                                    }


                                }


                                // After a new item is handled, the previously tapped one is reset
                                // to "0". For example, tapping 3 and then 5 leaves only item 5 at
                                // "1", with category_pos = 5.
                                if (category_pos != -1 && category_pos != viewPosition)
                                {
                                    category_Array[category_pos].setStatus("0")
                                    adapter_category.notifyItemChanged(category_pos)
                                }

                                category_pos = viewPosition
                            }

                        })

                    }
                    else
                    {
                        // An empty result, whether from a failed parse, a non-success reply or an
                        // empty "data" array, hides the list and shows error_lay.
                        Log.e("Fragment_Sponsors", "country list is empty")
                        error_lay.visibility = View.VISIBLE
                        team_ListView.visibility = View.GONE
                    }

                }
            }
        }, object : Response.ErrorListener
        {
            override fun onErrorResponse(error: VolleyError?)
            {
                // Same handling as in feedback_link: a toast appears only while the dialog is
                // still up, and any unlisted error type is silent.
                if (progressDialog.isShowing)
                {
                    progressDialog.dismiss()

                    if (error is TimeoutError)
                    {
                        Toast.makeText(activity, "Oops! Time out Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is ServerError)
                    {
                        Toast.makeText(activity, "Oops! Server Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is AuthFailureError)
                    {
                        Toast.makeText(activity, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is NetworkError)
                    {
                        Toast.makeText(activity, "Oops! Network Error", Toast.LENGTH_SHORT).show()
                    }
                    else if (error is ParseError)
                    {
                        Toast.makeText(activity, "Oops! Parse Error", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }){}

        // Same policy as the feedback post: a 600000 ms first timeout and one retry.
        jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(10 * 60 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        AppController.getInstance().addToRequestQueue(jsonObjectRequest)
    }

}
