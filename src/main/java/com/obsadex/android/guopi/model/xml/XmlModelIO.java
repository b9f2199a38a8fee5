/*
 * Converts the launcher's model (a user, their dashboards, the widgets, apps, folders and
 * shortcuts on each dashboard, and the rules attached to dashboards) to XML text and back from DOM
 * nodes. Writers build strings by concatenation and nest: writeUser calls writeDashboard per page,
 * which calls writeWallpaper, writeWidget (with writeLayout), writeApp, writeFolder, writeShortcut
 * and writeRule (with writeLocation, writeWifi or writeSchedule). Readers mirror that tree from
 * readUser down through readDashboard, readWidget, readLayout, readApp, readFolder and readRule.
 * Reading also consults singletons such as AppWidgetCatalogue, Model, LaunchableAppCatalogue and
 * WidgetCatalogue.instance, so these must be set up before parsing. Folder and dashboard labels
 * are URL-encoded, rule titles, addresses and SSIDs are HTML-escaped, and editable widget data is
 * Blowfish-encrypted on write and decrypted on read.
 */
package com.obsadex.android.guopi.model.xml;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.Point3D;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.AppItem;
import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.model.LocationRule;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;
import com.obsadex.android.guopi.model.ShortcutRef;
import com.obsadex.android.guopi.model.UserModel;
import com.obsadex.android.guopi.model.WidgetEntry;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.model.WifiRule;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.guopi.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so the class holds no state of its own; state passed between read calls
 * travels through parameters such as the masterList shared by readWidget calls.
 */
public class XmlModelIO {

	/**
	 * Builds a FolderItem from a folder node; title comes from the URL-decoded label attribute,
	 * linked name from linkedid and linked title from parentid. Child nodes named componentName,
	 * app or shortcut become folder children, and any other child node is ignored.
	 */
	public static FolderItem readFolder(Context context,
			Node node) {
		FolderItem folder = new FolderItem();
		// URL-decoding here undoes the URLEncoder.encode that writeFolder applies to the title.
		Node label = node.getAttributes().getNamedItem("label");
		if (label != null)
			folder.setTitle(URLDecoder.decode(label.getTextContent()));

		Node linkedname = node.getAttributes().getNamedItem("linkedid");
		if (linkedname != null) {
			folder.setLinkedName(linkedname.getTextContent());
			
		}
		Node linkedtitle = node.getAttributes().getNamedItem("parentid");
		if (linkedtitle != null) {
			folder.setLinkedTitle(linkedtitle.getTextContent());
			
		}
		NodeList children = node.getChildNodes();
		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {

				if (children.item(i).getNodeName().contentEquals("componentName"))
					folder.addChild(readComponentName(context,
							children.item(i)));
				else if (children.item(i).getNodeName().contentEquals("app")) {
					// An app child adds its components from getLimitedComponents(true) rather than
					// the AppItem itself, so folder children read here are only ComponentName and
					// ShortcutRef, the two kinds writeFolder can write back.
					if (readApp(context, children.item(i)) != null && readApp(context, children.item(i)).getLimitedComponents(true) != null){
						for (ComponentName cname : readApp(context, children.item(i)).getLimitedComponents(true))
							folder.addChild(cname);
					}
				} else if (children.item(i).getNodeName().contentEquals("shortcut"))
				{
					if (readShortcut(context, children.item(i)) != null)
						folder.addChild(readShortcut(context, children.item(i)));
				}
			}
		}
		Log.d("MODEL",
				"XMLModelIO.onSave: Loading Linked Folder:"
						+ folder.getTitle());
		return folder;
	}
	
	/**
	 * Builds one widget from a widget node, either a system app widget looked up by app_widget_id
	 * or a package widget built from src, title and guid. The masterList is shared by all sibling
	 * widget nodes of one widgets element and lets a dropped category widget hand its grid slot to
	 * a later widget. Returns null when the app widget record cannot be created or a category
	 * widget has no apps to show; readDashboard skips nulls.
	 */
	public static WidgetInstance readWidget(Context context,
			Node node, Page page, ArrayList<Cell> masterList) {

		WidgetInstance widget = null;

		if (node.getAttributes().getNamedItem("app_widget_id") != null) {

			// -1 is the id writeWidget treats as having no system app widget, in which case it
			// writes the src/guid form instead.
			if (Integer.parseInt(node.getAttributes()
					.getNamedItem("app_widget_id").getTextContent()) != -1) {
				widget = AppWidgetCatalogue
						.getInstance()
						.createWidgetRecord(
								Integer.parseInt(node.getAttributes()
										.getNamedItem("app_widget_id")
										.getTextContent()));
				if (widget == null)
					return null;
			}
		} else {
			// The title attribute holds the widget's url as written by writeWidget; for category
			// widgets this is the category name.
			Node title = node.getAttributes().getNamedItem("title");
			if (title != null)
				widget = new WidgetInstance(node.getAttributes()
						.getNamedItem("src").getTextContent(), title.getTextContent());
		    else
				widget = new WidgetInstance(node.getAttributes()
						.getNamedItem("src").getTextContent());
			if (node.getAttributes()
					.getNamedItem("guid") != null)
				widget.setSessionId(node.getAttributes()
						.getNamedItem("guid").getTextContent());
				
		}
		
		widget.setPage(page);

		// currLayout is the slot this widget will occupy; nextChildLayout keeps the widget's own
		// layout when it has to borrow a queued slot instead.
		NodeList children = node.getChildNodes();
		Cell currLayout = null;
		Cell nextChildLayout = null;
		for (int i = 0; i < children.getLength(); i++) {

			if (children.item(i).getNodeName().contentEquals("layout")) {
				// the first layout read becomes the shared one; later ones are queued behind it
				if (masterList.size() == 0){
					currLayout = readLayout(context,
							children.item(i));
				} else {
				nextChildLayout = readLayout(context,
						children.item(i));
				// Trace: widget A is a category widget with no apps, so its layout LA is queued
				// and A is dropped. Widget B then reads its own layout LB into nextChildLayout but
				// takes LA; if B succeeds, LA is removed and LB is queued for the next widget.
				currLayout = masterList.get(0);
				}
				widget.setLayout(currLayout);
			}

			else if (children.item(i).getNodeName().contentEquals("data")) {
				// The data child is the CDATA block written by writeWidget, holding the widget's
				// JSON text.
				String data = children.item(i).getTextContent();
				
				// Editable widgets were encrypted by writeWidget with the same call pair, so
				// decryption must happen before the text is parsed as JSON.
				if (widget.isEditable())
					data = CryptoUtils.decryptBlowfish(data, "YOUR_WIDGET_DATA_KEY");
				
				try {
					widget.setJsonText(data);
					// A category key marks a widget that shows the apps of one catalogue category
					// instead of fixed content.
					if (widget.getJson().has("category")) {
						String category = widget.getJson().getString("category");
						// The app list is generated only when nothing is stored yet for this page
						// identifier and session id; otherwise only the url is restored and
						// existing storage is reused.
						if (!Model.getInstance(context).storageContains(page.getIdentifier(), widget.getSessionId())){
							// Sixteen apps are stored unless the widget JSON gives its own limit.
							int limit = 16;
							if (widget.getJson().has("limit"))
								limit = widget.getJson().getInt("limit");
							// The app list must be non-empty and a layout must already have been
							// read, so a layout child has to come before the data child for the
							// category path to succeed.
							if (getCategoryApps(category) != null && getCategoryApps(category).size() > 0 && currLayout != null){
								saveCategoryApps(context, getCategoryApps(category),
										category, limit, currLayout, widget.getSessionId(), page);
								widget.setUrl(category);
								if (nextChildLayout != null) {
									// The borrowed slot at the head of the queue is consumed and
									// this widget's own layout is queued in its place.
									masterList.remove(0);
									masterList.add(nextChildLayout);
								}
							} else {
								// The widget is discarded and its slot queued for a later sibling;
								// break stops reading further children, so nothing after the data
								// node is applied.
								widget = null;
								if (nextChildLayout != null)
									masterList.add(nextChildLayout);
								else
									masterList.add(currLayout);
								break;
							}
						} else {
							widget.setUrl(category);
						}
					}
				} catch (Exception e) {
					// A JSON or decryption failure is only logged, and the widget is still
					// returned with whatever was set before the failure.
					e.printStackTrace();
				}
			}

			else if (children.item(i).getNodeName()
					.contentEquals("componentName"))
				widget.setComponentName(readComponentName(context,
						children.item(i)));
		}
		return widget;
	}
	
	/**
	 * Serialises an AppItem in one of three forms, checked in order: a query of package names, an
	 * activityName, or a plain app element carrying its components and an optional limit. readApp
	 * parses the same three forms.
	 */
	public static String writeApp(Context context, AppItem appItem) {

		// it is a search query
		if (appItem.hasPackageNames()) {
			String query = "";
			// Package names are joined with commas, e.g. ["a.b", "c.d"] gives query='a.b,c.d',
			// which readApp splits on ',' again.
			for (int i = 0; i < appItem.packageNames.length; i++) {
				if (i > 0)
					query += ",";
				query += appItem.packageNames[i];
			}
			return "<app query='" + query + "'/>";
		}

		// it is an activityName
		if (appItem.label != null && !appItem.label.contentEquals(""))
			return "<app activityName='" + appItem.label + "'/>";

		// it is a folder of components
		String xml = "";

		// The limit attribute is written only when it differs from AppItem.defaultLimit; readApp
		// changes limit only when the attribute is present.
		if (appItem.limit != AppItem.defaultLimit)
			xml += "<app limit='" + appItem.limit + "'>";
		else
			xml += "<app>";

		// write each component
		if (appItem.components != null && appItem.components.size() > 0) {
			// Components are written as name and package children, which readComponentName
			// URL-decodes when reading them back.
			for (ComponentName comp : appItem.components) {
				xml += "<componentName>";
				xml += "<name>" + comp.getClassName()
						+ "</name>";
				xml += "<package>" + comp.getPackageName()
						+ "</package>";
				xml += "</componentName>";
			}
		}
		xml += "</app>";

		return xml;
	}

	/**
	 * Writes one self-closing layout element where column becomes x, row becomes y, and page and
	 * orientation are kept, so a widget's grid placement survives a save and reload.
	 */
	public static String writeLayout(Context context, Cell layout) {
		String xml = "";
		// readLayout passes these values back to the Cell constructor.
		xml += "<layout x='" + layout.column + "' y='"
				+ layout.row + "' width='" + layout.width
				+ "' height='" + layout.height + "' page='" + layout.page + "' orientation='" + layout.orientation + "'/>";
		return xml;
	}
	
	/**
	 * Writes a folder either as a link (only linkedid, no label) or as a labelled folder with an
	 * optional parentid. Children that are ComponentName or ShortcutRef are written and any other
	 * child type is left out. getLinkedName and getLinkedTitle must be non-null, since
	 * contentEquals is called on them.
	 */
	public static String writeFolder(Context context, FolderItem folder) {
		String xml = "";

		if (!folder.getLinkedName().contentEquals(""))
			xml += "<folder linkedid='" + folder.getLinkedName() + "'>" + "\n";
		else{
			xml += "<folder label='" + URLEncoder.encode(folder.getTitle()) + "'";
			if (!folder.getLinkedTitle().contentEquals(""))
			xml += " parentid='" + folder.getLinkedTitle() + "'";
			xml += " >" + "\n";
		}
		
		
		// This loop writes the same componentName structure that readFolder feeds into
		// readComponentName.
		if (folder.children != null && folder.children.size() > 0) {

			Object o;
			for (int i = 0; i < folder.children.size(); i++) {
				o = folder.children.get(i);

				if (o instanceof ComponentName) {

					Log.d("MODEL",
							"XMLModelIO.onSave: Writing Linked Folder: app:"
									+ ((ComponentName) o).getClassName());
					xml += "\t<componentName>" + "\n";
					xml += "\t\t<name>" + ((ComponentName) o).getClassName()
							+ "</name>" + "\n";
					xml += "\t\t<package>" + ((ComponentName) o).getPackageName()
							+ "</package>" + "\n";
					xml += "\t</componentName>" + "\n";
				} else if (o instanceof ShortcutRef) {
					xml += writeShortcut(context, (ShortcutRef) o) + "\n";
				}

			}
		}
		xml += "</folder>" + "\n";
		return xml;
	}

	/**
	 * Writes one dashboard with its guid and URL-encoded name, followed by the wallpaper, widgets,
	 * apps and rules sections in that order. Each section is written only when it has content, and
	 * a null page yields an empty string. readDashboard dispatches on element names, so it does
	 * not rely on this order.
	 */
	public static String writeDashboard(Context context,
			Page page) {
		String xml = "";

		if (page != null) {

			xml += "<dashboard guid='" + page.getIdentifier() + "' label='"
					+ URLEncoder.encode(page.name) + "'>" + "\n";

			if (page.getWidget() != null)
				xml += writeWallpaper(context,
						page.getWidget()) + "\n";
			
			if (page.getListeners().size() > 0){
				xml += "<widgets>" + "\n";
				// The loop runs over a copy of the listener collection, so the page's own
				// collection is not iterated directly while writing.
				ArrayList<WidgetInstance>instances = new ArrayList<WidgetInstance>(page.getListeners());
				for (WidgetInstance instance : instances) {
					xml += writeWidget(context, instance) + "\n";
				}
				xml += "</widgets>" + "\n";
			}

			if (page.hasItems()) {
				xml += "<apps>" + "\n";
				// Only the items returned by getVisibleItems are saved.
				ArrayList<Item> items = page.getVisibleItems();
				Item o;
				Log.d("MODEL","Model :Writing Dashboard apps:"+ items.size());
				for (int i = 0; i < items.size(); i++) {
					o = items.get(i);

					if (o instanceof AppItem) {
						Log.d("MODEL","Model :Writing Dashboard app:"+ ((AppItem) o).label);
						// An AppItem is saved only if the app catalogue has an entry for it or it
						// carries components; this requires LaunchableAppCatalogue.peekInstance()
						// to be non-null whenever a page has an AppItem.
						if (LaunchableAppCatalogue.peekInstance().hasEntry(
								(AppItem) o)
								|| ((AppItem) o).hasComponents())
							xml += writeApp(context, (AppItem) o) + "\n";
					} else if (o instanceof FolderItem) {
						Log.d("MODEL","Model :Writing Dashboard app:"+ ((FolderItem) o).getTitle());
						xml += writeFolder(context, (FolderItem) o) + "\n";
					} else if (o instanceof ShortcutRef) {
						Log.d("MODEL","Model :Writing Shortcut:"+ ((ShortcutRef) o).id);
						xml += writeShortcut(context, (ShortcutRef) o) + "\n";

					}

				}

				xml += "</apps>" + "\n";
			}
			if (page.getRules().size() > 0) {
				xml += "<rules>" + "\n";
				for (RuleEntry id : page.getRules()) {
					xml += writeRule(context, id) + "\n";

				}

				xml += "</rules>" + "\n";
			}
			xml += "</dashboard>" + "\n";
		}
		return xml;
	}

	/**
	 * Writes a rule with its type name and escaped title. A body is added only for the five
	 * trigger-capable types and only while the trigger is active. The body writer is chosen by the
	 * trigger's class, so a trigger of any other class gives an empty rule element.
	 */
	public static String writeRule(Context context, RuleEntry id) {
		String xml = "";
		String type = id.condition.getTypeName();
		xml += "<rule type='" + type + "' title='" + escapeXml(id.label) + "'>";

		if (type.contentEquals("schedule") || type.contentEquals("wifi")
				|| type.contentEquals("location") || type.contentEquals("speed")
				|| type.contentEquals("nfc")) {
			if (id.getTrigger().isActive()) {
				if (id.getTrigger() instanceof LocationRule)
					xml += writeLocation(context,
							(LocationRule) id.getTrigger());
				else if (id.getTrigger() instanceof WifiRule)
					xml += writeWifi(context, (WifiRule) id.getTrigger());
				else if (id.getTrigger() instanceof ScheduleRule2)
					xml += writeSchedule(context, (ScheduleRule2) id.getTrigger());
			}
		}
		xml += "</rule>";
		return xml;
	}

	/**
	 * TextUtils.htmlEncode escapes characters such as <, >, & and quotes so text is safe inside
	 * attributes and elements; the DOM parser turns the entities back when reading. A null input
	 * is returned as null.
	 */
	private static String escapeXml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * When the rule uses the current location, neither coordinates nor address are written, so
	 * reading it back yields a LocationRule with neither set. getX is stored as latitude and getY
	 * as longitude; readLocation parses each back with Integer.parseInt.
	 */
	public static String writeLocation(Context context, LocationRule cond) {
		String xml = "";

		String address = cond.getLocationName();

		if (cond.getLocation() != null && !cond.isUsingCurrent()) {
			xml += "<geopoint latitude='" + cond.getLocation().getX()
					+ "' longitude='" + cond.getLocation().getY() + "'/>";
		}
		if (address != null && !address.contentEquals("") && !cond.isUsingCurrent()) {
			xml += "<address>" + escapeXml(address) + "</address>";
		}

		return xml;
	}

	/**
	 * Only the SSID is written; readWifi recognises a bssid element but takes nothing from it.
	 */
	public static String writeWifi(Context context, WifiRule cond) {
		String xml = "";

		xml += "<ssid>" + escapeXml(cond.getSsid()) + "</ssid>";

		return xml;
	}

	/**
	 * The time and days texts produced here are fed back through decodeStartTime and decodeDays in
	 * readSchedule, which skips an empty days element.
	 */
	public static String writeSchedule(Context context, ScheduleRule2 cond) {
		String xml = "";

		xml += "<time>" + cond.formatStartTime() + "</time><days>" + cond.toDayNumbersText() + "</days>";

		return xml;
	}

	/**
	 * A shortcut with a null or empty id produces an empty string, so it is dropped from the saved
	 * XML.
	 */
	public static String writeShortcut(Context context, ShortcutRef shortcut) {
		String xml = "";

		if (shortcut.id != null && !shortcut.id.contentEquals(""))
			xml += "<shortcut id='" + shortcut.id + "' />";

		return xml;
	}

	/**
	 * Writes the root user element keyed by user.name, then the user's dashboards, then per-widget
	 * user settings taken from WidgetCatalogue.instance, then the linked folders held by
	 * LaunchableAppCatalogue. readUser reads these same three sections back.
	 */
	public static String writeUser(Context context, UserModel user) {
		String xml = "";

		xml += "<user guid='" + user.name + "'>" + "\n";

		if (user.getPages().size() > 0) {
			xml += "<dashboards>" + "\n";
			ArrayList<Page> dashboards = new ArrayList<Page>(
					user.getPages());
			for (Page page : dashboards) {
				xml += writeDashboard(context, page) + "\n";
			}
			xml += "</dashboards>" + "\n";
		}

		if (WidgetCatalogue.instance != null
				&& WidgetCatalogue.instance.getWidgetsWithUserData().size() > 0) {
			xml += "<widgets>" + "\n";
			ArrayList<WidgetCatalogue2> widgets = WidgetCatalogue
					.instance.getWidgetsWithUserData();
			for (WidgetCatalogue2 widget : widgets) {
				WidgetEntry entry = new WidgetEntry(widget);
				xml += entry.toXml() + "\n";
			}
			xml += "</widgets>" + "\n";
		}

		if (LaunchableAppCatalogue.peekInstance() != null) {

			Log.d("MODEL",
					"XMLModelIO.onSave: Writing Linked Folders:");
			if (LaunchableAppCatalogue.peekInstance().getFolders().size() > 0) {
				xml += "<linkedfolders>" + "\n";
				// The finally block keeps </linkedfolders> closed even if writing a folder throws;
				// that folder and any after it are left out, and the exception is swallowed.
				try {
					List<LaunchableAppFolderInfo> folders = LaunchableAppCatalogue
							.peekInstance().getFolders();
					for (LaunchableAppFolderInfo folderInfo : folders) {

						Log.d("MODEL",
								"XMLModelIO.onSave: Writing Linked Folder:"
										+ folderInfo.getTitle());
						xml += writeFolder(context,
								new FolderItem(folderInfo)) + "\n";
					}
				} catch (Exception e) {

				} finally {
					xml += "</linkedfolders>" + "\n";
				}
			}
		}

		xml += "</user>";

		return xml;
	}

	/**
	 * Writes only the wallpaper source name; readWallpaper may turn a bare name into an asset:
	 * path when reading it back.
	 */
	public static String writeWallpaper(Context context,
			NamedItem widget) {

		String xml = "";

		xml += "<wallpaper src='" + widget.name + "'/>";

		return xml;
	}

	/**
	 * Writes a widget in one of two forms: a system app widget with src='android' and its
	 * app_widget_id, or a package widget with src, guid and an optional title. Both forms also get
	 * the layout and the data. The data goes inside CDATA so JSON text needs no escaping, and
	 * editable widgets have it Blowfish-encrypted first.
	 */
	public static String writeWidget(Context context, WidgetInstance widget) {
		String xml = "";

		String jsonText = "";
		if (widget.isEditable())
			jsonText = CryptoUtils.encryptBlowfish(widget.getJsonText(), "YOUR_WIDGET_DATA_KEY");
		else
			jsonText = widget.getJsonText();
		
		if (widget.getAppWidgetId() != -1) {
			xml += "<widget src='android' app_widget_id='" + widget.getAppWidgetId()
					+ "'>" + "\n";
			xml += writeLayout(context, widget.getLayout()) + "\n";
			xml += "<data>" + "<![CDATA[" + jsonText + "]]>"
					+ "</data>\n";

			xml += "</widget>" + "\n";
		} else {
			Log.d("test",
					"XMLDeltaModelIO.writing instance xml:"
							+ widget.getSessionId() + ":"
							+ widget.getLayout().column + ":"
							+ widget.getLayout().row);
			// The title attribute carries the widget's url, which readWidget passes back to the
			// WidgetInstance constructor.
			if (widget.url != "")
				xml += "<widget src='" + widget.getPackageName()
						+ "' guid='" + widget.getSessionId() + "' title='"+ widget.url + "'>" + "\n";
			else
				xml += "<widget src='" + widget.getPackageName()
					+ "' guid='" + widget.getSessionId() + "'>" + "\n";
			
			xml += writeLayout(context, widget.getLayout()) + "\n";
			xml += "<data>" + "<![CDATA[" + jsonText + "]]>"
					+ "</data>\n";

			xml += "</widget>" + "\n";

		}
		return xml;
	}

	/**
	 * Scans the catalogue's category map for the key equal to category and returns its IconItem
	 * list. Returns null when the map is empty or no key matches.
	 * LaunchableAppCatalogue.peekInstance() must be non-null.
	 */
	public static ArrayList getCategoryApps(String category) {
		ArrayList<IconItem> apps = null;
		HashMap<String, ArrayList<IconItem>> temp = LaunchableAppCatalogue
				.peekInstance().getCategories();

		if (!temp.isEmpty()) {
			for (HashMap.Entry<String, ArrayList<IconItem>> entry : temp
					.entrySet()) {
				if (entry.getKey().contentEquals(category)) {
					apps = entry.getValue();
				}
			}
			return apps;
		}
		return null;
	}

	/**
	 * Turns up to limit apps into a JSON array and writes it as the "apps" entry in the widget's
	 * local directory, keyed by page identifier and session id. Items whose toJson returns null
	 * are skipped and not counted; with limit 16 and 20 apps of which 2 give null, the first 16
	 * non-null ones are kept. The limit is checked only after an item is added, so a limit of 0 or
	 * less still stores one app. Any exception is printed and the write is skipped.
	 */
	public static void saveCategoryApps(Context context, ArrayList temp,
			String category, int limit, Cell layout,
			String sessions, Page page) {
		try {
			JSONArray json = new JSONArray();
			JSONObject jsonApp;
			if (temp != null) {
				Iterator itr = temp.iterator();
				int count = 0;
				while (itr.hasNext()) {
					IconItem app = (IconItem) itr.next();
					if ((jsonApp = app.toJson()) != null) {
						json.put(jsonApp);
						count++;
						
					if (count >= limit)
						break;
					}
				}
			}
			String data = json.toString();

			WidgetInstance.writeLocalData(WidgetInstance.getLocalDirectory(
					context, page.getIdentifier(), sessions), "apps", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses an app node into an AppItem, or an empty AppItem when the requires attribute does not
	 * match the phone according to AppItem.matchesPhone. The query form is split on commas, the
	 * activityName form keeps the name, and the limit attribute accepts "all" or an integer. Text
	 * that fails to parse falls back to defaultLimit.
	 */
	public static AppItem readApp(Context context,
			Node node) {
		AppItem app = new AppItem();
		boolean matchesRequirement = true;
		if (node.getAttributes().getNamedItem("requires") != null)
			matchesRequirement = AppItem.matchesPhone(
					node.getAttributes().getNamedItem("requires")
							.getTextContent(), context);
			
		if (matchesRequirement) {
			if (node.getAttributes().getNamedItem("query") != null)
				app = new AppItem(node.getAttributes().getNamedItem("query")
						.getTextContent().split(","));

			else if (node.getAttributes().getNamedItem("activityName") != null)
				app = new AppItem(node.getAttributes()
						.getNamedItem("activityName").getTextContent());

			if (node.getAttributes().getNamedItem("limit") != null) {
				if (node.getAttributes().getNamedItem("limit")
						.getTextContent().contentEquals("all"))
					app.limit = AppItem.defaultLimit;
				else
					try {
						app.limit = Integer.parseInt(node.getAttributes()
								.getNamedItem("limit").getTextContent());
					} catch (Exception e) {
						e.printStackTrace();
						app.limit = AppItem.defaultLimit;
					}
			}

			// componentName children are added to the item whatever form was chosen above; other
			// child nodes are ignored.
			if (node.getChildNodes() != null && node.getChildNodes().getLength() > 0) {
				NodeList children = node.getChildNodes();
				for (int x = 0; x < children.getLength(); x++) {
					if (children.item(x).getNodeName()
							.contentEquals("componentName"))
						app.addComponent(readComponentName(context,
								children.item(x)));
				}
			} else
				return app;
		} else
			return app;

		return app;
	}

	/**
	 * Reads the name and package children and URL-decodes them; a missing child leaves that part
	 * as an empty string, and if a child is repeated, the last one wins.
	 */
	public static ComponentName readComponentName(Context context,
			Node node) {
		String name = "";
		String pack = "";
		for (int j = 0; j < node.getChildNodes().getLength(); j++) {
			if (node.getChildNodes().item(j).getNodeName()
					.contentEquals("name"))
				name = URLDecoder.decode(node.getChildNodes().item(j)
						.getTextContent());

			else if (node.getChildNodes().item(j).getNodeName()
					.contentEquals("package"))
				pack = URLDecoder.decode(node.getChildNodes().item(j)
						.getTextContent());

		}
		return new ComponentName(pack, name);
	}

	/**
	 * Builds a Page from a dashboard node. The label comes from the URL-decoded label attribute,
	 * but an id attribute that names a string resource replaces it with the localized string.
	 * Without an id, the labels Home and Work (case-insensitive) are mapped to their resource
	 * strings. A non-empty guid keeps the page's identity; otherwise a Page is made from the label
	 * alone.
	 */
	public static Page readDashboard(Context context,
			Node node) {

		String label = "";
		if (node.getAttributes().getNamedItem("label") != null)
			label = URLDecoder.decode(node.getAttributes()
					.getNamedItem("label").getTextContent());

		if (node.getAttributes().getNamedItem("id") != null) {
			// getIdentifier returns 0 when no string resource has that name, so the > 0 check
			// keeps the attribute label in that case.
			if (ResourceUtils.getContext() != null
					&& ResourceUtils.getContext().getResources()
							.getIdentifier(
									node.getAttributes()
											.getNamedItem("id")
											.getTextContent(), "string",
									ResourceUtils.getContext().getPackageName()) > 0)

				label = ResourceUtils.getString(
						ResourceUtils.getContext(),
						ResourceUtils.getContext().getResources()
								.getIdentifier(
										node.getAttributes()
												.getNamedItem("id")
												.getTextContent(),
										"string",
										ResourceUtils.getContext().getPackageName()));
		} else if (ResourceUtils.getContext() != null) {
			if (label.equalsIgnoreCase("Home"))
				label = ResourceUtils.getString(ResourceUtils.getContext(), R.string.dashboard_home);
			else if (label.equalsIgnoreCase("Work"))
				label = ResourceUtils.getString(ResourceUtils.getContext(), R.string.dashboard_work);
		}

		Page page = null;
		if (node.getAttributes().getNamedItem("guid") != null) {
			if (node.getAttributes().getNamedItem("guid").getTextContent() != null && !node.getAttributes().getNamedItem("guid").getTextContent().contentEquals(""))
			page = new Page(node.getAttributes().getNamedItem("guid")
					.getTextContent(), label);
			else 
				page = new Page(label);
		} else 
		page = new Page(label);

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {

			Node child = node.getChildNodes().item(i);			
			Node widgetNode = null;
			ArrayList<Cell> masterList;
			String name = node.getChildNodes().item(i).getNodeName();
			if (name.contentEquals("wallpaper"))
				page.setWidget(readWallpaper(
						context,child));
			else if (name.contentEquals("widgets")) {
				// A fresh masterList per widgets element means slot hand-over between widgets only
				// happens among siblings of the same element.
				masterList = new ArrayList<Cell>();
				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					widgetNode = child.getChildNodes().item(j);
					if (widgetNode.getNodeName().contentEquals("widget")) {
						// readWidget is run once per node, and the instance it builds is added.
						WidgetInstance widgetInstance = readWidget(context, widgetNode, page, masterList);
						if (widgetInstance != null)
						page.addListener(widgetInstance);
					}

				}
			} else if (name.contentEquals("apps")) {

				Node appNode;
				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					appNode = child.getChildNodes().item(j);
					if (appNode.getNodeName().contentEquals("app")) {
						
						if (readApp(context, appNode) != null)
							page.addItem(readApp(context,
									appNode));
					} else if (appNode.getNodeName().contentEquals("folder")) {
						Log.d("test", "XMLDeltaModelIO.parsing folder:" + readFolder(context,
										appNode).getLinkedName());
						if (readFolder(context, appNode) != null)
							page.addItem(readFolder(
									context,
									appNode));
					} else if (appNode.getNodeName().contentEquals("shortcut")) {
						Log.d("test", "XMLDeltaModelIO.parsing shortcut:" + readShortcut(context,
										appNode).id);
						if (readShortcut(context, appNode) != null)
							page.addItem(readShortcut(
									context,
									appNode));
					}
				}
			} else if (name.contentEquals("rules")) {

				// Each rule child goes through readRule; a rule element without a type attribute
				// comes back as null from it.
				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					if (child.getChildNodes().item(j).getNodeName()
							.contentEquals("rule"))
						page.addRule(readRule(context,
								child.getChildNodes().item(j)));
				}
			}

		}
		return page;
	}

	/**
	 * Reads a geopoint (used only when both latitude and longitude are present) and an address
	 * into a LocationRule. Coordinates go through Integer.parseInt, so text that is not a whole
	 * number throws NumberFormatException out of this method.
	 */
	public static LocationRule readLocation(Context context,
			Node node) {
		LocationRule cond = new LocationRule();
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);

			if (child.getNodeName().contentEquals("geopoint")) {
				if (child.getAttributes().getNamedItem("latitude") != null
						&& child.getAttributes().getNamedItem("longitude") != null)
					cond.setLocation(new Point3D(Integer.parseInt(child
							.getAttributes().getNamedItem("latitude")
							.getTextContent()), Integer.parseInt(child
							.getAttributes().getNamedItem("longitude")
							.getTextContent())));
			} else if (child.getNodeName().contentEquals(
					"address"))
				cond.setLocationName(child.getTextContent());
		}
		return cond;
	}

	public static NamedItem readWallpaper(Context context,
			Node node) {
		
		String src = node
				.getAttributes().getNamedItem("src").getTextContent();
		if (!src.contains("local:") && !src.contains("asset:"))
		{
			String[] wallpapers = null;
			try {
				wallpapers = context.getAssets()
						.list("wallpapers");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (wallpapers != null) {
				for (int j = 0; j < wallpapers.length; j++) {
					if (wallpapers[j].contains(src)) {
						src = "asset:"
								+ "wallpapers" + "/" + wallpapers[j];
						break;
					}
				}
			}
		}
		return new NamedItem(src);
	}
	
	/**
	 * Takes the text of the ssid child as the SSID (the last one wins if repeated). A bssid child
	 * is recognised, but the empty statement after it means nothing is taken from it.
	 */
	public static WifiRule readWifi(Context context,
			Node node) {
		WifiRule cond = new WifiRule();
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			if (node.getChildNodes().item(i).getNodeName().contentEquals("ssid"))
					cond.setSsid(node.getChildNodes().item(i)
						.getTextContent());
			else if (node.getChildNodes().item(i).getNodeName().contentEquals(
					"bssid"))
			;
		}
		return cond;
	}

	/**
	 * Applies the time text through decodeStartTime and the days text through decodeDays, skipping
	 * an empty days element so the rule keeps whatever days it was created with.
	 */
	public static ScheduleRule2 readSchedule(Context context,
			Node node) {
		ScheduleRule2 cond = new ScheduleRule2();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().contentEquals("time"))
			ScheduleRule2.decodeStartTime(cond, children.item(i).getTextContent());
			else if (children.item(i).getNodeName().contentEquals("days")){
				if (!children.item(i).getTextContent().contentEquals(""))
			ScheduleRule2.decodeDays(cond, children.item(i).getTextContent());}
		}

		return cond;
	}

	/**
	 * Creates a RuleEntry from the type and optional title attributes and reads the trigger that
	 * matches the type. Location, speed and nfc rules are all read with readLocation, and an
	 * unrecognised type gets no trigger. A node without a type attribute yields null.
	 */
	public static RuleEntry readRule(Context context,
			Node node) {

		RuleEntry id = null;
		if (node.getAttributes().getNamedItem("type") != null) {
			String type = node.getAttributes().getNamedItem("type")
					.getTextContent();
			String label = "";
			if (node.getAttributes().getNamedItem("title") != null)
				label = node.getAttributes().getNamedItem("title")
						.getTextContent();
			id = new RuleEntry(type, label);
			
			if (type.contentEquals("schedule")) {
				id.setTrigger(readSchedule(context, node));
			} else if (type.contentEquals("wifi")) {
				id.setTrigger(readWifi(context, node));
			} else if (type.contentEquals("location")) {
				id.setTrigger(readLocation(context, node));
			} else if (type.contentEquals("speed")) {
				id.setTrigger(readLocation(context, node));
			} else if (type.contentEquals("nfc")) {
				id.setTrigger(readLocation(context, node));
			}
		}

		return id;
	}

	/**
	 * A shortcut element without an id attribute still yields a ShortcutRef; its id is simply left
	 * unset.
	 */
	public static ShortcutRef readShortcut(Context context,
			Node node) {
		ShortcutRef shortcutRef = new ShortcutRef();
		if (node.getAttributes().getNamedItem("id") != null){
			shortcutRef.id = node.getAttributes().getNamedItem("id")
					.getTextContent();
		}
		return shortcutRef;
	}

	/**
	 * Builds a UserModel from the required guid attribute and reads three sections. Dashboards are
	 * added as pages. Widget settings are applied to the catalogue widget whose name matches the
	 * entry's src, and unknown names are ignored; this requires WidgetCatalogue.instance to be set
	 * when that section exists. Linked folders are added through addLinkedUser.
	 */
	public static UserModel readUser(Context context, Node node) {

		UserModel user = new UserModel(node.getAttributes()
				.getNamedItem("guid").getTextContent());

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeName().contentEquals("dashboards")) {

				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					if (child.getChildNodes().item(j).getNodeName()
							.contentEquals("dashboard"))
						user.addPage(readDashboard(context,
								child.getChildNodes().item(j)));
				}
			} else if (child.getNodeName().contentEquals("widgets")) {

				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					
					if (child.getChildNodes().item(j).getNodeName().contentEquals("widget")) {
						WidgetCatalogue2 widget = WidgetCatalogue.instance.findWidgetByName(WidgetEntry.fromNode(child.getChildNodes().item(j))
							.src);
						
						if (widget != null){
						widget.setSettings(WidgetEntry.fromNode(
								child.getChildNodes().item(j))
								.getData());
						}
						
					}

				}
			} else if (child.getNodeName().contentEquals(
					"linkedfolders")) {

				Log.d("MODEL",
						"XMLModelIO.onSave: Loading Linked Folders:");
				for (int j = 0; j < child.getChildNodes().getLength(); j++) {
					if (child.getChildNodes().item(j).getNodeName()
							.contentEquals("folder"))
						user.addLinkedUser(readFolder(context, 
								child.getChildNodes().item(j)));
				}
			}
		}

		return user;
	}
	
	/**
	 * Parses a layout element into a Cell. The x, y, width and height attributes are required
	 * integers, page defaults to 0, and orientation defaults to the current
	 * GuopiActivity.orientation. Note the constructor takes orientation before page, e.g. x='1'
	 * y='2' width='2' height='1' with no other attributes gives Cell(1, 2, 2, 1, current
	 * orientation, 0).
	 */
	public static Cell readLayout(Context context, Node node) {
		String col = node.getAttributes().getNamedItem("x")
				.getTextContent();
		String row = node.getAttributes().getNamedItem("y")
				.getTextContent();
		String width = node.getAttributes().getNamedItem("width")
				.getTextContent();
		String depth = node.getAttributes().getNamedItem("height")
				.getTextContent();
		String offset = "0";
		if (node.getAttributes().getNamedItem("page") != null)
			offset = node.getAttributes()
					.getNamedItem("page").getTextContent();
		String orientation = String.valueOf(GuopiActivity.orientation);
		try {
			orientation = node.getAttributes()
					.getNamedItem("orientation").getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return new Cell(Integer.parseInt(col), Integer.parseInt(row),
					Integer.parseInt(width), Integer.parseInt(depth),
					Integer.parseInt(orientation), Integer.parseInt(offset));
		}

		return new Cell(Integer.parseInt(col), Integer.parseInt(row),
				Integer.parseInt(width), Integer.parseInt(depth),
				Integer.parseInt(orientation), Integer.parseInt(offset));

	}

}
