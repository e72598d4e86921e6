package fr.dordeno.lepal.ra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.realiteaugmente.CameraView2;
import fr.dordeno.lepal.realiteaugmente.RealAugLaunch;
import fr.dordeno.lepal.realiteaugmente.TakePicture;
import fr.dordeno.lepal.realiteaugmente.menuphoto;

/** Réalité augmentée depuis le bouton du menu principal : photo avec la mascotte, orientation. */
@RunWith(RobolectricTestRunner.class)
public class RealiteAugmenteeTest {

	@Test
	public void photoAvecLaMascotteDeplaceePuisPrise() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(3).performClick();
		cherche(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Photo").performClick();
		RealAugLaunch ra = Parcours.suivant(menu, RealAugLaunch.class);
		CameraView2 vue = cherche(ra.getWindow().getDecorView(), CameraView2.class, null);
		vue.surfaceCreated(vue.getHolder());
		vue.surfaceChanged(vue.getHolder(), 0, vue.getWidth(), vue.getHeight());

		// un doigt fait glisser la mascotte de 40 px vers la droite et 30 vers le bas
		toucher(vue, MotionEvent.ACTION_DOWN, 10, 200, 0);
		toucher(vue, MotionEvent.ACTION_MOVE, 30, 215, 50);
		toucher(vue, MotionEvent.ACTION_MOVE, 50, 230, 50);
		toucher(vue, MotionEvent.ACTION_UP, 50, 230, 100);
		assertEquals(40, RealAugLaunch.a_image, 0.01);
		assertEquals(30, RealAugLaunch.b_image, 0.01);

		// appui long dans le coin haut droit : la photo est prise puis montrée
		toucher(vue, MotionEvent.ACTION_DOWN, vue.getWidth() - 10, 10, 1000);
		toucher(vue, MotionEvent.ACTION_UP, vue.getWidth() - 10, 10, 1700);
		for (int i = 0; i < 100 && (TakePicture.fs2 == null || !TakePicture.fs2.exists()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		menuphoto photo = Parcours.suivant(ra, menuphoto.class);
		assertTrue(TakePicture.fs2.exists());
		assertSame(TakePicture.imagefinal, ((BitmapDrawable) cherche(photo.getWindow().getDecorView(), ImageView.class, null).getDrawable()).getBitmap());

		RoboMenu options = new RoboMenu(photo);
		photo.onCreateOptionsMenu(options);
		assertEquals("Fermer Partager Fond d'écran Supprimer", options.getItem(0).getTitle() + " " + options.getItem(1).getTitle() + " " + options.getItem(2).getTitle() + " " + options.getItem(3).getTitle());
		photo.onMenuItemSelected(0, options.getItem(1));
		Intent partage = Shadows.shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(TakePicture.fs2), partage.getParcelableExtra(Intent.EXTRA_STREAM));
		photo.onMenuItemSelected(0, options.getItem(3));
		assertFalse(TakePicture.fs2.exists());
		assertTrue(photo.isFinishing());
	}

	static void toucher(View vue, int action, float x, float y, long t) {
		long debut = action == MotionEvent.ACTION_DOWN ? t : t - (action == MotionEvent.ACTION_UP ? 100 : 50);
		vue.dispatchTouchEvent(MotionEvent.obtain(debut, t, action, x, y, 0));
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T cherche(View vue, Class<T> classe, String texte) {
		if (classe.isInstance(vue) && (texte == null || texte.equals(((Button) vue).getText().toString()))) {
			return (T) vue;
		}
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				T t = cherche(((ViewGroup) vue).getChildAt(i), classe, texte);
				if (t != null) return t;
			}
		}
		return null;
	}
}
