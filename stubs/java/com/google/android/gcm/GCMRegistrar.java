// Stand-in for the push service client (gcm.jar), which is not served: only the calls made by
// PushMessage, MenuPrincipal and ServerUtilities. It plays the push service too: register() gives
// the device a new registration id at once; the id and whether the app's push server knows it
// are kept on the device (shared preferences), like the real client does.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	/** The real client checks that the device has the push service; this stand-in is that service. */
	public static void checkDevice(Context context) {
	}

	/** The real client checks the manifest's push permissions and receiver; none is needed here. */
	public static void checkManifest(Context context) {
	}

	/**
	 * @return "" when the device has no registration id.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
			throw new IllegalArgumentException("No senderIds");
		}
		preferences(context).edit().putString(REG_ID, "id-" + UUID.randomUUID()).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	public static void unregister(Context context) {
		preferences(context).edit().putString(REG_ID, "").commit();
	}

	/** The real client unregisters its own retry receiver here; the stand-in has none. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
