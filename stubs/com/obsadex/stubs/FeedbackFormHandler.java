package com.obsadex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the launcher's feedback host (FeedbackActivity posts its form to
 * http://launcher-home.example/feedback/ajax/): it takes the form-encoded POST (email, comments,
 * name, subject, form_settings_key), keeps each one in the order it came, and answers 200.
 * Register it on a StubServer, e.g. server.handle("/feedback/ajax/", handler), and point
 * FeedbackActivity.feedbackUrl at server.url() + "/feedback/ajax/". Anything but a POST answers
 * 405; a form without comments answers 400 and is not kept.
 */
public class FeedbackFormHandler implements HttpHandler {

	private final List<Map<String, String>> forms = new ArrayList<Map<String, String>>();

	/** The forms received so far, oldest first. */
	public synchronized List<Map<String, String>> forms() {
		return new ArrayList<Map<String, String>>(forms);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			StubServer.send(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
			return;
		}
		Map<String, String> form = parse(readBody(exchange.getRequestBody()));
		String comments = form.get("comments");
		if (comments == null || comments.length() == 0) {
			StubServer.send(exchange, 400, "application/json; charset=utf-8",
					"{\"status\":\"error\",\"message\":\"comments missing\"}".getBytes("UTF-8"));
			return;
		}
		synchronized (this) {
			forms.add(form);
		}
		StubServer.send(exchange, 200, "application/json; charset=utf-8", "{\"status\":\"ok\"}".getBytes("UTF-8"));
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			form.put(name, value);
		}
		return form;
	}
}
