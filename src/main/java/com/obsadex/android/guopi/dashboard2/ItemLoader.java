/*
 * Reads the dashboard called name from the asset dashboards/<name>.xml and turns the document's
 * first node into a Page through XmlModelIO.readDashboard.
 */
package com.obsadex.android.guopi.dashboard2;

import android.content.Context;

import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.xml.XmlModelIO;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class ItemLoader {
	public String name = "";

	public ItemLoader(String name) {
		this.name = name;
	}

	private Page parse(Context context) {
		Page cp = null;
		try {
			InputStream xml = context.getAssets().open(
					GuopiConfig.dashboardsDir + "/" + name + ".xml");

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document doc = builder.parse(xml);
			// getFirstChild returns the document's first node, so a leading comment or doctype
			// would be passed on instead of the root element.
			Node root = doc.getFirstChild();

			cp = XmlModelIO.readDashboard(context, root);
			xml.close();
		} catch (Exception e) {
			// Any failure, such as a missing asset or malformed XML, is printed and load returns
			// null, which getDashboard treats as a missing dashboard.
			e.printStackTrace();
		}
		return cp;
	}

	public Page load(Context con) {
		return (parse(con));
	}
}
