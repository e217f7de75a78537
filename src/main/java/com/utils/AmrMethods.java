package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: tap guard, saved defaults, language, resources, dates and money.
 */
public class AmrMethods {

	/** Taps closer together than this count as one. */
	private static final long DOUBLE_CLICK_MILLIS = 1000;
	/** Fine added to a bill paid after its due date, as a fraction of the amount. */
	public static final double LATE_PAYMENT_FINE_RATE = 0.01;
	/** Bill and payment dates, then notice dates, as the server sends them. */
	private static final String[] SERVER_DATE_FORMATS = { "dd/MM/yyyy", "yyyy-MM-dd HH:mm:ss" };
	private static final String SHOWN_DATE_FORMAT = "dd-MMM-yyyy";

	private static long lastClickTime = -DOUBLE_CLICK_MILLIS;

	public static boolean doubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < DOUBLE_CLICK_MILLIS)
			return false;
		lastClickTime = now;
		return true;
	}

	public static void setDefaults(String key, String value, Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getDefaults(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void setLocale(String lang, Context context) {
		Locale locale = new Locale(lang);
		for (Resources res : new Resources[] { context.getResources(),
				context.getApplicationContext().getResources() }) {
			Configuration config = res.getConfiguration();
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getExactDrawable(Context context, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return context.getResources().getDrawable(id, context.getTheme());
		return context.getResources().getDrawable(id);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return context.getColor(id);
		return context.getResources().getColor(id);
	}

	/** Reads a date in either of the server's forms; null when it is in neither. */
	private static Date parseServerDate(String date) {
		for (String format : SERVER_DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.ENGLISH).parse(date.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** The date as milliseconds, so that two dates compare; 0 when it can't be read. */
	public long dateFormater(String date) {
		Date parsed = parseServerDate(date);
		return parsed == null ? 0 : parsed.getTime();
	}

	/** The date as shown to a person, such as 05-Dec-2026. */
	public static String dateConverter(String date) {
		Date parsed = parseServerDate(date);
		return parsed == null ? date : new SimpleDateFormat(SHOWN_DATE_FORMAT, Locale.ENGLISH).format(parsed);
	}

	/** The bill's month and year, from dateConverter's output. */
	public String billDateMaker(String convertedDate) {
		try {
			Date parsed = new SimpleDateFormat(SHOWN_DATE_FORMAT, Locale.ENGLISH).parse(convertedDate);
			return new SimpleDateFormat("MMMM-yyyy", Locale.ENGLISH).format(parsed);
		} catch (ParseException e) {
			return convertedDate;
		}
	}

	/** The "MMMM-yyyy" month of a server date, in the default locale as History builds it. */
	public static String onlyStringMonth(String date) {
		Date parsed = parseServerDate(date);
		return parsed == null ? "" : new SimpleDateFormat("MMMM-yyyy").format(parsed);
	}

	/** A number string shown as money with two decimals. */
	public static String currencyConverter(String amount) {
		try {
			return "Rs. " + String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/** The amount with the late-payment fine added, as a number string. */
	public String fineCalculator(String amount) {
		double due = Double.parseDouble(amount.trim());
		return String.format(Locale.US, "%.2f", due * (1 + LATE_PAYMENT_FINE_RATE));
	}
}
