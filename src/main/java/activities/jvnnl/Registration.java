/*
 * Runs the consumer registration screen. The Register button checks the form fields in a fixed
 * order, then uses the first letter of the account ID to pick one of two account-lookup tasks. A
 * successful lookup stores the feeder code, site code and RR number in activity fields and then
 * starts VerifyDetails, which posts the whole form with a locally generated five-digit OTP. When
 * the server answers OTP_SENT, a dialog collects the code and compares it with the stored OTP; on
 * a match it resubmits with OTP set to TRUE, and a REGISTERED reply moves to Login. The three
 * tasks pass results to each other through the activity's fields, so each later task depends on
 * values written by the one before it.
 */
package activities.jvnnl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity {

    /**
     * No validation step reads the username field and its text is never sent. It is only focused
     * when the server replies USER_EXIST.
     */
    EditText email, reg_accountID,reg_phone, name, username, password, conformpassword;
    /**
     * Trimmed copies of the form fields. They are captured on the UI thread at each accepted
     * Register click and read later by the background tasks when they build requests.
     */
    String passwrd, conformpasswrd,accountID,user_phone,userid,fullname, useremail;
    String reg_accountNo;
    String reg_sdococde;
    Button register;
    TextView loginScreen;
    /**
     * Matches digits only; because * allows zero repeats, it also matches the empty string.
     */
    String regexStr = "^[0-9]*$";
    /**
     * Matches one or more ASCII letters or digits. The account ID must match it, so a value such
     * as B12-3 is rejected.
     */
    String stringOnly = "^[A-Za-z0-9]+$";
    /**
     * Matches one or more letters, digits, slashes, dots or underscores; the dot inside the
     * character class is a literal dot.
     */
    String stringOnlyUser = "^[A-Za-z0-9/./_]+$";
    /**
     * Reset to 0000 at each Register click and replaced by the lookup reply's feedercode before
     * VerifyDetails sends it as FEEDER.
     */
    String feederNo = "";
    /**
     * Filled from the lookup reply's sitecode and sent as SDOCode; it stays null until a lookup
     * succeeds.
     */
    String sdo;
    /**
     * Filled from the lookup reply's rrno and sent as RRNO; it stays null until a lookup succeeds.
     */
    String rrNum;
    ImageView imageInfoSdo;

    /**
     * Holds the most recently built alert; each new validation or server message replaces the
     * reference.
     */
    AlertDialog show;

    public final Pattern emailid = Pattern.compile("^[a-zA-Z0-9_\\+-]+(\\.[a-zA-Z0-9_\\+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.([a-zA-Z]{2,})$");

    String device_id;

    /**
     * A five-digit code created at each accepted Register click and sent with the form. Once the
     * user enters a matching code it is overwritten with TRUE for the final submission.
     */
    String OTP;
    /** Counts down to the OTP's resend; stopped when its dialog closes or the screen goes. */
    CountDownTimer Count;

    /**
     * Only binds views and attaches listeners. No network request starts until the Register button
     * passes every check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);
        setTitle(getResources().getString(R.string.app_name));

        // getting the device unique id
        device_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // ANDROID_ID is only printed and logged here; no request built in this class includes it.
        System.out.println("device id" + device_id);
        Log.e("device id", device_id);

        // Getting the reference of activity.register components and store in the variable.
        // Information icon
        imageInfoSdo =(ImageView)findViewById(R.id.imageInfoSdo);

        // Phone number
        reg_phone = (EditText) findViewById(R.id.reg_phone);

        // Login link
        loginScreen = (TextView) findViewById(R.id.link_to_login);

        //Register Button
        register = (Button) findViewById(R.id.btnRegister);

        // Name
        name = (EditText) findViewById(R.id.reg_fullname);

        // Password
        password = (EditText) findViewById(R.id.reg_password);

        // Username
        username = (EditText) findViewById(R.id.reg_username);

        // Email
        email = (EditText) findViewById(R.id.reg_email);

        // Conform password
        conformpassword = (EditText) findViewById(R.id.reg_conformpassword);

        reg_accountID=(EditText) findViewById(R.id.reg_accountID);

        // The info icon opens a title-less dialog showing the activity_viewimg layout. Its cancel
        // button and the back key both close it.
        imageInfoSdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTheImage();
            }
            private void showTheImage()
            {
                final Dialog dialogImage = new Dialog(Registration.this);
                dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogImage.setContentView(R.layout.activity_viewimg);
                dialogImage.setCancelable(true);
                Button btnCancelAlert = (Button) dialogImage.findViewById(R.id.btnCancelAlert);
                dialogImage.show();
                btnCancelAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogImage.dismiss();
                    }
                });
            }
        });

        // Login link click event
        loginScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes this screen instead of starting Login, so whichever activity lies below
                // it in the back stack reappears.
                finish();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Cleared on every click so that a feeder code from an earlier lookup is not
                // reused if the new lookup fails.
                feederNo="0000";
                // The handler does work only when AmrMethods.doubleClick() returns true; otherwise
                // the click is ignored.
                if(AmrMethods.doubleClick()) {
                    // nextInt(88888) returns 0 to 88887, so adding 11111 gives 11111 to 99998. For
                    // example, 0 gives 11111 and 88887 gives 99998, so the code always has five
                    // digits.
                    int otp = new SecureRandom().nextInt(88888) + 11111;
                    OTP = String.valueOf(otp);

                    accountID = reg_accountID.getText().toString().trim();

                    fullname = name.getText().toString().trim();
                    user_phone = reg_phone.getText().toString().trim();
                    passwrd = password.getText().toString().trim();
                    conformpasswrd = conformpassword.getText().toString().trim();
                    useremail = email.getText().toString().trim();
                    // The checks run in a fixed order and stop at the first failure, which shows
                    // an alert and usually also focuses the field and reddens its hint. The order
                    // is: name, email empty, phone empty, email format, phone length, account
                    // empty, account characters, password empty, password length, confirm empty,
                    // confirm match. Because emptiness is tested first, an empty email gets the
                    // missing-email message rather than the invalid one.
                    if (fullname.trim().equals("")) {
                        name.setHintTextColor(Color.RED);
                        name.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourName))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (useremail.equals("")) {
                        email.setHintTextColor(Color.RED);
                        email.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourEmail))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (user_phone.equals("")) {
                        reg_phone.setHintTextColor(Color.RED);
                        reg_phone.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourPhoneNumber))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();

                    } else if (!checkEmail(useremail)) {
                        email.requestFocus();
                        Log.e("check", "checkmail");
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidEmail))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (user_phone.length() != 10) {
                        // Only the trimmed length is tested, so a 10-character value passes
                        // whatever it contains, and 98765 43210 fails because it has 11
                        // characters.
                        reg_phone.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidPhoneNumber))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (accountID.equals("")) {
                        reg_accountID.setHintTextColor(Color.RED);
                        reg_accountID.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterAccountNo))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (!accountID.matches(stringOnly)) {
                        // Reached when the account ID contains anything other than letters and
                        // digits, such as a space or a hyphen.
                        reg_accountID.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidAcc))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (passwrd.equals("")) {
                        password.setHintTextColor(Color.RED);
                        password.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourPassword))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (passwrd.length() < 4) {
                        // Length is measured after trimming. For example, "  abc " becomes abc,
                        // whose length of 3 is below the minimum of 4, so it is rejected.
                        password.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.passwordStrengthLow))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (conformpasswrd.equals("")) {
                        conformpassword.setHintTextColor(Color.RED);
                        conformpassword.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseConfirmPassowrd))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (!conformpasswrd.equals(passwrd)) {
                            // On a mismatch, the password field, not the confirm field, gets the
                            // red hint and the focus.
                            password.setHintTextColor(Color.RED);
                            password.requestFocus();
                            show = new AlertDialog.Builder(Registration.this)
                                    .setTitle(getResources().getString(R.string.information))
                                    .setMessage(getResources().getString(R.string.passwordAndConfirmPasswordMustBeSame))
                                    .setPositiveButton(getResources().getString(R.string.ok), null)
                                    .show();
                        }else{
                            // The empty case was caught earlier, so charAt(0) cannot throw here.
                            // The first letter is case-sensitive: B starts VerifySdoAndAccount, G
                            // starts VerifySdoAndAccountNsoft, and anything else, including
                            // lower-case b or a leading digit, is reported as an invalid account.
                            char c = accountID.charAt(0);
                     if(c == 'B'){
                            System.out.println("Do something with bellary");
                            new VerifySdoAndAccount().execute();
                     }else if(c == 'G'){
                            System.out.println("Do another thing gulbarga zone");
                            new VerifySdoAndAccountNsoft().execute();
                     }else{
                            reg_accountID.requestFocus();
                            show = new AlertDialog.Builder(Registration.this)
                                    .setTitle(getResources().getString(R.string.information))
                                    .setMessage(getResources().getString(R.string.pleaseEnterValidAcc))
                                    .setPositiveButton(getResources().getString(R.string.ok), null)
                                    .show();
                     }
                }
            }}
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Registration", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating the resend button of a dialog that
        // belongs to this finished screen.
        if (Count != null)
            Count.cancel();
        Log.e("Registration", "OnDestory");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Registration", "onStop");
    }

    /**
     * matches() requires the whole string to fit the pattern, so trailing text after a valid
     * address makes the check fail.
     */
    private boolean checkEmail(String email) {
        Log.e("check", "pattern");
        return emailid.matcher(email).matches();
    }

    /**
     * Inflates the back_button menu; its btn_back item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.back_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // back button
            case R.id.btn_back:
                // The toolbar back item behaves like the hardware back key, leaving this screen
                // without registering.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Submits the registration form and handles the server's reply. It is started after a
     * successful account lookup, again by Resend OTP, and a final time once the entered OTP
     * matches. The non-cancelable progress dialog keeps the form out of reach until the reply
     * arrives.
     */
    private class VerifyDetails extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        /**
         * Written on the background thread and read in onPostExecute. It stays null if the request
         * throws, and the reply handler treats null as the server being down.
         */
        String responsefromserver = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(Registration.this);
            myProgressDialog.setTitle("Register");
            myProgressDialog.setMessage("Registering...\nPlease Wait");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The server receives a single-element JSON array that wraps one object holding
                // every form value.
                JSONArray ja1 = new JSONArray();
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("ConsumerName", fullname);
                    jsonobj.put("Emailid", useremail);
                    jsonobj.put("MobileNo", user_phone);
                    jsonobj.put("SDOCode", sdo);
                    jsonobj.put("RRNO", rrNum);
                    jsonobj.put("accountid", accountID);
                    // UserName is filled from the phone number, not from the username field.
                    jsonobj.put("UserName", user_phone);
                    jsonobj.put("Password", passwrd);
                    // Carries the five-digit code on the first request and on resends, and the
                    // literal TRUE after the user has entered a matching code.
                    jsonobj.put("OTP",OTP);
                    jsonobj.put("FEEDER",feederNo);
                    ja1.put(jsonobj);
                    SendRequest req = new SendRequest();
                    String url1= "createNewConsumerLoginFromMobile";
                    responsefromserver = req.uploadToServer(url1, ja1);
                    System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + responsefromserver);
                } catch (JSONException e) {
                    e.printStackTrace();
            }
          } catch (Exception e) {
                e.printStackTrace();
        }
        return null;
   }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        myProgressDialog.dismiss();
        try {
            // A missing reply or any reply containing html, such as an error page, shows the
            // server-down alert. The remaining branches compare the whole reply exactly.
            if (responsefromserver == null) {
                    serverDown();
                } else if (responsefromserver.contains("html")) {
                    serverDown();
                } else if (responsefromserver.equals("OTP_SENT")) {
                      // The dialog is not cancelable, so it closes only through its cancel button,
                      // resend button or a successful OTP entry.
                      final Dialog dialogOtp = new Dialog(Registration.this);
                      dialogOtp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                      dialogOtp.setContentView(R.layout.custom_otp_alert);
                      dialogOtp.setCancelable(false);
                      final EditText txtOtp = (EditText) dialogOtp.findViewById(R.id.txtOtp);
                      Button btnCancelAlert = (Button) dialogOtp.findViewById(R.id.btnCancelAlert);
                      Button btnRegister = (Button) dialogOtp.findViewById(R.id.btnRegister);
                      final Button btnResendOtp = (Button) dialogOtp.findViewById(R.id.btnResendOtp);
                      dialogOtp.show();
                        // The timer runs for 60 seconds and ticks every second. A tick at 59500 ms
                        // left shows "Resend OTP in : 59", and the resend button stays disabled
                        // until onFinish enables it.
                        Count = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                int seconds = (int) (millisUntilFinished / 1000);
                                btnResendOtp.setEnabled(false);
                                btnResendOtp.setText("Resend OTP in : " + seconds);
                            }

                            public void onFinish() {
                                btnResendOtp.setEnabled(true);
                                btnResendOtp.setText("Resend OTP");
                            }
                        };
                        Count.start();
                      btnCancelAlert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogOtp.dismiss();
                                Count.cancel();
                            }
                        });
                        btnResendOtp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resend keeps the same OTP value, because only a new Register
                                // click generates a fresh one. A new VerifyDetails task opens a
                                // fresh dialog if the server again replies OTP_SENT.
                                dialogOtp.dismiss();
                                Count.cancel();
                                new VerifyDetails().execute();
                            }
                        });
                        btnRegister.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The entered code is compared as typed, without trimming, so a
                                // trailing space makes a correct code fail.
                                String enteredOtp = txtOtp.getText().toString();
                                if (enteredOtp.equals("")){
                                    show = new AlertDialog.Builder(Registration.this)
                                            .setTitle(getResources().getString(R.string.information))
                                            .setMessage(getResources().getString(R.string.enterOtpNumber))
                                            .setPositiveButton(getResources().getString(R.string.ok), null)
                                            .show();
                                } else if (!OTP.equals(enteredOtp)){
                                    show = new AlertDialog.Builder(Registration.this)
                                            .setTitle(getResources().getString(R.string.information))
                                            .setMessage(getResources().getString(R.string.incorrectOtpNumber))
                                            .setPositiveButton(getResources().getString(R.string.ok), null)
                                            .show();
                                } else {
                                    // After a match, the stored code becomes TRUE and the form is
                                    // submitted again. Entering the earlier five digits a second
                                    // time would no longer match.
                                    OTP = "TRUE";
                                    new VerifyDetails().execute();
                                }
                            }
                        });
                    } else if (responsefromserver.equals("USER_EXIST")) {
                        // Focuses the username field, although the submitted UserName was the
                        // phone number.
                        username.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.userNameAlreadyExists))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (responsefromserver.equals("PHONE_EXIST")) {
                        reg_phone.requestFocus();
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("This phone number is already registered with other user")
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (responsefromserver.equals("REGISTERED")) {
                        // Not cancelable, so the user must press the button, which opens Login and
                        // finishes this screen so back does not return to the form.
                        AlertDialog.Builder alert = new AlertDialog.Builder(Registration.this);
                        alert.setTitle(getResources().getString(R.string.information));
                        alert.setMessage(getResources().getString(R.string.registrationCompleted));
                        alert.setCancelable(false);
                        alert.setPositiveButton(getResources().getString(R.string.clicktologin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent login = new Intent(Registration.this, Login.class);
                                startActivity(login);
                                finish();
                            }
                        }).show();
                    } else if (responsefromserver.equals("NOT_REGISTERED")) {
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("NOT REGISTERED. PLEASE TRY AGAIN")
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else {
                        // Any reply other than the known exact strings is reported as a connection
                        // problem.
                        show = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    /**
     * Account lookup for IDs starting with G. It calls SendRequest.getRegisterationDetails1 on
     * getCustomerDetails and, on success, fills the feeder, site and RR fields before starting
     * VerifyDetails.
     */
    private class VerifySdoAndAccountNsoft extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        String responsefromserver1 = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(Registration.this);
            myProgressDialog.setMessage("Verifiying Account Details");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                SendRequest req = new SendRequest();
                System.out.println(" AccountID =======>  " + accountID);
                // Any exception here leaves responsefromserver1 null, which onPostExecute reports
                // as the server being down.
                responsefromserver1 = req.getRegisterationDetails1("getCustomerDetails", accountID);
                System.out.println("++++++++++++++++>>>>>Nsoft>>>>>>>>++++++++++++++++++" + responsefromserver1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            try {
                if (responsefromserver1 == null) {
                    serverDown();
                } else if (responsefromserver1.contains("html")) {
                    serverDown();
                } else if (responsefromserver1.contains("ncmsConnectionInfo") && responsefromserver1.contains("feedercode")) {
                    try {
                        // The reply must contain both the ncmsConnectionInfo and feedercode
                        // substrings to reach this point. getString coerces the nested value to
                        // text, which is then parsed again as an object, so a nested object and a
                        // JSON-encoded string are both handled.
                        JSONObject jsonObject = new JSONObject(responsefromserver1);
                        String data = jsonObject.getString("ncmsConnectionInfo");
                        JSONObject obj = new JSONObject(data);

                        feederNo = obj.getString("feedercode");
                        sdo = obj.getString("sitecode");
                        rrNum = obj.getString("rrno");

                        System.out.println(feederNo + " FEEDER CODEEEEEEEEEEEEEEEE");

                        Toast.makeText(getApplicationContext(), "Valid Consumer", Toast.LENGTH_SHORT).show();
                        // The next request starts only after all three fields are set, because
                        // VerifyDetails reads them from the activity.
                        new VerifyDetails().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A malformed reply or any missing key among feedercode, sitecode and rrno
                        // lands here and is shown as the server being down.
                        serverDown();
                    }

                } else {
                    // The reply parsed but lacked the connection-info keys, which is reported as a
                    // connection problem rather than an unknown account.
                    show = new AlertDialog.Builder(Registration.this)
                            .setTitle(getResources().getString(R.string.information))
                            .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
                            .setPositiveButton(getResources().getString(R.string.ok), null)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Account lookup for IDs starting with B. It queries consumerInfoByAccId/NCMS through
     * SendRequest.getRegisterationDetails and handles the reply in the same way as
     * VerifySdoAndAccountNsoft.
     */
    private class VerifySdoAndAccount extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        String responsefromserver = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(Registration.this);
            myProgressDialog.setMessage("Verifiying Account Details");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                SendRequest req = new SendRequest();
                System.out.println(" AccountID =======>  " + accountID);
                // A thrown exception leaves responsefromserver null, so onPostExecute shows the
                // server-down alert.
                responsefromserver = req.getRegisterationDetails("consumerInfoByAccId/NCMS", accountID);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + responsefromserver);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            try {
                if (responsefromserver== null) {
                    serverDown();
                } else if (responsefromserver.contains("html")) {
                    serverDown();
                }
                else if (responsefromserver.contains("ncmsConnectionInfo") && responsefromserver.contains("feedercode")) {
                    try {
                        // Same two-step parse as the other lookup. Any missing key throws, and the
                        // catch below reports it as the server being down.
                        JSONObject jsonObject = new JSONObject(responsefromserver);
                        String data = jsonObject.getString("ncmsConnectionInfo");
                        JSONObject obj = new JSONObject(data);

                        feederNo = obj.getString("feedercode");
                        sdo =obj.getString("sitecode");
                        rrNum =obj.getString("rrno");

                        System.out.println(feederNo + " FEEDER CODEEEEEEEEEEEEEEEE");

                        Toast.makeText(getApplicationContext(), "Valid Consumer", Toast.LENGTH_SHORT).show();
                        new VerifyDetails().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverDown();
                    }

                } else{
                    show = new AlertDialog.Builder(Registration.this)
                            .setTitle(getResources().getString(R.string.information))
                            .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
                            .setPositiveButton(getResources().getString(R.string.ok), null)
                            .show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows a plain alert with an OK button. It is used for null replies, HTML replies and lookup
     * parse failures, and unlike the other alerts it does not replace the show reference.
     */
    private void serverDown() {
        new AlertDialog.Builder(Registration.this)
                .setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
        }

}
