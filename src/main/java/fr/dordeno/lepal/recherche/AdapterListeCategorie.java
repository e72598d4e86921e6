/*
 * Shows only the names row of a transposed name/id table, so a clicked position i also indexes the
 * id at tab[1][i].
 */
package fr.dordeno.lepal.recherche;

import android.content.Context;

/**
 * List of the category drill-down of EventOpenGl. The table is transposed: tab[0][i] is the name
 * and tab[1][i] the id as text, so the rows are tab[0]. They show as the search menu's rows.
 */
public class AdapterListeCategorie extends AdapterListeRecherche {

	public AdapterListeCategorie(Context context, String[][] tab) {
		// A table without rows gives an empty list.
		super(context, tab.length == 0 ? new String[0] : tab[0], 0);
	}
}
