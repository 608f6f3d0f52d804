/*
 * Decodes the image named by the intent, crops it in memory, shows the result and waits for the
 * user. Confirming compresses and uploads the crop with the session's token and user id, then
 * passes the returned name to the edit screen and closes; cancelling just closes. The static
 * gallery string is shared with the edit screen and outlives this activity, which only ever
 * appends to it.
 */
package imageCropPackage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.android.volley.toolbox.Volley;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_profile.Activity_EditProfile;
import com.belrelia.bang2019.package_setting.ProgressDialogClass;
import com.belrelia.bang2019.package_setting.Root_Domine;
import com.belrelia.bang2019.package_setting.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Crops the picked or taken image (extra "pic", a file:// or content:// Uri) to a centred square,
 * stores it on the server and reopens the edit screen with the stored file name. Extra "back" tells
 * what the image is for: "profile", "bg_image" or "participant_gallery".
 */
public class Activity_Crop extends AppCompatActivity {

    private static final String TAG = "Activity_Crop";
    /**
     * The edit screen's gallery as comma-joined file names, e.g. "a.jpg,b.jpg"; a new gallery image
     * is appended here before the edit screen is reopened.
     */
    public static String static_gallery_img = "";
    ImageView crop_iv;
    TextView crop_tv, cancel_tv;
    /**
     * back_st falls back to "" so that the equals checks in open_editor never see a null.
     */
    String back_st = "", token_st = "", user_id_st = "";
    /**
     * Set once in onCreate and read by upload_image_link. The upload can only start after the
     * bitmap exists, because onCreate returns before wiring the buttons when the image cannot be
     * read.
     */
    Bitmap cropped_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        crop_iv = findViewById(R.id.crop_iv);
        crop_tv = findViewById(R.id.crop_tv);
        cancel_tv = findViewById(R.id.cancel_tv);

        // The token and user id are read once here and go into every upload address built later.
        HashMap<String, String> user = new SessionManager(this).getUserDetails();
        token_st = user.get("token");
        user_id_st = user.get("user_id");

        String pic_st = getIntent().getStringExtra("pic");
        back_st = getIntent().getStringExtra("back") == null ? "" : getIntent().getStringExtra("back");
        Bitmap source = null;
        // Failures to open or read the image land in the catch. decodeStream also returns null for
        // data it cannot decode, so both cases leave source null.
        try {
            InputStream in = getContentResolver().openInputStream(Uri.parse(pic_st));
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "read image ==> " + e);
        }
        // Without a bitmap there is nothing to crop, so the screen closes before any listener is
        // wired.
        if (source == null) {
            Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The largest centred square, at most 800 px a side.
        int side = Math.min(source.getWidth(), source.getHeight());
        // Example: a 1200x800 image gives side 800 and offsets 200 and 0. A square source keeps
        // both offsets at 0.
        cropped_bitmap = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Example: a 3000x2000 image is cropped to 2000x2000 starting at x 500, then scaled to
        // 800x800 with filtering. A side of 800 or less stays as cropped.
        if (side > 800) {
            cropped_bitmap = Bitmap.createScaledBitmap(cropped_bitmap, 800, 800, true);
        }
        crop_iv.setImageBitmap(cropped_bitmap);

        crop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a separate upload. While one runs, the modal progress dialog,
                // which the user cannot dismiss, blocks further taps.
                upload_image_link();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is still below, unchanged.
                finish();
            }
        });
    }

    /**
     * Sends the cropped JPEG as base64 in form field "image"; the server answers the stored name.
     */
    public void upload_image_link() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG uses quality 90. NO_WRAP keeps the base64 text on a single line, with no line
        // breaks inside the form value.
        cropped_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        final String image_st = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        final Dialog pDialog = new ProgressDialogClass().callProgress(this);
        // The token and user id travel in the query string; the image travels in the POST body
        // through getParams.
        String url = Root_Domine.domine_name + "upload_image/?token=" + token_st + "&_id=" + user_id_st;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed answer only prints its
                // stack trace and leaves the user on this screen.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // Any result other than "success" is shown to the user as toast text, and the
                    // screen stays open for another try.
                    if (result.equals("success")) {
                        open_editor(jsonObject.getString("image"));
                    } else {
                        Toast.makeText(Activity_Crop.this, "" + result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A toast appears only while the dialog is still showing, and only for the five
                // error kinds listed. Any other error just closes the dialog.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    if (error instanceof TimeoutError) {
                        Toast.makeText(Activity_Crop.this, "Oops! Time out Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(Activity_Crop.this, "Oops! Server Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(Activity_Crop.this, "Oops! Authentication Failure Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(Activity_Crop.this, "Oops! Network Error", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(Activity_Crop.this, "Oops! Parse Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("image", image_st);
                return params;
            }
        };
        // Each attempt may wait up to 600000 ms, which is ten minutes, with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to a queue built for this call, not to AppController's shared queue, so
        // cancelPendingRequests cannot reach it.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Reopens the edit screen the way it reads a crop: back_tab "Activity_Crop", set_to
     * "profile_picture" or "bg_image" with img_st the stored name; a gallery image goes into
     * static_gallery_img instead.
     */
    void open_editor(String name) {
        Intent intent = new Intent(this, Activity_EditProfile.class);
        intent.putExtra("back_tab", "Activity_Crop");
        // Example: back_st "profile" sends set_to "profile_picture"; "bg_image" and
        // "participant_gallery" pass through unchanged.
        intent.putExtra("set_to", back_st.equals("profile") ? "profile_picture" : back_st);
        intent.putExtra("img_st", name);
        if (back_st.equals("participant_gallery")) {
            // Example: "" becomes "c.jpg", and "a.jpg,b.jpg" becomes "a.jpg,b.jpg,c.jpg". A name
            // is appended on every successful upload, even if it is already in the list.
            static_gallery_img = static_gallery_img.equals("") ? name : static_gallery_img + "," + name;
        }
        // The old edit screen below is closed, so the new one is created with these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this screen from the stack, so pressing back does not return to the
        // crop.
        finish();
    }
}
