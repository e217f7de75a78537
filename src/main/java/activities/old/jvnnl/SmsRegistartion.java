/*
 * Shows whether SMS alerts are on for the logged-in user and switches them on or off. Every server
 * call goes through GetSmsStatus, and the shared purpose field decides what it asks for. onCreate
 * sends GET_STATUS once, and the button sends REGISTER together with the status text currently
 * shown. The task posts userName, purpose and currentStatus, then maps the plain-text reply onto
 * the status label, its icon, the button caption and an optional dialog.
 */
package activities.old.jvnnl;

import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsRegistartion extends Activity {

    Button btnActivate;
    String currentStatus;
    TextView txtSmsStatus;
    /**
     * GetSmsStatus reads this in doInBackground, so it must be set before execute() for the task
     * to send the intended mode.
     */
    String purpose = "GET_STATUS";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_register);
        setTitle(getResources().getString(R.string.app_name));
        btnActivate = (Button) findViewById(R.id.btnRegister);
        txtSmsStatus = (TextView) findViewById(R.id.txtSmsStatus);

        // currentStatus is still null here, and org.json's put with a null value stores no key, so
        // the GET_STATUS body carries only userName and purpose.
        purpose = "GET_STATUS";
        new GetSmsStatus().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is attached again on every onResume, each time replacing the previous listener.
        btnActivate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                purpose = "REGISTER";
                // The label text left by the last reply ("ON" or "OFF") is sent as currentStatus
                // along with REGISTER. Before any status reply it is whatever text the layout
                // holds.
                currentStatus = txtSmsStatus.getText().toString().trim();
                new GetSmsStatus().execute();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // These lifecycle methods only log; no state is saved or released.
        Log.e("SmsRegistartion", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SmsRegistartion", "OnDestory");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("SmsRegistartion", "onStop");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_back:
                this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A new instance is built for every request, because an AsyncTask can be executed only once.
     */
    private class GetSmsStatus extends AsyncTask<Void, Void, Void> {

        /**
         * Built in the field initializer, so it is created on the UI thread when new
         * GetSmsStatus() runs. Because it can't be cancelled, it blocks further taps until
         * onPostExecute dismisses it.
         */
        private ProgressDialog myProgressDialog = new ProgressDialog(
                SmsRegistartion.this);
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                JSONArray ja1 = new JSONArray();
                JSONObject jsonobj = new JSONObject();
                try {

                    // The body is a one-element JSON array with the keys userName, purpose and
                    // currentStatus.
                    jsonobj.put("userName", Login.username);
                    jsonobj.put("purpose", purpose);
                    jsonobj.put("currentStatus", currentStatus);

                    ja1.put(jsonobj);

                    SendRequest req = new SendRequest();
                    String url1 = "enableSmsAlertAndroid";
                    response = req.uploadToServer(url1, ja1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Exceptions are printed and leave response null, which then shows the serverDown
                // dialog.
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            myProgressDialog.dismiss();
            // Replies are checked in order. Null, any reply containing "html", or an unknown reply
            // shows serverDown, and "[]" shows noDataFound. ACTIVE and NOT_ACTIVE only refresh the
            // label and button, ACTIVATED and DE_ACTIVATED also show a dialog, and FAILED shows a
            // dialog and leaves the display as it was.
            if (response == null) {

                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                getResources().getString(
                                        R.string.serverDown))
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
            } else if (response.contains("html")) {
                // This uses contains, not equals, so any reply with the text html anywhere in it
                // counts as the server being down.
                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                getResources().getString(
                                        R.string.serverDown))
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
            } else if (response.equals("[]")) {
                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                getResources().getString(
                                        R.string.noDataFound))
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
            } else if (response.equals("ACTIVE")) {
                // ON goes with the online presence icon above the text and a De-Activate caption,
                // so the next tap sends "ON" as currentStatus.
                txtSmsStatus.setText("ON");
                txtSmsStatus.setCompoundDrawablesWithIntrinsicBounds(0,
                        android.R.drawable.presence_online, 0, 0);
                btnActivate.setText("De-Activate");

            } else if (response.equals("NOT_ACTIVE")) {
                txtSmsStatus.setText("OFF");
                txtSmsStatus.setCompoundDrawablesWithIntrinsicBounds(0,
                        android.R.drawable.presence_busy, 0, 0);
                btnActivate.setText("Activate");
            } else if (response.equals("ACTIVATED")) {

                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                "Activated")
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
                // This leaves the same display as ACTIVE, so the next REGISTER tap sends "ON".
                btnActivate.setText("De-Activate");
                txtSmsStatus.setText("ON");
                txtSmsStatus.setCompoundDrawablesWithIntrinsicBounds(0,
                        android.R.drawable.presence_online, 0, 0);

            } else if (response.equals("DE_ACTIVATED")) {

                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                "De-Activated")
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
                // This matches NOT_ACTIVE: OFF, the busy icon and the Activate caption, so the
                // next tap sends "OFF".
                btnActivate.setText("Activate");
                txtSmsStatus.setText("OFF");
                txtSmsStatus.setCompoundDrawablesWithIntrinsicBounds(0,
                        android.R.drawable.presence_busy, 0, 0);

            } else if (response.equals("FAILED")) {
                // The display is left alone, so the label still shows the state from before the
                // tap.
                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                "Failed Registration")
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
            } else {

                // Any reply not matched above is shown the same way as a missing reply.
                new AlertDialog.Builder(SmsRegistartion.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.information))
                        .setMessage(
                                getResources().getString(
                                        R.string.serverDown))
                        .setPositiveButton(getResources().getString(R.string.ok),
                                null).show();
            }
        }
    }

}
