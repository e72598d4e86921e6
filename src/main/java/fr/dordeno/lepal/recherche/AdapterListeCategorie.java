package fr.dordeno.lepal.recherche;

import android.content.Context;

/**
 * List of the category drill-down of EventOpenGl. The table is transposed: tab[0][i] is the name
 * and tab[1][i] the id as text, so the rows are tab[0] (getSCat3 builds the table n × n, so
 * tab.length is not the count). They show as the search menu's rows.
 */
public class AdapterListeCategorie extends AdapterListeRecherche {

	public AdapterListeCategorie(Context context, String[][] tab) {
		// An empty level gives new String[0][0] in getSCat3, which has no tab[0].
		super(context, tab.length == 0 ? new String[0] : tab[0], 0);
	}
}
