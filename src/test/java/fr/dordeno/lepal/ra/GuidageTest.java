/*
 * Robolectric tests of augmented-reality guidance towards a point, reached from the "S'y rendre"
 * button of a sheet. They reuse RealiteAugmenteeTest's helpers for sensors, location and finding
 * views. The first test goes from button4 of the main menu through AvantVisite to
 * Mod_RealiteAugGuidage4, then feeds positions and magnetic readings and reads the arrow's
 * rotation and the distance text. The second test goes through the Listes discovery list and
 * checks each refusal in turn: no consent, then no GPS, then no position. toucher clicks list rows
 * by name.
 */
package fr.dordeno.lepal.ra;

import static fr.dordeno.lepal.ra.RealiteAugmenteeTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import fr.dordeno.lepal.decouvrir2.Listes;
import android.view.View;
import android.widget.TextView;
import android.provider.Settings;
import android.widget.Button;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.realiteaugmente.Camera2;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/** Guidage en réalité augmentée vers un point, depuis le bouton « S'y rendre » d'une fiche. */
@RunWith(RobolectricTestRunner.class)
public class GuidageTest {


	@Test
	public void laFlecheEtLaDistanceSuiventPositionEtCap() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		// orienter looks the sensors up with getDefaultSensor, so they must be added before the
		// screen that listens to them opens.
		capteurs();
		// button4 is a static field of MenuPrincipal, read by reflection with a null instance.
		java.lang.reflect.Field bouton = MenuPrincipal.class.getDeclaredField("button4");
		bouton.setAccessible(true);
		((Button) bouton.get(null)).performClick();
		AvantVisite av = Parcours.suivant(menu, AvantVisite.class);
		av.findViewById(R.id.av_lodge).performClick();
		// GPS allumé, « S'y rendre » de la fiche du Lodge (46.51065, 3.63548)
		Settings.System.putString(av.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		// After idling, the latest dialog is the wait dialog; it must close once the guidance
		// activity is open.
		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());

		Mod_RealiteAugGuidage4 guidage = Parcours.suivant(av, Mod_RealiteAugGuidage4.class);
		assertFalse(attente.isShowing());
		View ecran = guidage.getWindow().getDecorView();
		assertNotNull(cherche(ecran, Camera2.class, null));
		// Standing NORD degrees south of the Lodge puts the target 250 m due north. Facing north
		// gives an arrow rotation near 0 and "250 m"; facing east moves it to about -90.
		position(46.51065 - NORD, 3.63548);
		orienter(VERS_NORD);
		ArrayList<View> vues = new ArrayList<View>();
		ecran.findViewsWithText(vues, "Les Lodges du Parc", View.FIND_VIEWS_WITH_TEXT);
		ecran.findViewsWithText(vues, "Direction", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// The name label comes first in vues because the text search ran first; the distance is
		// the second child of that label's parent, and the arrow is the view whose content
		// description is "Direction".
		TextView distance = (TextView) ((android.view.ViewGroup) vues.get(0).getParent()).getChildAt(1);
		View fleche = vues.get(1);
		assertEquals(0, fleche.getRotation(), 1);
		assertEquals("250 m", distance.getText().toString());
		orienter(VERS_EST);
		assertEquals(-90, fleche.getRotation(), 1);
		// Moving to 0.4 × NORD south of the target gives 0.4 × 250 = 100 m.
		position(46.51065 - NORD * 0.4, 3.63548);
		assertEquals("100 m", distance.getText().toString());
	}

	@Test
	public void sansConsentementNiGpsNiPositionPasDeGuidage() {
		// aucune position encore, comme dans une application qui démarre (un autre test a pu en laisser une)
		org.robolectric.util.ReflectionHelpers.setStaticField(Listes.class, "longitude", 0d);
		MenuPrincipal menu = Parcours.menu();
		// The list is opened through the view with id 1 on the main menu.
		menu.findViewById(1).performClick();
		ShadowLooper.idleMainLooper();
		Listes listes = Parcours.suivant(menu, Listes.class);
		listes.findViewById(R.id.btn_attrac).performClick();
		toucher("Sensations fortes");
		toucher("Le Serpent de Feu");
		View syRendre = ShadowDialog.getLatestDialog().findViewById(R.id.button3);

		// The first tap shows the consent warning, which the positive button accepts.
		syRendre.performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(question).getMessage().toString().startsWith("Attention, fonctionnalité indisponible"));
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The second tap, with GPS still off, asks again; its positive button opens the location
		// source settings.
		syRendre.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(listes).getNextStartedActivity().getAction());
		Settings.System.putString(listes.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
		// With GPS allowed but no position yet (longitude reset to 0), the tap only shows a toast
		// and starts no activity.
		syRendre.performClick();
		assertEquals("Votre GPS ne récupère encore aucune donnée.", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(listes).getNextStartedActivity());
	}

	/** Touche la ligne de la liste Découvrir qui porte ce nom. */
	static void toucher(String nom) {
		// Compares element 8 of each row's list to the name and clicks every matching row, idling
		// after each click.
		for (int i = 0; i < Listes.list.getAdapter().getCount(); i++) {
			if (nom.equals(((ArrayList<?>) Listes.list.getAdapter().getItem(i)).get(8))) {
				Listes.list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
			}
		}
	}
}
