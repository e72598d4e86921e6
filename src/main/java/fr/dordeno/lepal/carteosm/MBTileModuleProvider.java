/*
 * Serves osmdroid tile requests from a local MBTiles file. The base class's worker threads call
 * TileLoader.loadTile, which reads the tile's bytes through lireTuile on the handle returned by
 * getBase, then lets the current tile source decode them. The handle is guarded by this object's
 * lock, so all threads share one connection. Zoom limits and decoding come from whichever tile
 * source was set last.
 */
package fr.dordeno.lepal.carteosm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase.LowMemoryException;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Loads tiles from an MBTiles file (SQLite: tiles(zoom_level, tile_column, tile_row, tile_data)).
 * Rows follow the TMS scheme, counted from the south, so tile_row = 2^zoom - 1 - y. The database is
 * opened read-only on the first tile and shared by the worker threads; detach closes it.
 */
public class MBTileModuleProvider extends MapTileModuleProviderBase {

	private final File fichier;
	/**
	 * Volatile because setTileSource may replace it while loader threads are reading it.
	 */
	private volatile ITileSource source;
	/**
	 * Opened lazily by getBase and closed by detach, both under this object's lock.
	 */
	private SQLiteDatabase base;
	/** Set by detach, which also stops the loader threads for good: the file is not reopened. */
	private boolean detache;

	/**
	 * The receiver is not needed: the file is read wherever it is, internal storage included, so
	 * the media mount state does not matter.
	 */
	public MBTileModuleProvider(IRegisterReceiver pRegisterReceiver, File pTiles, MBTileSource pSource) {
		super(NUMBER_OF_TILE_FILESYSTEM_THREADS, TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
		this.fichier = pTiles;
		this.source = pSource;
	}

	@Override
	protected String getName() {
		return "MBTiles Provider";
	}

	/** Called from the base constructor, so it uses no field. */
	@Override
	protected String getThreadGroupName() {
		return "mbtiles";
	}

	@Override
	protected Runnable getTileLoader() {
		return new TileLoader();
	}

	/** Must stay false: CarteOSM turns the data connection off, which skips such modules. */
	@Override
	public boolean getUsesDataConnection() {
		return false;
	}

	@Override
	public int getMinimumZoomLevel() {
		return source.getMinimumZoomLevel();
	}

	@Override
	public int getMaximumZoomLevel() {
		return source.getMaximumZoomLevel();
	}

	@Override
	public void setTileSource(ITileSource pTileSource) {
		// A null source is ignored, so the previous one stays in use.
		if (pTileSource != null)
			source = pTileSource;
	}

	/** Runs once per tiles overlay (twice on CarteOSM), so closing must be repeatable. */
	@Override
	public void detach() {
		synchronized (this) {
			detache = true;
			// Because detache is set under the same lock, a loader that enters getBase afterwards
			// throws instead of reopening the file.
			if (base != null) {
				base.close();
				base = null;
			}
		}
		super.detach();
	}

	private synchronized SQLiteDatabase getBase() {
		if (detache)
			throw new IllegalStateException("detached");
		// Also reopens a handle that was closed by something other than detach.
		if (base == null || !base.isOpen())
			base = SQLiteDatabase.openDatabase(fichier.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return base;
	}

	/** Bytes of one tile, or null when the file has none. */
	private byte[] lireTuile(MapTile tuile) {
		int zoom = tuile.getZoomLevel();
		// At zoom 3 there are 8 rows, so y 0 becomes row 7 and y 7 becomes row 0.
		int ligne = (1 << zoom) - 1 - tuile.getY();
		Cursor curseur = getBase().query("tiles", new String[] { "tile_data" },
				"tile_column=? AND tile_row=? AND zoom_level=?",
				new String[] { "" + tuile.getX(), "" + ligne, "" + zoom }, null, null, null);
		try {
			// Only the first matching row is used; no match gives null.
			if (curseur.moveToFirst())
				return curseur.getBlob(0);
			return null;
		} finally {
			curseur.close();
		}
	}

	private class TileLoader extends MapTileModuleProviderBase.TileLoader {

		/** Null means the tile failed: the loading tile stays drawn. */
		@Override
		protected Drawable loadTile(MapTileRequestState pState) throws CantContinueException {
			MapTile tuile = pState.getMapTile();
			try {
				byte[] donnees = lireTuile(tuile);
				if (donnees == null)
					return null;
				return source.getDrawable(new ByteArrayInputStream(donnees));
			} catch (LowMemoryException e) {
				Log.w("events", "MBTileModuleProvider -> low memory at " + tuile);
				// Low memory is rethrown as CantContinueException for the base loader to handle;
				// other errors are only logged.
				throw new CantContinueException(e);
			} catch (Exception e) {
				// Any other failure, including the IllegalStateException from getBase after
				// detach, ends as a null tile.
				Log.e("events", "MBTileModuleProvider -> " + tuile + " : " + e.getMessage());
				return null;
			}
		}
	}
}
