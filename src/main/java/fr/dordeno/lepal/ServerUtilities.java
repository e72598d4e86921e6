/*
 * Posts the registration id as a form body to the application's push server. register records the
 * outcome on the device, and unregister runs the same request on a worker thread that it waits
 * for. Both go through envoyer, which counts only HTTP 200 as success and any I/O failure as
 * false.
 */
package fr.dordeno.lepal;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Inscription et désinscription de l'appareil auprès du serveur push de l'application
 * (CommonUtilities.SERVER_URL) : POST de regId sur /register et /unregister. L'état est noté sur
 * l'appareil (GCMRegistrar.isRegisteredOnServer).
 */
public class ServerUtilities {

	/**
	 * @return false quand l'inscription a échoué ; PushMessage retire alors l'inscription push.
	 */
	public static boolean register(Context context, String regId) {
		boolean inscrit = envoyer(context, "/register", regId);
		// The outcome is recorded either way, so a failed attempt also marks the device as not
		// registered on the server.
		GCMRegistrar.setRegisteredOnServer(context, inscrit);
		return inscrit;
	}

	/**
	 * Appelée depuis le menu, sur le thread de l'interface où le réseau est interdit : l'appel part
	 * d'un autre thread, que l'on attend.
	 */
	public static void unregister(final Context context, final String regId) {
		Thread appel = new Thread(new Runnable() {
			public void run() {
				envoyer(context, "/unregister", regId);
			}
		});
		appel.start();
		try {
			appel.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag. The device is still marked unregistered below, even
			// though the request may not have finished.
			Thread.currentThread().interrupt();
		}
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	private static boolean envoyer(Context context, String chemin, String regId) {
		HttpURLConnection connexion = null;
		try {
			// The timeout resource is parsed as milliseconds for both connect and read. A
			// non-numeric value throws NumberFormatException, which the IOException handler below
			// does not catch.
			int delai = Integer.valueOf(context.getString(R.string.push_timeout));
			byte[] corps = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
			connexion = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL + chemin).openConnection();
			connexion.setConnectTimeout(delai);
			connexion.setReadTimeout(delai);
			connexion.setDoOutput(true);
			connexion.setRequestMethod("POST");
			connexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			connexion.setFixedLengthStreamingMode(corps.length);
			OutputStream sortie = connexion.getOutputStream();
			sortie.write(corps);
			sortie.close();
			int code = connexion.getResponseCode();
			Log.i("events", "ServerUtilities " + chemin + " : " + code);
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e("events", "ServerUtilities " + chemin + " : " + e);
			return false;
		} finally {
			if (connexion != null) {
				connexion.disconnect();
			}
		}
	}
}
