// Stand-in for the calling-card web service (../shared/SERVICE.md): serves /iphone/service.asmx/METHOD on 127.0.0.1 from real state loaded from a data file.
// Run alone: java stubs/ServiceStub.java PORT stubs/service-data.txt
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceStub {
	static final String PATH = "/iphone/service.asmx/";
	static final String INVALID = "Invalid message parameter";

	static class User { String id, login, password, first, last, phone; }
	static class Pin { String number, userId; double balance; }
	static class Call { String pin, calling, called, rate, time, seconds, charge; }
	static class Rate { String code, location, rate; }
	/** A pin's link, registered number or speed dial: value is the phone number, key its access number or dial code. */
	static class Entry { String pin, key, value; Entry(String p, String k, String v) { pin = p; key = k; value = v; } }

	private final String dataFile;
	private HttpServer server;
	private String apiKey;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Pin> pins = new LinkedHashMap<>();
	private final List<Call> calls = new ArrayList<>();
	private final List<Rate> rates = new ArrayList<>();
	private final List<String> accessNumbers = new ArrayList<>();
	private final List<Entry> directDials = new ArrayList<>(), registered = new ArrayList<>(), speedDials = new ArrayList<>();
	/** Billing stand-in: card payments are declined unless a test's own call sets this. */
	private boolean paymentsAccepted;

	public ServiceStub(String dataFile) throws IOException {
		this.dataFile = dataFile;
		reset();
	}

	public static void main(String[] args) throws IOException {
		ServiceStub stub = new ServiceStub(args[1]);
		stub.start(Integer.parseInt(args[0]));
		System.out.println("Service stand-in at " + stub.url());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** Only a test's own call may let the billing stand-in take payments. */
	public synchronized void acceptPayments(boolean accepted) {
		paymentsAccepted = accepted;
	}

	/** Drops all changes and loads the starting data again. */
	public synchronized void reset() throws IOException {
		users.clear(); pins.clear(); calls.clear(); rates.clear(); accessNumbers.clear();
		directDials.clear(); registered.clear(); speedDials.clear();
		paymentsAccepted = false;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "key": apiKey = f[1]; break;
			case "user": addUser(f[1], f[2], f[3], f[4], f[5], f[6]); break;
			case "pin": addPin(f[1], f[2], Double.parseDouble(f[3])); break;
			case "call": Call c = new Call(); c.pin = f[1]; c.calling = f[2]; c.called = f[3]; c.rate = f[4];
				c.time = f[5]; c.seconds = f[6]; c.charge = f[7]; calls.add(c); break;
			case "access": accessNumbers.add(f[1]); break;
			case "rate": Rate r = new Rate(); r.code = f[1]; r.location = f[2]; r.rate = f[3]; rates.add(r); break;
			default: throw new IOException("Unknown record: " + line);
			}
		}
	}

	private User addUser(String id, String login, String password, String first, String last, String phone) {
		User u = new User(); u.id = id; u.login = login; u.password = password; u.first = first; u.last = last; u.phone = phone;
		users.put(id, u);
		return u;
	}

	private Pin addPin(String number, String userId, double balance) {
		Pin p = new Pin(); p.number = number; p.userId = userId; p.balance = balance;
		pins.put(number, p);
		return p;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
		}
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		String reply;
		synchronized (this) {
			reply = apiKey.equals(params.get("Apicode")) ? answer(method, params) : null;
		}
		if (reply == null) reply = message(INVALID);
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply to one call, or null for an invalid one. */
	private String answer(String method, Map<String, String> p) {
		switch (method) {
		case "LoginValidation": {
			if (missing(p, "UserName", "Password")) return null;
			for (User u : users.values())
				if (u.login.equalsIgnoreCase(p.get("UserName")) && u.password.equals(p.get("Password")))
					return list("ArrayOfString", "string", "true", u.id, u.first, u.last);
			return message("false");
		}
		case "GetPinInfo": {
			if (missing(p, "UserId")) return null;
			List<String> numbers = new ArrayList<>();
			for (Pin pin : pins.values()) if (pin.userId.equals(p.get("UserId"))) numbers.add(pin.number);
			return list("ArrayOfPin", "fldApipin", numbers.toArray(new String[0]));
		}
		case "CreateNewPin": {
			if (missing(p, "UserId", "MobileType") || !users.containsKey(p.get("UserId"))) return null;
			long next = 7000001;
			for (String number : pins.keySet()) next = Math.max(next, Long.parseLong(number) + 1);
			return message(addPin(String.valueOf(next), p.get("UserId"), 0).number);
		}
		case "CreateAccount": {
			if (missing(p, "FirstName", "LastName", "Email", "Password", "PhoneNumber")) return null;
			for (User u : users.values())
				if (u.login.equalsIgnoreCase(p.get("Email"))) return message("An account with the email " + p.get("Email") + " already exists");
			int id = 101;
			for (String existing : users.keySet()) id = Math.max(id, Integer.parseInt(existing) + 1);
			addUser(String.valueOf(id), p.get("Email"), p.get("Password"), p.get("FirstName"), p.get("LastName"), p.get("PhoneNumber"));
			return message("Your account has been successfully created");
		}
		case "NewGetAccessNumber":
			return list("ArrayOfAccessNumber", "accessNumber", accessNumbers.toArray(new String[0]));
		}
		Pin pin = pins.get(p.getOrDefault("Pinnumber", p.get("pinnumber")));
		if (pin == null) return null;
		switch (method) {
		case "GetPinDetails":
			return "<PinDetails><amountRemaining>" + money(pin.balance) + "</amountRemaining></PinDetails>";
		case "LastCallInfo": {
			List<String> called = new ArrayList<>();
			for (Call c : callsOf(pin)) called.add(c.called);
			return list("ArrayOfCall", "calledPartyNumber", called.toArray(new String[0]));
		}
		case "CallHistory": {
			if (missing(p, "FromDate", "ToDate")) return null;
			LocalDate from, to;
			try {
				DateTimeFormatter format = DateTimeFormatter.ofPattern("y-M-d");
				from = LocalDate.parse(p.get("FromDate"), format);
				to = LocalDate.parse(p.get("ToDate"), format);
			} catch (RuntimeException e) {
				return null;
			}
			StringBuilder sb = new StringBuilder("<ArrayOfCallHistory>");
			for (Call c : callsOf(pin)) {
				LocalDate day = LocalDate.parse(c.time.substring(0, 10));
				if (day.isBefore(from) || day.isAfter(to)) continue;
				sb.append("<CallHistory>").append(field("callingPartyNumber", c.calling)).append(field("calledPartyNumber", c.called))
						.append(field("talkRate", c.rate)).append(field("callTime", c.time)).append(field("talkSeconds", c.seconds))
						.append(field("totalCharge", c.charge)).append("</CallHistory>");
			}
			return sb.append("</ArrayOfCallHistory>").toString();
		}
		case "GetRates": {
			String code = p.getOrDefault("CountryCode", ""), location = p.getOrDefault("Location", "").toLowerCase(Locale.ROOT);
			StringBuilder sb = new StringBuilder("<ArrayOfRate>");
			for (Rate r : rates) {
				if (!code.isEmpty() && !r.code.equals(code)) continue;
				if (!r.location.toLowerCase(Locale.ROOT).contains(location)) continue;
				sb.append("<Rate>").append(field("countryCode", r.code)).append(field("location", r.location))
						.append(field("talkRate", r.rate)).append("</Rate>");
			}
			return sb.append("</ArrayOfRate>").toString();
		}
		case "DirectDial": {
			if (missing(p, "PhoneNumber", "AccessNumber")) return null;
			String access = p.get("AccessNumber");
			if (!accessNumbers.contains(access)) return message("The access number " + access + " is not offered");
			if (find(directDials, pin, access) != null) return message("The access number " + access + " is already used by this pin");
			directDials.add(new Entry(pin.number, access, p.get("PhoneNumber")));
			return message("Direct dial " + p.get("PhoneNumber") + " added on access number " + access);
		}
		case "GetDirectDial": {
			StringBuilder sb = new StringBuilder("<ArrayOfDirectDial>");
			for (Entry e : directDials) if (e.pin.equals(pin.number))
				sb.append("<DirectDial>").append(field("destination", e.value)).append(field("accessNumber", e.key)).append("</DirectDial>");
			return sb.append("</ArrayOfDirectDial>").toString();
		}
		case "RemoveDirectDial":
			if (missing(p, "AccessNumber")) return null;
			return remove(directDials, pin, p.get("AccessNumber"), "Direct dial on access number ");
		case "setRegisterPhoneNumber": {
			if (missing(p, "PhoneNumber")) return null;
			String phone = p.get("PhoneNumber");
			for (Entry e : registered) if (e.key.equals(phone)) return message("The phone number " + phone + " is already registered");
			registered.add(new Entry(pin.number, phone, phone));
			return message("The phone number " + phone + " is registered");
		}
		case "GetRegisterPhoneNumber": {
			List<String> phones = new ArrayList<>();
			for (Entry e : registered) if (e.pin.equals(pin.number)) phones.add(e.value);
			return list("ArrayOfPhoneNumber", "phoneNumber", phones.toArray(new String[0]));
		}
		case "RemoveRegisterPhoneNumber":
			if (missing(p, "PhoneNumber")) return null;
			return remove(registered, pin, p.get("PhoneNumber"), "Phone number ");
		case "setSpeedDial": {
			if (missing(p, "PhoneNumber", "SpeedDialName", "DialCode")) return null;
			String code = p.get("DialCode");
			if (find(speedDials, pin, code) != null) return message("The dial code " + code + " is already in use");
			speedDials.add(new Entry(pin.number, code, p.get("PhoneNumber")));
			return message("Speed dial " + code + " for " + p.get("SpeedDialName") + " added");
		}
		case "GetSpeedDialPinList": {
			StringBuilder sb = new StringBuilder("<ArrayOfSpeedDial>");
			for (Entry e : speedDials) if (e.pin.equals(pin.number))
				sb.append("<SpeedDial>").append(field("destination", e.value)).append(field("speedDialCode", e.key)).append("</SpeedDial>");
			return sb.append("</ArrayOfSpeedDial>").toString();
		}
		case "RemoveSpeedDial":
			if (missing(p, "DialCode")) return null;
			return remove(speedDials, pin, p.get("DialCode"), "Speed dial ");
		case "Recharge": {
			if (missing(p, "UserId", "RechargeAmount", "CreditCard", "CreditCardNo", "ExpireMonth", "ExpireYear", "CardCode", "MobileType")
					|| !pin.userId.equals(p.get("UserId")) || !List.of("AMEX", "DISC", "MAST", "VISA").contains(p.get("CreditCard"))) return null;
			double amount;
			try {
				amount = Double.parseDouble(p.get("RechargeAmount"));
			} catch (NumberFormatException e) {
				return null;
			}
			if (!paymentsAccepted) return message("The card payment was declined");
			pin.balance += amount;
			return message("Pin " + pin.number + " successfully recharged with $" + money(amount));
		}
		}
		return null;
	}

	private List<Call> callsOf(Pin pin) {
		List<Call> found = new ArrayList<>();
		for (Call c : calls) if (c.pin.equals(pin.number)) found.add(c);
		found.sort((a, b) -> a.time.compareTo(b.time));
		return found;
	}

	private static Entry find(List<Entry> entries, Pin pin, String key) {
		for (Entry e : entries) if (e.pin.equals(pin.number) && e.key.equals(key)) return e;
		return null;
	}

	private static String remove(List<Entry> entries, Pin pin, String key, String what) {
		Entry e = find(entries, pin, key);
		if (e == null) return message(what + key + " was not found");
		entries.remove(e);
		return message(what + key + " removed");
	}

	private static boolean missing(Map<String, String> p, String... names) {
		for (String name : names) if (p.getOrDefault(name, "").isEmpty()) return true;
		return false;
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String message(String text) {
		return field("string", text);
	}

	private static String list(String root, String element, String... values) {
		StringBuilder sb = new StringBuilder("<" + root + ">");
		for (String v : values) sb.append(field(element, v));
		return sb.append("</" + root + ">").toString();
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
