/*
 * Builds each request from serverUrl, an endpoint name and either path segments or a query string,
 * and returns the whole body as UTF-8 text. Every request goes through open for its timeouts and
 * read for its body. A status of 400 or more still returns the error body instead of throwing, so
 * callers must inspect the text.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Talks HTTP to the utility's server. Each method answers the response body, and throws when
 * there is no answer.
 */
public class SendRequest {

	/** The server's address: this machine's stand-in server unless a start or test sets it. */
	public static String serverUrl = "http://127.0.0.1:8888";

	public String uploadToServer(String name, JSONArray jsonArray) throws IOException {
		HttpURLConnection connection = open(serverUrl + "/" + name);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(jsonArray.toString().getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	public String getBillDetails(String name, String sdo, String account) throws IOException {
		// Sdo "1101" and account "B100001" on "bills/NCMS" give serverUrl/bills/NCMS/1101/B100001.
		return get(serverUrl + "/" + name + "/" + encode(sdo) + "/" + encode(account));
	}

	public String getRegisterationDetails(String name, String accountId) throws IOException {
		return get(serverUrl + "/" + name + "/" + encode(accountId));
	}

	public String getBillDetails1(String name, String accountId) throws IOException {
		return get(serverUrl + "/" + name + "?accountid=" + encode(accountId));
	}

	public String getRegisterationDetails1(String name, String accountId) throws IOException {
		return getBillDetails1(name, accountId);
	}

	public String getpaymentDetailsNsoft(String name, String accountId) throws IOException {
		return getBillDetails1(name, accountId);
	}

	/** Both parameters come already written as key=value. */
	public String getBillDetailsNsoft(String name, String firstParameter, String secondParameter)
			throws IOException {
		// Unlike the other methods, nothing here is URL-encoded.
		return get(serverUrl + "/" + name + "?" + firstParameter + "&" + secondParameter);
	}

	private static String encode(String value) throws IOException {
		// String.valueOf turns a null into the text "null" instead of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Times are in milliseconds; running out throws SocketTimeoutException, an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}

	private static String get(String url) throws IOException {
		return read(open(url));
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// getErrorStream can be null when the error has no body, and then the result is an empty
		// string.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		if (in != null)
			in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
