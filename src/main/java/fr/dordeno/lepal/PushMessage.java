package fr.dordeno.lepal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class PushMessage
{

	static AsyncTask<Void, Void, Void> mRegisterTask;
	static AsyncTask<Void, Void, Void> mUnRegisterTask;
	
	
	    /**
	     * Only logs the EXTRA_MESSAGE value of each DISPLAY_MESSAGE_ACTION broadcast.
	     */
	    static BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	
	            String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
				Log.e("events", "NewMessage : "+newMessage);
	        }
	    };
	    
	    
	public static void ActivePushMessage(Context context)
	{
        // checkNotNull only logs, so registration carries on even when a value is null.
        checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
        checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(context);
        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(context);
        // An earlier registration from this context is dropped first, so the receiver is registered once.
        try {
            context.unregisterReceiver(mHandleMessageReceiver);
        } catch (IllegalArgumentException e) {
        }
        context.registerReceiver(mHandleMessageReceiver,new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
        final String regId = GCMRegistrar.getRegistrationId(context);
        // Logs only whether an ID exists, never the ID itself.
        Log.e("events", "regId : "+(regId.equals("") ? "none" : "set"));
        // An empty ID means the device has no GCM registration yet. register() returns before that
        // registration completes; GCMIntentService.onRegistered then registers the ID on our server.
        if (regId.equals(""))
        {
            // Registers the device with GCM.
            GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
            System.out.println("DemoActivity.onCreate() ici");
        } else
        {
            // Device is already registered on GCM, check server.
            if (GCMRegistrar.isRegisteredOnServer(context))
            {
                Log.e("events", "already_registered");
            } else {
                // Try to register again, but not on the UI thread.
                final Context ctx = context;
                // The server call is network work, so it runs off the UI thread. If it fails, the
                // GCM registration is dropped so the next call starts again from an empty ID.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Register on our server
                        boolean registered = ServerUtilities.register(ctx, regId);
                        // All attempts to register with the app server failed,
                        // so unregister the device from GCM.
                        if (!registered) {
                            System.out.println("DemoActivity.onCreate(...).new AsyncTask() {...}.doInBackground()");
                            GCMRegistrar.unregister(ctx);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Cleared so the field holds only a task that is still running.
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            }
        }
	}

	public static void DesactivePushMessage(Context context) {
        // Only the server is told, on the calling thread. The GCM registration is kept.
        final String regId = GCMRegistrar.getRegistrationId(context);
        ServerUtilities.unregister(context, regId);
	}
	
	private static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			Log.e("events", "error_config");
		}
	}
}
