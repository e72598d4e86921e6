/*
 * Captures each screen the app opens at start-up. It starts the local servers Launch talks to,
 * builds Launch and waits for its first screen. It then builds every started activity in turn and
 * writes an image of it and of each showing dialog.
 */
package fr.dordeno.lepal;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import fr.dordeno.lepal.main.Launch;

/**
 * Demarrage de l'application comme sur un telephone : l'activite de lancement du manifeste, puis
 * chaque ecran qu'elle ouvre, avec une image PNG de chacun sous target/ecrans/.
 * Ce n'est pas un test : la commande des tests ne le lance pas (voir README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

	@Test
	public void demarrer() throws Exception {
		fr.dordeno.lepal.serveurs.Dispatcher.demarrer();
		fr.dordeno.lepal.serveurs.ServeurPush.demarrer();

		// Remplacant du serveur d'evenements (flux des changements du programme)
		fr.dordeno.lepal.serveurs.ServeurAlterations.demarrer();

		// setup runs create, start, resume and visible before the wait below.
		Activity activite = Robolectric.buildActivity(Launch.class).setup().get();
		Parcours.lancement(activite);
		ecran(activite.getWindow().getDecorView(), "1-launch");
		Intent suivant;
		int n = 2;
		// n counts every image, dialogs included. No new screen is built once n reaches 12, or
		// when the current screen started nothing.
		while (n < 12 && (suivant = Shadows.shadowOf(activite).getNextStartedActivity()) != null) {
			Class<? extends Activity> classe = Class.forName(suivant.getComponent().getClassName()).asSubclass(Activity.class);
			activite = Robolectric.buildActivity(classe, suivant).setup().get();
			ShadowLooper.idleMainLooper();
			ecran(activite.getWindow().getDecorView(), n++ + "-" + classe.getSimpleName());
			// The shown-dialog list builds up over the run, so a dialog that is still showing is
			// imaged again after later screens.
			for (Dialog dialogue : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (dialogue.isShowing()) {
					ecran(dialogue.getWindow().getDecorView(), n++ + "-dialogue");
				}
			}
		}
	}

	static void ecran(View vue, String nom) throws Exception {
		vue.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		// A zero measured height is raised to 1 because createBitmap rejects zero sizes.
		vue.layout(0, 0, vue.getMeasuredWidth(), Math.max(1, vue.getMeasuredHeight()));
		Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		File dossier = new File("target/ecrans");
		dossier.mkdirs();
		FileOutputStream sortie = new FileOutputStream(new File(dossier, nom + ".png"));
		// PNG is lossless, so the quality argument has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		sortie.close();
	}
}
