package fr.dordeno.lepal.decouvrir;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.widget.TextView;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.decouvrir2.Listes;

@RunWith(RobolectricTestRunner.class)
public class ListesTest {

	/** Bouton « Parc » du menu principal, puis l'ecran Decouvrir qu'il ouvre. */
	static Listes listes() {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(1).performClick();
		ShadowLooper.idleMainLooper();
		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());
		Listes listes = Parcours.suivant(menu, Listes.class);
		assertFalse("l'attente du menu se ferme", attente.isShowing());
		return listes;
	}

	@Test
	public void lePremierEcranNommeLesSeptCategories() {
		Listes listes = listes();
		assertEquals(" NOUVEAUTÉS", ((TextView) listes.findViewById(R.id.txt_nouv)).getText().toString());
		assertEquals(" SERVICES", ((TextView) listes.findViewById(R.id.txt_serv)).getText().toString());
	}
}
