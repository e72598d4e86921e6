package fr.dordeno.lepal.avantvisite;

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
 * Services list of the before-visit screen. Rows are [0] a.id, [1] level, [2] parent_id, [3] type,
 * [4] nom id, [5] description id, [6] accroche id, [7] logo, [8] n.fr. Each row shows the logo and
 * the name; getItemId gives the arbo id, which AvantVisite.onItemClick reads.
 */
public class AVAdapterService extends BaseAdapter {

	private Context context;
	private ArrayList<ArrayList<Object>> services;

	public AVAdapterService(Context _context, ArrayList<ArrayList<Object>> _services) {
		this.context = _context;
		this.services = _services;
	}

	public int getCount() {
		if (services == null)
			return 0;
		return services.size();
	}

	public Object getItem(int position) {
		return services.get(position);
	}

	/** The arbo id of the row (column 0), whatever numeric type the database gave. */
	public long getItemId(int position) {
		return Long.parseLong("" + services.get(position).get(0));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ligne;
		ImageView logo;
		TextView nom;
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
			ligne = (LinearLayout) convertView;
			logo = (ImageView) ligne.getChildAt(0);
			nom = (TextView) ligne.getChildAt(1);
		} else {
			float densite = context.getResources().getDisplayMetrics().density;
			int marge = (int) (8 * densite);
			int cote = (int) (40 * densite);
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
		ArrayList<Object> service = services.get(position);
		Object image = service.size() > 7 ? service.get(7) : null;
		if (image instanceof Drawable) {
			logo.setImageDrawable((Drawable) image);
			logo.setVisibility(View.VISIBLE);
		} else {
			logo.setImageDrawable(null);
			logo.setVisibility(View.GONE);
		}
		Object texte = service.size() > 8 ? service.get(8) : null;
		nom.setText(texte == null ? "" : texte.toString());
		return ligne;
	}
}
