/*
 * Starts the app: initialises the database, environment and common utilities in that order on the
 * UI thread, then sends the dispatcher its IP_DISPATCHER and CONNEXION requests on a worker thread
 * named dispatcher, and at the end opens the main menu and closes itself.
 */
package fr.dordeno.lepal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import fr.dordeno.lepal.CommonUtilities;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.communication.HandlerDispatcher;
import fr.dordeno.lepal.environnement.Environnement;

/**
 * Lancement de l'application : prepare les bases et les reglages, demande au dispatcher le
 * serveur d'event, puis ouvre le menu principal quelle que soit l'issue.
 */
public class Launch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SQLManager.init(this);
		Environnement.init(this);
		CommonUtilities.init(this);
		// Construit sur le thread de l'interface : son super() demande un Looper.
		final HandlerDispatcher dispatcher = new HandlerDispatcher(this);
		// Chaque message est traite sur le thread qui l'envoie (sendMessageAtTime) : le reseau se fait
		// donc sur ce thread-ci, hors du thread de l'interface.
		new Thread(new Runnable() {
			public void run() {
				try {
					// CONNEXION is sent only after the IP_DISPATCHER request has returned on this
					// thread.
					dispatcher.sendEmptyMessage(HandlerDispatcher.IP_DISPATCHER);
					dispatcher.sendEmptyMessage(HandlerDispatcher.CONNEXION);
				} finally {
					// The finally block opens the menu even when a request throws; the exception
					// still propagates afterwards.
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(new Intent(Launch.this, MenuPrincipal.class));
							finish();
						}
					});
				}
			}
		}, "dispatcher").start();
	}
}
