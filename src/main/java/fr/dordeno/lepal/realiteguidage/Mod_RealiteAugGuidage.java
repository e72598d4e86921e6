package fr.dordeno.lepal.realiteguidage;

import android.app.Activity;
import android.os.Bundle;

/**
 * Guidage en réalité augmentée vers un point, lancé par Listes avec les extras String
 * "latitudeCible" et "longitudeCible" (pas d'id).
 */
public class Mod_RealiteAugGuidage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Écran à écrire : issue "Augmented-reality guidance to a point (S'y rendre)"
	}
}
