/*
 * Robolectric tests of the OpenGL park map, EventOpenGl, with its renderer reached through the
 * static OpenglesView.render. The map is opened from Listes' search menu or from the main menu
 * with the intents Listes builds. They cover the drawn zones, the scale map with user marker and
 * routes that follow GPS fixes, screen rotation, the legend filter, the three searches of its
 * menu, a zone's sheet, and pan and zoom. Because the map keeps state in static fields,
 * remiseAZero clears them by reflection before each test, and the helpers read the renderer
 * directly. The position helper advances the clock before each fix and idles the looper after it,
 * so every fix reaches the listeners.
 */
package fr.dordeno.lepal.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/**
 * The OpenGL park map, opened through Discover's search menu, or from the main menu with the
 * intents Listes builds: its search menu (no extras) and its "y aller" path (latitudeCible,
 * longitudeCible).
 */
@RunWith(RobolectricTestRunner.class)
public class EventOpenGlTest {

	/** Points 5, 11 and 3 of the seed graph (base 2). */
	private static final double[] POINT_5 = { 46.505500, 3.627000 };
	/**
	 * Coordinates as {latitude, longitude}, matching the order position() reads.
	 */
	private static final double[] POINT_11 = { 46.509200, 3.628500 };
	private static final double[] POINT_3 = { 46.503500, 3.630000 };

	/**
	 * Built on first use and reused as the parent of every map intent. Tests that change data or
	 * the language assign it themselves first, so the menu is built before the map.
	 */
	private MenuPrincipal menu;

	@Before
	public void remiseAZero() throws Exception {
		// The map keeps its route, position and dialog in static fields across activities.
		for (String champ : new String[] { "guidage", "placerZone" }) {
			statique(champ).setBoolean(null, false);
		}
		statique("premier").setBoolean(null, true);
		statique("latitude").setDouble(null, 0);
		statique("longitude").setDouble(null, 0);
		statique("BoiteDial").setInt(null, 0);
		((List<?>) statique("path").get(null)).clear();
		// Fine location is granted so that the map can register its GPS listeners.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private static Field statique(String nom) throws Exception {
		// getDeclaredField reaches the private fields, and setAccessible lets them be written; a
		// renamed field makes the lookup throw.
		Field f = EventOpenGl.class.getDeclaredField(nom);
		f.setAccessible(true);
		return f;
	}

	/** The main menu, then the map with the intent Listes builds. */
	private EventOpenGl carte(String... cible) {
		return controleur(cible).get();
	}

	/** The same map with its controller, to turn or close the screen as the phone does. */
	private ActivityController<EventOpenGl> controleur(String... cible) {
		if (menu == null) {
			menu = Parcours.menu();
		}
		Intent intent = new Intent(menu, EventOpenGl.class);
		// Only exactly two values set the target; anything else opens the map with no extras, in
		// search menu mode.
		if (cible.length == 2) {
			intent.putExtra("latitudeCible", cible[0]);
			intent.putExtra("longitudeCible", cible[1]);
		}
		// setup runs the activity through resume and makes it visible; idling then runs what it
		// posted.
		ActivityController<EventOpenGl> c = Robolectric.buildActivity(EventOpenGl.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	private static List<LocationListener> ecouteursGPS() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only GPS-provider listeners are counted, since those are the ones the map registers and
		// removes.
		return Shadows.shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER);
	}

	private static void position(double[] p) {
		// past the 5 s and 2 s intervals the map asks of the GPS
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(p[0]);
		l.setLongitude(p[1]);
		l.setTime(System.currentTimeMillis());
		// The fix carries both wall and elapsed time, taken after the six-second advance.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	private static List<Integer> ids(Group g) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < g.size(); i++) {
			ids.add(g.get(i).getid());
		}
		return ids;
	}

	private static List<String> noms(Group g) {
		List<String> noms = new ArrayList<String>();
		for (int i = 0; i < g.size(); i++) {
			noms.add(g.get(i).getNom());
		}
		return noms;
	}

	private static int compte(String sql) {
		// Returns the first column of the first row as an Integer, which suits count(*) queries.
		return (Integer) SQLManager.readBDD(sql, 0, false).get(0).get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T trouver(View v, Class<T> classe) {
		if (classe.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = trouver(((ViewGroup) v).getChildAt(i), classe);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static Dialog dialogue() {
		return ShadowDialog.getLatestDialog();
	}

	/** Menu, search by name, the name typed: the result list. */
	private static ListView chercherNom(EventOpenGl carte, String nom) {
		carte.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView choix = dialogue().findViewById(R.id.list);
		// The map's menu has three searches, against four in Listes; entry 0 opens the name
		// dialog. Its first EditText takes the name and its first Button runs the search.
		assertEquals(3, choix.getAdapter().getCount());
		choix.performItemClick(null, 0, 0);
		View saisie = dialogue().getWindow().getDecorView();
		trouver(saisie, EditText.class).setText(nom);
		trouver(saisie, Button.class).performClick();
		ShadowLooper.idleMainLooper();
		return dialogue().findViewById(R.id.listzoneproximite);
	}

	/** The selected zone, checked to be at the centre of the design map. */
	private static Plane centree() {
		// Centred means the translation equals (-x, y) of the first selected zone, within 0.001.
		Plane choisie = OpenglesView.render.getSelection().get(0);
		assertEquals(-choisie.getX(), OpenglesView.render.getTransXfond(), 1e-3);
		assertEquals(choisie.getY(), OpenglesView.render.getTransYfond(), 1e-3);
		return choisie;
	}

	/** A finger pressed 200 ms at a screen point, as the map tests taps. */
	private static void toucher(EventOpenGl carte, float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// the map times the press with the wall clock
		Thread.sleep(200);
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Screen point of a placed zone, by the map's scale and translation (rotation 0). */
	private static float[] ecran(EventOpenGl carte, Plane p) {
		// Inverts the map transform: the screen point is the screen centre plus (x + transX) / r,
		// and on Y, (y - transY) / r. Here r is what ratioEcran returns for this screen and zoom.
		int l = carte.getResources().getDisplayMetrics().widthPixels;
		int h = carte.getResources().getDisplayMetrics().heightPixels;
		double r = OpenglesRenderer.ratioEcran(l, h, carte.view.getZoom());
		return new float[] { (float) (l / 2 + (p.getX() + OpenglesView.render.getTransXfond()) / r),
				(float) (h / 2 + (p.getY() - OpenglesView.render.getTransYfond()) / r) };
	}

	// ////////////////////////////// jobs //////////////////////////////

	@Test
	public void job1_depuisLeMenuDeListes_lePlanDessineEtSesZones() {
		// Parc, then the search menu of Discover (menu key) and its fourth entry, the map
		MenuPrincipal menu = Parcours.menu();
		// The view with id 1 is Parc. The menu key in Listes then shows four entries, and entry 3
		// opens the map.
		menu.findViewById(1).performClick();
		ShadowLooper.idleMainLooper();
		Listes listes = Parcours.suivant(menu, Listes.class);
		listes.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ListView recherches = dialogue().findViewById(R.id.list);
		assertEquals(4, recherches.getAdapter().getCount());
		recherches.performItemClick(null, 3, 3);
		EventOpenGl carte = Parcours.suivant(listes, EventOpenGl.class);

		assertTrue(((ViewGroup) carte.findViewById(android.R.id.content)).getChildAt(0) instanceof OpenglesView);
		// default filter of the design map: the zones under 15 to 24 that have design coordinates
		List<Integer> ids = ids(OpenglesView.render.getZones());
		// The zone count must match a query for zones under parents 15 to 24 that have a
		// zone_design row, and zone 40 is among them.
		assertEquals(compte("SELECT count(*) FROM arbo z, zone_design zd WHERE z.id = zd.zone AND z.parent_id BETWEEN 15 AND 24"), ids.size());
		assertTrue(ids.contains(40));
	}

	@Test
	public void job1_planALEchelle_zonesUtilisateurEtItineraireVersLaCible() {
		// a park with no design map; module 6 on; the phone had a fix near point 5
		Parcours.donnee(0, "UPDATE carte SET image_design = X''");
		Parcours.module(6, 1);
		carte();
		position(POINT_5);

		carte(String.valueOf(POINT_11[0]), String.valueOf(POINT_11[1]));

		// On the scale map the zones are those with nonzero coordinates whose category is a
		// level-3 node.
		assertEquals(compte("SELECT count(*) FROM arbo WHERE latitude <> 0 AND longitude <> 0 AND id_categorie IN (SELECT id FROM arbo WHERE level = 3)"),
				OpenglesView.render.getZones().size());
		assertEquals(1, OpenglesView.render.getMonUtilisateur().size());
		// route 5 -> 8 -> 11 (221.2 + 319.6 m)
		assertEquals(List.of("5", "8", "11"), noms(OpenglesView.render.getChemin()));
	}

	@Test
	public void job1_planALEchelle_premiereOuverture_leMarqueurSuitLesPositions() {
		Parcours.donnee(0, "UPDATE carte SET image_design = X''");
		carte();
		// After each fix the single marker sits at geoVersCarte of that fix.
		for (double[] p : new double[][] { POINT_5, POINT_3 }) {
			position(p);
			Plane moi = OpenglesView.render.getMonUtilisateur().get(0);
			double[] attendu = OpenglesView.render.geoVersCarte(p[0], p[1]);
			assertEquals(attendu[0], moi.getX(), 1e-3);
			assertEquals(attendu[1], moi.getY(), 1e-3);
		}
	}

	@Test
	public void job1_rotation_ficheOuLegendeOuverte_lePlanEstRefait() throws Exception {
		ActivityController<EventOpenGl> c = controleur();
		// a zone's sheet open, the phone turned
		float[] p = ecran(c.get(), OpenglesView.render.getZones().get(0));
		toucher(c.get(), p[0], p[1]);
		c.recreate();
		ViewGroup contenu = c.get().findViewById(android.R.id.content);
		assertTrue(contenu.getChildAt(0) instanceof OpenglesView);

		// the legend open, the phone turned: the map and the legend with its categories
		contenu.getChildAt(contenu.getChildCount() - 1).performClick();
		c.recreate();
		assertTrue(((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0) instanceof OpenglesView);
		assertTrue(dialogue().isShowing());
		assertTrue(((LinearLayout) dialogue().findViewById(R.id.linearGauche)).getChildCount() > 0);
	}

	@Test
	public void job1_planALEchelle_unEcouteurGPSParCarte_retiresALaFermeture() {
		Parcours.donnee(0, "UPDATE carte SET image_design = X''");
		menu = Parcours.menu();
		int avant = ecouteursGPS().size();
		ActivityController<EventOpenGl> c = controleur();
		// the position fields (5 s) and the marker and route (2 s)
		assertEquals(avant + 2, ecouteursGPS().size());
		c.get().passerModeEchelle();
		c.recreate();
		assertEquals(avant + 2, ecouteursGPS().size());
		// the new map still follows the fixes
		position(POINT_5);
		double[] attendu = OpenglesView.render.geoVersCarte(POINT_5[0], POINT_5[1]);
		assertEquals(attendu[0], OpenglesView.render.getMonUtilisateur().get(0).getX(), 1e-3);

		// Destroying the map returns the listener count to its value before the map opened.
		c.pause().stop().destroy();
		assertEquals(avant, ecouteursGPS().size());
	}

	@Test
	public void job1_gpsEteint_accepter_ouvreLesReglagesDeLocalisation() throws Exception {
		Parcours.donnee(0, "UPDATE carte SET image_design = X''");
		Parcours.module(6, 1);
		// the phone's location settings screen
		ComponentName reglages = new ComponentName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity");
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(reglages);
		IntentFilter filtre = new IntentFilter(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		filtre.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(reglages, filtre);
		EventOpenGl carte = carte();

		((AlertDialog) dialogue()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent ouvert = Shadows.shadowOf(carte).getNextStartedActivity();
		ResolveInfo ecran = carte.getPackageManager().resolveActivity(ouvert, 0);
		assertNotNull(ecran);
		assertEquals(reglages.getClassName(), ecran.activityInfo.name);
	}

	@Test
	public void job2_legende_valider_replaceLesZonesCochees() {
		EventOpenGl carte = carte();
		ViewGroup contenu = carte.findViewById(android.R.id.content);
		contenu.getChildAt(contenu.getChildCount() - 1).performClick();

		LinearLayout cases = dialogue().findViewById(R.id.linearGauche);
		for (int i = 0; i < cases.getChildCount(); i++) {
			CheckBox c = (CheckBox) cases.getChildAt(i);
			// Each checkbox's tag is a category id; only category 8 is left checked before
			// validating.
			c.setChecked("8".equals(c.getTag()));
		}
		dialogue().findViewById(R.id.btn_val).performClick();

		// restaurants (8): its three zones
		assertEquals(List.of(80, 81, 82), ids(OpenglesView.render.getZones()));
	}

	@Test
	public void job3_menu_rechercheParNom_centreSurLaZone() {
		EventOpenGl carte = carte();
		// The search uses zone 80's French name as stored, and the first result is touched.
		String nom = (String) SQLManager.readBDD("SELECT n.fr FROM nom n, arbo a WHERE a.nom = n.id AND a.id = 80", 0, false).get(0).get(0);
		chercherNom(carte, nom).performItemClick(null, 0, 0);

		// design map: the zone is selected and brought to the centre
		assertEquals(80, centree().getid());
	}

	@Test
	public void job3_menu_rechercheParNom_enAnglaisSansNomAnglais_leNomFrancais() {
		// Zone 80 loses its English name and the menu is rebuilt before English is chosen. The
		// first result must show the French name and centre zone 80.
		Parcours.donnee(0, "UPDATE nom SET en = '' WHERE id = (SELECT nom FROM arbo WHERE id = 80)");
		menu = Parcours.menu();
		StyleManager.setLangue("en");
		try {
			String nom = (String) SQLManager.readBDD("SELECT n.fr FROM nom n, arbo a WHERE a.nom = n.id AND a.id = 80", 0, false).get(0).get(0);
			ListView resultats = chercherNom(carte(), nom);
			assertEquals(nom, ((String[]) resultats.getAdapter().getItem(0))[0]);
			resultats.performItemClick(null, 0, 0);

			assertEquals(80, centree().getid());
		} finally {
			StyleManager.setLangue("fr");
		}
	}

	@Test
	public void job3_menu_rechercheParNom_itineraireHorsGuidage_resteAuFilDesPositions() {
		Parcours.module(6, 1);
		EventOpenGl carte = carte();
		position(POINT_5);
		String nom = (String) SQLManager.readBDD("SELECT n.fr FROM nom n, arbo a WHERE a.nom = n.id AND a.id = 36", 0, false).get(0).get(0);
		chercherNom(carte, nom).performItemClick(null, 0, 0);
		List<String> chemin = noms(OpenglesView.render.getChemin());
		// The route starts with the user marker and then lists graph points up to 14. Further
		// fixes at the same place leave it unchanged.
		assertEquals(List.of("utilisateur", "5", "8", "11", "14"), chemin);

		position(POINT_5);
		position(POINT_5);
		assertEquals(chemin, noms(OpenglesView.render.getChemin()));
	}

	@Test
	public void job3_categories_unSeulSousNiveau() {
		EventOpenGl carte = carte();
		// Row 1 of each category table holds the ids. Their positions select the next level: "5"
		// on level 2 and "15" on level 3.
		String[][] niveau2 = carte.getSCat();
		String[][] niveau3 = carte.getSCat2(List.of(niveau2[1]).indexOf("5"));
		// The row is inserted after the first two levels are read. It still appears, so getSCat3
		// reads the database when called.
		Parcours.donnee(0, "INSERT INTO niveau4 (id, nom, id_categorie) VALUES (900, 80, 15)");

		String[][] niveau4 = carte.getSCat3(List.of(niveau3[1]).indexOf("15"));
		assertEquals("900", niveau4[1][0]);
	}

	@Test
	public void job3_menu_rechercheParHoraire_centreSurLaZone() {
		// a show still to come, whatever the hour of the run
		Parcours.donnee(4, "INSERT INTO horaire (programme, heure_debut, heure_fin) SELECT id, ?, ? FROM programme WHERE zone = 60", "23:59:58", "23:59:59");
		EventOpenGl carte = carte();
		carte.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((ListView) dialogue().findViewById(R.id.list)).performItemClick(null, 2, 0);
		ShadowLooper.idleMainLooper();
		((ListView) dialogue().findViewById(R.id.listzoneproximite)).performItemClick(null, 0, 0);

		centree();
	}

	@Test
	public void job3_menu_proximite_itineraireEtTemps() {
		Parcours.module(6, 1);
		EventOpenGl carte = carte();
		// between points 5 and 8; the nearest zone, 131, is nearer point 8
		position(new double[] { 46.5065, 3.627 });
		carte.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((ListView) dialogue().findViewById(R.id.list)).performItemClick(null, 1, 1);

		ListView proches = dialogue().findViewById(R.id.listzoneproximite);
		String[] premier = (String[]) proches.getAdapter().getItem(0);
		String[] second = (String[]) proches.getAdapter().getItem(1);
		// Proximity rows hold the distance at index 2 and are in nondecreasing order.
		assertTrue(Integer.parseInt(premier[2]) <= Integer.parseInt(second[2]));
		proches.performItemClick(null, 0, 0);

		Group chemin = OpenglesView.render.getChemin();
		assertEquals(List.of("utilisateur", "5", "8"), noms(chemin));
		// Choosing a zone draws the route and shows the walking distance in a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vous devez parcourir "));
	}

	@Test
	public void job4_toucherUneZone_saFiche() throws Exception {
		EventOpenGl carte = carte();
		Plane zone = OpenglesView.render.getZones().get(0);
		float[] p = ecran(carte, zone);
		toucher(carte, p[0], p[1]);

		Dialog fiche = dialogue();
		assertTrue(fiche.isShowing());
		assertEquals(zone.getNom(), ((TextView) fiche.findViewById(R.id.textView1)).getText().toString());

		fiche.findViewById(R.id.imageView3).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(carte).getNextStartedActivity().getAction());
		fiche.findViewById(R.id.imageView4).performClick();
		Intent partage = Shadows.shadowOf(carte).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("com.facebook.katana", partage.getPackage());

		// "s'y rendre": GPS allowed and on, a fix: the guidance screen with the zone
		FileOutputStream f = carte.openFileOutput("autorisation.txt", Context.MODE_PRIVATE);
		f.write('1');
		f.close();
		Settings.System.putString(carte.getContentResolver(), "location_providers_allowed", "gps");
		position(POINT_5);
		Parcours.donnee(0, "INSERT INTO position_pi (zone, lat, lon) VALUES (?, 46.51, 3.62)", zone.getid());
		fiche.findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		// the guidance screen opens and closes the map's wait dialog
		Dialog attente = dialogue();
		assertTrue(attente.isShowing());
		Mod_RealiteAugGuidage4 guidage = Parcours.suivant(carte, Mod_RealiteAugGuidage4.class);
		assertEquals(String.valueOf(zone.getid()), guidage.getIntent().getStringExtra("id"));
		assertFalse(attente.isShowing());

		fiche.findViewById(R.id.button1).performClick();
		assertFalse(fiche.isShowing());
	}

	@Test
	public void job5_itineraire_rogneOuRecalculeAuFilDesPositions() {
		Parcours.module(6, 1);
		EventOpenGl carte = carte();
		position(POINT_5);
		carte.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((ListView) dialogue().findViewById(R.id.list)).performItemClick(null, 1, 1);
		ListView proches = dialogue().findViewById(R.id.listzoneproximite);
		// the zone 36, near point 14
		for (int i = 0; i < proches.getAdapter().getCount(); i++) {
			// Index 1 of a proximity row holds the zone id.
			if ("36".equals(((String[]) proches.getAdapter().getItem(i))[1])) {
				proches.performItemClick(null, i, i);
			}
		}
		assertEquals(List.of("utilisateur", "5", "8", "11", "14"), noms(OpenglesView.render.getChemin()));

		// on the route at point 8: the route starts there
		double[] point8 = { 46.507200, 3.625500 };
		// A fix on a point of the route drops the points before it.
		position(point8);
		assertEquals(List.of("utilisateur", "8", "11", "14"), noms(OpenglesView.render.getChemin()));
		// off the route, at point 3: a new route 3, 5, 8, 11, 14, drawn after the user
		position(POINT_3);
		assertEquals(List.of("utilisateur", "5", "8", "11", "14"), noms(OpenglesView.render.getChemin()));
		// and the new route is the one later fixes trim
		position(point8);
		assertEquals(List.of("utilisateur", "8", "11", "14"), noms(OpenglesView.render.getChemin()));
	}

	@Test
	public void job6_deplacerEtZoomer() {
		EventOpenGl carte = carte();
		float loin = carte.view.getZoom();
		// Plus zooms in, bringing the zoom closer to 0; minus undoes exactly one step.
		carte.onKeyDown(KeyEvent.KEYCODE_PLUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS));
		assertTrue(Math.abs(carte.view.getZoom()) < Math.abs(loin));
		carte.onKeyDown(KeyEvent.KEYCODE_MINUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS));
		assertEquals(loin, carte.view.getZoom(), 1e-3);

		float x = OpenglesView.render.getTransXfond();
		float y = OpenglesView.render.getTransYfond();
		long t = SystemClock.uptimeMillis();
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger moves 30 px right and 30 px up: X grows to the right and Y grows upward.
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 70, 0));
		// 30 px right and up, divided by 15: two units each way at the widest zoom
		assertEquals(x + 2, OpenglesView.render.getTransXfond(), 1e-3);
		assertEquals(y + 2, OpenglesView.render.getTransYfond(), 1e-3);
	}
}
