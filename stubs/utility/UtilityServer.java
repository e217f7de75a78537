/*
 * STAND-IN for the electricity utility's server, which can't be had here. It answers only the
 * requests that the app sends, computing each answer from the records in stubs/utility-data.txt
 * and from what the app changed while it runs. SMS messages (OTP, password) are log lines, and the
 * payment page is a plain page that takes no payment. It listens on loopback only.
 *
 * Start alone: java stubs/utility/UtilityServer.java [port] [data file]   (port 8888 by default)
 */
package utility;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UtilityServer {

	public static final String DEFAULT_DATA = "stubs/utility-data.txt";
	public static final int DEFAULT_PORT = 8888;
	/** Energy tax, as a fraction of the energy charges. */
	static final double TAX_RATE = 0.09;
	static final int DAYS_TO_DUE_DATE = 15;
	/** Late-payment fine, as a fraction of the amount due. */
	static final double FINE_RATE = 0.01;
	static final DateTimeFormatter BILL_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter NOTICE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** A notice's time of day, so that its date is the same at every request. */
	static final LocalTime NOTICE_TIME = LocalTime.of(9, 0);

	final Map<String, String[]> tariffs = new HashMap<>();
	final List<String[]> consumers = new ArrayList<>();
	final List<String[]> logins = new ArrayList<>();
	final List<String[]> bills = new ArrayList<>();
	final List<String[]> payments = new ArrayList<>();
	final List<String[]> notices = new ArrayList<>();
	private HttpServer server;

	/** Loads the records and listens on 127.0.0.1 at the port (0: any free port). */
	public static UtilityServer start(String dataFile, int port) throws IOException {
		UtilityServer utility = new UtilityServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "tariff": utility.tariffs.put(f[1], f); break;
			case "consumer": utility.consumers.add(f); break;
			case "login": utility.logins.add(f); break;
			case "bill": utility.bills.add(f); break;
			case "payment": utility.payments.add(f); break;
			case "notice": utility.notices.add(f); break;
			default: throw new IOException("Unknown record: " + line);
			}
		}
		utility.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		utility.server.createContext("/", utility::handle);
		utility.server.start();
		return utility;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		UtilityServer utility = start(args.length > 1 ? args[1] : DEFAULT_DATA, port);
		System.out.println("Stand-in utility server on " + utility.url());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] segments = path.substring(1).split("/");
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String answer;
		String type = "text/plain";
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				List<Object> array = Json.parseArray(readBody(exchange.getRequestBody()));
				@SuppressWarnings("unchecked")
				Map<String, Object> request = (Map<String, Object>) array.get(0);
				answer = post(segments[0], request);
			} else if (segments[segments.length - 1].equals("onlinepaymentpageMobile")) {
				answer = paymentPage(query);
				type = "text/html";
			} else {
				answer = get(segments, query);
			}
		} catch (RuntimeException e) {
			answer = null;
		}
		int status = answer == null ? 404 : 200;
		if (answer == null)
			answer = "<html><body>Not found: " + path + "</body></html>";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String post(String name, Map<String, Object> request) {
		switch (name) {
		case "consumerLoginFromMobile": return login(text(request, "UserName"), text(request, "Password"));
		case "createNewConsumerLoginFromMobile": return register(request);
		case "recoverPasswordAndroid": return recoverPassword(text(request, "MobileNo"));
		case "changePasswordFromMobile": return changePassword(request);
		case "consumerLoginDetailsUpdateMobile": return updateDetails(request);
		case "enableSmsAlertAndroid": return smsAlert(request);
		case "getNormalNotificationAndroid": return notices(text(request, "sdoCode"), text(request, "feederNo"));
		default: return null;
		}
	}

	private String get(String[] segments, Map<String, String> query) {
		switch (segments[0]) {
		case "consumerInfoByAccId": return connectionInfo(segments[2], 'B');
		case "getCustomerDetails": return connectionInfo(query.get("accountid"), 'G');
		case "bills": return billInfo(consumerBy(segments[2], segments[3], 'B'), "rdngdate");
		case "getBillingDetails": return billInfo(consumerByAccount(query.get("accountid"), 'G'), "readingdate");
		case "payments": return paymentInfo(consumerBy(segments[2], segments[3], 'B'));
		case "getPaymentDetails": return paymentInfo(consumerBy(query.get("sdocode"), query.get("rrno"), 'G'));
		case "RedirectToNsoftPG": return paymentAddress(consumerByAccount(query.get("accountid"), 'G'));
		default: return null;
		}
	}

	// consumer fields: 1 account id, 2 sdo, 3 RR number, 4 feeder, 5 name, 6 phone, 7 email,
	// 8 tariff, 9 load, 10 meter; login fields: 1 user name, 2 password, 3 account id, 4 SMS on
	private String[] consumerByAccount(String accountId, char zone) {
		for (String[] c : consumers)
			if (c[1].equals(accountId) && c[1].charAt(0) == zone)
				return c;
		return null;
	}

	private String[] consumerBy(String sdo, String rrNumber, char zone) {
		for (String[] c : consumers)
			if (c[2].equals(sdo) && c[3].equals(rrNumber) && c[3].charAt(0) == zone)
				return c;
		return null;
	}

	private String[] loginOf(String userName) {
		for (String[] l : logins)
			if (l[1].equals(userName))
				return l;
		return null;
	}

	private String login(String userName, String password) {
		String[] login = loginOf(userName);
		if (login == null || !login[2].equals(password))
			return "Invalid Credentials";
		String[] c = consumerByAccount(login[3], login[3].charAt(0));
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("userName", login[1]);
		user.put("consumerNumbers", c[2] + "-" + c[3]);
		user.put("fullname", c[5]);
		user.put("phoneNumber", c[6]);
		user.put("emailid", c[7]);
		user.put("accountid", c[1]);
		user.put("feederNo", c[4]);
		List<Object> answer = new ArrayList<>();
		answer.add(user);
		return Json.write(answer);
	}

	private String register(Map<String, Object> request) {
		String accountId = text(request, "accountid");
		String mobile = text(request, "MobileNo");
		String[] c = accountId.isEmpty() ? null : consumerByAccount(accountId, accountId.charAt(0));
		if (c == null || !c[2].equals(text(request, "SDOCode")) || !c[3].equals(text(request, "RRNO")))
			return "NOT_REGISTERED";
		for (String[] l : logins)
			if (l[3].equals(accountId) || l[1].equals(text(request, "UserName")))
				return "USER_EXIST";
		for (String[] l : logins)
			if (consumerByAccount(l[3], l[3].charAt(0))[6].equals(mobile))
				return "PHONE_EXIST";
		if (!"TRUE".equals(text(request, "OTP"))) {
			System.out.println("SMS to " + mobile + ": your registration OTP is " + text(request, "OTP"));
			return "OTP_SENT";
		}
		c[5] = text(request, "ConsumerName");
		c[6] = mobile;
		c[7] = text(request, "Emailid");
		logins.add(new String[] { "login", text(request, "UserName"), text(request, "Password"), accountId, "N" });
		return "REGISTERED";
	}

	private String recoverPassword(String mobile) {
		for (String[] l : logins) {
			if (consumerByAccount(l[3], l[3].charAt(0))[6].equals(mobile)) {
				System.out.println("SMS to " + mobile + ": your password is " + l[2]);
				return "Password Sent to Registered Mobile Number";
			}
		}
		return "Mobile Number Not Registered";
	}

	private String changePassword(Map<String, Object> request) {
		String[] login = loginOf(text(request, "UserName"));
		if (login == null || !login[2].equals(text(request, "OldPassword")))
			return "Old Password Not Matching";
		login[2] = text(request, "NewPassword");
		return "Successfully Updated";
	}

	private String updateDetails(Map<String, Object> request) {
		String[] login = loginOf(text(request, "UserName"));
		if (login == null)
			return "Not Updated Please Again Try Later";
		String[] c = consumerByAccount(login[3], login[3].charAt(0));
		c[6] = text(request, "PhoneNumber");
		c[7] = text(request, "EmailId");
		return "Successfully Updated";
	}

	private String smsAlert(Map<String, Object> request) {
		String[] login = loginOf(text(request, "userName"));
		boolean register = "REGISTER".equals(text(request, "purpose"));
		if (login == null)
			return register ? "FAILED" : "[]";
		if (!register)
			return login[4].equals("Y") ? "ACTIVE" : "NOT_ACTIVE";
		// the app sends the status it shows; the request turns it over
		boolean turnOn = !"ON".equals(text(request, "currentStatus"));
		login[4] = turnOn ? "Y" : "N";
		return turnOn ? "ACTIVATED" : "DE_ACTIVATED";
	}

	private String notices(String sdo, String feeder) {
		List<String[]> found = new ArrayList<>();
		for (String[] n : notices)
			if (n[1].equals(sdo) && n[2].equals(feeder))
				found.add(n);
		found.sort((a, b) -> Integer.parseInt(a[3]) - Integer.parseInt(b[3]));
		List<Object> answer = new ArrayList<>();
		for (String[] n : found) {
			Map<String, Object> notice = new LinkedHashMap<>();
			notice.put("NOT_DATE", LocalDate.now().minusDays(Integer.parseInt(n[3])).atTime(NOTICE_TIME).format(NOTICE_DATE));
			notice.put("TITLE", n[4]);
			notice.put("MESSAGE", n[5]);
			answer.add(notice);
		}
		return Json.write(answer);
	}

	private String connectionInfo(String accountId, char zone) {
		String[] c = consumerByAccount(accountId, zone);
		Map<String, Object> info = new LinkedHashMap<>();
		if (c != null) {
			info.put("feedercode", c[4]);
			info.put("sitecode", c[2]);
			info.put("rrno", c[3]);
		}
		return Json.write(map("ncmsConnectionInfo", info));
	}

	/** The consumer's bills, newest first; the reading date goes under the zone's own key. */
	private String billInfo(String[] c, String readingDateKey) {
		List<Object> answer = new ArrayList<>();
		if (c != null)
			for (String[] b : billsOf(c[3]))
				answer.add(bill(c, b, readingDateKey));
		return Json.write(map("ncmsBillInfo", answer));
	}

	// bill fields: 1 RR number, 2 days ago, 3 bill no, 4 present reading, 5 units, 6 arrears
	private List<String[]> billsOf(String rrNumber) {
		List<String[]> found = new ArrayList<>();
		for (String[] b : bills)
			if (b[1].equals(rrNumber))
				found.add(b);
		found.sort((a, b) -> Integer.parseInt(a[2]) - Integer.parseInt(b[2]));
		return found;
	}

	private Map<String, Object> bill(String[] c, String[] b, String readingDateKey) {
		String[] tariff = tariffs.get(c[8]);
		int units = Integer.parseInt(b[5]);
		double fixed = Double.parseDouble(tariff[2]);
		double energy = units * Double.parseDouble(tariff[3]);
		double tax = energy * TAX_RATE;
		double demand = fixed + energy + tax;
		double arrears = Double.parseDouble(b[6]);
		double due = demand + arrears;
		LocalDate reading = LocalDate.now().minusDays(Integer.parseInt(b[2]));
		int unitsSoFar = 0, billsSoFar = 0;
		for (String[] earlier : billsOf(c[3])) {
			if (Integer.parseInt(earlier[2]) >= Integer.parseInt(b[2])) {
				unitsSoFar += Integer.parseInt(earlier[5]);
				billsSoFar++;
			}
		}
		Map<String, Object> bill = new LinkedHashMap<>();
		bill.put(readingDateKey, reading.format(BILL_DATE));
		bill.put("billno", b[3]);
		bill.put("units", b[5]);
		bill.put("netamtdue", money(due));
		bill.put("billAmntBeforeDueDate", money(due));
		// the bill details screen adds the late-payment fine to this one itself
		bill.put("billAmntAfterDueDate", money(due));
		bill.put("BILLAMOUNTBEFOREDUEDATE", money(due));
		// the amount payable after the due date, fine included
		bill.put("BILLAMOUNTAFTERDUEDATE", money(due * (1 + FINE_RATE)));
		bill.put("BILLNO", b[3]);
		bill.put("RDNGDATE", reading.format(BILL_DATE));
		bill.put("BILLISSUEDATE", reading.format(BILL_DATE));
		bill.put("DUEDATECASH", reading.plusDays(DAYS_TO_DUE_DATE).format(BILL_DATE));
		bill.put("TARIFF", c[8]);
		bill.put("ARREARS", money(arrears));
		bill.put("DEMAND", money(demand));
		bill.put("OTHERS", money(0));
		bill.put("UNITSCONSUMED", b[5]);
		bill.put("CONNECTEDLOAD", c[9]);
		bill.put("METERSERIALNO", c[10]);
		bill.put("PRESENTREADING", b[4]);
		bill.put("PREVIOUSREADING", String.valueOf(Integer.parseInt(b[4]) - units));
		bill.put("MC", "1");
		bill.put("AVERAGE", String.valueOf(unitsSoFar / billsSoFar));
		bill.put("BILLINGDEMAND", "0");
		bill.put("PF", "0.90");
		bill.put("FCAMT", money(fixed));
		bill.put("ECAMT", money(energy));
		bill.put("TODCHARGES", money(0));
		bill.put("PFPEN", money(0));
		bill.put("PENAMT", money(0));
		bill.put("INTEREST", money(0));
		bill.put("TAX", money(tax));
		bill.put("GOKSUBSIDY", money(0));
		bill.put("BM", "1.00");
		return bill;
	}

	// payment fields: 1 RR number, 2 days ago, 3 amount, 4 mode
	private String paymentInfo(String[] c) {
		List<Object> answer = new ArrayList<>();
		for (String[] p : payments) {
			if (c != null && p[1].equals(c[3])) {
				Map<String, Object> payment = new LinkedHashMap<>();
				payment.put("recdate", LocalDate.now().minusDays(Integer.parseInt(p[2])).format(BILL_DATE));
				payment.put("amount", p[3]);
				payment.put("paymentmode", p[4]);
				answer.add(payment);
			}
		}
		return Json.write(map("ncmsPaymentInfo", answer));
	}

	/** The payment page's address for the account and its latest amount due. */
	private String paymentAddress(String[] c) {
		List<String[]> found = billsOf(c[3]);
		String due = (String) bill(c, found.get(0), "readingdate").get("netamtdue");
		return url() + "/gescom/onlinepaymentpageMobile?accnum=" + encode(c[1]) + "&emailid=" + encode(c[7])
				+ "&amt=" + encode(due);
	}

	/** The payment gateway is not rebuilt: this page shows what would be paid and takes nothing. */
	private String paymentPage(Map<String, String> query) {
		return "<html><head><title>Payment</title></head><body><h2>Bill payment</h2>"
				+ "<p>Account: " + escape(query.get("accnum")) + "</p><p>Amount: " + escape(query.get("amt"))
				+ "</p><p>This stand-in payment page takes no payment: the bill stays unpaid.</p></body></html>";
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String escape(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(key, value);
		return map;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	private static String text(Map<String, Object> request, String key) {
		Object value = request.get(key);
		return value == null ? "" : value.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		return body.toString("UTF-8");
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return values;
	}

	/** Just enough JSON for the app's requests (arrays of flat objects) and the answers. */
	static class Json {
		private final String text;
		private int at;

		private Json(String text) {
			this.text = text;
		}

		@SuppressWarnings("unchecked")
		static List<Object> parseArray(String text) {
			return (List<Object>) new Json(text).value();
		}

		private Object value() {
			skipSpace();
			char c = text.charAt(at);
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				at++;
				while (!next(']')) {
					list.add(value());
					next(',');
				}
				return list;
			}
			if (c == '{') {
				Map<String, Object> object = new LinkedHashMap<>();
				at++;
				while (!next('}')) {
					String key = (String) value();
					next(':');
					object.put(key, value());
					next(',');
				}
				return object;
			}
			if (c == '"')
				return string();
			// A bare value is kept as its text, so 12 stays "12" and true stays "true", unlike
			// JSON, which gives a number and a boolean; only null becomes null.
			int start = at;
			while (at < text.length() && ",]} \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			String literal = text.substring(start, at);
			return literal.equals("null") ? null : literal;
		}

		private boolean next(char c) {
			skipSpace();
			if (text.charAt(at) != c)
				return false;
			at++;
			return true;
		}

		private void skipSpace() {
			while (Character.isWhitespace(text.charAt(at)))
				at++;
		}

		private String string() {
			StringBuilder out = new StringBuilder();
			for (at++; text.charAt(at) != '"'; at++) {
				char c = text.charAt(at);
				if (c == '\\') {
					c = text.charAt(++at);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
						at += 4;
					} else if (c == 'n') {
						c = '\n';
					} else if (c == 't') {
						c = '\t';
					}
				}
				out.append(c);
			}
			at++;
			return out.toString();
		}

		static String write(Object value) {
			StringBuilder out = new StringBuilder();
			if (value instanceof Map) {
				out.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
					out.append(out.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
				return out.append('}').toString();
			}
			if (value instanceof List) {
				out.append('[');
				for (Object item : (List<?>) value)
					out.append(out.length() > 1 ? "," : "").append(write(item));
				return out.append(']').toString();
			}
			// Any value that is not a map or a list is written as a quoted string. A number
			// therefore comes out as "12.50" rather than bare, and a null value comes out as
			// "null" in quotes, because String.valueOf turns null into that text; JSON writes a
			// bare null instead.
			out.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < ' ')
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			return out.append('"').toString();
		}
	}
}
