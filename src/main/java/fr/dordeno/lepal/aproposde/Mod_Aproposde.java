/*
 * Builds the content of the about dialog in code: a styled title, then a line with the last
 * position or a no-position message, then a return button. The button's label comes from the
 * button-text query, and clicking it cancels the given dialog.
 */
package fr.dordeno.lepal.aproposde;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

/**
 * "Nous contacter / à propos" view, shown by EventOpenGl.nouscontacter in a dialog sized 80 % ×
 * 55 % of the screen.
 */
public class Mod_Aproposde {

	/**
	 * latitude and longitude are the user's last GPS fix (0, 0 before any fix); dialog is the
	 * dialog holding the view, closed by its return button. mode is not used.
	 */
	public static View getView(Context context, double latitude, double longitude, int mode,
			final Dialog dialog) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);

		TextView titre = new TextView(context);
		titre.setText(R.string.apropos_titre);
		titre.setTypeface(StyleManager.getFont());
		titre.setTextColor(StyleManager.getTitreColor());
		titre.setTextSize(22);
		layout.addView(titre);

		TextView position = new TextView(context);
		// A fix with either coordinate exactly 0 counts as no fix, so a position on the equator or
		// on the prime meridian shows the no-position text.
		if (latitude != 0 && longitude != 0) {
			position.setText(context.getString(R.string.apropos_position, latitude, longitude));
		} else {
			position.setText(R.string.apropos_sans_position);
		}
		position.setTextColor(StyleManager.getDescripColor());
		position.setTextSize(16);
		layout.addView(position);

		Button retour = new Button(context);
		// Column 0 of the first row is the label; when it is empty, the same query runs again and
		// column 1 is used. An empty result throws IndexOutOfBoundsException here.
		String texte = (String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0);
		if (texte.equals("")) {
			texte = (String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(1);
		}
		retour.setText(texte);
		retour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		layout.addView(retour);

		return layout;
	}
}
