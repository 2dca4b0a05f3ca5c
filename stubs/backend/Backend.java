/*
 * Stand-in for the restaurant's backend, the jbilling mobile API behind the http URLs in the
 * activities, which can't be had here. It answers each endpoint the app calls, from the restaurant
 * data in stubs/restaurant.json, and keeps customers, orders, feedback and bookings in memory while
 * it runs. The app reaches it only through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=port()), so requests come in absolute form and are matched on their path alone.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {

    private static final String[] ITEM_KEYS = {"id", "product_code", "product_name", "category", "category_type",
            "description", "price", "image", "fav", "fav_id", "ac", "astatus", "avstatus", "status"};

    private final HttpServer server;
    public final JSONObject data;
    public final List<JSONObject> customers = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> bookings = new ArrayList<>();
    /** The customer whose order history was asked last: the orders page URL names none. */
    private String historyCustomer = "";

    private Backend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/restaurant.json").toPath()), "UTF-8"));
        JSONArray seed = data.getJSONArray("customers");
        for (int i = 0; i < seed.length(); i++) {
            customers.add(seed.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a fresh backend on a free loopback port and points the JVM's http proxy at it. */
    public static Backend start() throws IOException, JSONException {
        Backend backend = new Backend();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                body = Files.readAllBytes(new File("stubs", name).toPath());
                type = "image/png";
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(name, params(exchange));
                }
                if (answer == null) {
                    throw new IOException("no endpoint " + path);
                }
                if (answer instanceof String) {
                    type = "text/html";
                }
                body = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 404;
            body = String.valueOf(e).getBytes("UTF-8");
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query string and a form body, decoded, in one map. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            form.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form.toString("UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private Object answer(String endpoint, Map<String, String> params) throws JSONException {
        JSONObject list = params.containsKey("list") ? new JSONObject(params.get("list")) : new JSONObject();
        JSONObject customer;
        switch (endpoint) {
            case "location":
                return result("success").put("location", data.getJSONArray("branches"));
            case "scroller":
                return result("success").put("items", data.getJSONArray("offers"));
            case "contact_us":
                return result("success").put("mobile", data.getString("mobile"));
            case "cat_type":
                return result("success").put("cat_type", data.getJSONArray("cat_type"))
                        .put("discount", data.getString("discount")).put("cgst", data.getString("cgst"))
                        .put("sgst", data.getString("sgst")).put("gsttype", data.getInt("gsttype"));
            case "items":
            case "tdy_spl":
                return result("success").put("items", items(endpoint.equals("tdy_spl")));
            case "login":
                customer = find("mobile", params.get("mobile"));
                if (customer == null || !customer.getString("password").equals(params.get("password"))) {
                    return result("failed");
                }
                return result("success").put("loginDetails", new JSONArray().put(details(customer)));
            case "register":
                if (find("mobile", list.getString("mobile")) != null) {
                    return result("failed").put("msg", "Mobile number already registered");
                }
                customers.add(list.put("id", String.valueOf(customers.size() + 1)));
                return result("success").put("msg", "Success");
            case "forget_password":
                customer = find("mobile", params.get("mob_no"));
                return result("success").put("msg", customer == null ? "Invalid Mobile Number"
                        : "Your PIN has been sent to " + customer.getString("mobile"));
            case "profile_details":
                customer = find("id", params.get("cust_id"));
                if (customer == null) {
                    return result("failed");
                }
                return result("success").put("ProfileDetails", new JSONArray().put(details(customer)));
            case "profile_update":
                customer = find("id", list.getString("cust_id"));
                if (customer == null) {
                    return result("failed").put("msg", "Unknown customer");
                }
                for (String key : new String[]{"name", "mobile", "email", "dob", "address", "password"}) {
                    customer.put(key, list.getString(key));
                }
                return result("success").put("msg", "Success");
            case "feedback":
                feedback.add(list);
                return result("success").put("msg", "Success");
            case "mob_order":
                orders.add(list.put("order_id", String.valueOf(orders.size() + 1)));
                return result("success");
            case "order_history":
                historyCustomer = params.get("cus_id");
                return result("Success").put("orders", new JSONArray(ordersOf(historyCustomer)));
            case "orderlistwebview":
                return ordersPage(ordersOf(historyCustomer));
            case "table_booking":
                try {
                    Integer.parseInt(list.getString("cTotalMmembers").trim());
                } catch (NumberFormatException e) {
                    return result("failed").put("msg", "Members must be a whole number");
                }
                bookings.add(list);
                return result("success").put("msg", "Success");
            default:
                return null;
        }
    }

    private static JSONObject result(String result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    private JSONArray items(boolean todaysSpecialOnly) throws JSONException {
        JSONArray menu = data.getJSONArray("items");
        JSONArray items = new JSONArray();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject source = menu.getJSONObject(i);
            if (!todaysSpecialOnly || source.optBoolean("today_special")) {
                JSONObject item = new JSONObject();
                for (String key : ITEM_KEYS) {
                    item.put(key, source.optString(key));
                }
                items.put(item);
            }
        }
        return items;
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (JSONObject customer : customers) {
            if (customer.getString(key).equals(value)) {
                return customer;
            }
        }
        return null;
    }

    private static JSONObject details(JSONObject customer) throws JSONException {
        return new JSONObject().put("username", customer.getString("name")).put("aloginid", customer.getString("id"))
                .put("password", customer.getString("password")).put("mobile", customer.getString("mobile"))
                .put("email", customer.getString("email")).put("dob", customer.getString("dob"))
                .put("address", customer.getString("address"));
    }

    private List<JSONObject> ordersOf(String customerId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders) {
            if (order.getString("cust_id").equals(customerId)) {
                found.add(order);
            }
        }
        return found;
    }

    private static String ordersPage(List<JSONObject> orders) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h1>Your orders</h1>");
        if (orders.isEmpty()) {
            page.append("<p>No orders yet</p>");
        }
        for (JSONObject order : orders) {
            page.append("<h2>Order ").append(order.getString("order_id")).append("</h2><table>");
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                page.append("<tr><td>").append(item.getString("product_name")).append("</td><td>")
                        .append(item.getString("product_qty")).append(" x ").append(item.getString("product_price"))
                        .append("</td><td>").append(item.getString("product_sub_total")).append("</td></tr>");
            }
            page.append("</table><p>Sub total ").append(order.getString("sub_total"))
                    .append(", CGST ").append(order.getString("cgst")).append(", SGST ").append(order.getString("sgst"))
                    .append(", Total ").append(order.getString("totalFinal")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }
}
