/*
 * Stand-in for the maker's servers (pay.vendor.example): platform reports, accounts, order check,
 * Alipay ordering, the H5 pay page and the H5 order query. Not the real servers: a small HTTP server
 * on 127.0.0.1 that the tests and the example reach through the JVM's proxy setting
 * (http.proxyHost / http.proxyPort), so the code's URLs stay as they are.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class VendorServer {
	private static final String BASE = "/PayServer/";

	private HttpServer server;
	private int port;
	private final Map<String, List<String>> reports = new HashMap<String, List<String>>();
	/** account -> {password, user id} */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Set<String> orders = new HashSet<String>();
	private final Set<String> paid = new HashSet<String>();

	/** Starts on a free port and points the JVM's HTTP proxy at it. */
	public static VendorServer start() throws IOException {
		VendorServer vs = new VendorServer();
		vs.listen(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(vs.port));
		return vs;
	}

	private void listen(int onPort) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", onPort), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		port = server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Listens again on the same port after stop(). */
	public void restart() throws IOException {
		listen(port);
	}

	/** The JSON bodies received for one kind of report: register, login, recharge or deviceInit. */
	public synchronized List<String> reports(String kind) {
		List<String> list = reports.get(kind);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** A test's own call: the order query answers this order as paid. */
	public synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String cs = path.endsWith("PayVerify/checkOrder.do") ? "GB2312" : "UTF-8";
		String body = new String(ex.getRequestBody().readAllBytes(), cs);
		Map<String, String> p = params(ex.getRequestURI().getRawQuery(), "UTF-8");
		p.putAll(params(body.startsWith("{") ? null : body, cs));
		String type = "application/json";
		String answer;
		if (path.startsWith(BASE + "Platform/")) {
			String kind = path.substring((BASE + "Platform/").length()).replace(".do", "");
			reports.computeIfAbsent(kind, k -> new ArrayList<String>()).add(body);
			answer = "{\"code\":0}";
		} else if (path.equals(BASE + "User/regist.do")) {
			if (accounts.containsKey(p.get("account"))) {
				answer = fail("账号已存在");
			} else {
				answer = user(p.get("account"), p.get("pwd"));
			}
		} else if (path.equals(BASE + "User/login.do")) {
			String[] acc = accounts.get(p.get("account"));
			answer = acc == null || !acc[0].equals(p.get("pwd")) ? fail("账号或密码错误") : user(p.get("account"), acc[0]);
		} else if (path.equals(BASE + "User/deviceLogin.do")) {
			String account = "dev_" + p.get("deviceId");
			answer = user(account, accounts.containsKey(account) ? accounts.get(account)[0] : "");
		} else if (path.equals(BASE + "Order/checkOrder.do")) {
			String id = p.get("orderID");
			if (id == null || id.isEmpty() || !orders.add(id)) {
				answer = fail("订单号无效");
			} else {
				answer = "{\"code\":0,\"price\":\"\"}";
			}
		} else if (path.equals(BASE + "Alipay/alipayOrder.do")) {
			type = "text/plain";
			answer = "out_trade_no=" + p.get("outTradeNo") + "&total_amount=" + p.get("totalAmount")
					+ "&subject=" + p.get("body") + "&app_id=" + p.get("channelid");
		} else if (path.equals(BASE + "Web/index.do")) {
			type = "text/html";
			answer = "<html><body>WeChat pay: order " + p.get("mhtOrderNo") + ", " + p.get("mhtOrderAmt")
					+ "</body></html>";
		} else if (path.equals(BASE + "PayVerify/checkOrder.do")) {
			answer = "{\"result\":" + (paid.contains(p.get("orderid")) ? 1 : -2) + ",\"errorMsg\":\"\"}";
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Makes the account the first time, then answers its user id and phone. */
	private String user(String account, String pwd) {
		String[] acc = accounts.get(account);
		if (acc == null) {
			acc = new String[] { pwd, String.valueOf(10000 + accounts.size()) };
			accounts.put(account, acc);
		}
		String phone = account.matches("1\\d{10}") ? account : "";
		return "{\"code\":0,\"userId\":\"" + acc[1] + "\",\"phone\":\"" + phone + "\"}";
	}

	private static String fail(String msg) {
		return "{\"code\":1,\"msg\":\"" + msg + "\"}";
	}

	private static Map<String, String> params(String query, String cs) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), cs), URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		}
		return map;
	}
}
