package fr.dordeno.lepal.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Proximity results, in the order of the table (already sorted by distance when a position is
 * known). Only columns 0 (name) and 2 (distance in metres as text, or null without a GPS fix) mean
 * the same thing for both callers, so only they are shown.
 */
public class AdapterListeProximite extends BaseAdapter {

	private Context context;
	private String[][] tabZones;

	public AdapterListeProximite(Context _context, String[][] _tabZones) {
		this.context = _context;
		this.tabZones = _tabZones;
	}

	public int getCount() {
		if (tabZones == null)
			return 0;
		return tabZones.length;
	}

	public Object getItem(int position) {
		return tabZones[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView;
		if (convertView instanceof TextView) {
			tView = (TextView) convertView;
		} else {
			int marge = (int) (10 * context.getResources().getDisplayMetrics().density);
			tView = new TextView(context);
			tView.setTextSize(18);
			tView.setPadding(marge, marge, marge, marge);
		}
		String[] zone = tabZones[position];
		String texte = zone[0] == null ? "" : zone[0];
		if (zone.length > 2 && zone[2] != null)
			texte = texte + " (" + zone[2] + " m)";
		tView.setText(texte);
		return tView;
	}
}
