/*
 * Checks what the launch-time exchange with the dispatcher leaves in Environnement and in the
 * dis.dat host file. Most tests start a Dispatcher from Reglages settings, which is stopped after
 * each test. Parcours.menu() then runs the launch, and echange() repeats the IP_DISPATCHER and
 * CONNEXION messages directly on a HandlerDispatcher to read the outcome. KEY_PRIVATE and
 * BEST_EVENT are static, so they are cleared before each test.
 */
package fr.dordeno.lepal.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.content.Context;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.environnement.Environnement;
import fr.dordeno.lepal.serveurs.Dispatcher;
import fr.dordeno.lepal.serveurs.Reglages;

/** L'echange avec le dispatcher au lancement de l'application (remplacant de stubs/serveurs). */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

	/**
	 * Set only by tests that start one; apres stops it so it does not outlive its test.
	 */
	private Dispatcher dispatcher;

	@Before
	public void avant() {
		Environnement.setKEY_PRIVATE(null);
		Environnement.setBEST_EVENT(null);
	}

	@After
	public void apres() throws Exception {
		if (dispatcher != null) {
			dispatcher.arreter();
		}
	}

	@Test
	public void listeDuDispatcherPlusRecentePuisGardee() throws Exception {
		// Une liste plus longue que le tampon de lecture (6000 octets), suivie du message 4.
		StringBuilder hotes = new StringBuilder();
		// 800 lines of 10 bytes make 8000 bytes, more than the 6000-byte buffer, so the list has
		// to be read in several pieces.
		for (int i = 0; i < 800; i++) {
			hotes.append("127.0.0.1\n");
		}
		File liste = ecrire(File.createTempFile("dispatcher", ".txt"), hotes.toString());
		Properties reglages = Reglages.lire(Dispatcher.REGLAGES);
		reglages.setProperty("liste", liste.getPath());
		reglages.setProperty("event", "10.1.2.3");
		dispatcher = Dispatcher.demarrer(reglages);

		Parcours.menu();
		assertEquals("10.1.2.3", Environnement.getBEST_EVENT());
		assertEquals(hotes.toString(), lire(disDat()));

		// Nouveau lancement : la liste du dispatcher change mais reste plus ancienne que dis.dat.
		ecrire(liste, "192.0.2.1\n");
		// BEST_EVENT is cleared so the second launch has to set it again.
		Environnement.setBEST_EVENT(null);
		Parcours.menu();
		assertEquals("10.1.2.3", Environnement.getBEST_EVENT());
		// dis.dat, written during the first launch, is newer than the list dated an hour back, so
		// its content is kept.
		assertEquals(hotes.toString(), lire(disDat()));
		// The direct exchange still succeeds afterwards.
		assertTrue(echange());
	}

	@Test
	public void identifiantsRefuses() throws Exception {
		Properties reglages = Reglages.lire(Dispatcher.REGLAGES);
		// A different password makes the dispatcher refuse the exchange: no key, no event host,
		// and CONNEXION gives false.
		reglages.setProperty("mot_de_passe", "un autre");
		dispatcher = Dispatcher.demarrer(reglages);

		Parcours.menu();
		assertNull(Environnement.getKEY_PRIVATE());
		assertNull(Environnement.getBEST_EVENT());
		assertFalse("l'echange refuse est un echec", echange());
	}

	@Test
	public void fluxDuDispatcherQuiNeSOuvrentPasFermentLaConnexion() throws Exception {
		// Environnement is initialised before the handler is built, and the private field serveur
		// is then replaced by reflection.
		Environnement.init(RuntimeEnvironment.getApplication());
		HandlerDispatcher handler = new HandlerDispatcher(RuntimeEnvironment.getApplication());
		try (ServerSocket ecoute = new ServerSocket(0)) {
			// connecte, mais sa lecture est deja fermee : getInputStream echoue
			Socket serveur = new Socket("127.0.0.1", ecoute.getLocalPort());
			serveur.shutdownInput();
			Field champ = HandlerDispatcher.class.getDeclaredField("serveur");
			champ.setAccessible(true);
			champ.set(handler, serveur);
			// The test expects false from TRAITEMENT_CONNEXION and a closed socket afterwards.
			assertFalse(handler.sendEmptyMessage(HandlerDispatcher.TRAITEMENT_CONNEXION));
			assertTrue(serveur.isClosed());
		}
	}

	@Test
	public void dispatcherArreteChaqueHoteEssayeAvecUnDelaiCroissant() throws Exception {
		// No dispatcher is started here; dis.dat lists two hosts where nothing is listening.
		ecrire(disDat(), "127.0.0.2\n127.0.0.3\n");
		Context app = RuntimeEnvironment.getApplication();
		int timeout = Integer.parseInt(app.getString(R.string.timeout));
		int max = Integer.parseInt(app.getString(R.string.timeout_max));

		Parcours.menu();
		List<String> attendus = new ArrayList<String>();
		List<String> essais = new ArrayList<String>();
		// The expected delays rise by 500 from R.string.timeout to timeout_max inclusive; for
		// values of 1000 and 2000 that would be 1000, 1500, 2000.
		for (int t = timeout; t <= max; t += 500) {
			attendus.add("" + t);
		}
		// Each "tentative de connexion" log ends with the delay it used, and the "taille du
		// tableau de random" log must report 2, the number of hosts in dis.dat.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("events")) {
			if (l.msg.contains("tentative de connexion")) {
				essais.add(l.msg.substring(l.msg.lastIndexOf(' ') + 1));
			} else if (l.msg.contains("taille du tableau de random")) {
				assertEquals(" 2", l.msg.substring(l.msg.lastIndexOf(':') + 1));
			}
		}
		assertEquals(attendus, essais);
		// When every attempt fails, BEST_EVENT stays unset.
		assertNull(Environnement.getBEST_EVENT());
	}

	/** L'echange que Launch fait avec le dispatcher, fait ici directement : rend sa reussite. */
	private static boolean echange() {
		// IP_DISPATCHER is sent first and CONNEXION second; the boolean returned by the second
		// send is taken as the exchange result.
		HandlerDispatcher handler = new HandlerDispatcher(RuntimeEnvironment.getApplication());
		handler.sendEmptyMessage(HandlerDispatcher.IP_DISPATCHER);
		return handler.sendEmptyMessage(HandlerDispatcher.CONNEXION);
	}

	private static File disDat() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "dis.dat");
	}

	/** Ecrit le fichier avec une date d'une heure plus tot. */
	private static File ecrire(File fichier, String texte) throws Exception {
		Files.write(fichier.toPath(), texte.getBytes(StandardCharsets.UTF_8));
		// Dating the file an hour back lets a dis.dat written during the test count as newer;
		// deleteOnExit removes the temporary files.
		fichier.setLastModified(System.currentTimeMillis() - 3600000);
		fichier.deleteOnExit();
		return fichier;
	}

	private static String lire(File fichier) throws Exception {
		return new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8);
	}
}
