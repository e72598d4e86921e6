/*
 * Tests the day's programme screen, Mod_Programme, against the shipped data and against a replayed
 * alteration feed. Before each test the default time zone is shifted so that local time reads
 * 8:00, and two lemur sessions are added relative to that moment; minutes, heure and debut derive
 * times from the same start so that expected rows match. ouvrir opens the screen for a date, and
 * servir writes an XML feed and starts ServeurAlterations on it. attendre polls the list that the
 * screen's Timer rebuilds until the base adapter (MyListAdapter) or the feed adapter
 * (MyListAdapterAltere) is in place. lignes renders each row as one string for comparisons.
 */
package fr.dordeno.lepal.programme;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.serveurs.ServeurAlterations;

/**
 * Programme du jour (Mod_Programme ouvert par le message 3 de HandlerWait) sur les donnees livrees :
 * le programme "hot" est en vigueur depuis 2016 ; le Grand Huit (zone 11, horaire 76) est ouvert
 * toute la journee, les otaries (zone 60) jouent a chaque heure, les restaurants 80 et 81 sont
 * ecartes. Deux seances des lemuriens (zone 63, duree calculee) sont ajoutees pres de l'heure du test.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

	static final String LEMURIENS = "Rencontre avec les lémuriens";
	/**
	 * At 26 seconds this is more than one 20-second Timer round, so a rebuild from the database
	 * has time to happen.
	 */
	static final int ATTENTE_TICK = 26000;
	static final TimeZone ZONE = TimeZone.getDefault();
	static Calendar maintenant;
	File flux;

	@Before
	public void avant() throws Exception {
		// L'heure locale (fuseau par defaut, celui que l'application lit) est 8:00 au debut du test,
		// quelle que soit celle de la machine : les seances ajoutees (jusqu'a 9:30) restent dans la
		// journee, la premiere des otaries (0:00-0:30) est passee.
		TimeZone.setDefault(new SimpleTimeZone((int) (8 * 3600000L - System.currentTimeMillis() % 86400000L), "8h"));
		// The offset is 8 hours minus the UTC time of day, so local time reads 8:00: at 14:30 UTC
		// the offset is -6:30, and 14:30 - 6:30 = 8:00.
		maintenant = new GregorianCalendar();
		// etat d'une application qui demarre, quels que soient les tests passes avant
		StyleManager.setLangue("fr");
		// Static state left by earlier tests is reset: no feed server running, connection flag on,
		// real time on, and no added session ends.
		ServeurAlterations.arreter();
		XmlParser2.CONNECTION = true;
		Mod_Programme.Act_tempsReel = true;
		XmlParser2.HorAddFin.clear();
		flux = File.createTempFile("alteration", ".xml");
		// Two sessions are added for programme 27, from +10 to +30 and from +70 to +90 minutes;
		// they end by 9:30, so both stay within the day.
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, ?, ?, ?)", 901, 27, heure(10), heure(30));
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, ?, ?, ?)", 902, 27, heure(70), heure(90));
	}

	@After
	public void apres() {
		if (Mod_Programme.time != null) {
			Mod_Programme.time.cancel();
		}
		ServeurAlterations.arreter();
		// Restoring the saved zone keeps the shifted clock from reaching other test classes.
		TimeZone.setDefault(ZONE);
	}

	/** Minutes depuis minuit, n minutes apres le debut du test (secondes tronquees). */
	static int minutes(int n) {
		Calendar c = (Calendar) maintenant.clone();
		c.add(Calendar.MINUTE, n);
		// Cloning keeps maintenant fixed across calls; from 8:00, minutes(70) is 9:10, that is
		// 550, so heure(70) is "09:10:00" and debut(70) is "09:10".
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Heure HH:mm:00, n minutes apres le debut du test. */
	static String heure(int n) {
		return String.format("%02d:%02d:00", minutes(n) / 60, minutes(n) % 60);
	}

	/** Debut tel que la liste le montre (heure sur deux chiffres), n minutes apres le debut du test. */
	static String debut(int n) {
		return String.format("%02d:%02d", minutes(n) / 60, minutes(n) % 60);
	}

	/** Ouvre le programme d'un jour comme le calendrier : date choisie, puis message 3 de HandlerWait. */
	static Mod_Programme ouvrir(String date) {
		MenuPrincipal menu = Parcours.menu();
		CaldroidSampleActivity.openact = new HandlerWait(menu, menu, 0);
		CaldroidSampleActivity.openact.sendEmptyMessage(3);
		CaldroidSampleActivity.date_select = date;
		// The display date is rebuilt from yyyy-MM-dd as dd/MM/yyyy using substrings.
		CaldroidSampleActivity.date_select_format = date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
		ShadowLooper.idleMainLooper();
		assertTrue("dialogue d'attente", ShadowDialog.getLatestDialog().isShowing());
		return Parcours.suivant(menu, Mod_Programme.class);
	}

	static String aujourdhui() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static ListAdapter adaptateur() {
		// The ListView sits two levels down in the static frame_fin: the first child of its first
		// child.
		return ((ListView) ((ViewGroup) Mod_Programme.frame_fin.getChildAt(0)).getChildAt(0)).getAdapter();
	}

	/** Les lignes montrees : "debut titre | duree | compte a rebour | voyant". */
	static ArrayList<String> lignes() {
		ListView liste = (ListView) ((ViewGroup) Mod_Programme.frame_fin.getChildAt(0)).getChildAt(0);
		ArrayList<String> lignes = new ArrayList<String>();
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			View ligne = liste.getAdapter().getView(i, null, liste);
			Drawable voyant = ligne.findViewById(R.id.voyant).getBackground();
			// The light's drawable is identified by the resource it was created from and mapped to
			// vert, rouge or rien, with "?" for anything else.
			int res = Shadows.shadowOf(voyant).getCreatedFromResId();
			lignes.add(texte(ligne, R.id.first_time).trim() + " " + texte(ligne, R.id.titre) + " | " + texte(ligne, R.id.duree) + " | "
					+ texte(ligne, R.id.rebour) + " | " + (res == R.drawable.voyant_vert ? "vert" : res == R.drawable.voyant_rouge ? "rouge" : res == R.drawable.rien ? "rien" : "?"));
		}
		return lignes;
	}

	static String texte(View ligne, int id) {
		return ((TextView) ligne.findViewById(id)).getText().toString();
	}

	/** La ligne qui commence par ce debut et ce titre. */
	static String ligne(String debutTitre) {
		for (String l : lignes()) {
			// Matching on the start and title followed by " |" stops them matching a longer title
			// that begins the same way.
			if (l.startsWith(debutTitre + " |")) {
				return l;
			}
		}
		fail(debutTitre + " absent de " + lignes());
		// fail always throws; the return is there only for the compiler.
		return null;
	}

	/** Le rang de la ligne qui commence par ce debut et ce titre. */
	static int rang(String debutTitre) {
		// lignes is rebuilt on each call and indexOf gives the first equal row, so two identical
		// rows would share a rank.
		return lignes().indexOf(ligne(debutTitre));
	}

	/** Compte les changements que les adaptateurs signalent a la liste. */
	static class Compteur extends DataSetObserver {
		int changements;

		@Override
		public void onChanged() {
			// Each notification an adapter sends counts once; the binding tests expect zero.
			changements++;
		}
	}

	/** Attend que la liste, rebatie par le Timer de l'ecran, remplisse la condition. */
	static void attendre(long ms, BooleanSupplier condition) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		// Each round sleeps 100 ms and then idles the main looper so work posted from the Timer
		// thread runs; the test fails once ms have passed without the condition holding.
		while (!condition.getAsBoolean()) {
			assertTrue("delai depasse", System.currentTimeMillis() < fin);
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Ecrit le flux des changements et demarre le remplacant du serveur d'evenements. */
	void servir(String pis) throws Exception {
		// The fragments are wrapped in one alt root under a UTF-8 XML header before the server is
		// started on the file.
		Files.write(flux.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><alt>" + pis + "</alt>").getBytes("UTF-8"));
		ServeurAlterations.demarrer(flux);
	}

	static boolean altere() {
		return adaptateur() instanceof MyListAdapterAltere;
	}

	@Test
	public void leProgrammeDuJourMontreLesSeancesAVenir() throws Exception {
		ouvrir(aujourdhui());
		assertFalse("le dialogue d'attente se ferme", ShadowDialog.getLatestDialog().isShowing());
		attendre(5000, () -> adaptateur() instanceof MyListAdapter);
		String lignes = lignes().toString();
		// This session starts 10 minutes after the test starts; the countdown may read 8, 9 or 10
		// min because seconds are truncated and time passes while the test runs.
		assertTrue(lignes, ligne(debut(10) + " " + LEMURIENS).matches(".* \\| Durée : 20 min \\| (8|9|10)min \\| vert"));
		assertEquals(debut(70) + " " + LEMURIENS + " | Durée : 20 min |  | rien", ligne(debut(70) + " " + LEMURIENS));
		assertTrue(lignes, ligne("00:00 Le Grand Huit du Volcan").endsWith(" | vert"));
		assertFalse("restaurants ecartes", lignes.contains("Restaurant") || lignes.contains("Snack"));
		// At 8:00 the otaries' first session, 0:00 to 0:30, is over and is not listed.
		assertFalse("seance finie", lignes().stream().anyMatch(l -> l.startsWith("00:00 Le Spectacle des Otaries")));
	}

	@Test
	public void unAutreJourOuvertEnPremierMontreSesSeances() throws Exception {
		// sa seule seance est finie a l'heure du test : le temps reel n'y trouverait rien
		Parcours.donnee(4, "INSERT INTO calendrier (date, programme) VALUES (?, ?)", "2015-06-11", "essai");
		Parcours.donnee(4, "INSERT INTO programme (id, nom, zone) VALUES (?, ?, ?)", 900, "essai", 63);
		// The only session, 0:00 to 0:20, is over at 8:00, yet the day must still list it rather
		// than alert that no programme is found.
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, ?, ?, ?)", 903, 900, "00:00:00", "00:20:00");
		ouvrir("2015-06-11");
		assertFalse("pas d'alerte Aucun programme", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[00:00 " + LEMURIENS + " | Durée : 20 min |  | rien]", lignes().toString());
	}

	@Test
	public void leFluxDeplaceAjouteSupprimeEtFerme() throws Exception {
		// For zone 63, hd/hf move session 901 to +15..+45 and ad/af add session 903 at +20..+35;
		// del_76 deletes the Grand Huit session and disabled closes the otaries' zone.
		servir("<pi><id>63</id><hd_901>" + heure(15) + "</hd_901><hf_901>" + heure(45) + "</hf_901>"
				+ "<ad_903>" + heure(20) + "</ad_903><af_903>" + heure(35) + "</af_903></pi>"
				+ "<pi><id>11</id><del_76/></pi><pi><id>60</id><disabled/></pi>");
		ouvrir(aujourdhui());
		attendre(5000, ProgrammeTest::altere);
		String lignes = lignes().toString();
		// A changed session shows its duration in brackets: 45 - 15 = 30 minutes for the moved one
		// and 35 - 20 = 15 for the added one, while the old +10 start is gone.
		assertTrue(lignes, ligne(debut(15) + " " + LEMURIENS).matches(".* \\| \\(Durée : 30 min\\) \\| (13|14|15)min \\| vert"));
		assertTrue("seance ajoutee " + lignes, ligne(debut(20) + " " + LEMURIENS).matches(".* \\| \\(Durée : 15 min\\) \\| (18|19|20)min \\| vert"));
		assertFalse(lignes, lignes.contains(debut(10) + " " + LEMURIENS));
		// The deleted session stays listed with a red light, and every row of the closed zone
		// turns red.
		assertTrue("seance supprimee", ligne("00:00 Le Grand Huit du Volcan").endsWith(" | rouge"));
		assertFalse("restaurants ecartes", lignes.contains("Restaurant") || lignes.contains("Snack"));
		for (String l : lignes()) {
			assertTrue("point ferme : " + l, !l.contains("Otaries") || l.endsWith(" | rouge"));
		}
	}

	@Test
	public void laToucheMenuCoupeLeTempsReel() throws Exception {
		servir("<pi><id>63</id><hd_901>" + heure(15) + "</hd_901></pi>");
		Mod_Programme programme = ouvrir(aujourdhui());
		attendre(5000, ProgrammeTest::altere);
		// The menu key opens the "Temps réel" dialog, whose positive button label names the state
		// that a click switches to.
		programme.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Temps réel", Shadows.shadowOf(dialogue).getTitle().toString());
		assertEquals("Temps réel désactivé", dialogue.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// au tour suivant du Timer (20 s), la liste vient de la base : horaire d'origine
		attendre(ATTENTE_TICK, () -> !altere());
		// With real time off, the session is back at its database start, +10.
		ligne(debut(10) + " " + LEMURIENS);
		programme.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Temps réel activé", dialogue.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Mod_Programme.Act_tempsReel);
	}

	@Test
	public void sansFluxLaListeVientDeLaBase() throws Exception {
		servir("<pi><id>63</id><hd_901>" + heure(15) + "</hd_901></pi>");
		ouvrir(aujourdhui());
		attendre(5000, ProgrammeTest::altere);
		ligne(debut(15) + " " + LEMURIENS);
		// Once the server stops, the next Timer round leaves CONNECTION false and the list comes
		// from the database again.
		ServeurAlterations.arreter();
		attendre(ATTENTE_TICK, () -> !altere());
		assertFalse(XmlParser2.CONNECTION);
		ligne(debut(10) + " " + LEMURIENS);
	}

	@Test
	public void lierLesLignesNeRedemandePasDeDessinEtEffaceLeCompteARebours() throws Exception {
		servir("<pi><id>63</id><hd_901>" + heure(15) + "</hd_901></pi>");
		Mod_Programme programme = ouvrir(aujourdhui());
		attendre(5000, ProgrammeTest::altere);
		// The Timer is cancelled so it cannot swap the adapter while rows are bound by hand.
		Mod_Programme.time.cancel();
		ListView liste = (ListView) ((ViewGroup) Mod_Programme.frame_fin.getChildAt(0)).getChildAt(0);
		Compteur compteur = new Compteur();
		// la liste du flux, puis celle de la base : la seance des lemuriens a un compte a rebours,
		// le Grand Huit, commence et ouvert en continu, n'en a pas
		for (int debut : new int[] {15, 10}) {
			if (debut == 10) {
				// The second pass replaces the feed adapter with a base adapter built from
				// HandlerHoraire's table.
				liste.setAdapter(new MyListAdapter(programme, programme, HandlerHoraire.getTabCrois()));
			}
			liste.getAdapter().registerDataSetObserver(compteur);
			View ligne = liste.getAdapter().getView(rang(debut(debut) + " " + LEMURIENS), null, liste);
			assertTrue(texte(ligne, R.id.rebour), texte(ligne, R.id.rebour).endsWith("min"));
			// la ligne reprise pour le Grand Huit
			ligne = liste.getAdapter().getView(rang("00:00 Le Grand Huit du Volcan"), ligne, liste);
			// Binding the Grand Huit into the reused lemur row must clear the countdown and reset
			// the hourglass to rien, or the old values would stay on screen.
			assertEquals("", texte(ligne, R.id.rebour));
			assertEquals(R.drawable.rien, Shadows.shadowOf(ligne.findViewById(R.id.sablier).getBackground()).getCreatedFromResId());
		}
		assertEquals("changements signales en liant les lignes", 0, compteur.changements);
	}

	@Test
	public void lesListesDepliablesLientSansRedemanderDeDessin() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		CaldroidSampleActivity.date_select = "2015-02-20";
		ExpandableListView liste = new ExpandableListView(menu);
		// une zone de la base ; pour le flux, un en-tete (Grand Huit) et deux seances dont la 901 supprimee
		MyExpandableListAdapter base = new MyExpandableListAdapter(menu, menu, new Object[][] {{0, 60, "Le Spectacle des Otaries"}});
		ArrayList<ArrayList<ArrayList<Object>>> groupes = new ArrayList<ArrayList<ArrayList<Object>>>();
		// Each session row is id, start, end and zone; the first row, session 76 of zone 11,
		// supplies the group header.
		groupes.add(new ArrayList<ArrayList<Object>>(Arrays.asList(new ArrayList<Object>(Arrays.asList(76, "00:00:00", "23:59:00", 11)),
				new ArrayList<Object>(Arrays.asList(901, "10:00:00", "10:20:00", 63)), new ArrayList<Object>(Arrays.asList(902, "11:00:00", "11:20:00", 63)))));
		MyExpandableListAdapterAltere altere = new MyExpandableListAdapterAltere(menu, menu, groupes);
		Compteur compteur = new Compteur();
		// Binding each adapter's group header must not notify the registered Compteur.
		for (ExpandableListAdapter a : new ExpandableListAdapter[] {base, altere}) {
			a.registerDataSetObserver(compteur);
			a.getGroupView(0, false, null, liste);
		}
		assertEquals("changements signales en liant les en-tetes", 0, compteur.changements);
		ArrayList<String> supprimees = XmlParser2.HorDel;
		// HorDel is swapped for a list holding only 901 and restored in finally, so other tests
		// get back the list they had.
		XmlParser2.HorDel = new ArrayList<String>(Arrays.asList("901"));
		try {
			View seance = altere.getChildView(0, 0, false, null, liste);
			// Session 901, listed in HorDel, gets the red light; session 902, bound into the same
			// reused view, must get rien back.
			assertEquals(R.drawable.voyant_rouge, Shadows.shadowOf(seance.findViewById(R.id.voyant).getBackground()).getCreatedFromResId());
			// la vue reprise pour la seance 902, maintenue
			seance = altere.getChildView(0, 1, false, seance, liste);
			assertEquals(R.drawable.rien, Shadows.shadowOf(seance.findViewById(R.id.voyant).getBackground()).getCreatedFromResId());
		} finally {
			XmlParser2.HorDel = supprimees;
		}
	}
}
