/*
 * Reuses MyAdapter's row display for service rows and overrides only the item id, so a click
 * yields the database id instead of the position.
 */
package fr.dordeno.lepal.avantvisite;

import android.content.Context;

import java.util.ArrayList;

import fr.dordeno.lepal.decouvrir2.MyAdapter;

/**
 * Services list of the before-visit screen: rows of arbo shown as MyAdapter shows them (logo and
 * name); getItemId gives the arbo id (column 0), which AvantVisite.onItemClick reads.
 */
public class AVAdapterService extends MyAdapter {

	public AVAdapterService(Context _context, ArrayList<ArrayList<Object>> _services) {
		super(_context, _services, false);
	}

	/** The arbo id of the row, whatever numeric type the database gave. */
	public long getItemId(int position) {
		// Going through a string accepts any boxed number: an Integer 42 becomes "42", then 42L.
		return Long.parseLong("" + ((ArrayList<?>) getItem(position)).get(0));
	}
}
