package fr.dordeno.lepal.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Search menu: one row per label, in the order given, because each caller switches on the clicked
 * position.
 */
public class AdapterListeRecherche extends BaseAdapter {

	private Context context;
	private String[] libelles;

	/**
	 * The mode is 0 from Listes and 1 from the maps (EventOpenGl, CarteOSM). No caller reads it
	 * back, so it does not change the rows.
	 */
	public AdapterListeRecherche(Context _context, String[] _libelles, int mode) {
		this.context = _context;
		this.libelles = _libelles;
	}

	public int getCount() {
		if (libelles == null)
			return 0;
		return libelles.length;
	}

	public Object getItem(int position) {
		return libelles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView;
		if (convertView instanceof TextView) {
			tView = (TextView) convertView;
		} else {
			int marge = (int) (12 * context.getResources().getDisplayMetrics().density);
			tView = new TextView(context);
			tView.setTextSize(18);
			tView.setPadding(0, marge, 0, marge);
		}
		String libelle = libelles[position];
		tView.setText(libelle == null ? "" : libelle);
		return tView;
	}
}
