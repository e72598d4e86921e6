/*
 * Builds a small mbtiles SQLite file holding three PNG tiles and reads it back through
 * MBTileSource and MBTileModuleProvider. charger runs one asynchronous tile request and waits on a
 * latch for the callback, returning the drawable, or null when the request fails. The assertions
 * cover rows counted from the south, the zoom range taken from the rows present, a missing tile,
 * detach called twice, and the default maximum zoom when the file is absent.
 */
package fr.dordeno.lepal.carteosm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.IMapTileProviderCallback;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Regles du fichier de tuiles : rangees comptees depuis le sud, tuile absente, zooms du fichier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MBTileProviderTest {

	private static byte[] tuile(int couleur) {
		// A 256x256 single-color bitmap, encoded as PNG, is what tile_data holds and what the
		// provider decodes.
		Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		b.eraseColor(couleur);
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		return sortie.toByteArray();
	}

	/** Tuile lue par le module, ou null si elle a echoue. */
	private static Drawable charger(MBTileModuleProvider module, MapTile t) throws Exception {
		// The array and the latch let the callback, which may run on another thread, hand back its
		// drawable; a failure leaves rendu[0] null.
		final Drawable[] rendu = new Drawable[1];
		final CountDownLatch fin = new CountDownLatch(1);
		IMapTileProviderCallback retour = new IMapTileProviderCallback() {
			public void mapTileRequestCompleted(MapTileRequestState s, Drawable d) { rendu[0] = d; fin.countDown(); }
			public void mapTileRequestFailed(MapTileRequestState s) { fin.countDown(); }
			public void mapTileRequestExpiredTile(MapTileRequestState s, Drawable d) { rendu[0] = d; fin.countDown(); }
			public boolean useDataConnection() { return false; }
		};
		MapTileRequestState etat = new MapTileRequestState(t, new MapTileModuleProviderBase[] { module }, retour);
		// Advances the request's provider queue so the module is its current provider before
		// loading starts.
		etat.getNextProvider();
		module.loadMapTileAsync(etat);
		// Waits at most ten seconds, so a lost callback fails the test instead of hanging it.
		assertTrue(fin.await(10, TimeUnit.SECONDS));
		return rendu[0];
	}

	@Test
	public void lesTuilesDuFichier() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "essai.mbtiles");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
		db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		// zoom 2 : 4 rangees ; la rangee 3 (TMS, depuis le sud) est la premiere depuis le nord
		db.execSQL("INSERT INTO tiles VALUES (2, 1, 3, ?)", new Object[] { tuile(Color.RED) });
		// Row 0 is the southernmost of the four rows at zoom 2.
		db.execSQL("INSERT INTO tiles VALUES (2, 1, 0, ?)", new Object[] { tuile(Color.BLUE) });
		db.execSQL("INSERT INTO tiles VALUES (3, 0, 0, ?)", new Object[] { tuile(Color.GREEN) });
		db.close();

		MBTileSource source = MBTileSource.createFromFile(f);
		assertEquals(256, source.getTileSizePixels());
		MBTileModuleProvider module = new MBTileModuleProvider(null, f, source);
		// The zoom range comes from the rows present: 2 to 3.
		assertEquals(2, module.getMinimumZoomLevel());
		assertEquals(3, module.getMaximumZoomLevel());
		assertFalse(module.getUsesDataConnection());

		// MapTile(zoom, x, y) counts y from the north, so the row read is 2^2 - 1 - y: y 0 reads
		// row 3 (red), and y 3 reads row 0 (blue).
		assertEquals(Color.RED, ((BitmapDrawable) charger(module, new MapTile(2, 1, 0))).getBitmap().getPixel(10, 10));
		assertEquals(Color.BLUE, ((BitmapDrawable) charger(module, new MapTile(2, 1, 3))).getBitmap().getPixel(10, 10));
		// Column 0 has no row at zoom 2, so the request fails and charger gives null.
		assertNull("tuile absente", charger(module, new MapTile(2, 0, 0)));
		// Calling detach a second time must not throw.
		module.detach();
		module.detach();

		MBTileSource sansFichier = MBTileSource.createFromFile(new File(f.getParent(), "absent.mbtiles"));
		// With no file, the maximum zoom falls back to 18.
		assertEquals(18, sansFichier.getMaximumZoomLevel());
	}
}
