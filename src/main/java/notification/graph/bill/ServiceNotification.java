/*
 * Background service that, when started and unless notifications are switched off, fetches the
 * account's bills, picks the one with the latest reading date, and posts a bill notification if
 * that date is newer than the saved one. It then fetches the latest general notice for the
 * subdivision and feeder and posts it the same way. The two AsyncTasks run as a chain, because
 * LastBillNotification's onPostExecute always launches GetNormalNotification. Dates saved in
 * shared defaults stop the same item from being announced twice. The lastBill field carries the
 * chosen bill from selection into the notification's tap intent.
 */
package notification.graph.bill;

import activities.jvnnl.NotificaionBillDetials;
import activities.jvnnl.NotificationLatest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.bcits.gescom.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification extends Service {
	String amount;
	String billdetails;
	/**
	 * Bill picked by LastBillNotification; it stays set on this service instance, and
	 * notificationBilling serializes it into the tap intent.
	 */
	JSONObject lastBill;
	int newNotifyId;
	String notifyBillDate;
	@Override
	public void onCreate() {
		Log.e("SERVICE", "onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("SERVICE", "onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("SERVICE", "onStart");
		// Both network checks run only when isNotificationActive allows them; otherwise this start
		// does nothing.
		if (isNotificationActive()) {
			new LastBillNotification().execute();
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private class GetNormalNotification extends AsyncTask<Void, Void, Void> {
		String response = null;
		/**
		 * These fields are read once, when the task is constructed on the thread that calls
		 * execute, not later in doInBackground.
		 */
		String sdoCode = AmrMethods.getDefaults("sdo_not",
				getApplicationContext()).trim();
		String feederNo = AmrMethods.getDefaults("feederNo",
				getApplicationContext()).trim();
		String savedNotdate = AmrMethods.getDefaults(
				"savedNotificationNormal", getApplicationContext());
		String notifyDate = "0";
		String message, title, notyDate;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				JSONArray ja1 = new JSONArray();
				JSONObject jsonobj = new JSONObject();

				try {
					jsonobj.put("sdoCode", sdoCode);
					jsonobj.put("feederNo", feederNo);
					ja1.put(jsonobj);
					SendRequest req = new SendRequest();
					String url1 = "getNormalNotificationAndroid";

					// The body is a one-element JSON array holding sdoCode and feederNo; any
					// exception leaves response null, so onPostExecute does nothing.
					response = req.uploadToServer(url1, ja1);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			if (response != null) {
				// Responses containing html, an empty array, or text without MESSAGE are only
				// logged or ignored; only the first array element is ever used.
				if (response.contains("html")) {
					System.out.println("RESPONSE ++++++  " + response);
				} else if (response.trim().equals("[]")) {
					System.out.println("RESPONSE ++++++  " + response);
				} else if (response.contains("MESSAGE")) {
					try {
						JSONArray arr = new JSONArray(response);
						if (arr.length() > 0) {
							JSONObject obj = arr.getJSONObject(0);
							notifyDate = obj.getString("NOT_DATE");

							if (savedNotdate == null) {
								// A missing saved date is replaced by this placeholder so
								// dateFormater always receives a string.
								savedNotdate = "000-00-00 00:00:00";
							}
							AmrMethods amr = new AmrMethods();
							long fistdate = amr.dateFormater(savedNotdate);
							long secondDate = amr.dateFormater(notifyDate);
							System.out.println(fistdate
									+ "======NORMAL NOTIFICATION====="
									+ secondDate);

							// Only a strictly later NOT_DATE is announced, and it is saved before
							// the notification is built so the next run skips it.
							if (fistdate < secondDate) {
								AmrMethods.setDefaults(
										"savedNotificationNormal", notifyDate,
										getApplicationContext());
								Toast.makeText(getApplicationContext(),
										"You have new notification",
										Toast.LENGTH_SHORT).show();
								System.out
										.println("Here showing the notification =======Found Normal notification==================");
								title = obj.getString("TITLE");
								message = obj.getString("MESSAGE");
								notyDate = AmrMethods.dateConverter(obj
										.getString("NOT_DATE"));
								notificationNormal(getApplicationContext(),
										message, title, notyDate);

							} else {
								System.out
										.println("================No New Normal Notification=========================");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	}

	private class LastBillNotification extends AsyncTask<Void, Void, Void> {
		String response = null;
		String acc_not = AmrMethods.getDefaults("acc_not",
				getApplicationContext());
		String sdo_not = AmrMethods.getDefaults("sdo_not",
				getApplicationContext());
		String savedBilldate = AmrMethods.getDefaults("savedBilledId",
				getApplicationContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SendRequest req = new SendRequest();
				System.out.println(sdo_not + "   " + acc_not);
				// Fetches the bills for the stored subdivision and account; a failure is printed
				// and leaves response null.
				response = req.getBillDetails("bills/NCMS", sdo_not, acc_not);

				System.out
						.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
								+ response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			if (response != null) {
				// Both keys must appear in the raw text before it is parsed as JSON.
				if (response.contains("ncmsBillInfo")
						&& response.contains("rdngdate")) {

					try {

						// The trimmed codes are copied into the public static fields before any
						// parsing, so they are set even if parsing later fails.
						notifySdoCode = sdo_not.trim();
						notifyAccountNo = acc_not.trim();
						JSONObject obj = new JSONObject(response);
						JSONArray arr = new JSONArray(
								obj.getString("ncmsBillInfo"));

						if (arr.length() > 0) {
							// The running maximum starts at 01/01/2000 and dates are read as
							// dd/MM/yyyy. Rows whose date is "null" or empty, or whose bill number
							// is 0 or 1, are skipped. A row replaces the pick only when its date
							// is strictly later, so 10/01/2021 followed by 05/02/2021 keeps
							// 05/02/2021.
							String dateDummy = "01/01/2000";
							SimpleDateFormat format = new SimpleDateFormat(
									"dd/MM/yyyy", Locale.ENGLISH);
							// keep the bill with the latest reading date
							for (int i = 0; i < arr.length(); i++) {
								JSONObject object = arr.getJSONObject(i);
								String billDate = object.getString("rdngdate");
								String billNo = object.getString("billno");
								if(billDate!=null)
								billDate = billDate.trim();
								if (billDate.equalsIgnoreCase("null"))
									continue;
								if (billDate != null && !billDate.isEmpty() && !billNo.equals("0")&& !billNo.equals("1")) {

									Date start = format.parse(dateDummy);
									Date end = format.parse(billDate);
									if (start.compareTo(end) < 0) {
										dateDummy = billDate;

										lastBill = object;
									}
								}

							}

							System.out.println("FINAL DATE " + dateDummy);

						}

						// If no row qualified and lastBill was never set, the NullPointerException
						// here is caught below and no bill notification is posted.
						notifyBillDate = lastBill.getString("rdngdate");
						amount = lastBill.getString("netamtdue");
						System.out
								.println("===========================amount = "
										+ amount
										+ " , ===notifyBillDate = "
										+ notifyBillDate);
						if (savedBilldate == null) {
							// With no saved date, the comparison falls back to the same floor the
							// selection loop starts from.
							savedBilldate = "01/01/2000";
						}
						AmrMethods amr = new AmrMethods();
						long fistdate = amr.dateFormater(savedBilldate);
						long secondDate = amr.dateFormater(notifyBillDate);
						System.out.println(fistdate
								+ "======@#$%^&*()=====" + secondDate);

						// Only a strictly later reading date is announced, and it is saved first
						// so the same bill is not announced again.
						if (fistdate < secondDate) {
							AmrMethods.setDefaults("savedBilledId", notifyBillDate,
									getApplicationContext());
							Toast.makeText(getApplicationContext(),
									"You have new bill", Toast.LENGTH_SHORT)
									.show();
							System.out
									.println("Here showing the notification =======Found bill==================");

							notificationBilling(
									getApplicationContext(),
									"Your new bill amount : "
											+ AmrMethods.currencyConverter(amount));

						} else {
							System.out
									.println("================No new bill found=========================");

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			// This runs whether or not a bill was found, so the notice check always follows the
			// bill check.
			new GetNormalNotification().execute();

		}
	}

	private void notificationNormal(Context context, String message,
			String title, String notyDate) {
		Intent intent = new Intent(context, NotificationLatest.class);
		intent.putExtra("message", message);
		intent.putExtra("title", title);
		intent.putExtra("date", notyDate);
		// Request code 0 with FLAG_UPDATE_CURRENT makes a repeat notice reuse the same
		// PendingIntent with fresh extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Build notification
		Notification noti = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_electric).setTicker(message)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pIntent).setAutoCancel(true).build();

		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notification methods post with id 0, so a new notice replaces a bill notification
		// still showing, and the reverse.
		notificationmanager.notify(0, noti);
	}

	private void notificationBilling(Context context, String message) {
		Intent intent = new Intent(context, NotificaionBillDetials.class);
		// Passes the chosen bill to the bill screen as a JSON string.
		intent.putExtra("detail", lastBill.toString());
		// Request code 1 keeps this PendingIntent separate from the one the notice uses.
		PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Build notification
		Notification noti = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_electric)
				.setTicker(message)
				.setContentTitle("You have new bill")
				.setContentText(message).setContentIntent(pIntent)
				.setAutoCancel(true).build();

		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.notify(0, noti);
	}

	/**
	 * Set in LastBillNotification.onPostExecute once a response with bill data arrives.
	 */
	public static String notifyAccountNo, notifySdoCode;

	private boolean isNotificationActive() {
		// A missing setting counts as on; only the exact value "off" turns the checks off.
		if (AmrMethods.getDefaults("notificationSettings",
				ServiceNotification.this) == null
				|| !AmrMethods.getDefaults("notificationSettings",
						ServiceNotification.this).equals("off")) {
			return true;
		}
		return false;
	}

}
