/*
 * Runs the augmented-reality screen in one of two modes chosen at launch. In photo mode, a camera
 * preview sits under a mascot view drawn from the static position and size. CameraView2 changes
 * those values through setHW and setParam, and a main-thread handler opens menuphoto when
 * TakePicture reports the photo is ready. In orientation mode, a Visee supplies position and
 * heading between onResume and onPause and calls placer. placer projects every point of interest
 * onto the CompassView radar with cap, angle and point.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

import java.util.ArrayList;

/**
 * Réalité augmentée, lancée par MenuPrincipal avec l'extra "choix" ("photo" ou "orientation").
 * Les membres statiques portent l'état de la mascotte que CameraView2 déplace et redimensionne.
 * En mode "photo" : l'aperçu CameraView2, la mascotte par-dessus et, en haut à droite, l'icône du
 * coin qu'un appui long transforme en photo (TakePicture, puis menuphoto). En mode "orientation" :
 * l'aperçu Camera2 et le radar CompassView des points d'intérêt autour de l'utilisateur.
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

	/** Vue qui dessine la mascotte, redessinée à chaque geste. */
	private static View vueMascotte;

	/** Portée du radar en mètres : un point plus loin est posé sur son bord. */
	public static final float PORTEE = 500;

	private CompassView boussole;
	private Visee visee;
	private ArrayList<ArrayList<Object>> poi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getExtras() must not be null; any value of "choix" other than "photo" selects
		// orientation mode.
		modephoto = "photo".equals(getIntent().getExtras().getString("choix"));
		FrameLayout fond = new FrameLayout(this);
		if (modephoto) {
			// W and H are static, so the mascot is sized from the screen width once and keeps the
			// user's resizing across launches.
			if (W == 0) {
				// Both sides scale with the screen width, index 1 for the width and index 0 for
				// the height, truncated to whole pixels.
				W = (int) (MenuPrincipal.width * StyleManager.getRatio_view_perso()[1]);
				H = (int) (MenuPrincipal.width * StyleManager.getRatio_view_perso()[0]);
			}
			final Bitmap image = ((BitmapDrawable) SQLManager.readBDD(RequetesManager.RecupMascotte, 6, false).get(0).get(0)).getBitmap();
			fond.addView(new CameraView2(this, null, getWindow()));
			// Draws the mascot at (a_image, b_image) with size W by H each time it is invalidated,
			// so moving or resizing only needs a redraw.
			vueMascotte = new View(this) {
				@Override
				protected void onDraw(Canvas canvas) {
					canvas.drawBitmap(image, null, new RectF(a_image, b_image, a_image + W, b_image + H), null);
				}
			};
			fond.addView(vueMascotte);
			ImageView coinPhoto = new ImageView(this);
			coinPhoto.setImageResource(R.drawable.photo);
			// The corner icon is a fixed 75 by 75 px.
			fond.addView(coinPhoto, new FrameLayout.LayoutParams(75, 75, Gravity.TOP | Gravity.RIGHT));
			// Bound to the main looper, so menuphoto is started on the UI thread whichever thread
			// sends message 0.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						startActivity(new Intent(RealAugLaunch.this, menuphoto.class));
					}
				}
			};
		} else {
			fond.addView(new Camera2(this, null, getWindow()));
			boussole = new CompassView(this);
			fond.addView(boussole, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			// Read once at creation; placer uses column 0 as the longitude and column 1 as the
			// latitude.
			poi = SQLManager.readBDD(RequetesManager.RecupPIRechercheProximite, 0, false);
			visee = new Visee(this, new Runnable() {
				public void run() {
					placer();
				}
			});
		}
		setContentView(fond);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!modephoto) {
			// Sensors run only while the screen is visible: started here and stopped in onPause.
			visee.demarrer();
		}
	}

	@Override
	protected void onPause() {
		if (!modephoto) {
			visee.arreter();
		}
		super.onPause();
	}

	/**
	 * Pose un point par point d'intérêt sur le radar, qui a le haut dans la direction visée, et
	 * met en valeur le plus proche de ceux qui sont dans le champ de vision.
	 */
	private void placer() {
		Location position = visee.getPosition();
		float cap = visee.getCap();
		// Nothing is placed until a first position is known.
		if (position == null) {
			return;
		}
		// The radar centre is half of the measured size, and its radius is the smaller half.
		int cx = boussole.getMeasuredWidth() / 2, cy = boussole.getMeasuredHeight() / 2;
		ArrayList<float[]> points = new ArrayList<float[]>();
		float[] res = new float[2];
		float plusProche = Float.MAX_VALUE;
		// Stays 999 when no point lies in the field of view.
		int choisi = 999;
		for (ArrayList<Object> p : poi) {
			// A point at (0, 0) has no coordinates and is skipped, so indexes in points can differ
			// from those in poi.
			if ((Double) p.get(0) == 0 && (Double) p.get(1) == 0) {
				continue;
			}
			// res[0] receives the distance in metres and res[1] the initial bearing in degrees.
			Location.distanceBetween(position.getLatitude(), position.getLongitude(), (Double) p.get(1), (Double) p.get(0), res);
			float angle = angle(res[1], cap);
			// getAPrim is converted from radians to compare with the angle in degrees; among the
			// points within that half-angle, the nearest wins.
			if (Math.abs(angle) <= Math.toDegrees(CompassView.getAPrim()) && res[0] < plusProche) {
				plusProche = res[0];
				// The index in points, which is the order of the x and y arrays handed to the
				// radar.
				choisi = points.size();
			}
			points.add(point(res[0], angle, cx, cy, Math.min(cx, cy)));
		}
		float[] x = new float[points.size()], y = new float[points.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = points.get(i)[0];
			y[i] = points.get(i)[1];
		}
		CompassView.POISelect = choisi;
		boussole.setPositionPOI(x, y);
	}

	/** Cap visé par la caméra de l'appareil tenu droit, en degrés (0 nord, 90 est). */
	public static float cap(float[] gravite, float[] champ) {
		float[] r = new float[9], rc = new float[9], o = new float[3];
		SensorManager.getRotationMatrix(r, null, gravite, champ);
		// The axes are remapped for a phone held upright, so the azimuth follows the camera's line
		// of sight.
		SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, SensorManager.AXIS_Z, rc);
		SensorManager.getOrientation(rc, o);
		// getOrientation gives the azimuth in radians from -π to π, so the result lies between
		// -180 and 180.
		return (float) Math.toDegrees(o[0]);
	}

	/** Angle d'un relèvement vu depuis le cap visé, ramené entre -180 et 180 degrés. */
	public static float angle(float releve, float cap) {
		// For releve 10 and cap 350: (10 - 350) % 360 = -340, and adding 360 gives 20, a point 20°
		// to the right.
		float a = (releve - cap) % 360;
		if (a > 180) a -= 360;
		if (a < -180) a += 360;
		return a;
	}

	/** Position sur un radar de centre (cx, cy) et de rayon donné : le haut est l'angle 0. */
	public static float[] point(float distance, float angle, float cx, float cy, float rayon) {
		// With rayon 100 px, 250 m gives d = 50, while 800 m is clamped to 100 and lands on the
		// edge.
		double d = Math.min(distance / PORTEE, 1) * rayon;
		double a = Math.toRadians(angle);
		// Cos is subtracted because screen y grows downward: angle 0 points up and 90 points
		// right.
		return new float[] { (float) (cx + d * Math.sin(a)), (float) (cy - d * Math.cos(a)) };
	}

	public static float getW() {
		return W;
	}

	public static float getH() {
		return H;
	}

	/**
	 * Agrandit la mascotte quand on écarte les doigts, en gardant ses proportions.
	 * @param delta écart précédent des deux doigts moins l'écart actuel : négatif quand on écarte.
	 */
	public static void setHW(float delta) {
		// For W 200, H 300 and delta -20: w = 220, and H becomes 300 × 220 / 200 = 330. H is
		// computed before W changes. Nothing happens while W is 0 or if the width would drop to 0
		// or below.
		float w = W - delta;
		if (w > 0 && W > 0) {
			H = H * w / W;
			W = w;
		}
	}

	/** Les doigts ont bougé : la mascotte est redessinée à sa nouvelle place. */
	public static void setParam(float[] x, float[] y, int nbDoigts) {
		// vueMascotte is null until photo mode has started once, so until then the call does
		// nothing.
		if (vueMascotte != null) {
			vueMascotte.invalidate();
		}
	}
}
