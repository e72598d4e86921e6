/*
 * Holds the push settings in static fields that init fills once from string resources, plus the
 * broadcast action and extra key that GCMIntentService uses to pass a received message on.
 */
package fr.dordeno.lepal;

import android.content.Context;

/**
 * Constantes des notifications push. L'adresse du serveur push de l'application et l'identifiant
 * d'expéditeur sont des réglages (values/strings_push.xml), lus par init au lancement ; avant,
 * ils sont null, ce que PushMessage.checkNotNull signale dans le journal.
 */
public class CommonUtilities {

	public static String SERVER_URL;
	public static String SENDER_ID;

	/**
	 * Action diffusée pour afficher un message reçu, et clé du texte dans ses extras.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "fr.dordeno.lepal.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Must run before ServerUtilities builds a URL, because it prepends SERVER_URL to each path.
	 */
	public static void init(Context context) {
		SERVER_URL = context.getString(R.string.push_server_url);
		SENDER_ID = context.getString(R.string.push_sender_id);
	}
}
