/*
 * Fetches this user's one-to-one invitations each time the fragment view is created. Each row of
 * the received array becomes a Recieve_Array, and the rows are shown in a RecyclerView, or an
 * empty message appears instead. One invitation list field is shared by the parser, the adapter,
 * the click handler and the details intent, and each load clears and refills it. Accept and
 * complete go through status_link, which on success simply calls data_list again so the server's
 * new state is shown. Dialling runs through requestPermission and onRequestPermissionsResult,
 * which hand the number over through call_no_st.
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
import com.belrelia.bang2019.package_one_to_one.adapter_package.Recieved_Invitation_Adapter;
import com.belrelia.bang2019.package_one_to_one.array_package.Recieve_Array;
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

/**
 * Lists the invitations this user has received, loaded from the "received" array of the same reply
 * as the sent tab. Step 1 of a row accepts the invitation, step 2 dials the member, step 3 marks the
 * meeting done, and tapping the row opens its details.
 */
public class Tab_121_Received extends Fragment {

    /**
     * Used as the log tag and also sent as the back_tab extra to the details screen.
     */
    private static final String TAG = "Tab_121_Received";
    /**
     * Cleared at the start of each reply, so a reload replaces rows instead of appending them. The
     * adapter and the click handler read this same list.
     */
    ArrayList<Recieve_Array> invotations_list = new ArrayList<>();
    RecyclerView recieve_invitation_recy;
    Recieved_Invitation_Adapter adapter;
    /**
     * Read once in onCreateView and reused for every request this fragment sends.
     */
    String token_st = "", user_id_st = "";
    SessionManager sessionManager;
    HashMap<String, String> user;
    CustomFontTextView empty_view;

    /**
     * Request code passed with the call permission request and matched again in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CALL_PHONE = 112;
    /**
     * The number to dial is held here because the permission answer arrives in a later callback
     * that carries no row position.
     */
    String call_no_st = "";

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_121_received, container, false);

        recieve_invitation_recy = view.findViewById(R.id.recieve_invitation);
        empty_view = view.findViewById(R.id.empty_view);
        sessionManager = new SessionManager(getActivity());
        user = sessionManager.getUserDetails();
        token_st = user.get("token");
        user_id_st = user.get("user_id");
        // The first load needs a host activity, since data_list passes it to the progress dialog
        // and later to the adapter and toasts.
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

    /**
     * Loads the invitation reply from one endpoint but keeps only its received array. A progress
     * dialog shows while the request runs, and every successful load builds a new adapter.
     */
    public void data_list() {
        String url = Root_Domine.domine_name + "sent_received_121_invitation/?token=" + token_st + "&_id=" + user_id_st;
        Log.e(TAG, "url ==> " + url);
        final Dialog pDialog = new ProgressDialogClass().callProgress(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: response " + response);
                // Cleared before parsing, so a failed or non-success reply leaves an empty list
                // and, in turn, the empty view.
                invotations_list.clear();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.e(TAG, "onResponse: message " + jsonResponse.getString("result"));
                    // The result check ignores case, so "Success" also counts.
                    if (jsonResponse.getString("result").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("received");
                        // Every key below is read with getString, which throws if the key is
                        // missing, and the exception ends the loop. Rows before the bad one stay
                        // and the rest are dropped. For example, five rows with the third lacking
                        // "mobile" give two invitations.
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

                            // All eighteen values are strings, so their order here must match the
                            // Recieve_Array constructor exactly or fields land in the wrong place
                            // without any error.
                            Recieve_Array recieve_array = new Recieve_Array(type, participant_id, invitation_id, name, chapter_id, chapter, email, category, mobile, company_name, website, created_date, profile_image, bg_image, _121_status, address, request_status, completed_status);
                            invotations_list.add(recieve_array);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list and the empty view are updated only inside this branch, that is, only
                // while the progress dialog is still showing when the reply arrives.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    // A non-success reply, a parse failure on the first row, or an empty received
                    // array all end here with the empty message.
                    if (invotations_list.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);
                        recieve_invitation_recy.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                        recieve_invitation_recy.setVisibility(View.VISIBLE);
                        // A fresh adapter and listener are built on every load, so click positions
                        // always index the list just parsed.
                        adapter = new Recieved_Invitation_Adapter(getActivity(), invotations_list);
                        recieve_invitation_recy.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                        recieve_invitation_recy.setAdapter(adapter);
                        adapter.SetOnItemClickListener(new Recieved_Invitation_Adapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The id of the tapped child view picks the action, and the
                                // position indexes invotations_list.
                                if (view.getId() == R.id.recieve_2) {
                                    // A null or empty number skips dialling and clears call_no_st,
                                    // so no number survives from an earlier row.
                                    if (invotations_list.get(position).getMobile() != null && !invotations_list.get(position).getMobile().equals("")) {
                                        call_no_st = invotations_list.get(position).getMobile();
                                        // From Android 6.0 (API 23) the call permission is asked
                                        // for at run time. Earlier versions grant it at install,
                                        // so the dialler opens at once.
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
                                } else if (view.getId() == R.id.recieve_1) {
                                    // Accept and complete send only the invitation id. The row's
                                    // new state comes from the reload that status_link triggers.
                                    status_link("accept_121_invitation", invotations_list.get(position).getInvitation_id());
                                } else if (view.getId() == R.id.recieve_3) {
                                    status_link("complete_121_invitation", invotations_list.get(position).getInvitation_id());
                                } else if (view.getId() == R.id.click_full) {
                                    Intent intent = new Intent(getActivity(), Activity121Details.class);
                                    intent.putExtra("back_tab", TAG);
                                    // The whole list goes along with the tapped position. This
                                    // works as an extra because ArrayList and Recieve_Array are
                                    // both Serializable.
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
                // A toast appears only if the dialog is still up, and the error type picks its
                // text. Error types not listed below just dismiss the dialog silently.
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
        // Each attempt may wait up to 600000 ms, which is ten minutes, before Volley counts it as
        // a timeout. The retry count and backoff keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The fragment itself is the tag, which is what onDestroy cancels by.
        stringRequest.setTag(this);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Accepts (accept_121_invitation) or completes (complete_121_invitation) one invitation, then
     * reloads the list; a refusal shows the server's text.
     */
    public void status_link(String path, String invitation_id) {
        String url = Root_Domine.domine_name + path + "/?token=" + token_st + "&_id=" + user_id_st + "&invitation_id=" + invitation_id;
        final Dialog pDialog = new ProgressDialogClass().callProgress(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes before parsing, so a reply that is not JSON still clears it.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    String result = new JSONObject(response).getString("result");
                    if (result.equalsIgnoreCase("success")) {
                        // Success triggers a full reload rather than editing the row, so the list
                        // shows whatever state the server now holds.
                        data_list();
                    } else {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    // Every failure type here shows the same network message.
                    Toast.makeText(getActivity(), "Oops! Network Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // No retry policy is set here, so Volley's default timeout applies to this request.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Uses the fragment's own requestPermissions, so the answer comes back to this fragment's
     * onRequestPermissionsResult. If the permission is already granted, it dials call_no_st at
     * once.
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
                // An empty result array, as when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials the number stored before the request was made, since this callback
                    // carries no row.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel: " + call_no_st));
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Other request codes are ignored here.
            default:
                break;
        }
    }
}
