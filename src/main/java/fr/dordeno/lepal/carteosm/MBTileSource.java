/*
 * Builds the tile source for an MBTiles file by querying the zoom range once. Decoding is left to
 * BitmapTileSourceBase, with 256-pixel tiles and a .png suffix, under a name made from the file
 * name.
 */
package fr.dordeno.lepal.carteosm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

/**
 * Tile source of an MBTiles file: 256-pixel tiles, zoom range read from the file. Decoding of a
 * tile's bytes is BitmapTileSourceBase's; MBTileModuleProvider reads the bytes.
 */
public class MBTileSource extends BitmapTileSourceBase {

	/** Tile size: 512 would overflow TileSystem.MapSize(22), which BoundedMapView computes. */
	private static final int TAILLE_TUILE = 256;

	/** Zoom range used when the file cannot be read. */
	private static final int ZOOM_MIN_DEFAUT = 0;
	private static final int ZOOM_MAX_DEFAUT = 18;

	private MBTileSource(String nom, int zoomMin, int zoomMax) {
		super(nom, ResourceProxy.string.offline_mode, zoomMin, zoomMax, TAILLE_TUILE, ".png");
	}

	/**
	 * Reads the lowest and highest zoom_level of the tiles table. The file is only opened for that
	 * and closed again; a missing or unreadable file gives the default range.
	 */
	public static MBTileSource createFromFile(File fichier) {
		int zoomMin = ZOOM_MIN_DEFAUT;
		int zoomMax = ZOOM_MAX_DEFAUT;
		SQLiteDatabase base = null;
		Cursor curseur = null;
		try {
			base = SQLiteDatabase.openDatabase(fichier.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			curseur = base.rawQuery("SELECT MIN(zoom_level), MAX(zoom_level) FROM tiles", null);
			// MIN and MAX on an empty table return one row of NULLs, so the isNull checks then
			// keep the default range of 0 to 18.
			if (curseur.moveToFirst() && !curseur.isNull(0) && !curseur.isNull(1)) {
				zoomMin = curseur.getInt(0);
				zoomMax = curseur.getInt(1);
			}
		} catch (Exception e) {
			// A failure is only logged; a source with the default range is still returned.
			Log.e("events", "MBTileSource -> " + fichier + " : " + e.getMessage());
		} finally {
			if (curseur != null)
				curseur.close();
			if (base != null)
				base.close();
		}
		// A file named parc.mbtiles gives the name mbtiles:parc.mbtiles.
		return new MBTileSource("mbtiles:" + fichier.getName(), zoomMin, zoomMax);
	}
}
