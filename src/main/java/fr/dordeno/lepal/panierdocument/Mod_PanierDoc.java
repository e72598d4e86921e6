/*
 * Manages the visitor's document basket and contact form through dialogs. affichePanier lists the
 * panier table and deletes the ticked rows. dialog_Formulaire shows the form, saves it to
 * formulaire.txt, and, if the visitor agreed, opens dialog_ListDoc to add ticked documents to the
 * basket. The static check array is shared by both lists and must be set before listeDocuments
 * builds the rows that the Activity's clicbox3 toggles. Button and message texts come from the
 * database through texte.
 */
package fr.dordeno.lepal.panierdocument;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Panier de documents et formulaire du visiteur. Les lignes de documents appellent
 * clicbox3(View) de l'Activity (tag = indice de la ligne), qui bascule check[indice].
 * Le formulaire est gardé dans formulaire.txt, une ligne cle=valeur par réponse.
 */
public class Mod_PanierDoc {

	/** Case cochée de chaque ligne de document. */
	public static boolean[] check;

	private static final String FORMULAIRE = "formulaire.txt";
	private static final String[] CHAMPS = {"nom", "prenom", "email", "accord"};

	/**
	 * Affiche le panier (table panier : nom, lien). MenuPrincipal présente toute exception comme
	 * "Votre panier est vide.", ce qu'est aussi un panier sans ligne. Les documents cochés peuvent
	 * être retirés du panier.
	 */
	public static void affichePanier(Activity act, LayoutInflater inflater, String langue) {
		// Column 0 keeps the row id used by the delete; columns 1 and 2 are displayed.
		final ArrayList<ArrayList<Object>> panier = SQLManager.readBDD("SELECT id, nom, lien FROM panier", 0, false);
		if (panier.size() == 0)
			throw new IllegalStateException("Panier vide");
		String[] noms = new String[panier.size()];
		String[] liens = new String[panier.size()];
		for (int i = 0; i < panier.size(); i++) {
			// The "" + concatenation turns a null column into the text "null" instead of failing.
			noms[i] = "" + panier.get(i).get(1);
			liens[i] = "" + panier.get(i).get(2);
		}
		// A new all-false array sized to the rows, so every box starts unticked. It must exist
		// before listeDocuments reads check[i].
		check = new boolean[panier.size()];
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(texte(126));
		builder.setView(listeDocuments(inflater, noms, liens));
		builder.setPositiveButton(texte(127), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				for (int i = 0; i < panier.size(); i++) {
					// Deletes by row id, so of two basket rows with the same name only the ticked
					// one is removed.
					if (check[i])
						SQLManager.writeBDD("DELETE FROM panier WHERE id = ?", new Object[] {panier.get(i).get(0)}, 0);
				}
			}
		});
		builder.setNegativeButton(texte(51), null);
		builder.show();
	}

	/**
	 * Propose de remplir le formulaire ; MenuPrincipal la montre tant que formulaire.txt n'existe
	 * pas.
	 */
	public static void dialog_demandeFormulaire(final Activity act, final LayoutInflater inflater, String langue) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(texte(120));
		builder.setMessage(texte(121));
		// The back key cannot dismiss this dialog; only one of its two buttons closes it.
		builder.setCancelable(false);
		builder.setPositiveButton(texte(9), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// No follow-up is passed, so the form only saves its answers.
				formulaire(act, inflater, null);
			}
		});
		builder.setNegativeButton(texte(10), null);
		builder.show();
	}

	/** Le formulaire, rempli des réponses déjà données. */
	public static void dialog_ModFormulaire(Activity act, LayoutInflater inflater, String langue) {
		formulaire(act, inflater, null);
	}

	/** Le formulaire, puis le choix des documents quand le visiteur accepte l'envoi. */
	public static void dialog_Formulaire(final Activity act, final String[] doc_nom, final boolean[] doc_check, final LayoutInflater inflater, final String langue) {
		formulaire(act, inflater, new Runnable() {
			public void run() {
				// Runs after the file is written, so it sees the answer just saved; "true" is the
				// text that Valider writes from isChecked(). If the write failed, the previous
				// answer is read instead.
				if (getaccord(act).equals("true"))
					dialog_ListDoc(act, doc_nom, doc_check, inflater, langue);
			}
		});
	}

	/** Choix des documents : les documents cochés sont ajoutés au panier. */
	public static void dialog_ListDoc(Activity act, final String[] doc_nom, boolean[] doc_check, LayoutInflater inflater, String langue) {
		// The caller's array itself is used, not a copy, so the boxes start from its values and
		// the ticks change that array.
		check = doc_check;
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(texte(128));
		builder.setView(listeDocuments(inflater, doc_nom, null));
		builder.setPositiveButton(texte(129), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The document table is read when the user confirms. Each ticked name is matched
				// to the first row with that name to get its link.
				ArrayList<ArrayList<Object>> documents = SQLManager.readBDD("SELECT nom, lien FROM document", 0, false);
				for (int i = 0; i < doc_nom.length; i++) {
					// Putting check[i] in the loop condition skips unticked documents without
					// scanning the table. The break inserts a name only once per confirmation.
					for (int j = 0; check[i] && j < documents.size(); j++) {
						if (doc_nom[i].equals(documents.get(j).get(0))) {
							SQLManager.writeBDD("INSERT INTO panier (nom, lien) VALUES (?, ?)", new Object[] {doc_nom[i], documents.get(j).get(1)}, 0);
							break;
						}
					}
				}
			}
		});
		builder.setNegativeButton(texte(1), null);
		builder.show();
	}

	/**
	 * @return "true" quand le visiteur a accepté l'envoi d'informations ; jamais null.
	 */
	public static String getaccord(Context context) {
		// Index 3 is accord in CHAMPS order. A file with no accord line, or no file at all, gives
		// "false".
		return lireFormulaire(context)[3];
	}

	/** Le formulaire ; Valider écrit formulaire.txt puis lance la suite, s'il y en a une. */
	private static void formulaire(final Activity act, LayoutInflater inflater, final Runnable suite) {
		View layout = inflater.inflate(R.layout.formulaire, null);
		// The field order matches CHAMPS entries 0 to 2, which both the hint ids and the saved
		// keys rely on.
		final EditText[] saisies = {(EditText) layout.findViewById(R.id.form_nom), (EditText) layout.findViewById(R.id.form_prenom), (EditText) layout.findViewById(R.id.form_email)};
		final CheckBox accord = (CheckBox) layout.findViewById(R.id.form_accord);
		String[] reponses = lireFormulaire(act);
		for (int i = 0; i < saisies.length; i++) {
			// Hint ids follow the field order: 122 for nom, 123 for prenom, 124 for email.
			saisies[i].setHint(texte(122 + i));
			saisies[i].setText(reponses[i]);
		}
		accord.setText(texte(125));
		// Only the exact text "true" ticks the box; any other saved value leaves it unticked.
		accord.setChecked(reponses[3].equals("true"));
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(texte(120));
		builder.setView(layout);
		builder.setCancelable(false);
		builder.setPositiveButton(texte(6), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					// MODE_PRIVATE replaces the whole file, so every field is rewritten on each
					// save.
					OutputStreamWriter osw = new OutputStreamWriter(act.openFileOutput(FORMULAIRE, Context.MODE_PRIVATE), "UTF-8");
					for (int i = 0; i < saisies.length; i++)
						osw.write(CHAMPS[i] + "=" + saisies[i].getText().toString().replace('\n', ' ') + "\n");
					// The boolean is written as "true" or "false", the text that getaccord is
					// compared with.
					osw.write(CHAMPS[3] + "=" + accord.isChecked() + "\n");
					osw.close();
				} catch (Exception e) {
				}
				// The follow-up runs whether or not the write succeeded.
				if (suite != null)
					suite.run();
			}
		});
		// Cancel closes the form without saving and without running the follow-up.
		builder.setNegativeButton(texte(1), null);
		builder.show();
	}

	/** Réponses de formulaire.txt dans l'ordre de CHAMPS ; "" pour une réponse absente, "false" pour l'accord. */
	private static String[] lireFormulaire(Context context) {
		// These defaults are returned when the file is missing or unreadable: three empty answers
		// and accord false.
		String[] reponses = {"", "", "", "false"};
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(FORMULAIRE), "UTF-8"));
			String ligne;
			while ((ligne = br.readLine()) != null) {
				for (int i = 0; i < CHAMPS.length; i++) {
					// Only the prefix is matched, so "email=a=b" gives "a=b". A later line with
					// the same key overrides an earlier one.
					if (ligne.startsWith(CHAMPS[i] + "="))
						reponses[i] = ligne.substring(CHAMPS[i].length() + 1);
				}
			}
			br.close();
		} catch (Exception e) {
		}
		return reponses;
	}

	/** Une ligne par document : sa case (clicbox3, tag = indice) et son lien, s'il y en a. */
	private static View listeDocuments(LayoutInflater inflater, String[] noms, String[] liens) {
		LinearLayout lignes = new LinearLayout(inflater.getContext());
		lignes.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < noms.length; i++) {
			View ligne = inflater.inflate(R.layout.panier_ligne, lignes, false);
			CheckBox case_document = (CheckBox) ligne.findViewById(R.id.case_document);
			case_document.setText(noms[i]);
			// The tag is the row index that clicbox3 uses to toggle check[i].
			case_document.setTag(i);
			// check must have at least noms.length entries, or this throws
			// ArrayIndexOutOfBoundsException.
			case_document.setChecked(check[i]);
			TextView lien = (TextView) ligne.findViewById(R.id.lien_document);
			// liens is null for the document choice, which hides the link view of every row.
			if (liens == null)
				lien.setVisibility(View.GONE);
			else
				lien.setText(liens[i]);
			lignes.addView(ligne);
		}
		// The rows are wrapped in a ScrollView so a long list still fits in the dialog.
		ScrollView defilement = new ScrollView(inflater.getContext());
		defilement.addView(lignes);
		return defilement;
	}

	/** Texte d'un bouton ou d'un message (table nom_bt), en français quand la langue n'en a pas. */
	private static String texte(int id) {
		// Takes the first row. Column 0 is the text in the current language, and column 1 the
		// fallback used when column 0 is empty.
		ArrayList<Object> ligne = SQLManager.readBDD(RequetesManager.TexteBouton(id), 0, false).get(0);
		return ("" + ligne.get(0)).equals("") ? "" + ligne.get(1) : "" + ligne.get(0);
	}
}
