package fr.dordeno.lepal.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.bdd.SQLManager;

/**
 * Lancement de l'application : prepare les bases puis ouvre le menu principal.
 */
public class Launch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SQLManager.init(this);
		startActivity(new Intent(this, MenuPrincipal.class));
		finish();
	}
}
