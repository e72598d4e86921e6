/*
 * Tests OpenglesRenderer's pure rules on a small hand-built map. The shortest path runs over
 * Vertex nodes linked by weighted Edge lists, and the nearest-point lookup picks which vertices
 * the route starts and ends at. Geographic and design-image positions are converted to map units,
 * the translation centres a point, and a Plane tests whether a touch falls inside it. Every
 * renderer comes from carte(), whose fixed corners make the expected numbers simple fractions of
 * the map size.
 */
package fr.dordeno.lepal.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

/**
 * Rules the map rests on: shortest walk, nearest point, geographic and design positions, hit test.
 */
@RunWith(RobolectricTestRunner.class)
public class CarteReglesTest {

	/** Map whose corners are lat 0 to 1 (bottom to top) and lon 0 to 2 (left to right). */
	private static OpenglesRenderer carte(List<Vertex> points) {
		// Screen 320 by 470, four lat/lon corners, the graph, a width-to-height ratio of 2.0 and a
		// zoom of -70. The width of 70 / 1.8125 asserted below follows from these last two.
		return new OpenglesRenderer(RuntimeEnvironment.getApplication(), 320, 470, null,
				new double[] { 1, 0 }, new double[] { 0, 2 }, new double[] { 1, 2 },
				new double[] { 0, 0 }, points, 2.0, -70);
	}

	/**
	 * Adding the edge in both directions makes the walk graph undirected.
	 */
	private static void pont(Vertex a, Vertex b, double poids) {
		a.adjacencies.add(new Edge(b, poids));
		b.adjacencies.add(new Edge(a, poids));
	}

	@Test
	public void plusCourtChemin_ordreDistanceEtCibleInjoignable() {
		Vertex a = new Vertex(1, 0.100, 0.100, 0, 0);
		Vertex b = new Vertex(2, 0.100, 0.101, 0, 0);
		Vertex c = new Vertex(3, 0.100, 0.102, 0, 0);
		Vertex isole = new Vertex(4, 0.900, 1.900, 0, 0);
		pont(a, b, 100);
		pont(b, c, 100);
		pont(a, c, 250);
		List<Vertex> points = new ArrayList<Vertex>(List.of(a, b, c, isole));
		OpenglesRenderer carte = carte(points);

		// from the point nearest the user to the one nearest the target, by B; each entry keeps
		// what remains to walk
		List<Vertex> chemin = carte.getPath(0.1001, 0.0999, 0.1, 0.1021, null);
		assertEquals(List.of(a, b, c), chemin);
		assertEquals(200, chemin.get(0).minDistance, 1e-9);
		assertEquals(100, chemin.get(1).minDistance, 1e-9);
		assertEquals(0, chemin.get(2).minDistance, 1e-9);

		// The isolated vertex has id 4 and is the nearest to (0.8, 1.8); with no edge reaching it,
		// no path exists, which gives an empty list.
		assertEquals(4, carte.pointleplusproche(0.8, 1.8));
		assertTrue(carte.getPath(0.1, 0.1, 0.9, 1.9, null).isEmpty());
	}

	@Test
	public void positionsSurLaCarte_etToucherUneZone() {
		OpenglesRenderer carte = carte(new ArrayList<Vertex>());
		// the map is |zoomMax| / 1.8125 wide and half as high (width / height 2)
		double l = 70 / 1.8125, h = l / 2;
		assertArrayEquals(new double[] { -l / 2, -h / 2 }, carte.geoVersCarte(1, 0), 1e-9);
		assertArrayEquals(new double[] { l / 2, h / 2 }, carte.geoVersCarte(0, 2), 1e-9);
		assertArrayEquals(new double[] { 0, 0 }, carte.geoVersCarte(0.5, 1), 1e-9);

		// design x/y are pixels of the shown image
		carte.changerMapEchelle(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565), 2.0);
		// Pixel (150, 75) of a 200 by 100 image lies three quarters across and three quarters
		// down. That is a quarter of the map from the centre on each axis: about (9.66, 4.83).
		assertArrayEquals(new double[] { l / 4, h / 4 }, carte.designVersCarte(150, 75), 1e-9);

		carte.placerZoneDesign(150, 75, 1, 3, "nom", "desc", 0, null, 0, 0, 0, 0, null, 7, 0, 0);
		Plane zone = carte.getZones().get(0);
		// A placed zone is l / 60 wide, so about 0.32 either side of its centre. The edge point
		// counts as inside, and 1 % beyond it as outside.
		double demiLargeur = l / 60 / 2;
		assertTrue(zone.dansZone(l / 4 + demiLargeur, h / 4));
		assertFalse(zone.dansZone(l / 4 + demiLargeur * 1.01, h / 4));
		assertEquals(7, zone.getid());

		// centring brings that point to the middle of the screen
		carte.centrer_design(150, 75);
		// The background translation is negated on X but not on Y, so centring (l/4, h/4) gives
		// (-9.66, 4.83).
		assertEquals(-l / 4, carte.getTransXfond(), 1e-5);
		assertEquals(h / 4, carte.getTransYfond(), 1e-5);
	}
}
