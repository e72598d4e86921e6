/*
 * Exercises the offline park map reached from the main menu: tiles drawn from the bundled mbtiles
 * file, zoom limits and bounds, the point overlays for each category, the legend filter, the
 * search menu, and the point sheet opened by touching a marker. All tests share the static
 * CarteOSM.mapView and read overlays by index: index 1 holds the category points and index 2 the
 * searched or located point. attendre must run before any pixel, zoom, center or touch check,
 * because tile loading, animation and layout only progress as frames are driven.
 */
package fr.dordeno.lepal.carteosm;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/** La carte hors ligne, ouverte comme HandlerWait l'ouvre : depuis le menu (message 0) ou sur un point (message 4). */
@RunWith(RobolectricTestRunner.class)
public class CarteOSMTest {

	/** Couleur des tuiles de remplacement du fichier Pal-2014.mbtiles. */
	static final int TUILE = 0xFFB5D28C;

	/**
	 * Runs both before and after each test, so neither this class nor the next one starts in
	 * another language.
	 */
	@Before
	@After
	public void enFrancais() {
		// La langue est statique : un autre test peut l'avoir changee.
		StyleManager.setLangue("fr");
	}

	/** Bouton 2 du menu principal : la carte du parc. */
	static CarteOSM ouvrir(MenuPrincipal menu) {
		// The button is found by the numeric id 2, not an R constant. Idling lets the work posted
		// by the click start the map before Parcours.suivant looks for it.
		menu.findViewById(2).performClick();
		ShadowLooper.idleMainLooper();
		return Parcours.suivant(menu, CarteOSM.class);
	}

	/** Laisse passer le temps image par image (tuiles chargees, animation finie) ; rend l'ecran. */
	static Bitmap attendre(CarteOSM carte) throws Exception {
		// Fifteen frames of 100 ms simulated time, with one real 500 ms sleep after the first,
		// give work done outside the looper real time to finish. Each frame measures and lays out
		// the decor view at exactly 480x800 and redraws it into a cleared bitmap, so the image
		// returned shows only the last frame.
		View vue = carte.getWindow().getDecorView();
		Bitmap image = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 15; i++) {
			if (i == 1)
				Thread.sleep(500);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			vue.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			vue.layout(0, 0, 480, 800);
			image.eraseColor(0);
			vue.draw(new Canvas(image));
		}
		return image;
	}

	static List<String> ids(int calque) {
		// Collects the mUid of every item of overlay number calque, in overlay order, so the list
		// can be compared with suite.
		ItemizedIconOverlay<?> o = (ItemizedIconOverlay<?>) CarteOSM.mapView.getOverlayManager().get(calque);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < o.size(); i++)
			ids.add(((OverlayItem) o.getItem(i)).mUid);
		return ids;
	}

	static List<String> suite(int... bornes) {
		// Expands pairs of inclusive bounds into id strings: suite(30, 38, 40, 54) gives "30" to
		// "38" and then "40" to "54", 24 ids in all. An odd number of arguments throws
		// ArrayIndexOutOfBoundsException.
		List<String> ids = new ArrayList<String>();
		for (int b = 0; b < bornes.length; b += 2)
			for (int i = bornes[b]; i <= bornes[b + 1]; i++)
				ids.add("" + i);
		return ids;
	}

	static void centreSur(double lat, double lon) {
		// The center is held in microdegrees; dividing by 1E6 gives degrees, compared within
		// 0.0001.
		IGeoPoint c = CarteOSM.mapView.getMapCenter();
		assertEquals(lat, c.getLatitudeE6() / 1E6, 0.0001);
		assertEquals(lon, c.getLongitudeE6() / 1E6, 0.0001);
	}

	@Test
	public void laCarteDuParc() throws Exception {
		// zoommin is set to 16 before the menu opens the map, so the map starts with it;
		// setZoom(15) below checks that it is enforced.
		Parcours.donnee(0, "UPDATE prop_osm SET valeur = ? WHERE cle = ?", "16", "zoommin");
		MenuPrincipal menu = Parcours.menu();
		CarteOSM carte = ouvrir(menu);
		Bitmap ecran = attendre(carte);

		// Once the map is shown, no ProgressDialog left over from the menu may still be visible.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("le sablier du menu est ferme", d instanceof ProgressDialog && d.isShowing());
		assertEquals("tuile lue du fichier", TUILE, ecran.getPixel(20, 780));
		// Opened from the menu with no point, the map starts at zoom 18 on the center checked
		// next.
		assertEquals(18, CarteOSM.mapView.getZoomLevel());
		centreSur(46.506911, 3.62719);
		assertEquals("points des categories 15 a 24", suite(30, 38, 40, 54), ids(1));

		CarteOSM.mapView.getController().setZoom(15);
		assertEquals("zoommin de prop_osm", 16, CarteOSM.mapView.getZoomLevel());
		// The assertions below expect this scroll to be clamped so that the center stays inside
		// the park box.
		CarteOSM.mapView.scrollTo(0, 0);
		IGeoPoint c = CarteOSM.mapView.getMapCenter();
		// tenu dans la boite du parc, a un pixel pres (zoom 16 : 30 millioniemes de degre)
		assertTrue(c.getLatitudeE6() <= 46513231 + 30 && c.getLatitudeE6() >= 46500591 - 30);
		// Same bound for longitude: between 3616794 and 3637586 microdegrees, with 30 of margin.
		assertTrue(c.getLongitudeE6() <= 3637586 + 30 && c.getLongitudeE6() >= 3616794 - 30);
	}

	@Test
	public void localiserUnPoint() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		// The HandlerWait arguments after the two menu references are the latitude, longitude and
		// id of the point, as the center and mUid assertions below confirm.
		new HandlerWait(menu, menu, 46.5103, 3.6331, 40).sendEmptyMessage(4);
		ShadowLooper.idleMainLooper();
		CarteOSM carte = Parcours.suivant(menu, CarteOSM.class);
		attendre(carte);

		assertEquals(18, CarteOSM.mapView.getZoomLevel());
		centreSur(46.5103, 3.6331);
		// Overlay 2 holds the located point; its title comes from the data for id 40.
		ItemizedIconOverlay<?> recherche = (ItemizedIconOverlay<?>) CarteOSM.mapView.getOverlayManager().get(2);
		OverlayItem point = (OverlayItem) recherche.getItem(0);
		assertEquals("40", point.mUid);
		assertEquals("Lion d'Afrique", point.mTitle);
		// Only the latitude is checked here, at microdegree precision; the longitude was already
		// covered by centreSur.
		assertEquals(46.5103, point.getPoint().getLatitudeE6() / 1E6, 1E-6);
	}

	static Button boutonLegende(CarteOSM carte) {
		// The legend button is the second child of the content frame; the cast fails if the
		// children are reordered.
		ViewGroup contenu = (ViewGroup) carte.findViewById(android.R.id.content);
		return (Button) contenu.getChildAt(1);
	}

	@Test
	public void laLegendeFiltreLesCategories() throws Exception {
		CarteOSM carte = ouvrir(Parcours.menu());
		boutonLegende(carte).performClick();
		Dialog filtre = ShadowDialog.getLatestDialog();
		LinearLayout cases = (LinearLayout) filtre.findViewById(R.id.linearGauche);
		// Seven rows in linearGauche: children 1 and 2 start checked and child 4 unchecked, which
		// matches the 30-38 and 40-54 ids shown at opening.
		assertEquals(7, cases.getChildCount());
		assertEquals("Animaux", ((CheckBox) cases.getChildAt(2)).getText().toString());
		assertTrue(((CheckBox) cases.getChildAt(1)).isChecked());
		assertTrue(((CheckBox) cases.getChildAt(2)).isChecked());
		assertFalse(((CheckBox) cases.getChildAt(4)).isChecked());

		((CheckBox) cases.getChildAt(2)).setChecked(false);
		((CheckBox) cases.getChildAt(4)).setChecked(true);
		// Validating hides Animaux (40-54) and shows child 4 (80-82), while the 30-38 group stays.
		filtre.findViewById(R.id.btn_val).performClick();
		assertFalse(filtre.isShowing());
		assertEquals("attractions et restaurants", suite(30, 38, 80, 82), ids(1));

		boutonLegende(carte).performClick();
		filtre = ShadowDialog.getLatestDialog();
		cases = (LinearLayout) filtre.findViewById(R.id.linearGauche);
		// Reopening shows the saved choices, not the defaults.
		assertFalse("les cases sont retenues", ((CheckBox) cases.getChildAt(2)).isChecked());
		assertTrue(((CheckBox) cases.getChildAt(4)).isChecked());
		((CheckBox) cases.getChildAt(2)).setChecked(true);
		// Cancel discards the new tick on Animaux, so the overlay keeps exactly the ids from the
		// last validation.
		filtre.findViewById(R.id.btn_annuler).performClick();
		assertFalse(filtre.isShowing());
		assertEquals(suite(30, 38, 80, 82), ids(1));
	}

	/** Touche MENU, puis une ligne du menu de recherche. */
	static void menuRecherche(CarteOSM carte, int ligne) {
		// KEYCODE_MENU is sent straight to onKeyDown. The dialog it opens must list three rows,
		// and the chosen row is clicked by position.
		carte.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView liste = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(3, liste.getAdapter().getCount());
		liste.performItemClick(null, ligne, ligne);
	}

	/** Recherche par nom (ligne 0) ou par mot-cle (ligne 2) ; rend la boite de saisie. */
	static Dialog rechercher(CarteOSM carte, int ligne, String texte) {
		menuRecherche(carte, ligne);
		Dialog saisie = ShadowDialog.getLatestDialog();
		// The text field is the second child and the search button the third of the first child of
		// the input dialog's content; these indexes must follow the dialog's layout.
		ViewGroup contenu = (ViewGroup) ((ViewGroup) saisie.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) contenu.getChildAt(1)).setText(texte);
		contenu.getChildAt(2).performClick();
		return saisie;
	}

	static ListView resultats() {
		// The result list sits in the latest dialog, the one opened after a search.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listzoneproximite);
	}

	@Test
	public void rechercherParNomHoraireEtMotCle() throws Exception {
		// une seule seance a venir, quelle que soit l'heure du test : les otaries (60)
		Parcours.donnee(4, "DELETE FROM horaire");
		// After the DELETE this is the only session, and at 23:59:58-23:59:59 it is still ahead at
		// almost any hour the test runs.
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, 23, '23:59:58', '23:59:59')", 9000);
		CarteOSM carte = ouvrir(Parcours.menu());
		// A name prefix is enough: "Chimpanz" yields exactly one result, point 43.
		Dialog saisie = rechercher(carte, 0, "Chimpanz");
		Dialog liste = ShadowDialog.getLatestDialog();
		assertEquals(1, resultats().getAdapter().getCount());
		// Picking a result closes both the input dialog and the result list, and puts that point
		// alone in overlay 2.
		resultats().performItemClick(null, 0, 0);
		assertFalse(saisie.isShowing());
		assertFalse(liste.isShowing());
		assertEquals("[43]", ids(2).toString());
		// attendre lets the map finish moving before the center is checked.
		attendre(carte);
		centreSur(46.5085, 3.6303);

		// Row 1 needs no text: its first result is the show tied to the inserted session, point
		// 60.
		menuRecherche(carte, 1);
		resultats().performItemClick(null, 0, 0);
		assertEquals("[60]", ids(2).toString());
		attendre(carte);
		centreSur(46.507633, 3.62125);

		// Row 2 searches by keyword; "savane" gives point 40 as its first result.
		rechercher(carte, 2, "savane");
		resultats().performItemClick(null, 0, 0);
		assertEquals("[40]", ids(2).toString());

		// With no match, a toast reports it and the input dialog stays open for another try.
		saisie = rechercher(carte, 0, "introuvable");
		assertEquals("Aucun résultat", ShadowToast.getTextOfLatestToast());
		assertTrue("la saisie reste ouverte", saisie.isShowing());
	}

	@Test
	public void lesCalquesSansContexteSeConstruisentAvantLePremierAvecContexte() {
		// The static context is cleared first; both constructors must then still build, and an
		// empty item list must give an empty overlay.
		ExtendedItemizedIconOverlay.context = null;
		DefaultResourceProxyImpl proxy = new DefaultResourceProxyImpl(RuntimeEnvironment.getApplication());
		List<OverlayItem> points = new ArrayList<OverlayItem>();
		assertEquals(0, new ExtendedItemizedIconOverlay<OverlayItem>(points, null, proxy).size());
		assertEquals(0, new ExtendedItemizedIconOverlay<OverlayItem>(points, proxy.getDrawable(ResourceProxy.bitmap.marker_default), null, proxy).size());
	}

	/** Touche le marqueur d'un point a l'ecran. */
	static void toucher(int calque, String id) {
		// Looks up the item in overlay calque by mUid and touches it where it is drawn on screen.
		ItemizedIconOverlay<?> o = (ItemizedIconOverlay<?>) CarteOSM.mapView.getOverlayManager().get(calque);
		for (int i = 0; i < o.size(); i++) {
			OverlayItem item = (OverlayItem) o.getItem(i);
			if (item.mUid.equals(id)) {
				// Map pixels become view coordinates by removing the scroll and adding half the
				// view size. The touch goes 5 pixels above the point; DOWN and then UP 50 ms later
				// at the same spot make a tap, and idling lets the sheet show.
				Point p = CarteOSM.mapView.getProjection().toMapPixels(item.getPoint(), null);
				float x = p.x - CarteOSM.mapView.getScrollX() + CarteOSM.mapView.getWidth() / 2;
				float y = p.y - CarteOSM.mapView.getScrollY() + CarteOSM.mapView.getHeight() / 2 - 5;
				long t = SystemClock.uptimeMillis();
				CarteOSM.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				CarteOSM.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached when no item of that overlay has the id.
		fail("pas de marqueur " + id);
	}

	@Test
	public void toucherUnMarqueurOuvreSaFiche() throws Exception {
		CarteOSM carte = ouvrir(Parcours.menu());
		attendre(carte);
		// At zoom 15, after fresh frames, the projection matches the laid-out 480x800 view, so
		// toucher hits the drawn marker.
		CarteOSM.mapView.getController().setZoom(15);
		attendre(carte);
		toucher(1, "40");
		Dialog fiche = ShadowDialog.getLatestDialog();
		assertTrue(fiche.isShowing());
		assertEquals("Lion d'Afrique", ((TextView) fiche.findViewById(R.id.textView1)).getText().toString());

		// imageView5 starts an image capture intent.
		fiche.findViewById(R.id.imageView5).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(carte).getNextStartedActivity().getAction());

		// A "1" in autorisation.txt and an allowed gps provider let button3 skip the consent and
		// GPS questions shown in the next test, so guidance starts at once.
		java.io.FileOutputStream f = carte.openFileOutput("autorisation.txt", 0);
		f.write('1');
		f.close();
		Settings.System.putString(carte.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "network,gps");
		fiche.findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		Intent guidage = Shadows.shadowOf(carte).getNextStartedActivity();
		assertEquals(Mod_RealiteAugGuidage4.class.getName(), guidage.getComponent().getClassName());
		// Guidance receives the point id and the target latitude as strings.
		assertEquals("40", guidage.getStringExtra("id"));
		assertEquals("46.5103", guidage.getStringExtra("latitudeCible"));

		// button1 closes the sheet.
		fiche.findViewById(R.id.button1).performClick();
		assertFalse(fiche.isShowing());
	}

	@Test
	public void laFicheSuitLaCategorieEtSyRendreDemandeConsentementEtGps() throws Exception {
		CarteOSM carte = ouvrir(Parcours.menu());
		attendre(carte);
		CarteOSM.mapView.getController().setZoom(15);
		attendre(carte);
		toucher(1, "31");
		Dialog fiche = ShadowDialog.getLatestDialog();
		// Point 31 belongs to the attraction range, and its sheet has no imageView6.
		assertNull("fiche d'attraction", fiche.findViewById(R.id.imageView6));
		assertEquals("accroche 0;x : pas de picto handicap", View.INVISIBLE, fiche.findViewById(R.id.imageView2).getVisibility());
		fiche.dismiss();
		// fiche is not fetched again after touching 40, so the same dialog is expected to be
		// reused, now with the animal layout.
		toucher(1, "40");
		assertNotNull("fiche d'animal", fiche.findViewById(R.id.imageView6));
		// imageView4 starts a share intent addressed to one app package, with the animal's page
		// address in EXTRA_TEXT.
		fiche.findViewById(R.id.imageView4).performClick();
		Intent partage = Shadows.shadowOf(carte).getNextStartedActivity();
		assertEquals("com.facebook.katana", partage.getPackage());
		assertTrue(partage.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.parc.example/animaux/lion"));

		// With no consent file written, button3 first asks for consent. After it is accepted, with
		// only network allowed, the next press asks to turn on GPS, and the positive button opens
		// the location settings.
		fiche.findViewById(R.id.button3).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(question).getMessage().toString().startsWith("Attention"));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Settings.System.putString(carte.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
		fiche.findViewById(R.id.button3).performClick();
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Votre GPS est désactivé. Voulez-vous l'activer ?", Shadows.shadowOf(gps).getMessage().toString());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(carte).getNextStartedActivity().getAction());
		assertNull("pas de guidage sans GPS", Shadows.shadowOf(carte).getNextStartedActivity());
	}

	@Test
	public void unNomVideDansLaLangueMontreLeNomFrancais() throws Exception {
		// Point 43's English name is emptied; once the language is switched to English, its result
		// row must fall back to the French name.
		Parcours.donnee(0, "UPDATE nom SET en = '' WHERE id = ?", 43);
		CarteOSM carte = ouvrir(Parcours.menu());
		StyleManager.setLangue("en");
		rechercher(carte, 0, "Chimpanz");
		ListView liste = resultats();
		assertEquals("Chimpanzé", ((TextView) liste.getAdapter().getView(0, null, liste)).getText().toString());
	}
}
