/*
 * Robolectric tests for the main menu's question about push notifications and for its options item
 * that turns them on and off, checked against a ServeurPush started by the test. A typical test
 * starts the server, opens the menu through Parcours, answers the question with repondre, then
 * builds the options menu with options and toggles it with choisir. hote runs each started
 * GCMIntentService intent on the test thread, so registration with the server is done before the
 * assertions run. Each test checks three things: the text in notif.txt, the GCMRegistrar
 * registration id and the set of ids the server holds. apres stops the server in every test that
 * started one.
 */
package fr.dordeno.lepal.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.android.gcm.GCMRegistrar;

import fr.dordeno.lepal.CommonUtilities;
import fr.dordeno.lepal.GCMIntentService;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.serveurs.ServeurPush;

/** Notifications push (module 10) depuis le menu principal, avec le remplacant du serveur push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * repondre and questions find the dialog only by this exact message, so if the app's wording
	 * changes, repondre throws and questions returns 0.
	 */
	private static final String QUESTION = "Voulez-vous activer les notifications ?";
	private ServeurPush serveur;
	/**
	 * The options item last built by options(); choisir selects this item, so options must be
	 * called on the same menu before the first choisir or it acts on null or a stale item.
	 */
	private MenuItem act;

	@Before
	public void avant() {
		Parcours.module(10, 1);
		// la tache d'inscription au serveur tourne des son lancement
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void apres() {
		// JUnit makes a new instance for each test, so serveur stays null in tests that never
		// start the server, such as messagePousseArriveAuRecepteur.
		if (serveur != null) {
			serveur.arreter();
		}
	}

	@Test
	public void premierLancementOuiInscritAuServeurPuisPlusDeQuestion() throws Exception {
		// The server must be running before the yes answer, because that answer triggers
		// registration right away through hote.
		serveur = ServeurPush.demarrer();
		MenuPrincipal menu = Parcours.menu();
		repondre(DialogInterface.BUTTON_POSITIVE);
		// After yes, notif.txt holds "1"; after no it holds "0".
		assertEquals("1", notif(menu));
		assertNotEquals("", GCMRegistrar.getRegistrationId(menu));
		assertEquals(Collections.singleton(GCMRegistrar.getRegistrationId(menu)), serveur.inscrits());

		// questions() counts every question dialog shown during the test, so a count of 1 after a
		// second menu means only the first launch asked.
		Parcours.menu();
		assertEquals(1, questions());
	}

	@Test
	public void premierLancementNon() throws Exception {
		serveur = ServeurPush.demarrer();
		MenuPrincipal menu = Parcours.menu();
		// The menu is usable while the question is still on screen, and it already offers to
		// activate.
		assertEquals("menu ouvert avant la reponse", "Activer la notification", options(menu).getTitle());
		repondre(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", notif(menu));
		// An empty registration id means the no answer skipped GCM registration altogether.
		assertEquals("", GCMRegistrar.getRegistrationId(menu));
		assertTrue(serveur.inscrits().isEmpty());
		assertEquals("Activer la notification", options(menu).getTitle());
	}

	@Test
	public void menuDesactivePuisActive() throws Exception {
		serveur = ServeurPush.demarrer();
		MenuPrincipal menu = Parcours.menu();
		repondre(DialogInterface.BUTTON_POSITIVE);
		String id = GCMRegistrar.getRegistrationId(menu);
		assertEquals("Désactiver la notification", options(menu).getTitle());

		// The first choice turns notifications off ("0") and the second turns them back on ("1")
		// with the same id captured after the yes; the third removes the id from the server.
		choisir(menu);
		assertEquals("0", notif(menu));
		assertEquals("Activer la notification", act.getTitle());
		choisir(menu);
		assertEquals("1", notif(menu));
		assertEquals("Désactiver la notification", act.getTitle());
		assertEquals(Collections.singleton(id), serveur.inscrits());
		assertTrue(GCMRegistrar.isRegisteredOnServer(menu));
		choisir(menu);
		assertTrue(serveur.inscrits().isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(menu));
	}

	@Test
	public void retourAnnuleLInscriptionEnCoursEtFerme() throws Exception {
		serveur = ServeurPush.demarrer();
		MenuPrincipal menu = Parcours.menu();
		repondre(DialogInterface.BUTTON_POSITIVE);
		// From here on, async tasks are queued instead of run, so the test can run one after the
		// activity is finishing.
		List<Runnable> enAttente = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(enAttente::add);
		options(menu);
		choisir(menu);
		choisir(menu);
		// One disable and one enable leave exactly one pending task.
		assertEquals(1, enAttente.size());
		// The message receiver is still registered at this point; affiche gets a text of its own
		// so earlier log lines cannot make it true.
		assertTrue(affiche("avant"));

		// The back key finishes the menu; the held task then runs too late, and neither the server
		// nor the receiver keeps anything.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		enAttente.get(0).run();
		ShadowLooper.idleMainLooper();
		assertTrue(serveur.inscrits().isEmpty());
		assertFalse(affiche("apres"));
	}

	@Test
	public void recepteurInscritUneFoisEtRenduALaFermetureDuMenu() throws Exception {
		serveur = ServeurPush.demarrer();
		CommonUtilities.init(RuntimeEnvironment.getApplication());
		// The activity is built through its own controller so the test can later drive pause, stop
		// and destroy itself.
		ActivityController<MenuPrincipal> controleur = Robolectric.buildActivity(MenuPrincipal.class).setup();
		MenuPrincipal menu = controleur.get();
		repondre(DialogInterface.BUTTON_POSITIVE);
		options(menu);
		choisir(menu);
		choisir(menu);
		affiche("une fois");
		// Toggling off and on must not register the receiver twice: one broadcast gives exactly
		// one log line.
		assertEquals(1, fois("une fois"));
		// After the full teardown, a broadcast is no longer logged, so the receiver was
		// unregistered.
		controleur.pause().stop().destroy();
		assertFalse(affiche("menu ferme"));
	}

	@Test
	public void messagePousseArriveAuRecepteur() throws Exception {
		// No server is started here, because only delivery of an incoming message is checked.
		Parcours.menu();
		repondre(DialogInterface.BUTTON_POSITIVE);
		Application app = RuntimeEnvironment.getApplication();
		// The receive intent is aimed straight at GCMIntentService and carries the text in
		// EXTRA_MESSAGE; hote then handles it.
		app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class).putExtra(CommonUtilities.EXTRA_MESSAGE, "Spectacle a 15 h"));
		hote();
		assertTrue(journal("Spectacle a 15 h"));
	}

	/** Diffuse un message recu : le recepteur de PushMessage l'ecrit dans le journal. */
	private static boolean affiche(String message) {
		// Idling the main looper delivers the broadcast before the log is read. journal also
		// counts lines from earlier calls in the same test, so each call needs a text not used
		// before.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).putExtra(CommonUtilities.EXTRA_MESSAGE, message));
		ShadowLooper.idleMainLooper();
		return journal(message);
	}

	/**
	 * Counts the entries under the "events" tag whose text is exactly "NewMessage : " followed by
	 * the message.
	 */
	private static int fois(String message) {
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("events")) {
			if (l.msg.equals("NewMessage : " + message)) {
				n++;
			}
		}
		return n;
	}

	private static boolean journal(String message) {
		return fois(message) > 0;
	}

	@Test
	public void serveurArreteAuPremierOuiPuisInscritALaProchaineActivation() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		repondre(DialogInterface.BUTTON_POSITIVE);
		// With no server at the first yes, the id is thrown away and nothing counts as registered
		// on the server.
		assertEquals("l'id est abandonne", "", GCMRegistrar.getRegistrationId(menu));
		assertFalse(GCMRegistrar.isRegisteredOnServer(menu));

		// Once the server is up, turning off and then on again registers the new id.
		serveur = ServeurPush.demarrer();
		options(menu);
		choisir(menu);
		choisir(menu);
		assertEquals(Collections.singleton(GCMRegistrar.getRegistrationId(menu)), serveur.inscrits());
		assertTrue(GCMRegistrar.isRegisteredOnServer(menu));
	}

	/** Fait tourner, comme le telephone, les services que l'application a demarres (GCMIntentService). */
	private static void hote() {
		ShadowLooper.idleMainLooper();
		// Takes started service intents until none are left, and idles the main looper after each
		// one, so services started while handling an intent are also run.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ShadowLooper.idleMainLooper()) {
			// Each intent gets its own service instance that is created, given onHandleIntent
			// directly and then destroyed.
			IntentServiceController<GCMIntentService> service = Robolectric.buildIntentService(GCMIntentService.class, intent).create();
			service.get().onHandleIntent(intent);
			service.destroy();
		}
	}

	private static void repondre(int bouton) {
		// Only a dialog still showing with the question counts. After the click, hote runs the
		// services the answer started, and the method throws if no such dialog exists.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && QUESTION.equals(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(d)).getMessage())) {
				((AlertDialog) d).getButton(bouton).performClick();
				hote();
				return;
			}
		}
		throw new AssertionError("question des notifications non posee");
	}

	private static int questions() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Unlike repondre, dismissed dialogs count too, so this is a total for the whole test.
			if (d instanceof AlertDialog && QUESTION.equals(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(d)).getMessage())) {
				n++;
			}
		}
		return n;
	}

	private MenuItem options(MenuPrincipal menu) {
		// A new RoboMenu is filled by the activity on every call, so the item title reflects the
		// state at that moment.
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		act = options.findItem(R.id.act);
		return act;
	}

	private void choisir(MenuPrincipal menu) {
		menu.onOptionsItemSelected(act);
		hote();
	}

	private static String notif(MenuPrincipal menu) throws Exception {
		// Reads notif.txt from the app's private files as UTF-8; throws if the file was never
		// written.
		return new String(Files.readAllBytes(menu.getFileStreamPath("notif.txt").toPath()), StandardCharsets.UTF_8);
	}
}
