package fr.dordeno.lepal.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List of the category drill-down of EventOpenGl. The table is transposed: tab[0][i] is the name
 * and tab[1][i] the id as text, so the row count is tab[0].length (getSCat3 builds the table n × n,
 * so tab.length is not the count).
 */
public class AdapterListeCategorie extends BaseAdapter {

	private final Context context;
	private final String[][] tab;

	public AdapterListeCategorie(Context context, String[][] tab) {
		this.context = context;
		this.tab = tab;
	}

	@Override
	public int getCount() {
		// An empty level gives new String[0][0] in getSCat3, which has no tab[0].
		if (tab == null || tab.length == 0) {
			return 0;
		}
		return tab[0].length;
	}

	@Override
	public Object getItem(int position) {
		return tab[0][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nom;
		if (convertView instanceof TextView) {
			nom = (TextView) convertView;
		} else {
			nom = new TextView(context);
			nom.setPadding(10, 10, 10, 10);
			nom.setTextSize(17);
		}
		nom.setText(tab[0][position]);
		return nom;
	}
}
