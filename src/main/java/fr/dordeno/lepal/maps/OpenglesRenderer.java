package fr.dordeno.lepal.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of OpenglesView, reached by EventOpenGl through the static OpenglesView.render. It
 * holds the map image, the walking graph and the three groups drawn over the map (zones, route,
 * user). Coordinates: "design" x/y are positions on the design image; the scaled map is placed by
 * the four geographic corners. Every call comes from the UI thread.
 */
public class OpenglesRenderer implements GLSurfaceView.Renderer {

	private static final String NON_FAIT = "OpenGL park map with walking routes (EventOpenGl)";

	private final Context context;
	private final int largeurEcran;
	private final int hauteurEcran;
	/**
	 * Map image as JPEG bytes.
	 */
	private final byte[] imageCarte;
	/**
	 * Corners {latitude, longitude}: top-left, bottom-right, top-right, bottom-left.
	 */
	private final double[] GH;
	private final double[] DB;
	private final double[] DH;
	private final double[] GB;
	private final List<Vertex> points;
	/**
	 * Width / height of the map image.
	 */
	private final double coefImg;
	private final int zoomMax;

	private final Group zones = new Group();
	private final Group chemin = new Group();
	private final Group monUtilisateur = new Group();

	/**
	 * Negative camera distance; OpenglesView.getZoom reads it. It starts at zoomMax.
	 */
	float zoom;
	private float rouge;
	private float vert;
	private float bleu;
	/**
	 * Map units per screen pixel, set by EventOpenGl before each tap test.
	 */
	private double ratio;
	/**
	 * Map rotation in degrees.
	 */
	private float rotation = 0;
	private float previousTransX = 0;
	private float previousTransY = 0;
	/**
	 * Translation of the map, in map units.
	 */
	private float transXfond = 0;
	private float transYfond = 0;

	private Bitmap bitmapZoneCouleur = null;
	private Bitmap newbitmap = null;
	private Bitmap bitmapPlan = null;

	public OpenglesRenderer(Context context, int largeurEcran, int hauteurEcran, byte[] imageCarte,
			double[] GH, double[] DB, double[] DH, double[] GB, List<Vertex> points, double coefImg,
			int zoomMax) {
		this.context = context;
		this.largeurEcran = largeurEcran;
		this.hauteurEcran = hauteurEcran;
		this.imageCarte = imageCarte;
		this.GH = GH;
		this.DB = DB;
		this.DH = DH;
		this.GB = GB;
		this.points = points;
		this.coefImg = coefImg;
		this.zoomMax = zoomMax;
		this.zoom = zoomMax;
	}

	// ///////////////////////////GLSurfaceView.Renderer//////////////////////////

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	// ///////////////////////////graphe et chemin//////////////////////////

	/**
	 * The graph points, the list given to OpenglesView.
	 */
	public List<Vertex> getPoints() {
		return points;
	}

	/**
	 * Index in getPoints() of the point whose identifiant is id, or -1.
	 */
	public int placePoints(int id) {
		for (int index = 0; index < points.size(); index++) {
			if (points.get(index).identifiant == id) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Forgets the last route search: every point's minDistance goes back to +infinity.
	 */
	public void initPoints() {
		for (int index = 0; index < points.size(); index++) {
			points.get(index).minDistance = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Shortest walk from the user to the target, ordered from the user side to the target; the
	 * first entry's minDistance is the whole remaining length in metres.
	 */
	public List<Vertex> getPath(double latUtilisateur, double lonUtilisateur, double latCible,
			double lonCible, Context ctx) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Identifiant of the graph point nearest to the position.
	 */
	public int pointleplusproche(double lat, double lon) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Route markers.
	 */
	public Group getChemin() {
		return chemin;
	}

	/**
	 * Adds one route marker; the arguments follow placerZone.
	 */
	public void placerChemin(double lon, double lat, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	// ///////////////////////////utilisateur//////////////////////////

	public Group getMonUtilisateur() {
		return monUtilisateur;
	}

	public void placerUtilisateur(double lon, double lat) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	// ///////////////////////////zones//////////////////////////

	public Group getZones() {
		return zones;
	}

	public void supprimerZones() {
		zones.clear();
	}

	/**
	 * Zone on the scaled map, at its geographic position.
	 */
	public void placerZone(double lon, double lat, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo, float r, float v, float b, int numero, String heureDebut,
			String heureFin, Bitmap picto, int id) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Zone on the design map, at design coordinates x/y.
	 */
	public void placerZoneDesign(double x, double y, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo, float r, float v, float b, int numero, Bitmap picto, int id,
			double lat, double lon) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * The selected zone, drawn with the selection picto.
	 */
	public void placerZoneDesignSpec(double x, double y, int dim1, int dim2, String nom,
			String desc, int idcat, Drawable logo, float r, float v, float b, int numero,
			Bitmap picto, int id, double lat, double lon) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Selection marker at design coordinates.
	 */
	public void placerSelectionZone(double x, double y) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	// ///////////////////////////vue//////////////////////////

	/**
	 * Centres the scaled map on a geographic position.
	 */
	public void centrer(double lon, double lat) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Centres the map on design coordinates.
	 */
	public void centrer_design(double x, double y) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	/**
	 * Replaces the map image (design or scaled); coefImg is its width / height.
	 */
	public void changerMapEchelle(Bitmap carte, double coefImg) {
		throw new UnsupportedOperationException(NON_FAIT);
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setRouge(float rouge) {
		this.rouge = rouge;
	}

	public void setVert(float vert) {
		this.vert = vert;
	}

	public void setBleu(float bleu) {
		this.bleu = bleu;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setPreviousTransX(float previousTransX) {
		this.previousTransX = previousTransX;
	}

	public void setPreviousTransY(float previousTransY) {
		this.previousTransY = previousTransY;
	}

	public float getTransXfond() {
		return transXfond;
	}

	public float getTransYfond() {
		return transYfond;
	}

	// ///////////////////////////bitmaps//////////////////////////

	/**
	 * The three bitmaps EventOpenGl recycles in onPause and onDestroy; null until drawing exists.
	 */
	public Bitmap getBitmapZoneCouleur() {
		return bitmapZoneCouleur;
	}

	public Bitmap getNewbitmap() {
		return newbitmap;
	}

	public Bitmap getBitmapPlan() {
		return bitmapPlan;
	}
}
