// Stand-in for the push service client's (gcm.jar) base intent service: the app's GCMIntentService
// extends it. It hands what the push service (played by GCMRegistrar) sends to the app's methods:
// REGISTRATION with registration_id, unregistered or error, and RECEIVE for a message.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	public final void onHandleIntent(Intent intent) {
		// Every RECEIVE goes to onMessage in this stub, while the real client sends
		// deleted-messages notices to onDeletedMessages, which this stub lacks.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (intent.getStringExtra("error") != null) {
			onError(this, intent.getStringExtra("error"));
		} else if (intent.getStringExtra("unregistered") != null) {
			onUnregistered(this, GCMRegistrar.setRegistrationId(this, ""));
		} else if (intent.getStringExtra("registration_id") != null) {
			GCMRegistrar.setRegistrationId(this, intent.getStringExtra("registration_id"));
			onRegistered(this, intent.getStringExtra("registration_id"));
		}
	}
}
