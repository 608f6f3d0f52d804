/*
 * Shows a screen with two tabs, STALLS and BBB, each holding a plan image and a vertical list of
 * members, all filled from one GET request. onCreateView binds the views and wires three kinds of
 * taps: plan images open a zoom dialog, the side-menu layout toggles the main activity's end
 * drawer, and tabs swap which layout is visible. It then starts the request if the fragment has an
 * activity. The response handler fills two shared lists and two plan URLs, loads the plan images,
 * and builds adapters whose item taps open a details screen with the whole list and the tapped
 * position. Every request is tagged with the fragment so onDestroy can cancel it.
 */
package com.belrelia.bang2019.package_stalls

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.belrelia.bang2019.Activity_Main
import com.belrelia.bang2019.R
import com.belrelia.bang2019.package_setting.AppController
import com.belrelia.bang2019.package_setting.ImageZoomerClass
import com.belrelia.bang2019.package_setting.ProgressDialogClass
import com.belrelia.bang2019.package_setting.Root_Domine
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class FragmentStall_Bbb : Fragment() {

    /**
     * Both adapters are assigned only in the response handler, and only when their list is
     * non-empty, so reading them before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter_stalls: Adapter_Stall_Bbb
    lateinit var adapter_bbb: Adapter_Stall_Bbb
    lateinit var side_menu_lay: LinearLayout
    lateinit var stall_lay: LinearLayout
    lateinit var bbb_lay: LinearLayout

    lateinit var stall_iv : ImageView
    lateinit var bbb_iv : ImageView

    lateinit var result_tabs: TabLayout
    lateinit var stalls_listView: RecyclerView
    lateinit var bbb_listView: RecyclerView
    /**
     * Both lists are cleared at the start of each response and refilled. The same list objects are
     * handed to the adapters and to the details intent.
     */
    var array_stall = ArrayList<Stall_Bbb_Array>()
    var array_bbb = ArrayList<Stall_Bbb_Array>()

    /**
     * Plan image URLs taken from the response. An empty string means there is no plan yet, so taps
     * are ignored and the default icon is shown.
     */
    var bbb_plan=""
    var stall_plan=""
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_stall_bbb, container, false)
        side_menu_lay=view.findViewById(R.id.side_menu_lay)
        stall_lay=view.findViewById(R.id.stall_lay)
        bbb_lay=view.findViewById(R.id.bbb_lay)
        stall_iv=view.findViewById(R.id.stall_iv)
        bbb_iv=view.findViewById(R.id.bbb_iv)
        result_tabs=view.findViewById(R.id.result_tabs)
        stalls_listView=view.findViewById(R.id.stalls_listView)
        bbb_listView=view.findViewById(R.id.bbb_listView)

        // Before the response arrives bbb_plan is still "", so tapping the image does nothing
        // until a non-empty URL has been stored.
        bbb_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (bbb_plan!=null&&!bbb_plan.equals("")){
                    ImageZoomerClass().call_image_dialog(activity, bbb_plan)
                }
            }
        })
        stall_iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (stall_plan!=null&&!stall_plan.equals("")){
                    ImageZoomerClass().call_image_dialog(activity, stall_plan)
                }
            }
        })

        // Toggles the drawer held statically by Activity_Main on the END edge: open closes it,
        // closed opens it.
        side_menu_lay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (Activity_Main.drawer.isDrawerOpen(Gravity.END)){
                    Activity_Main.drawer.closeDrawer(Gravity.END);
                }else {
                    Activity_Main.drawer.openDrawer(Gravity.END)
                }
            }
        })

        // The tab order fixes the positions the listener relies on: 0 is STALLS and 1 is BBB. The
        // first tab is selected when added, but the listener is attached afterwards, so the
        // initial visibility comes from the layout, not from onTabSelected.
        result_tabs.addTab(result_tabs.newTab().setText(" STALLS "))
        result_tabs.addTab(result_tabs.newTab().setText(" BBB "))
        result_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    stall_lay.visibility=View.VISIBLE
                    bbb_lay.visibility=View.GONE

                } else if (tab.position == 1)  {
                    stall_lay.visibility=View.GONE
                    bbb_lay.visibility=View.VISIBLE

                } else if (tab.position == 2)  {
                    stall_lay.visibility=View.GONE
                    bbb_lay.visibility=View.GONE

                }
            }

            // Reselecting changes nothing because the visibility already matches the selected tab.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onTabUnselected(tab: TabLayout.Tab) {




            }
        })
        // The request needs the activity as context for the progress dialog, the toasts and the
        // adapters.
        if (activity!=null){
            bbb_stall_list_link()
        }
        return view
    }

    /**
     * Matches the tag set on the request, so a response that is still pending is dropped. Volley
     * does not deliver callbacks for cancelled requests, so the handlers never touch this
     * fragment's views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppController.getInstance().cancelPendingRequests(this)
    }

    /**
     * Builds the URL from the shared domain prefix, shows a progress dialog, then queues a tagged
     * GET whose handlers do all the parsing and view binding.
     */
    private fun bbb_stall_list_link(){
        val stall_url = Root_Domine.domine_name + "bbb_stallusers"
        val mProgressDialog = ProgressDialogClass().callProgress(activity)
        Log.e("Fragment_Sponsors", " url_sponsor ==>" + stall_url)
        val jsonObjectRequest: JsonObjectRequest =
                @RequiresApi(Build.VERSION_CODES.O)
                object : JsonObjectRequest(Method.GET, stall_url, null, Response.Listener { it ->
                    Log.e("Fragment_Sponsors", " response_sponsor ==>" + it)
                    // Clearing first keeps a repeated response from duplicating entries.
                    array_stall.clear()
                    array_bbb.clear()
                    try {
                        val jsonObject=JSONObject(it.toString())
                        // Only a "success" result fills the lists. Any other result leaves both
                        // lists empty, so both RecyclerViews are hidden further down.
                        if (jsonObject.getString("result").equals("success")) {
                            // getString and getJSONArray throw JSONException when a key is
                            // missing, which jumps straight to the catch. For example, if one
                            // "stall" entry lacks "website", the plans and the whole bbb list are
                            // already stored, the stall list is partial, and the plan images are
                            // never loaded.
                            bbb_plan=jsonObject.getString("bbb_plan")
                            stall_plan=jsonObject.getString("stall_plan")
                         val   jsonArray=jsonObject.getJSONArray("bbb")
                            val jsonArray_stall=jsonObject.getJSONArray("stall")
                            val size = jsonArray.length()

                            // Every object in the array must carry all nine keys, otherwise
                            // parsing stops at that entry.
                            for (i in 0 until size) {
                                val jsonUserReq = jsonArray.getJSONObject(i)
                                val name = jsonUserReq.getString("name")
                                val mobile = jsonUserReq.getString("mobile")
                                val profile_image = jsonUserReq.getString("profile_image")
                                val bg_image = jsonUserReq.getString("bg_image")
                                val chapter = jsonUserReq.getString("chapter")
                                val category = jsonUserReq.getString("category")
                                val company_name = jsonUserReq.getString("company_name")
                                val email = jsonUserReq.getString("email")
                                val website = jsonUserReq.getString("website")

                                // The arguments are positional, so the order must match the
                                // Stall_Bbb_Array constructor exactly.
                                val member_array = Stall_Bbb_Array(name, mobile,
                                        profile_image,bg_image,chapter,category,company_name,email,website)
                                array_bbb.add(member_array)

                            }

                            val size_stall = jsonArray_stall.length()

                            for (i in 0 until size_stall) {
                                val jsonUserReq = jsonArray_stall.getJSONObject(i)
                                val name = jsonUserReq.getString("name")
                                val mobile = jsonUserReq.getString("mobile")
                                val profile_image = jsonUserReq.getString("profile_image")
                                val bg_image = jsonUserReq.getString("bg_image")
                                val chapter = jsonUserReq.getString("chapter")
                                val category = jsonUserReq.getString("category")
                                val company_name = jsonUserReq.getString("company_name")
                                val email = jsonUserReq.getString("email")
                                val website = jsonUserReq.getString("website")

                                val member_array = Stall_Bbb_Array(name, mobile,
                                        profile_image,bg_image,chapter,category,company_name,email,website)
                                array_stall.add(member_array)

                            }

                            // The placeholder shows while Picasso loads the URL; an empty URL gets
                            // the default icon directly.
                            if (bbb_plan!=null&&!bbb_plan.equals("")){
                                Picasso.get().load(bbb_plan).placeholder(R.mipmap.default_icon).into(bbb_iv)
                            }else{
                                bbb_iv.setImageResource(R.mipmap.default_icon)
                            }

                            if (stall_plan!=null&&!stall_plan.equals("")){
                                Picasso.get().load(stall_plan).placeholder(R.mipmap.default_icon).into(stall_iv)
                            }else{
                                stall_iv.setImageResource(R.mipmap.default_icon)
                            }


                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Lists are bound only while the progress dialog is still showing. If it was
                    // already dismissed, the parsed data stays in the arrays but no adapter is
                    // attached.
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                        if (array_stall.size>0){
                           stalls_listView.visibility=View.VISIBLE
                            // Each response creates a fresh adapter and layout manager over the
                            // shared list.
                            adapter_stalls = Adapter_Stall_Bbb(activity,array_stall)
                            stalls_listView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false))
                            stalls_listView.setAdapter(adapter_stalls)
                            adapter_stalls.notifyDataSetChanged()

                            // Only viewPosition is forwarded to the details screen; position and
                            // status are not used here.
                            adapter_stalls.SetOnItemClickListener(object :Adapter_Stall_Bbb.OnItemClickListener{
                                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                    val intent=Intent(activity,ActivityStallBbbDetails::class.java)
                                    // Sends the whole stall list plus the tapped index, not a
                                    // single entry.
                                    intent.putExtra("member_list",array_stall)
                                    intent.putExtra("viewPosition",viewPosition)
                                    startActivity(intent)

                                }
                            })

                        }else{
                            // An empty list hides the RecyclerView entirely instead of showing an
                            // empty one.
                            stalls_listView.visibility=View.GONE
                        }
                        if (array_bbb.size>0){
                            bbb_listView.visibility=View.VISIBLE
                            adapter_bbb = Adapter_Stall_Bbb(activity,array_bbb)
                            bbb_listView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false))
                            bbb_listView.setAdapter(adapter_bbb)
                            adapter_bbb.notifyDataSetChanged()

                            adapter_bbb.SetOnItemClickListener(object :Adapter_Stall_Bbb.OnItemClickListener{
                                override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                                    val intent=Intent(activity,ActivityStallBbbDetails::class.java)
                                    intent.putExtra("member_list",array_bbb)
                                    intent.putExtra("viewPosition",viewPosition)
                                    startActivity(intent)

                                }
                            })

                        }else{
                            // Same rule as the stall list: no BBB entries means the list is
                            // hidden.
                            bbb_listView.visibility=View.GONE

                        }


                    }

                }, Response.ErrorListener
                {



                    // Toasts appear only while the dialog is showing. NoConnectionError, a
                    // NetworkError subclass, falls into the network branch. Any other VolleyError
                    // type dismisses the dialog silently.
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                        if (it is TimeoutError) {
                            Toast.makeText(
                                    activity,
                                    "Oops! Time out Error",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else if (it is ServerError) {
                            Toast.makeText(
                                    activity,
                                    "Oops! Server Error",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else if (it is AuthFailureError) {
                            Toast.makeText(
                                    activity,
                                    "Oops! Authentication Failure Error",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else if (it is NetworkError) {
                            Toast.makeText(
                                    activity,
                                    "Oops! Network Error",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else if (it is ParseError) {
                            Toast.makeText(
                                    activity,
                                    "Oops! Parse Error",Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }) {
                }
        // Timeout is 10 * 60 * 1000 = 600000 ms with one retry. A multiplier of 1 doubles the
        // timeout on the retry to 1200000 ms, so an unresponsive server can keep the dialog up for
        // about 30 minutes before the error listener runs.
        jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(
                10 * 60 * 1000,
                1,
                1f));
        // The tag is what cancelPendingRequests(this) in onDestroy matches on.
        jsonObjectRequest.tag = this
        // Volley delivers both listeners on the main thread, which is why they update views
        // directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
