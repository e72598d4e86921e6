/*
 * Holds app-wide style state in static fields. init loads screen drawables and dialog layout ids
 * into a slot array, the title font from assets, and the colours and maximum zoom from the first
 * row of the style database; the getters then hand these out. getParamBtn separately computes
 * layout params for menu and dialog buttons from the screen size. The current language is a plain
 * static string, fr until setLangue changes it.
 */
package fr.dordeno.lepal.manager;

import java.util.ArrayList;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;

/**
 * Manager du style : images des ecrans, layouts des dialogues, police, couleurs et langue courante.
 * Les couleurs et le zoom viennent de la base du style (base 1), les images des ressources.
 */
public class StyleManager {

	private static Object[] style;
	private static int styleDef, titreColor, descripColor, zoomMax, idaAff;
	private static Typeface font;
	private static String langue = "fr";

	public static void init(Context context) {
		Resources r = context.getResources();
		// Slots not assigned below stay null. Slots 17, 18, 20 and 28 hold layout ids as Integer
		// and the others hold Drawables, so callers must cast by slot.
		style = new Object[53];
		// bannieres des listes
		style[0] = r.getDrawable(R.drawable.style_banniere);
		style[1] = r.getDrawable(R.drawable.style_banniere);
		style[2] = r.getDrawable(R.drawable.style_banniere);
		style[3] = r.getDrawable(R.drawable.style_zone_select);
		style[4] = r.getDrawable(R.drawable.style_fond_liste);
		style[5] = r.getDrawable(R.drawable.style_fond_menu);
		// boutons du menu : appuye puis normal
		style[6] = r.getDrawable(R.drawable.style_btn_parc_on);
		style[7] = r.getDrawable(R.drawable.style_btn_parc);
		style[8] = r.getDrawable(R.drawable.style_btn_carte_on);
		style[9] = r.getDrawable(R.drawable.style_btn_carte);
		style[10] = r.getDrawable(R.drawable.style_bouton_on);
		style[11] = r.getDrawable(R.drawable.style_bouton);
		style[12] = r.getDrawable(R.drawable.style_zone);
		style[17] = Integer.valueOf(R.layout.dialog_options);
		style[18] = Integer.valueOf(R.layout.menu_recherche);
		style[20] = Integer.valueOf(R.layout.liste_proximite);
		style[23] = r.getDrawable(R.drawable.style_bouton);
		style[24] = r.getDrawable(R.drawable.style_bouton);
		style[25] = r.getDrawable(R.drawable.style_bouton);
		style[26] = r.getDrawable(R.drawable.style_banniere);
		style[28] = Integer.valueOf(R.layout.dialog_categorie);
		style[29] = r.getDrawable(R.drawable.style_btn_ra_on);
		style[30] = r.getDrawable(R.drawable.style_btn_ra);
		style[31] = r.getDrawable(R.drawable.style_fond_dialog);
		style[34] = r.getDrawable(R.drawable.style_panier);
		style[35] = r.getDrawable(R.drawable.style_bouton);
		style[36] = r.getDrawable(R.drawable.style_bouton_on);
		style[37] = r.getDrawable(R.drawable.style_bouton);
		style[38] = r.getDrawable(R.drawable.style_bouton_on);
		style[42] = r.getDrawable(R.drawable.style_btn_avant);
		style[52] = r.getDrawable(R.drawable.style_fond_dialog);

		// Each init creates a new Typeface from the asset.
		font = Typeface.createFromAsset(context.getAssets(), "pdf_titreBtn.TTF");
		ArrayList<ArrayList<Object>> couleurs = SQLManager.readBDD("SELECT id, coul_titre, coul_descrip, zoom_max FROM couleur_style", 1, false);
		// Only the first row is used, and the table must have at least one row or get(0) throws.
		styleDef = (Integer) couleurs.get(0).get(0);
		// Colours are stored as hex digits without '#': FF8800 becomes #FF8800 for parseColor.
		titreColor = Color.parseColor("#" + couleurs.get(0).get(1));
		descripColor = Color.parseColor("#" + couleurs.get(0).get(2));
		zoomMax = (Integer) couleurs.get(0).get(3);
	}

	public static Object[] getStyle() {
		return style;
	}

	public static int getStyleDef() {
		return styleDef;
	}

	/**
	 * Parametres des boutons pour un ecran : 0 a 3 et 15 les boutons du menu principal, 5 un bouton
	 * de dialogue, 13 le bouton valider d'une recherche.
	 */
	public static Object[] getParamBtn(int height, int width) {
		Object[] param = new Object[16];
		// Example at 1000 × 2000: buttons are 420 × 240, columns sit at x 50 and 530, and rows at
		// y 640 and 960.
		int largeur = (int) (width * 0.42), hauteur = (int) (height * 0.12);
		int[][] place = { { 0, 2 }, { 1, 2 }, { 0, 3 }, { 1, 3 } };
		for (int i = 0; i < place.length; i++) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(largeur, hauteur);
			p.gravity = Gravity.TOP | Gravity.LEFT;
			// Each product is truncated to int before the sum. The 5% left margin, 42% width and
			// 48% step leave a 6% gap between the two columns.
			p.leftMargin = (int) (width * 0.05) + place[i][0] * (int) (width * 0.48);
			// Row steps of 16% with buttons 12% tall leave a 4% gap; rows 0 and 1 stay free.
			p.topMargin = place[i][1] * (int) (height * 0.16);
			param[i] = p;
		}
		FrameLayout.LayoutParams attrac = new FrameLayout.LayoutParams(largeur, hauteur);
		attrac.gravity = Gravity.TOP | Gravity.LEFT;
		// 0.29 + 0.42 / 2 = 0.5, so this fifth button sits centred on the row below the grid.
		attrac.leftMargin = (int) (width * 0.29);
		attrac.topMargin = 4 * (int) (height * 0.16);
		param[15] = attrac;
		FrameLayout.LayoutParams dialogue = new FrameLayout.LayoutParams((int) (width * 0.4), (int) (height * 0.08));
		dialogue.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		param[5] = dialogue;
		// Slot 13 is a LinearLayout param, for a LinearLayout parent. Slots 4, 6 to 12 and 14 stay
		// null.
		param[13] = new LinearLayout.LayoutParams((int) (width * 0.4), (int) (height * 0.08));
		return param;
	}

	public static String getLangue() {
		return langue;
	}

	public static void setLangue(String l) {
		langue = l;
	}

	public static int getTitreColor() {
		return titreColor;
	}

	public static int getDescripColor() {
		return descripColor;
	}

	public static Typeface getFont() {
		return font;
	}

	public static int getZoomMax() {
		return zoomMax;
	}

	/** Taille de la mascotte en part de la largeur de l'ecran : hauteur puis largeur. */
	public static double[] getRatio_view_perso() {
		// A new array is made on every call, so callers may change it.
		return new double[] { 0.6, 0.4 };
	}

	/** Zone dont la fiche est affichee. */
	public static void setIdaAff(int id) {
		idaAff = id;
	}
}
