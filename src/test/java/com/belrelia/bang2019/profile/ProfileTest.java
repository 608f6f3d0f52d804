/*
 * Drives the logged-in participant's own profile through Robolectric: the main screen opens the
 * profile section, its edit layout opens the editor, and the editor, crop screen and profile
 * fragment are checked against the participant record the test server holds. Every test starts
 * with openProfile, which stores the main activity and the profile fragment in fields that
 * openEditor, reloadProfile and the back-press test then reuse, so it must run first. Picture
 * tests go through pickAndCrop, which feeds one stub image into either the camera or the gallery
 * path and follows the crop screen back to a fresh editor. Server effects are read back with
 * participant, and session effects with SessionManager.
 */
package com.belrelia.bang2019.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_home.Fragmen_Home;
import com.belrelia.bang2019.package_profile.Activity_EditProfile;
import com.belrelia.bang2019.package_profile.Fragment_Profile;
import com.belrelia.bang2019.package_setting.SessionManager;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import imageCropPackage.Activity_Crop;

/** View, edit and save the own profile, years, pictures, gallery. */
public class ProfileTest extends ProfileAreaBase {

    /**
     * Set by openProfile; openEditor starts the editor from it, and the back-press test calls
     * onBackPressed on it.
     */
    private Activity_Main main;
    /**
     * The profile fragment found by openProfile; it is null until then, so openEditor and
     * reloadProfile fail if they are called first.
     */
    private Fragment profile;

    private TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Logs in as p1, switches to the profile section and waits until the name text is non-empty,
     * since the profile fills in asynchronously and earlier reads would see blank fields.
     */
    private Fragment openProfile() throws Exception {
        main = openMainAs("p1");
        profile = openSection(main, R.id.profile_button, Fragment_Profile.class);
        waitUntil(() -> text(profile.getView(), R.id.name_tv).getText().length() > 0);
        return profile;
    }

    /**
     * Clicks the edit layout of the stored fragment and waits for the editor's name field to fill,
     * which signals that the editor has loaded its own copy of the profile.
     */
    private Activity_EditProfile openEditor() {
        profile.getView().findViewById(R.id.edit_lay).performClick();
        Activity_EditProfile edit = next(main, Activity_EditProfile.class);
        waitUntil(() -> edit.edt_name.getText().length() > 0);
        return edit;
    }

    /**
     * Taps the editor's update control and returns the text of the dialog that follows, such as
     * the success message or a token refusal.
     */
    private String save(Activity_EditProfile edit) {
        edit.update_lay.performClick();
        return dialogMessage();
    }

    /** The profile screen loads again, as when it comes back into view. */
    private void reloadProfile() {
        // Clearing the name first makes the wait meaningful: otherwise the old text would satisfy
        // it before the reload finished.
        text(profile.getView(), R.id.name_tv).setText("");
        profile.onResume();
        waitUntil(() -> text(profile.getView(), R.id.name_tv).getText().length() > 0);
    }

    /** Picks an image (camera or gallery), crops and stores it; returns the reopened editor. */
    private Activity_EditProfile pickAndCrop(Activity_EditProfile edit, View button, boolean camera) throws Exception {
        // Both picture paths need camera or storage access; granting all three before the click
        // lets either branch reach the chooser.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same bytes serve both branches: written to a file for the camera path, or served
        // from a content URI for the gallery path.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/images/blue.png"));
        button.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser is the camera and item 1 the gallery; the action check below
        // confirms the camera case.
        shadowOf(chooser).clickOnItem(camera ? 0 : 1);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        if (camera) {
            assertEquals("android.media.action.IMAGE_CAPTURE", picker.getAction());
            // The camera result carries no data, so the shot is written to this path under the
            // editor's files directory before the result is delivered.
            File shot = new File(edit.getFilesDir(), "your/path/image.jpg");
            Files.write(shot.toPath(), png);
            shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, null);
        } else {
            // A gallery result hands back a content URI; registering a stream for it lets the
            // content resolver open it with the stub bytes.
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
            shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Both branches end on the crop screen, and clicking crop_tv uploads the cropped image.
        Activity_Crop crop = next(edit, Activity_Crop.class);
        crop.findViewById(R.id.crop_tv).performClick();
        // The upload finishes asynchronously, so the test waits for the crop screen to start its
        // next activity before checking that it finished itself.
        waitUntil(() -> shadowOf(crop).peekNextStartedActivity() != null);
        assertTrue(crop.isFinishing());
        Activity_EditProfile reopened = next(crop, Activity_EditProfile.class);
        // back_tab marks the reopened editor as coming from the crop screen; set_to and img_st on
        // the same intent name the replaced picture and the stored file.
        assertEquals("Activity_Crop", reopened.getIntent().getStringExtra("back_tab"));
        return reopened;
    }

    @Test
    public void viewOwnProfile() throws Exception {
        openProfile();
        View v = profile.getView();
        assertEquals("Arjun Rao", text(v, R.id.name_tv).getText().toString());
        assertEquals("Dentist", text(v, R.id.category_tv).getText().toString());
        assertEquals("Rao Dental Care", text(v, R.id.company_name_tv).getText().toString());
        // The bang star shows the number of participation years: two here, matching the two years
        // in the dialog opened below.
        assertEquals("2", text(v, R.id.bang_star_tv).getText().toString());
        // The core star row is hidden because the participant has no core committee years, which
        // the dialog's hidden core row confirms.
        assertEquals(View.GONE, v.findViewById(R.id.core_star_lay).getVisibility());
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.gallery_listView)).getAdapter().getItemCount());
        // drawer_name_tv is static on Activity_Main, so it shows the name set by the last main
        // activity built, here the one openProfile created.
        assertEquals("Arjun Rao", Activity_Main.drawer_name_tv.getText().toString());

        v.findViewById(R.id.bang_star_lay).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        assertEquals("2017, 2018", text(years.getWindow().getDecorView(), R.id.bang_tv).getText().toString());
        assertEquals("2018", text(years.getWindow().getDecorView(), R.id.exec_tv).getText().toString());
        assertEquals(View.GONE, years.findViewById(R.id.core_lay).getVisibility());
    }

    @Test
    public void editAndSaveProfile_checksFieldsFirst() throws Exception {
        openProfile();
        Activity_EditProfile edit = openEditor();
        assertEquals("arjun@example.com", edit.edt_email.getText().toString());

        // Checks run in the order name, email, address, and each click stops at the first failing
        // field; a name of only spaces counts as empty.
        edit.edt_name.setText(" ");
        edit.update_lay.performClick();
        assertEquals("Enter your name", edit.edt_name.getError().toString());
        edit.edt_name.setText("Arjun R. Rao");
        edit.edt_email.setText("arjun@");
        edit.update_lay.performClick();
        assertEquals("Enter valid email id", edit.edt_email.getError().toString());
        edit.edt_email.setText("arjun@rao.example");
        edit.edt_address.setText("");
        edit.update_lay.performClick();
        assertEquals("Enter your address", ((MaterialEditText) edit.edt_address).getError().toString());
        // Nothing is sent while a field fails, so after pending work runs the stored name is still
        // the old one.
        waitUntil(() -> true);
        assertEquals("Arjun Rao", participant("p1").getString("name"));

        edit.edt_address.setText("1 New Road, Bangalore");
        edit.edt_website.setText("www.arjun.example");
        assertEquals("Successfully updated", save(edit));
        // Confirming the success dialog closes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(edit.isFinishing());
        JSONObject p = participant("p1");
        assertEquals("Arjun R. Rao", p.getString("name"));
        assertEquals("arjun@rao.example", p.getString("email"));
        // Saving also writes the new name and email into the session, which the drawer reads when
        // a new main activity is set up.
        Map<String, String> user = new SessionManager(app()).getUserDetails();
        assertEquals("Arjun R. Rao", user.get("name"));
        assertEquals("arjun@rao.example", user.get("email"));
        Robolectric.buildActivity(Activity_Main.class).setup();
        assertEquals("Arjun R. Rao", Activity_Main.drawer_name_tv.getText().toString());

        reloadProfile();
        assertEquals("Arjun R. Rao", text(profile.getView(), R.id.name_tv).getText().toString());
        assertEquals("1 New Road, Bangalore", text(profile.getView(), R.id.address_tv).getText().toString());
        assertEquals("www.arjun.example", text(profile.getView(), R.id.website_tv).getText().toString());

        Activity_EditProfile refused = openEditor();
        // Removing the stored tokens makes the server refuse the next save, and the editor's
        // dialog shows that refusal.
        participant("p1").remove("tokens");
        assertEquals("Invalid token", save(refused));
    }

    @Test
    public void chooseParticipationYears() throws Exception {
        openProfile();
        Activity_EditProfile edit = openEditor();
        // A role's years are shown as a bracketed, comma-joined list.
        assertEquals("( 2017,2018 )", edit.bang_tv.getText().toString());
        edit.core_add_iv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("BANG Core Committee", text(dialog.getWindow().getDecorView(), R.id.header_tv).getText().toString());
        RecyclerView years = dialog.findViewById(R.id.year_listView);
        // Each row click toggles a year: row 3 is clicked twice and ends unselected, so only rows
        // 0 and 1 remain and the list shows two years.
        row(years, 0).performClick();
        row(years, 3).performClick();
        row(years, 3).performClick();
        row(years, 1).performClick();
        dialog.findViewById(R.id.save_tv).performClick();
        assertEquals("( 2016,2017 )", edit.core_tv.getText().toString());

        // Cancelling the second dialog leaves that role unchanged, so the save carries the new
        // core list and the untouched bang list.
        edit.lvh_add_iv.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_lay).performClick();
        save(edit);
        assertEquals("[\"2016\",\"2017\"]", participant("p1").getJSONArray("core_committee").toString());
        assertEquals("[\"2017\",\"2018\"]", participant("p1").getJSONArray("bang_participant").toString());

        reloadProfile();
        // Two core years give a core star count of 2.
        assertEquals("2", text(profile.getView(), R.id.core_star_tv).getText().toString());
    }

    @Test
    public void changeAndRemovePictures() throws Exception {
        openProfile();
        Activity_EditProfile edit = openEditor();
        edit = pickAndCrop(edit, edit.camera_lay, true);
        // The camera layout replaces the profile picture and the background layout the bg image;
        // img_st holds the uploaded file name with the upload_ prefix.
        assertEquals("profile_picture", edit.getIntent().getStringExtra("set_to"));
        String picture = edit.getIntent().getStringExtra("img_st");
        assertTrue(picture, picture.startsWith("upload_"));
        // The editor keeps its field values across the round trip through the crop screen.
        assertEquals("Arjun Rao", edit.edt_name.getText().toString());

        edit = pickAndCrop(edit, edit.add_bg_img_lay, false);
        assertEquals("bg_image", edit.getIntent().getStringExtra("set_to"));
        String background = edit.getIntent().getStringExtra("img_st");
        // The crop step uploads the files, but the record only points at them after save.
        save(edit);
        assertEquals(picture, participant("p1").getString("profile_image"));
        assertEquals(background, participant("p1").getString("bg_image"));

        reloadProfile();
        Fragment_Profile shown = (Fragment_Profile) profile;
        // The fragment builds each image URL from the server base URL, then images/, then the
        // stored name.
        assertEquals(server.baseUrl() + "images/" + picture, shown.getPro_img_st());
        assertEquals(server.baseUrl() + "images/" + background, shown.getBg_img_st());

        ShadowToast.reset();
        // Removing the profile picture is confirmed with the dialog's positive button, while the
        // background's dialog removes with its negative button.
        profile.getView().findViewById(R.id.delete_pro_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Removal is reported by a toast; resetting toasts first keeps an earlier toast from
        // matching.
        waitUntil(() -> "Successfully removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", participant("p1").getString("profile_image"));

        ShadowToast.reset();
        profile.getView().findViewById(R.id.background_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        waitUntil(() -> "Successfully removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", participant("p1").getString("bg_image"));
        // The fragment clears its background URL after the removal, so the test waits for it
        // instead of reading it at once.
        waitUntil(() -> shown.getBg_img_st().isEmpty());
    }

    @Test
    public void backRightAfterDeletingTheBackground() throws Exception {
        openProfile();
        synchronized (server) { // the server answers once the user has gone back
            profile.getView().findViewById(R.id.background_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
            main.onBackPressed();
            // Idling the main looper while the lock is still held lets the back press take effect
            // before the server replies.
            shadowOf(main.getMainLooper()).idle();
        }
        // After the lock is released the deletion still completes on the server, and the main
        // activity goes on to show the home fragment with its contact list.
        waitUntil(() -> participant("p1").optString("bg_image").isEmpty());
        waitUntil(() -> main.findViewById(R.id.contact_listView) != null && ((RecyclerView) main.findViewById(R.id.contact_listView)).getAdapter() != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragmen_Home);
    }

    @Test
    public void cropRefusals() throws Exception {
        openMainAs("p1");
        // A pic URI that cannot be read makes the crop screen toast and finish at once, before any
        // upload.
        Intent unreadable = new Intent(app(), Activity_Crop.class).putExtra("pic", "file:///nowhere/none.jpg").putExtra("back", "profile");
        Activity_Crop crop = org.robolectric.Robolectric.buildActivity(Activity_Crop.class, unreadable).setup().get();
        assertEquals("Could not open the image", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());

        File shot = new File(app().getFilesDir(), "shot.png");
        Files.write(shot.toPath(), Files.readAllBytes(Paths.get("stubs/server/images/blue.png")));
        // With the tokens gone the upload is refused: the crop screen toasts the refusal and
        // starts no activity, so the user stays on it.
        participant("p1").remove("tokens");
        Intent readable = new Intent(app(), Activity_Crop.class).putExtra("pic", Uri.fromFile(shot).toString()).putExtra("back", "bg_image");
        Activity_Crop refused = org.robolectric.Robolectric.buildActivity(Activity_Crop.class, readable).setup().get();
        refused.findViewById(R.id.crop_tv).performClick();
        waitUntil(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void addAndRemoveGalleryImages() throws Exception {
        openProfile();
        Activity_EditProfile edit = openEditor();
        edit = pickAndCrop(edit, edit.add_gallery_lay, false);
        // static_gallery_img is a comma-joined list of gallery file names kept on Activity_Crop;
        // the new upload is appended after the two seed images, giving three.
        String added = Activity_Crop.static_gallery_img.split(",")[2];
        assertEquals("orange.png,purple.png," + added, Activity_Crop.static_gallery_img);
        assertEquals(3, edit.gallery_listView.getAdapter().getItemCount());

        // Three is the limit: a fourth add only toasts and starts no picker.
        edit.add_gallery_lay.performClick();
        assertEquals("You can add only 3 images.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());

        // Removing row 0 reaches the server at once, without a save, and also drops that name from
        // the static list.
        row(edit.gallery_listView, 0).findViewById(R.id.remove_iv).performClick();
        waitUntil(() -> !participant("p1").optJSONArray("participant_gallery").toString().contains("orange"));
        assertEquals("purple.png," + added, Activity_Crop.static_gallery_img);
        save(edit);
        // Saving then writes the two remaining names in their order.
        assertEquals("[\"purple.png\",\"" + added + "\"]", participant("p1").getJSONArray("participant_gallery").toString());
        reloadProfile();
        assertEquals(2, ((RecyclerView) profile.getView().findViewById(R.id.gallery_listView)).getAdapter().getItemCount());
    }
}
