package fr.dordeno.lepal.community;

import android.app.Activity;
import android.os.Bundle;

/**
 * Écran des attractions, ouvert par le bouton 6 du menu principal (module 9).
 */
public class Launch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Écran à écrire : issue "Document basket, visitor form and the attractions screen"
	}
}
