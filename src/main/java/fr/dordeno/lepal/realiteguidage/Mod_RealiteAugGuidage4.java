/*
 * Opens the guidance screen over the camera preview. onCreate reads the target coordinates and the
 * point's name, builds the overlay, and hands maj to a Visee as its callback. Visee then calls maj
 * on each heading or GPS fix, and maj turns the arrow and rewrites the distance from the latest
 * position. onResume and onPause start and stop Visee, so no sensor or GPS updates arrive while
 * the screen is hidden.
 */
package fr.dordeno.lepal.realiteguidage;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.carteosm.ExtendedItemizedIconOverlay;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.maps.EventOpenGl;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.realiteaugmente.Camera2;
import fr.dordeno.lepal.realiteaugmente.RealAugLaunch;
import fr.dordeno.lepal.realiteaugmente.Visee;

import java.util.ArrayList;

/**
 * Guidage en réalité augmentée vers un point, lancé par HandlerWait (message 5) avec les
 * extras String "latitudeCible", "longitudeCible" et "id". Sur l'aperçu de la caméra, une flèche
 * montre la direction du point (son relèvement depuis la position GPS, vu du cap de la boussole),
 * avec son nom et la distance qui reste, mis à jour à chaque position et à chaque cap.
 */
public class Mod_RealiteAugGuidage4 extends Activity {

	private double latitudeCible, longitudeCible;
	private Visee visee;
	private TextView texteDistance;
	private View fleche;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView below, or Android rejects the feature with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Ferme la boîte d'attente de l'écran qui a lancé le guidage, comme CarteOSM
		try {
			// Each close sits in its own try, so a screen whose handler is not set fails alone and
			// the others still get FERMER.
			Listes.openact_RAG.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		try {
			AvantVisite.openact_RAG.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		try {
			ExtendedItemizedIconOverlay.openact_RAG.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		try {
			EventOpenGl.openact_RAG.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}

		Bundle extras = getIntent().getExtras();
		// A missing or non-numeric extra throws here and the screen fails to open.
		latitudeCible = Double.valueOf(extras.getString("latitudeCible"));
		longitudeCible = Double.valueOf(extras.getString("longitudeCible"));

		// Nom du point, repli sur le titre du guidage sans id ou sans nom
		ArrayList<Object> nom = null;
		if (extras.getString("id") != null) {
			// Keeps the last row. Dropping column 1 moves the fallback name from index 2 to index
			// 1, which is the same layout as the TexteBouton row used below.
			for (ArrayList<Object> ligne : SQLManager.readBDD(RequetesManager.RecupNomPIValide(Integer.valueOf(extras.getString("id"))), 0, false)) {
				nom = ligne;
				nom.remove(1);
			}
		}
		// Also reached when the id matches no row, since the loop then never sets nom.
		if (nom == null) {
			nom = SQLManager.readBDD(RequetesManager.TexteBouton(62), 0, false).get(0);
		}
		String titre = (String) nom.get(0);
		if (titre.equals("")) titre = (String) nom.get(1);

		FrameLayout fond = new FrameLayout(this);
		// Added first so that the banner and arrow, added later, draw over the preview.
		fond.addView(new Camera2(this, null, getWindow()));

		LinearLayout bandeau = new LinearLayout(this);
		bandeau.setOrientation(LinearLayout.VERTICAL);
		bandeau.setBackgroundColor(Color.argb(150, 0, 0, 0));
		bandeau.setPadding(10, 10, 10, 10);
		TextView texteNom = new TextView(this);
		texteNom.setText(titre);
		texteNom.setTextSize(20);
		texteNom.setTextColor(Color.WHITE);
		texteDistance = new TextView(this);
		texteDistance.setTextSize(18);
		texteDistance.setTextColor(Color.WHITE);
		bandeau.addView(texteNom);
		bandeau.addView(texteDistance);
		fond.addView(bandeau, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		// Draws an upward arrow that fills the view. In the 150 by 200 box below, the tip is at
		// (75, 0), the head base is at y 90, and the shaft runs from x 52.5 to 97.5; setRotation
		// in maj turns it about its centre.
		fleche = new View(this) {
			private final Paint peinture = new Paint(Paint.ANTI_ALIAS_FLAG);
			@Override
			protected void onDraw(Canvas canvas) {
				float l = getWidth(), h = getHeight();
				Path p = new Path();
				p.moveTo(l / 2, 0);
				p.lineTo(l, h * 0.45f);
				p.lineTo(l * 0.65f, h * 0.45f);
				p.lineTo(l * 0.65f, h);
				p.lineTo(l * 0.35f, h);
				p.lineTo(l * 0.35f, h * 0.45f);
				p.lineTo(0, h * 0.45f);
				p.close();
				peinture.setColor(Color.argb(220, 0, 170, 255));
				canvas.drawPath(p, peinture);
			}
		};
		fleche.setContentDescription("Direction");
		// Hidden until maj has a position to aim from.
		fleche.setVisibility(View.INVISIBLE);
		fond.addView(fleche, new FrameLayout.LayoutParams(150, 200, Gravity.CENTER));

		setContentView(fond);

		visee = new Visee(this, new Runnable() {
			public void run() {
				maj();
			}
		});
		// Runs once now, so a last known position shows the arrow before any new fix arrives.
		maj();
	}

	@Override
	protected void onResume() {
		super.onResume();
		visee.demarrer();
	}

	@Override
	protected void onPause() {
		visee.arreter();
		super.onPause();
	}

	/** Tourne la flèche vers le point et écrit la distance qui reste, dès qu'une position est connue. */
	private void maj() {
		Location position = visee.getPosition();
		if (position == null) {
			return;
		}
		float[] res = new float[2];
		// res[0] receives the distance in metres and res[1] the initial bearing in degrees from
		// the position to the target.
		Location.distanceBetween(position.getLatitude(), position.getLongitude(), latitudeCible, longitudeCible, res);
		fleche.setRotation(RealAugLaunch.angle(res[1], visee.getCap()));
		fleche.setVisibility(View.VISIBLE);
		texteDistance.setText(distance(res[0]));
	}

	/** Distance lisible : en mètres, en kilomètres au-delà de 1 km. */
	public static String distance(float metres) {
		// Rounding happens after the test, so 999.6 m reads 1000 m, while 1234 m reads 1,2 km with
		// the French decimal comma.
		if (metres < 1000) {
			return Math.round(metres) + " m";
		}
		return String.format(java.util.Locale.FRANCE, "%.1f km", metres / 1000);
	}
}
