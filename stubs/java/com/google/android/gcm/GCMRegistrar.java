// Stand-in for the push service client (gcm.jar), which is not served: only the calls made by PushMessage and MenuPrincipal.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static void checkManifest(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	/**
	 * @return "" when the device has no registration id.
	 */
	public static String getRegistrationId(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static void register(Context context, String... senderIds) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static boolean isRegisteredOnServer(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static void unregister(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static void onDestroy(Context context) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}
}
