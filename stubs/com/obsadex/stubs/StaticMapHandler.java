package com.obsadex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the static map host (api.map.baidu.com) that the location picker asks for
 * "/staticimage?center=LON,LAT&zoom=..&width=W&height=H&scale=..&markers=LON,LAT". A map renderer
 * can't be had here, so it answers with a plain PNG of the asked width and height: a pale ground,
 * and a red dot at the centre when a marker is asked for (the picker centres the map on its
 * marker). Mount it with server.handle("/staticimage", new StaticMapHandler()) and point
 * LocationPickerView.mapHost at server.url().
 */
public class StaticMapHandler implements HttpHandler {

	private static final int GROUND = 0xFFE8E4D8;
	private static final int MARKER = 0xFFD03020;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		int width = parseSize(query.get("width"));
		int height = parseSize(query.get("height"));
		if (width <= 0 || height <= 0) {
			StubServer.send(exchange, 400, "text/plain", "width and height must be 1 to 1024".getBytes("UTF-8"));
			return;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		boolean marked = query.get("markers") != null && query.get("markers").length() > 0;
		double radius = Math.max(2, Math.min(width, height) / 20.0);
		double cx = (width - 1) / 2.0;
		double cy = (height - 1) / 2.0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dot = marked && (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
				image.setRGB(x, y, dot ? MARKER : GROUND);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StubServer.send(exchange, 200, "image/png", out.toByteArray());
	}

	/** The size in pixels, or 0 when missing, not a number or outside 1 to 1024. */
	private static int parseSize(String value) {
		try {
			int size = Integer.parseInt(value);
			return size >= 1 && size <= 1024 ? size : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}
}
