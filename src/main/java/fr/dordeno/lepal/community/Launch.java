/*
 * Lists attractions from the event database in a ListView through MyAdapter, and shows a tapped
 * one in a dialog built once in onCreate. The query result is kept in sqlRep, and onItemClick
 * indexes it with the clicked position, so the list and sqlRep must stay in the same order.
 */
package fr.dordeno.lepal.community;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.MyAdapter;

import java.util.ArrayList;

/**
 * Écran des attractions, ouvert par le bouton 6 du menu principal (module 9) : les attractions
 * (niveau 4 sous 15, 16 et 17) ; un appui ouvre sa description.
 */
public class Launch extends Activity implements AdapterView.OnItemClickListener {

	ArrayList<ArrayList<Object>> sqlRep;
	Dialog dialog_desc;
	View layout_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Colonnes de Listes (8 n.fr pour MyAdapter), plus 9 d.fr pour la description
		sqlRep = SQLManager.readBDD("SELECT a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr, d.fr FROM arbo a , nom n, description d WHERE level=4 AND (parent_id=15 OR parent_id=16 OR parent_id=17) AND a.nom = n.id AND a.description = d.id GROUP BY n.fr ORDER BY a.position", 0, false);
		ListView list = new ListView(this);
		list.setAdapter(new MyAdapter(this, sqlRep, false));
		list.setOnItemClickListener(this);
		setContentView(list);

		// Inflated once and reused: each click overwrites its texts and image before the dialog is
		// shown.
		layout_desc = getLayoutInflater().inflate(R.layout.description_pal_autre_img, null);
		layout_desc.findViewById(R.id.button2).setVisibility(View.GONE);
		layout_desc.findViewById(R.id.button3).setVisibility(View.GONE);
		layout_desc.findViewById(R.id.imageView3).setVisibility(View.GONE);
		layout_desc.findViewById(R.id.imageView4).setVisibility(View.GONE);
		layout_desc.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_desc.cancel();
			}
		});
		// Created after the close listener above, which reads dialog_desc only when clicked, by
		// which time the field is set.
		dialog_desc = new Dialog(this);
		dialog_desc.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_desc.setContentView(layout_desc);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((TextView) layout_desc.findViewById(R.id.textView1)).setText("" + sqlRep.get(position).get(8));
		((TextView) layout_desc.findViewById(R.id.textView2)).setText("" + sqlRep.get(position).get(9));
		((ImageView) layout_desc.findViewById(R.id.imageView1)).setImageDrawable((Drawable) sqlRep.get(position).get(7));
		dialog_desc.show();
	}
}
