/*
 * Describes a launcher entry as candidate components, package names or a label, and converts
 * entries to and from JSON objects with type, packagename and name keys. Components are added one
 * by one into a lazily created list, and getLimitedComponents trims that list to limit entries
 * when read, so a default entry with several fallbacks exposes only its first. matchesPhone
 * filters entries by a pipe-separated condition string checked against the device.
 */
package com.obsadex.android.guopi.model;

import android.content.ComponentName;
import android.content.Context;

import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.common.PhoneUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppItem implements Item{

	public ArrayList<ComponentName> components;
	public String[]  packageNames;
	public String    label;
	
	public static int defaultLimit = 0;
	public int limit = defaultLimit;
	
	
	public AppItem(){
	}
	
	public AppItem(ComponentName component){
		addComponent(component);
	}
	
	public AppItem(String[] packages){
		packageNames = packages;
	}
	
	public AppItem(String label){
		this.label = label;
	}
	

	/**
	 * Returns null unless all three keys are present, or when reading them fails, so callers must
	 * check for null; a returned item holds exactly one component.
	 */
	public static AppItem fromJson(JSONObject appJson){
		AppItem item = null;
		try {
			if(appJson.has("type") && appJson.has("packagename") && appJson.has("name")){
				appJson.getString("type");	
				item = new AppItem(new ComponentName(appJson.getString("packagename"),appJson.getString("name")));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return item;
	}
	
	/**
	 * @param item to save
	 * @return appJson
	 */
	public static JSONObject toJson(ShortcutItem item){
		JSONObject appJson = null;
		try {
			appJson = new JSONObject();	
			try {
				appJson.put("type", "app");
				appJson.put("packagename", item.getPackageName());
				appJson.put("name", item.getClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return appJson;
	}
	
	/**
	 * Any part equal to phone makes the result depend on PhoneUtils.isPhone; otherwise it is true.
	 * For example "phone|tablet" on a non-phone gives false, and "tablet" gives true.
	 */
	public static boolean matchesPhone(String contString, Context ctx){
		boolean conts = true;
		String[] parts = contString.split("\\|");
		for(int i = 0; i < parts.length; i++){
			if(parts[i].contentEquals("phone")){
				conts = PhoneUtils.isPhone(ctx);
			}
		}
		return conts;
	}
	
	public ArrayList getComponents(){
		return components;
	}
	
	public void addComponent(ComponentName component){
		if(component!=null){
			if(components==null){
				components=new ArrayList();
			}
			components.add(component);
		}
	}
	
	/**
	 * Returns null when no component was ever added, and at most limit entries; the default limit
	 * means no limit.
	 */
	public ArrayList<ComponentName> getLimitedComponents(boolean reverse){
		ArrayList comps = null;
		if(components!=null){
			comps = new ArrayList();
			// A limit equal to defaultLimit (0) copies every component; a limit of 1 over two
			// components copies only the first.
			for(int i = 0; i < (limit == defaultLimit ? components.size() : Math.min(limit, components.size())); i++){
				comps.add(components.get(i));
			}
		}
		return comps;
	}
	
	/**
	 * Non-empty package names count; otherwise any non-null components list counts, which
	 * addComponent creates only when adding a non-null component.
	 */
	public boolean hasComponents(){
		boolean result=false;
		if(hasPackageNames()){
			result=true;
		} else if(components!=null){
			result=true;
		}
		return result;
	}
	
	public boolean hasPackageNames(){
		boolean result=false;
		if(packageNames!=null){
			if(packageNames.length>0){
				result=true;
			}
		}
		return result;
	}
}
