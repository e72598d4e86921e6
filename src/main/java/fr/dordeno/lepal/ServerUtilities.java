package fr.dordeno.lepal;

import android.content.Context;

/**
 * Inscription et désinscription de l'appareil auprès du serveur de l'application.
 */
public class ServerUtilities {

	/**
	 * @return false quand l'inscription a échoué ; PushMessage retire alors l'inscription push.
	 */
	public static boolean register(Context context, String regId) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}

	public static void unregister(Context context, String regId) {
		throw new UnsupportedOperationException("Push notifications (module 10)");
	}
}
