/*
 * Drives the app under Robolectric the way a phone would. menu builds Launch, lancement waits for
 * it to start its next screen, and suivant builds that screen after checking its class. donnee and
 * module edit a database file before launch, so they must be called before menu for the change to
 * show.
 */
package fr.dordeno.lepal;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.main.Launch;
import fr.dordeno.lepal.manager.StyleManager;

/** Parcours de l'application pour les tests : depuis son lancement, ecran apres ecran. */
public class Parcours {

	/** Lance l'application comme un telephone (langue d'origine) et rend le menu principal. */
	public static MenuPrincipal menu() {
		// Resets the static language, which another test may have changed.
		StyleManager.setLangue("fr");
		Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
		lancement(launch);
		return suivant(launch, MenuPrincipal.class);
	}

	/** Attend que Launch ouvre l'ecran suivant : il le fait apres l'echange avec le dispatcher, hors du thread de l'interface. */
	public static void lancement(Activity launch) {
		// Polls for 30 seconds at most, parking 2 ms between idles so background work can post to
		// the main looper. On timeout it returns quietly, and suivant then fails.
		long fin = System.currentTimeMillis() + 30000;
		ShadowLooper.idleMainLooper();
		while (Shadows.shadowOf(launch).peekNextStartedActivity() == null && System.currentTimeMillis() < fin) {
			LockSupport.parkNanos(2000000);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Ouvre l'ecran que l'activite a demande, et le rend. */
	public static <T extends Activity> T suivant(Activity activite, Class<T> attendu) {
		// Consumes the intent, so a second call sees the next started screen.
		Intent intent = Shadows.shadowOf(activite).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(attendu.getName())) {
			throw new AssertionError("ecran attendu " + attendu.getName() + ", ouvert : " + intent);
		}
		T ecran = Robolectric.buildActivity(attendu, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return ecran;
	}

	/** Change une donnee de l'application avant son lancement (SQL avec parametres). */
	public static void donnee(int base, String sql, Object... valeurs) {
		Context app = RuntimeEnvironment.getApplication();
		SQLManager.init(app);
		// init comes first because OPEN_READWRITE does not create a missing file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lepal_" + base + ".db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, valeurs);
		db.close();
	}

	/** Active ou coupe un module de l'application. */
	public static void module(int id, int actif) {
		// module(2, 0) runs UPDATE module SET actif = 0 WHERE id = 2 on lepal_0.db.
		donnee(0, "UPDATE module SET actif = ? WHERE id = ?", actif, id);
	}
}
