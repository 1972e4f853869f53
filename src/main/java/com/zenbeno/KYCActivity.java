/*
 * Runs the KYC screen for one guest registration, located by the token kept in default
 * preferences. It loads the registration, fills the hotel summary and booking form from it, and
 * lists members whose KYC record exists in an expandable grid. Members still missing a record
 * appear as clickable rows; from the same screen the booking can be saved, the KYC link shared,
 * and the PDF requested or opened. Every server call runs on a new thread behind a non-cancellable
 * progress dialog and returns its result through runOnUiThread. getRegistrationInfo sets the
 * shared fields (counts, link, PDF path, share text) and then always calls openKYCInfoDialog,
 * which reads those counts, so the two must run in that order. A location fix from LocationHelper
 * is posted to the coordinates endpoint on its own.
 */
package com.zenbeno;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbeno.helper.CustomHttpClient;
import com.zenbeno.helper.LocationHelper;
import com.zenbeno.helper.ScrollableGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both result launchers are registered in field initialisers, which run before the activity
 * reaches the started state, as the Activity Result API requires for registerForActivityResult.
 */
public class KYCActivity extends AppCompatActivity {

    /**
     * Registration token read from default preferences in onCreate, with an empty default so it is
     * never null. It forms the last path segment of every endpoint used here and is the
     * registration_token sent in request bodies and intent extras.
     */
    private String regid = "";

    private ImageView imgLogout;
    private LinearLayout linCopyLink;
    private LinearLayout linWhatsapp;
    private LinearLayout linSharepdf;


    private LinearLayout clicklinlayHotelinfo;
    private ImageView imgarrowhotel;
    private LinearLayout linlayHotelinfo;
    private TextView txthoteldetails;


    private LinearLayout clicklinlayBookinginfo;
    private ImageView imgarrowbooking;
    private LinearLayout linlayBookinginfo;

    private EditText etGuestname;
    private EditText etAge;
    private EditText etMobileno;
    private EditText etAddress;
    private EditText etAdultsno;
    private EditText etKidsno;
    private EditText etCheckindate;
    private EditText etCheckoutdate;
    private EditText etComingfrom;
    private EditText etGoingto;
    private Button btnSignup;

    /**
     * Rebuilt on every registration load: cleared first, then given at most one BeanRegistration.
     * The booking save takes hotel id and room number from entry 0, so a save made before a
     * successful load throws and its outer catch drops the request.
     */
    private List<BeanRegistration> listhotel = new ArrayList<>();

    /**
     * Grid of members whose KYC record exists; its height is set by
     * justifyGridViewHeightBasedOnChildren after new data arrives and after a row expands or
     * collapses.
     */
    private ScrollableGridView gridmenu1;

    /**
     * Holds one inflated row per pending member slot; openKYCInfoDialog empties it and fills it
     * again after every status load.
     */
    private LinearLayout containerPersonList;
    private LayoutInflater inflater;

    /**
     * Every record returned by the status endpoint, kids included. It is cleared at the start of
     * each status load, and AdultAdapter keeps this same list object, so the grid always reads the
     * latest contents.
     */
    private List<AdultModel> adultslist = new ArrayList<>();

    /**
     * Adult and kid counts from the last registration load, 0 when blank or not a number. They fix
     * how many member slots openKYCInfoDialog checks, whatever text the form currently shows.
     */
    private int adultsint = 0;
    private int kidsint = 0;

    /**
     * Zero-based member indexes that already have a KYC record, one set per type. They are rebuilt
     * from adultslist on each status load and used to leave those slots out of pendingList.
     */
    private Set<Integer> completedAdultIndex = new HashSet<>();
    private Set<Integer> completedKidIndex = new HashSet<>();
    /**
     * Slots still needing KYC, adults first and then kids, each in ascending index order.
     */
    private List<MemberModel> pendingList = new ArrayList<>();

    /**
     * Names one member slot by type ("adult" or "kid") and zero-based index. A pending row carries
     * it as its view tag, so the shared click handler knows which slot was chosen.
     */
    class MemberModel {
        String memberType;
        int memberIndex;

        MemberModel(String type, int index) {
            this.memberType = type;
            this.memberIndex = index;
        }
    }

    /**
     * Shown only when no slot is pending and no PDF path longer than 15 characters is stored; the
     * completed panel follows kyc_status instead.
     */
    private LinearLayout linlayGeneratePDF;
    private TextView txtGeneratePDF;
    private LinearLayout linlayKYCcompleted;

    /**
     * Filled by getRegistrationInfo from the registration record after removing "null" text. The
     * copy, share and PDF handlers read whatever the last load stored, which is an empty string
     * before any load.
     */
    private String pdfpath = "";
    private String kyc_link = "";
    private String mobile_no = "";
    private String sharemsg = "";

    // ================= LOCATION=================

    private LocationHelper locationHelper;
    /**
     * Assigned in startLocationProcess before the first start call, and reused by both launchers
     * when they call start again after a permission or GPS result.
     */
    private LocationHelper.Callback currentCallback;

    /**
     * Last coordinates passed to currentCallback; they are kept only to build the text that
     * sendLocation posts.
     */
    private double latitude, longitude;

    /**
     * Its result callback either starts LocationHelper or warns. The launcher is handed to
     * LocationHelper in onCreate and launched directly by requestPermissionAgain.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {

                        // getOrDefault with false covers a permission missing from the result map,
                        // and Boolean.TRUE.equals avoids unboxing a null.
                        boolean fine = Boolean.TRUE.equals(
                                result.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false));

                        boolean coarse = Boolean.TRUE.equals(
                                result.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false));

                        // Either grant is enough; the same callback stored by startLocationProcess
                        // then receives the fix.
                        if (fine || coarse) {
                            locationHelper.start(currentCallback);
                        } else {
                            Toast.makeText(this,
                                    "Location permission is required. Please allow.",
                                    Toast.LENGTH_LONG).show();
                            // On denial the request goes out again, while the system still shows
                            // it: once the user has said "Don't ask again", it is not sent.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                                requestPermissionAgain();
                            }
                        }
                    });

    /**
     * Receives the result of an IntentSender request; it is handed to LocationHelper, which
     * launches it.
     */
    private final ActivityResultLauncher<IntentSenderRequest> gpsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        // start is called on both paths; a refusal only adds the toast before
                        // starting again.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            locationHelper.start(currentCallback);
                        } else {
                            Toast.makeText(this,
                                    "Please enable GPS to continue.",
                                    Toast.LENGTH_LONG).show();
                            locationHelper.start(currentCallback);
                        }
                    });


    // =============== ONCREATE ===============
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);

        try {
            // Replaces this thread's policy with one that permits every operation, so no
            // StrictMode thread check, such as disk or network access on the main thread, is
            // reported here.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //************* Top Button *************
        imgLogout = findViewById(R.id.imgLogout);
        // The three share actions stay in the layout's visibility until a load;
        // getRegistrationInfo then shows them only when there is a link or PDF path to act on.
        linCopyLink = findViewById(R.id.linCopyLink);
        linWhatsapp = findViewById(R.id.linWhatsapp);
        linSharepdf = findViewById(R.id.linSharepdf);

        //************* Hotel Info *************
        clicklinlayHotelinfo = findViewById(R.id.clicklinlayHotelinfo);
        imgarrowhotel = findViewById(R.id.imgarrowhotel);
        linlayHotelinfo = findViewById(R.id.linlayHotelinfo);
        txthoteldetails = findViewById(R.id.txthoteldetails);

        //************* Booking Info *************
        clicklinlayBookinginfo = findViewById(R.id.clicklinlayBookinginfo);
        imgarrowbooking = findViewById(R.id.imgarrowbooking);
        linlayBookinginfo = findViewById(R.id.linlayBookinginfo);

        etGuestname = findViewById(R.id.etGuestname);
        etAge = findViewById(R.id.etAge);
        etMobileno = findViewById(R.id.etMobileno);
        etAddress = findViewById(R.id.etAddress);

        etAdultsno = findViewById(R.id.etAdultsno);
        etKidsno = findViewById(R.id.etKidsno);
        etCheckindate = findViewById(R.id.etCheckindate);
        etCheckoutdate = findViewById(R.id.etCheckoutdate);
        etComingfrom = findViewById(R.id.etComingfrom);
        etGoingto = findViewById(R.id.etGoingto);


        btnSignup = findViewById(R.id.btnSignup);
        gridmenu1 = findViewById(R.id.gridmenu1);

        containerPersonList = findViewById(R.id.containerPersonList);
        // Starts the pending list empty; rows appear only after the status load finishes.
        containerPersonList.removeAllViews();
        inflater = LayoutInflater.from(this);

        linlayGeneratePDF = findViewById(R.id.linlayGeneratePDF);
        txtGeneratePDF = findViewById(R.id.txtGeneratePDF);
        linlayKYCcompleted = findViewById(R.id.linlayKYCcompleted);

        // ============ Shared Preference ================
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // When the key is missing the token is empty, and the loads below still run with an empty
        // path segment.
        regid = sharedPreferences.getString("Prefrence_Registrationno", "");

        //********* Location **********
        locationHelper = new LocationHelper(this, permissionLauncher, gpsLauncher);

        // The helper is created first because both launcher callbacks and startLocationProcess
        // call start on it.
        try {
            startLocationProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Starts the load chain: registration details, then the KYC status list, which builds
            // the member views and decides which buttons show.
            getRegistrationInfo(regid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ================== CLICK LISTENERS ==================

        linCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies the kyc_link stored by the last load; the row is hidden unless that
                    // link is longer than 5 characters.
                    ClipData data = ClipData.newPlainText("Copied Text", kyc_link);
                    clip.setPrimaryClip(data);
                    Toast.makeText(KYCActivity.this, "Link copy successfully. Now you can paste anywhere.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        linWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passes the current link, share text and mobile number; the dialog keeps
                    // these values, so a later reload does not change a dialog already open.
                    showKycDialog(kyc_link, sharemsg,mobile_no);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        linSharepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The stored pdf_path is relative to a "static/" folder; swapping that prefix
                    // for the service base gives a full URL. For example "static/kyc/a.pdf"
                    // becomes the base address followed by "kyc/a.pdf". A path without that prefix
                    // is parsed unchanged.
                    String url = pdfpath.replace("static/", "https://service.kychotel.example/").trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    // NO_HISTORY keeps the viewer activity out of the history stack once the user
                    // leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Also re-measures the completed-members grid; a failure there is logged and
                    // ignored.
                    justifyGridViewHeightBasedOnChildren(gridmenu1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtGeneratePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Requests the PDF for the current token; on any reply the page then reloads,
                    // so the PDF row and the generate block update.
                    generatePDF(regid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        clicklinlayHotelinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Both headers work the same way: GONE means collapsed with a right arrow,
                    // VISIBLE means expanded with a down arrow. Each registration load collapses
                    // the booking section again.
                    if (linlayHotelinfo.getVisibility() == View.GONE) {
                        linlayHotelinfo.setVisibility(View.VISIBLE);
                        imgarrowhotel.setImageResource(R.drawable.ic_arrowdown);
                    } else {
                        linlayHotelinfo.setVisibility(View.GONE);
                        imgarrowhotel.setImageResource(R.drawable.ic_arrowright);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        clicklinlayBookinginfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (linlayBookinginfo.getVisibility() == View.GONE) {
                        linlayBookinginfo.setVisibility(View.VISIBLE);
                        imgarrowbooking.setImageResource(R.drawable.ic_arrowdown);
                    } else {
                        linlayBookinginfo.setVisibility(View.GONE);
                        imgarrowbooking.setImageResource(R.drawable.ic_arrowright);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etCheckindate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Opens a date picker and then a time picker; the combined value replaces the
                    // field's text.
                    showDateTimePickerDialog(etCheckindate);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        etCheckoutdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    showDateTimePickerDialog(etCheckoutdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A failed check has already marked the field and moved focus, so the click simply
                // ends.
                if (!validateGuestForm()) {
                    return;
                }

                try {

                    // Hotel id and room number come from the last load, not from the form. An
                    // empty listhotel or a non-numeric hotel id throws here, and the outer catch
                    // ends the click with nothing sent.
                    int hotelid = Integer.parseInt(listhotel.get(0).getHotel_id());
                    String roomno = listhotel.get(0).getRoom_no();

                    String fnlName = etGuestname.getText().toString().trim();
                    String fnlAge = etAge.getText().toString().trim();
                    String fnlMob = etMobileno.getText().toString().trim();
                    String fnlAdd = etAddress.getText().toString().trim();

                    String fnlAdult = etAdultsno.getText().toString().trim();
                    String fnlKids = etKidsno.getText().toString().trim();

                    String fnlCheckin = etCheckindate.getText().toString().trim();
                    String fnlCheckout = etCheckoutdate.getText().toString().trim();
                    String fnlComing = etComingfrom.getText().toString().trim();
                    String fnlGoing = etGoingto.getText().toString().trim();

                    // These locals shadow the fields of the same name, so the counts that decide
                    // pending slots change only when the reload after the save reads them from the
                    // server.
                    int adultsint = 0;
                    int kidsint = 0;

                    // Parsed from the same trimmed text. validateGuestForm only checks that the
                    // kids count is not empty, so a value such as "two" throws here into the outer
                    // catch and nothing is sent.
                    if (fnlAdult.length() > 0) {
                        adultsint = Integer.parseInt(etAdultsno.getText().toString().trim());
                    }

                    if (fnlKids.length() > 0) {
                        kidsint = Integer.parseInt(etKidsno.getText().toString().trim());
                    }

                    // Age is optional: blank leaves fnlage at 0, while a value outside 1..120,
                    // such as 0 or 150, marks the field and stops the save. Non-numeric text
                    // throws into the outer catch.
                    int fnlage = 0;
                    if (fnlAge.length() > 0) {
                        fnlage = Integer.parseInt(etAge.getText().toString().trim());
                        if (fnlage < 1 || fnlage > 120) {
                            etAge.setError("Enter valid age");
                            etAge.requestFocus();
                            return;
                        }
                    }


                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("registration_token", regid);
                        jsonObject.put("room_no", roomno);
                        jsonObject.put("name", fnlName);


                        // Android's JSONObject.put removes a key whose value is null, so a blank
                        // age sends no age field rather than a JSON null.
                        if (fnlage > 0) {
                            jsonObject.put("age", fnlage);
                            System.out.println("age==" + fnlage);
                        } else {
                            jsonObject.put("age", null);
                            System.out.println("age==null");
                        }


                        jsonObject.put("address", fnlAdd);
                        jsonObject.put("hotel_id", hotelid);
                        jsonObject.put("checkin_time", fnlCheckin);
                        jsonObject.put("checkout_time", fnlCheckout);
                        jsonObject.put("adult_count", adultsint);
                        jsonObject.put("kids_count", kidsint);
                        jsonObject.put("mobile_no", fnlMob);
                        jsonObject.put("coming_from", fnlComing);
                        jsonObject.put("going_to", fnlGoing);
                        // Every save from this form sends "pending"; the status the screen shows
                        // comes back from the server on the reload.
                        jsonObject.put("kyc_status", "pending");

                        // The body string is passed on and sent from a background thread; once the
                        // reply is handled the page reloads.
                        updateHotelMethod(jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //========== Back Press Handle =============
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes only this screen; no unsaved booking edits are kept.
                finish();
            }
        });

    }


    /**
     * Builds a dialog with the link, a message box prefilled from the share text and link, and
     * three buttons: WhatsApp, copy and close. The arguments are captured by the listeners, so the
     * dialog uses the values passed at open time.
     */
    private void showKycDialog(final String kycLink,String fnlmsg,String strmob) {
        try {
            final Dialog kycDialog = new Dialog(KYCActivity.this);
            kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog's width is set to match the parent and its window background is made
            // transparent so the layout's own background shows.
            kycDialog.setContentView(R.layout.dialog_kyc_link);

            // ---- Proper Width Set ----
            kycDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );

            // ---- Transparent Background ----
            try {
                kycDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }

            EditText etKycLink = kycDialog.findViewById(R.id.etKycLink);
            EditText etWhatsappMessage = kycDialog.findViewById(R.id.etWhatsappMessage);
            Button btnCopy = kycDialog.findViewById(R.id.btnCopy);
            Button btnSendWhatsapp = kycDialog.findViewById(R.id.btnSendWhatsapp);
            Button btnLater = kycDialog.findViewById(R.id.btnLater);

            kycDialog.setCancelable(true);

            etKycLink.setText(kycLink + "");
            // With share text ending "...link below:" the box holds that text, a newline, the
            // link, a blank line and "Thank you!". The user may edit it before sending.
            etWhatsappMessage.setText(fnlmsg +"\n"+ kycLink +"\n\n"+ "Thank you!");

            /*---------------SEND WHATSAPP BUTTON ---------------*/
            btnSendWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the intent starts, so it is gone when the
                    // user returns.
                    kycDialog.dismiss();
                    try {
                        // The box is read at click time, so edits the user made are what gets
                        // sent.
                        String msg = etWhatsappMessage.getText().toString();

                        // URLEncoder turns "<", ">", "$" and "\" into percent escapes, so the
                        // encoded message can neither recreate the <mob> placeholder nor upset
                        // replaceAll's replacement syntax. The mobile number is inserted as it is,
                        // after the fixed digits before it.
                        String url = "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>"
                                .replaceAll("<msg>", URLEncoder.encode(msg)).replaceAll("<mob>", strmob);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(KYCActivity.this, "Error to send Message." , Toast.LENGTH_LONG).show();
                    }
                }
            });

            /*--------------- COPY BUTTON ---------------*/
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Copies the link this dialog was opened with, not the box text, so edits
                        // to the message are not copied.
                        ClipData data = ClipData.newPlainText("Copied Text", kycLink);
                        clip.setPrimaryClip(data);
                        Toast.makeText(KYCActivity.this,"Link copy successfully. Now you can paste anywhere." , Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /*--------------- CLOSE BUTTON ---------------*/
            btnLater.setText("Close");
            // The layout's third button is relabelled Close and only dismisses; no state changes.
            btnLater.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    kycDialog.dismiss();
                }
            });

            kycDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for logout confirmation. Yes clears default preferences and starts a fresh login task;
     * No or cancel just closes the dialog.
     */
    private void openExitDialog() {
        try {
            final Dialog mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_exit);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            try {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView txtTitle = mDialog.findViewById(R.id.txtTitle);
            TextView txtMessage = mDialog.findViewById(R.id.txtMessage);
            Button btn_yes = mDialog.findViewById(R.id.btn_yes);
            Button btn_no = mDialog.findViewById(R.id.btn_no);

            mDialog.setCancelable(true);

            txtTitle.setText("Confirm Logout");
            txtMessage.setText("Are you sure you want to log out?");

            btn_yes.setOnClickListener(v -> {
                try {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor edit = sp.edit();

                    // clear removes every key in default preferences, the registration token
                    // included, so this screen would read an empty token if opened again. apply
                    // writes in the background.
                    edit.clear();
                    edit.apply();

                    Toast.makeText(this, "Logged out successfully.",Toast.LENGTH_SHORT).show();

                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    // CLEAR_TASK with NEW_TASK empties the current task before the login screen
                    // starts, so back cannot return to this screen.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after finish as well; dismissing here keeps the dialog window from
                // outliving the activity.
                mDialog.dismiss();
            });

            btn_no.setOnClickListener(v -> mDialog.dismiss());

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to build the PDF for this registration and opens the returned pdf_url in a
     * PDF viewer app. The request runs on a new thread; the reply is handled on the main thread.
     */
    private void generatePDF(String regid) {
        try {

            ProgressDialog pd = new ProgressDialog(KYCActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();

            new Thread(() -> {

                // A null response stands for no reply; in that case neither the viewer nor the
                // reload happens and no message is shown.
                final String response = CustomHttpClient.executeSimplePostURL("https://service.kychotel.example/api/hotel-kyc-generate-pdf/" + regid);

                runOnUiThread(() -> {

                    pd.dismiss();
                    Log.d("RESPONSE", response + "");

                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // success is read as text, so a JSON true and the string "true" both
                            // pass the equalsIgnoreCase check.
                            String status = jsonObject.getString("success");
                            if (status.equalsIgnoreCase("true")) {
                                try {
                                    String fnlurl = jsonObject.getString("pdf_url");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(fnlurl), "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failure reply without an "error" key throws into the catch
                                // below, and only the stack trace is printed.
                                String error = jsonObject.getString("error");
                                Toast.makeText(KYCActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Reloads after any reply, success or not, so a newly stored pdf_path
                            // shows the share button and hides the generate block.
                            getRegistrationInfo(regid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the KYC records for this registration and shows them in the grid, then works out
     * which adult and kid slots still have no record. It builds a clickable row for each such slot
     * and sets the save and PDF controls. It reads adultsint and kidsint, so it is meant to run
     * after getRegistrationInfo has set them.
     */
    private void openKYCInfoDialog(String tempregid) {

        try {
            ProgressDialog pd = new ProgressDialog(KYCActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();

            new Thread(() -> {

                final String response = CustomHttpClient.getResponseSimple("https://service.kychotel.example/api/hotel-kyc-status/" + tempregid);

                runOnUiThread(() -> {

                    pd.dismiss();

                    // Cleared before parsing, so a failed or empty reply leaves no completed
                    // records and every slot up to the counts becomes pending.
                    adultslist.clear();
                    Log.d("RESPONSE", response + "");

                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("success");
                            if (status.equalsIgnoreCase("true")) {

                                // data is read as text and parsed again as an array; a parse error
                                // part way through keeps the records added before it.
                                String fnldata = jsonObject.getString("data");

                                JSONArray jsonArray = new JSONArray(fnldata);


                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject oj = jsonArray.getJSONObject(i);

                                    final AdultModel b = new AdultModel();

                                    // Each field has its own try so that a missing key blanks only
                                    // that field instead of dropping the whole record.
                                    try {
                                        // getString renders a JSON null as the text "null", and
                                        // this unanchored pattern removes that text wherever it
                                        // appears in the value.
                                        b.name = oj.getString("name").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.name = "";
                                    }

                                    try {
                                        b.userId = oj.getString("user_id").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.userId = "";
                                    }

                                    try {
                                        b.registrationToken = oj.getString("registration_token").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.registrationToken = "";
                                    }

                                    try {
                                        b.id = oj.getString("id").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.id = "";
                                    }

                                    try {
                                        b.aadhaar = oj.getString("aadhaar_number").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.aadhaar = "";
                                    }

                                    try {
                                        b.memberIndex = oj.getString("member_index").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.memberIndex = "";
                                    }

                                    try {
                                        b.memberType = oj.getString("member_type").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.memberType = "";
                                    }

                                    try {
                                        b.age = oj.getString("age").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.age = "";
                                    }

                                    try {
                                        b.updatedAt = oj.getString("updated_at").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.updatedAt = "";
                                    }

                                    try {
                                        b.createdAt = oj.getString("created_at").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.createdAt = "";
                                    }

                                    try {
                                        b.matchPercent = oj.getString("match_percentage").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.matchPercent = "";
                                    }

                                    try {
                                        b.matchStatus = oj.getString("match_status").replaceAll("null", "");
                                    } catch (Exception e) {
                                        b.matchStatus = "";
                                    }

                                    try {
                                        // The image fields use an anchored pattern, so only a
                                        // value that is exactly "null" is cleared and long base64
                                        // text containing those four letters stays intact.
                                        b.qrBase64 = oj.getString("aadhaar_qr_image_base64").replaceAll("^null$", "");
                                    } catch (Exception e) {
                                        b.qrBase64 = "";
                                    }

                                    try {
                                        b.livePhotoBase64 = oj.getString("customer_photo_base64").replaceAll("^null$", "");
                                    } catch (Exception e) {
                                        b.livePhotoBase64 = "";
                                    }

                                    try {
                                        b.aadhaarPhotoBase64 = oj.getString("aadhaar_photo_base64").replaceAll("^null$", "");
                                    } catch (Exception e) {
                                        b.aadhaarPhotoBase64 = "";
                                    }

                                    // Expansion state lives on the model, so every reload starts
                                    // with all rows collapsed.
                                    b.isExpanded = false; // default
                                    adultslist.add(b);

                                    System.out.println("adultslist.size===" + adultslist.size());

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    try {

                        /* ===== Reset Completed Flags ===== */
                        completedAdultIndex.clear();
                        // Both sets are rebuilt from scratch on each load, so a record removed on
                        // the server stops counting as done.
                        completedKidIndex.clear();

                        int adultCount = adultslist.size();

                        // Once any record exists the adult and kid count fields are locked, so the
                        // slot numbering behind existing records cannot be changed from the form;
                        // with no records they are unlocked again.
                        if (adultCount > 0) {
                            try {
                                setReadOnly(etAdultsno, true);
                                setReadOnly(etKidsno, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // A new adapter is made each load over the same adultslist object.
                                AdultAdapter adapter = new AdultAdapter(KYCActivity.this, adultslist);
                                gridmenu1.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Re-measured after the adapter is set, because the grid height is
                                // fixed by hand from its rows.
                                justifyGridViewHeightBasedOnChildren(gridmenu1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // ===== Completed Index Tracking =====
                            try {
                                // memberIndex is parsed from text; a non-numeric index throws and
                                // the catch ends the loop, so later records are not marked done.
                                // Types other than adult or kid are ignored.
                                for (AdultModel model : adultslist) {

                                    if ("adult".equalsIgnoreCase(model.memberType)) {
                                        completedAdultIndex.add(Integer.parseInt(model.memberIndex));

                                    } else if ("kid".equalsIgnoreCase(model.memberType)) {
                                        completedKidIndex.add(Integer.parseInt(model.memberIndex));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                setReadOnly(etAdultsno, false);
                                setReadOnly(etKidsno, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // ================= PENDING PERSON LIST =================
                        try {
                            pendingList.clear();

                            // Generate KYC Pending Adults
                            for (int i = 0; i < adultsint; i++) {
                                // Example: with 3 adults and records at adult indexes 0 and 2,
                                // only adult index 1 is pending; with 1 kid and no kid record, kid
                                // index 0 follows it. A record whose index is at or above the
                                // count never frees a slot, because only 0..count-1 are checked.
                                if (!completedAdultIndex.contains(i)) {
                                    pendingList.add(new MemberModel("adult", i));
                                }
                            }

                            // Generate KYC Pending Kids
                            for (int i = 0; i < kidsint; i++) {
                                if (!completedKidIndex.contains(i)) {
                                    pendingList.add(new MemberModel("kid", i));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // ================= DEBUG =================
                        try {
                            System.out.println("adultsint===" + adultsint);
                            System.out.println("kidsint===" + kidsint);
                            System.out.println("pendingList===" + pendingList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            // Old rows are removed first, so each load shows exactly the current
                            // pendingList.
                            containerPersonList.removeAllViews();

                            for (MemberModel member : pendingList) {

                                View v = inflater.inflate(R.layout.item_person_info, containerPersonList, false);

                                LinearLayout clicklinlayAdultkyc = v.findViewById(R.id.clicklinlayAdultkyc);
                                // The title shows a one-based number, so adult index 1 reads
                                // "ADULT #2 (KYC Pending)".
                                TextView tvTitle = v.findViewById(R.id.txtadultno);

                                /*------------------------------Show index starting from 1------------------------------*/
                                tvTitle.setText(
                                        member.memberType.toUpperCase() + " #" + (member.memberIndex + 1) + " (KYC Pending)"
                                );

                                clicklinlayAdultkyc.setTag(member);

                                // The handler is shared in form; it reads the slot from the view
                                // tag rather than from the loop variable.
                                clicklinlayAdultkyc.setOnClickListener(view -> {

                                    /*---------- Get Tag Data ----------*/
                                    MemberModel clicked = (MemberModel) view.getTag();

                                    Log.d("CLICK", "clicked.memberType = " + clicked.memberType);
                                    Log.d("CLICK", "clicked.memberIndex = " + clicked.memberIndex);

                                    // A kid slot opens the kid dialog, which can save a record
                                    // right away; any other type takes the MainActivity path.
                                    if (clicked.memberType.equalsIgnoreCase("kid")) {
                                        /* ------------------------------Open Dialog for Kid KYC ------------------------------*/
                                        openKidsKYC(clicked.memberType, clicked.memberIndex);

                                    } else {
                                        // finish only marks this activity to close; the intent
                                        // below still starts from it. MainActivity receives the
                                        // token plus the member type and zero-based index as
                                        // extras.
                                        finish();
                                        /*---------- Open MainActivity ----------*/
                                        Intent intent = new Intent(this, MainActivity.class);

                                        /*---------- Send Data ----------*/

                                        intent.putExtra("registration_token", regid);
                                        intent.putExtra("memberType", clicked.memberType);
                                        intent.putExtra("memberIndex", clicked.memberIndex);

                                        startActivity(intent);
                                    }

                                });

                                containerPersonList.addView(v);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // This runs after getRegistrationInfo set the save button from
                            // kyc_status, so the pending count here decides last: any pending slot
                            // shows the save button, none hides it. With nothing pending, the
                            // generate block shows only if the stored PDF path has 15 characters
                            // or fewer, for example an empty path.
                            if (pendingList.size() > 0) {
                                btnSignup.setVisibility(View.VISIBLE);
                                linlayGeneratePDF.setVisibility(View.GONE);
                            } else {
                                if (pdfpath.length() > 15) {
                                    linlayGeneratePDF.setVisibility(View.GONE);
                                } else {
                                    linlayGeneratePDF.setVisibility(View.VISIBLE);
                                }
                                btnSignup.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a kid slot two routes: enter a name and age here and submit a record with empty photo
     * and aadhaar fields and a zero match, or go to MainActivity with the same extras the adult
     * route sends.
     */
    private void openKidsKYC(String memberType, int memberIndex) {

        try {
            /* ===== Dialog Create ===== */
            final Dialog dialog = new Dialog(KYCActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_childkyc);
            // The dialog fills the screen in both directions, with a transparent window background
            // behind the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
            }

            final EditText edt_kidname = dialog.findViewById(R.id.edt_kidname);
            final EditText edt_kidage = dialog.findViewById(R.id.edt_kidage);
            final Button btn_save_settings = dialog.findViewById(R.id.btn_save_settings);
            final Button btn_save_settingsdefault = dialog.findViewById(R.id.btn_save_settingsdefault);


            dialog.setCancelable(true);

            btn_save_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both fields are trimmed, so text of only spaces counts as empty and is
                    // rejected below.
                    String fnlName = edt_kidname.getText().toString().trim();
                    String fnlAge = edt_kidage.getText().toString().trim();

                    /* ===== Validation ===== */
                    if (TextUtils.isEmpty(fnlName)) {
                        edt_kidname.setError("Enter Kid Name");
                        edt_kidname.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(fnlAge)) {
                        edt_kidage.setError("Enter Kid Age");
                        edt_kidage.requestFocus();
                        return;
                    }
                    // The age text is parsed after the empty check; no range check is applied to a
                    // kid's age.
                    int fnlage = Integer.parseInt(fnlAge);

                    // The dialog closes before the request, so a failed submit shows its error as
                    // a toast after the dialog is gone.
                    dialog.dismiss();

                    try {
                        // The body carries the slot's type and index so the server can store it in
                        // that slot; the blank image, aadhaar and match fields are sent as empty
                        // strings and 0.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("registration_token", regid);
                        jsonObject.put("member_type", memberType);
                        jsonObject.put("member_index", memberIndex);

                        jsonObject.put("aadhaar_photo_base64", "");
                        jsonObject.put("customer_photo_base64", "");

                        jsonObject.put("match_percentage", 0);
                        jsonObject.put("match_status", "");

                        jsonObject.put("name", fnlName);
                        jsonObject.put("age", fnlage);

                        jsonObject.put("aadhaar_number", "");
                        jsonObject.put("aadhaar_address", "");
                        jsonObject.put("aadhaar_qr_image_base64", "");


                        ProgressDialog pd = new ProgressDialog(KYCActivity.this);
                        pd.setMessage("Please wait...");
                        pd.setCancelable(false);
                        pd.show();

                        new Thread(() -> {
                            // The body is built before the thread starts and only read inside it.
                            final String response = CustomHttpClient.executeSimplePost("https://service.kychotel.example/api/hotel-kyc-submit", jsonObject.toString());

                            runOnUiThread(() -> {

                                pd.dismiss();

                                Log.d("RESPONSE", response + "");

                                if (response != null) {
                                    try {

                                        JSONObject responseJson = new JSONObject(response);
                                        String status = responseJson.getString("success");
                                        // Only a success reply reloads the page; if the server
                                        // then lists the new record, this slot moves from the
                                        // pending rows into the completed grid.
                                        if (status.equalsIgnoreCase("true")) {
                                            try {
                                                getRegistrationInfo(regid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            String error = responseJson.getString("error");
                                            Toast.makeText(KYCActivity.this, error, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Same hand-off as the adult route: the dialog closes, this screen finishes, and
            // MainActivity starts with the token, type and index.
            btn_save_settingsdefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(KYCActivity.this, MainActivity.class);
                    intent.putExtra("registration_token", regid);
                    intent.putExtra("memberType", memberType);
                    intent.putExtra("memberIndex", memberIndex);

                    startActivity(intent);

                }
            });

            /* ===== Show Dialog ===== */
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks an EditText by turning off focus, click, long click and the cursor, leaving its text
     * and enabled state unchanged; passing false turns all five back on.
     */
    private void setReadOnly(EditText editText, boolean readOnly) {
        try {
            editText.setFocusable(!readOnly);
            editText.setFocusableInTouchMode(!readOnly);
            editText.setClickable(!readOnly);
            editText.setLongClickable(!readOnly);
            editText.setCursorVisible(!readOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a grid's height to the sum of its rows so the whole grid is laid out at once. It
     * returns early when no adapter is set.
     */
    public static void justifyGridViewHeightBasedOnChildren(GridView gridView) {
        try {

            ListAdapter adapter = gridView.getAdapter();
            if (adapter == null) {
                return;
            }

            int totalHeight = 0;

            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter inflate and bind a fresh row for every
                // item; with AdultAdapter that means decoding images and building QR bitmaps again
                // for each row.
                View listItem = adapter.getView(i, null, gridView);

                // Each row is measured at exactly the grid's current width and unbounded height,
                // so it reports its full wrapped height.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }


            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Rows are summed as one per line: three rows of 200 px with 10 px vertical spacing
            // give 600 + 10 × 2 = 620 px.
            params.height = totalHeight + (gridView.getVerticalSpacing() * (adapter.getCount() - 1));
            gridView.setLayoutParams(params);
            gridView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes text as a size × size QR code with ZXing and copies it into an RGB_565 bitmap, black
     * for set cells and white for the rest. If encoding throws, the catch leaves the result null.
     */
    private Bitmap generateQR(String text, int size) {
        Bitmap bitmap = null;

        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(
                    text,
                    BarcodeFormat.QR_CODE,
                    size,
                    size
            );

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

            // One setPixel call per pixel: a size of 500 means 250,000 calls per image.
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(
                            x,
                            y,
                            bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE
                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes base64 with the DEFAULT flags and then decodes the bytes as an image. Text that is
     * not valid base64 throws and returns null through the catch; bytes that are not an image make
     * decodeByteArray return null.
     */
    public static Bitmap base64ToBitmap(String base64Str) {
        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Sends the booking JSON as a PUT to the update endpoint for this registration, shows the
     * server's message or error, and then always reloads the page.
     */
    private void updateHotelMethod(final String tempJson) {
        try {

            ProgressDialog pd = new ProgressDialog(KYCActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();

            new Thread(() -> {

                final String response = CustomHttpClient.executeBearerPut("https://service.kychotel.example/api/hotel-registration/update/" + regid, tempJson);

                runOnUiThread(() -> {
                    pd.dismiss();
                    Log.d("RESPONSE", response + "");

                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("success");
                            if (status.equalsIgnoreCase("true")) {
                                String message = jsonObject.getString("message");
                                // On success the server's message text is shown as it is; a reply
                                // missing "message" or "error" throws into the catch, which shows
                                // the raw reply instead.
                                Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();

                            } else {
                                String message = jsonObject.getString("error");
                                Toast.makeText(this, "Error!" + message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "" + response, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // A null response is treated as no reply from the server.
                        Toast.makeText(this, "Failed to submit Registration details. No response from server", Toast.LENGTH_SHORT).show();
                    }

                    try {
                        // The reload runs on every outcome; when it succeeds the form is filled
                        // again from the server, replacing any unsaved edits.
                        getRegistrationInfo(regid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks fields in screen order and stops at the first problem, marking that field and moving
     * focus to it. Required: a name, a 10-digit mobile, an adult count above 0, a non-empty kids
     * count, and both dates. Age, address and the two places are not checked here.
     */
    private boolean validateGuestForm() {


        // ---------- Guest Name ----------
        if (etGuestname.getText().toString().trim().isEmpty()) {
            etGuestname.setError("Guest name required");
            etGuestname.requestFocus();
            return false;
        }



        // ---------- Mobile No ----------
        if (etMobileno.getText().toString().trim().isEmpty()) {
            etMobileno.setError("Mobile number required");
            etMobileno.requestFocus();
            return false;
        }

        // matches needs the whole text to be exactly ten digits, so a space, a dash or a leading
        // "+" fails.
        if (!etMobileno.getText().toString().trim().matches("\\d{10}")) {
            etMobileno.setError("Enter valid 10 digit mobile number");
            etMobileno.requestFocus();
            return false;
        }

        // ---------- Adults Count ----------
        String adultsText = etAdultsno.getText().toString().trim();
        if (adultsText.isEmpty()) {
            etAdultsno.setError("Adults count required");
            etAdultsno.requestFocus();
            return false;
        }

        int adultsInt;
        try {
            // Only here is the adult count parsed; the value is used for the check and then
            // dropped, and the click handler parses the text again.
            adultsInt = Integer.parseInt(adultsText);
        } catch (NumberFormatException e) {
            etAdultsno.setError("Enter valid number");
            etAdultsno.requestFocus();
            return false;
        }

        // Zero or a negative count is refused, so at least one adult slot always exists after a
        // save.
        if (adultsInt <= 0) {
            etAdultsno.setError("Adults count must be greater than 0");
            etAdultsno.requestFocus();
            return false;
        }

        // ---------- Kids Count ----------
        if (etKidsno.getText().toString().trim().isEmpty()) {
            // Only emptiness is checked for kids; "0" passes and gives no kid slots.
            etKidsno.setError("Kids count required");
            etKidsno.requestFocus();
            return false;
        }

        // ---------- Check-in Date ----------
        if (etCheckindate.getText().toString().trim().isEmpty()) {
            etCheckindate.setError("Check-in date required");
            etCheckindate.requestFocus();
            return false;
        }

        // ---------- Check-out Date ----------
        if (etCheckoutdate.getText().toString().trim().isEmpty()) {
            etCheckoutdate.setError("Check-out date required");
            etCheckoutdate.requestFocus();
            return false;
        }

        // ---------- Coming From (Optional - No validation) ----------

        // ---------- Going To (Optional) ----------

        return true;
    }


    //********** Show DateTime with allow Future Only ***********
    private void showDateTimePickerDialog(final EditText targetEditText) {

        // One Calendar is shared by both listeners: the date picker writes year, month and day
        // into it, then the time picker sets hour and minute, and only then is the field set.
        final Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // The picker opens on the current date, and the time picker that follows opens on the time
        // read when this dialog was created.
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);

                        TimePickerDialog timePickerDialog =
                                new TimePickerDialog(KYCActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        cal.set(Calendar.MINUTE, minute);

                                        // Calendar months count from 0, so 1 is added: a month
                                        // index of 0 prints as 01. The pattern zero-pads every
                                        // part, giving year-month-day, a literal T, then
                                        // hour:minute in 24-hour form.
                                        String formattedDateTime = String.format(
                                                Locale.getDefault(),
                                                "%04d-%02d-%02dT%02d:%02d",
                                                cal.get(Calendar.YEAR),
                                                cal.get(Calendar.MONTH) + 1,
                                                cal.get(Calendar.DAY_OF_MONTH),
                                                cal.get(Calendar.HOUR_OF_DAY),
                                                cal.get(Calendar.MINUTE)
                                        );

                                        targetEditText.setText(formattedDateTime);
                                    }
                                }, hour, minute, true);

                        timePickerDialog.show();
                    }
                }, year, month, day);

        // The minimum is one second before now, so today remains selectable and earlier days are
        // blocked; only the date is bounded, and the time picker accepts any hour.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Fetches the registration, stores the counts, link, PDF path, mobile and share text in
     * fields, and fills the hotel summary and booking form. It then sets which share buttons show
     * and always continues to openKYCInfoDialog, which depends on the counts set here.
     */
    private void getRegistrationInfo(final String regtoken) {
        try {

            ProgressDialog pd = new ProgressDialog(KYCActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();

            new Thread(() -> {

                final String response = CustomHttpClient.getResponseSimple("https://service.kychotel.example/api/hotel-registration/" + regtoken);

                runOnUiThread(() -> {

                    pd.dismiss();

                    // Cleared first, so after a failed load the booking save finds no entry and
                    // sends nothing.
                    listhotel.clear();
                    Log.d("RESPONSE", response + "");

                    // Starts empty, so a failed load hides the completed panel and shows the save
                    // button until openKYCInfoDialog decides.
                    String kyc_status = "";

                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("success");
                            if (status.equalsIgnoreCase("true")) {

                                // Every key below is read with getString, so one missing key
                                // throws, skips the rest of this block and shows the raw reply as
                                // a toast.
                                JSONObject oj = jsonObject.getJSONObject("data");

                                String hotelAddress = oj.getString("hotel_address").replaceAll("null", "");
                                String hotelCity = oj.getString("hotel_city").replaceAll("null", "");
                                String hotelId = oj.getString("hotel_id").replaceAll("null", "");
                                String hotelName = oj.getString("hotel_name").replaceAll("null", "");
                                String hotelMobile = oj.getString("hotel_mobile_number").replaceAll("null", "");
                                String hotelPincode = oj.getString("hotel_pincode").replaceAll("null", "");

                                String created_at = oj.getString("created_at").replaceAll("null", "");
                                String updated_at = oj.getString("updated_at").replaceAll("null", "");
                                String user_id = oj.getString("user_id").replaceAll("null", "");
                                String address = oj.getString("address").replaceAll("null", "");
                                String adult_count = oj.getString("adult_count").replaceAll("null", "");
                                String kids_count = oj.getString("kids_count").replaceAll("null", "");
                                // Blank or non-numeric counts become 0, which means no slots of
                                // that type are checked for pending KYC.
                                try {
                                    if (adult_count.length() > 0) {
                                        adultsint = Integer.parseInt(adult_count);
                                    } else {
                                        adultsint = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    adultsint = 0;
                                }

                                try {
                                    if (kids_count.length() > 0) {
                                        kidsint = Integer.parseInt(kids_count);
                                    } else {
                                        kidsint = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    kidsint = 0;
                                }
                                String age = oj.getString("age").replaceAll("null", "");
                                String checkin_time = oj.getString("checkin_time").replaceAll("null", "");
                                String checkout_time = oj.getString("checkout_time").replaceAll("null", "");
                                String coming_from = oj.getString("coming_from").replaceAll("null", "");
                                String going_to = oj.getString("going_to").replaceAll("null", "");

                                String id = oj.getString("id").replaceAll("null", "");
                                kyc_link = oj.getString("kyc_link").replaceAll("null", "");
                                kyc_status = oj.getString("kyc_status").replaceAll("null", "");
                                String location_cordinate = oj.getString("location_cordinate").replaceAll("null", "");
                                mobile_no = oj.getString("mobile_no").replaceAll("null", "");
                                String name = oj.getString("name").replaceAll("null", "");
                                pdfpath = oj.getString("pdf_path").replaceAll("null", "");
                                String registration_token = oj.getString("registration_token").replaceAll("null", "");
                                String room_no = oj.getString("room_no").replaceAll("null", "");

                                // For name "A", hotel "H" and room "12" this reads "Hello A!", a
                                // blank line, "You have a booking in H, Room Number: 12", a
                                // newline and the request to use the link below; showKycDialog
                                // appends the link.
                                sharemsg = "Hello "+name+"!" + "\n\n" +
                                        "You have a booking in " + hotelName +
                                        ", Room Number: " + room_no + "\n" +
                                        "Please complete your KYC verification using the link below:";

                                BeanRegistration b = new BeanRegistration();
                                b.setHotel_name(hotelName);
                                b.setHotel_address(hotelAddress);
                                b.setHotel_city(hotelCity);
                                b.setHotel_id(hotelId);
                                b.setHotel_mobile_number(hotelMobile);
                                b.setHotel_pincode(hotelPincode);

                                b.setCreated_at(created_at);
                                b.setUpdated_at(updated_at);
                                b.setUser_id(user_id);
                                b.setAddress(address);
                                b.setAdult_count(adult_count);
                                b.setAge(age);
                                b.setCheckin_time(checkin_time);
                                b.setCheckout_time(checkout_time);
                                b.setComing_from(coming_from);
                                b.setGoing_to(going_to);
                                b.setId(id);
                                b.setKids_count(kids_count);
                                b.setKyc_link(kyc_link);
                                b.setKyc_status(kyc_status);
                                b.setLocation_cordinate(location_cordinate);
                                b.setMobile_no(mobile_no);
                                b.setName(name);
                                b.setPdf_path(pdfpath);
                                b.setRegistration_token(registration_token);
                                b.setRoom_no(room_no);

                                // The only entry the list ever holds; the booking save reads it at
                                // index 0.
                                listhotel.add(b);


                                try {
                                    // One text block: name and phone on their own lines, then
                                    // address, city and pincode, then the room, such as "..., C -
                                    // 123456" followed by "Room No: 12".
                                    String info = hotelName + "\n" +
                                            hotelMobile + "\n" +
                                            hotelAddress + ", " +
                                            hotelCity + " - " + hotelPincode +
                                            "\nRoom No: " + room_no;

                                    txthoteldetails.setText(info);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // Fills the form from the server each load, replacing whatever
                                    // the user had typed.
                                    etAdultsno.setText(adult_count);
                                    etAddress.setText(address);
                                    etAge.setText(age);
                                    etCheckindate.setText(checkin_time);
                                    etCheckoutdate.setText(checkout_time);
                                    etComingfrom.setText(coming_from);
                                    etGoingto.setText(going_to);
                                    etKidsno.setText(kids_count);
                                    etGuestname.setText(name);
                                    etMobileno.setText(mobile_no);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The copy and WhatsApp rows need a link longer than 5 characters,
                                // and the PDF row needs a path longer than 15; shorter or empty
                                // values hide them.
                                if (kyc_link.length() > 5) {
                                    linCopyLink.setVisibility(View.VISIBLE);
                                    linWhatsapp.setVisibility(View.VISIBLE);
                                } else {
                                    linCopyLink.setVisibility(View.GONE);
                                    linWhatsapp.setVisibility(View.GONE);
                                }

                                if (pdfpath.length() > 15) {
                                    linSharepdf.setVisibility(View.VISIBLE);
                                } else {
                                    linSharepdf.setVisibility(View.GONE);
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "" + response, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Failed to fetch Hotel details. No response from server", Toast.LENGTH_SHORT).show();
                    }


                    try {
                        // Each load collapses the booking section again, whatever state the user
                        // left it in.
                        linlayBookinginfo.setVisibility(View.GONE);
                        imgarrowbooking.setImageResource(R.drawable.ic_arrowright);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only kyc_status "completed", in any letter case, shows the completed
                        // panel; the save button set here can be changed again by
                        // openKYCInfoDialog.
                        if (kyc_status.equalsIgnoreCase("completed")) {
                            linlayKYCcompleted.setVisibility(View.VISIBLE);
                            btnSignup.setVisibility(View.GONE);
                        } else {
                            linlayKYCcompleted.setVisibility(View.GONE);
                            btnSignup.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Called whether or not this load succeeded, so the member lists use the
                        // counts set now or, after a failure, those left by an earlier load.
                        openKYCInfoDialog(regid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });

            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One KYC record from the status endpoint, stored as text with empty strings for missing
     * values; used for kids as well as adults.
     */
    public class AdultModel {

        public String name;
        public String userId;
        public String registrationToken;
        public String id;
        public String aadhaar;
        /**
         * Kept as text and parsed wherever it is used; the adapter's title parse has no catch.
         */
        public String memberIndex;      // 0, 1, 2 ...
        public String memberType;       // adult / kid
        public String age;
        public String updatedAt;
        public String createdAt;

        public String matchPercent;
        public String matchStatus;

        /**
         * The two photo fields are decoded as base64 images, while qrBase64 is used as text to
         * encode a QR code.
         */
        public String qrBase64;
        public String livePhotoBase64;
        public String aadhaarPhotoBase64;

        // UI helper
        public boolean isExpanded = false;
    }


    /**
     * Adapter for the completed-records grid. It reads the list it was given directly, and each
     * row is a header that expands to show the record's details and images.
     */
    public class AdultAdapter extends BaseAdapter {

        private Context context;
        private List<AdultModel> list;
        private LayoutInflater li;

        public AdultAdapter(Context ca, List<AdultModel> detaillist) {

            this.context = ca;
            this.list = detaillist;
            // The inflater comes from the context passed in, here the activity itself.
            li = (LayoutInflater) ca.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View v, ViewGroup vg) {

            ViewHolder holder;

            if (v == null) {
                // A row is inflated only when no recycled view is offered; its holder is stored as
                // the tag and fetched again on reuse.
                v = li.inflate(R.layout.item_adultkycverification_row, vg, false);
                holder = new ViewHolder();

                holder.clicklinlayKYClinfo = v.findViewById(R.id.clicklinlayKYClinfo);
                holder.linlayAdultinfo = v.findViewById(R.id.linlayAdultinfo);
                holder.imgarrowadult = v.findViewById(R.id.imgarrowadult);

                holder.txtAdultNo = v.findViewById(R.id.txt2adultno);
                holder.txtId = v.findViewById(R.id.txt2id);
                holder.txt2regtoken = v.findViewById(R.id.txt2regtoken);
                holder.txt2userid = v.findViewById(R.id.txt2userid);
                holder.txt2membertype = v.findViewById(R.id.txt2membertype);
                holder.txt2memberindex = v.findViewById(R.id.txt2memberindex);
                holder.txt2create = v.findViewById(R.id.txt2create);
                holder.txt2update = v.findViewById(R.id.txt2update);

                holder.txtName = v.findViewById(R.id.txt2name);
                holder.txtAge = v.findViewById(R.id.txt2age);
                holder.txtAadhaar = v.findViewById(R.id.txt2aadhaarno);
                holder.txtMatchStatus = v.findViewById(R.id.txt2matchstatus);
                holder.txtMatchPercent = v.findViewById(R.id.txt2matchpercent);

                holder.imgAadhaar = v.findViewById(R.id.img2aadhaar);
                holder.imgLive = v.findViewById(R.id.img2live);
                holder.imgQr = v.findViewById(R.id.img2qr);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            // ======================
            // Bind Data
            // ======================

            final AdultModel b = list.get(position);


            /*--------Data Set------------*/
            int indexno= Integer.parseInt(b.memberIndex);
            // The title shows a one-based number, so a kid record with index 0 reads "KID #1 (KYC
            // Completed)".
            holder.txtAdultNo.setText(b.memberType.toUpperCase() + " #" + ( indexno+1) + " (KYC Completed)");
            holder.txtId.setText(b.id);
            holder.txt2regtoken.setText(b.registrationToken);
            holder.txt2userid.setText(b.userId);

            holder.txtName.setText(b.name);
            holder.txtAge.setText(b.age);

            holder.txt2membertype.setText(b.memberType.toUpperCase());
            holder.txt2memberindex.setText(b.memberIndex);

            holder.txtAadhaar.setText(b.aadhaar);
            holder.txtMatchStatus.setText(b.matchStatus.toUpperCase());
            // The match percentage is shown with a "%" appended, so "87" reads "87%" and an empty
            // value reads "%".
            holder.txtMatchPercent.setText(b.matchPercent + "%");

            holder.txt2create.setText(b.createdAt);
            holder.txt2update.setText(b.updatedAt);

            // Images (Base64)
            if (!TextUtils.isEmpty(b.aadhaarPhotoBase64)) {
                // Images are decoded again on every bind; an empty field skips the call, leaving
                // the image view unchanged.
                holder.imgAadhaar.setImageBitmap(base64ToBitmap(b.aadhaarPhotoBase64));
            }

            if (!TextUtils.isEmpty(b.livePhotoBase64)) {
                holder.imgLive.setImageBitmap(base64ToBitmap(b.livePhotoBase64));
            }

            if (!TextUtils.isEmpty(b.qrBase64)) {
                // The stored QR text is not decoded as an image: the text itself is encoded as a
                // 500 × 500 QR code.
                holder.imgQr.setImageBitmap(generateQR(b.qrBase64, 500));
            }

            // ======================
            // Expand / Collapse
            // ======================

            if (b.isExpanded) {
                // Visibility follows the model's isExpanded, so a recycled row shows the state of
                // the record it now holds.
                holder.linlayAdultinfo.setVisibility(View.VISIBLE);
                holder.imgarrowadult.setImageResource(R.drawable.ic_arrowdown);
            } else {
                holder.linlayAdultinfo.setVisibility(View.GONE);
                holder.imgarrowadult.setImageResource(R.drawable.ic_arrowright);
            }

            // ======================
            // Click Header
            // ======================

            holder.clicklinlayKYClinfo.setOnClickListener(view -> {
                // The state flips on the model, notifyDataSetChanged rebinds the rows, and the
                // grid is re-measured because the row's height has changed.
                b.isExpanded = !b.isExpanded;
                notifyDataSetChanged();

                try {
                    justifyGridViewHeightBasedOnChildren(gridmenu1);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            });

            return v;
        }

        // ======================
        // ViewHolder (Inner)
        // ======================

        public class ViewHolder {

            /**
             * Caches the row's views on first inflate so later binds skip findViewById.
             */
            public LinearLayout clicklinlayKYClinfo;
            public LinearLayout linlayAdultinfo;
            public ImageView imgarrowadult;

            public TextView txtAdultNo;
            public TextView txtId;
            public TextView txt2regtoken;
            public TextView txt2userid;

            public TextView txtName;
            public TextView txtAge;
            public TextView txt2membertype;
            public TextView txt2memberindex;
            public TextView txtAadhaar;
            public TextView txtMatchStatus;
            public TextView txtMatchPercent;

            public TextView txt2create;
            public TextView txt2update;

            public ImageView imgAadhaar;
            public ImageView imgLive;
            public ImageView imgQr;
        }
    }


    // ================= LOCATION =================

    private void startLocationProcess() {

        // The callback is stored before start so the permission and GPS launchers can restart the
        // helper with it. Each fix is turned into "lat, lon" text, such as 12.5 and 77.25 giving
        // "12.5, 77.25", and posted.
        currentCallback = (lat, lon, addr) -> {
            latitude = lat;
            longitude = lon;

            String latlong = "" + latitude + ", " + longitude;
            sendLocation(latlong);
        };

        // From here LocationHelper, holding both launchers, decides whether permission or GPS
        // prompts appear before a fix reaches the callback.
        locationHelper.start(currentCallback);
    }

    /**
     * Posts the coordinate text under location_cordinate to the coordinates endpoint for this
     * registration. The reply is only logged, and no error is shown to the user.
     */
    private void sendLocation(String fnllatlong) {

        try {

            JSONObject jsonObject = new JSONObject();
            // The JSON body is built before the thread starts, and the thread only reads it.
            jsonObject.put("location_cordinate", fnllatlong);

            ProgressDialog pd = new ProgressDialog(KYCActivity.this);
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.show();

            new Thread(() -> {

                String strresponse = CustomHttpClient.executeSimplePost("https://service.kychotel.example/api/hotel-registration/update-coordinates/" + regid, jsonObject.toString());

                runOnUiThread(() -> {

                    pd.dismiss();

                    Log.d("RESPONSE", strresponse + "");

                });

            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissionAgain() {
        // Requests both location permissions again through the same launcher, so its result
        // callback handles the answer as before.
        permissionLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        });
    }

}
