/*
 * Builds an in-memory list of broadcast action names, written as string literals and grouped by
 * prefix such as android.intent.action, android.net.wifi, android.provider.Telephony and
 * android.bluetooth. The single static method holds no state between calls: each call allocates
 * and fills a fresh ArrayList in a fixed order and returns it. Nothing here registers a receiver
 * or checks whether an action exists on the running device, so any filtering or registration is
 * left to whatever consumes the list.
 */
package com.taltefen.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a static method and no fields, so it is used without creating an instance and keeps
 * no shared state between callers.
 */
public class GetIntent {

	/**
	 * Builds a new list on every call, so a caller may add, remove or sort entries without
	 * changing what later callers receive.
	 */
	public static List<String> getIntentList(){

		// ArrayList keeps insertion order, so entries come back in exactly the order of the add
		// calls below. A caller can rely on an index only as long as these lines stay in the same
		// order.
		List<String> brcIntent=new ArrayList<String>();
		// Each entry is a raw literal rather than a reference to a framework constant, so the
		// compiler does not check the spelling. A consumer that compares these to an incoming
		// Intent action finds a match only on an exact, case-sensitive string.
		brcIntent.add("android.intent.action.PRE_BOOT_COMPLETED");
		brcIntent.add("android.intent.action.BOOT_COMPLETED");
		brcIntent.add("android.net.conn.CONNECTIVITY_CHANGE");
		brcIntent.add("android.intent.action.AIRPLANE_MODE");
		brcIntent.add("android.intent.action.BATTERY_CHANGED");
		brcIntent.add("android.intent.action.BATTERY_LOW");
		brcIntent.add("android.intent.action.BATTERY_OKAY");
		brcIntent.add("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		brcIntent.add("android.intent.action.CONFIGURATION_CHANGED");
		brcIntent.add("android.intent.action.LOCALE_CHANGED");
		brcIntent.add("android.intent.action.DATE_CHANGED");
		brcIntent.add("android.intent.action.DEVICE_STORAGE_LOW");
		brcIntent.add("android.intent.action.DEVICE_STORAGE_OK");
		brcIntent.add("android.intent.action.GTALK_CONNECTED");
		brcIntent.add("android.intent.action.GTALK_DISCONNECTED");
		brcIntent.add("android.intent.action.HEADSET_PLUG");
		brcIntent.add("android.intent.action.INPUT_METHOD_CHANGED");
		brcIntent.add("android.intent.action.MANAGE_PACKAGE_STORAGE");
		brcIntent.add("android.intent.action.CAMERA_BUTTON");
		brcIntent.add("android.intent.action.MEDIA_BUTTON");
		brcIntent.add("android.intent.action.MEDIA_BAD_REMOVAL");
		brcIntent.add("android.intent.action.MEDIA_CHECKING");
		brcIntent.add("android.intent.action.MEDIA_EJECT");
		brcIntent.add("android.intent.action.MEDIA_MOUNTED");
		brcIntent.add("android.intent.action.MEDIA_NOFS");
		brcIntent.add("android.intent.action.MEDIA_REMOVED");
		brcIntent.add("android.intent.action.MEDIA_SCANNER_FINISHED");
		brcIntent.add("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		brcIntent.add("android.intent.action.MEDIA_SCANNER_STARTED");
		brcIntent.add("android.intent.action.MEDIA_SHARED");
		brcIntent.add("android.intent.action.MEDIA_UNMOUNTABLE");
		brcIntent.add("android.intent.action.MEDIA_UNMOUNTED");
		brcIntent.add("android.intent.action.NEW_OUTGOING_CALL");


		// The PACKAGE_ entries are grouped together here only for the reader; the list is flat and
		// carries no category marker.
		brcIntent.add("android.intent.action.PACKAGE_ADDED");
		brcIntent.add("android.intent.action.PACKAGE_CHANGED");
		brcIntent.add("android.intent.action.PACKAGE_DATA_CLEARED");
		brcIntent.add("android.intent.action.PACKAGE_INSTALL");
		brcIntent.add("android.intent.action.PACKAGE_REMOVED");
		brcIntent.add("android.intent.action.PACKAGE_REPLACED");
		brcIntent.add("android.intent.action.PACKAGE_RESTARTED");
		brcIntent.add("android.intent.action.PROVIDER_CHANGED");
		brcIntent.add("android.intent.action.REBOOT");
		brcIntent.add("android.intent.action.SCREEN_OFF");
		brcIntent.add("android.intent.action.SCREEN_ON");
		brcIntent.add("android.intent.action.TIMEZONE_CHANGED");
		brcIntent.add("android.intent.action.TIME_SET");
		brcIntent.add("android.intent.action.TIME_TICK");
		brcIntent.add("android.intent.action.UID_REMOVED");
		brcIntent.add("android.intent.action.UMS_CONNECTED");
		brcIntent.add("android.intent.action.UMS_DISCONNECTED");
		brcIntent.add("android.intent.action.USER_PRESENT");
		brcIntent.add("android.intent.action.WALLPAPER_CHANGED");
		brcIntent.add("android.intent.action.ACTION_POWER_CONNECTED");
		brcIntent.add("android.intent.action.ACTION_POWER_DISCONNECTED");
		brcIntent.add("android.intent.action.ACTION_SHUTDOWN");
		brcIntent.add("android.intent.action.DOCK_EVENT");
		brcIntent.add("android.intent.action.ANR");
		brcIntent.add("android.intent.action.EVENT_REMINDER");
		// A few entries use other prefixes, such as android.accounts and com.android.sync. A
		// consumer that filters by prefix must not assume every entry starts with
		// android.intent.action.
		brcIntent.add("android.accounts.LOGIN_ACCOUNTS_CHANGED");
		brcIntent.add("android.intent.action.STATISTICS_REPORT");
		brcIntent.add("android.intent.action.MASTER_CLEAR");
		brcIntent.add("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		brcIntent.add("android.bluetooth.headset.action.STATE_CHANGED");
		brcIntent.add("android.intent.action.PROXY_CHANGE");
		brcIntent.add("android.search.action.SETTINGS_CHANGED");
		brcIntent.add("android.search.action.SEARCHABLES_CHANGED");
		brcIntent.add("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		brcIntent.add("android.intent.action.DOWNLOAD_COMPLETED");
		brcIntent.add("android.location.PROVIDERS_CHANGED");
		brcIntent.add("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
		brcIntent.add("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
		brcIntent.add("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");

		brcIntent.add("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
		// Adding or removing any entry here changes the list size and shifts the index of every
		// later entry.
		brcIntent.add("android.app.action.ACTION_PASSWORD_CHANGED");
		brcIntent.add("android.app.action.ACTION_PASSWORD_FAILED");
		brcIntent.add("android.app.action.ACTION_PASSWORD_SUCCEEDED");
		brcIntent.add("android.app.action.DEVICE_ADMIN_DISABLED");
		brcIntent.add("android.app.action.DEVICE_ADMIN_DISABLE_REQUESTED");
		brcIntent.add("android.app.action.DEVICE_ADMIN_ENABLED");
		brcIntent.add("android.app.action.ACTION_PASSWORD_EXPIRING");
		brcIntent.add("com.android.launcher.action.INSTALL_SHORTCUT");
		brcIntent.add("com.android.launcher.action.UNINSTALL_SHORTCUT");
		brcIntent.add("com.android.camera.NEW_PICTURE");
		brcIntent.add("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		//----Telephone----
		brcIntent.add("android.intent.action.PHONE_STATE");
		// The section comments in this method are only markers for a reader; the returned list has
		// no boundaries between sections.
		brcIntent.add("android.intent.action.SERVICE_STATE");
		brcIntent.add("android.intent.action.ANY_DATA_STATE");
		brcIntent.add("android.intent.action.SIG_STR");
		brcIntent.add("android.intent.action.DATA_CONNECTION_FAILED");
		brcIntent.add("android.intent.action.NETWORK_SET_TIME");
		brcIntent.add("android.intent.action.NETWORK_SET_TIMEZONE");
		//----SIM Card----
		brcIntent.add("android.intent.action.SIM_STATE_CHANGED");
		// This entry uses the android.provider.Telephony prefix while its neighbour uses
		// android.intent.action, so the grouping follows topic, not prefix.
		brcIntent.add("android.provider.Telephony.SIM_FULL");
		//----SMS----
		brcIntent.add("android.provider.Telephony.SMS_RECEIVED");
		brcIntent.add("android.intent.action.DATA_SMS_RECEIVED");
		brcIntent.add("android.provider.Telephony.SMS_REJECTED");
		brcIntent.add("android.provider.Telephony.WAP_PUSH_RECEIVED");
		brcIntent.add("android.provider.Telephony.SECRET_CODE");
		brcIntent.add("android.provider.Telephony.SPN_STRINGS_UPDATED");
		//----WIFI----
		brcIntent.add("android.net.wifi.WIFI_STATE_CHANGED");

		brcIntent.add("android.net.wifi.NETWORK_IDS_CHANGED");
		brcIntent.add("android.net.wifi.RSSI_CHANGED");
		brcIntent.add("android.net.wifi.SCAN_RESULTS");
		brcIntent.add("android.net.wifi.STATE_CHANGE");
		brcIntent.add("android.net.wifi.supplicant.CONNECTION_CHANGE");
		brcIntent.add("android.net.wifi.supplicant.STATE_CHANGE");
		// Entries with the android.media prefix sit under the Wifi marker as well as under Audio,
		// so the markers do not split the list by prefix.
		brcIntent.add("android.media.RINGER_MODE_CHANGED");
		brcIntent.add("android.media.VIBRATE_SETTING_CHANGED");
		//----Audio----
		brcIntent.add("android.media.AUDIO_BECOMING_NOISY");
		//----Text to Speech----
		brcIntent.add("android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
		brcIntent.add("android.speech.tts.engine.TTS_DATA_INSTALLED");
		//----Bluetooth----
		brcIntent.add("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		// Bluetooth entries use several sub-prefixes (adapter, device, devicepicker, headset,
		// a2dp), each followed by action. A consumer matching on android.bluetooth alone therefore
		// catches all of them, along with the older form further down.
		brcIntent.add("android.bluetooth.adapter.action.DISCOVERY_STARTED");
		brcIntent.add("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
		brcIntent.add("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		brcIntent.add("android.bluetooth.adapter.action.STATE_CHANGED");
		brcIntent.add("android.bluetooth.device.action.PAIRING_REQUEST");
		brcIntent.add("android.bluetooth.device.action.PAIRING_CANCEL");
		brcIntent.add("android.bluetooth.device.action.ACL_CONNECTED");
		brcIntent.add("android.bluetooth.device.action.ACL_DISCONNECTED");
		brcIntent.add("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
		brcIntent.add("android.bluetooth.device.action.BOND_STATE_CHANGED");
		brcIntent.add("android.bluetooth.device.action.CLASS_CHANGED");
		brcIntent.add("android.bluetooth.device.action.FOUND");
		brcIntent.add("android.bluetooth.device.action.NAME_CHANGED");
		brcIntent.add("android.bluetooth.devicepicker.action.DEVICE_SELECTED");
		brcIntent.add("android.bluetooth.devicepicker.action.LAUNCH");
		brcIntent.add("android.bluetooth.headset.action.AUDIO_STATE_CHANGED");
		// This same string is also added in the earlier block, so it appears twice in the returned
		// list: size counts it twice, and indexOf returns the earlier position.
		brcIntent.add("android.bluetooth.headset.action.STATE_CHANGED");
		brcIntent.add("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
		brcIntent.add("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGE");
		brcIntent.add("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED");
		brcIntent.add("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
		brcIntent.add("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
		brcIntent.add("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		brcIntent.add("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
		
		
		/*
		 * Old
		 */
		brcIntent.add("android.bluetooth.a2dp.intent.action.SINK_STATE_CHANGED");
		// Entries from here on use the android.bluetooth.intent.action form instead of the
		// adapter, device and headset forms above, so both naming schemes for similar events are
		// present in one list.
		brcIntent.add("android.bluetooth.intent.action.DISCOVERY_COMPLETED");
		brcIntent.add("android.bluetooth.intent.action.DISCOVERY_STARTED");
		brcIntent.add("android.bluetooth.intent.action.HEADSET_STATE_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.NAME_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.PAIRING_REQUEST");
		brcIntent.add("android.bluetooth.intent.action.PAIRING_CANCEL");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_DEVICE_CONNECTED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISAPPEARED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISCONNECTED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISCONNECT_REQUESTED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_DEVICE_FOUND");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_NAME_FAILED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_NAME_UPDATED");
		brcIntent.add("android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.BOND_STATE_CHANGED_ACTION");
		brcIntent.add("android.bluetooth.intent.action.HEADSET_ADUIO_STATE_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.SCAN_MODE_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.BONDING_CREATED");
		brcIntent.add("android.bluetooth.intent.action.BONDING_REMOVED");
		brcIntent.add("android.bluetooth.intent.action.DISABLED");
		brcIntent.add("android.bluetooth.intent.action.ENABLED");
		brcIntent.add("android.bluetooth.intent.action.MODE_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_ALIAS_CHANGED");
		brcIntent.add("android.bluetooth.intent.action.REMOTE_ALIAS_CLEARED");

		// There is a single path through the method, so the list returned here always holds every
		// entry added above and is never null or empty.
		return brcIntent;







	}


}
