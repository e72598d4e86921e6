/*
 * Shows each arbo row as a horizontal line holding a logo and a name. Views are built the first
 * time and reused when the list passes back a two-child LinearLayout. The id is the row's
 * position, so callers map a click back to the list they passed.
 */
package fr.dordeno.lepal.decouvrir2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of one level of the park catalogue, in the order of the arbo rows given (Listes.ClickToList
 * reads the row at the clicked position). Each row shows the logo (column 7, may be null) and the
 * French name (column 8).
 */
public class MyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ArrayList<Object>> lignes;

	/**
	 * Rows are [0] id, [1] level, [2] parent_id, [3] type, [4] nom id, [5] description id,
	 * [6] accroche id, [7] logo, [8] n.fr[, 9 position]. The flag is false at the only call and
	 * its meaning is not known; it is ignored.
	 */
	public MyAdapter(Context _context, ArrayList<ArrayList<Object>> _lignes, boolean drapeau) {
		this.context = _context;
		this.lignes = _lignes;
	}

	public int getCount() {
		if (lignes == null)
			return 0;
		return lignes.size();
	}

	public Object getItem(int position) {
		return lignes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ligne;
		ImageView logo;
		TextView nom;
		// Any recycled view without this two-child shape is dropped and a new row is built, so the
		// child casts below only see rows made here.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
			ligne = (LinearLayout) convertView;
			logo = (ImageView) ligne.getChildAt(0);
			nom = (TextView) ligne.getChildAt(1);
		} else {
			float densite = context.getResources().getDisplayMetrics().density;
			int marge = (int) (8 * densite);
			// The logo is a 48 dp square with 8 dp margins: at density 1.5 that is 72 pixels and
			// 12 pixels.
			int cote = (int) (48 * densite);
			ligne = new LinearLayout(context);
			ligne.setOrientation(LinearLayout.HORIZONTAL);
			ligne.setGravity(Gravity.CENTER_VERTICAL);
			ligne.setPadding(marge, marge, marge, marge);
			logo = new ImageView(context);
			logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ligne.addView(logo, new LinearLayout.LayoutParams(cote, cote));
			nom = new TextView(context);
			nom.setTextSize(18);
			nom.setPadding(marge, 0, 0, 0);
			ligne.addView(nom, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ArrayList<Object> rang = lignes.get(position);
		// The size checks accept shorter rows. A missing or non-Drawable logo hides the image
		// view, and the name then moves left.
		Object image = rang.size() > 7 ? rang.get(7) : null;
		if (image instanceof Drawable) {
			logo.setImageDrawable((Drawable) image);
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setImageDrawable(null);
			logo.setVisibility(View.GONE);
		}
		Object texte = rang.size() > 8 ? rang.get(8) : null;
		// The value is shown through toString, so a non-text name column still displays.
		nom.setText(texte == null ? "" : texte.toString());
		return ligne;
	}
}
