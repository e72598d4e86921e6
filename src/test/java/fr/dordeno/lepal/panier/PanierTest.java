/*
 * Drives the main menu through Robolectric to check the visitor form, the document cart and the
 * attractions list. Each test opens the menu through Parcours, takes the newest AlertDialog with
 * dernier and presses its buttons with appui, which idles the main looper so that the click's
 * effects have landed before anything is asserted. Results are read back from the app's files
 * directory, from Mod_PanierDoc's agreement value and check array, and from the panier table
 * through SQLManager.readBDD.
 */
package fr.dordeno.lepal.panier;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.community.Launch;
import fr.dordeno.lepal.panierdocument.Mod_PanierDoc;

/** Formulaire du visiteur, panier de documents et écran des attractions, depuis le menu. */
@RunWith(RobolectricTestRunner.class)
public class PanierTest {

	private static AlertDialog dernier() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String titre(AlertDialog d) {
		// Concatenating with an empty string turns the CharSequence title into a String, even when
		// it is null, so callers can use equals without a null check.
		return "" + Shadows.shadowOf(d).getTitle();
	}

	private static void appui(AlertDialog d, int bouton) {
		d.getButton(bouton).performClick();
		// Idling the main looper runs what the click posted, such as showing the next dialog or
		// writing the form file, before the caller calls dernier again.
		ShadowLooper.idleMainLooper();
	}

	private static boolean formulaireDemande() {
		// Every dialog shown since the last reset is scanned, not just the latest one, and a
		// dialog counts only while it is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && titre((AlertDialog) d).equals("Formulaire visiteur") && d.isShowing())
				return true;
		return false;
	}

	@Test
	public void leFormulaireRempliEstEcritEtPlusDemande() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		AlertDialog demande = dernier();
		assertEquals("Formulaire visiteur", titre(demande));
		appui(demande, DialogInterface.BUTTON_POSITIVE);
		AlertDialog formulaire = dernier();
		((EditText) formulaire.findViewById(R.id.form_nom)).setText("Martin");
		((EditText) formulaire.findViewById(R.id.form_prenom)).setText("Léa");
		((EditText) formulaire.findViewById(R.id.form_email)).setText("lea.martin@example.org");
		// Ticking the agreement box is what makes getaccord return "true" after submission; an
		// unticked box leaves it at "false" even when the form file is written.
		formulaire.findViewById(R.id.form_accord).performClick();
		appui(formulaire, DialogInterface.BUTTON_POSITIVE);
		String texte = new String(Files.readAllBytes(new File(menu.getFilesDir(), "formulaire.txt").toPath()), "UTF-8");
		assertTrue(texte, texte.contains("nom=Martin") && texte.contains("prenom=Léa") && texte.contains("email=lea.martin@example.org"));
		assertEquals("true", Mod_PanierDoc.getaccord(menu));
		// Clearing the recorded dialogs means formulaireDemande sees only what the second menu
		// opening shows.
		ShadowDialog.reset();
		Parcours.menu();
		assertFalse("pas demandé une seconde fois", formulaireDemande());
	}

	@Test
	public void leFormulaireRevientSiRefuseEtGardeLeRefusDAccord() {
		MenuPrincipal menu = Parcours.menu();
		appui(dernier(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(menu.getFilesDir(), "formulaire.txt").exists());
		assertEquals("false", Mod_PanierDoc.getaccord(menu));
		ShadowDialog.reset();
		menu = Parcours.menu();
		// No form file was written, so a new opening asks again; after that only the email is
		// filled and the box is left unticked.
		assertTrue("redemandé tant qu'il n'est pas rempli", formulaireDemande());
		appui(dernier(), DialogInterface.BUTTON_POSITIVE);
		((EditText) dernier().findViewById(R.id.form_email)).setText("sans@example.org");
		appui(dernier(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(menu.getFilesDir(), "formulaire.txt").exists());
		assertEquals("accord non coché", "false", Mod_PanierDoc.getaccord(menu));
	}

	@Test
	public void lePanierMontreSesDocumentsEtRetireLesCoches() {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(5).performClick();
		AlertDialog panier = dernier();
		assertEquals("Votre panier", titre(panier));
		// Each document's CheckBox is tagged with its index, 0 and 1 here, and its parent row also
		// holds the document's link.
		CheckBox plan = (CheckBox) Shadows.shadowOf(panier).getView().findViewWithTag(0);
		CheckBox tarifs = (CheckBox) Shadows.shadowOf(panier).getView().findViewWithTag(1);
		assertEquals("Plan du parc", plan.getText().toString());
		assertEquals("Tarifs et horaires", tarifs.getText().toString());
		assertEquals("http://www.example.org/documents/plan-du-parc.pdf", ((TextView) ((View) plan.getParent()).findViewById(R.id.lien_document)).getText().toString());
		// Clicks toggle Mod_PanierDoc.check at the box's index: one click sets check[1], and two
		// clicks on the plan leave check[0] false.
		tarifs.performClick();
		assertTrue(Mod_PanierDoc.check[1]);
		plan.performClick();
		plan.performClick();
		assertFalse("décochée", Mod_PanierDoc.check[0]);
		appui(panier, DialogInterface.BUTTON_POSITIVE);
		// Confirming removes the ticked documents, so of the two rows only the unticked "Plan du
		// parc" is left.
		assertEquals(1, SQLManager.readBDD("SELECT nom FROM panier", 0, false).size());
		assertEquals("Plan du parc", SQLManager.readBDD("SELECT nom FROM panier", 0, false).get(0).get(0));
	}

	@Test
	public void avecLAccordLesDocumentsCochesVontAuPanier() {
		MenuPrincipal menu = Parcours.menu();
		// The form is opened directly with two document names, an all-false tick array of the same
		// length and the "fr" language.
		Mod_PanierDoc.dialog_Formulaire(menu, new String[] {"Le Lodge : séjours", "Plan du parc"}, new boolean[2], menu.getLayoutInflater(), "fr");
		dernier().findViewById(R.id.form_accord).performClick();
		appui(dernier(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog choix = dernier();
		assertEquals("Choisissez vos documents", titre(choix));
		Shadows.shadowOf(choix).getView().findViewWithTag(0).performClick();
		appui(choix, DialogInterface.BUTTON_POSITIVE);
		// Ticking the first document and confirming adds it with its link, taking the panier table
		// from two rows to three.
		assertEquals(3, SQLManager.readBDD("SELECT nom FROM panier", 0, false).size());
		assertEquals("http://www.example.org/documents/lodge.pdf", SQLManager.readBDD("SELECT lien FROM panier WHERE nom = 'Le Lodge : séjours'", 0, false).get(0).get(0));
	}

	@Test
	public void unPanierVideLeDit() {
		// Emptying panier in database 0 makes the cart dialog use its empty-cart title.
		Parcours.donnee(0, "DELETE FROM panier");
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(5).performClick();
		assertEquals("Votre panier est vide.", titre(dernier()));
	}

	@Test
	public void lesAttractionsOuvrentLeurDescription() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		// button6 is a static field, hence get(null); clicking it starts the Launch activity that
		// Parcours.suivant returns.
		java.lang.reflect.Field bouton = MenuPrincipal.class.getDeclaredField("button6");
		bouton.setAccessible(true);
		((Button) bouton.get(null)).performClick();
		Launch attractions = Parcours.suivant(menu, Launch.class);
		ListView liste = (ListView) ((android.view.ViewGroup) attractions.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(9, liste.getCount());
		assertEquals("Le Serpent de Feu", ((TextView) ((android.view.ViewGroup) liste.getAdapter().getView(0, null, liste)).getChildAt(1)).getText().toString());
		// Clicking position 0 shows a plain Dialog, so it is found with getLatestDialog rather
		// than as an AlertDialog.
		liste.performItemClick(null, 0, 0);
		Dialog description = ShadowDialog.getLatestDialog();
		assertTrue(description.isShowing());
		assertEquals("Le Serpent de Feu", ((TextView) description.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) description.findViewById(R.id.textView2)).getText().toString().startsWith("Le Serpent de Feu : une attraction"));
		description.findViewById(R.id.button1).performClick();
		assertFalse(description.isShowing());
	}
}
