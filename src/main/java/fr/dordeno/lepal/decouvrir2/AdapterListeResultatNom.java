/*
 * Shows a string table as plain TextViews, one per entry, and reuses any TextView the list passes
 * back. The id is the position, and texte decides what each row shows.
 */
package fr.dordeno.lepal.decouvrir2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Result list of a name or keyword search. Each entry of the table is {display name, arbo id as
 * text}; the rows keep the table order because the callers index the table with the clicked
 * position.
 */
public class AdapterListeResultatNom extends BaseAdapter {

	private Context context;
	private String[][] resultats;

	public AdapterListeResultatNom(Context _context, String[][] _resultats) {
		this.context = _context;
		this.resultats = _resultats;
	}

	public int getCount() {
		// A null table shows an empty list instead of failing.
		if (resultats == null)
			return 0;
		return resultats.length;
	}

	public Object getItem(int position) {
		return resultats[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView;
		if (convertView instanceof TextView) {
			tView = (TextView) convertView;
		} else {
			// Padding is 10 dp, which is 20 pixels at density 2.
			int marge = (int) (10 * context.getResources().getDisplayMetrics().density);
			tView = new TextView(context);
			tView.setTextSize(18);
			tView.setPadding(marge, marge, marge, marge);
		}
		tView.setText(texte(resultats[position]));
		return tView;
	}

	/** Text of a row: its name. */
	protected String texte(String[] rang) {
		// A null name gives an empty row.
		return rang[0] == null ? "" : rang[0];
	}
}
