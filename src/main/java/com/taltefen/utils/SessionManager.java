/*
 * Keeps app state in the "TalteFen" private preferences. It stores a JSON list of PhotoItem
 * entries under "PictureToRemove", a JSON list of names under "AutoLuncherPowerBoost", a
 * service-launched flag and a long under "LastPowerBoost". Each list writer reads the whole stored
 * list, changes it in memory and writes the JSON back through the editor made in the constructor,
 * committing at once.
 */
package com.taltefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltefen.Model.PhotoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps app state in the private "TalteFen" preferences. List values are stored as JSON strings
 * and written through one shared editor.
 */
public class SessionManager {
	SharedPreferences pref;
	/**
	 * One editor is created per instance and reused by every write, and each writing method
	 * commits before returning, so no pending edit carries from one call into the next.
	 */
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	public SessionManager(Context context) {
		_context = context;
		pref = _context.getSharedPreferences("TalteFen", PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Appends one item. With no stored key the list starts as just this item; otherwise the stored
	 * JSON is parsed, the item is added at the end and the whole list is serialized again.
	 * Duplicates are kept, and the result of commit() is returned.
	 */
	public boolean savePictureToRemove(PhotoItem photoItem) {
		Gson gson = new Gson();
		List<PhotoItem> listFeeds = new ArrayList<PhotoItem>();
		Type type = new TypeToken<List<PhotoItem>>() {
		}.getType();
		if (!pref.contains("PictureToRemove")) {
			listFeeds.add(photoItem);
			String jsonList = gson.toJson(listFeeds);
			editor.putString("PictureToRemove", jsonList);
		} else {
			String jsonListFeeds = pref.getString("PictureToRemove", null);
			listFeeds = gson.fromJson(jsonListFeeds, type);
			listFeeds.add(photoItem);
			String jsonList = gson.toJson(listFeeds);
			editor.putString("PictureToRemove", jsonList);
		}

		return editor.commit();
	}

	/**
	 * Returns an empty list when the key is absent, otherwise the list parsed from the stored JSON
	 * in stored order.
	 */
	public ArrayList<PhotoItem> getListPictureToRemove() {
		Gson gson = new Gson();
		List<PhotoItem> listFeeds = new ArrayList<PhotoItem>();
		Type type = new TypeToken<List<PhotoItem>>() {
		}.getType();
		if (pref.contains("PictureToRemove")) {
			String jsonListFeeds = pref.getString("PictureToRemove", null);
			listFeeds = gson.fromJson(jsonListFeeds, type);
		}

		return (ArrayList<PhotoItem>) listFeeds;
	}

	/**
	 * Replaces the stored list with the given one rather than removing matching items: the old key
	 * is removed and committed first, then the new JSON is written and committed.
	 */
	public void DeletePictureToRemove(ArrayList<PhotoItem> picture) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<PhotoItem>>() {
		}.getType();
		if (pref.contains("PictureToRemove")) {
			editor.remove("PictureToRemove");
			editor.commit();
		}
		String jsonList = gson.toJson(picture);
		editor.putString("PictureToRemove", jsonList);
		editor.commit();
	}

	public void SaveServiceLunched(boolean stat) {
		editor.putBoolean("ServiceLunched", stat);
		editor.commit();
	}

	public boolean GetServiceLunched() {
		return pref.getBoolean("ServiceLunched", false);
	}
	
	
	 
	/**
	 * Same append-and-rewrite steps as savePictureToRemove, applied to a JSON list of strings; for
	 * example, stored ["a"] plus "b" becomes ["a","b"].
	 */
	public boolean saveAutoLuncherPowerBoost(String name) {
		Gson gson = new Gson();
		List<String> listFeeds = new ArrayList<String>();
		Type type = new TypeToken<List<String>>() {
		}.getType();
		if (!pref.contains("AutoLuncherPowerBoost")) {
			listFeeds.add(name);
			String jsonList = gson.toJson(listFeeds);
			editor.putString("AutoLuncherPowerBoost", jsonList);
		} else {
			String jsonListFeeds = pref.getString("AutoLuncherPowerBoost", null);
			listFeeds = gson.fromJson(jsonListFeeds, type);
			listFeeds.add(name);
			String jsonList = gson.toJson(listFeeds);
			editor.putString("AutoLuncherPowerBoost", jsonList);
		}

		return editor.commit();
	}

	public ArrayList<String> getListAutoLuncherPowerBoost() {
		Gson gson = new Gson();
		List<String> listFeeds = new ArrayList<String>();
		Type type = new TypeToken<List<String>>() {
		}.getType();
		if (pref.contains("AutoLuncherPowerBoost")) {
			String jsonListFeeds = pref.getString("AutoLuncherPowerBoost", null);
			listFeeds = gson.fromJson(jsonListFeeds, type);
		}

		return (ArrayList<String>) listFeeds;
	}

	/**
	 * Drops the whole list; when the key is absent nothing is edited or committed.
	 */
	public void DeleteListAutoLuncherPowerBoost() {
			if (pref.contains("AutoLuncherPowerBoost")) {
			editor.remove("AutoLuncherPowerBoost");
			editor.commit();
			}
	}
	
	public void SaveLastPowerBoost(long value) {
		editor.putLong("LastPowerBoost", value);
		editor.commit();
	}
	
	/**
	 * Returns 0 until SaveLastPowerBoost has stored a value.
	 */
	public long GetLastPowerBoost() {
		return pref.getLong("LastPowerBoost", 0);
	}
	
}
