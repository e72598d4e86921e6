/*
 * Tests the screen reached from the main menu's fourth button. Each test launches the app, presses
 * that button through its static field, then clicks buttons and checks the dialogs shown and the
 * intents started. The helpers idle the main looper after clicks and consume started intents one
 * at a time, so each assertion sees only what the last click did.
 */
package fr.dordeno.lepal.avantvisite;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.carteosm.CarteOSM;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/** Avant la visite, ouvert par le bouton 4 du menu. */
@RunWith(RobolectricTestRunner.class)
public class AvantVisiteTest {

	/** Appuie sur le bouton Avant la visite du menu et rend l'écran ouvert. */
	static AvantVisite avantVisite(MenuPrincipal menu) throws Exception {
		// button4 is a private static field of MenuPrincipal, read with reflection and get(null).
		java.lang.reflect.Field bouton = MenuPrincipal.class.getDeclaredField("button4");
		bouton.setAccessible(true);
		((Button) bouton.get(null)).performClick();
		return Parcours.suivant(menu, AvantVisite.class);
	}

	/**
	 * Returns the latest dialog, which is an older one if the click opened none.
	 */
	private static Dialog appui(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static String texte(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the intent; null when nothing was started since the last call.
	 */
	private static Intent ouvert(AvantVisite av) {
		return Shadows.shadowOf(av).getNextStartedActivity();
	}

	@Test
	public void lEcranMontreCinqBoutons() throws Exception {
		AvantVisite av = avantVisite(Parcours.menu());
		int[] ids = {R.id.av_acces, R.id.av_tarif, R.id.av_lodge, R.id.av_calendrier, R.id.av_service};
		// Each of the five buttons must be visible with this French label, in this order.
		String[] textes = {"Accès", "Tarifs", "Le Lodge", "Calendrier d'ouverture", "Services"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(View.VISIBLE, av.findViewById(ids[i]).getVisibility());
			assertEquals(textes[i], ((Button) av.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void lAccesOuvreLItineraireEtSeFerme() throws Exception {
		AvantVisite av = avantVisite(Parcours.menu());
		// appui idles the looper, so the dialog created by the click is the latest one.
		Dialog acces = appui(av.findViewById(R.id.av_acces));
		assertTrue(acces.isShowing());
		// The itinerary button starts a view intent whose address carries the destination
		// coordinates; button1 then closes the dialog.
		acces.findViewById(R.id.itineraire).performClick();
		Intent itineraire = ouvert(av);
		assertEquals(Intent.ACTION_VIEW, itineraire.getAction());
		assertEquals("http://maps.google.com/maps?daddr=46.507170,3.630622", itineraire.getDataString());
		acces.findViewById(R.id.button1).performClick();
		assertFalse(acces.isShowing());
	}

	@Test
	public void lesTarifsSAffichentEtSeFerment() throws Exception {
		AvantVisite av = avantVisite(Parcours.menu());
		Dialog tarif = appui(av.findViewById(R.id.av_tarif));
		assertTrue(tarif.isShowing());
		// The tariff dialog must have a button1 that closes it.
		assertNotNull(tarif.findViewById(R.id.button1));
		tarif.findViewById(R.id.button1).performClick();
		assertFalse(tarif.isShowing());
	}

	@Test
	public void leLodgeSeDecritSeLocaliseSePartageEtYMene() throws Exception {
		AvantVisite av = avantVisite(Parcours.menu());
		Dialog lodge = appui(av.findViewById(R.id.av_lodge));
		// The lodge dialog shows its title, a description and an image before any button is tried.
		assertEquals("Les Lodges du Parc", texte(lodge, R.id.textView1));
		assertTrue(texte(lodge, R.id.textView2).startsWith("Les Lodges du Parc : un service"));
		assertNotNull(lodge.findViewById(R.id.imageView1).getBackground());
		appui(lodge.findViewById(R.id.button2));
		Intent carte = ouvert(av);
		// The map receives its target as String extras, the same form the guidance screen parses
		// with Double.valueOf.
		assertEquals(CarteOSM.class.getName(), carte.getComponent().getClassName());
		assertEquals("46.51065", carte.getStringExtra("latitudeCible"));
		assertEquals("140", carte.getStringExtra("id"));
		lodge.findViewById(R.id.imageView4).performClick();
		Intent partage = ouvert(av);
		// Sharing sends a text extra; imageView3 then starts a camera capture.
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("http://www.parc.example/lodges", partage.getStringExtra(Intent.EXTRA_TEXT));
		lodge.findViewById(R.id.imageView3).performClick();
		assertEquals("android.media.action.IMAGE_CAPTURE", ouvert(av).getAction());
		// GPS éteint : l'alerte ; allumé : le guidage
		appui(lodge.findViewById(R.id.button3));
		assertEquals("Votre GPS est désactivé. Voulez-vous l'activer ?", "" + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The alert stands in for the guidance: no intent was started.
		assertNull(ouvert(av));
		// Android lit ce réglage de System dans Secure (GPS allumé : "gps") ; Robolectric ne le fait pas
		Settings.System.putString(av.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps,network");
		appui(lodge.findViewById(R.id.button3));
		Intent guidage = ouvert(av);
		// Once the providers include gps, the same button opens Mod_RealiteAugGuidage4 with the
		// lodge's target coordinates.
		assertEquals(Mod_RealiteAugGuidage4.class.getName(), guidage.getComponent().getClassName());
		assertEquals("3.63548", guidage.getStringExtra("longitudeCible"));
		lodge.findViewById(R.id.button1).performClick();
		assertFalse(lodge.isShowing());
	}

	@Test
	public void lesServicesSeListentEtSeDecrivent() throws Exception {
		AvantVisite av = avantVisite(Parcours.menu());
		Dialog services = appui(av.findViewById(R.id.av_service));
		ListView liste = (ListView) services.findViewById(R.id.list_service);
		// Eight entries, in this order, with their ids as list item ids.
		long[] attendus = {140, 141, 142, 143, 144, 146, 147, 148};
		assertEquals(attendus.length, liste.getCount());
		for (int i = 0; i < attendus.length; i++)
			assertEquals(attendus[i], liste.getItemIdAtPosition(i));
		// performItemClick with a null view still reaches the list's click listener with the
		// position and id.
		liste.performItemClick(null, 1, 141);
		ShadowLooper.idleMainLooper();
		Dialog description = ShadowDialog.getLatestDialog();
		assertEquals("Point information", texte(description, R.id.textView1));
		assertEquals(View.VISIBLE, description.findViewById(R.id.button2).getVisibility());
		assertEquals(View.INVISIBLE, description.findViewById(R.id.imageView3).getVisibility());
		liste.performItemClick(null, 3, 143);
		ShadowLooper.idleMainLooper();
		// Reads the dialog from the first click, so the check holds only if the second click
		// refills that same dialog.
		assertEquals("Objets trouvés", texte(description, R.id.textView1));
		assertEquals(View.INVISIBLE, description.findViewById(R.id.button2).getVisibility());
		assertEquals(View.INVISIBLE, description.findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void lesServicesListesParRubriqueGardentChacunLeurAccroche() {
		// French is set because column 5 of the section query is the French hook.
		StyleManager.setLangue("fr");
		SQLManager.init(RuntimeEnvironment.getApplication());
		ArrayList<ArrayList<Object>> services = SQLManager.readBDD(RequetesManager.RecupZoneSuivantNiveauSelect(10), 0, false);
		assertFalse(services.isEmpty());
		for (ArrayList<Object> service : services) {
			// colonne 5 : accroche en francais ; celle de la fiche de la zone est sa colonne 8
			Object fiche = SQLManager.readBDD(RequetesManager.AffZone((Integer) service.get(2)), 0, false).get(0).get(8);
			assertEquals("accroche de la zone " + service.get(2), fiche, service.get(5));
		}
	}
}
