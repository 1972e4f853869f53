/*
 * Robolectric tests of KYCActivity working over HTTP against the service behind KycServiceRule.
 * Each test saves a registration number in default shared preferences, opens the screen and lets
 * its loading settle. It then checks panels, member rows, dialogs, started intents, toasts and,
 * through CustomHttpClient, what the service stored. The helpers submit and registration reach the
 * service directly, so a test can complete members before the screen loads, or read back what an
 * update sent. REG1001 is a booking for two adults and a kid with a KYC link, and REG2002 has one
 * adult and no link. Several tests write to these records while others expect them unchanged, so
 * every test relies on starting from the same service data.
 */
package com.zenbeno;

import static com.zenbeno.TestSupport.settle;
import static com.zenbeno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenbeno.helper.CustomHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The KYC screen against the hotel service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KycScreenTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own rule. The
     * rule's url() is the base of the PDF address checked below.
     */
    @Rule
    public KycServiceRule service = new KycServiceRule();

    /**
     * commit writes synchronously, so the number is in place before setup creates the screen.
     * settle is called afterwards so callers see the loaded screen.
     */
    static KYCActivity open(String registration) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Prefrence_Registrationno", registration).commit();
        KYCActivity kyc = Robolectric.buildActivity(KYCActivity.class).setup().get();
        settle();
        return kyc;
    }

    /** A member's KYC as MainActivity sends it. */
    static void submit(String token, String type, int index, String name) throws Exception {
        // Both photos are the same solid 8 x 6 PNG in Base64. The QR field holds plain text, which
        // the grid renders as a QR code that the completed-members test decodes back to "QR-TEXT-"
        // plus the name.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject kyc = new JSONObject().put("registration_token", token).put("member_type", type)
                .put("member_index", index).put("name", name).put("age", 30)
                .put("aadhaar_photo_base64", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .put("customer_photo_base64", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .put("match_percentage", 91).put("match_status", "matched").put("aadhaar_number", "xxxxxxxx1234")
                .put("aadhaar_address", "Pune").put("aadhaar_qr_image_base64", "QR-TEXT-" + name);
        // The post goes straight to the submit endpoint without the screen, and the answer must
        // report success as the string "true".
        String answer = CustomHttpClient.executeSimplePost("https://api.kyc-portal.example/api/hotel-kyc-submit", kyc.toString());
        assertEquals("true", new JSONObject(answer).getString("success"));
    }

    static JSONObject registration(String token) throws Exception {
        // Reads the stored registration back and keeps only its data object.
        return new JSONObject(CustomHttpClient.getResponseSimple("https://service.kychotel.example/api/hotel-registration/" + token))
                .getJSONObject("data");
    }

    /**
     * Pending members are the rows of containerPersonList, and their titles come back in row
     * order.
     */
    private static List<String> pending(KYCActivity kyc) {
        LinearLayout rows = kyc.findViewById(R.id.containerPersonList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtadultno)).getText().toString());
        }
        return titles;
    }

    private static String text(KYCActivity kyc, int id) {
        return ((TextView) kyc.findViewById(id)).getText().toString();
    }

    private static int arrow(ImageView image) {
        // An arrow's state is read as the drawable resource it was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookingLoadsIntoThePanelsAndForm() {
        KYCActivity kyc = open("REG1001");
        // The hotel panel joins name, phone, address and room line with newlines.
        assertEquals("Lakeview Residency\n9800000001\n12 Lake Road, Pune - 411001\nRoom No: 204", text(kyc, R.id.txthoteldetails));
        assertEquals("Test Guest One", text(kyc, R.id.etGuestname));
        assertEquals("9876543210", text(kyc, R.id.etMobileno));
        assertEquals("2", text(kyc, R.id.etAdultsno));
        assertEquals("2026-12-20T12:00", text(kyc, R.id.etCheckindate));
        // With a KYC link, copy and WhatsApp are shown. Share PDF and the completed banner stay
        // hidden while members are pending.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linCopyLink).getVisibility());
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linWhatsapp).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.linSharepdf).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.linlayKYCcompleted).getVisibility());

        View hotel = kyc.findViewById(R.id.linlayHotelinfo);
        // The hotel panel starts open, each click toggles it, and it shows the right arrow when
        // closed. The booking panel starts closed and shows the down arrow once opened.
        kyc.findViewById(R.id.clicklinlayHotelinfo).performClick();
        assertEquals(View.GONE, hotel.getVisibility());
        assertEquals(R.drawable.ic_arrowright, arrow(kyc.findViewById(R.id.imgarrowhotel)));
        kyc.findViewById(R.id.clicklinlayHotelinfo).performClick();
        assertEquals(View.VISIBLE, hotel.getVisibility());

        View booking = kyc.findViewById(R.id.linlayBookinginfo);
        assertEquals(View.GONE, booking.getVisibility());
        kyc.findViewById(R.id.clicklinlayBookinginfo).performClick();
        assertEquals(View.VISIBLE, booking.getVisibility());
        assertEquals(R.drawable.ic_arrowdown, arrow(kyc.findViewById(R.id.imgarrowbooking)));
    }

    @Test
    public void completedMembersFillTheGridAndTheRestArePending() throws Exception {
        KYCActivity fresh = open("REG1001");
        // Two adults and one kid give three pending rows, numbered from 1 within each type. With
        // nothing completed, the head counts can still be edited.
        assertEquals(List.of("ADULT #1 (KYC Pending)", "ADULT #2 (KYC Pending)", "KID #1 (KYC Pending)"), pending(fresh));
        assertTrue(fresh.findViewById(R.id.etAdultsno).isFocusable());

        submit("REG1001", "adult", 0, "Member A");
        // After one adult's KYC the screen is opened again and ADULT #1 moves to the grid. The
        // head counts stop being focusable. Update stays and Generate PDF hides, because members
        // remain pending.
        KYCActivity kyc = open("REG1001");
        assertEquals(List.of("ADULT #2 (KYC Pending)", "KID #1 (KYC Pending)"), pending(kyc));
        assertFalse(kyc.findViewById(R.id.etAdultsno).isFocusable());
        assertFalse(kyc.findViewById(R.id.etKidsno).isFocusable());
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.btnSignup).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.linlayGeneratePDF).getVisibility());

        GridView grid = kyc.findViewById(R.id.gridmenu1);
        assertEquals(1, grid.getAdapter().getCount());
        // getView with a null convertView builds a new row. The 91 becomes "91%" and "matched" is
        // shown upper-cased.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("ADULT #1 (KYC Completed)", ((TextView) row.findViewById(R.id.txt2adultno)).getText().toString());
        assertEquals("Member A", ((TextView) row.findViewById(R.id.txt2name)).getText().toString());
        assertEquals("91%", ((TextView) row.findViewById(R.id.txt2matchpercent)).getText().toString());
        assertEquals("MATCHED", ((TextView) row.findViewById(R.id.txt2matchstatus)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.linlayAdultinfo).getVisibility());
        // The Aadhaar image is the submitted 8-pixel-wide PNG decoded back.
        Bitmap aadhaar = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img2aadhaar)).getDrawable()).getBitmap();
        assertEquals(8, aadhaar.getWidth());
        assertNotNull(((ImageView) row.findViewById(R.id.img2live)).getDrawable());
        Bitmap qr = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img2qr)).getDrawable()).getBitmap();
        // The QR bitmap must be at least 500 x 500 for getPixels, and ZXing must read the
        // submitted text from it.
        int[] pixels = new int[500 * 500];
        qr.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        assertEquals("QR-TEXT-Member A", new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, pixels)))).getText());

        // Each click toggles the details, and binding the same row again through getView must keep
        // that state.
        row.findViewById(R.id.clicklinlayKYClinfo).performClick();
        row = grid.getAdapter().getView(0, row, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linlayAdultinfo).getVisibility());
        row.findViewById(R.id.clicklinlayKYClinfo).performClick();
        row = grid.getAdapter().getView(0, row, grid);
        assertEquals(View.GONE, row.findViewById(R.id.linlayAdultinfo).getVisibility());
    }

    @Test
    public void bookingUpdateReachesTheServiceAndTheScreenReloads() throws Exception {
        KYCActivity kyc = open("REG1001");
        ((EditText) kyc.findViewById(R.id.etGuestname)).setText("Changed Guest");
        ((EditText) kyc.findViewById(R.id.etAge)).setText("41");
        // After the name and age edits, Update is clicked and settle lets the request and the
        // reload finish.
        kyc.findViewById(R.id.btnSignup).performClick();
        settle();

        assertEquals("Registration updated successfully", ShadowToast.getTextOfLatestToast());
        // The service holds the new name and age, and hotel_id stays 5. The reloaded screen shows
        // the stored name with the booking panel closed again.
        JSONObject stored = registration("REG1001");
        assertEquals("Changed Guest", stored.getString("name"));
        assertEquals(41, stored.getInt("age"));
        assertEquals(5, stored.getInt("hotel_id"));
        assertEquals("Changed Guest", text(kyc, R.id.etGuestname));
        assertEquals(View.GONE, kyc.findViewById(R.id.linlayBookinginfo).getVisibility());
    }

    @Test
    public void bookingFormChecksRunInScreenOrder() throws Exception {
        KYCActivity kyc = open("REG1001");
        EditText name = kyc.findViewById(R.id.etGuestname);
        EditText mobile = kyc.findViewById(R.id.etMobileno);
        EditText adults = kyc.findViewById(R.id.etAdultsno);
        EditText kids = kyc.findViewById(R.id.etKidsno);
        EditText age = kyc.findViewById(R.id.etAge);
        EditText checkout = kyc.findViewById(R.id.etCheckoutdate);
        View update = kyc.findViewById(R.id.btnSignup);

        name.setText(" ");
        mobile.setText("12345");
        // Only the first failing field in screen order gets an error. A blank name hides the bad
        // mobile number, which is flagged only once the name is fixed.
        update.performClick();
        assertEquals("Guest name required", name.getError().toString());
        assertNull(mobile.getError());
        name.setText("Guest");
        update.performClick();
        assertEquals("Enter valid 10 digit mobile number", mobile.getError().toString());
        mobile.setText("9876543210");
        adults.setText("0");
        // For adults, a zero count and a non-number get different messages. For kids an empty
        // field fails but 0 passes, since the next error moves on to check-out.
        update.performClick();
        assertEquals("Adults count must be greater than 0", adults.getError().toString());
        adults.setText("x");
        update.performClick();
        assertEquals("Enter valid number", adults.getError().toString());
        adults.setText("2");
        kids.setText("");
        update.performClick();
        assertEquals("Kids count required", kids.getError().toString());
        kids.setText("0");
        checkout.setText("");
        update.performClick();
        assertEquals("Check-out date required", checkout.getError().toString());
        checkout.setText("2026-12-22T11:00");
        age.setText("121");
        // Age 121 is rejected after every earlier field passes. No dialog is left showing and the
        // stored name is still the original, so nothing was saved.
        update.performClick();
        assertEquals("Enter valid age", age.getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Test Guest One", registration("REG1001").getString("name"));
    }

    @Test
    public void checkInPickerTakesADateFromTodayThenATime() {
        KYCActivity kyc = open("REG1001");
        kyc.findViewById(R.id.etCheckindate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's minimum is the present moment, within a minute. Choosing a date three
        // days ahead and pressing OK leads to a time picker, which is waited for because it
        // appears after the click.
        assertTrue(Math.abs(date.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 3);
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 09:07 fills the field in the form yyyy-MM-ddTHH:mm. Calendar months count from 0, hence
        // the +1.
        assertEquals(String.format("%04d-%02d-%02dT09:07", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1,
                next.get(Calendar.DAY_OF_MONTH)), text(kyc, R.id.etCheckindate));
    }

    @Test
    public void copyLinkPutsTheKycLinkOnTheClipboard() {
        KYCActivity kyc = open("REG1001");
        kyc.findViewById(R.id.linCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) kyc.getSystemService(KYCActivity.CLIPBOARD_SERVICE);
        // The copied text is the KYC link built from the registration number, and a toast confirms
        // the copy.
        assertEquals("https://service.kychotel.example/kyc?id=REG1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copy successfully. Now you can paste anywhere.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsappDialogCopiesSendsTheEditedMessageAndCloses() {
        KYCActivity kyc = open("REG1001");
        kyc.findViewById(R.id.linWhatsapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.etWhatsappMessage);
        // The dialog is prefilled with the link and a message built from the guest name, hotel,
        // room number and link.
        assertEquals("https://service.kychotel.example/kyc?id=REG1001", ((EditText) dialog.findViewById(R.id.etKycLink)).getText().toString());
        assertEquals("Hello Test Guest One!\n\nYou have a booking in Lakeview Residency, Room Number: 204\n"
                + "Please complete your KYC verification using the link below:\nhttps://service.kychotel.example/kyc?id=REG1001\n\nThank you!",
                message.getText().toString());

        dialog.findViewById(R.id.btnCopy).performClick();
        assertEquals("Link copy successfully. Now you can paste anywhere.", ShadowToast.getTextOfLatestToast());
        // Copy shows the same toast as the screen's copy action, and the Later button reads Close
        // and dismisses the dialog.
        assertEquals("Close", ((TextView) dialog.findViewById(R.id.btnLater)).getText().toString());
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(dialog.isShowing());

        kyc.findViewById(R.id.linWhatsapp).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etWhatsappMessage)).setText("Hi & welcome");
        dialog.findViewById(R.id.btnSendWhatsapp).performClick();
        Intent send = shadowOf(kyc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        // The edited message is sent as typed. The mobile number gets 91 in front and the text is
        // form-encoded, with & as %26 and spaces as +. The dialog closes after sending.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=Hi+%26+welcome", send.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void generatePdfBuildsItOnTheServiceOpensItAndReloads() throws Exception {
        submit("REG2002", "adult", 0, "Member B");
        KYCActivity kyc = open("REG2002");
        // With REG2002's only adult submitted, every member is done, so Generate PDF and the
        // completed banner show and Update hides.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linlayGeneratePDF).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.btnSignup).getVisibility());
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linlayKYCcompleted).getVisibility());

        kyc.findViewById(R.id.txtGeneratePDF).performClick();
        settle();
        Intent viewer = shadowOf(kyc).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // Generating has the service build the PDF, then opens a viewer on the service base URL
        // plus /pdf/REG2002.pdf. The fetched file starts with %PDF, and after the reload Share PDF
        // replaces Generate PDF.
        assertEquals(service.url() + "/pdf/REG2002.pdf", viewer.getDataString());
        assertTrue(CustomHttpClient.getResponseSimple(viewer.getDataString()).startsWith("%PDF"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linSharepdf).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.linlayGeneratePDF).getVisibility());
    }

    @Test
    public void storedPdfOpensFromTheServiceHost() throws Exception {
        submit("REG2002", "adult", 0, "Member B");
        // The PDF is generated through the service directly, so the screen loads with one already
        // stored.
        CustomHttpClient.executeSimplePostURL("https://service.kychotel.example/api/hotel-kyc-generate-pdf/REG2002");
        KYCActivity kyc = open("REG2002");
        kyc.findViewById(R.id.linSharepdf).performClick();
        Intent viewer = shadowOf(kyc).getNextStartedActivity();
        // Share opens the PDF from the service host with type application/pdf and
        // FLAG_ACTIVITY_NO_HISTORY as its only flag.
        assertEquals("https://service.kychotel.example/pdf/REG2002.pdf", viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, viewer.getFlags());
        assertTrue(CustomHttpClient.getResponseSimple(viewer.getDataString()).startsWith("%PDF"));
    }

    @Test
    public void pendingKidIsSavedFromItsDialog() throws Exception {
        KYCActivity kyc = open("REG1001");
        LinearLayout rows = kyc.findViewById(R.id.containerPersonList);
        // Row 2 is the kid, and its KYC button opens the kid dialog, which checks the name before
        // the age.
        rows.getChildAt(2).findViewById(R.id.clicklinlayAdultkyc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_kidname);
        EditText age = dialog.findViewById(R.id.edt_kidage);
        dialog.findViewById(R.id.btn_save_settings).performClick();
        assertEquals("Enter Kid Name", name.getError().toString());
        name.setText("Little One");
        dialog.findViewById(R.id.btn_save_settings).performClick();
        assertEquals("Enter Kid Age", age.getError().toString());
        age.setText("6");
        dialog.findViewById(R.id.btn_save_settings).performClick();
        settle();

        // Saving the kid completes it without Aadhaar, so it leaves the pending rows and becomes
        // the first grid row.
        assertEquals(List.of("ADULT #1 (KYC Pending)", "ADULT #2 (KYC Pending)"), pending(kyc));
        GridView grid = kyc.findViewById(R.id.gridmenu1);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("KID #1 (KYC Completed)", ((TextView) row.findViewById(R.id.txt2adultno)).getText().toString());
        assertEquals("Little One", ((TextView) row.findViewById(R.id.txt2name)).getText().toString());
    }

    @Test
    public void kidHandedToAadhaarKyc() {
        KYCActivity kyc = open("REG1001");
        ((LinearLayout) kyc.findViewById(R.id.containerPersonList)).getChildAt(2).performClick();
        // Clicking the whole kid row also opens the dialog. Its default button hands off to
        // MainActivity with type kid and index 0, counted among kids rather than among all rows,
        // and closes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_settingsdefault).performClick();
        Intent aadhaar = shadowOf(kyc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aadhaar.getComponent().getClassName());
        assertEquals("kid", aadhaar.getStringExtra("memberType"));
        assertEquals(0, aadhaar.getIntExtra("memberIndex", -1));
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void pendingAdultOpensAadhaarKycWithTokenTypeAndIndex() {
        KYCActivity kyc = open("REG1001");
        ((LinearLayout) kyc.findViewById(R.id.containerPersonList)).getChildAt(1).performClick();
        // Row 1 is ADULT #2, so the index passed is 1, along with the registration token and type
        // adult.
        Intent aadhaar = shadowOf(kyc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aadhaar.getComponent().getClassName());
        assertEquals("REG1001", aadhaar.getStringExtra("registration_token"));
        assertEquals("adult", aadhaar.getStringExtra("memberType"));
        assertEquals(1, aadhaar.getIntExtra("memberIndex", -1));
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSavedNumberAndTheTask() {
        KYCActivity kyc = open("REG1001");
        // Logout asks first, and No only closes the dialog.
        kyc.findViewById(R.id.imgLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Logout", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(kyc.isFinishing());

        kyc.findViewById(R.id.imgLogout).performClick();
        // Yes removes the saved number entirely and starts LoginScreen with exactly CLEAR_TASK and
        // NEW_TASK. The screen then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(kyc).contains("Prefrence_Registrationno"));
        Intent login = shadowOf(kyc).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        KYCActivity kyc = open("REG1001");
        // Back goes through the dispatcher and finishes the screen.
        kyc.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void withoutALinkTheShareActionsHide_andAFailedLoadToasts() {
        KYCActivity kyc = open("REG2002");
        // REG2002 has no KYC link, so both share actions hide, and its one adult is pending.
        assertEquals(View.GONE, kyc.findViewById(R.id.linCopyLink).getVisibility());
        assertEquals(View.GONE, kyc.findViewById(R.id.linWhatsapp).getVisibility());
        assertEquals(List.of("ADULT #1 (KYC Pending)"), pending(kyc));

        // With kyc.server pointed at port 1 on the local host, the load gets no response and
        // opening ends with the failure toast.
        System.setProperty("kyc.server", "http://127.0.0.1:1");
        open("REG2002");
        assertEquals("Failed to fetch Hotel details. No response from server", ShadowToast.getTextOfLatestToast());
    }
}
