package fr.dordeno.lepal.decouvrir;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
import fr.dordeno.lepal.recherche.RechercheNom;

@RunWith(RobolectricTestRunner.class)
public class ListesTest {

	/** Bouton « Parc » du menu principal, puis l'ecran Decouvrir qu'il ouvre. */
	static Listes listes() {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(1).performClick();
		ShadowLooper.idleMainLooper();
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
			if (nom.equals(((ArrayList<?>) a.getItem(i)).get(8))) {
				Listes.list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(nom + " absent de la liste");
	}

	static ArrayList<String> noms() {
		ArrayList<String> noms = new ArrayList<String>();
		for (int i = 0; i < Listes.list.getAdapter().getCount(); i++)
			noms.add((String) ((ArrayList<?>) Listes.list.getAdapter().getItem(i)).get(8));
		return noms;
	}

	static View ecran(Listes listes) {
		return ((ViewFlipper) ((ViewGroup) listes.findViewById(android.R.id.content)).getChildAt(0)).getCurrentView();
	}

	static String chemin(Listes listes) {
		return ((TextView) ((LinearLayout) ((FrameLayout) ecran(listes)).getChildAt(2)).getChildAt(0)).getText().toString();
	}

	static void retour(Listes listes) {
		listes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static Dialog fiche(String titre) {
		Dialog fiche = ShadowDialog.getLatestDialog();
		assertTrue(fiche.isShowing());
		assertEquals(titre, ((TextView) fiche.findViewById(R.id.textView1)).getText().toString());
		return fiche;
	}

	@Test
	public void lePremierEcranNommeLesSeptCategories() {
		Listes listes = listes();
		assertEquals(" NOUVEAUTÉS", ((TextView) listes.findViewById(R.id.txt_nouv)).getText().toString());
		assertEquals(" SERVICES", ((TextView) listes.findViewById(R.id.txt_serv)).getText().toString());
	}

	@Test
	public void parcourirLesDossiersEtRevenir() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_attrac).performClick();
		assertEquals("Sensations", noms().get(0));
		assertEquals("Attractions/", chemin(listes));
		toucher("Sensations");
		assertTrue(noms().contains("Grand Huit"));
		assertEquals("Attractions/Sensations/", chemin(listes));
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
		assertTrue(noms().contains("Grand Huit"));
		assertTrue(noms().contains("Rivière sauvage"));
		listes = listes();
		listes.findViewById(R.id.btn_bout).performClick();
		assertEquals("Attention, aucune donnée dans ce niveau !", ShadowToast.getTextOfLatestToast());
		assertTrue(listes.isFinishing());
	}

	@Test
	public void leProgrammeDuJourSelonLOuverture() {
		Listes listes = listes();
		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Programme du jour");
		assertEquals(Mod_Programme.class.getName(), Shadows.shadowOf(listes).getNextStartedActivity().getComponent().getClassName());
		assertTrue(listes.isFinishing());

		Date maintenant = new Date(System.currentTimeMillis());
		Parcours.donnee(4, "INSERT INTO calendrier (date, programme) VALUES (?, 'closed')", new SimpleDateFormat("yyyy-MM-dd").format(maintenant));
		listes = listes();
		listes.findViewById(R.id.btn_spect).performClick();
		toucher("Programme du jour");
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
		toucher("Sensations");
		toucher("Grand Huit");
		Dialog fiche = fiche("Grand Huit");
		assertEquals(View.VISIBLE, fiche.findViewById(R.id.imageView2).getVisibility());

		fiche.findViewById(R.id.imageView3).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(listes).getNextStartedActivity().getAction());
		fiche.findViewById(R.id.imageView4).performClick();
		Intent partage = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("com.facebook.katana", partage.getPackage());
		assertEquals("http://parc.example/huit", partage.getStringExtra(Intent.EXTRA_TEXT));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		fiche.findViewById(R.id.imageView4).performClick();
		assertEquals("L'application Facebook introuvable", ShadowToast.getTextOfLatestToast());

		fiche.findViewById(R.id.button2).performClick();
		ShadowLooper.idleMainLooper();
		Intent carte = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(CarteOSM.class.getName(), carte.getComponent().getClassName());
		assertEquals("46.51", carte.getStringExtra("latitudeCible"));
		assertEquals("3.62", carte.getStringExtra("longitudeCible"));
		assertEquals("30", carte.getStringExtra("id"));

		fiche.findViewById(R.id.button3).performClick();
		AlertDialog consentement = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Shadows.shadowOf(consentement).getMessage().toString().startsWith("Attention, fonctionnalité indisponible"));
		consentement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		fiche.findViewById(R.id.button3).performClick();
		assertEquals("Votre GPS est désactivé. Voulez-vous l'activer ?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Settings.System.putString(listes.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
		LocationManager lm = (LocationManager) listes.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.505);
		fix.setLongitude(3.625);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		fiche.findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		Intent guidage = Shadows.shadowOf(listes).getNextStartedActivity();
		assertEquals(Mod_RealiteAugGuidage4.class.getName(), guidage.getComponent().getClassName());
		assertEquals("30", guidage.getStringExtra("id"));

		fiche.findViewById(R.id.button1).performClick();
		assertFalse(fiche.isShowing());
	}
}
