/*
 * Wraps a flat label array as one-column result rows so that the name list can show it.
 */
package fr.dordeno.lepal.recherche;

import android.content.Context;
import fr.dordeno.lepal.decouvrir2.AdapterListeResultatNom;

/**
 * Search menu: one row per label, in the order given, because each caller switches on the clicked
 * position. The rows are those of the result lists, one name each.
 */
public class AdapterListeRecherche extends AdapterListeResultatNom {

	/**
	 * The mode is 0 from Listes and 1 from the maps (EventOpenGl, CarteOSM). No caller reads it
	 * back, so it does not change the rows.
	 */
	public AdapterListeRecherche(Context _context, String[] _libelles, int mode) {
		super(_context, lignes(_libelles));
	}

	/**
	 * Row i holds label i alone, which keeps click positions equal to label indexes; an empty
	 * array gives no rows.
	 */
	static String[][] lignes(String[] libelles) {
		String[][] lignes = new String[libelles.length][1];
		for (int i = 0; i < libelles.length; i++) {
			lignes[i][0] = libelles[i];
		}
		return lignes;
	}
}
