/*
 * Checks the main menu against the database settings and the user's choices. Each test changes
 * module rows through Parcours before launching the app. It then reads the menu's buttons, the
 * language chooser, the GPS consent dialog, the location listeners and the typing of readBDD
 * results. Touches are dispatched through the window, so only visible views on top react.
 */
package fr.dordeno.lepal;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import fr.dordeno.lepal.bdd.SQLManager;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

	private static ArrayList<Button> boutons(MenuPrincipal menu) {
		ArrayList<Button> liste = new ArrayList<Button>();
		// Only direct Button children of the first view in the content frame count, in child
		// order, so get(3) is the fourth of them.
		FrameLayout cadre = (FrameLayout) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < cadre.getChildCount(); i++) {
			if (cadre.getChildAt(i) instanceof Button) {
				liste.add((Button) cadre.getChildAt(i));
			}
		}
		return liste;
	}

	@Test
	public void leMenuMontreLesBoutonsDesModules() {
		// Six buttons by default. Switching off modules 2, 3, 0, 1 and 9 leaves two, and switching
		// module 1 back on gives three.
		assertEquals(6, boutons(Parcours.menu()).size());
		Parcours.module(2, 0);
		Parcours.module(3, 0);
		Parcours.module(0, 0);
		Parcours.module(1, 0);
		Parcours.module(9, 0);
		assertEquals(2, boutons(Parcours.menu()).size());
		Parcours.module(1, 1);
		MenuPrincipal menu = Parcours.menu();
		assertEquals(3, boutons(menu).size());
		assertNotNull("le bouton de la carte porte la réalité augmentée", menu.findViewById(3));
	}

	@Test
	public void choisirUneLangueRenommeLesBoutons() {
		MenuPrincipal menu = Parcours.menu();
		assertEquals(View.INVISIBLE, ChoixLangue.lin_choix_langue.getVisibility());
		toucher(menu, ChoixLangue.lin_lang_select);
		assertEquals(View.VISIBLE, ChoixLangue.lin_choix_langue.getVisibility());
		// The chosen language leaves the chooser, and the language it replaced comes back after
		// German is picked.
		toucher(menu, langue("EN"));
		assertEquals("Park", ((Button) menu.findViewById(1)).getText().toString());
		assertTrue(boutons(menu).get(3).getText().toString().equals("Before your visit"));
		assertNull(langue("EN"));
		langue("DE").performClick();
		assertEquals("Vor dem Besuch", boutons(menu).get(3).getText().toString());
		assertNull(langue("DE"));
		assertNotNull(langue("EN"));
		// The basket dialog opened afterwards uses the German title, so the choice outlasts the
		// chooser.
		toucher(menu, menu.findViewById(5));
		assertEquals("le panier s'ouvre, en allemand", "Ihr Korb", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** Touche la fenetre au centre de la vue, comme un doigt : la vue qui est dessus le recoit. */
	private static void toucher(MenuPrincipal menu, View vue) {
		int[] xy = new int[2];
		vue.getLocationInWindow(xy);
		// Centre of the view in window coordinates, from its top-left corner and size.
		float x = xy[0] + vue.getWidth() / 2f, y = xy[1] + vue.getHeight() / 2f;
		View fenetre = menu.getWindow().getDecorView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			fenetre.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// The click runs from a message posted on ACTION_UP, so the main looper is idled before
		// the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static Button langue(String code) {
		for (int i = 0; i < ChoixLangue.lin_choix_langue.getChildCount(); i++) {
			// Every child is cast to Button; null means no button shows that code.
			Button b = (Button) ChoixLangue.lin_choix_langue.getChildAt(i);
			if (b.getText().toString().equals(code)) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void leConsentementGpsEstDemandeUneFois() {
		Parcours.module(10, 0);
		Parcours.module(2, 0);
		MenuPrincipal menu = Parcours.menu();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Autorisez-vous l'utilisation des données de votre GPS ?", Shadows_message(question));
		// Refusing leaves GPS use unauthorised. Accepting a new question records it in
		// autorisation.txt, and a later launch with the dialogs reset asks nothing.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(MenuPrincipal.CHECKAutorisationGPS(menu));
		MenuPrincipal.MSGAutorisationGPS(menu, "encore ?", true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MenuPrincipal.CHECKAutorisationGPS(menu));
		assertTrue(new File(menu.getFilesDir(), "autorisation.txt").exists());
		ShadowAlertDialog.reset();
		Parcours.menu();
		assertNull("pas demandé deux fois", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leGpsDuMenuEstRenduASaFermeture() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ActivityController<MenuPrincipal> menu = Robolectric.buildActivity(MenuPrincipal.class).setup();
		// recreate destroys and rebuilds the menu; exactly one listener means the old instance
		// removed its own.
		menu.recreate();
		assertEquals("une rotation ne double pas l'ecoute", 1, Shadows.shadowOf(lm).getLocationUpdateListeners().size());
		menu.pause().stop().destroy();
		assertTrue(Shadows.shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	private static String Shadows_message(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d).getMessage().toString();
	}

	@Test
	public void readBDDTypeParClasseDeStockage() {
		SQLManager.init(RuntimeEnvironment.getApplication());
		// One column per SQLite storage class: INTEGER becomes Integer, REAL Double, TEXT String,
		// and blobs a BitmapDrawable whose bitmap is null when the bytes are not an image.
		ArrayList<ArrayList<Object>> r = SQLManager.readBDD("SELECT 7, 2.5, 'texte', X'00', image FROM mascotte", 6, false);
		ArrayList<Object> ligne = r.get(0);
		assertEquals(Integer.valueOf(7), ligne.get(0));
		assertEquals(Double.valueOf(2.5), ligne.get(1));
		assertEquals("texte", ligne.get(2));
		assertNull("octets illisibles : image vide", ((BitmapDrawable) ligne.get(3)).getBitmap());
		assertNotNull(((BitmapDrawable) ligne.get(4)).getBitmap());
		// Changing a returned row does not change what a later read returns.
		ligne.set(0, "modifiable");
		assertEquals(Integer.valueOf(7), SQLManager.readBDD("SELECT 7", 0, true).get(0).get(0));
		// A query without rows gives an empty list, not null.
		assertTrue(SQLManager.readBDD("SELECT nom FROM panier WHERE 0", 0, false).isEmpty());
	}
}
