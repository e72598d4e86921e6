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
import android.provider.Settings;
import android.widget.Button;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.avantvisite.AvantVisite;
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
	public void laFlecheEtLaDistanceSuiventPositionEtCap() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		capteurs();
		java.lang.reflect.Field bouton = MenuPrincipal.class.getDeclaredField("button4");
		bouton.setAccessible(true);
		((Button) bouton.get(null)).performClick();
		AvantVisite av = Parcours.suivant(menu, AvantVisite.class);
		av.findViewById(R.id.av_lodge).performClick();
		// GPS allumé, « S'y rendre » de la fiche du Lodge (46.51065, 3.63548)
		Settings.System.putString(av.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper();
		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());

		Mod_RealiteAugGuidage4 guidage = Parcours.suivant(av, Mod_RealiteAugGuidage4.class);
		assertFalse(attente.isShowing());
		View ecran = guidage.getWindow().getDecorView();
		assertNotNull(cherche(ecran, Camera2.class, null));
		position(46.51065 - NORD, 3.63548);
		orienter(VERS_NORD);
		ArrayList<View> vues = new ArrayList<View>();
		ecran.findViewsWithText(vues, "Les Lodges du Parc", View.FIND_VIEWS_WITH_TEXT);
		ecran.findViewsWithText(vues, "Direction", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		TextView distance = (TextView) ((android.view.ViewGroup) vues.get(0).getParent()).getChildAt(1);
		View fleche = vues.get(1);
		assertEquals(0, fleche.getRotation(), 1);
		assertEquals("250 m", distance.getText().toString());
		orienter(VERS_EST);
		assertEquals(-90, fleche.getRotation(), 1);
		position(46.51065 - NORD * 0.4, 3.63548);
		assertEquals("100 m", distance.getText().toString());
	}
}
