/*
 * Scans the device for space that can be reclaimed and clears the categories the user checks. On
 * each resume with no scan running, LoadingData loads app lists through Utils and walks external
 * storage for empty folders and .apk archives, summing sizes into shared fields. Its onPostExecute
 * drops apps with no cache, sorts both app lists, builds five groups with child lists and hands
 * them to the expandable list adapter. The clean button runs CleanProcess over the checked groups,
 * which reads those same lists and totals, then opens JunkCleanResultActivity with the summed size
 * and finishes.
 */
package com.taltefen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.ExpandableListAdapter;
import com.taltefen.Model.Application;
import com.taltefen.Model.GroupJunkModel;
import com.taltefen.utils.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class JunkCleanActivity extends AppCompatActivity {
	private ExpandableListAdapter adapter;
	private ExpandableListView listView;
	private static final String MEMINFO_PATH = "/proc/meminfo";
	private static final String NETDEV_PATH = "/proc/net/dev";
	private FloatingActionButton clean;
	private TextView total;
	private ImageView btn_back;
	Typeface font_medium;
	Typeface font_regular;
	Typeface font_bold;
	/**
	 * After a scan this holds only apps with a non-zero cache size, largest first, and backs group
	 * 0.
	 */
	ArrayList<Application> listApp;
	/**
	 * Sorted by total size, largest first, then copied into memoryboostlist for group 4.
	 */
	ArrayList<Application> listMemoryBoost;
	/**
	 * Groups sit at fixed positions: 0 cache, 1 obsolete APKs, 2 residual files, 3 empty folders,
	 * 4 memory boost. CleanProcess reads them by these indexes, so any reordering in
	 * prepareListData must be matched there.
	 */
	List<GroupJunkModel> listDataHeader;
	HashMap<GroupJunkModel, List<Application>> listDataChild;
	LinearLayout layout_clean;
	LinearLayout layout_progress;
	private TextView text;
	private TextView easy;
	private TextView unity;
	private TextView pleasewait;
	private TextView processanal;
	private TextView path_file_to_clean;
	LinearLayout layout_back;

	/**
	 * Recreated at the start of each scan; walkdir fills the first two and prepareListData fills
	 * the third.
	 */
	List<Application> adcachelist;
	List<Application> obsoleteapklist;
	List<Application> memoryboostlist;

	/**
	 * Byte totals, reset to zero in LoadingData.onPreExecute before each scan.
	 */
	long AdCache_total = 0;
	long ApkCache_total = 0;
	long totalcache = 0;
	long totalmemory = 0;
	/**
	 * Summed by CleanProcess from the sizes of the checked groups and passed on as the
	 * "totalcleared" extra.
	 */
	long totalcleared=0;
	/**
	 * Passed as the long size argument of freeStorageAndNotify in clearCache.
	 */
	private static final long CACHE_APP = Long.MAX_VALUE;
	/**
	 * Created on the first clearCache call and reused after that.
	 */
	private CachePackageDataObserver mClearCacheObserver;
	/**
	 * The scan under way, from its onPreExecute to the end of its onPostExecute; null otherwise.
	 */
	private LoadingData loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_junk_clean);
		Initialise();
		Utils.SendAnalytics(this, "JunkCleanActivity");
	}

	private void Initialise() {
		font_medium = Typeface.createFromAsset(getResources().getAssets(),
				"Roboto-Medium.ttf");
		font_regular = Typeface.createFromAsset(getResources().getAssets(),
				"Roboto-Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(),
				"Roboto-Bold.ttf");
		listView = (ExpandableListView) findViewById(R.id.listView);
		layout_progress = (LinearLayout) findViewById(R.id.layout_progress);
		layout_clean = (LinearLayout) findViewById(R.id.layout_clean);
		clean = (FloatingActionButton) findViewById(R.id.clean);
		total = (TextView) findViewById(R.id.total);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		unity = (TextView) findViewById(R.id.unity);
		text = (TextView) findViewById(R.id.text);
		easy = (TextView) findViewById(R.id.easy);
		path_file_to_clean = (TextView) findViewById(R.id.path_file_to_clean);
		processanal = (TextView) findViewById(R.id.processanal);

		pleasewait = (TextView) findViewById(R.id.pleasewait);
		text.setTypeface(font_medium);
		pleasewait.setTypeface(font_medium);
		processanal.setTypeface(font_medium);
		path_file_to_clean.setTypeface(font_medium);
		total.setTypeface(font_bold);
		unity.setTypeface(font_regular);
		easy.setTypeface(font_regular);
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is hidden during a scan and shown only after onPostExecute has built
				// the adapter. At least one checked group is needed before cleaning starts.
				ArrayList<GroupJunkModel> cheked = adapter.getCheked();
				if (cheked.size() > 0) {
					new CleanProcess().execute();

				} else {
					Toast.makeText(JunkCleanActivity.this,
							getString(R.string.least), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * Must run after onPostExecute has summed the totals, because each header's size is copied
	 * from them here. Group 2 always has size 0 and an empty list. Group 0 gets a copy of listApp,
	 * while groups 1 and 3 get the scan's own lists.
	 */
	private void prepareListData() {

		listDataHeader = new ArrayList<GroupJunkModel>();
		listDataChild = new HashMap<GroupJunkModel, List<Application>>();

		GroupJunkModel cachejunk = new GroupJunkModel();
		cachejunk.setName(getString(R.string.cachejunk));
		cachejunk.setSize(totalcache);
		listDataHeader.add(cachejunk);

		GroupJunkModel obsoleteapk = new GroupJunkModel();
		obsoleteapk.setName(getString(R.string.obsoleteapk));
		obsoleteapk.setSize(ApkCache_total);
		listDataHeader.add(obsoleteapk);
		GroupJunkModel residualjunkfile = new GroupJunkModel();
		residualjunkfile.setName(getString(R.string.residualjunkfile));
		residualjunkfile.setSize(0);
		listDataHeader.add(residualjunkfile);

		GroupJunkModel adcache = new GroupJunkModel();
		adcache.setName(getString(R.string.adcache));
		adcache.setSize(AdCache_total);
		listDataHeader.add(adcache);

		GroupJunkModel memoryboost = new GroupJunkModel();
		memoryboost.setName(getString(R.string.memoryboost));
		memoryboost.setSize(totalmemory);
		listDataHeader.add(memoryboost);

		// memoryboostlist is new for each scan, so appending here cannot duplicate entries from an
		// earlier scan.
		memoryboostlist.addAll(listMemoryBoost);

		List<Application> cachejunklist = new ArrayList<Application>();
		cachejunklist.addAll(listApp);

		List<Application> residualjunkfilelist = new ArrayList<Application>();
		listDataChild.put(listDataHeader.get(0), cachejunklist);
		listDataChild.put(listDataHeader.get(1), obsoleteapklist);
		listDataChild.put(listDataHeader.get(2), residualjunkfilelist);
		listDataChild.put(listDataHeader.get(3), adcachelist);
		listDataChild.put(listDataHeader.get(4), memoryboostlist);
	}

	/**
	 * Runs on every onResume that finds no scan under way. onPreExecute resets all totals and
	 * result lists first, so each scan starts from zero.
	 */
	private class LoadingData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before doInBackground starts, so an onResume that arrives
			// during the scan skips starting a second one.
			loading = this;
			layout_progress.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			clean.setVisibility(View.GONE);
			AdCache_total = 0;
			ApkCache_total = 0;
			totalcache = 0;
			totalmemory = 0;
			adcachelist = new ArrayList<Application>();
			obsoleteapklist = new ArrayList<Application>();
			memoryboostlist = new ArrayList<Application>();
			total.setText("0");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread. walkdir appends to the lists and totals that onPreExecute
			// has just reset.
			LoadData();
			walkdir(Environment.getExternalStorageDirectory());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Zero-cache apps are collected first and removed after the loop, since removing
			// inside a for-each would throw ConcurrentModificationException. For example, caches
			// of 0, 2048 and 512 give totalcache 2560 and leave two entries.
			List<Application> toRemove = new ArrayList<>();
			for (Application app : listApp) {
				if (app.getCacheSize() == 0)
					toRemove.add(app);
				totalcache = totalcache + app.getCacheSize();
			}
			for (Application app : listMemoryBoost) {
				totalmemory = totalmemory + app.getTotal_Size();
			}

			// The grand total is the sum of four category sizes, split into a number and a unit by
			// two Utils calls.
			total.setText(Utils.humanReadableBytewithout(totalcache
					+ AdCache_total + ApkCache_total + totalmemory));
			unity.setText(Utils.humanReadableByteUnity(totalcache
					+ AdCache_total + ApkCache_total + totalmemory));
			listApp.removeAll(toRemove);

			// Sorting happens before prepareListData so the lists it copies are already in size
			// order.
			SortedListe();

			SortedListeMemory();

			prepareListData();

			adapter = new ExpandableListAdapter(JunkCleanActivity.this,
					listDataHeader, listDataChild, font_medium);
			listView.setAdapter(adapter);
			layout_progress.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			clean.setVisibility(View.VISIBLE);
			// Cleared last, so the next onResume can start a fresh scan.
			loading = null;

			super.onPostExecute(result);
		}
	}

	private void LoadData() {
		// Each scan replaces both lists with new ones from Utils.
		listApp = Utils.GetAllApplication(this);
		listMemoryBoost = Utils.getRunningMemoryApp(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A scan still under way is left to finish rather than reset by a second one.
		if (loading == null) {
			new LoadingData().execute();
		}
	}

	/**
	 * Depth-first walk. Readable folders with no entries go to adcachelist, sized by File.length
	 * of the folder. Folders named exactly "Android" are listed but not entered. Each .apk outside
	 * a path containing the app name plus "Backup" is parsed and added to obsoleteapklist.
	 */
	public void walkdir(File dir) {
		String apkPattern = ".apk";
		// listFiles gives null for an unreadable folder or a non-folder, and then nothing is
		// added.
		File listFile[] = dir.listFiles();
		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {

					// listFiles gives null for a folder that can't be read.
					File[] children = listFile[i].listFiles();
					if (children != null && children.length == 0) {
						Application app = new Application();
						app.setIcon(null);
						app.setAppname(listFile[i].getName());
						app.setApkpath(listFile[i].getAbsolutePath());
						app.setCacheSize(listFile[i].length());
						AdCache_total += listFile[i].length();
						adcachelist.add(app);
					}
					if (!listFile[i].getName().equals("Android"))
						walkdir(listFile[i]);

				} else {
					if (listFile[i].getName().endsWith(apkPattern)) {
						// Files in the app's own backup folder are not counted as obsolete.
						if (!listFile[i].getAbsolutePath().contains(
								getString(R.string.app_name) + "Backup")) {
							Application newapk = new Application();
							newapk.setApkpath(listFile[i].getAbsolutePath());
							newapk.setCacheSize(listFile[i].length());
							final PackageInfo packageinfo = getPackageManager()
									.getPackageArchiveInfo(
											listFile[i].getAbsolutePath(), 0);
							// If getPackageArchiveInfo cannot parse the file it returns null,
							// reading applicationInfo throws, and the catch leaves the file out of
							// both the list and the total.
							try {
								ApplicationInfo appinfo = packageinfo.applicationInfo;
								newapk.setIcon(appinfo.loadIcon(getPackageManager()));
								newapk.setPname(appinfo.packageName);
								newapk.setAppname(appinfo.loadLabel(
										getPackageManager()).toString());
								newapk.setVersionName(packageinfo.versionName);
								obsoleteapklist.add(newapk);
								// The total grows only after every field has been read, so the
								// list and the sum stay in step.
								ApkCache_total += listFile[i].length();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Shows a byte count split into number and unit, the same way onPostExecute does.
	 */
	public void UpdateTotalValue(long value) {
		total.setText(Utils.humanReadableBytewithout(value));
		unity.setText(Utils.humanReadableByteUnity(value));
	}

	/**
	 * Looks up freeStorageAndNotify(long, IPackageDataObserver) by reflection on the
	 * PackageManager's runtime class and calls it once. A missing method or a failed call only
	 * prints a stack trace, so the caller always continues. The observer's callback is empty, so
	 * nothing waits for the result.
	 */
	void clearCache() {
		if (mClearCacheObserver == null)
			mClearCacheObserver = new CachePackageDataObserver();
		PackageManager mPM = getPackageManager();

		Class[] classes = new Class[] { long.class, IPackageDataObserver.class };
		try {
			Method freeStorageAndNotify = mPM.getClass().getMethod(
					"freeStorageAndNotify", classes);
			try {
				freeStorageAndNotify.invoke(mPM, CACHE_APP, mClearCacheObserver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
	}

	private void SortedListe() {
		// The arguments are compared in reverse order to sort largest first: sizes 100 and 300
		// come out as 300 then 100.
		Collections.sort(listApp, new Comparator<Application>() {
			@Override
			public int compare(Application obj1, Application obj2) {
				return Long.valueOf(obj2.getCacheSize()).compareTo(
						obj1.getCacheSize());
			}
		});

	}

	private void SortedListeMemory() {
		Collections.sort(listMemoryBoost, new Comparator<Application>() {
			@Override
			public int compare(Application obj1, Application obj2) {
				// Sorts by total size, largest first, in the same reversed way as SortedListe.
				return Long.valueOf(obj2.getTotal_Size()).compareTo(
						obj1.getTotal_Size());
			}
		});

	}

	private void ClearCache() {
		for (int i = 0; i < listApp.size(); i++) {
			try {
				Context context = createPackageContext(
						listApp.get(i).getPname(), CONTEXT_IGNORE_SECURITY);
				File cacheDir = context.getCacheDir();
				if (cacheDir != null && cacheDir.isDirectory()) {
					File[] childrens = cacheDir.listFiles();
					long dirsize = 0;
					if (childrens != null)
						for (File child : childrens)
							dirsize += child.length();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the checked groups in the order 0, 1, 3, 4; group 2 is never read. Each item is
	 * shown with a 50 ms pause. The amount added to totalcleared is the header size from the scan,
	 * whatever each delete returns.
	 */
	private class CleanProcess extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_clean.setVisibility(View.VISIBLE);
			// Disabled so a second CleanProcess cannot start while this one runs.
			clean.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The field outlives each run, so it is reset here.
			totalcleared=0;
			if (listDataHeader.get(0).isChecked()) {
				for (Application app : listApp) {
					setText(path_file_to_clean, app.getAppname() + " : "
							+ Utils.humanReadableByteCount(app.getCacheSize()));
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The loop above only shows names; the cache clearing itself is a single call for
				// the whole group.
				clearCache();
				totalcleared = totalcleared + listDataHeader.get(0).getSize();

			}

			if (listDataHeader.get(1).isChecked()) {

				for (Application app : obsoleteapklist) {
					setText(path_file_to_clean, app.getApkpath());
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					File file = new File(app.getApkpath());
					// The boolean from delete is ignored, and the size is counted either way.
					file.delete();
				}

				totalcleared =totalcleared+ listDataHeader.get(1).getSize();
			}

			if (listDataHeader.get(3).isChecked()) {
				for (Application app : adcachelist) {
					setText(path_file_to_clean, app.getApkpath());
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					File file = new File(app.getApkpath());
					// These entries are empty folders, which File.delete can remove.
					file.delete();
				}

				totalcleared =totalcleared+listDataHeader.get(3).getSize();
			}

			if (listDataHeader.get(4).isChecked()) {
				for (Application app : memoryboostlist) {
					setText(path_file_to_clean, app.getAppname() + " : "
							+ Utils.humanReadableByteCount(app.getTotal_Size()));
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Stops background processes for each listed package, one package at a time.
					clearMem(app.getPname());
				}
				totalcleared = totalcleared + listDataHeader.get(4).getSize();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			layout_clean.setVisibility(View.INVISIBLE);
			clean.setEnabled(true);
			// Finishing after the start means Back on the result screen does not return here.
			Intent intent = new Intent(JunkCleanActivity.this,
					JunkCleanResultActivity.class);
			intent.putExtra("totalcleared", totalcleared);
			startActivity(intent);
			finish();
			super.onPostExecute(result);
		}
	}

	private class CachePackageDataObserver extends
			IPackageDataObserver.Stub {
		public void onRemoveCompleted(final String packageName,
									  final boolean succeeded) {

		}
	}

	private void setText(final TextView text, final String value) {
		// CleanProcess calls this from its worker thread, so the change is posted to the UI
		// thread. Posts run in the order they were made.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				text.setText(value);

			}
		});
	}

	public void clearMem(String pack) {
		ActivityManager amgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = amgr
				.getRunningAppProcesses();
		// The kill runs for any non-null list, even an empty one; killBackgroundProcesses needs
		// the KILL_BACKGROUND_PROCESSES permission.
		if (list != null) {
			amgr.killBackgroundProcesses(pack);
		}
	}
}
