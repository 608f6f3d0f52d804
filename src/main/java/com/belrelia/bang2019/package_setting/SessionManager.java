/*
 * Keeps the signed-in user's profile in one private SharedPreferences file so it outlives app
 * restarts. The constructor opens the file and a single editor that every write reuses.
 * createLoginSession stores the whole profile plus the logged-in flag, and each update_ method
 * overwrites one key. getUserDetails reads the profile back as a map, and logoutUser erases the
 * file. Every write is committed before its method returns, so a read through pref sees it
 * straight away.
 */
package com.belrelia.bang2019.package_setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context _context;

    private SharedPreferences pref_book;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor_book;

    // Shared pref mode
    private int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "LifeLineERVPref";


    private static final String IS_BOOKED = "IsBooked";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * The public key constants are also the keys of the map returned by getUserDetails, so callers
     * look values up with them, for example user.get(SessionManager.KEY_NAME).
     */
    public static final String KEY_Token = "token";

    public static final String KEY_Mobile = "mobile_number";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_Image = "image";
    public static final String KEY_UserID = "user_id";


    public static final String KEY_version_code = "version_code";
    public static final String KEY_contact_sphere = "contact_sphere";
    public static final String Key_contactsphere_icon = "contactsphere_icon";
    public static final String Key_contact_id = "contact_id";
    public static final String Key_one21_status = "one21_status";

    public static final String Key_chapter_name = "chapter_name";
    public static final String Key_img_url = "img_url";


    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE, so only this app can open the
        // file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created here and shared by every write method; each method commits its own
        // puts before returning.
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String name, String email, String mobile_number, String image, String user_id, String token,String version_code,String contact_sphere, String sphere_icon,String one21_status,String contact_id, String chapter_name, String img_url) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, name);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_Mobile, mobile_number);
        editor.putString(KEY_Image, image);
        editor.putString(KEY_UserID, user_id);
        // Mobile number, user id, token and chapter name are written only here, since no update_
        // method touches them; changing them means calling createLoginSession again.
        editor.putString(KEY_Token, token);
        editor.putString(KEY_version_code, version_code);
        editor.putString(KEY_contact_sphere, contact_sphere);
        editor.putString(Key_contactsphere_icon, sphere_icon);
        // Mind the argument order: one21_status is the tenth parameter and contact_id the
        // eleventh, the reverse of how their keys are declared.
        editor.putString(Key_one21_status, one21_status);
        editor.putString(Key_contact_id, contact_id);
        editor.putString(Key_chapter_name, chapter_name);
        editor.putString(Key_img_url, img_url);

        // commit changes
        editor.commit();
    }

    /**
     * Each update_ method overwrites one key and commits it, leaving the other keys and the
     * logged-in flag alone; called after logoutUser it stores the value but isLoggedIn stays
     * false.
     */
    public void update_email(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }
    public void update_version_code(String version_code) {
        editor.putString(KEY_version_code, version_code);
        editor.commit();
    }

    public void update_contact_sphere(String contact_sphere) {
        editor.putString(KEY_contact_sphere, contact_sphere);
        editor.commit();
    }
    public void update_contactsphere_icon(String contactsphere_icon) {
        editor.putString(Key_contactsphere_icon, contactsphere_icon);
        editor.commit();
    }

    public void update_contact_id(String contact_id) {
        editor.putString(Key_contact_id, contact_id);
        editor.commit();
    }
    public void update_one21_status(String one21_status) {
        editor.putString(Key_one21_status, one21_status);
        editor.commit();
    }

    public void update_image(String image) {
        editor.putString(KEY_Image, image);
        editor.commit();
    }

    public void update_name(String name) {
        editor.putString(KEY_NAME, name);
        editor.commit();
    }

    public void update_img_url(String img_url) {
        editor.putString(Key_img_url, img_url);
        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // All thirteen keys are always present in the map; a key never written, as before any
        // login or after logout, maps to null rather than being absent.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_Mobile, pref.getString(KEY_Mobile, null));
        user.put(KEY_Image, pref.getString(KEY_Image, null));
        user.put(KEY_UserID, pref.getString(KEY_UserID, null));
        user.put(KEY_Token, pref.getString(KEY_Token, null));
        user.put(KEY_version_code, pref.getString(KEY_version_code, null));
        user.put(KEY_contact_sphere, pref.getString(KEY_contact_sphere, null));
        user.put(Key_contactsphere_icon, pref.getString(Key_contactsphere_icon, null));
        user.put(Key_one21_status, pref.getString(Key_one21_status, null));
        user.put(Key_contact_id, pref.getString(Key_contact_id, null));
        user.put(Key_chapter_name, pref.getString(Key_chapter_name, null));
        user.put(Key_img_url, pref.getString(Key_img_url, null));

        return user;
    }

    /**
     * clear() removes every key in the file, the logged-in flag included, so afterwards isLoggedIn
     * returns false and getUserDetails maps every key to null.
     */
    public void logoutUser() {

        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

    }
    public boolean isLoggedIn() {
        // Falls back to false when the flag was never written, as on first launch or after
        // logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
