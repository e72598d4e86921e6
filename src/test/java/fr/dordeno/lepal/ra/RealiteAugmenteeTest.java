/*
 * Robolectric tests of the augmented-reality features behind the main menu's view with id 3. They
 * cover the RealAugLaunch photo mode, with a mascot that can be dragged and pinched and a long
 * press that takes the picture, plus camera failures, the orientation radar and the in-park
 * RealAugPhoto screen. The Stockage shadow applies to every test, and CameraOccupee and Telephone
 * replace Camera behaviour per test. Many assertions read static fields of app classes such as
 * RealAugLaunch.a_image or TakePicture.fichierfinal, so the order of steps inside a test matters.
 * The static helpers at the end (capteurs, orienter, position, couleur, proche, doigts, toucher,
 * cherche) are shared with GuidageTest.
 */
package fr.dordeno.lepal.ra;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.io.ByteArrayOutputStream;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.File;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.raphoto.RealAugPhoto;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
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
import fr.dordeno.lepal.realiteaugmente.Camera2;
import fr.dordeno.lepal.realiteaugmente.CameraView2;
import fr.dordeno.lepal.realiteaugmente.CompassView;
import fr.dordeno.lepal.realiteaugmente.RealAugLaunch;
import fr.dordeno.lepal.realiteaugmente.TakePicture;
import fr.dordeno.lepal.realiteaugmente.menuphoto;

/** Réalité augmentée depuis le bouton du menu principal : photo avec la mascotte, orientation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealiteAugmenteeTest.Stockage.class)
public class RealiteAugmenteeTest {

	/** Stockage partagé comme sur un téléphone : le dossier demandé est dans le stockage, et n'est pas créé. */
	@Implements(Environment.class)
	public static class Stockage extends ShadowEnvironment {
		@Implementation
		protected static File getExternalStoragePublicDirectory(String type) {
			// Only the "stockage" parent is created; the type folder itself is left for the app to
			// make, or for a test to block.
			return new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("stockage").toFile(), type);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void photoAvecLaMascotteDeplaceePuisPrise() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(3).performClick();
		cherche(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Photo").performClick();
		// The main menu's view 3 opens a dialog whose "Photo" button starts RealAugLaunch.
		RealAugLaunch ra = Parcours.suivant(menu, RealAugLaunch.class);
		CameraView2 vue = cherche(ra.getWindow().getDecorView(), CameraView2.class, null);
		// The surface callbacks are called by hand so the preview is set up at the view's own
		// size.
		vue.surfaceCreated(vue.getHolder());
		vue.surfaceChanged(vue.getHolder(), 0, vue.getWidth(), vue.getHeight());
		View ecran = ra.getWindow().getDecorView();

		// un doigt fait glisser la mascotte de 40 px vers la droite et 30 vers le bas
		toucher(ecran, MotionEvent.ACTION_DOWN, 10, 200, 0);
		// The mascot's position is read after DOWN, so the drag from (10, 200) to (50, 230) must
		// add exactly 40 and 30.
		float a = RealAugLaunch.a_image, b = RealAugLaunch.b_image;
		toucher(ecran, MotionEvent.ACTION_MOVE, 30, 215, 50);
		toucher(ecran, MotionEvent.ACTION_MOVE, 50, 230, 50);
		toucher(ecran, MotionEvent.ACTION_UP, 50, 230, 100);
		assertEquals(a + 40, RealAugLaunch.a_image, 0.01);
		assertEquals(b + 30, RealAugLaunch.b_image, 0.01);
		// deux doigts qui s'écartent de 40 px l'agrandissent d'autant, en gardant ses proportions
		float w = RealAugLaunch.getW(), h = RealAugLaunch.getH();
		// Pointer index 1 is shifted into the action bits; subtracting POINTER_DOWN and adding
		// POINTER_UP turns it into the matching up action.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		doigts(ecran, MotionEvent.ACTION_DOWN, 200, 40);
		// The finger gap grows from 120 - 40 = 80 to 140 - 20 = 120, so the width grows by 40 and
		// the height by the same ratio. a_image becomes the integer part of 80, the midpoint of
		// both finger pairs, minus half the width before the pinch.
		doigts(ecran, second, 200, 40, 120);
		doigts(ecran, MotionEvent.ACTION_MOVE, 200, 40, 120);
		doigts(ecran, MotionEvent.ACTION_MOVE, 250, 20, 140);
		doigts(ecran, second - MotionEvent.ACTION_POINTER_DOWN + MotionEvent.ACTION_POINTER_UP, 300, 20, 140);
		doigts(ecran, MotionEvent.ACTION_UP, 300, 20);
		assertEquals(w + 40, RealAugLaunch.getW(), 0.01);
		assertEquals(h * (w + 40) / w, RealAugLaunch.getH(), 0.01);
		assertEquals((int) (80 - w / 2), RealAugLaunch.a_image, 0.01);
		// un second pinch, plus écarté, part de son propre écart : 140 px, puis 150
		w = RealAugLaunch.getW();
		doigts(ecran, MotionEvent.ACTION_DOWN, 400, 60);
		doigts(ecran, second, 400, 60, 200);
		doigts(ecran, MotionEvent.ACTION_MOVE, 400, 60, 200);
		// A move with unchanged fingers leaves the width alone, which shows scaling starts from
		// this pinch's own gap of 140 and not the previous 120; the gap then reaches 150 for +10.
		assertEquals(w, RealAugLaunch.getW(), 0.01);
		doigts(ecran, MotionEvent.ACTION_MOVE, 450, 50, 200);
		doigts(ecran, second - MotionEvent.ACTION_POINTER_DOWN + MotionEvent.ACTION_POINTER_UP, 500, 50, 200);
		doigts(ecran, MotionEvent.ACTION_UP, 500, 50);
		assertEquals(w + 10, RealAugLaunch.getW(), 0.01);

		// appui long dans le coin haut droit : la photo est prise puis montrée
		toucher(ecran, MotionEvent.ACTION_DOWN, vue.getWidth() - 10, 10, 1000);
		toucher(ecran, MotionEvent.ACTION_UP, vue.getWidth() - 10, 10, 1700);
		// Waits up to 100 × 50 ms, about 5 s, for the picture file, idling the main looper so
		// posted work runs.
		for (int i = 0; i < 100 && (TakePicture.fichierfinal == null || !TakePicture.fichierfinal.exists()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		menuphoto photo = Parcours.suivant(ra, menuphoto.class);
		assertTrue(TakePicture.fichierfinal.exists());
		// The photo screen must show the very Bitmap instance that TakePicture kept.
		assertSame(TakePicture.imagefinal, ((BitmapDrawable) cherche(photo.getWindow().getDecorView(), ImageView.class, null).getDrawable()).getBitmap());

		RoboMenu options = new RoboMenu(photo);
		photo.onCreateOptionsMenu(options);
		assertEquals("Fermer Partager Fond d'écran Supprimer", options.getItem(0).getTitle() + " " + options.getItem(1).getTitle() + " " + options.getItem(2).getTitle() + " " + options.getItem(3).getTitle());
		// Item 1 starts a chooser; the inner intent from EXTRA_INTENT must stream the saved file.
		// Item 3 deletes the file and finishes the screen.
		photo.onMenuItemSelected(0, options.getItem(1));
		Intent partage = Shadows.shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(TakePicture.fichierfinal), partage.getParcelableExtra(Intent.EXTRA_STREAM));
		photo.onMenuItemSelected(0, options.getItem(3));
		assertFalse(TakePicture.fichierfinal.exists());
		assertTrue(photo.isFinishing());
	}

	/** Caméra prise par une autre application : l'ouvrir échoue. */
	@Implements(Camera.class)
	public static class CameraOccupee extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Every open() fails, so each camera path must cope with having no camera.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = CameraOccupee.class)
	public void cameraOccupeeNiPhotoNiPlantage() {
		RealAugLaunch ra = modePhoto();
		CameraView2 vue = cherche(ra.getWindow().getDecorView(), CameraView2.class, null);
		vue.surfaceCreated(vue.getHolder());
		vue.surfaceChanged(vue.getHolder(), 0, vue.getWidth(), vue.getHeight());
		toucher(vue.getRootView(), MotionEvent.ACTION_DOWN, vue.getWidth() - 10, 10, 1000);
		toucher(vue.getRootView(), MotionEvent.ACTION_UP, vue.getWidth() - 10, 10, 1700);
		// With no camera, the long press must not leave a progress dialog up.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		vue.surfaceDestroyed(vue.getHolder());
		// l'aperçu de l'orientation et du guidage
		Camera2 apercu = new Camera2(ra, null, ra.getWindow());
		apercu.surfaceCreated(apercu.getHolder());
		apercu.surfaceChanged(apercu.getHolder(), 0, 320, 470);
		apercu.surfaceDestroyed(apercu.getHolder());
		// l'écran de la photo seule
		RealAugPhoto photo = Robolectric.buildActivity(RealAugPhoto.class).setup().get();
		SurfaceHolder holder = ((SurfaceView) photo.findViewById(R.id.cameraview)).getHolder();
		photo.surfaceCreated(holder);
		photo.surfaceChanged(holder, 0, 320, 470);
		photo.findViewById(R.id.button1).performClick();
		photo.surfaceDestroyed(holder);
	}

	/** Caméra d'un téléphone : elle refuse une taille de photo qu'elle n'offre pas, et rend la photo sur le thread qui l'a ouverte. */
	@Implements(Camera.class)
	public static class Telephone extends ShadowCamera {
		/**
		 * The bytes handed to the picture callback; set by the test before each capture.
		 */
		static byte[] jpeg;
		@RealObject
		private Camera camera;

		@Implementation
		protected void setParameters(Camera.Parameters p) {
			// Any picture size not in the supported list makes setParameters throw.
			if (!p.getSupportedPictureSizes().contains(p.getPictureSize())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(p);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback declencheur, Camera.PictureCallback brute, final Camera.PictureCallback photo) {
			// The callback is only posted, so it runs when the main looper is idled, as in
			// prendre's loop.
			new Handler(Looper.getMainLooper()).post(() -> photo.onPictureTaken(jpeg, camera));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	@Config(shadows = Telephone.class)
	public void photoALaTailleOfferteEtEchecsSansSucces() throws Exception {
		CameraView2 vue = cherche(modePhoto().getWindow().getDecorView(), CameraView2.class, null);
		vue.surfaceCreated(vue.getHolder());
		vue.surfaceChanged(vue.getHolder(), 0, vue.getWidth(), vue.getHeight());
		// The preview's private camera field is read by reflection.
		Camera camera = ReflectionHelpers.getField(vue, "camera");
		Camera.Parameters p = camera.getParameters();
		// This size goes through Telephone.setParameters, so it must be supported or the test
		// fails here; the JPEG below is built at the same size.
		p.setPictureSize(800, 600);
		camera.setParameters(p);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
		Telephone.jpeg = jpeg.toByteArray();

		// la caméra n'offre pas 1024x720 : la photo est prise à sa taille
		assertTrue(prendre(vue));
		assertEquals("Photo Enregistrée", ShadowToast.getTextOfLatestToast());
		assertTrue(TakePicture.fichierfinal.isFile());
		// le dossier disparaît (carte retirée) une fois la photo composée, avant son écriture : aucun succès n'est annoncé
		final File dossier = TakePicture.fichierfinal.getParentFile();
		// The file is deleted first so the folder is empty, since delete removes only empty
		// folders.
		TakePicture.fichierfinal.delete();
		// Messages sent through RealAugLaunch.handler are never delivered; each send deletes the
		// folder and returns whether that worked.
		RealAugLaunch.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long quand) {
				return dossier.delete();
			}
		};
		int toasts = ShadowToast.shownToastCount();
		assertTrue(prendre(vue));
		// No new toast means no success message was shown after the folder vanished.
		assertEquals(toasts, ShadowToast.shownToastCount());
		// la photo rendue ne se lit pas : le dialogue se ferme et le fichier temporaire est effacé
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Telephone.jpeg = new byte[0];
		assertTrue(prendre(vue));
		assertFalse(TakePicture.fichiertemp.exists());
	}

	/** Appui long dans le coin haut droit ; vrai quand le dialogue de la photo se ferme. */
	static boolean prendre(CameraView2 vue) throws InterruptedException {
		// Takes the latest dialog after the long press as the wait dialog, and gives it up to
		// about 5 s to close.
		toucher(vue.getRootView(), MotionEvent.ACTION_DOWN, vue.getWidth() - 10, 10, 1000);
		toucher(vue.getRootView(), MotionEvent.ACTION_UP, vue.getWidth() - 10, 10, 1700);
		Dialog attente = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && attente.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return !attente.isShowing();
	}

	/** Le mode photo de la réalité augmentée, choisi depuis le menu principal. */
	static RealAugLaunch modePhoto() {
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(3).performClick();
		cherche(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Photo").performClick();
		return Parcours.suivant(menu, RealAugLaunch.class);
	}

	/** L'utilisateur au centre du parc ; un point d'intérêt 250 m au nord. */
	static final double LAT = 46.5069, LON = 3.6272, NORD = 250 / 111170.0;
	/** Champ magnétique mesuré par l'appareil tenu droit, caméra vers le nord puis vers l'est. */
	static final float[] GRAVITE = { 0, 9.81f, 0 }, VERS_NORD = { 0, -40, -20 }, VERS_EST = { -20, -40, 0 };

	@Test
	public void orientationPlaceLesPointsAutourDeLUtilisateur() {
		Parcours.module(1, 0);
		Parcours.donnee(0, "INSERT INTO nom (id, fr) VALUES (9001, 'Point test')");
		// à 5 km au nord du parc, dont les points sont alors tous au bord bas du radar
		double lat = LAT + 0.045;
		// The test point sits NORD above the position the test gives later, so it is 250 m due
		// north of the user.
		Parcours.donnee(0, "INSERT INTO arbo (id, nom, latitude, longitude) VALUES (9001, 9001, ?, ?)", lat + NORD, LON);
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(3).performClick();
		capteurs();
		RealAugLaunch ra = Parcours.suivant(menu, RealAugLaunch.class);
		assertNotNull(cherche(ra.getWindow().getDecorView(), Camera2.class, null));
		CompassView radar = cherche(ra.getWindow().getDecorView(), CompassView.class, null);
		// c is the radar's centre; (c, c / 2) lies straight ahead above the centre, and (c / 2, c)
		// lies to its left.
		int c = radar.getWidth() / 2;
		orienter(VERS_NORD);
		// Before any position arrives, nothing green is drawn ahead.
		assertFalse(proche(0xFF2E7D32, couleur(radar, c, c / 2)));
		// le point, devant, est mis en valeur ; tourné vers l'est, il passe à gauche
		position(lat, LON);
		assertTrue(proche(0xFF2E7D32, couleur(radar, c, c / 2)));
		orienter(VERS_EST);
		assertTrue(proche(Color.rgb(0, 0, 200), couleur(radar, c / 2, c)));
	}

	static void capteurs() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Shadows.shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Shadows.shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	static void orienter(float[] champ) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (Sensor capteur : new Sensor[] { sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) }) {
			Shadows.shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(capteur).setValues(capteur.getType() == Sensor.TYPE_ACCELEROMETER ? GRAVITE : champ).build());
		}
	}

	static void position(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Moves the main looper clock on 2 s before stamping the fix, so each new fix carries a
		// later time than the one before.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	static int couleur(View vue, int x, int y) {
		// Draws the view into a new bitmap of its own size and reads one pixel; the view must
		// already be laid out with a non-zero size.
		Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		return image.getPixel(x, y);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void photoDeLaMascotteChoisieDansLeParcSeulement() {
		Parcours.module(0, 0);
		MenuPrincipal menu = Parcours.menu();
		menu.findViewById(3).performClick();
		// Outside the park, the button shows a message and starts nothing.
		assertEquals("Cette fonctionnalité est uniquement disponible dans le parc.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(Shadows.shadowOf(menu).getNextStartedActivity());

		// A position at the park centre makes the same button open RealAugPhoto.
		position(LAT, LON);
		menu.findViewById(3).performClick();
		RealAugPhoto photo = Parcours.suivant(menu, RealAugPhoto.class);
		SurfaceHolder holder = ((SurfaceView) photo.findViewById(R.id.cameraview)).getHolder();
		// Every callback registered on the fake holder is called, the activity's included, with a
		// 320 × 470 surface.
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 320, 470);
		}
		// button4, then the dialog's button3, sets mascotte2 as the background.
		photo.findViewById(R.id.button4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		assertEquals(R.drawable.mascotte2, Shadows.shadowOf(photo.findViewById(R.id.relative).getBackground()).getCreatedFromResId());

		photo.findViewById(R.id.button1).performClick();
		Camera camera = ReflectionHelpers.getField(photo, "camera");
		// A successful autofocus triggers the capture, which must leave one non-empty file in
		// Pictures/PhotoLePal.
		Shadows.shadowOf(camera).invokeAutoFocusCallback(true, camera);
		File dossier = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoLePal");
		File[] fichiers = dossier.listFiles();
		assertEquals(1, fichiers.length);
		assertTrue(fichiers[0].length() > 0);
		// button3 shares that file, and button2 finishes the screen.
		photo.findViewById(R.id.button3).performClick();
		Intent partage = Shadows.shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(fichiers[0]), partage.getParcelableExtra(Intent.EXTRA_STREAM));
		photo.findViewById(R.id.button2).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void partageSansPhotoEnregistree() throws Exception {
		Parcours.module(0, 0);
		MenuPrincipal menu = Parcours.menu();
		position(LAT, LON);
		menu.findViewById(3).performClick();
		RealAugPhoto photo = Parcours.suivant(menu, RealAugPhoto.class);
		// le dossier des photos ne peut être créé : un fichier occupe la place de Pictures
		File images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		images.getParentFile().mkdirs();
		// A plain file named like the Pictures folder stops the folder from being created;
		// createNewFile returning true confirms nothing was there yet.
		assertTrue(images.createNewFile());
		SurfaceHolder holder = ((SurfaceView) photo.findViewById(R.id.cameraview)).getHolder();
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 320, 470);
		}
		photo.findViewById(R.id.button1).performClick();
		Camera camera = ReflectionHelpers.getField(photo, "camera");
		Shadows.shadowOf(camera).invokeAutoFocusCallback(true, camera);
		photo.findViewById(R.id.button3).performClick();
		// With no saved picture, sharing starts no activity.
		assertNull(Shadows.shadowOf(photo).getNextStartedActivity());
	}

	static boolean proche(int attendu, int vu) {
		// Sums the absolute differences of red, green and blue and ignores alpha; under 30 counts
		// as the same colour.
		return Math.abs(Color.red(attendu) - Color.red(vu)) + Math.abs(Color.green(attendu) - Color.green(vu)) + Math.abs(Color.blue(attendu) - Color.blue(vu)) < 30;
	}

	/** Un geste de un ou deux doigts à la hauteur 300, commencé à 200 ms. */
	static void doigts(View vue, int action, long t, float... x) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = x[i];
			c[i].y = 300;
		}
		// Pointer ids run from 0 to n - 1 in argument order. The trailing zeros and ones are meta
		// state, button state, x and y precision of 1, device id, edge flags, source and flags.
		vue.dispatchTouchEvent(MotionEvent.obtain(200, t, action, x.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void toucher(View vue, int action, float x, float y, long t) {
		// DOWN starts at t, UP is taken to start 100 ms before, and any other action 50 ms before;
		// the drag at 0, 50 and 100 ms therefore shares a start time of 0.
		long debut = action == MotionEvent.ACTION_DOWN ? t : t - (action == MotionEvent.ACTION_UP ? 100 : 50);
		vue.dispatchTouchEvent(MotionEvent.obtain(debut, t, action, x, y, 0));
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T cherche(View vue, Class<T> classe, String texte) {
		// A text filter casts to Button, so pass text only when looking for buttons. The search
		// goes depth first in child order and returns null when nothing matches.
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
