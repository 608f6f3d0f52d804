/*
 * Exercises the account screens before login against the test server: login by country code and
 * mobile, the OTP screen, the country picker shared by login and sign-up, registration with its
 * city, chapter and contact sphere spinners, and the tips page. Static helpers build or drive one
 * screen each and are shared across tests, so every test starts from fresh activities. Each screen
 * loads its lists asynchronously, so the helpers wait for the country list, and on sign-up also
 * for the spinners and a default chapter, before touching any field. Expected codes and the
 * records the server stores are read from server.data().
 */
package com.belrelia.bang2019.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrelia.bang2019.ActivitySignUp;
import com.belrelia.bang2019.Activity_Login;
import com.belrelia.bang2019.Activity_Main;
import com.belrelia.bang2019.Activity_OTP;
import com.belrelia.bang2019.Activity_Tips_Contact_Sphere;
import com.belrelia.bang2019.R;
import com.belrelia.bang2019.array_adapter.Country_List_Array;
import com.belrelia.bang2019.package_setting.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Log in with mobile and OTP, pick a country code, register, tips. */
public class AccountTest extends StartTestBase {

    /**
     * Builds the login screen and waits for its country list, which both the picker and the
     * country code check depend on.
     */
    static Activity_Login startLogin() {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        waitUntil(() -> login.getCountry_list().size() > 0);
        return login;
    }

    /** Logs in on the login screen and returns the OTP screen it opens. */
    static Activity_OTP loginToOtp(String country, String mobile) {
        Activity_Login login = startLogin();
        pickCountry(login.findViewById(R.id.edt_country_code), country);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        login.findViewById(R.id.login_button).performClick();
        // A valid login starts the OTP screen; that screen is built from the captured intent so
        // its extras carry over.
        Intent otp = nextStarted(login);
        assertEquals(Activity_OTP.class.getName(), target(otp));
        return Robolectric.buildActivity(Activity_OTP.class, otp).setup().get();
    }

    /**
     * Scans the server's participants for the mobile and returns the verification code stored for
     * it, or null when no participant has that number.
     */
    String code(String mobile) throws Exception {
        JSONArray ps = server.data().getJSONArray("participants");
        for (int i = 0; i < ps.length(); i++)
            if (ps.getJSONObject(i).getString("mobile").equals(mobile)) return ps.getJSONObject(i).getString("verification_code");
        return null;
    }

    @Test
    public void loginOpensOtpAndRefusesEmptyCodeShortNumberAndUnknownNumber() {
        Activity_Login login = startLogin();
        EditText code = login.findViewById(R.id.edt_country_code), phone = login.findViewById(R.id.edt_phone);
        // With no country picked, the country field gets the error and no dialog opens, so the
        // number is not checked yet.
        phone.setText("9000000001");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Select country code", code.getError().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        pickCountry(code, "India");
        // The picker stays the latest dialog after a too-short number, showing that the length
        // check also stops before any request dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        phone.setText("900");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Enter valid mobile number", phone.getError().toString());
        assertEquals(picker, ShadowDialog.getLatestDialog());

        // A well-formed but unregistered number reaches the server, and its refusal appears in a
        // dialog.
        phone.setText("9999999999");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Mobile number not registered", dialogMessage());
        tapDialogButton();

        phone.setText("9000000001");
        login.findViewById(R.id.login_button).performClick();
        Intent otp = nextStarted(login);
        assertEquals(Activity_OTP.class.getName(), target(otp));
        // The OTP intent carries the picked country's id and the typed number.
        assertEquals("c1", otp.getStringExtra("country_id"));
        assertEquals("9000000001", otp.getStringExtra("phone_st"));
    }

    @Test
    public void countryPickerListsSearchesAndFillsTheFieldOnLoginAndSignUp() {
        Activity_Login login = startLogin();
        EditText code = login.findViewById(R.id.edt_country_code);
        code.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.country_listView);
        // Three seed countries are listed; searching united keeps the two whose names contain it,
        // so the match ignores case.
        assertEquals(3, list.getAdapter().getItemCount());
        d.findViewById(R.id.search_lay).performClick();
        ((TextView) d.findViewById(R.id.search_edit)).setText("united");
        assertEquals(2, list.getAdapter().getItemCount());
        // Cancel closes the picker without changing the field.
        d.findViewById(R.id.cancel_lay).performClick();
        assertFalse(d.isShowing());

        // A search term picks the matching row: the field gets the dial code, the dialog closes
        // and the country id is set.
        pickCountry(code, "arab");
        assertEquals("+971", code.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("c2", login.getCountry_id());

        // Sign-up uses the same picker on its own field and keeps its own country id.
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        waitUntil(() -> signUp.getCountry_list().size() > 0);
        pickCountry(signUp.findViewById(R.id.country_code_tv), "states");
        assertEquals("+1", ((TextView) signUp.findViewById(R.id.country_code_tv)).getText().toString());
        assertEquals("c3", signUp.getCountry_id());
    }

    /** After a pick made from a search, another pick leaves only it checked, and the checked row picks again. */
    static void pickAfterSearch(TextView field, List<Country_List_Array> countries) {
        // After a pick made from a search, picking row 0 with no search must clear the earlier
        // check, so the statuses read 1 0 0.
        pickCountry(field, "states");
        pickCountry(field, "", 0);
        assertEquals("+91", field.getText().toString());
        assertEquals("1 0 0", countries.get(0).getStatus() + " " + countries.get(1).getStatus() + " " + countries.get(2).getStatus());
        pickCountry(field, "arab");
        // Picking row 1, already checked by the previous search pick, still closes the dialog and
        // fills +971.
        assertFalse(pickCountry(field, "", 1).isShowing());
        assertEquals("+971", field.getText().toString());
    }

    @Test
    public void countryPickedFromASearchIsTheOneCheckedRowOnLoginAndSignUp() {
        Activity_Login login = startLogin();
        pickAfterSearch(login.findViewById(R.id.edt_country_code), login.getCountry_list());
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        waitUntil(() -> signUp.getCountry_list().size() > 0);
        pickAfterSearch(signUp.findViewById(R.id.country_code_tv), signUp.getCountry_list());
    }

    /** Back and save in a picker that opened before the countries came (the server held them). */
    static void backAndSave(Dialog picker) {
        // Opening search, going back and saving must close a picker that was built before the
        // country list arrived.
        picker.findViewById(R.id.search_lay).performClick();
        picker.findViewById(R.id.back_lay2).performClick();
        picker.findViewById(R.id.save_tv).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickerOpenedBeforeTheCountriesCameClosesOnLoginAndSignUp() {
        Activity_Login login;
        ActivitySignUp signUp;
        Dialog loginPicker, signUpPicker;
        // Holding the server's lock keeps the country replies back until both pickers have opened.
        synchronized (server) {
            login = Robolectric.buildActivity(Activity_Login.class).setup().get();
            login.findViewById(R.id.edt_country_code).performClick();
            loginPicker = ShadowDialog.getLatestDialog();
            signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
            signUp.findViewById(R.id.country_code_tv).performClick();
            signUpPicker = ShadowDialog.getLatestDialog();
        }
        waitUntil(() -> login.getCountry_list().size() > 0 && signUp.getCountry_list().size() > 0);
        backAndSave(loginPicker);
        backAndSave(signUpPicker);
    }

    @Test
    public void networkCountryPreselectsTheRowOfThatNameOnLoginAndSignUp() throws Exception {
        // A country whose name also contains the word India is added, so preselection has to pick
        // the exact row for the network country, not a near match.
        server.data().getJSONArray("countries").put(new JSONObject().put("_id", "c9")
                .put("country", "British Indian Ocean Territory").put("countrycode", "+246"));
        // Network country in makes both screens preselect India: id c1 with code +91, not the
        // added row.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("in");
        Activity_Login login = startLogin();
        assertEquals("c1 +91", login.getCountry_id() + " " + ((EditText) login.findViewById(R.id.edt_country_code)).getText());
        ActivitySignUp s = startSignUp();
        assertEquals("c1 +91", s.getCountry_id() + " " + ((TextView) s.findViewById(R.id.country_code_tv)).getText());
    }

    @Test
    public void rightOtpLogsInAndOpensMainWrongOtpShowsTheServersText() throws Exception {
        Activity_OTP otp = loginToOtp("India", "9000000001");
        EditText otpView = otp.findViewById(R.id.otp_view);
        String right = code("9000000001");
        // The wrong code is chosen to differ from the stored one; setting the text alone submits
        // it, with no button tapped.
        otpView.setText(right.equals("1111") ? "2222" : "1111");
        assertEquals("Invalid verification code", dialogMessage());
        tapDialogButton();

        otpView.setText(right);
        // The right code opens the main screen and stores a logged-in session holding the
        // participant's name and id.
        assertEquals(Activity_Main.class.getName(), target(nextStarted(otp)));
        SessionManager session = new SessionManager(otp);
        assertTrue(session.isLoggedIn());
        assertEquals("Arjun Rao", session.getUserDetails().get("name"));
        assertEquals("p1", session.getUserDetails().get("user_id"));
    }

    @Test
    public void resendSendsANewCodeWithoutShowingItAndThatCodeLogsIn() throws Exception {
        Activity_OTP otp = loginToOtp("India", "9000000002");
        // Clearing the stored code shows that resend makes a new one: the code read after the
        // toast is whatever the server now holds, and the toast does not show it.
        find("participants", "mobile", "9000000002").put("verification_code", "");
        ShadowToast.reset();
        otp.findViewById(R.id.resend_tv).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Verification code sent", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code("9000000002"));
        assertEquals(Activity_Main.class.getName(), target(nextStarted(otp)));
    }

    static ActivitySignUp startSignUp() {
        ActivitySignUp s = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        // Sign-up is ready once countries are loaded, the sphere spinner has an adapter and a
        // chapter id has been chosen by default.
        waitUntil(() -> s.getCountry_list().size() > 0 && ((Spinner) s.findViewById(R.id.contact_sphere_spinner)).getAdapter() != null
                && !s.getChapter_id().isEmpty());
        return s;
    }

    @Test
    public void cityWithoutChaptersShowsNoChapterAndSpinnersTakeASelectionWithNoItemView() throws Exception {
        // A city with no chapters is appended after the three seed cities, so it sits at index 3.
        server.data().getJSONArray("cities").put(new JSONObject().put("_id", "ct9").put("city", "Pune"));
        ActivitySignUp s = startSignUp();
        Spinner city = s.findViewById(R.id.city_spinner), chapter = s.findViewById(R.id.chapter_spinner),
                sphere = s.findViewById(R.id.contact_sphere_spinner);
        // Listeners are called directly with a null view, as when a spinner has no item view; the
        // ids must still follow the position, so index 1 gives ch2 and index 2 gives cs3.
        chapter.getOnItemSelectedListener().onItemSelected(chapter, null, 1, 1);
        sphere.getOnItemSelectedListener().onItemSelected(sphere, null, 2, 2);
        assertEquals("ch2 cs3", s.getChapter_id() + " " + s.getSphere_id());
        assertEquals("Alpha", ((TextView) chapter.getSelectedView()).getText().toString());
        // Choosing the chapterless city opens a dialog while chapters load; once it closes, the
        // chapter id is empty and the chapter spinner shows nothing.
        city.getOnItemSelectedListener().onItemSelected(city, null, 3, 3);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ct9", s.getCity_id());
        assertEquals("", s.getChapter_id());
        assertEquals(null, chapter.getSelectedView());
    }

    /**
     * Sets name, mobile and email together, so each validation step below changes one field while
     * keeping the others valid.
     */
    static void fill(ActivitySignUp s, String name, String mobile, String email) {
        ((EditText) s.findViewById(R.id.edt_name)).setText(name);
        ((EditText) s.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) s.findViewById(R.id.edt_email)).setText(email);
    }

    @Test
    public void registerThenTheNewParticipantLogsIn() throws Exception {
        ActivitySignUp s = startSignUp();
        Spinner city = s.findViewById(R.id.city_spinner), chapter = s.findViewById(R.id.chapter_spinner),
                sphere = s.findViewById(R.id.contact_sphere_spinner);
        // Bangalore is selected first with two chapters; selecting city 1 reloads chapters until
        // Marine, id ch3, is selected.
        assertEquals("Bangalore", city.getSelectedItem().toString());
        assertEquals(2, chapter.getAdapter().getCount());
        city.setSelection(1, false);
        waitUntil(() -> "Marine".equals(String.valueOf(chapter.getSelectedItem())) && "ch3".equals(s.getChapter_id()));
        sphere.setSelection(2, false);
        waitUntil(() -> "cs3".equals(s.getSphere_id()));
        assertEquals("Construction", sphere.getSelectedItem().toString());
        fill(s, "Nina Das", "9123456789", "nina@example.com");
        pickCountry(s.findViewById(R.id.country_code_tv), "India");
        s.findViewById(R.id.submit_button).performClick();
        // Registration succeeds with a dialog asking to wait for approval, and confirming it
        // closes sign-up.
        assertEquals("Successfully registered,\n \n  Please wait for admin to approve.", dialogMessage());
        tapDialogButton();
        assertTrue(s.isFinishing());
        JSONArray ps = server.data().getJSONArray("participants");
        // The new participant is appended last on the server with the chosen city and contact
        // sphere ids.
        JSONObject added = ps.getJSONObject(ps.length() - 1);
        assertEquals("Nina Das", added.getString("name"));
        assertEquals("ct2", added.getString("city_id"));
        assertEquals("cs3", added.getString("contact_id"));

        // The newly registered mobile is accepted at login and reaches the OTP screen.
        loginToOtp("India", "9123456789");
    }

    @Test
    public void registerRefusesEachMissingOrWrongFieldAndAnExistingMobile() throws Exception {
        JSONObject data = server.data();
        // Each list is emptied in turn so its spinner has nothing to choose, and submit must stop
        // with the matching toast; lists and messages pair by index.
        String[] lists = {"cities", "chapters", "contacts"};
        String[] messages = {"Select your city", "Select your chapter", "Select your contact sphere"};
        for (int i = 0; i < lists.length; i++) {
            JSONArray kept = data.getJSONArray(lists[i]);
            data.put(lists[i], new JSONArray());
            final int k = i;
            ActivitySignUp s = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
            // The wait depends on the case: with no cities the city id stays empty, and with no
            // contacts a chapter id must still be set so that only the sphere check fails.
            waitUntil(() -> s.getCountry_list().size() > 0 && !ShadowDialog.getLatestDialog().isShowing()
                    && (k == 0 || !s.getCity_id().isEmpty()) && (k != 2 || !s.getChapter_id().isEmpty()));
            fill(s, "Nina Das", "9123456789", "nina@example.com");
            submitSendsNothing(s);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // The list is restored before the next case so only one is missing at a time.
            data.put(lists[i], kept);
        }

        ActivitySignUp s = startSignUp();
        EditText name = s.findViewById(R.id.edt_name), phone = s.findViewById(R.id.edt_phone), email = s.findViewById(R.id.edt_email);
        // Checks run in the order name, mobile, country code, email; each call fixes the previous
        // fault and meets the next.
        fill(s, "  ", "9123456789", "nina@example.com");
        submitSendsNothing(s);
        assertEquals("Enter your name", name.getError().toString());
        fill(s, "Nina Das", "912", "nina@example.com");
        submitSendsNothing(s);
        assertEquals("Enter valid mobile number", phone.getError().toString());
        fill(s, "Nina Das", "9123456789", "nina@example.com");
        submitSendsNothing(s);
        assertEquals("Select your country code", ShadowToast.getTextOfLatestToast());
        pickCountry(s.findViewById(R.id.country_code_tv), "India");
        fill(s, "Nina Das", "9123456789", "nina@example");
        submitSendsNothing(s);
        assertEquals("Enter valid email id", email.getError().toString());

        // A mobile already in use passes every local check and is refused by the server in a
        // dialog.
        fill(s, "Nina Das", "9000000001", "nina@example.com");
        s.findViewById(R.id.submit_button).performClick();
        assertEquals("Mobile number already registered", dialogMessage());
    }

    /**
     * Compares the count of shown dialogs before and after a submit; an unchanged count means the
     * submit stopped locally without showing any dialog.
     */
    static void submitSendsNothing(ActivitySignUp s) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        s.findViewById(R.id.submit_button).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tipsOpenFromSignUpAndBackReturns() {
        ActivitySignUp s = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        s.findViewById(R.id.tips_tv).performClick();
        Intent tips = nextStarted(s);
        assertEquals(Activity_Tips_Contact_Sphere.class.getName(), target(tips));
        // The tips page is built from the intent sign-up started, and its back layout finishes it.
        Activity_Tips_Contact_Sphere page = Robolectric.buildActivity(Activity_Tips_Contact_Sphere.class, tips).setup().get();
        page.findViewById(R.id.back_lay).performClick();
        assertTrue(page.isFinishing());
    }
}
