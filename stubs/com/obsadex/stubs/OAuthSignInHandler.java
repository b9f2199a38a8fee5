package com.obsadex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in servers that a widget's OAuth options name (request.url, access.url,
 * authorize.url): an OAuth 1.0a provider and an OAuth 2 implicit-grant authorizer for one
 * registered consumer (key and secret). Register it on a StubServer, e.g.
 * server.handle("/oauth/", new OAuthSignInHandler(key, secret)), and point the widget's JSON at
 * server.url() + "/oauth/request_token", "/oauth/access_token" and "/oauth/authorize".
 * <ul>
 * <li>request_token: checks the consumer's HMAC-SHA1 signature and answers a freshly generated
 * oauth_token and oauth_token_secret (form-encoded) with oauth_callback_confirmed=true.</li>
 * <li>authorize: plays the user who approves. With oauth_token (OAuth 1) it redirects to the
 * callback given at request_token with oauth_token and a new oauth_verifier; with client_id and
 * redirect_uri (OAuth 2) it redirects to redirect_uri with a new access_token in the fragment.</li>
 * <li>access_token: checks the signature (with the request token's secret) and the verifier,
 * then answers a new access oauth_token and oauth_token_secret; a request token is used once.</li>
 * </ul>
 * Errors answer 400/401 with a form-encoded oauth_problem.
 */
public class OAuthSignInHandler implements HttpHandler {

	private static final Pattern HEADER_PARAM = Pattern.compile("([A-Za-z0-9_]+)=\"([^\"]*)\"");

	private final String consumerKey;
	private final String consumerSecret;
	private final SecureRandom random = new SecureRandom();
	/** request token -> { secret, callback, verifier (null until authorized) } */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	/** access token -> secret (OAuth 1) or "" (OAuth 2) */
	private final Map<String, String> accessTokens = new HashMap<String, String>();

	public OAuthSignInHandler(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/** True when this server handed out the access token (and it was not used up). */
	public synchronized boolean isAccessToken(String token, String secret) {
		return token != null && secret != null && secret.equals(accessTokens.get(token));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<String[]> query = decodeForm(exchange.getRequestURI().getRawQuery());
		exchange.getRequestBody().close();

		if (path.endsWith("/request_token")) {
			requestToken(exchange, query);
		} else if (path.endsWith("/access_token")) {
			accessToken(exchange, query);
		} else if (path.endsWith("/authorize")) {
			authorize(exchange, query);
		} else {
			StubServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	private void requestToken(HttpExchange exchange, List<String[]> query) throws IOException {
		List<String[]> oauth = headerParams(exchange);
		String problem = checkSignature(exchange, query, oauth, "");
		String callback = first(oauth, "oauth_callback");
		if (problem == null && callback == null) {
			problem = "parameter_absent&oauth_parameters_absent=oauth_callback";
		}
		if (problem != null) {
			fail(exchange, 401, problem);
			return;
		}
		String token = newToken();
		String secret = newToken();
		requestTokens.put(token, new String[] { secret, callback, null });
		form(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret
				+ "&oauth_callback_confirmed=true");
	}

	private void accessToken(HttpExchange exchange, List<String[]> query) throws IOException {
		List<String[]> oauth = headerParams(exchange);
		String token = first(oauth, "oauth_token");
		String[] request = token == null ? null : requestTokens.get(token);
		if (request == null) {
			fail(exchange, 401, "token_rejected");
			return;
		}
		String problem = checkSignature(exchange, query, oauth, request[0]);
		if (problem != null) {
			fail(exchange, 401, problem);
			return;
		}
		if (request[2] == null || !request[2].equals(first(oauth, "oauth_verifier"))) {
			fail(exchange, 401, "verifier_invalid");
			return;
		}
		requestTokens.remove(token);
		String access = newToken();
		String secret = newToken();
		accessTokens.put(access, secret);
		form(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + secret);
	}

	private void authorize(HttpExchange exchange, List<String[]> query) throws IOException {
		String token = first(query, "oauth_token");
		if (token != null) {
			String[] request = requestTokens.get(token);
			if (request == null) {
				fail(exchange, 401, "token_rejected");
				return;
			}
			request[2] = newToken();
			redirect(exchange, request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token="
					+ encode(token) + "&oauth_verifier=" + encode(request[2]));
			return;
		}

		String redirectUri = first(query, "redirect_uri");
		if (!consumerKey.equals(first(query, "client_id")) || redirectUri == null) {
			fail(exchange, 400, "unauthorized_client");
			return;
		}
		String responseType = first(query, "response_type");
		if (responseType != null && !responseType.equals("token")) {
			fail(exchange, 400, "unsupported_response_type");
			return;
		}
		String access = newToken();
		accessTokens.put(access, "");
		String state = first(query, "state");
		redirect(exchange, redirectUri + "#access_token=" + access + "&token_type=bearer&expires_in=3600"
				+ (state == null ? "" : "&state=" + encode(state)));
	}

	/** null when the request carries this consumer's valid HMAC-SHA1 signature, else the problem. */
	private String checkSignature(HttpExchange exchange, List<String[]> query, List<String[]> oauth,
			String tokenSecret) throws IOException {
		if (!consumerKey.equals(first(oauth, "oauth_consumer_key"))) {
			return "consumer_key_unknown";
		}
		if (!"HMAC-SHA1".equals(first(oauth, "oauth_signature_method"))) {
			return "signature_method_rejected";
		}
		String signature = first(oauth, "oauth_signature");
		if (signature == null) {
			return "parameter_absent&oauth_parameters_absent=oauth_signature";
		}

		List<String[]> params = new ArrayList<String[]>();
		for (String[] p : query) {
			params.add(new String[] { encode(p[0]), encode(p[1]) });
		}
		for (String[] p : oauth) {
			if (!p[0].equals("oauth_signature") && !p[0].equals("realm")) {
				params.add(new String[] { encode(p[0]), encode(p[1]) });
			}
		}
		Collections.sort(params, (a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
		StringBuilder normalized = new StringBuilder();
		for (String[] p : params) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host").toLowerCase()
				+ exchange.getRequestURI().getRawPath();
		String base = exchange.getRequestMethod().toUpperCase() + "&" + encode(url) + "&"
				+ encode(normalized.toString());

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			String key = encode(consumerSecret) + "&" + encode(tokenSecret);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			byte[] expected = mac.doFinal(base.getBytes("UTF-8"));
			byte[] given = Base64.getDecoder().decode(signature);
			return MessageDigest.isEqual(expected, given) ? null : "signature_invalid";
		} catch (Exception e) {
			return "signature_invalid";
		}
	}

	/** The oauth_* parameters of an "Authorization: OAuth k="v", ..." header, decoded. */
	private static List<String[]> headerParams(HttpExchange exchange) throws IOException {
		List<String[]> params = new ArrayList<String[]>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = HEADER_PARAM.matcher(header.substring(6));
			while (m.find()) {
				params.add(new String[] { m.group(1), URLDecoder.decode(m.group(2), "UTF-8") });
			}
		}
		return params;
	}

	private static List<String[]> decodeForm(String form) throws UnsupportedEncodingException {
		List<String[]> params = new ArrayList<String[]>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.add(new String[] { URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8") });
			}
		}
		return params;
	}

	private static String first(List<String[]> params, String name) {
		for (String[] p : params) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return null;
	}

	/** RFC 3986 percent-encoding, as OAuth signs with. */
	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		StubServer.send(exchange, 302, "text/plain", new byte[0]);
	}

	private static void form(HttpExchange exchange, int status, String body) throws IOException {
		StubServer.send(exchange, status, "application/x-www-form-urlencoded", body.getBytes("UTF-8"));
	}

	private static void fail(HttpExchange exchange, int status, String problem) throws IOException {
		form(exchange, status, "oauth_problem=" + problem);
	}
}
