package fr.dordeno.lepal.ra;

import static fr.dordeno.lepal.ra.RealiteAugmenteeTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.realiteaugmente.Camera2;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/** Guidage en réalité augmentée vers un point, depuis le bouton « S'y rendre » d'une fiche. */
@RunWith(RobolectricTestRunner.class)
public class GuidageTest {

	/** L'application démarre en français, quelle que soit la langue laissée par un autre test. */
	@Before
	public void enFrancais() {
		StyleManager.setLangue("fr");
	}


	@Test
	public void laFlecheEtLaDistanceSuiventPositionEtCap() {
		Parcours.donnee(0, "INSERT INTO nom (id, fr) VALUES (9002, 'Point test')");
		Parcours.donnee(0, "INSERT INTO arbo (id, nom) VALUES (9002, 9002)");
		Parcours.donnee(0, "INSERT INTO position_pi (zone, lat, lon) VALUES (9002, ?, ?)", LAT + NORD, LON);
		MenuPrincipal menu = Parcours.menu();
		capteurs();
		// « S'y rendre » tel que les fiches le construisent : HandlerWait, message 5
		AvantVisite.openact_RAG = new HandlerWait(menu, menu, (Double) SQLManager.readBDD(RequetesManager.RecupLatitude(9002), 0, false).get(0).get(0),
				(Double) SQLManager.readBDD(RequetesManager.RecupLongitude(9002), 0, false).get(0).get(0), 9002);
		AvantVisite.openact_RAG.sendEmptyMessage(5);
		ShadowLooper.idleMainLooper();
		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());

		Mod_RealiteAugGuidage4 guidage = Parcours.suivant(menu, Mod_RealiteAugGuidage4.class);
		assertFalse(attente.isShowing());
		View ecran = guidage.getWindow().getDecorView();
		assertNotNull(cherche(ecran, Camera2.class, null));
		position(LAT, LON);
		orienter(VERS_NORD);
		ArrayList<View> vues = new ArrayList<View>();
		ecran.findViewsWithText(vues, "Point test", View.FIND_VIEWS_WITH_TEXT);
		ecran.findViewsWithText(vues, "Direction", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		TextView distance = (TextView) ((android.view.ViewGroup) vues.get(0).getParent()).getChildAt(1);
		View fleche = vues.get(1);
		assertEquals(0, fleche.getRotation(), 1);
		assertEquals("250 m", distance.getText().toString());
		orienter(VERS_EST);
		assertEquals(-90, fleche.getRotation(), 1);
		position(LAT + NORD * 0.6, LON);
		assertEquals("100 m", distance.getText().toString());
	}
}
