// Stand-in for the society's SOAP web service, which can't be had (the app's URLs name *.example hosts).
// It answers every method the screens call, the way an ASP.NET .asmx service does (a <method>Result element
// holding JSON text), from the tables in stubs/service/data (one JSON file per table, an array of rows),
// filtered by the request's values. It checks and changes passwords and records loan applications in memory.
// It listens on 127.0.0.1 for plain http, for https (key store named by -Dtls.keystore, PKCS12, password
// "changeit") and as a CONNECT proxy to the https listener; pointJvm() sets this JVM's proxy properties so the
// app's URLs reach it as written. Tests start it in their JVM; main() runs it alone.
package soapstub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapService {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();
	private static final Gson GSON = new Gson();

	/** method, table, then "requestParameter=Column" pairs every returned row must match. */
	private static final String[][] QUERIES = {
		{"getAllmembersLoanNo", "loans", "MemberNo=MemberNo"},
		{"memberBasicData", "members", "memberno=MemberNo"},
		{"myAccount", "accounts", "MemberNo=MemberNo"},
		{"loanCenter", "loans", "loanNumber=LoanNumber"},
		{"loanDocument", "loanDocuments", "loanNumber=LoanNumber", "valid=Valid"},
		{"loanMemberGuarantors", "loanMemberGuarantors", "loanNumber=LoanNumber", "valid=Active"},
		{"loanNonMemberGuarantors", "loanNonMemberGuarantors", "loanNumber=LoanNumber", "valid=Active"},
		{"loanCollaterals", "loanCollaterals", "loanNumber=LoanNumber"},
		{"loanAmortizationSchdule", "loanAmortizationSchedule", "loanNumber=LoanNumber"},
		{"loanRepayment", "loanRepayments", "loanNumber=LoanNumber"},
		{"loanPending", "loanPending", "loanNumber=LoanNumber"},
		{"savingDeposite", "savingDeposits", "MemberNo=MemberNo", "valid=Valid"},
		{"savingWithrawal", "savingWithdrawals", "MemberNo=MemberNo", "valid=Valid"},
		{"sharePurchase", "sharePurchases", "MemberNo=MemberNo"},
		{"shareTransfer", "shareTransfers", "MemberNo=MemberNo"},
		{"shareWithdrawals", "shareWithdrawals", "MemberNo=MemberNo"},
		{"shareCurrentCapital", "shareCapital", "MemberNo=MemberNo"},
		{"shareFeesPayment", "shareFeePayments", "MemberNo=MemberNo"},
		{"dividendSchdule", "dividendSchedule", "MemberNo=MemberNo"},
		{"dividendPayment", "dividendPayments", "MemberNo=MemberNo"},
	};

	private static final Object DATA = new Object();
	private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private static final Map<String, Integer> calls = new HashMap<>();
	private static final Map<String, Map<String, String>> lastRequests = new HashMap<>();
	private static final List<Map<String, String>> applications = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static HttpServer http;
	private static HttpsServer https;
	private static ConnectProxy proxy;

	private SoapService() {
	}

	/** Starts on free ports with the data in -Dsoapstub.data, else stubs/service/data (relative to the working directory). */
	public static void start() throws IOException {
		start(Paths.get(System.getProperty("soapstub.data", "stubs/service/data")));
	}

	/** (Re)starts on free ports with fresh data from dataDir, no calls counted and no applications. */
	public static synchronized void start(Path dataDir) throws IOException {
		stop();
		synchronized (DATA) {
			tables.clear();
			calls.clear();
			lastRequests.clear();
			applications.clear();
			try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
				for (Path file : files) {
					try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
						List<Map<String, Object>> rows = GSON.fromJson(in, new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() { }.getType());
						tables.put(file.getFileName().toString().replaceFirst("\\.json$", ""), rows);
					}
				}
			}
		}
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/", SoapService::handle);
		http.start();
		String keystore = System.getProperty("tls.keystore");
		if (keystore != null) {
			https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(Paths.get(keystore))));
			https.createContext("/", SoapService::handle);
			https.start();
			proxy = new ConnectProxy(local, https.getAddress());
		}
	}

	/** Sends this JVM's http traffic to the http listener and its https traffic through the CONNECT proxy. */
	public static synchronized void pointJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		if (proxy != null) {
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(proxy.port()));
		}
	}

	/** Stops the listeners and clears the proxy properties. */
	public static synchronized void stop() throws IOException {
		for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
			System.clearProperty(p);
		}
		if (proxy != null) {
			proxy.close();
			proxy = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The live rows of a table (file name without .json); changes show in the next answers. */
	public static List<Map<String, Object>> rows(String table) {
		synchronized (DATA) {
			return tables.computeIfAbsent(table, t -> new ArrayList<>());
		}
	}

	/** How many requests named this SOAP method since start. */
	public static int calls(String method) {
		synchronized (DATA) {
			return calls.getOrDefault(method, 0);
		}
	}

	/** The parameters by name of the last request naming this SOAP method since start, or null. */
	public static Map<String, String> lastRequest(String method) {
		synchronized (DATA) {
			return lastRequests.get(method);
		}
	}

	/** The loanApplication requests since start, each as its parameters by name. */
	public static List<Map<String, String>> applications() {
		return applications;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			start(Paths.get(args[0]));
		} else {
			start();
		}
		System.out.println("SOAP service stand-in on 127.0.0.1: http " + http.getAddress().getPort()
				+ (proxy == null ? " (no https: -Dtls.keystore=<PKCS12 key store, password changeit> is not set)"
						: ", https " + https.getAddress().getPort() + ", CONNECT proxy " + proxy.port()));
		System.out.println("App JVM settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + http.getAddress().getPort()
				+ (proxy == null ? "" : " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + proxy.port()
						+ " -Djavax.net.ssl.trustStore=<trust store holding the certificate of " + System.getProperty("tls.keystore")
						+ "> -Djavax.net.ssl.trustStorePassword=changeit"));
		Thread.currentThread().join();
	}

	private static SSLContext sslContext(Path keystore) throws IOException {
		try (InputStream in = Files.newInputStream(keystore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, STORE_PASSWORD);
			// the JDK's own TLS, also when Robolectric has put Conscrypt first among the providers
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, STORE_PASSWORD);
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			// Under Robolectric, Conscrypt comes first among the providers, and the JDK's TLS fails to build its
			// tables of EC groups with Conscrypt's EC parameters: let it build them (once per JVM) without Conscrypt.
			Provider conscrypt = Security.getProvider("Conscrypt");
			int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
			if (conscrypt != null) {
				Security.removeProvider(conscrypt.getName());
			}
			try {
				ctx.createSSLEngine();
			} finally {
				if (conscrypt != null) {
					Security.insertProviderAt(conscrypt, position);
				}
			}
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException("Key store " + keystore + ": " + e, e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Element method = method(exchange.getRequestBody());
			Map<String, String> params = new LinkedHashMap<>();
			for (Element p = child(method); p != null; p = sibling(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
			String name = method.getLocalName();
			String result;
			synchronized (DATA) {
				calls.merge(name, 1, Integer::sum);
				lastRequests.put(name, params);
				result = answer(name, params);
			}
			reply = "<soap:Body><" + name + "Response xmlns=\"" + escape(method.getNamespaceURI()) + "\"><" + name + "Result>"
					+ escape(result) + "</" + name + "Result></" + name + "Response></soap:Body>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\">" + reply + "</soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON text a method answers with. */
	private static String answer(String method, Map<String, String> params) {
		switch (method) {
		case "logIn":
			return GSON.toJson(user(params.get("u"), params.get("p")) != null ? "Success" : "Invalid User Name Or Password");
		case "changePassword": {
			Map<String, Object> user = user(params.get("user"), params.get("oldpassword"));
			String newPassword = String.valueOf(params.get("NewPassword"));
			if (user == null) {
				return GSON.toJson("Invalid User Name Or Password");
			}
			if (newPassword.chars().allMatch(Character::isLetterOrDigit)) {
				return GSON.toJson("Please Enter Atleast One Special Character");
			}
			user.put("Password", newPassword);
			return GSON.toJson("Success");
		}
		case "loanApplication":
			applications.add(params);
			return GSON.toJson("Success");
		default:
			break;
		}
		for (String[] q : QUERIES) {
			if (!q[0].equals(method)) {
				continue;
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> row : rows(q[1])) {
				boolean keep = true;
				for (int i = 2; i < q.length; i++) {
					String[] pair = q[i].split("=");
					keep &= text(row.get(pair[1])).equals(params.get(pair[0]));
				}
				if (keep && method.equals("loanPending")) {
					// disbursed: has a disbursement date; fullpaid: nothing left to pay
					boolean disbursed = !text(row.get("DateDisbursed")).isEmpty();
					boolean paid = Double.parseDouble(text(row.get("Balance"))) <= 0;
					keep = disbursed == "1".equals(params.get("disbursed")) && paid == "1".equals(params.get("fullpaid"));
				}
				if (keep && method.equals("getAllmembersLoanNo")) {
					Map<String, Object> pick = new LinkedHashMap<>();
					pick.put("MemberNo", row.get("MemberNo"));
					pick.put("LoanNumber", row.get("LoanNumber"));
					row = pick;
				}
				if (keep) {
					out.add(row);
				}
			}
			return GSON.toJson(out);
		}
		throw new IllegalArgumentException("Server did not recognize the method " + method);
	}

	private static Map<String, Object> user(String name, String password) {
		for (Map<String, Object> row : rows("users")) {
			if (text(row.get("UserName")).equals(name) && text(row.get("Password")).equals(password)) {
				return row;
			}
		}
		return null;
	}

	/** The method element: the first element in the envelope's Body. */
	private static Element method(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		for (Element e = child(envelope); e != null; e = sibling(e)) {
			if ("Body".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI()) && child(e) != null) {
				return child(e);
			}
		}
		throw new IllegalArgumentException("No SOAP 1.1 Body with a method element");
	}

	private static Element child(Node node) {
		return element(node.getFirstChild());
	}

	private static Element sibling(Node node) {
		return element(node.getNextSibling());
	}

	private static Element element(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
