/*
 * Builds a zone card as a vertical layout in code: image, title, description, one check box per
 * document of the zone from the event database, then the Y aller button and the caller's close
 * button. The static yaller and doc_check are overwritten by each new card, so they refer to the
 * last card built. doc_check has one entry per document row, in query order.
 */
package fr.dordeno.lepal.decouvrir2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;

/**
 * Zone card: image, name, description, the "Y aller" button and the close button given by the
 * caller. EventOpenGl styles yaller and sets its listener after building the card.
 */
public class AfficheDescription2Beta {

	/**
	 * Mode passed by the map screen.
	 */
	public static final int MAP = 1;

	/**
	 * "Y aller" button of the last card built.
	 */
	public static Button yaller;

	/**
	 * Tick state of the card's document rows (the zone's documents), toggled by the rows as
	 * clicbox2 does (tag = row index).
	 */
	public static boolean[] doc_check = new boolean[0];

	private final LinearLayout layout;

	/**
	 * zoneId is the arbo id; btnFermer is created by the caller, which closes the dialog on click,
	 * and is placed at the bottom of the card. mode, omcl, inflater and rotation are not used.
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

		// One tick box per document of the zone, labelled with the file name of its link.
		ArrayList<ArrayList<Object>> documents = SQLManager.readBDD(RequetesManager.RecupDoc(zoneId), 0, false);
		// Reset for every card, so ticks never carry over from a previous zone; a zone without
		// documents gets a zero-length array.
		doc_check = new boolean[documents.size()];
		for (int i = 0; i < documents.size(); i++) {
			String lien = (String) documents.get(i).get(0);
			CheckBox doc = new CheckBox(context);
			// Keeps the text after the last '/': docs/plan.pdf shows as plan.pdf, and a link
			// without '/' shows whole.
			doc.setText(lien.substring(lien.lastIndexOf('/') + 1));
			doc.setTag(i);
			doc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the row index, so each click flips that row's entry; the box's
					// own checked state is not read.
					int position = Integer.parseInt(v.getTag() + "");
					doc_check[position] = !doc_check[position];
				}
			});
			layout.addView(doc);
		}

		yaller = new Button(context);
		yaller.setText("Y aller");
		layout.addView(yaller);

		// A label set by the caller is kept; only an empty one becomes Fermer.
		if (btnFermer.getText().length() == 0) {
			btnFermer.setText("Fermer");
		}
		layout.addView(btnFermer);
	}

	public View getLayout() {
		return layout;
	}
}
