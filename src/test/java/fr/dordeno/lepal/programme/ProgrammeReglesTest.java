/*
 * Checks the programme list shown for a day other than today and the schedule queries that pick
 * the programme in force on a date. The list test opens Mod_Programme through ProgrammeTest.ouvrir
 * and reads rows with its helpers. The query test inserts its own programme into database 4 and
 * runs RequetesManager's SQL directly against it.
 */
package fr.dordeno.lepal.programme;

import static fr.dordeno.lepal.programme.ProgrammeTest.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.view.KeyEvent;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

/**
 * Regles de la liste : programme en vigueur a une date (derniere ligne du calendrier a cette date
 * ou avant), un autre jour que aujourd'hui montre toutes ses seances sans voyant ni compte a rebours
 * et sans temps reel, restaurants ecartes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeReglesTest {

	@Before
	public void avant() {
		StyleManager.setLangue("fr");
	}

	@After
	public void apres() {
		// The screen's Timer is static and would keep rebuilding the list into the next test, so
		// it is cancelled here.
		if (Mod_Programme.time != null) {
			Mod_Programme.time.cancel();
		}
	}

	@Test
	public void unAutreJourMontreLeProgrammeEnVigueurCeJourLa() throws Exception {
		// calendrier livre : "low" depuis le 2015-02-07, "mean" (avec la parade) a partir du 2015-02-21
		Mod_Programme programme = ouvrir("2015-02-20");
		attendre(5000, () -> adaptateur() instanceof MyListAdapter);
		String lignes = lignes().toString();
		assertTrue(lignes, lignes().contains("00:00 Le Spectacle des Otaries | Durée : 25 min |  | rien"));
		assertFalse(lignes, lignes.contains("Parade") || lignes.contains("Restaurant") || lignes.contains("Snack"));
		for (String ligne : lignes()) {
			// On another day every row has an empty countdown and the "rien" light.
			assertTrue(ligne, ligne.endsWith(" |  | rien"));
		}
		programme.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse("pas de temps reel un autre jour", ShadowDialog.getLatestDialog().isShowing());
		// The first opening's Timer is cancelled before the second date is opened, so two screens
		// do not refresh the same static list.
		Mod_Programme.time.cancel();

		ouvrir("2015-02-21");
		attendre(5000, () -> adaptateur() instanceof MyListAdapter);
		ligne("21:00 La Parade des Lumières");
	}

	@Test
	public void lesRequetesDHorairesPrennentLeProgrammeQuiCommenceCeJourLa() {
		// "essai" (deux seances des lemuriens) suit "hot" du 2015-06-01 a partir du 2015-06-11
		Parcours.donnee(4, "INSERT INTO calendrier (date, programme) VALUES (?, ?)", "2015-06-11", "essai");
		Parcours.donnee(4, "INSERT INTO programme (id, nom, zone) VALUES (?, ?, ?)", 900, "essai", 63);
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, ?, ?, ?)", 903, 900, "10:00:00", "10:20:00");
		Parcours.donnee(4, "INSERT INTO horaire (id, programme, heure_debut, heure_fin) VALUES (?, ?, ?, ?)", 904, 900, "11:00:00", "11:20:00");
		CaldroidSampleActivity.date_select = "2015-06-11";
		// With date_select on the inserted date, the zone query returns 63 from the new programme,
		// and the time query returns only its second session, 11:00 to 11:20.
		assertEquals("[[63]]", SQLManager.readBDD(RequetesManager.RecupListIdHoraire("00:01:00"), 4, false).toString());
		// les seances apres la premiere
		assertEquals("[[11:00:00, 11:20:00]]", SQLManager.readBDD(RequetesManager.RecupListHoraire(63, "00:01:00"), 4, false).toString());
	}
}
