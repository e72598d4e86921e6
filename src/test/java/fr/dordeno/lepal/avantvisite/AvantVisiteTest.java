package fr.dordeno.lepal.avantvisite;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;

/** Avant la visite, ouvert par le bouton 4 du menu. */
@RunWith(RobolectricTestRunner.class)
public class AvantVisiteTest {

	/** Appuie sur le bouton Avant la visite du menu et rend l'écran ouvert. */
	static AvantVisite avantVisite(MenuPrincipal menu) throws Exception {
		java.lang.reflect.Field bouton = MenuPrincipal.class.getDeclaredField("button4");
		bouton.setAccessible(true);
		((Button) bouton.get(null)).performClick();
		return Parcours.suivant(menu, AvantVisite.class);
	}
}
