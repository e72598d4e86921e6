/*
 * Adds a distance suffix to the base row text of a proximity table.
 */
package fr.dordeno.lepal.recherche;

import android.content.Context;
import fr.dordeno.lepal.decouvrir2.AdapterListeResultatNom;

/**
 * Proximity results, in the order of the table (already sorted by distance when a position is
 * known). Only columns 0 (name) and 2 (distance in metres as text, or null without a GPS fix) mean
 * the same thing for both callers, so only they are shown.
 */
public class AdapterListeProximite extends AdapterListeResultatNom {

	public AdapterListeProximite(Context _context, String[][] _tabZones) {
		super(_context, _tabZones);
	}

	protected String texte(String[] zone) {
		String texte = super.texte(zone);
		// The length test lets two-column rows through unchanged; a row {"Lodge", "140", "250"}
		// gets " (250 m)" appended.
		if (zone.length > 2 && zone[2] != null)
			texte = texte + " (" + zone[2] + " m)";
		return texte;
	}
}
