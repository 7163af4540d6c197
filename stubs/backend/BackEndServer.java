/*
 * Small working replacement of the Melrerel back end, which can't be had here: the JDK's HTTP
 * server on loopback, keeping each app's and each device's state in memory. The apps (SDK key,
 * secret, id, tags, inbox messages) come from a data file given at its start (stubs/apps.json).
 *
 * Request: PUT {any path}/api/v3/device, header X_KEY: the app's SDK key, body one JSON object
 *   {"<action>": {"secret": "...", "key": "<device id>", fields...}}
 * Reply: one JSON line, {"ok": true, results...} or {"ok": false, "error": "..."}.
 *
 * action             fields                         results
 * app_conf           apv                            id, api_link, url_prefix, display_last, google_pid, unix_time (the
 *                                                   server's clock, in seconds), deleted ("false" unless the app's entry
 *                                                   gives it), and mailboxTitle, customInbox, inbox_message_timeout,
 *                                                   feedback, moreApps as the app's entry gives those it holds
 * register           the registration values        -
 * active             time_in_app                    -
 * push_open          message_id                     -
 * messages           last_id                        messages: [{id, subject, text, post_date}] newer than last_id
 * app_tags           -                              tags: the app's tags
 * tags_add/_remove   tags                           tags: the device's tags after the change
 * tags_get           tags (ignored)                 tags
 * alias_set          alias                          -
 * alias_get          -                              alias ("" when none)
 * alias_remove       -                              -
 * custom_field_set   name, value                    -
 * custom_fields_get  names                          fields: {name: value} of those the device has
 * opt_out            name ("pushToken"/"inbox"), value
 * An unknown key, a wrong secret, an unknown action and, but for app_conf, register, messages and
 * app_tags, a device that never registered are refused.
 *
 * Alone: mvn -q compile exec:java -Dexec.args="stubs/apps.json 8080"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackEndServer {

	private final HttpServer server;
	/** Each app by SDK key: its data from the file, plus "devices": {device key: state} and "opens": {message id: count}. */
	private final Map<String, JSONObject> apps = new HashMap<String, JSONObject>();

	public BackEndServer(String dataFile, int port) throws IOException, JSONException {
		JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getJSONArray("apps");
		for (int i = 0; i < list.length(); i++) {
			JSONObject app = list.getJSONObject(i);
			app.put("devices", new JSONObject()).put("opens", new JSONObject());
			apps.put(app.getString("sdk_key"), app);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** @return the app's state: its data, its devices and the opens of its messages */
	public synchronized JSONObject state(String sdkKey) throws JSONException {
		return new JSONObject(apps.get(sdkKey).toString());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = answer(exchange.getRequestHeaders().getFirst("X_KEY"), exchange.getRequestHeaders().getFirst("Host"), body).toString();
		} catch (Exception e) {
			reply = "{\"ok\":false,\"error\":" + JSONObject.quote(e.toString()) + "}";
		}
		byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("ok", false).put("error", message);
	}

	synchronized JSONObject answer(String sdkKey, String host, JSONObject body) throws JSONException {
		JSONObject app = sdkKey == null ? null : apps.get(sdkKey);
		if (app == null)
			return error("unknown key");
		if (body.length() != 1)
			return error("one action per request");
		String action = body.keys().next();
		JSONObject fields = body.getJSONObject(action);
		if (!app.getString("secret").equals(fields.optString("secret")))
			return error("wrong secret");
		String deviceKey = fields.optString("key");
		JSONObject devices = app.getJSONObject("devices");
		JSONObject device = devices.optJSONObject(deviceKey);
		JSONObject reply = new JSONObject().put("ok", true);
		if (action.equals("app_conf")) {
			for (String key : new String[] {"mailboxTitle", "customInbox", "inbox_message_timeout", "feedback", "moreApps"})
				reply.putOpt(key, app.opt(key));
			return reply.put("id", app.getLong("id")).put("api_link", host + "/api/v3/device").put("url_prefix", "http://")
					.put("display_last", app.optLong("display_last", -1)).put("google_pid", app.optString("google_pid"))
					.put("deleted", app.has("deleted") ? app.get("deleted") : "false").put("unix_time", System.currentTimeMillis() / 1000);
		} else if (action.equals("register")) {
			if (device == null)
				devices.put(deviceKey, device = new JSONObject().put("tags", new JSONArray()).put("fields", new JSONObject())
						.put("opt_outs", new JSONObject()).put("activations", new JSONArray()));
			fields.remove("secret");
			device.put("registration", fields);
			return reply;
		} else if (action.equals("messages")) {
			JSONArray newer = new JSONArray();
			JSONArray messages = app.optJSONArray("messages");
			boolean optedOut = device != null && device.getJSONObject("opt_outs").optBoolean("inbox");
			for (int i = 0; !optedOut && messages != null && i < messages.length(); i++) {
				if (messages.getJSONObject(i).getLong("id") > Long.parseLong(fields.getString("last_id")))
					newer.put(messages.getJSONObject(i));
			}
			return reply.put("messages", newer);
		} else if (action.equals("app_tags")) {
			return reply.put("tags", app.optJSONArray("tags") == null ? new JSONArray() : app.getJSONArray("tags"));
		}
		if (device == null)
			return error("device not registered");
		if (action.equals("active")) {
			device.getJSONArray("activations").put(fields.getLong("time_in_app"));
		} else if (action.equals("push_open")) {
			JSONObject opens = app.getJSONObject("opens");
			String id = String.valueOf(fields.getLong("message_id"));
			opens.put(id, opens.optInt(id) + 1);
		} else if (action.startsWith("tags_")) {
			JSONArray tags = device.getJSONArray("tags");
			JSONArray asked = fields.getJSONArray("tags");
			Set<String> changed = new LinkedHashSet<String>();
			for (int i = 0; i < tags.length(); i++)
				changed.add(tags.getString(i));
			for (int i = 0; i < asked.length(); i++) {
				if (action.equals("tags_add"))
					changed.add(asked.getString(i));
				else if (action.equals("tags_remove"))
					changed.remove(asked.getString(i));
			}
			device.put("tags", new JSONArray(changed));
			reply.put("tags", device.getJSONArray("tags"));
		} else if (action.equals("alias_set")) {
			device.put("alias", fields.getString("alias"));
		} else if (action.equals("alias_get")) {
			reply.put("alias", device.optString("alias"));
		} else if (action.equals("alias_remove")) {
			device.remove("alias");
		} else if (action.equals("custom_field_set")) {
			device.getJSONObject("fields").put(fields.getString("name"), fields.get("value"));
		} else if (action.equals("custom_fields_get")) {
			JSONObject values = new JSONObject();
			JSONArray names = fields.getJSONArray("names");
			for (int i = 0; i < names.length(); i++)
				values.putOpt(names.getString(i), device.getJSONObject("fields").opt(names.getString(i)));
			reply.put("fields", values);
		} else if (action.equals("opt_out") && Arrays.asList("pushToken", "inbox").contains(fields.getString("name"))) {
			device.getJSONObject("opt_outs").put(fields.getString("name"), fields.getBoolean("value"));
		} else {
			return error("unknown action " + action);
		}
		return reply;
	}

	public static void main(String[] args) throws Exception {
		BackEndServer server = new BackEndServer(args.length > 0 ? args[0] : "stubs/apps.json", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Back end listening on 127.0.0.1:" + server.getPort());
	}
}
