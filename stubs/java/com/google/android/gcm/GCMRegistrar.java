// Stand-in for the push service client (gcm.jar), which is not served: only the calls made by
// PushMessage, MenuPrincipal and ServerUtilities. It plays the push service too: register() and
// unregister() answer at once by starting the app's <package>.GCMIntentService with the
// REGISTRATION intent (a new registration id, or unregistered), which GCMBaseIntentService hands
// on; the id and whether the app's push server knows it are kept on the device (shared preferences).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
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
		// The stub has no app-version check, while the real client clears the stored id after an
		// app update and returns "".
		return preferences(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
			throw new IllegalArgumentException("No senderIds");
		}
		context.startService(reponse(context).putExtra("registration_id", "id-" + UUID.randomUUID()));
	}

	/** Stores the id GCMBaseIntentService received (not yet on the app's server); returns the old one. */
	static String setRegistrationId(Context context, String regId) {
		String ancien = getRegistrationId(context);
		preferences(context).edit().putString(REG_ID, regId).remove(ON_SERVER).commit();
		return ancien;
	}

	/**
	 * Only the stored flag counts in this stub, while the real client also treats the flag as
	 * expired once its lifespan has passed.
	 */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	public static void unregister(Context context) {
		context.startService(reponse(context).putExtra("unregistered", context.getPackageName()));
	}

	private static Intent reponse(Context context) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	/** The real client unregisters its own retry receiver here; the stand-in has none. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
