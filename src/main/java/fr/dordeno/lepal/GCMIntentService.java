/*
 * Relays push client callbacks. A new registration id is sent to the application's server through
 * ServerUtilities, and an unregistration is forwarded the same way. Each message's text is
 * rebroadcast under DISPLAY_MESSAGE_ACTION, under the same extra key it arrived with.
 */
package fr.dordeno.lepal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Reçoit du client push la fin de l'inscription (transmise au serveur push de l'application), la
 * désinscription, et les messages, diffusés à PushMessage.mHandleMessageReceiver.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Serveur de l'application injoignable : l'appareil quitte le service push, comme dans PushMessage.
		if (!ServerUtilities.register(context, registrationId)) {
			GCMRegistrar.unregister(context);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Only the message extra is copied; a push message without it gives a broadcast carrying
		// null.
		context.sendBroadcast(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).putExtra(CommonUtilities.EXTRA_MESSAGE, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE)));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("events", "GCMIntentService erreur : " + errorId);
	}
}
