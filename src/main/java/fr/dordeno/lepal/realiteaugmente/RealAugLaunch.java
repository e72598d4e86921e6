package fr.dordeno.lepal.realiteaugmente;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Réalité augmentée, lancée par MenuPrincipal avec l'extra "choix" ("photo" ou "orientation").
 * Les membres statiques portent l'état de la mascotte que CameraView2 déplace et redimensionne.
 */
public class RealAugLaunch extends Activity {

	/** Vrai en mode "photo" : CameraView2 ne traite les touchers que dans ce mode. */
	public static boolean modephoto;

	/** Position en px du coin haut gauche de la mascotte. */
	public static float a_image, b_image;

	/** Reçoit le message 0 de TakePicture quand la photo composée est prête. */
	public static Handler handler;

	/** Taille en px de la mascotte ; 0 tant qu'elle n'est pas dimensionnée. */
	private static float W, H;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Écran à écrire : issue "Augmented reality: mascot photo and orientation"
	}

	public static float getW() {
		return W;
	}

	public static float getH() {
		return H;
	}

	/**
	 * @param delta écart précédent des deux doigts moins l'écart actuel : négatif quand on écarte.
	 */
	public static void setHW(float delta) {
		throw new UnsupportedOperationException("Augmented reality: mascot photo and orientation");
	}

	public static void setParam(float[] x, float[] y, int nbDoigts) {
		throw new UnsupportedOperationException("Augmented reality: mascot photo and orientation");
	}
}
