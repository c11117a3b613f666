/*
 * Reads device figures for display: CPU frequencies and temperatures from sysfs files, RAM use
 * from ActivityManager, battery temperature from the sticky battery broadcast and internal storage
 * from StatFs on the data directory. Sysfs values go either through readSystemFileAsInt, which
 * runs cat in a child process and divides the number by 1000, or through readFile, which opens the
 * file directly under a relaxed StrictMode policy. The cat-based readers return 0 on failure
 * instead of throwing.
 */
package com.taltefen.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;

import com.taltefen.Model.Ram;
import com.taltefen.Model.Stockage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

public class SystemUtils {
	/** Recupere la frequence min du CPU */
	public static int getCPUFrequencyMin() {
		int result = 0;
		try {
			result = readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs cat on the path, joins its output lines, parses an int and divides it by 1000 with
	 * integer division, so "1800000" gives 1800. Any failure to start the process, read the output
	 * or parse the number yields 0.
	 */
	private static int readSystemFileAsInt(final String pSystemFile) {
		try {
			ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat",
					pSystemFile);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			String content = readFully(in);
			in.close();
			process.destroy();
			int freq = Integer.parseInt(content);
			return freq / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Joins every line with the line breaks dropped, so a one-line sysfs value such as "1800000\n"
	 * becomes "1800000"; lines of longer output are run together.
	 */
	public static final String readFully(InputStream pInputStream) {
		StringBuilder sb = new StringBuilder();
		Scanner sc = new Scanner(pInputStream);
		while (sc.hasNextLine()) {
			sb.append(sc.nextLine());
		}
		return sb.toString();
	}

	/** Recupere de la frequence du CPU */
	public static int getCPUFrequencyCurrent(String cpuId) {
		int result = 0;
		try {
			// cpuId names the per-core directory, such as "cpu1"; the scaling_cur_freq value comes
			// back divided by 1000.
			result = readSystemFileAsInt("/sys/devices/system/cpu/" + cpuId
					+ "/cpufreq/scaling_cur_freq");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getCPUFrequencyMax() {
		int result = 0;
		try {
			result = readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getCPUtmp() {
		int result = 0;
		try {
			// The thermal_zone10 reading is scaled down by 1000 in the helper, so 45000 becomes
			// 45.
			result = readSystemFileAsInt("/sys/class/thermal/thermal_zone10/temp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Ram ShowValue(Context _context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) _context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		double Ramtot = 0;
		double Ramcons = 0;
		int percent = 0;
		if (mi != null) {
			// Dividing the long by 1048576 truncates to whole MiB before the value widens to
			// double. For example, totalMem of 4096 MiB with availMem of 1024 MiB gives Ramcons
			// 3072 and percent 75.
			double availableMegs = mi.availMem / 1048576l;
			Ramtot = mi.totalMem / 1048576l;
			Ramcons = Ramtot - availableMegs;
			percent =  (int) Math.round(100 * Ramcons / Ramtot);
		}
		// Total is passed in GiB (4096 / 1024 = 4.0), while the consumed amount stays in MiB.
		return new Ram(Ramtot / 1024, Ramcons, percent);
	}

	public static final int getBatteryTemperature(Context _context) {
		int temperature = getBatteryStatusIntent(_context).getIntExtra(
				BatteryManager.EXTRA_TEMPERATURE, 0);
		// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2 and rounds to
		// 31; a missing extra gives 0.
		float temp = (float) (temperature / 10.0);
		return Math.round(temp);
	}

	private static Intent getBatteryStatusIntent(Context _context) {
		IntentFilter batFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast only returns
		// its last intent, without subscribing to later ones.
		return _context.registerReceiver(null, batFilter);
	}

	@SuppressWarnings("deprecation")
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long totalBlocks;
		// The long getters exist from API 18; older releases use the int variants.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		} else {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		}
		// Both factors are long, so block count times block size gives bytes without int overflow.
		return totalBlocks * blockSize;
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return availableBlocks * blockSize;
	}

	public static Stockage getInternalStorage() {
		long totaleMemory = getTotalInternalMemorySize();
		long availableMemory = getAvailableInternalMemorySize();
		long memoryUse = totaleMemory - availableMemory;
		// 100 * memoryUse / totaleMemory is long integer division, truncated before Math.round
		// sees it; 30 GiB used of 64 GiB gives 46, not 47.
		int percent = Math.round(100 * memoryUse / totaleMemory);

		Stockage memory = new Stockage(String.format("%.2f",
				convertToGb(totaleMemory)), String.format("%.2f",
				convertToGb(memoryUse)), percent);
		return memory;
	}

	public static float convertToGb(long valInBytes) {
		// Divides by 2^30, so 64 * 1073741824 bytes gives 64.0.
		return (float) (valInBytes / (1024f * 1024f * 1024f));
	}
	
	public static int getCurrentCPUTemperature () {
		String tmp = readFile("/sys/devices/virtual/thermal/thermal_zone0/temp", '\n');
		// The text before the first newline is parsed as a long and returned unscaled, so "42000"
		// gives 42000; a null read gives 0.
		return tmp != null ? Math.round(Long.parseLong(tmp)) :  0 ;
	}
	
	@SuppressLint("NewApi")
	public static String  readFile(String file, char endChar) {
	    // Permits disk reads on this thread under the current StrictMode policy; the finally block
	    // restores the saved policy on every path.
	    StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
	    byte[] mBuffer = new byte[4096];

	    FileInputStream is = null;
	    try {
	        is = new FileInputStream(file);
	        // A single read of at most 4096 bytes is made, which holds a short sysfs value.
	        int len = is.read(mBuffer);
	        is.close();
	        if (len > 0) {
	            // Keep only the bytes up to the first endChar
	            int i;
	            for (i = 0; i < len; i++) {
	                if (mBuffer[i] == endChar) {
	                    break;
	                }
	            }
	            return new String(mBuffer, 0, i);
	        }
	    } catch (java.io.FileNotFoundException e) {
	    } catch (java.io.IOException e) {
	    } finally {
	        if (is != null) {
	            try {
	                is.close();
	            } catch (java.io.IOException e) {
	            }
	        }
	        StrictMode.setThreadPolicy(savedPolicy);
	    }

	    // Reached when the file is missing, an I/O error occurs or the read returns no bytes.
	    return null;
	}
}
