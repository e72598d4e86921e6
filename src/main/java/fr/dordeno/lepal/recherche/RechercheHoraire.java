/*
 * Builds and shows a dialog listing the points that still have a session today. The constructor
 * reads the event's programme and the matching points, fills a three-column table and sorts it.
 * When the table is empty it shows a toast; otherwise it wires the back button and the list and
 * shows the dialog. A click closes the dialog and, depending on mode, either hands coordinates to
 * the calling map or opens the point's description through Listes. Every path that closes or skips
 * the dialog sets EventOpenGl.BoiteDial back to 0.
 */
package fr.dordeno.lepal.recherche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.AdapterListeResultatNom;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.maps.EventOpenGl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Recherche par horaire : les points qui ont encore une seance aujourd'hui (programme de
 * l'evenement), tries par heure de la prochaine seance. Mode 0 (Listes) : un choix ouvre la fiche
 * du point ; mode 1 (les cartes) : un choix centre la carte sur le point. Trois appelants sur
 * quatre n'appellent pas show(), donc le constructeur ouvre le dialogue.
 */
public class RechercheHoraire {

	public static final int LISTE = 0, MAPS = 1;

	/**
	 * A implementer par l'activite carte (EventOpenGl, CarteOSM) : en mode 1, le point choisi lui
	 * est passe pour qu'elle se centre dessus (id arbo, latitude et longitude de arbo).
	 */
	public interface CentrerCarte {
		void centrerSur(int id, double latitude, double longitude);
	}

	final Dialog dialog;

	public RechercheHoraire(final Context context, final Activity act, final Object[] list_Style, final int mode) {

		dialog = new Dialog(context);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dialog.getWindow().setBackgroundDrawable((Drawable) list_Style[52]);
		dialog.getWindow().setAttributes(lp);
		// Requested before setContentView below, as the window requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate((Integer) list_Style[20], null);
		dialog.setContentView(layout);

		ListView lView = (ListView) layout.findViewById(R.id.listzoneproximite);
		lView.setCacheColorHint(Color.alpha(0));
		// Sized from the screen: at 480 by 800 the list is 408 by 400, with a 24 pixel top margin.
		LinearLayout.LayoutParams param_list = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.85), (int) (MenuPrincipal.height * 0.5));
		param_list.gravity = Gravity.TOP;
		param_list.setMargins(0, (int) (MenuPrincipal.width * 0.05), 0, 0);
		lView.setLayoutParams(param_list);

		// Points ayant une seance qui commence apres maintenant, dans le programme de l'evenement
		String heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
		// Takes the first row of evenement; an empty table throws here.
		String prog = (String) SQLManager.readBDD("SELECT e.programme FROM evenement e", 0, false).get(0).get(0);
		ArrayList<ArrayList<Object>> zones = SQLManager.readBDD(RequetesManager.RecupPIRechercheHoraire(heure_now), 4, false);

		// [0] heure de la prochaine seance et nom, [1] id arbo, [2] heure en HHmmss pour le tri
		final String[][] tabZones = new String[zones.size()][3];
		for (int i = 0; i < zones.size(); i++) {
			Object id = zones.get(i).get(0);
			ArrayList<Object> nom = SQLManager.readBDD(RequetesManager.RecupNomPIValide(id), 0, false).get(0);
			String nomZone = (String) nom.get(0);
			if (nomZone.equals(""))
				nomZone = (String) nom.get(2);
			// Reads the next session of this point; substring keeps HH:mm. For example, a time
			// 14:30:00 with the name Otaries gives the label "14:30   Otaries" and the key
			// "143000".
			String heure = (String) SQLManager.readBDD(RequetesManager.RecupHorairePIValide(id, prog, heure_now), 4, false).get(0).get(0);
			tabZones[i][0] = heure.substring(0, 5) + "   " + nomZone;
			tabZones[i][1] = "" + id;
			tabZones[i][2] = heure.replace(":", "");
		}
		EventOpenGl.trierTableauHor(tabZones);

		// With no result, a toast replaces the dialog, which is never shown, and the constructor
		// returns before the listeners are set.
		if (tabZones.length == 0) {
			String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(60), 0, false).get(0).get(0);
			if (text.equals(""))
				text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(60), 0, false).get(0).get(1);
			Toast aucun_resultat = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			aucun_resultat.setGravity(Gravity.TOP, 0, 0);
			aucun_resultat.show();
			EventOpenGl.BoiteDial = 0;
			return;
		}

		lView.setAdapter(new AdapterListeResultatNom(context, tabZones));

		final Button btn = (Button) layout.findViewById(R.id.retourproximite);
		btn.setBackgroundDrawable((Drawable) list_Style[11]);
		String titre_btn = (String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0);
		if (titre_btn.equals(""))
			btn.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(1));
		else
			btn.setText(titre_btn);
		// The stored colour is hex text without the #; malformed text makes parseColor throw.
		btn.setTextColor(Color.parseColor("#" + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
		btn.setTypeface(Typeface.createFromAsset(context.getAssets(), "pdf_titreBtn.TTF"));
		btn.setTextSize(17f);
		btn.setLayoutParams((FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.width)[5]);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps to the other button drawable before closing.
				btn.setBackgroundDrawable((Drawable) list_Style[10]);
				dialog.cancel();
				EventOpenGl.BoiteDial = 0;
			}
		});

		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				// The dialog is closed first in both modes.
				dialog.cancel();
				EventOpenGl.BoiteDial = 0;
				int id = Integer.parseInt(tabZones[position][1]);
				// id, nom, description, logo, n.fr, d.fr, latitude, longitude, accroche
				ArrayList<Object> zone = SQLManager.readBDD(RequetesManager.AffZone(id), 0, false).get(0);
				// Map mode needs the caller to implement CentrerCarte; otherwise the click only
				// closes the dialog. Columns 6 and 7 are cast to Double, which readBDD returns for
				// REAL values.
				if (mode == MAPS) {
					if (act instanceof CentrerCarte)
						((CentrerCarte) act).centrerSur(id, (Double) zone.get(6), (Double) zone.get(7));
					return;
				}
				String titre = (String) zone.get(1);
				if (titre.equals(""))
					titre = (String) zone.get(4);
				String descrip = (String) zone.get(2);
				if (descrip.equals(""))
					descrip = (String) zone.get(5);
				// parent_id is published on Listes before LaunchDialDescription runs.
				int parent_id = parentDe(id);
				Listes.parent_id = parent_id;
				int categorie;
				// Fixed id sets choose the description category: parent 16 gives 0, parent 20
				// gives 1, and a point missing from arbo has parent 0 and gets 2 unless its own id
				// is listed.
				if (parent_id == 18 || parent_id == 19 || parent_id == 20 || parent_id == 21 || parent_id == 22 || parent_id == 23 || parent_id == 24
						|| id == 12 || id == 77 || id == 145)
					categorie = 1;
				else if (parent_id == 15 || parent_id == 16 || parent_id == 17 || id == 11)
					categorie = 0;
				else
					categorie = 2;
				Listes.LaunchDialDescription(categorie, (BitmapDrawable) zone.get(3), titre, descrip, (String) zone.get(8), id);
			}
		});

		dialog.show();
	}

	/** Parent d'un point dans arbo (0 s'il n'y est pas). */
	private static int parentDe(int id) {
		// Reads the whole arbo table on each call and parses both columns from text, so ids stored
		// as integers or as text both match.
		ArrayList<ArrayList<Object>> arbo = SQLManager.readBDD("SELECT a.id, a.parent_id FROM arbo a", 0, false);
		for (int i = 0; i < arbo.size(); i++)
			if (Integer.parseInt("" + arbo.get(i).get(0)) == id)
				return Integer.parseInt("" + arbo.get(i).get(1));
		return 0;
	}

	/**
	 * Shows the dialog again for callers that keep the instance; the constructor has already shown
	 * it when there were results.
	 */
	public void show() {
		dialog.show();
	}
}
