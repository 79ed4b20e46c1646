/*
 * Stand-in for the media panel server (BuildConfig.URL_BASE), which can't be had here. It answers
 * the app's requests by path, whatever the host, from the accounts, categories, channels, guide and
 * VPN profile of panel-data.json. The app reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost, http.proxyPort). Its activation check, the app's licence check, always refuses.
 */
package panel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Each request is routed by its path in handle, with a query parsed by query (values URL-decoded,
 * and a key without "=" mapped to "") and an account found only when both username and password
 * match exactly. Without a matching account, panel_api.php answers only user_info with auth 0, and
 * xmltv.php sends an empty body with length -1. Any other path gets 404. packages and guide work
 * on deep copies or read-only views of the loaded JSON, so no request changes what the next one
 * sees. guide splits 86400 seconds evenly over a channel's programmes: three programmes each last
 * 28800 seconds, starting at local midnight.
 */
public class PanelServer {
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private final JsonObject data;

    private PanelServer(JsonObject data) {
        this.data = data;
    }

    /** Serves the data file on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        PanelServer panel = new PanelServer(new Gson().fromJson(json, JsonObject.class));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", panel::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/panel/panel-data.json");
        System.out.println("Panel stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri.getRawQuery());
        JsonObject account = account(query);
        String type = "application/json";
        String body;
        switch (uri.getPath()) {
            case "/apkactivation.php":
                body = activation(query.get("ac"));
                break;
            case "/panel_api.php":
                body = packages(account);
                break;
            case "/xmltv.php":
                body = account == null ? "" : guide();
                type = "text/xml";
                break;
            case "/Vpn.php":
                JsonObject link = new JsonObject();
                link.addProperty("vpnlink", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/vpn/client.ovpn");
                body = link.toString();
                break;
            case "/vpn/client.ovpn":
                body = data.get("vpn_profile").getAsString();
                type = "text/plain";
                break;
            default:
                body = null;
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The licence check: every code is refused, with a status that is neither "1" nor "0". */
    private static String activation(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "-1");
        answer.addProperty("message", "The activation code " + code + " is not valid");
        return answer.toString();
    }

    /** The account's user and server info, categories, and its channels keyed by stream id. */
    private String packages(JsonObject account) {
        JsonObject answer = new JsonObject();
        JsonObject user = account == null ? new JsonObject() : account.deepCopy();
        user.addProperty("auth", account == null ? 0 : 1);
        answer.add("user_info", user);
        if (account == null) return answer.toString();

        answer.add("server_info", data.get("server_info"));
        answer.add("categories", data.get("categories"));
        JsonObject channels = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            channel.remove("programmes");
            String type = channel.get("stream_type").getAsString();
            channel.addProperty("live", type.equals("live") ? "1" : "0");
            for (JsonElement category : data.getAsJsonObject("categories").getAsJsonArray(type)) {
                if (category.getAsJsonObject().get("category_id").equals(channel.get("category_id"))) {
                    channel.add("category_name", category.getAsJsonObject().get("category_name"));
                }
            }
            channels.add(channel.get("stream_id").getAsString(), channel);
        }
        answer.add("available_channels", channels);
        return answer.toString();
    }

    /**
     * XMLTV of the live channels: all channels, then all programmes. Each channel's programmes
     * share today out in equal parts, so one of them covers now.
     */
    private String guide() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n"
                + "<!DOCTYPE tv SYSTEM \"xmltv.dtd\">\n<tv generator-info-name=\"panel stand-in\">\n");
        StringBuilder programmes = new StringBuilder();
        ZonedDateTime midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            if (!channel.has("programmes")) continue;
            String id = escape(channel.get("epg_channel_id").getAsString());
            xml.append("<channel id=\"").append(id).append("\">\n<display-name>")
                    .append(escape(channel.get("name").getAsString())).append("</display-name>\n</channel>\n");
            JsonArray shows = channel.getAsJsonArray("programmes");
            long length = 24 * 60 * 60 / shows.size();
            for (int i = 0; i < shows.size(); i++) {
                JsonObject show = shows.get(i).getAsJsonObject();
                programmes.append("<programme start=\"").append(XMLTV_TIME.format(midnight.plusSeconds(i * length)))
                        .append("\" stop=\"").append(XMLTV_TIME.format(midnight.plusSeconds((i + 1) * length)))
                        .append("\" channel=\"").append(id).append("\">\n<title>")
                        .append(escape(show.get("title").getAsString())).append("</title>\n<desc>")
                        .append(escape(show.get("desc").getAsString())).append("</desc>\n</programme>\n");
            }
        }
        return xml.append(programmes).append("</tv>\n").toString();
    }

    private JsonObject account(Map<String, String> query) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(query.get("username"))
                    && account.get("password").getAsString().equals(query.get("password"))) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
