/*
 * Keeps one SQLite handle per base index in a static array that init fills and that readBDD and
 * writeBDD use by index. init must run first. A slot whose asset folder is empty stays null, and
 * queries against it fail. Rows come back as lists of boxed values, typed by storage class.
 */
package fr.dordeno.lepal.bdd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Manager des bases SQLite de l'application.
 * Chaque base (0 evenement, 1 style, 2 chemins, 4 programme, 6 realite augmentee) est un fichier
 * construit au premier lancement depuis les scripts SQL livres dans assets/bdd/<base>/.
 */
public class SQLManager {

	private static final int NB_BASES = 7;
	private static SQLiteDatabase[] bases = new SQLiteDatabase[NB_BASES];
	private static Resources res;

	/**
	 * Ouvre les bases, en les creant depuis les scripts livres si elles n'existent pas encore.
	 */
	public static synchronized void init(Context context) {
		res = context.getResources();
		for (int base = 0; base < NB_BASES; base++) {
			File fichier = context.getDatabasePath("lepal_" + base + ".db");
			// A slot already open on the same file is skipped, so calling init again is cheap; any
			// other handle in the slot is closed and reopened.
			if (bases[base] != null && bases[base].isOpen() && fichier.getPath().equals(bases[base].getPath())) {
				continue;
			}
			if (bases[base] != null) {
				bases[base].close();
			}
			try {
				String[] scripts = context.getAssets().list("bdd/" + base);
				if (scripts == null || scripts.length == 0) {
					continue;
				}
				// Tested before openOrCreateDatabase creates the file, so the scripts run only on
				// the first build, never on an existing file.
				boolean nouvelle = !fichier.exists();
				fichier.getParentFile().mkdirs();
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichier, null);
				if (nouvelle) {
					// Scripts run in file-name order, so a name starting with 01 runs before one
					// starting with 02.
					Arrays.sort(scripts);
					// All scripts share one transaction: if any statement fails, nothing is
					// committed, and the catch deletes the file so the next init rebuilds it.
					db.beginTransaction();
					try {
						for (String script : scripts) {
							executerScript(db, context, "bdd/" + base + "/" + script);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				bases[base] = db;
			} catch (Exception e) {
				Log.e("events", "SQLManager base " + base + " : " + e);
				fichier.delete();
			}
		}
	}

	/** Execute chaque instruction d'un script, une instruction se terminant par ';' en fin de ligne. */
	private static void executerScript(SQLiteDatabase db, Context context, String chemin) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(chemin), "UTF-8"));
		StringBuilder instruction = new StringBuilder();
		String ligne;
		while ((ligne = br.readLine()) != null) {
			// Blank and comment lines are skipped only between statements; inside a statement they
			// are kept.
			if (instruction.length() == 0 && (ligne.trim().length() == 0 || ligne.trim().startsWith("--"))) {
				continue;
			}
			instruction.append(ligne).append('\n');
			// A statement ends only at a line whose trimmed text ends in ';'. A mid-line semicolon
			// does not split it, and a last statement without one is never run.
			if (ligne.trim().endsWith(";")) {
				db.execSQL(instruction.toString());
				instruction.setLength(0);
			}
		}
		br.close();
	}

	/**
	 * Lit le resultat d'une requete : une liste par ligne, les valeurs dans l'ordre du SELECT, typees
	 * par classe de stockage (INTEGER Integer, REAL Double, TEXT String, BLOB BitmapDrawable).
	 */
	public static ArrayList<ArrayList<Object>> readBDD(String sql, int base, boolean flag) {
		ArrayList<ArrayList<Object>> resultat = new ArrayList<ArrayList<Object>>();
		Cursor c = bases[base].rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				ArrayList<Object> ligne = new ArrayList<Object>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// The storage class of the value, not the declared column type, picks the Java
					// type, so an INTEGER 42 becomes Integer 42 and callers cast each cell to
					// match.
					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						ligne.add(Integer.valueOf(c.getInt(i)));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						ligne.add(Double.valueOf(c.getDouble(i)));
						break;
					case Cursor.FIELD_TYPE_STRING:
						ligne.add(c.getString(i));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						byte[] octets = c.getBlob(i);
						// Every blob is decoded as an image; bytes that are not an image leave a
						// null bitmap inside the drawable.
						Bitmap image = BitmapFactory.decodeByteArray(octets, 0, octets.length);
						ligne.add(new BitmapDrawable(res, image));
						break;
					default:
						// NULL cells become null, which keeps column positions aligned with the
						// SELECT.
						ligne.add(null);
					}
				}
				resultat.add(ligne);
			}
		} finally {
			c.close();
		}
		return resultat;
	}

	/** Ecrit dans une base (INSERT, UPDATE, DELETE), les valeurs passees en parametres de la requete. */
	public static void writeBDD(String sql, Object[] valeurs, int base) {
		// The values bind, in order, to the '?' placeholders of the statement.
		bases[base].execSQL(sql, valeurs);
	}
}
