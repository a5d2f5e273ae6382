// Stand-in for Exotel's call API (an outside telephony service), for runs and tests here: the two paths the app's
// click-to-call uses, on the stand-in server, checked against each restaurant's Exotel id and token. No call is dialled.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST /v1/Accounts/{id}/Calls/connect (form fields From, To, CallerId, CallType) connects a call and keeps it;
 * GET /v1/Accounts/{id}/Calls/{Sid} reports a kept call, which is completed once connected. Both take basic auth
 * with the account's id and token and answer XML.
 */
final class ExotelApi {

    private final RestaurantServer server;
    private final SecureRandom random = new SecureRandom();

    ExotelApi(RestaurantServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange) throws IOException {
        byte[] form;
        try (InputStream in = exchange.getRequestBody()) {
            form = in.readAllBytes();
        }
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        String method = exchange.getRequestMethod();
        int status;
        String xml;
        synchronized (server.exotelCalls) {
            String account = path.length == 6 && path[2].equals("Accounts") && path[4].equals("Calls") ? path[3] : null;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Map<String, Object> call = account == null ? null : server.exotelCalls.get(path[5]);
            if (account == null) {
                status = 404;
                xml = error(status, "Not found");
            } else if (auth == null || !auth.startsWith("Basic ")) {
                status = 401;
                xml = error(status, "Authentication is required");
            } else if (!authorised(account, auth.substring("Basic ".length()).trim())) {
                status = 401;
                xml = error(status, "Authentication failed");
            } else if (method.equals("POST") && path[5].equals("connect")) {
                Map<String, String> fields = fields(new String(form, StandardCharsets.ISO_8859_1));
                // Exotel expects CallerId to be one of the account's ExoPhone numbers, while this
                // stub accepts any value present for it.
                if (fields.get("From") == null || fields.get("To") == null || fields.get("CallerId") == null) {
                    status = 400;
                    xml = error(status, "From, To and CallerId are required");
                } else {
                    StringBuilder sid = new StringBuilder();
                    for (byte b : random.generateSeed(16)) sid.append(String.format("%02x", b));
                    call = new LinkedHashMap<>(fields);
                    call.put("Sid", sid.toString());
                    call.put("AccountSid", account);
                    call.put("StartTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                    server.exotelCalls.put(sid.toString(), call);
                    status = 200;
                    xml = call(call, "in-progress");
                }
            } else if (method.equals("GET") && call != null && account.equals(call.get("AccountSid"))) {
                status = 200;
                // The real Exotel API reports a call's actual progress, such as busy, failed or
                // no-answer, while this stub answers completed for every kept call.
                xml = call(call, "completed");
            } else {
                status = 404;
                xml = error(status, "No call " + path[5]);
            }
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TwilioResponse>" + xml + "</TwilioResponse>\n")
                .getBytes(StandardCharsets.UTF_8);
        if (status == 401) exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Exotel\"");
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Whether basic auth's id:token is the Exotel account of one of the restaurants, and the path's id. */
    private boolean authorised(String account, String basic) {
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (RestaurantServer.Restaurant r : server.restaurants.values()) {
            Object id = r.config.get("exotelid");
            if (id != null && id.equals(account) && pair.equals(account + ":" + r.config.get("exoteltoken"))) return true;
        }
        return false;
    }

    private static Map<String, String> fields(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static String call(Map<String, Object> call, String status) {
        return "<Call><Sid>" + call.get("Sid") + "</Sid><Status>" + status + "</Status><StartTime>"
                + call.get("StartTime") + "</StartTime></Call>";
    }

    private static String error(int status, String message) {
        return "<RestException><Status>" + status + "</Status><Message>" + message + "</Message></RestException>";
    }
}
