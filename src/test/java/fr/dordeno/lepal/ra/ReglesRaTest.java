/*
 * Checks the augmented-reality helpers of RealAugLaunch and Mod_RealiteAugGuidage4 against fixed
 * values, then starts Mod_RealiteAugGuidage under Robolectric with only the target coordinates LAT
 * and LON of RealiteAugmenteeTest as extras, and expects one view showing the word Guidage.
 */
package fr.dordeno.lepal.ra;

import static fr.dordeno.lepal.ra.RealiteAugmenteeTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.realiteaugmente.RealAugLaunch;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

/** Règles de la réalité augmentée : radar, cap, relèvement et distance, guidage sans id. */
@RunWith(RobolectricTestRunner.class)
public class ReglesRaTest {


	@Test
	public void radarCapEtDistance() {
		// le haut du radar est la direction visée ; au-delà de la portée, le point reste au bord
		assertArrayEquals(new float[] { 50, 25 }, RealAugLaunch.point(250, 0, 50, 50, 50), 0.01f);
		// With every other argument at 50, bearing 90 puts the point right of centre, and 2000
		// lies past the range, so it stays on the rim: x = 50 + 50 = 100, y = 50.
		assertArrayEquals(new float[] { 100, 50 }, RealAugLaunch.point(2000, 90, 50, 50, 50), 0.01f);
		// The first angle minus the second, wrapped the short way: 350 - 10 = 340, which becomes
		// -20.
		assertEquals(-20, RealAugLaunch.angle(350, 10), 0.01);
		// -170 - 170 = -340, which wraps to +20.
		assertEquals(20, RealAugLaunch.angle(-170, 170), 0.01);
		assertEquals(0, RealAugLaunch.cap(GRAVITE, VERS_NORD), 0.5);
		assertEquals(90, RealAugLaunch.cap(GRAVITE, VERS_EST), 0.5);
		// 999.4 rounds down to whole metres, while 1250.1 m becomes 1.2501 km, shown with one
		// decimal and a decimal comma.
		assertEquals("999 m", Mod_RealiteAugGuidage4.distance(999.4f));
		assertEquals("1,3 km", Mod_RealiteAugGuidage4.distance(1250.1f));
	}

	@Test
	public void sansIdLeGuidageVientDesCoordonneesSeules() {
		Parcours.menu();
		// No id extra is given, only the coordinates, and both go in as strings.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mod_RealiteAugGuidage.class).putExtra("latitudeCible", "" + LAT).putExtra("longitudeCible", "" + LON);
		View ecran = Robolectric.buildActivity(Mod_RealiteAugGuidage.class, intent).setup().get().getWindow().getDecorView();
		ArrayList<View> titre = new ArrayList<View>();
		ecran.findViewsWithText(titre, "Guidage", View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches by contained text and ignores case, so exactly one view may
		// hold Guidage.
		assertEquals(1, titre.size());
	}
}
