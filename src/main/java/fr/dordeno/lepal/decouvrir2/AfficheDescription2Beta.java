package fr.dordeno.lepal.decouvrir2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Zone card: image, name, description, the "Y aller" button and the close button given by the
 * caller. EventOpenGl styles yaller and sets its listener after building the card.
 */
public class AfficheDescription2Beta {

	/**
	 * Mode passed by the map screen (affzone passes the literal 1 in the same place).
	 */
	public static final int MAP = 1;

	/**
	 * "Y aller" button of the last card built.
	 */
	public static Button yaller;

	/**
	 * Tick state of the card's document rows, toggled by clicbox2 (tag = row index). The card
	 * has no document rows yet, so it is empty.
	 */
	public static boolean[] doc_check = new boolean[0];

	private final LinearLayout layout;

	/**
	 * zoneId is the arbo id; btnFermer is created by the caller, which closes the dialog on click,
	 * and is placed at the bottom of the card. mode, omcl, inflater and rotation are not used yet.
	 */
	public AfficheDescription2Beta(int mode, Activity act, Context context, String nom,
			String description, Drawable image, int zoneId, Button btnFermer,
			DialogInterface.OnMultiChoiceClickListener omcl, LayoutInflater inflater, int rotation) {

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView img = new ImageView(context);
		img.setImageDrawable(image);
		layout.addView(img);

		TextView txt_titre = new TextView(context);
		txt_titre.setText(nom);
		txt_titre.setTextSize(20);
		layout.addView(txt_titre);

		TextView txt_descrip = new TextView(context);
		txt_descrip.setText(description);
		layout.addView(txt_descrip);

		doc_check = new boolean[0];

		yaller = new Button(context);
		yaller.setText("Y aller");
		layout.addView(yaller);

		if (btnFermer.getText().length() == 0) {
			btnFermer.setText("Fermer");
		}
		layout.addView(btnFermer);
	}

	public View getLayout() {
		return layout;
	}
}
