/*
 * Converts a widget's settings to and from XML of the form widget element with data children. An
 * entry built from a catalogue widget writes that widget's settings in toXml, or its default value
 * when it has none, Blowfish-encrypting each value when the widget asks for it. fromNode reads
 * such a node back into a src and a list of WidgetSetting objects held in data. An entry made by
 * fromNode has no catalogue widget, so its toXml writes only the empty widget element.
 */
package com.obsadex.android.guopi.model;

import android.util.Log;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.guopi.widgets.AppWidgetEntry;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetSetting;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WidgetEntry 
{
	public int appWidgetId = -1;
	private int pendingId = -1;
	public String src = ""; 
	public ArrayList data;
	private WidgetCatalogue2 widget;
	/**
	 * An app widget with a bound id (not -1) is identified by that id and keeps src empty, so
	 * toXml writes an empty src; any other widget uses its catalogue guid as src.
	 */
	public WidgetEntry(WidgetCatalogue2 w)
	{
		widget = w;
		if (widget instanceof AppWidgetEntry)
		{
			if (((AppWidgetEntry)widget).getAppWidgetId() != -1)
			{
				appWidgetId = ((AppWidgetEntry)widget).getAppWidgetId();
			} else
			{
				src = widget.getGuid();
			}
			
		} else
		{
			src = widget.getGuid();
		}
		
	}
	public WidgetEntry(String pageName, ArrayList widgets)
	{
		src = pageName;
		data = widgets;
	}
	public static WidgetEntry fromNode(Node node)
	{
		// The src attribute is required; a node without it makes getNamedItem return null and
		// getTextContent throw.
		String src = node.getAttributes().getNamedItem("src").getTextContent();
		WidgetCatalogue2 owner = WidgetCatalogue.instance.findWidgetByName(src);
		ArrayList widgetSettings = new ArrayList();
		NodeList children = node.getChildNodes();
		// Only children named data are read; text nodes and other elements are skipped.
		for (int j = 0;j<children.getLength();j++)
		{
			Node n2 = children.item(j); 
			if (n2.getNodeName().contentEquals("data"))
			{
				Node ws = n2.getAttributes().getNamedItem("src");
				Node awi = n2.getAttributes().getNamedItem("app_widget_id");
				// Each "data" child's text is decrypted before the setting is built, unless the
				// catalogue widget of that src writes its settings unencrypted (see toXml).
				String value = n2.getTextContent();
				if (owner == null || owner.isEncryptionEnabled())
				{
					value = CryptoUtils.decryptBlowfish(value, "YOUR_WIDGET_DATA_KEY");
				}
				try 
				{
					// A setting is named by its "app_widget_id", else by its "src", else it is the
					// default (empty name).
					if (awi != null)
					{
						widgetSettings.add(new WidgetSetting(awi.getTextContent(), value));
					} else if (ws != null)
					{
						widgetSettings.add(new WidgetSetting(ws.getTextContent(), value));
					} else
					{
						widgetSettings.add(new WidgetSetting("",value));
					}
					
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		}
		return new WidgetEntry(src, widgetSettings);
	}
	public ArrayList getData()
	{
		return data;
	}
	public String toXml()
	{
		String tmp = "<widget src='"+src+"'>";
		Log.d("GuopiDebug.Widget","Writing Widget:"+src);
		if (widget != null)
		{
			if (widget.hasSettings())
			{
				ArrayList<WidgetSetting> settings = widget.getSettings();
				for (int i = 0;i<settings.size();i++)
				{
					WidgetSetting ws = settings.get(i);
					// The setting name goes into the data src attribute, which fromNode reads back
					// as the setting name.
					tmp += "<data src='"+ws.name+"'>";
					String wsText = ws.getValue();
					if (widget.isEncryptionEnabled())
					{
						wsText = CryptoUtils.encryptBlowfish(wsText, "YOUR_WIDGET_DATA_KEY");
					}
					tmp += "<![CDATA["+wsText+"]]>";
					tmp += "</data>\n";
				}
			} else
			{
				// With no settings, the default value becomes one unnamed data element, read back
				// by fromNode as the setting with an empty name.
				String text = widget.getDefaultValue();
				if (widget.isEncryptionEnabled())
				{
					text = CryptoUtils.encryptBlowfish(widget.getDefaultValue(), "YOUR_WIDGET_DATA_KEY");
				}
				tmp += "<data>"+"<![CDATA["+text+"]]>" +"</data>\n";

			}
		}
		tmp += "</widget>";
		return tmp;
	}
}
