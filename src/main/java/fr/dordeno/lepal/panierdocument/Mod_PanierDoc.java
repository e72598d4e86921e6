package fr.dordeno.lepal.panierdocument;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * Panier de documents et formulaire du visiteur. Les lignes de documents appellent
 * clicbox3(View) de l'Activity (tag = indice de la ligne), qui bascule check[indice].
 */
public class Mod_PanierDoc {

	/** Case cochée de chaque ligne de document. */
	public static boolean[] check;

	/**
	 * Affiche le panier (table panier : nom, lien). MenuPrincipal présente toute exception comme
	 * "Votre panier est vide.".
	 */
	public static void affichePanier(Activity act, LayoutInflater inflater, String langue) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}

	/**
	 * Propose de remplir le formulaire ; MenuPrincipal la montre tant que formulaire.txt n'existe
	 * pas.
	 */
	public static void dialog_demandeFormulaire(Activity act, LayoutInflater inflater, String langue) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}

	public static void dialog_ModFormulaire(Activity act, LayoutInflater inflater, String langue) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}

	public static void dialog_Formulaire(Activity act, String[] doc_nom, boolean[] doc_check, LayoutInflater inflater, String langue) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}

	public static void dialog_ListDoc(Activity act, String[] doc_nom, boolean[] doc_check, LayoutInflater inflater, String langue) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}

	/**
	 * @return "true" quand le visiteur a accepté l'envoi d'informations ; jamais null.
	 */
	public static String getaccord(Context context) {
		throw new UnsupportedOperationException("Document basket, visitor form and the attractions screen");
	}
}
