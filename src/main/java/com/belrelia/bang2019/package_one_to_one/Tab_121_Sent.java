/*
 * Loads the user's sent one-to-one invitations from the server and shows them in a list, or an
 * empty view when there are none. onCreateView reads the token and user id from the session and
 * calls data_list. data_list queues a Volley request tagged with this fragment, and its response
 * handler parses the "sent" array into invotations_list. It then builds the adapter and installs a
 * click listener that either dials the row's mobile number or opens the details screen. call_no_st
 * carries the number from the click to onRequestPermissionsResult, because the permission callback
 * does not know which row was tapped.
 */
package com.belrelia.bang2019.package_one_to_one;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_one_to_one.adapter_package.Sent_Invitation_Adapter;
import com.belrelia.bang2019.package_one_to_one.array_package.Sent_Array;
import com.belrelia.bang2019.package_setting.AppController;
import com.belrelia.bang2019.package_setting.ProgressDialogClass;
import com.belrelia.bang2019.package_setting.Root_Domine;
import com.belrelia.bang2019.package_setting.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import typeface.CustomFontTextView;

public class Tab_121_Sent extends Fragment {

    private static final String TAG = "Tab_121_Sent";
    /**
     * Filled only by data_list's response handler and cleared at the start of each response. The
     * same list object is handed to the adapter and put into the details intent.
     */
    ArrayList<Sent_Array> invotations_list = new ArrayList<>();
    RecyclerView sent_invitation_recy;
    Sent_Invitation_Adapter adapter;
    /**
     * Both start empty and are replaced in onCreateView with the session's "token" and "user_id"
     * values, which data_list appends to the request URL.
     */
    String token_st = "", user_id_st = "";
    SessionManager sessionManager;
    HashMap<String, String> user;
    CustomFontTextView empty_view;

    /**
     * Links the CALL_PHONE request made in requestPermission to its case in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CALL_PHONE = 112;
    /**
     * Set on each call-icon tap before any permission prompt, so the result callback can dial it
     * later. Reset to "" when the tapped row has no mobile number.
     */
    String call_no_st = "";

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_121_sent, container, false);

        sent_invitation_recy = view.findViewById(R.id.sent_invitation);
        empty_view = view.findViewById(R.id.empty_view);
        sessionManager = new SessionManager(getActivity());
        // The returned map supplies both values read below. Each is read once per view creation,
        // so a later session change shows only after the view is rebuilt.
        user = sessionManager.getUserDetails();
        token_st = user.get("token");
        user_id_st = user.get("user_id");
        // data_list needs the activity for the progress dialog, so it only runs while attached.
        if (getActivity() != null) {
            data_list();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen's calls still queued are cancelled, so no answer reaches it once it has gone.
        AppController.getInstance().cancelPendingRequests(this);
    }

    public void data_list() {
        // Token and id go into the query string as they are. For example, token "abc" and id "7"
        // give a URL ending in "sent_received_121_invitation/?token=abc&_id=7".
        String url = Root_Domine.domine_name + "sent_received_121_invitation/?token=" + token_st + "&_id=" + user_id_st;
        Log.e(TAG, "url ==> " + url);
        // The dialog is shown before the request is queued. Both callbacks use its isShowing state
        // to decide whether to touch the UI.
        final Dialog pDialog = new ProgressDialogClass().callProgress(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: response " + response);
                // Cleared before parsing, so a repeated call replaces the rows instead of adding
                // duplicates.
                invotations_list.clear();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.e(TAG, "onResponse: message " + jsonResponse.getString("result"));
                    // Only a "success" result, in any letter case, fills the list. Any other
                    // result leaves it empty, and the empty view is shown below.
                    if (jsonResponse.getString("result").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("sent");
                        // Each field is read with getString, which throws JSONException when a key
                        // is missing. That ends the whole loop in the catch below, so rows parsed
                        // before the bad entry stay in the list and later ones are skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String type = jsonObject.getString("type");
                            String participant_id = jsonObject.getString("participant_id");
                            String invitation_id = jsonObject.getString("invitation_id");
                            String name = jsonObject.getString("name");
                            String chapter_id = jsonObject.getString("chapter_id");
                            String chapter = jsonObject.getString("chapter");
                            String email = jsonObject.getString("email");
                            String category = jsonObject.getString("category");
                            String mobile = jsonObject.getString("mobile");
                            String company_name = jsonObject.getString("company_name");
                            String website = jsonObject.getString("website");
                            String created_date = jsonObject.getString("created_date");
                            String profile_image = jsonObject.getString("profile_image");
                            String bg_image = jsonObject.getString("bg_image");
                            String _121_status = jsonObject.getString("_121_status");
                            String address = jsonObject.getString("address");
                            String request_status = jsonObject.getString("request_status");
                            String completed_status = jsonObject.getString("completed_status");

                            Sent_Array sent_array = new Sent_Array(type, participant_id, invitation_id, name, chapter_id, chapter, email, category, mobile, company_name, website, created_date, profile_image, bg_image, _121_status, address, request_status, completed_status);
                            invotations_list.add(sent_array);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the dialog is no longer showing, the parsed list is kept but neither view is
                // changed.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    if (invotations_list.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);
                        sent_invitation_recy.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                        sent_invitation_recy.setVisibility(View.VISIBLE);
                        // Each successful response creates a fresh adapter and layout manager over
                        // the same list instance.
                        adapter = new Sent_Invitation_Adapter(getActivity(), invotations_list);
                        sent_invitation_recy.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                        sent_invitation_recy.setAdapter(adapter);
                        adapter.SetOnItemClickListener(new Sent_Invitation_Adapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // sent_img2 is the second step image in each row, and its clicks
                                // reach this listener, as do taps on the row container.
                                if (view.getId() == R.id.sent_img2) {
                                    if (invotations_list.get(position).getMobile() != null && !invotations_list.get(position).getMobile().equals("")) {
                                        call_no_st = invotations_list.get(position).getMobile();
                                        // From Android 6.0 on, CALL_PHONE is granted at run time,
                                        // so requestPermission checks it first. On older versions
                                        // the intent starts at once.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermission();
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + invotations_list.get(position).getMobile()));
                                            getActivity().startActivity(intent);
                                        }
                                    } else {
                                        Log.e(TAG, " getMobile ==> Empty");
                                        call_no_st = "";
                                    }
                                } else if (view.getId() == R.id.click_full) {
                                    // The whole list and the tapped position are both sent, so the
                                    // details screen can pick out the row. "back_tab" carries this
                                    // fragment's TAG.
                                    Intent intent = new Intent(getActivity(), Activity121Details.class);
                                    intent.putExtra("back_tab", TAG);
                                    intent.putExtra("member_list", invotations_list);
                                    intent.putExtra("viewPosition", position);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog check mirrors the success path. Only the five listed Volley error
                // types produce a toast, and any other error just dismisses the dialog.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    if (error instanceof TimeoutError) {
                        Toast.makeText(getActivity(), "Oops! Time out Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(), "Oops! Server Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(), "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getActivity(), "Oops! Network Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getActivity(), "Oops! Parse Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        assert getActivity() != null;
        // The per-attempt timeout is 600000 ms, which is ten minutes. Volley's default retry count
        // and backoff multiplier are kept.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the fragment lets onDestroy cancel this request through
        // cancelPendingRequests(this).
        stringRequest.setTag(this);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Calling the fragment's own requestPermissions, rather than the activity's, routes the answer
     * to this fragment's onRequestPermissionsResult. When the permission is already granted, it
     * starts the call intent with call_no_st at once.
     */
    public void requestPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + call_no_st));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                // An empty grantResults array, which is delivered when the prompt is interrupted,
                // is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + call_no_st));
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
