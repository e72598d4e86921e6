package fr.dordeno.lepal.programme;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.serveurs.ServeurAlterations;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

	static final String AUJOURDHUI = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void avant() {
		XmlParser2.CONNECTION = true;
		Mod_Programme.Act_tempsReel = true;
	}

	@After
	public void apres() {
		if (Mod_Programme.time != null) {
			Mod_Programme.time.cancel();
		}
		ServeurAlterations.arreter();
	}

	/** Ouvre le programme d'un jour comme le calendrier : date choisie puis message 3 de HandlerWait. */
	static Mod_Programme ouvrir(String date) {
		MenuPrincipal menu = Parcours.menu();
		CaldroidSampleActivity.openact = new HandlerWait(menu, menu, 0);
		CaldroidSampleActivity.openact.sendEmptyMessage(3);
		CaldroidSampleActivity.date_select = date;
		CaldroidSampleActivity.date_select_format = date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
		ShadowLooper.idleMainLooper();
		return Parcours.suivant(menu, Mod_Programme.class);
	}

	static ListView liste(Mod_Programme programme) {
		return (ListView) ((ViewGroup) Mod_Programme.frame_fin.getChildAt(0)).getChildAt(0);
	}

	/** Les lignes montrees : "debut titre | duree | compte a rebour | voyant". */
	static ArrayList<String> lignes(Mod_Programme programme) {
		ListView liste = liste(programme);
		ListAdapter adaptateur = liste.getAdapter();
		ArrayList<String> lignes = new ArrayList<String>();
		for (int i = 0; adaptateur != null && i < adaptateur.getCount(); i++) {
			View ligne = adaptateur.getView(i, null, liste);
			lignes.add(texte(ligne, R.id.first_time).trim() + " " + texte(ligne, R.id.titre) + " | " + texte(ligne, R.id.duree)
					+ " | " + texte(ligne, R.id.rebour) + " | " + image(ligne.findViewById(R.id.voyant).getBackground()));
		}
		return lignes;
	}

	static String texte(View ligne, int id) {
		return ((TextView) ligne.findViewById(id)).getText().toString();
	}

	static String image(Drawable d) {
		return d == null ? "-" : programmeRes(Shadows.shadowOf(d).getCreatedFromResId());
	}

	static String programmeRes(int id) {
		return id == R.drawable.voyant_vert ? "vert" : id == R.drawable.voyant_rouge ? "rouge" : id == R.drawable.rien ? "rien" : "" + id;
	}

	/** Attend (10 s au plus) que la liste, rebatie par le Timer de l'ecran, remplisse la condition. */
	static void attendre(BooleanSupplier condition, long ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("delai depasse", System.currentTimeMillis() < fin);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void essai() throws Exception {
		Mod_Programme programme = ouvrir(AUJOURDHUI);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog showing " + (d == null ? null : d.isShowing()));
		attendre(() -> liste(programme).getAdapter() instanceof MyListAdapter, 10000);
		for (String l : lignes(programme)) System.out.println("LIGNE " + l);
	}
}
