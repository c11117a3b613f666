/*
 * Collects data on installed and running apps from the PackageManager and ActivityManager into
 * Application model objects, formats byte counts and dates for display, and launches share
 * choosers and analytics screen hits. Every method is static and keeps no state between calls, and
 * each list builder returns a fresh ArrayList. GetInstalledApplication and GetAllApplication fill
 * size fields through a reflective call and block the calling thread on a latch for each package
 * until its size callback has run. getAutoStartList first maps packages to their broadcast
 * receivers, then walks installed packages against that map and uses isSystemApp to split user
 * apps from system apps.
 */
package com.taltefen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.taltefen.AnalyticsApplication;
import com.taltefen.Model.Application;
import com.taltefen.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class Utils {


    // Send Email To Contact us
    public static void onContactClick(Context _context) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.app_name));
        emailIntent.setType("message/rfc822");


        PackageManager pm = _context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The chooser is created before the loop, but the loop still changes emailIntent through
        // setPackage. The extra entries are attached to openInChooser only after the loop.
        Intent openInChooser = Intent.createChooser(emailIntent, _context.getString(R.string.contactus));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the intent for email only
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // This is a substring match on the package name. If several handlers match, each
            // setPackage overwrites the last, so the last match in query order wins. Matching
            // handlers are not added to intentList.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("android.gm")) {
                Intent intent = new Intent();
                // The explicit component pins this entry to the exact resolved activity, not just
                // to its package.
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.app_name));


                // This replaces the text/plain type set earlier in this branch. The later setType
                // wins, so the entry carries message/rfc822.
                intent.setType("message/rfc822");

                // LabeledIntent makes the chooser show this handler's own label and icon for the
                // extra entry.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // The list is copied into a correctly sized array. If nothing matched, the array is empty
        // and the chooser lists only handlers for the target intent.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        // Launches the chooser. Nothing is returned and no result is awaited.
        _context.startActivity(openInChooser);
    }

    // Send Email To Invit Friends
    public static void onInvitClick(Context _context) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + _context.getPackageName());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.app_name));
        emailIntent.setType("message/rfc822");


        PackageManager pm = _context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(emailIntent, _context.getString(R.string.invit));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + _context.getPackageName());

                // Only the mail-client match also gets the subject and the message/rfc822 type.
                // The other entries stay text/plain with just the link.
                if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.app_name));
                    intent.setType("message/rfc822");
                }

                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        _context.startActivity(openInChooser);
    }

    // Format date as dd/MM/yyyy
    public static String date(long time) {

        Calendar cal = Calendar.getInstance(Locale.FRENCH);
        Date date = cal.getTime();
        date.setTime(time);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    // Fonction affichage taille de fichier

    public static String humanReadableByteCount(long bytes) {

        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp 1 maps to index 0. The six letters cover exp 1 to 6, and even Long.MAX_VALUE (about
        // 2^63) gives 63/10 = 6.3, truncated to 6, so every positive long stays in range.
        String pre = ("" + "KMGTPE".charAt(exp - 1));
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Returns only the unit part of humanReadableByteCount's output, so 1536 gives "KB". Below
     * 1024 it gives " B" with a leading space and no number.
     */
    public static String humanReadableByteUnity(long bytes) {

        int unit = 1024;
        if (bytes < unit) return "" + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("" + "KMGTPE".charAt(exp - 1));
        return String.format("%sB", pre);
    }

    /**
     * Returns only the number part, rounded to whole units by %.0f with half-up rounding, so 1536
     * gives "2". Below 1024 it returns the raw count as text.
     */
    public static String humanReadableBytewithout(long bytes) {

        int unit = 1024;
        if (bytes < unit) return "" + bytes;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format("%.0f", bytes / Math.pow(unit, exp));
    }

    // Fonction affichage taille de fichier in Integer

    public static int humanReadableByteInt(long bytes) {

        int unit = 1024;
        if (bytes < unit) return (int) bytes;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return (int) Math.round(bytes / Math.pow(unit, exp));
    }

    /**
     * Its body matches humanReadableByteUnity, so both return the same string for every input.
     */
    public static String humanReadableByteUnityDownload(long bytes) {

        int unit = 1024;
        if (bytes < unit) return "" + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("" + "KMGTPE".charAt(exp - 1));
        return String.format("%sB", pre);
    }

    /**
     * Like humanReadableBytewithout but keeps two decimals, so 1536 gives "1.50". Below 1024 it
     * still returns the raw whole count.
     */
    public static String humanReadableBytewithoutDownload(long bytes) {

        int unit = 1024;
        if (bytes < unit) return "" + bytes;
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format("%.2f", bytes / Math.pow(unit, exp));
    }

    // Fonction get user installed app
    public static ArrayList<com.taltefen.Model.Application> GetInstalledApplication(final Context _context) {

        ArrayList<com.taltefen.Model.Application> listApp = new ArrayList<com.taltefen.Model.Application>();
        final int flags = PackageManager.GET_META_DATA |
                PackageManager.GET_SHARED_LIBRARY_FILES |
                PackageManager.GET_UNINSTALLED_PACKAGES;
        final PackageManager pm = _context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(flags);
        for (ApplicationInfo packageInfo : packages) {
            // The mask test keeps a package only when its FLAG_SYSTEM bit is clear.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                final com.taltefen.Model.Application newInfo = new com.taltefen.Model.Application();
                newInfo.setAppname(packageInfo.loadLabel(_context.getPackageManager()).toString());
                newInfo.setPname(packageInfo.packageName);
                newInfo.setIcon(packageInfo.loadIcon(_context.getPackageManager()));
                // Stays 0 if the package info lookup further down fails.
                long lastUpdateTime = 0;
                newInfo.setApkpath(packageInfo.publicSourceDir);

                try {

                    // getPackageSizeInfo is looked up by name and signature on the runtime
                    // PackageManager class. If the lookup or invoke fails, the exception is
                    // caught, the await is skipped, and the app is still listed without sizes.
                    Method getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                    // The observer is called back on another thread, so the app is listed only
                    // once its sizes are in.
                    final CountDownLatch sized = new CountDownLatch(1);
                    getPackageSizeInfo.invoke(pm, packageInfo.packageName,
                            new IPackageStatsObserver.Stub() {

                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                        throws RemoteException {
                                    try {

                                        // The total adds code, data and cache, both internal and
                                        // external. For example, 10 MB code, 4 MB data, 1 MB cache
                                        // and nothing external give 15 MB. The separate fields
                                        // below keep only the internal parts.
                                        long totalsize = pStats.codeSize
                                                + pStats.dataSize
                                                + pStats.cacheSize
                                                + pStats.externalCodeSize
                                                + pStats.externalDataSize
                                                + pStats.externalCacheSize;

                                        newInfo.setTotal_Size(totalsize); // size in Byte

                                        newInfo.setCodeSize(pStats.codeSize);
                                        newInfo.setDataSize(pStats.dataSize);
                                        newInfo.setCacheSize(pStats.cacheSize);

                                    } finally {
                                        // countDown sits in finally so the latch opens even if
                                        // reading the stats throws; otherwise await below would
                                        // never return.
                                        sized.countDown();
                                    }
                                }
                            });
                    // Blocks until the callback has counted down. An interrupt is caught and
                    // printed, and the app is then listed with whatever sizes have arrived.
                    sized.await();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                try {
                    // Reads the install or update time from PackageInfo. On NameNotFoundException
                    // the date stays 0.
                    lastUpdateTime = _context.getPackageManager().getPackageInfo(packageInfo.packageName, 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                newInfo.setDate(lastUpdateTime);
                // Entries from this list start unselected, unlike getRunningMemoryApp and
                // getAutoStartList, which mark theirs checked.
                newInfo.setCheked(false);
                listApp.add(newInfo);
            }
        }
        return listApp;
    }

    // Fonction get system installed app
    public static ArrayList<com.taltefen.Model.Application> GetPreInstalledApplication(Context _context) {

        ArrayList<com.taltefen.Model.Application> listApp = new ArrayList<com.taltefen.Model.Application>();
        final int flags = PackageManager.GET_META_DATA |
                PackageManager.GET_SHARED_LIBRARY_FILES |
                PackageManager.GET_UNINSTALLED_PACKAGES;
        final PackageManager pm = _context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(flags);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                com.taltefen.Model.Application newInfo = new com.taltefen.Model.Application();
                newInfo.setAppname(packageInfo.loadLabel(_context.getPackageManager()).toString());
                newInfo.setPname(packageInfo.packageName);
                newInfo.setIcon(packageInfo.loadIcon(_context.getPackageManager()));
                long lastUpdateTime = 0;
                try {
                    lastUpdateTime = _context.getPackageManager().getPackageInfo(packageInfo.packageName, 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                boolean enabled = false;
                try {
                    // The application info is fetched again by package name. If that fails,
                    // enabled stays false, so the app reads as disabled.
                    enabled = _context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0).enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                newInfo.setAppStatus(enabled);
                newInfo.setDate(lastUpdateTime);
                listApp.add(newInfo);
            }
        }
        return listApp;
    }

    // Fonction get user installed app with enabled status
    public static ArrayList<com.taltefen.Model.Application> GetPreRestartedApplication(Context _context) {

        ArrayList<com.taltefen.Model.Application> listApp = new ArrayList<com.taltefen.Model.Application>();
        final int flags = PackageManager.GET_META_DATA |
                PackageManager.GET_SHARED_LIBRARY_FILES |
                PackageManager.GET_UNINSTALLED_PACKAGES;
        final PackageManager pm = _context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(flags);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                com.taltefen.Model.Application newInfo = new com.taltefen.Model.Application();
                newInfo.setAppname(packageInfo.loadLabel(_context.getPackageManager()).toString());
                newInfo.setPname(packageInfo.packageName);
                newInfo.setIcon(packageInfo.loadIcon(_context.getPackageManager()));
                long lastUpdateTime = 0;
                try {
                    lastUpdateTime = _context.getPackageManager().getPackageInfo(packageInfo.packageName, 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                boolean enabled = false;
                try {
                    enabled = _context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0).enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                newInfo.setAppStatus(enabled);
                newInfo.setDate(lastUpdateTime);
                listApp.add(newInfo);
            }
        }
        return listApp;
    }

    // Fonction get all installed app
    public static ArrayList<com.taltefen.Model.Application> GetAllApplication(final Context _context) {

        ArrayList<com.taltefen.Model.Application> listApp = new ArrayList<com.taltefen.Model.Application>();
        final int flags = PackageManager.GET_META_DATA |
                PackageManager.GET_SHARED_LIBRARY_FILES |
                PackageManager.GET_UNINSTALLED_PACKAGES;
        final PackageManager pm = _context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(flags);
        for (ApplicationInfo packageInfo : packages) {
            {
                final com.taltefen.Model.Application newInfo = new com.taltefen.Model.Application();
                newInfo.setAppname(packageInfo.loadLabel(_context.getPackageManager()).toString());
                newInfo.setPname(packageInfo.packageName);
                newInfo.setIcon(packageInfo.loadIcon(_context.getPackageManager()));
                long lastUpdateTime = 0;
                newInfo.setApkpath(packageInfo.publicSourceDir);

                try {

                    Method getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    // Same call as in GetInstalledApplication, which also waits for the sizes
                    // before the app is listed.
                    final CountDownLatch sized = new CountDownLatch(1);
                    getPackageSizeInfo.invoke(pm, packageInfo.packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                        throws RemoteException {
                                    try {

                                        // Each figure adds its internal and external parts. For
                                        // example, 2 MB cache plus 1 MB external cache gives 3 MB,
                                        // stored as both total size and cache size. So Total_Size
                                        // here holds cache only, unlike the six-field sum in
                                        // GetInstalledApplication.
                                        long totalcahe=pStats.cacheSize + pStats.externalCacheSize;
                                        long totaldata=pStats.dataSize+ pStats.externalDataSize;
                                        long totalcode=pStats.codeSize+ pStats.externalCodeSize;
                                        newInfo.setTotal_Size(totalcahe);
                                        newInfo.setCodeSize(totalcode);
                                        newInfo.setDataSize(totaldata);
                                        newInfo.setCacheSize(totalcahe);

                                    } finally {
                                        sized.countDown();
                                    }
                                }
                            });
                    sized.await();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


                try {
                    lastUpdateTime = _context.getPackageManager().getPackageInfo(packageInfo.packageName, 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                newInfo.setDate(lastUpdateTime);
                newInfo.setCheked(false);
                listApp.add(newInfo);
            }
        }
        return listApp;
    }

    /**
     * Returns whole days elapsed since olderDate, in milliseconds. For example, 36 hours ago gives
     * 129,600,000 ms, then 36 hours, then 1 day. Integer division truncates toward zero, so
     * anything under 24 hours, past or future, gives 0, and times further ahead give negative
     * days.
     */
    public static long diffrenceDays(long olderDate) {

        long diff = Calendar.getInstance().getTimeInMillis() - olderDate;
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diffHours / 24;
        return diffDays;
    }

    // Get Auto start app
    public static ArrayList<com.taltefen.Model.Application> getAutoStartList(int type, Context _context) {

        List<String> actions = GetIntent.getIntentList();
        ArrayList<com.taltefen.Model.Application> result = new ArrayList<com.taltefen.Model.Application>();
        Map<String, List<String>> mClasses = new HashMap<String, List<String>>();
        Map<String, List<String>> mActionList = new HashMap<String, List<String>>();
        PackageManager manager = _context.getPackageManager();
        if (null != manager) {
            for (String action : actions) {
                // GET_DISABLED_COMPONENTS makes the query return disabled receivers too, so apps
                // whose receivers are all disabled still appear in the maps.
                List<ResolveInfo> receivers = manager.queryBroadcastReceivers(new Intent(action), PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_DISABLED_COMPONENTS);
                for (ResolveInfo info : receivers) {
                    String packageName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;

                    // Maps each package to its receiver class names. A receiver that matches
                    // several actions is added once per action, so the list can hold duplicates;
                    // the status loop below only looks for any non-disabled entry.
                    if (mClasses.containsKey(packageName)) {
                        mClasses.get(packageName).add(className);
                    } else {
                        try {
                            List<String> clsList = new ArrayList<String>();
                            clsList.add(className);
                            mClasses.put(packageName, clsList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Maps each package to the action names it matched, with the same per-action
                    // duplicates.
                    if (mActionList.containsKey(packageName)) {
                        mActionList.get(packageName).add(action);
                    } else {
                        List<String> actionList = new ArrayList<String>();
                        actionList.add(action);
                        mActionList.put(packageName, actionList);
                    }
                }
            }
        }
        if (_context.getPackageManager() != null) {
            final int flags = PackageManager.GET_META_DATA |
                    PackageManager.GET_SHARED_LIBRARY_FILES |
                    PackageManager.GET_UNINSTALLED_PACKAGES;
            final PackageManager pm = _context.getPackageManager();
            // The second pass goes over installed packages and considers only those with at least
            // one receiver recorded in mClasses.
            List<android.content.pm.PackageInfo> packages = pm.getInstalledPackages(flags);
            int applicationCount = packages.size();
            for (int i = 0; i < applicationCount; i++) {
                android.content.pm.PackageInfo app = packages.get(i);
                if (mClasses.containsKey(app.packageName)) {
                    // This app's own package is never listed.
                    if (!app.packageName.equals(_context.getPackageName())) {

                        if (type == 0) {//user

                            // For type 0, system apps are skipped here, before their label and
                            // icon are loaded.
                            if (isSystemApp(app.packageName, _context)) {
                                continue;
                            }

                        } else if (type == 1) {//system
                            if (!isSystemApp(app.packageName, _context)) {


                            }
                        }

                        com.taltefen.Model.Application application = new com.taltefen.Model.Application();
                        // A failure while loading the label is swallowed, leaving the name unset
                        // while the entry is still built.
                        try {
                            application.setAppname(app.applicationInfo.loadLabel(_context.getPackageManager()).toString());
                        } catch (Exception e) {
                        }
                        application.setPname(app.packageName);
                        application.setIcon(app.applicationInfo.loadIcon(_context.getPackageManager()));
                        application.setApkpath("");
                        application.setTotal_Size(0L);
                        application.setCheked(true);
                        // The status turns true at the first class whose setting is neither
                        // DISABLED nor DISABLED_USER, so DEFAULT and ENABLED both count as on. It
                        // is never set false here, so an app whose receivers are all disabled
                        // keeps the model's initial status.
                        for (String cls : mClasses.get(app.packageName)) {
                            ComponentName component = new ComponentName(app.packageName, cls);
                            if ((_context.getPackageManager().
                                    getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) &&
                                    (_context.getPackageManager().
                                            getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {

                                application.setAppStatus(true);

                            }

                        }
                        Map<String, List<String>> appIntent = new HashMap<String, List<String>>();
                        appIntent.put(app.packageName, mClasses.get(app.packageName));

                        // The final filter sets the system flag and adds the entry. Only types 0
                        // and 1 ever add anything.
                        if (type == 0) {//user
                            if (!isSystemApp(app.packageName, _context)) {
                                application.setSystemm(false);
                                result.add(application);
                            }

                        } else if (type == 1) {//system
                            if (isSystemApp(app.packageName, _context)) {
                                application.setSystemm(true);
                                result.add(application);
                            }
                        }

                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when the FLAG_SYSTEM bit is set. A null or empty name, or any exception
     * from the lookup, gives false. GET_UNINSTALLED_PACKAGES lets the lookup also reach packages
     * uninstalled with their data kept.
     */
    public static boolean isSystemApp(String pkgName, Context _context) {

        boolean isSys = false;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                ApplicationInfo appInfo = _context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    isSys = true;
                }
            } catch (Exception ignored) {
            }
        }

        return isSys;
    }

    //get Running Application
    public static ArrayList<com.taltefen.Model.Application> getRunningMemoryApp(Context _context) {

        ArrayList<com.taltefen.Model.Application> listApp = new ArrayList<com.taltefen.Model.Application>();

        PackageManager packageManager = _context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        ApplicationInfo packageInfo;
        Log.i("ShowData ", "getRunningAppProcesses " + appProcesses.size());

        Set<String> lista = new HashSet<String>();
        for (int i = 0; i < appProcesses.size(); i++) {

            int pid = appProcesses.get(i).pid;
            try {
                // The process name is used directly as a package name. A process whose name is not
                // exactly a package name throws NameNotFoundException, which the outer catch
                // handles, so that process is skipped entirely.
                packageInfo = packageManager.getApplicationInfo(appProcesses.get(i).processName, 0);

                long PSS = 0;
                // Passing one pid gives a one-element array. getTotalPss reports kilobytes, so
                // multiplying by 1024 gives bytes; for example, 20,480 KB becomes 20,971,520
                // bytes.
                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                    PSS = pidMemoryInfo.getTotalPss() * 1024L; // PSS memory used by process, in bytes
                }

                String app_name = packageInfo.loadLabel(packageManager).toString();
                com.taltefen.Model.Application newInfo = new com.taltefen.Model.Application();
                newInfo.setAppname(app_name);
                newInfo.setPname(packageInfo.packageName);
                newInfo.setIcon(packageInfo.loadIcon(_context.getPackageManager()));
                newInfo.setTotal_Size(PSS);
                newInfo.setProcessId(pid);
                long lastUpdateTime = 0;
                try {
                    lastUpdateTime = _context.getPackageManager().getPackageInfo(packageInfo.packageName, 0).lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                newInfo.setDate(lastUpdateTime);
                newInfo.setCheked(true);

                // The entry for this app is built but dropped here, so it never appears in the
                // result.
                if (!packageInfo.packageName.equals(_context.getPackageName())) {
                    listApp.add(newInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return listApp;
    }


    // Analytics Google
    public static void SendAnalytics(Context _context, String name) {
        AnalyticsApplication application = (AnalyticsApplication) ((Activity) _context).getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
