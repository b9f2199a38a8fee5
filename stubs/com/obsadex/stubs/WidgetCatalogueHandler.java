package com.obsadex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the widget catalogue server (WidgetCatalogue.catalogueHost, "http://widgets.example")
 * and the widget hosts it lists. It serves a folder of widget packages, one sub-folder per widget
 * (manifest.xml, index.html, icon), under "/widgets/<folder>/", and at "/catalog/" the catalogue
 * listing that WidgetCatalogue.parseCatalog reads, computed from that folder: one
 * &lt;widget&gt; per sub-folder with its guid, name, version and base URL. A manifest is served
 * with its &lt;baseurl&gt; set to the address it was fetched from, so the installer's check of the
 * base URL holds on whatever port the server runs.
 *
 * Use: {@code new WidgetCatalogueHandler(new File("stubs/data/widgets")).install(server);} then
 * {@code WidgetCatalogue.catalogueHost = server.url();}
 */
public class WidgetCatalogueHandler implements HttpHandler {

	private static final Pattern BASEURL = Pattern.compile("<baseurl>[^<]*</baseurl>");

	private final File folder;

	public WidgetCatalogueHandler(File folder) {
		this.folder = folder;
	}

	/** Registers "/catalog/" and "/widgets/" on the server. */
	public void install(StubServer server) {
		server.handle("/catalog/", this);
		server.handle("/widgets/", this);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/catalog")) {
			StubServer.send(exchange, 200, "text/xml; charset=utf-8", catalog(host).getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = new File(folder, path.substring("/widgets/".length()));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (file.getName().equals("manifest.xml")) {
			body = withBaseUrl(new String(body, StandardCharsets.UTF_8), baseUrl(host, file.getParentFile()))
					.getBytes(StandardCharsets.UTF_8);
		}
		StubServer.send(exchange, 200, StubServer.contentType(file.getName()), body);
	}

	/** The listing of every widget folder that holds a manifest, in name order. */
	String catalog(String host) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<catalog>\n");
		File[] widgets = folder.listFiles();
		if (widgets != null) {
			Arrays.sort(widgets);
			for (File widget : widgets) {
				File manifest = new File(widget, "manifest.xml");
				if (!manifest.isFile()) {
					continue;
				}
				String text = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
				xml.append("\t<widget>\n");
				xml.append("\t\t<guid>").append(element(text, "guid")).append("</guid>\n");
				xml.append("\t\t<name>").append(element(text, "name")).append("</name>\n");
				xml.append("\t\t<version>").append(element(text, "version")).append("</version>\n");
				xml.append("\t\t<baseurl>").append(baseUrl(host, widget)).append("</baseurl>\n");
				xml.append("\t</widget>\n");
			}
		}
		return xml.append("</catalog>\n").toString();
	}

	static String baseUrl(String host, File widget) {
		return host + "/widgets/" + widget.getName() + "/";
	}

	static String withBaseUrl(String manifest, String baseUrl) {
		return BASEURL.matcher(manifest).replaceFirst(Matcher.quoteReplacement("<baseurl>" + baseUrl + "</baseurl>"));
	}

	/** Text of the first element with this tag, or "". */
	static String element(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}
}
