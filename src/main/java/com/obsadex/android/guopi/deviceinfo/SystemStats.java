/*
 * Reads kernel text files under /proc and /sys and packs selected fields into JSON strings, each
 * tagged with a type and the current time in milliseconds. Every reader catches any exception,
 * prints it and returns the literal text null. countSources relies on that text to count the
 * battery files that could be read. Key/value files are read line by line and split on = or :, and
 * lines without a value are skipped.
 */
package com.obsadex.android.guopi.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

import java.io.RandomAccessFile;

import org.json.JSONObject;

public class SystemStats {

	/**
	 * Used only by findPidByName, to reach the activity manager.
	 */
	Context context = null;

	public SystemStats(Context context) {
		this.context = context; 

	}

	/**
	 * Ranges from 0 to 2, one for each readable battery file, main and dock.
	 */
	public int countSources() {
		int i = 0;
		if (!getBatteryInfo().equals("null")) {
			i++;
		}
		if (!getDockBatteryInfo().equals("null")) {
			i++;
		}
		return i;
	}

	/**
	 * 根据进程名查找进程PID
	 * 
	 * @param processName
	 *            进程名
	 * @return 进程名对应的进程PID，找不到时返回-1
	 * */
	public int findPidByName(String processName) {
		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService("activity");
		for (ActivityManager.RunningAppProcessInfo processInfo : activityManager
				.getRunningAppProcesses())
			if (processInfo.processName.equals(processName))
				return processInfo.pid;
		return -1;
	}
	/**
	 * A pid of -1, as returned by findPidByName on no match, gives the path /proc/-1/stat, which
	 * fails and returns null text.
	 */
	public String getCpuStat(int pid) {
		String result = null;
		try {
			// /proc/<pid>/stat is one line of space-separated fields. At zero-based index 2 is the
			// state letter; 13 to 16 are user, system and waited-for children's CPU ticks; 38 is
			// the CPU the process last ran on.
			RandomAccessFile statFile = new RandomAccessFile("/proc/"
					+ pid + "/stat", "r");
			statFile.seek(0L);
			String line = statFile.readLine();
			statFile.close();
			String[] fields = line.split(" ");
			// A line with fewer than 39 fields throws at the index lookups, and the method returns
			// null text.
			if (fields != null) {
				JSONObject newjson = new JSONObject();
				newjson.put("type", "cpuinfo");
				newjson.put("timestamp", System.currentTimeMillis());
				newjson.put("state", fields[2]);
				newjson.put("utime", fields[13]);
				newjson.put("stime", fields[14]);
				newjson.put("cutime", fields[15]);
				newjson.put("cstime", fields[16]);
				newjson.put("processor", fields[38]);
				result = newjson.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "null" : result;
	}

	/**
	 * Keys are matched with contains(), except the capacity key, which must match exactly. A later
	 * matching line overwrites an earlier one.
	 */
	public String getBatteryInfo() {
		String result = null;
		try {
			JSONObject newjson = new JSONObject();
			newjson.put("type", "batteryinfo");
			newjson.put("timestamp", System.currentTimeMillis());
			String[] parts = null;

			// If this file is missing, opening it throws, and the method returns null text.
			RandomAccessFile batteryFile = new RandomAccessFile(
					"/sys/class/power_supply/battery/uevent", "r");
			batteryFile.seek(0L);
			String line = batteryFile.readLine();

			while (line != null) {
				// A line such as POWER_SUPPLY_CAPACITY=85 gives key POWER_SUPPLY_CAPACITY and
				// value 85; values are stored as strings.
				parts = line.split("=");
				if ((parts != null) && (parts.length >= 2)) {
					String key = parts[0];
					String value = parts[1].trim();
					if (key.contains("POWER_SUPPLY_STATUS")) {
						newjson.put("staus", value);
					}

					if (key.equals("POWER_SUPPLY_CAPACITY")) {
						newjson.put("capacity", value);
					}
					if (key.contains("POWER_SUPPLY_VOLTAGE_NOW")) {
						newjson.put("voltage", value);
					}
					if (key.contains("POWER_SUPPLY_TEMP")) {
						newjson.put("temperature", value);
					}
					if (key.contains("POWER_SUPPLY_CURRENT_NOW")) {
						newjson.put("current", value);
					}
					if (key.contains("POWER_SUPPLY_CURRENT_AVG")) {
						newjson.put("currentavg", value);
					}

				}
				line = batteryFile.readLine();
			}
			batteryFile.close();
			result = newjson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "null" : result;
	}

	/** 获得进程的内存信息 **/
	public String getProcessMemoryInfo(int pid) {
		String result = null;
		try {
			JSONObject newjson = new JSONObject();
			newjson.put("type", "processmemoryinfo");
			newjson.put("timestamp", System.currentTimeMillis());
			// Status lines look like VmRSS: 1234 kB; splitting on the colon and taking the first
			// word stores 1234 without the unit.
			RandomAccessFile statusFile = new RandomAccessFile(
					"/proc/" + pid + "/status", "r");
			statusFile.seek(0L);
			String line = statusFile.readLine();
			String[] parts = null;
			while (line != null) {
				parts = line.split(":");
				if ((parts != null) && (parts.length >= 2)) {
					String key = parts[0];
					String value = parts[1].trim();
					if (key.contains("VmPeak")) {
						// A value with no space is kept whole.
						newjson.put("vmpeak", value.split(" ")[0]);
					}
					if (key.contains("VmSize")) {
						newjson.put("vmsize", value.split(" ")[0]);
					}
					if (key.contains("VmRSS")) {
						newjson.put("vmrss", value.split(" ")[0]);
					}
					if (key.contains("VmHWM")) {
						newjson.put("vmhwm", value.split(" ")[0]);
					}
					if (key.contains("VmData")) {
						newjson.put("vmdata", value.split(" ")[0]);
					}
					if (key.contains("VmStk")) {
						newjson.put("vmstk", value.split(" ")[0]);
					}
					if (key.contains("VmExe")) {
						newjson.put("vmexe", value.split(" ")[0]);
					}
					if (key.contains("VmLib")) {
						newjson.put("vmlib", value.split(" ")[0]);
					}
				}
				line = statusFile.readLine();
			}
			statusFile.close();
			result = newjson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "null" : result;
	}

	/** 获得底座电池信息 **/
	public String getDockBatteryInfo() {
		String result = null;
		try {
			JSONObject newjson = new JSONObject();
			newjson.put("type", "batterydockinfo");
			newjson.put("timestamp", System.currentTimeMillis());
			String[] splitObj = null;

			// Parsed exactly like getBatteryInfo, with the same key rules, but reads the dock
			// battery file and tags the result batterydockinfo.
			RandomAccessFile batteryFile = new RandomAccessFile(
					"/sys/class/power_supply/dock_battery/uevent", "r");
			batteryFile.seek(0L);
			String line = batteryFile.readLine();

			while (line != null) {
				splitObj = line.split("=");
				if ((splitObj != null) && (splitObj.length >= 2)) {
					String key = splitObj[0];
					String value = splitObj[1].trim();
					if (key.contains("POWER_SUPPLY_STATUS")) {
						newjson.put("staus", value);
					}

					if (key.equals("POWER_SUPPLY_CAPACITY")) {
						newjson.put("capacity", value);
					}
					if (key.contains("POWER_SUPPLY_VOLTAGE_NOW")) {
						newjson.put("voltage", value);
					}
					if (key.contains("POWER_SUPPLY_TEMP")) {
						newjson.put("temperature", value);
					}
					if (key.contains("POWER_SUPPLY_CURRENT_NOW")) {
						newjson.put("current", value);
					}
					if (key.contains("POWER_SUPPLY_CURRENT_AVG")) {
						newjson.put("currentavg", value);
					}

				}
				line = batteryFile.readLine();
			}
			batteryFile.close();
			result = newjson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "null" : result;
	}

	/** 获得手机设备的内存信息 **/
	public String getMemoryInfo() {
		String result = null;
		try {
			JSONObject newjson = new JSONObject();
			newjson.put("type", "memoryinfo");
			newjson.put("timestamp", System.currentTimeMillis());
			// meminfo values are in kB; for MemTotal: 2048000 kB, the stored memtotal is 2048000.
			RandomAccessFile memInfoFile = new RandomAccessFile(
					"/proc/meminfo", "r");
			memInfoFile.seek(0L);
			String line = memInfoFile.readLine();
			String[] parts = null;
			while (line != null) {
				parts = line.split(":");
				if ((parts != null) && (parts.length >= 2)) {
					String key = parts[0];
					String value = parts[1].trim();
					if (key.contains("MemTotal")) {
						newjson.put("memtotal", value.split(" ")[0]);
					}
					if (key.contains("MemFree")) {
						newjson.put("memfree", value.split(" ")[0]);
					}
					if (key.contains("VmallocTotal")) {
						newjson.put("vmalloctotal", value.split(" ")[0]);
					}
					if (key.contains("VmallocUsed")) {
						newjson.put("vmallocused", value.split(" ")[0]);
					}
				}
				line = memInfoFile.readLine();
			}
			memInfoFile.close();
			result = newjson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? "null" : result;
	}

}
