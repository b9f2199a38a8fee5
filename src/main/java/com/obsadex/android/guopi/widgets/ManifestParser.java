/*
 * Turns widget manifest XML into a flat map keyed by dotted element paths and copies it into a
 * WidgetSettings object. applyManifest reads the file, runs parseManifestXml, maps known keys
 * through parseBoolean and getLocalizedValue, and rebuilds the numbered entry points as
 * WidgetConditions. getVersion scans the raw text with string searches instead of the parser, and
 * preloadWidgets creates a WidgetInstaller for each listed base URL.
 */
package com.obsadex.android.guopi.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ManifestParser {

	/**
	 * Populate a widget settings object with the information from the manifest.
	 * @param widget
	 * @param manifestFile
	 * @return Settings for the widget with manifest values replacing the old ones.
	 */
	public static WidgetSettings applyManifest(WidgetSettings widget, File manifestFile) {
		// Update the widget with the settings
		if (manifestFile != null 
				&& manifestFile.exists() 
				&& widget != null) {
			// Keys absent from the map read as null, so author, guid, base URL, large icon path
			// and version are set to null when the manifest omits them.
			String manifest = FileUtils.readText(manifestFile.getAbsolutePath());
			HashMap values = parseManifestXml(manifest);
			// A null map means parsing threw; the fields keep their values, yet the icon is still
			// loaded below.
			if (values != null) {
				widget.allowConfigure = parseBoolean((String)values.get("manifest.style.allowconfigure"),true);
				widget.configurable = parseBoolean((String)values.get("manifest.style.allowconfigure"),true);
				widget.allowRefresh = parseBoolean((String)values.get("manifest.style.allowrefresh"),true);
				widget.useEncryption = parseBoolean((String)values.get("manifest.style.useencryption"),true);
				widget.author.name = (String) values.get("manifest.author.name");
				widget.author.website = (String) values.get("manifest.author.website");
				widget.author.email = (String) values.get("manifest.author.email");
				widget.author.setSupport("email", (String) values.get("manifest.author.support.email"));
				widget.author.setSupport("URL", (String) values.get("manifest.author.support.URL"));
				widget.author.website = (String) values.get("manifest.author.website");
				widget.baseUrl = (String) values.get("manifest.widget.baseurl");
				// An absent color falls back to the accent color; a present value that
				// Color.parseColor rejects throws out of applyManifest.
				widget.color = values.containsKey("manifest.style.color") ? Color.parseColor((String)values.get("manifest.style.color")) : WidgetSettings.accentColor;
				widget.description = getLocalizedValue("manifest.widget.description", values);
				widget.guid = (String) values.get("manifest.widget.guid");
				widget.icon = null;
				widget.largeIconPath = (String) values.get("manifest.style.icons.large");
				widget.maxWidth = Integer.MAX_VALUE;
				widget.maxHeight = Integer.MAX_VALUE;
				widget.minWidth = 0;
				widget.minHeight = 0;
				widget.title = getLocalizedValue("manifest.widget.name", values);
				widget.summary = null;
				widget.contrastEnabled = parseBoolean((String)values.get("manifest.style.showbackgroundshadow"),true);
				widget.titleBarVisible = parseBoolean((String)values.get("manifest.style.showtitlebar"),true);
				widget.useDefaultIcon = true;
				widget.version = (String) values.get("manifest.widget.version");
				
				// Entry points sit under consecutive keys .1, .2 and so on; with keys 1 and 2
				// present, the loop adds two WidgetConditions and ends when key 3 is missing.
				int index = 0;
				String key = "";
				do 
				{
					index++;
					key = "manifest.entrypoints.entrypoint."+index;
					if (key != null && values.containsKey(key)) 
					{
						// find conditions, then target
						String config = (String)values.get(key);
						Log.d("test", "Load Page URL: found conditions:");

						if (!config.isEmpty()) {
							WidgetConditions entryPoint = new WidgetConditions();
							// The first line is the target page and each later line is one
							// condition, matching the value built when an entry point closes in
							// parseManifestXml.
							String[] entryPointData = config.split("\n");
							entryPoint.setStartPage(entryPointData[0]);
							Log.d("test", "Load Page URL: target page:"+entryPointData[0]);
							
							for (int conditionNum = 1; conditionNum < entryPointData.length; conditionNum++) 
							{
								entryPoint.addCondition(entryPointData[conditionNum]);
								Log.d("test", "Load Page URL: condition:"+entryPointData[conditionNum]);
							}
							widget.pages.add(entryPoint);
						}
						else {
							break;
						}
					}	
				} while (key != null && values.containsKey(key)) ;
			}
			widget.loadWidgetIcon();
		}
		return widget;
	}

	/**
	 * Read the widget version from the manifest XML, formatted as 000.000.000.
	 */
	public static String getVersion(String xml) {
		String version = "000.000.000";
		if (xml == null) {
			return version;
		}
		
		if (xml.isEmpty()) {
			return version;
		}
		
		// Lowercasing makes the search case-insensitive; only the last widget element is used, and
		// the slice keeps its opening tag but stops before the closing one.
		xml = xml.toLowerCase();
		int start = xml.lastIndexOf("<widget>");
		int end = xml.lastIndexOf("</widget>");

		String search = "";
		if (start == -1 || end == -1) {
			return version;
		}
		
		search = xml.substring(start, end);
		if (search == null) {
			return version;
		} else if (search.isEmpty()) {
			return version;
		}
		
		start = search.lastIndexOf("<version>");
		end = search.lastIndexOf("</version>");
		if (start == -1 || end == -1) {
			return version;
		}
		
		search = search.substring(start, end);
		
		// Got the node, made sure it exists and comes from <widget>
		if (search == null) {
			return version;
		} else if (search.isEmpty()) {
			return version;
		}
		
		search = search.substring("<version>".length());
		search = search.trim();
		// Each part parses on its own, and a missing or non-numeric part becomes 0: "1.2" gives
		// "001.002.000" and "2.x.5" gives "002.000.005".
		String[] versionNum = search.split("\\.");
		
		int major = 0;
		int minor = 0;
		int mini = 0;
		
		try {
			major = versionNum.length >= 1 ? Integer.parseInt(versionNum[0]) : 0;
		} catch (Exception ex) {
		}

		try {
			minor = versionNum.length >= 2 ? Integer.parseInt(versionNum[1]) : 0;
		} catch (Exception ex) {
		}
		
		try {
			mini = versionNum.length >= 3 ? Integer.parseInt(versionNum[2]) : 0;
		} catch (Exception ex) {
		}
		// Padding only widens, so 1234.0.0 formats as "1234.000.000".
		version = String.format("%03d.%03d.%03d", major, minor, mini);
		
		return version;
	}

	/**
	 * Get the manifests local language code value for this key.
	 * If the language code is not available, return the default key
	 * @param key Key for the manifest value
	 * @param baseManifest Base manifest read from XML
	 * @return the localized value, the default value, or an empty string
	 */
	public static String getLocalizedValue(String key, HashMap baseManifest) {
		// The language-suffixed key wins over the plain one; parseManifestXml stores such keys for
		// elements whose only attribute is lang, so <name lang="xx"> under manifest.widget becomes
		// manifest.widget.name.xx.
		String value = baseManifest.get(key) != null ? (String) baseManifest.get(key) : "";
		// Now read the localized manifests
		String lang = ResourceUtils.getLanguage();
		String langKey = key+"."+lang;
		if (baseManifest.get(langKey) != null) {
			value = (String) baseManifest.get(langKey);
		}
		return value;
	}
	



	/**
	 * Start an installer for each widget in the list.
	 * @param widgets List of key value pairs, separated by newlines, holding the widget's baseurl */	
	public static void preloadWidgets(ArrayList widgets) {
		// Each element is cast to String, so a non-String entry throws ClassCastException; the
		// created installers are not kept.
		if (widgets != null && widgets.size() >= 1) {
			Context context = ResourceUtils.getContext();
			for (int i = 0; i < widgets.size(); i++) {
				new WidgetInstaller(context, new KeyValueMap((String) widgets.get(i)).getString("baseurl"));
			}
		}
	}

	/**
	 * Only "true" or "false", in any case, override the default; null, empty or other text such as
	 * "yes" returns defaultValue.
	 */
	private static boolean parseBoolean(String bool, Boolean defaultValue) {
		if (bool == null) {
			return defaultValue.booleanValue();
		} else if (bool.isEmpty()) {
			return defaultValue.booleanValue();
		} else if (bool.equalsIgnoreCase("TRUE")) {
			return true;
		} else if (bool.equalsIgnoreCase("FALSE")) {
			return false;
		}
		return defaultValue.booleanValue();
	}

	/**
	 * Text under <manifest><widget><name> lands at manifest.widget.name, and a repeated path
	 * overwrites earlier text. Entry points are the exception, since they are numbered, and so are
	 * permission and resource names, which are collected into newline-joined lists. Any exception,
	 * including one from a null xml, makes the result null.
	 */
	public static HashMap parseManifestXml(String xml) {
		HashMap values = new HashMap();
		ArrayList staticResources = new ArrayList();
		ArrayList ignoredResources = new ArrayList();
		ArrayList permissions = new ArrayList();
		ArrayList entry = new ArrayList();
		try {
			String targetPage = "";
			InputStream in_s = new ByteArrayInputStream(xml.getBytes());
			InputStreamReader in = new InputStreamReader(in_s);


			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(in);


			String tag = "";
			// One map is shared by all elements: attributes from nested start tags pile up until
			// the next end tag clears them, so a child's text can see its parent's attributes.
			HashMap attributes = new HashMap();
			int eventType = parser.getEventType();
			int entryPointIndex = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag += (tag.equals("") ? "" : ".")+ parser.getName();
					for (int i = 0; i< parser.getAttributeCount(); i++) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					// collect the entry point's conditions and target page
					if (tag.equalsIgnoreCase("manifest.entrypoints.entrypoint.condition")) {
						entry.add(text);
					}
					if (tag.equalsIgnoreCase("manifest.entrypoints.entrypoint.targetpage")) {
						targetPage = text;
					}

					if (text.trim().length() > 0) {
						// With exactly one attribute, the text is stored only under a type or lang
						// suffix, and an element whose single attribute is neither stores nothing;
						// with no attributes or several, the lowercased path is the key.
						if (attributes.size() == 1) {
							String type = (String) attributes.get("type");
							if (type != null && !type.isEmpty()) {
								values.put(tag + "."+type.toLowerCase(), text);
							}
							String lang = (String) attributes.get("lang");

							if (lang != null && !lang.isEmpty()) {
								values.put(tag + "."+lang.toLowerCase(), text);
							}
						} else {
							values.put(tag.toLowerCase(), text);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("manifest.entrypoints.entrypoint")) {

						// Target a.html with conditions x and y becomes "a.html\nx\ny" under
						// manifest.entrypoints.entrypoint.1; the buffers are then reset for the
						// next entry point.
						values.put("manifest.entrypoints.entrypoint."+(entryPointIndex+1), targetPage+"\n"+CryptoUtils.joinList(entry, "\n"));
						entryPointIndex++;
						targetPage = "";
						entry.clear();
					}
					if (tag.equalsIgnoreCase("manifest.permissions.permission")) {
						// The name attribute is read at the end tag, so it is found only if no
						// child element's end tag has cleared the shared map first.
						permissions.add(attributes.get("name"));  
					}
					if (tag.equalsIgnoreCase("manifest.resources.resource")) {
						staticResources.add(attributes.get("name"));  
					}
					if (tag.equalsIgnoreCase("manifest.ignore.resource")) {
						ignoredResources.add(attributes.get("name"));  
					}
					attributes.clear();
					// Cuts the closing name and its dot, so "manifest.widget" becomes "manifest";
					// for the root, 8 - 8 - 1 is -1, which Math.max raises to 0, giving "".
					tag = tag.substring(0, Math.max(0, tag.length() - parser.getName().length()-1));
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// These three keys exist after any successful parse, even when nothing was listed.
			values.put("manifest.resources.static", CryptoUtils.joinList(staticResources, "\n"));
			values.put("manifest.resources.ignore", CryptoUtils.joinList(ignoredResources, "\n"));
			values.put("manifest.permissions", CryptoUtils.joinList(permissions, "\n"));
		}
		catch (Exception e) {
			e.printStackTrace();
			values = null;
		}
		return values;
	}
}
