/*
 * Robolectric tests that drive the Discover screen (Listes) from the main menu. They cover
 * browsing category folders, each point's sheet and its buttons, the show schedule against the
 * calendar, the four searches of its menu, and the removal of location listeners. The helpers act
 * on whatever screen was opened last: rows come from the static Listes.list, and dialogs from the
 * latest one shown or from the static fields of RechercheNom and RechercheMotCle. Rows added with
 * Parcours.donnee must be written before listes() opens the screen. After each click the main
 * looper is idled so that posted work has run before any assertion.
 */
package fr.dordeno.lepal.decouvrir;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.carteosm.CarteOSM;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.programme.Mod_Programme;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;
import fr.dordeno.lepal.recherche.RechercheMotCle;
import fr.dordeno.lepal.recherche.RechercheNom;
import fr.dordeno.lepal.manager.StyleManager;

@RunWith(RobolectricTestRunner.class)
public class ListesTest {

	@Before
	public void enFrancais() {
		// Every expected label and toast below is the French text, so the language is reset before
		// each test.
		StyleManager.setLangue("fr");
	}

	/** Bouton « Parc » du menu principal, puis l'ecran Decouvrir qu'il ouvre. */
	static Listes listes() {
		MenuPrincipal menu = Parcours.menu();
		// The view with id 1 is the menu's Parc button; the click starts Listes behind a wait
		// dialog.
		menu.findViewById(1).performClick();
		ShadowLooper.idleMainLooper();
		// The wait dialog must be showing now and closed once Listes is the started activity.
		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());
		Listes listes = Parcours.suivant(menu, Listes.class);
		assertFalse("l'attente du menu se ferme", attente.isShowing());
		return listes;
	}

	/** Touche la ligne de la liste affichee qui porte ce nom. */
	static void toucher(String nom) {
		ListAdapter a = Listes.list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each adapter item is a list whose index 8 holds the shown name. The first matching
			// row is clicked; if no row matches, the test fails.
			if (nom.equals(((ArrayList<?>) a.getItem(i)).get(8))) {
				// A null view is enough here; the position doubles as the row id.
				Listes.list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(nom + " absent de la liste");
	}

	/**
	 * Collects the index-8 name of every row currently shown, in adapter order.
	 */
	static ArrayList<String> noms() {
		ArrayList<String> noms = new ArrayList<String>();
		for (int i = 0; i < Listes.list.getAdapter().getCount(); i++)
			noms.add((String) ((ArrayList<?>) Listes.list.getAdapter().getItem(i)).get(8));
		return noms;
	}

	static View ecran(Listes listes) {
		// The content root's first child is a ViewFlipper with one page per level, and its current
		// view is the level on screen.
		return ((ViewFlipper) ((ViewGroup) listes.findViewById(android.R.id.content)).getChildAt(0)).getCurrentView();
	}

	static String chemin(Listes listes) {
		// The breadcrumb is the first TextView in the LinearLayout that is the page's third child,
		// for example "Attractions/Sensations fortes/".
		return ((TextView) ((LinearLayout) ((FrameLayout) ecran(listes)).getChildAt(2)).getChildAt(0)).getText().toString();
	}

	static void retour(Listes listes) {
		// Back goes up one level; from the category buttons it finishes the activity, as
		// parcourirLesDossiersEtRevenir shows.
		listes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static Dialog fiche(String titre) {
		// A sheet is the latest dialog; textView1 holds its title.
		Dialog fiche = ShadowDialog.getLatestDialog();
		assertTrue(fiche.isShowing());
		assertEquals(titre, ((TextView) fiche.findViewById(R.id.textView1)).getText().toString());
		return fiche;
	}

	@Test
	public void lePremierEcranNommeLesSeptCategories() {
		Listes listes = listes();
		assertTrue(listes.findViewById(R.id.btn_nouv).isShown());
		assertEquals(" NOUVEAUTÉS", ((TextView) listes.findViewById(R.id.txt_nouv)).getText().toString());
		assertEquals(" SERVICES", ((TextView) listes.findViewById(R.id.txt_serv)).getText().toString());
	}

	@Test
	public void parcourirLesDossiersEtRevenir() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_attrac).performClick();
		// A category button opens its first level. Each touched folder adds its name to the path,
		// and each back removes one part until the buttons return.
		assertEquals("Attractions/", chemin(listes));
		assertTrue(noms().contains("Sensations fortes"));
		toucher("Sensations fortes");
		assertEquals("Le Serpent de Feu", noms().get(0));
		assertEquals("Attractions/Sensations fortes/", chemin(listes));
		retour(listes);
		assertEquals("Attractions/", chemin(listes));
		retour(listes);
		assertNotNull(ecran(listes).findViewById(R.id.btn_attrac));
		retour(listes);
		assertTrue(listes.isFinishing());
	}

	@Test
	public void lesDossiersSansEnfants() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_attrac).performClick();
		toucher("Toutes les attractions");
		// Touching this folder lists its leaves directly: nine attractions.
		assertEquals(9, noms().size());
		assertTrue(noms().contains("La Rivière Sauvage"));

		// These statements add a name and a level-3 folder under parent 9 that has no children.
		// The screen is reopened so it reads them.
		Parcours.donnee(0, "INSERT INTO nom (id, fr) VALUES (?, ?)", 900, "Bientôt");
		Parcours.donnee(0, "INSERT INTO arbo (id, level, parent_id, type, nom) VALUES (?, 3, 9, 'folder', ?)", 900, 900);
		listes = listes();
		listes.findViewById(R.id.btn_bout).performClick();
		toucher("Bientôt");
		// An empty folder shows this toast and closes the screen instead of showing an empty page.
		assertEquals("Attention, aucune donnée dans ce niveau !", ShadowToast.getTextOfLatestToast());
		assertTrue(listes.isFinishing());
	}

	@Test
	public void leProgrammeDuJourSelonLOuverture() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Programme des spectacles");
		// With no calendar row for today, the program screen starts directly and Listes finishes.
		assertEquals(Mod_Programme.class.getName(), Shadows.shadowOf(listes).getNextStartedActivity().getComponent().getClassName());
		assertTrue(listes.isFinishing());

		Date maintenant = new Date(System.currentTimeMillis());
		// The row uses the table's yyyy-MM-dd form, while the alert shows the same day as
		// dd/MM/yyyy. Accepting the alert finishes the screen without opening the program.
		Parcours.donnee(4, "INSERT INTO calendrier (date, programme) VALUES (?, 'closed')", new SimpleDateFormat("yyyy-MM-dd").format(maintenant));
		listes = listes();
		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Programme des spectacles");
		AlertDialog ferme = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Parc fermé le " + new SimpleDateFormat("dd/MM/yyyy").format(maintenant), Shadows.shadowOf(ferme).getMessage().toString());
		ferme.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(listes.isFinishing());
	}

	@Test
	public void laFicheDUnPointEtSesBoutons() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_attrac).performClick();
		toucher("Sensations fortes");
		toucher("Le Serpent de Feu");
		Dialog fiche = fiche("Le Serpent de Feu");
		// The imageView2 icon stays hidden on this point's sheet.
		assertEquals("sans handicap", View.INVISIBLE, fiche.findViewById(R.id.imageView2).getVisibility());

		fiche.findViewById(R.id.imageView3).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(listes).getNextStartedActivity().getAction());
		fiche.findViewById(R.id.imageView4).performClick();
		Intent partage = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("com.facebook.katana", partage.getPackage());
		assertEquals("http://www.parc.example/attractions/serpent-de-feu", partage.getStringExtra(Intent.EXTRA_TEXT));
		// checkActivities(true) makes startActivity fail for intents that no activity resolves, so
		// the second share tap takes the missing-app path and shows a toast.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		fiche.findViewById(R.id.imageView4).performClick();
		assertEquals("L'application Facebook introuvable", ShadowToast.getTextOfLatestToast());

		fiche.findViewById(R.id.button2).performClick();
		ShadowLooper.idleMainLooper();
		Intent carte = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(CarteOSM.class.getName(), carte.getComponent().getClassName());
		// The coordinates and the id reach CarteOSM as string extras.
		assertEquals("46.511133", carte.getStringExtra("latitudeCible"));
		assertEquals("3.622187", carte.getStringExtra("longitudeCible"));
		assertEquals("30", carte.getStringExtra("id"));

		fiche.findViewById(R.id.button3).performClick();
		AlertDialog consentement = ShadowAlertDialog.getLatestAlertDialog();
		// The first guidance tap asks for consent; once it is accepted, the second tap sees GPS
		// off and asks to enable it. Only after allowing the gps provider and a fix does the third
		// tap start guidance with id 30.
		assertTrue(Shadows.shadowOf(consentement).getMessage().toString().startsWith("Attention, fonctionnalité indisponible"));
		consentement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		fiche.findViewById(R.id.button3).performClick();
		assertEquals("Votre GPS est désactivé. Voulez-vous l'activer ?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Settings.System.putString(listes.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
		position(listes, 46.505, 3.625);
		fiche.findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		Intent guidage = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(Mod_RealiteAugGuidage4.class.getName(), guidage.getComponent().getClassName());
		assertEquals("30", guidage.getStringExtra("id"));

		fiche.findViewById(R.id.button1).performClick();
		assertFalse(fiche.isShowing());
	}

	/**
	 * Feeds one GPS fix through the shadow LocationManager, then idles the looper so the listeners
	 * run.
	 */
	static void position(Activity activite, double lat, double lon) {
		LocationManager lm = (LocationManager) activite.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void laPositionNEstPlusDemandeeApresLaFermeture() {
		MenuPrincipal menu = Parcours.menu();
		LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		// Listeners registered by the menu are counted first, so the check isolates those Listes
		// adds in setup and must remove by destroy.
		int avant = Shadows.shadowOf(lm).getLocationUpdateListeners().size();
		ActivityController<Listes> listes = Robolectric.buildActivity(Listes.class).setup();
		assertTrue(Shadows.shadowOf(lm).getLocationUpdateListeners().size() > avant);
		listes.pause().stop().destroy();
		assertEquals(avant, Shadows.shadowOf(lm).getLocationUpdateListeners().size());
	}

	/** Une seance des otaries encore a venir, quelle que soit l'heure du test. */
	static void seanceTardive() {
		// A session at 23:59:58 keeps program 23 from having only past times.
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, 23, '23:59:58', '23:59:59')", 9000);
	}

	@Test
	public void laFicheSelonLaCategorie() {
		seanceTardive();
		Listes listes = listes();
		listes.findViewById(R.id.btn_anim).performClick();
		toucher("Félins");
		toucher("Lion d'Afrique");
		Dialog fiche = fiche("Lion d'Afrique");
		// An animal sheet sizes its EEP image at 150 and its range image at 186 wide, and gives
		// the status image a background.
		assertEquals("EEP", 150, fiche.findViewById(R.id.imageView6).getLayoutParams().width);
		assertEquals("aire de repartition", 186, fiche.findViewById(R.id.imageView2).getLayoutParams().width);
		assertNotNull("statut", fiche.findViewById(R.id.imageView3).getBackground());
		fiche.cancel();

		// Two backs climb from the leaf level to the category buttons before the next category is
		// opened.
		retour(listes);
		retour(listes);
		listes.findViewById(R.id.btn_nouv).performClick();
		toucher("Panda roux");
		// A row in the new items list opens an animal sheet by id, with the same EEP image.
		assertNotNull("animal par son id", fiche("Panda roux").findViewById(R.id.imageView6));
		retour(listes);

		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Grands spectacles");
		toucher("Le Spectacle des Otaries");
		fiche = fiche("Le Spectacle des Otaries");
		assertNotNull("logo", fiche.findViewById(R.id.imageView1));
		// The schedule text starts with this header and then lists times, which seanceTardive
		// keeps from being empty.
		assertTrue(((TextView) fiche.findViewById(R.id.textView3)).getText().toString().startsWith("Horaire(s) \n   "));
		retour(listes);
		retour(listes);

		listes.findViewById(R.id.btn_bout).performClick();
		toucher("La Boutique des Gourmands");
		fiche = fiche("La Boutique des Gourmands");
		// A shop sheet has no logo view at all and hides imageView4.
		assertNull("sans logo", fiche.findViewById(R.id.imageView1));
		assertEquals(View.INVISIBLE, fiche.findViewById(R.id.imageView4).getVisibility());
		retour(listes);

		listes.findViewById(R.id.btn_serv).performClick();
		toucher("Objets trouvés");
		// The services sheet hides button2, the button that opens the map elsewhere in these
		// tests.
		assertEquals(View.INVISIBLE, fiche("Objets trouvés").findViewById(R.id.button2).getVisibility());
	}

	@Test
	public void lHoraireDUneFicheSuitLaLigneDuJourDuCalendrier() {
		// This adds a program named 'jour' in zone 60 with a single session, and a calendar row
		// tying today to 'jour'. The sheet then lists only that session, cut to hours and minutes:
		// 23:59.
		Parcours.donnee(4, "INSERT INTO programme (id, nom, zone) VALUES (?, 'jour', 60)", 900);
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, 900, '23:59:58', '23:59:59')", 9001);
		Parcours.donnee(4, "INSERT INTO calendrier (date, programme) VALUES (?, 'jour')", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
		Listes listes = listes();
		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Grands spectacles");
		toucher("Le Spectacle des Otaries");
		assertEquals("Horaire(s) \n   23:59", ((TextView) fiche("Le Spectacle des Otaries").findViewById(R.id.textView3)).getText().toString());
	}

	static ListView menuRecherche(Listes listes, int choix) {
		// The menu key shows four search choices: 0 by name, 1 nearby, 2 by time, 3 the map. The
		// results are the listzoneproximite list of whichever dialog is newest after the click.
		listes.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(4, menu.getAdapter().getCount());
		menu.performItemClick(null, choix, choix);
		ShadowLooper.idleMainLooper();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listzoneproximite);
	}

	static void chercherNom(String mot) {
		RechercheNom.edit_recherchenom.setText(mot);
		// The view with id 3 is the search button of the name dialog.
		RechercheNom.dialog.findViewById(3).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void toucher(ListView resultats, int position) {
		resultats.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rechercheParNom() {
		Listes listes = listes();
		menuRecherche(listes, 0);
		chercherNom("lion");
		assertEquals("54", localiserResultat(listes, "Lion de mer de Californie"));
	}

	/** Touche le résultat nommé, qui n'est pas le premier, puis Localiser sur sa fiche d'animal ; rend l'id passé à la carte. */
	static String localiserResultat(Listes listes, String nom) {
		// Result rows are String arrays with the name at index 0; the last matching row is kept.
		ListView resultats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listzoneproximite);
		int position = -1;
		for (int i = 0; i < resultats.getAdapter().getCount(); i++)
			if (((String[]) resultats.getAdapter().getItem(i))[0].equals(nom))
				position = i;
		// Requiring a row after the first proves the sheet follows the touched row, not simply the
		// first one.
		assertTrue("au moins un autre resultat avant", position > 0);
		toucher(resultats, position);
		Dialog fiche = fiche(nom);
		assertNotNull("fiche d'animal", fiche.findViewById(R.id.imageView6));
		fiche.findViewById(R.id.button2).performClick();
		ShadowLooper.idleMainLooper();
		// Returns the id extra from the map intent that Localiser starts.
		return Shadows.shadowOf(listes).getNextStartedActivity().getStringExtra("id");
	}

	@Test
	public void rechercheParMotCleEtSonNomDeRepli() {
		// Zone 12 loses its English name, and English is set only after Listes opens. The keyword
		// search must still list the French name. The view with id 5 is that dialog's search
		// button.
		Parcours.donnee(0, "UPDATE nom SET en = '' WHERE id = 12");
		Listes listes = listes();
		StyleManager.setLangue("en");
		try {
			new RechercheMotCle(listes, StyleManager.getStyle()).show();
			RechercheMotCle.edit_recherchemotcle.setText("montagne");
			RechercheMotCle.dialog.findViewById(5).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("12", localiserResultat(listes, "Panda roux"));
		} finally {
			StyleManager.setLangue("fr");
		}
	}

	@Test
	public void rechercheAProximite() {
		Listes listes = listes();
		position(listes, 46.507633, 3.621250);
		ListView resultats = menuRecherche(listes, 1);
		// The nearest result is zone 60, with "0" in its distance field; index 3 holds the id.
		assertEquals("60", ((String[]) resultats.getAdapter().getItem(0))[3]);
		assertEquals("0", ((String[]) resultats.getAdapter().getItem(0))[2]);
		toucher(resultats, 0);
		fiche("Le Spectacle des Otaries");
	}

	@Test
	public void rechercheParHoraire() {
		seanceTardive();
		Listes listes = listes();
		ListView resultats = menuRecherche(listes, 2);
		int n = resultats.getAdapter().getCount();
		assertTrue(n > 0);
		String[] premier = (String[]) resultats.getAdapter().getItem(0);
		// Each row starts with the time in its first five characters, so the first row's time must
		// not sort after the last row's.
		assertTrue("tries par heure", premier[0].substring(0, 5).compareTo(((String[]) resultats.getAdapter().getItem(n - 1))[0].substring(0, 5)) <= 0);
		toucher(resultats, 0);
		// The name starts at character 8 of the row text and is the title of the opened sheet.
		fiche(premier[0].substring(8));
	}

	@Test
	public void lesRecherchesSansResultatEtLeNomDeRepli() {
		Listes listes = listes();
		menuRecherche(listes, 0);
		chercherNom("zzz");
		assertEquals("Aucun résultat", ShadowToast.getTextOfLatestToast());

		// With every session deleted, the time search has nothing to list. The toast is reset so
		// the earlier "Aucun résultat" cannot satisfy this check.
		Parcours.donnee(4, "DELETE FROM horaire");
		ShadowToast.reset();
		menuRecherche(listes, 2);
		assertEquals("Aucun résultat", ShadowToast.getTextOfLatestToast());

		// With English chosen and zone 54 having no English name, the name search matches and
		// shows the French name instead.
		Parcours.donnee(0, "UPDATE nom SET en = '' WHERE id = 54");
		StyleManager.setLangue("en");
		try {
			menuRecherche(listes, 0);
			chercherNom("Lion de mer");
			ListView resultats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listzoneproximite);
			assertEquals("Lion de mer de Californie", ((String[]) resultats.getAdapter().getItem(0))[0]);
		} finally {
			StyleManager.setLangue("fr");
		}
	}
}
