/*
 * Static tracer, off by default, that records method and async-task entries, exits and notes as
 * JSON strings in two in-memory lists and can echo them to logcat. Synchronous calls pair
 * enterMethod with leaveMethod around a shared depth counter that drives log indentation. Async
 * tasks get an id string from enterAsync that the caller passes to noteAsync and leaveAsync. Each
 * entry can also carry memory figures read from /proc/meminfo. All state is static and
 * unsynchronized, and every public call returns at once while enabled is false.
 */
package com.obsadex.android.common;

import android.util.Log;

import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONObject;

public class Tracer {
	
	/**
	 * Pad string for log indentation; its length limits how deep the indented logging can go.
	 */
	private static String indent = "                                                                                    ";
	/**
	 * Counts enterAsync calls and numbers each async id.
	 */
	private static int callCount = 0;
	private static int indentWidth = 2;
	/**
	 * Nesting of enterMethod calls not yet matched by leaveMethod; raised on enter, and lowered on
	 * leave only after logging.
	 */
	private static int depth = 0;
	private static boolean enabled = false;
	private static boolean logMemory = false;
	private static boolean logAsync = true;
	private static boolean logSync = true;
	/**
	 * Each element is one entry serialized as a JSON string; nothing here removes entries, so the
	 * lists grow for as long as tracing is enabled.
	 */
	private static ArrayList<String> syncEntries = new ArrayList<String>();
	private static ArrayList<String> asyncEntries = new ArrayList<String>();
	
	public static String enterAsync(String name) {
		
		if (!enabled) {
			return "";
		}
		
		callCount++;
		
		// Frame 3 is taken as the caller's frame; the class name is cut after its last dot, so
		// class com.x.Foo and method bar give Foo::bar.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		int index = elements[3].getClassName().lastIndexOf(".");
		
		String calling = elements[3].getClassName().substring(index+1) + "::" + elements[3].getMethodName();
		
		// Id is count, name and caller separated by spaces, e.g. "7 load Foo::bar"; it is returned
		// so the caller can pass it to noteAsync and leaveAsync.
		String threadInfo = "" + callCount + " " + name + " " + calling;
		
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		tracerEntry.put("type", "enter");
		tracerEntry.put("threadid", threadInfo);
		
		if (logMemory) {
			try {
				// A failed read returns null and a missing key throws; both are caught here,
				// keeping the entry with whatever memory fields were already added.
				JSONObject memInfo = readMemInfo();

				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));

			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		asyncEntries.add(tracerEntry.toString());
		
		if (logAsync) {
			Log.d("TRACE-ASYNC", "> " + threadInfo);
		}
		return threadInfo;
	}
	
	public static void enterMethod() {
		
		if (!enabled) {
			return;
		}
		
		// Depth is raised before logging, so a top-level call logs at depth 1 with (1-1)*2 = 0
		// spaces and a nested call with 2.
		depth++;
		
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		int index = elements[3].getClassName().lastIndexOf(".");
		
		String calling = elements[3].getClassName().substring(index+1) + "::" + elements[3].getMethodName();
		
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		tracerEntry.put("calldepth", depth);
		tracerEntry.put("type", "enter");
		tracerEntry.put("method", calling);
		
		if (logMemory) {
			try {
				JSONObject memInfo = readMemInfo();
				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		syncEntries.add(tracerEntry.toString());
		
		if (logSync) {
			Log.d("TRACE-SYNC", indent.substring(0, (depth-1) * indentWidth ) + "> " + calling);
		}
	}
	
	public static void noteAsync(String threadInfo, String message) {
		
		if (!enabled) {
			return;
		}
		
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		tracerEntry.put("type", "note");
		tracerEntry.put("threadid", threadInfo);
		tracerEntry.put("note", message);
		
		if (logMemory) {
			try {
				JSONObject memInfo = readMemInfo();
				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		asyncEntries.add(tracerEntry.toString());
		
		if (logAsync) {		
			Log.d("TRACE-ASYNC", "| " + threadInfo + " " + message);
		}
		
	}
	
	public static void leaveMethod() {
		
		if (!enabled) {
			return;
		}		
		
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		int index = elements[3].getClassName().lastIndexOf(".");
		String calling = elements[3].getClassName().substring(index+1) + "::" + elements[3].getMethodName();
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		// Records the depth the method was entered at, since depth is lowered only at the end and
		// the enter and leave lines of one call share indentation.
		tracerEntry.put("calldepth", depth);
		tracerEntry.put("type", "leave");
		tracerEntry.put("method", calling);
		
		if (logMemory) {
			try {
				JSONObject memInfo = readMemInfo();
				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		syncEntries.add(tracerEntry.toString());
		
		if (logSync) {
			try {
				// With depth 0 after an unmatched leave, (0-1)*2 = -2 makes substring throw;
				// catching it here still lets depth be decremented.
				Log.d("TRACE-SYNC", indent.substring(0,  (depth-1) * indentWidth ) + "< " + calling);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		depth--;
	}
	
	public static void leaveAsync(String threadInfo) {
		
		if (!enabled) {
			return;
		}		

		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		int index = elements[3].getClassName().lastIndexOf(".");
		
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		tracerEntry.put("type", "leave");
		tracerEntry.put("threadid", threadInfo);
		
		if (logMemory) {
			try {
				JSONObject memInfo = readMemInfo();
				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		asyncEntries.add(tracerEntry.toString());
		if (logAsync) {
			Log.d("TRACE-ASYNC", "< " + threadInfo);
		}
	}
	
	public static void noteMethod(String message) {
		
		if (!enabled) {
			return;
		}
		
		KeyValueMap tracerEntry = new KeyValueMap();
		
		tracerEntry.put("timestamp", System.currentTimeMillis());
		tracerEntry.put("calldepth", depth);
		tracerEntry.put("type", "note");
		tracerEntry.put("note", message);
		
		if (logMemory) {
			try {
				JSONObject memInfo = readMemInfo();
				tracerEntry.put("memtotal", memInfo.get("memtotal"));
				tracerEntry.put("memfree", memInfo.get("memfree"));
				tracerEntry.put("vmalloctotal", memInfo.get("vmalloctotal"));
				tracerEntry.put("vmallocused", memInfo.get("vmallocused"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}

		syncEntries.add(tracerEntry.toString());
		if (logSync) {
			// Notes indent one level deeper than their method's enter line: depth*2 rather than
			// (depth-1)*2.
			Log.d("TRACE-SYNC", indent.substring(0,  depth * indentWidth ) + "| " + message);
		}
	}

	/**
	 * Parses /proc/meminfo lines of the form "Name: value kB", keeping the first token after the
	 * colon as a string, so "MemTotal: 1024 kB" stores memtotal as "1024"; any read failure
	 * returns null.
	 */
	private static JSONObject readMemInfo() {

		JSONObject result = null;

		try {
			result = new JSONObject();
			
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			reader.seek(0);
			String line = reader.readLine();
			
			while (line != null) {
				
				String tokens[] = line.split(":");
				
				if (tokens.length >= 2) {
					
					String value = tokens[1];
					
					// Keys match by substring, and a later matching line overwrites an earlier
					// value.
					if (tokens[0].contains("MemTotal")) {
						result.put("memtotal", value.trim().split(" ")[0]);
					}
					if (tokens[0].contains("MemFree")) {
						result.put("memfree", value.trim().split(" ")[0]);
					}
					if (tokens[0].contains("VmallocTotal")) {
						result.put("vmalloctotal", value.trim().split(" ")[0]);
					}
					if (tokens[0].contains("VmallocUsed")) {
						result.put("vmallocused", value.trim().split(" ")[0]);
					}
					
					line = reader.readLine();
				}
			}	
			reader.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	
}
