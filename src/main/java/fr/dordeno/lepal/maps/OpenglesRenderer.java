/*
 * Renders the park map with OpenGL ES 1.0 and keeps everything drawn over it in four Groups:
 * zones, the selected zone, route markers and the user marker. UI-thread calls turn geographic or
 * design positions into map units, fill those groups and set the view's translation, rotation and
 * zoom. onDrawFrame snapshots each group and draws the map, then zones, selection, route and user,
 * so later ones cover earlier ones. The map texture is rebuilt lazily whenever planModifie is set,
 * and picto textures are cached per bitmap. getPath runs Dijkstra over the shared Vertex list.
 */
package fr.dordeno.lepal.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of OpenglesView, reached by EventOpenGl through the static OpenglesView.render. It
 * holds the map image, the walking graph and the three groups drawn over the map (zones, route,
 * user). Every call comes from the UI thread; the GL thread only draws that state, so nothing
 * depends on onDrawFrame.
 * <p>
 * Map units: the map image is a rectangle of largeurCarte × hauteurCarte centred on the origin,
 * x to the right and y downwards (the Plane frame). "Design" x/y are pixels of the shown image
 * from its top-left corner; geographic positions are placed by the four corners of the scaled
 * map. The translation (transXfond, transYfond) moves the map on screen, y upwards, and the
 * camera distance zoom sets the scale: EventOpenGl's ratio |zoom| / (2 × val × 0.90625) map units
 * per pixel, val being the screen width in portrait.
 */
public class OpenglesRenderer implements GLSurfaceView.Renderer {

	/**
	 * Width of the map in map units per unit of |zoomMax|: at zoomMax the map fills the width of
	 * a portrait screen.
	 */
	private static final double LARGEUR_PAR_ZOOM = 1 / (2 * 0.90625);
	/**
	 * Markers are given in 1/60 of the map width (placerZone 1 × 3, route 4 × 4).
	 */
	private static final double PARTS_MARQUEUR = 60;
	/**
	 * Zoom steps between zoomMax and the nearest camera distance, zoomMax / 10.
	 */
	private static final int PAS_ZOOM = 20;
	/**
	 * Mean Earth radius in metres, for distances between geographic positions.
	 */
	private static final double RAYON_TERRE = 6371000;
	/**
	 * Picto textures kept before the GL thread frees them all.
	 */
	private static final int MAX_TEXTURES = 128;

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
	/**
	 * Shared with OpenglesView. getPath writes minDistance and previous into these same vertices,
	 * so each search overwrites the results of the one before.
	 */
	private final List<Vertex> points;
	/**
	 * Width / height of the map image.
	 */
	private double coefImg;
	/**
	 * Only its magnitude is used, for the map size, the zoom steps and the pan scale.
	 */
	private final int zoomMax;

	/**
	 * Size of the shown image in pixels (design coordinates) and in map units.
	 */
	private int largeurImage;
	private int hauteurImage;
	/**
	 * Final: changerMapEchelle keeps this width and only recomputes hauteurCarte from the new
	 * coefImg.
	 */
	private final double largeurCarte;
	private double hauteurCarte;
	/**
	 * Image given by changerMapEchelle; null while the image of the constructor is shown.
	 */
	private Bitmap sourceCarte = null;

	private final Group zones = new Group();
	private final Group chemin = new Group();
	private final Group monUtilisateur = new Group();
	/**
	 * Selected zone (placerZoneDesignSpec, placerSelectionZone), drawn over the others.
	 */
	private final Group selection = new Group();

	/**
	 * Negative camera distance; OpenglesView.getZoom reads it. It starts at zoomMax.
	 */
	float zoom;
	/**
	 * Route marker colour, 0 to 1 per channel as glColor4f takes it; black until set.
	 */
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
	 * Translation of the map, in map units, y upwards.
	 */
	private float transXfond = 0;
	private float transYfond = 0;

	/**
	 * No colour-coded zone bitmap: taps are tested on the Plane rectangles, so it stays null.
	 */
	private Bitmap bitmapZoneCouleur = null;
	/**
	 * Map image scaled to power-of-two sides for the texture.
	 */
	private Bitmap newbitmap = null;
	/**
	 * Map image decoded for drawing.
	 */
	private Bitmap bitmapPlan = null;

	// GL thread state
	private final Map<Bitmap, Integer> textures = new HashMap<Bitmap, Integer>();
	/**
	 * Set by changerMapEchelle on the UI thread and read by the GL thread, hence volatile. It
	 * starts true so the first frame builds the map texture.
	 */
	private volatile boolean planModifie = true;
	/**
	 * GL name of the map texture, 0 for none; quad then draws the map as a plain white rectangle.
	 */
	private int texturePlan = 0;
	/**
	 * These hold the screen size until onSurfaceChanged gives the real surface size.
	 */
	private int largeurSurface;
	private int hauteurSurface;
	/**
	 * Direct native-order buffers holding four 2D vertices, reused by every quad on the GL thread
	 * only.
	 */
	private final FloatBuffer sommets = tampon(8);
	private final FloatBuffer coordTexture = tampon(8);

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
		this.largeurSurface = largeurEcran;
		this.hauteurSurface = hauteurEcran;

		// Example: zoomMax -29 gives 29 / 1.8125 = 16 map units wide, and coefImg 2 then gives 8
		// units high.
		largeurCarte = Math.abs(zoomMax) * LARGEUR_PAR_ZOOM;
		hauteurCarte = largeurCarte / coefImg;

		// Only the size here; the GL thread decodes the pixels when it builds the texture.
		BitmapFactory.Options taille = new BitmapFactory.Options();
		taille.inJustDecodeBounds = true;
		// With no bytes the size stays 0, and a failed decode sets it to -1. designVersCarte then
		// returns the centre for every point.
		if (imageCarte != null) {
			BitmapFactory.decodeByteArray(imageCarte, 0, imageCarte.length, taille);
		}
		largeurImage = taille.outWidth;
		hauteurImage = taille.outHeight;
	}

	// ///////////////////////////GLSurfaceView.Renderer//////////////////////////

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new context has lost every texture.
		textures.clear();
		// Ids from the old context mean nothing. texturePlan 0 and planModifie make the next frame
		// rebuild the map, and the emptied cache makes texture() upload each picto again.
		texturePlan = 0;
		planModifie = true;
		gl.glClearColor(1f, 1f, 1f, 1f);
		// No depth buffer is used, so draw order alone decides what covers what. Blending lets
		// picto alpha show the map beneath.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		largeurSurface = width;
		hauteurSurface = height;
		gl.glViewport(0, 0, width, height);
	}

	/**
	 * Draws the state set by the UI thread: the map, the zones, the route and the user.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Same scale as EventOpenGl's tap test, so a tap lands on what is drawn.
		double r = ratioEcran(largeurSurface, hauteurSurface, zoom);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Example: a 720 × 1280 surface at zoom -29 gives r = 29 / 1305 ≈ 0.0222, so the visible
		// width is 720 × r = 16 map units, the whole map width at zoomMax.
		gl.glOrthof((float) (-largeurSurface / 2.0 * r), (float) (largeurSurface / 2.0 * r),
				(float) (-hauteurSurface / 2.0 * r), (float) (hauteurSurface / 2.0 * r), -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The vertices are translated first and then rotated, so the map turns about the screen
		// centre, around whatever point placerCentre brought there.
		gl.glRotatef(rotation, 0f, 0f, 1f);
		gl.glTranslatef(transXfond, transYfond, 0f);

		// A texturePlan of 0 also retries when an earlier attempt found no image.
		if (planModifie || texturePlan == 0) {
			chargerTexturePlan(gl);
		}
		gl.glColor4f(1f, 1f, 1f, 1f);
		quad(gl, texturePlan, 0, 0, largeurCarte, hauteurCarte);

		// copie lets the UI thread refill a group while this frame draws its snapshot.
		for (Plane p : zones.copie()) {
			gl.glColor4f(1f, 1f, 1f, 1f);
			quad(gl, texture(gl, p.getPicto()), p.getX(), p.getY(), p.getLargeur(), p.getHauteur());
		}
		for (Plane p : selection.copie()) {
			gl.glColor4f(1f, 1f, 1f, 1f);
			quad(gl, texture(gl, p.getPicto()), p.getX(), p.getY(), p.getLargeur(), p.getHauteur());
		}
		for (Plane p : chemin.copie()) {
			gl.glColor4f(rouge, vert, bleu, 1f);
			// Route markers are untextured squares in the route colour, drawn at half their stored
			// size: dim 4 on a 16-unit map gives 1.07, drawn 0.53 wide.
			quad(gl, 0, p.getX(), p.getY(), p.getLargeur() / 2, p.getHauteur() / 2);
		}
		for (Plane p : monUtilisateur.copie()) {
			gl.glColor4f(1f, 0f, 0f, 1f);
			// The user marker is a plain red square.
			quad(gl, 0, p.getX(), p.getY(), p.getLargeur(), p.getHauteur());
		}
	}

	private void chargerTexturePlan(GL10 gl) {
		// The flag is cleared before the rebuild, so a changerMapEchelle call arriving meanwhile
		// sets it again and the next frame rebuilds once more.
		planModifie = false;
		if (texturePlan != 0) {
			gl.glDeleteTextures(1, new int[] { texturePlan }, 0);
			texturePlan = 0;
		}
		// EventOpenGl recycles the bitmaps on pause: they are decoded again here.
		if (bitmapPlan == null || bitmapPlan.isRecycled()) {
			// A valid decoded bitmap is reused. Otherwise an image from changerMapEchelle, copied
			// as RGB_565, takes priority over the constructor's JPEG bytes.
			Bitmap source = sourceCarte;
			if (source != null && !source.isRecycled()) {
				bitmapPlan = source.copy(Bitmap.Config.RGB_565, false);
			} else if (imageCarte != null) {
				bitmapPlan = BitmapFactory.decodeByteArray(imageCarte, 0, imageCarte.length);
			}
		}
		// Without any image texturePlan stays 0: the map is drawn blank and the next frame tries
		// again.
		if (bitmapPlan == null) {
			return;
		}
		// GL ES 1.0 textures need power-of-two sides. A 1000 × 600 map becomes 1024 × 1024,
		// stretched to fill it since the texture coordinates span 0 to 1.
		newbitmap = Bitmap.createScaledBitmap(bitmapPlan, puissanceDeDeux(bitmapPlan.getWidth()),
				puissanceDeDeux(bitmapPlan.getHeight()), true);
		texturePlan = charger(gl, newbitmap);
	}

	private int texture(GL10 gl, Bitmap image) {
		// A missing or recycled picto gives 0, so its zone is drawn as a plain white rectangle.
		if (image == null || image.isRecycled()) {
			return 0;
		}
		Integer id = textures.get(image);
		// When the cache is full and a new picto arrives, every cached texture is deleted at once.
		// Pictos already cached keep their textures until then.
		if (id == null && textures.size() >= MAX_TEXTURES) {
			// Each placement decodes its own pictos: textures of replaced zones are dropped here.
			int[] ids = new int[textures.size()];
			int n = 0;
			for (Integer t : textures.values()) {
				ids[n++] = t;
			}
			gl.glDeleteTextures(n, ids, 0);
			textures.clear();
		}
		if (id == null) {
			Bitmap pot = Bitmap.createScaledBitmap(image, puissanceDeDeux(image.getWidth()),
					puissanceDeDeux(image.getHeight()), true);
			id = charger(gl, pot);
			// The scaled copy is not needed once uploaded. When the picto already has power-of-two
			// sides, createScaledBitmap returns the picto itself, which stays alive as the cache
			// key.
			if (pot != image) {
				pot.recycle();
			}
			textures.put(image, id);
		}
		return id;
	}

	private static int charger(GL10 gl, Bitmap image) {
		// Linear filtering is used without mipmaps. The new texture is left bound, and quad binds
		// its own anyway.
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
		return id[0];
	}

	/**
	 * Rectangle centred on (x, y) in map units (y downwards), textured when texture is not 0.
	 */
	private void quad(GL10 gl, int texture, double x, double y, double l, double h) {
		// Map y grows downwards and GL y upwards, so y is negated: x 2, y 1, l 4, h 2 gives left
		// 0, right 4, top 0 and bottom -2.
		float g = (float) (x - l / 2), d = (float) (x + l / 2);
		float haut = (float) (-y + h / 2), bas = (float) (-y - h / 2);
		sommets.clear();
		// The order bottom-left, bottom-right, top-left, top-right makes the two triangles of a
		// strip.
		sommets.put(new float[] { g, bas, d, bas, g, haut, d, haut }).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, sommets);
		if (texture != 0) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			// Row 0 of a bitmap is its top.
			coordTexture.clear();
			// So t is 1 on the bottom vertices and 0 on the top ones.
			coordTexture.put(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 }).position(0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordTexture);
		} else {
			// Both the texture and its coordinate array are turned off, so the current colour
			// alone fills the rectangle.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer tampon(int n) {
		// Four bytes per float.
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static int puissanceDeDeux(int n) {
		int p = 1;
		// Gives the smallest power of two not below n, capped at 2048: 600 gives 1024, 3000 gives
		// 2048 and a downscale, and 0 or 1 gives 1.
		while (p < n && p < 2048) {
			p *= 2;
		}
		return p;
	}

	/**
	 * Map units per pixel, as EventOpenGl computes it for its tap test.
	 */
	static double ratioEcran(int largeur, int hauteur, float zoom) {
		// In landscape val is height² / width, so 1280 × 720 gives 405; in portrait or square it
		// is the width.
		double val = largeur > hauteur ? hauteur / ((double) largeur / hauteur) : largeur;
		return Math.abs(zoom) / (2 * val * 0.90625);
	}

	// ///////////////////////////conversions//////////////////////////

	/**
	 * Geographic position to map units {x, y}, by the affine map that sends the top-left,
	 * top-right and bottom-left corners to those of the image. Without corners (all equal) it
	 * gives the centre.
	 */
	public double[] geoVersCarte(double lat, double lon) {
		// Solves p = u·a + v·b by Cramer's rule, with a the top edge GH to DH and b the left edge
		// GH to GB. u and v run 0 to 1 across the image, and subtracting 0.5 centres them. The DH
		// corner gives u 1 and v 0, so x = largeurCarte / 2 and y = -hauteurCarte / 2, the
		// top-right corner.
		double aLat = DH[0] - GH[0], aLon = DH[1] - GH[1];
		double bLat = GB[0] - GH[0], bLon = GB[1] - GH[1];
		double pLat = lat - GH[0], pLon = lon - GH[1];
		double det = aLat * bLon - aLon * bLat;
		// det is 0 when the corners coincide or the two edges are parallel.
		if (det == 0) {
			return new double[] { 0, 0 };
		}
		double u = (pLat * bLon - pLon * bLat) / det;
		double v = (aLat * pLon - aLon * pLat) / det;
		return new double[] { (u - 0.5) * largeurCarte, (v - 0.5) * hauteurCarte };
	}

	/**
	 * Design coordinates (pixels of the shown image from its top-left corner) to map units.
	 */
	public double[] designVersCarte(double x, double y) {
		if (largeurImage <= 0 || hauteurImage <= 0) {
			return new double[] { 0, 0 };
		}
		// Example: an 800 × 400 image on a 16 × 8 map sends design point (600, 100) to (4, -2).
		return new double[] { (x / largeurImage - 0.5) * largeurCarte,
				(y / hauteurImage - 0.5) * hauteurCarte };
	}

	private double taille(int dim) {
		// Marker sizes follow the map, not the screen: on a 16-unit map dim 3 gives 0.8.
		return dim * largeurCarte / PARTS_MARQUEUR;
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
		// A linear scan: with duplicate identifiants the first one wins.
		for (int index = 0; index < points.size(); index++) {
			if (points.get(index).identifiant == id) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Forgets the last route search: every point's minDistance goes back to +infinity and its
	 * previous to null.
	 */
	public void initPoints() {
		for (int index = 0; index < points.size(); index++) {
			points.get(index).minDistance = Double.POSITIVE_INFINITY;
			points.get(index).previous = null;
		}
	}

	/**
	 * Shortest walk (Dijkstra on the bridges) from the point nearest the user to the point
	 * nearest the target, ordered from the user side to the target; each entry's minDistance is
	 * its remaining length to the target in metres, so the first one carries the whole walk.
	 * Empty when there is no graph or no walk joins the two points.
	 */
	public List<Vertex> getPath(double latUtilisateur, double lonUtilisateur, double latCible,
			double lonCible, Context ctx) {
		List<Vertex> route = new ArrayList<Vertex>();
		// With no points both lookups give -1 and the route stays empty.
		int depart = placePoints(pointleplusproche(latUtilisateur, lonUtilisateur));
		int arrivee = placePoints(pointleplusproche(latCible, lonCible));
		if (depart == -1 || arrivee == -1) {
			return route;
		}
		// Searched from the target, so following previous from the user's point walks towards it.
		initPoints();
		Vertex cible = points.get(arrivee);
		cible.minDistance = 0;
		// PriorityQueue rejects a capacity below 1, hence the max for an empty list.
		PriorityQueue<Vertex> file = new PriorityQueue<Vertex>(Math.max(1, points.size()),
				(a, b) -> Double.compare(a.minDistance, b.minDistance));
		file.add(cible);
		while (!file.isEmpty()) {
			Vertex u = file.poll();
			for (Edge e : u.adjacencies) {
				double distance = u.minDistance + e.weight;
				if (distance < e.target.minDistance) {
					// PriorityQueue does not reorder an element whose key changes, so the vertex
					// is removed, updated and added back; remove is linear in the queue size.
					file.remove(e.target);
					e.target.minDistance = distance;
					e.target.previous = u;
					file.add(e.target);
				}
			}
		}
		Vertex v = points.get(depart);
		// Infinity means no chain of bridges reaches the user's point from the target.
		if (v.minDistance == Double.POSITIVE_INFINITY) {
			return route;
		}
		// Follows previous up to the target, whose previous is null. When both ends are the same
		// point, the route is that single point with minDistance 0.
		for (; v != null; v = v.previous) {
			route.add(v);
		}
		return route;
	}

	/**
	 * Identifiant of the graph point nearest to the position, or -1 without points.
	 */
	public int pointleplusproche(double lat, double lon) {
		int proche = -1;
		double min = Double.POSITIVE_INFINITY;
		for (Vertex v : points) {
			double d = distance(lat, lon, v.latitude, v.longitude);
			// Strict less-than keeps the first of equally near points.
			if (d < min) {
				min = d;
				proche = v.identifiant;
			}
		}
		return proche;
	}

	/**
	 * Distance in metres between two near positions (equirectangular).
	 */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		// Example: 0.001° of latitude is 1.745e-5 rad × 6371000 ≈ 111 m.
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * RAYON_TERRE;
	}

	/**
	 * Route markers.
	 */
	public Group getChemin() {
		return chemin;
	}

	/**
	 * Adds one route marker at a geographic position; dim1 × dim2 is its size (see taille).
	 */
	public void placerChemin(double lon, double lat, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo) {
		// Callers give longitude first, while geoVersCarte takes latitude first.
		double[] p = geoVersCarte(lat, lon);
		// onDrawFrame draws route markers untextured, whatever logo is given here.
		chemin.add(new Plane(0, nom, desc, logo, null, p[0], p[1], taille(dim1), taille(dim2)));
	}

	// ///////////////////////////utilisateur//////////////////////////

	public Group getMonUtilisateur() {
		return monUtilisateur;
	}

	/**
	 * Moves the user marker to the position.
	 */
	public void placerUtilisateur(double lon, double lat) {
		double[] p = geoVersCarte(lat, lon);
		// Only one user marker exists. A frame copied between clear and add draws none for that
		// frame.
		monUtilisateur.clear();
		monUtilisateur.add(new Plane(0, "utilisateur", "", null, null, p[0], p[1], taille(2),
				taille(2)));
	}

	// ///////////////////////////zones//////////////////////////

	public Group getZones() {
		return zones;
	}

	public void supprimerZones() {
		// The selection is dropped together with the zones.
		zones.clear();
		selection.clear();
	}

	/**
	 * Zone on the scaled map, at its geographic position.
	 */
	public void placerZone(double lon, double lat, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo, float r, float v, float b, int numero, String heureDebut,
			String heureFin, Bitmap picto, int id) {
		double[] p = geoVersCarte(lat, lon);
		// The picto becomes the texture drawn for this zone, at taille(dim1) × taille(dim2).
		zones.add(new Plane(id, nom, desc, logo, picto, p[0], p[1], taille(dim1), taille(dim2)));
	}

	/**
	 * Zone on the design map, at design coordinates x/y.
	 */
	public void placerZoneDesign(double x, double y, int dim1, int dim2, String nom, String desc,
			int idcat, Drawable logo, float r, float v, float b, int numero, Bitmap picto, int id,
			double lat, double lon) {
		double[] p = designVersCarte(x, y);
		zones.add(new Plane(id, nom, desc, logo, picto, p[0], p[1], taille(dim1), taille(dim2)));
	}

	/**
	 * The selected zone, drawn with the selection picto over the zones; it replaces the last
	 * selection. It is at design coordinates x/y, or at its geographic position when x and y are
	 * both 0 (the scaled-map caller passes 0, 0).
	 */
	public void placerZoneDesignSpec(double x, double y, int dim1, int dim2, String nom,
			String desc, int idcat, Drawable logo, float r, float v, float b, int numero,
			Bitmap picto, int id, double lat, double lon) {
		// A design point exactly at (0, 0) therefore goes through the geographic branch.
		double[] p = (x == 0 && y == 0) ? geoVersCarte(lat, lon) : designVersCarte(x, y);
		selection.clear();
		selection.add(new Plane(id, nom, desc, logo, picto, p[0], p[1], taille(dim1), taille(dim2)));
	}

	/**
	 * Selection marker at design coordinates.
	 */
	public void placerSelectionZone(double x, double y) {
		double[] p = designVersCarte(x, y);
		selection.clear();
		// With no picto, the marker is drawn as a plain white square of taille(2).
		selection.add(new Plane(0, "", "", null, null, p[0], p[1], taille(2), taille(2)));
	}

	/**
	 * The selected zone, or an empty group.
	 */
	public Group getSelection() {
		return selection;
	}

	// ///////////////////////////vue//////////////////////////

	/**
	 * Centres the scaled map on a geographic position.
	 */
	public void centrer(double lon, double lat) {
		double[] p = geoVersCarte(lat, lon);
		placerCentre(p[0], p[1]);
	}

	/**
	 * Centres the map on design coordinates.
	 */
	public void centrer_design(double x, double y) {
		double[] p = designVersCarte(x, y);
		placerCentre(p[0], p[1]);
	}

	/**
	 * Translation that brings the map point (x, y downwards) to the screen centre.
	 */
	private void placerCentre(double x, double y) {
		// x is negated, but y keeps its sign because quad negates map y. Point (4, -2) gives
		// translation (-4, -2) and lands at (0, 0).
		transXfond = (float) -x;
		transYfond = (float) y;
	}

	/**
	 * Replaces the map image (design or scaled); coefImg is its width / height. The view goes
	 * back to the centre of the new image and the selection, placed on the old one, is dropped.
	 */
	public void changerMapEchelle(Bitmap carte, double coefImg) {
		this.coefImg = coefImg;
		sourceCarte = carte;
		// carte must not be null; its size becomes the design size used by designVersCarte.
		largeurImage = carte.getWidth();
		hauteurImage = carte.getHeight();
		hauteurCarte = largeurCarte / coefImg;
		bitmapPlan = null;
		selection.clear();
		transXfond = 0;
		transYfond = 0;
		// Set last: the volatile write publishes the fields above to the GL thread, which then
		// decodes from sourceCarte since bitmapPlan is null.
		planModifie = true;
	}

	/**
	 * One zoom step: 0 brings the camera nearer (down to zoomMax / 10), 1 takes it back (up to
	 * zoomMax).
	 */
	void zoomer(int sens) {
		// Example with zoomMax -29: the step is 1.45, the nearest zoom -2.9 and the farthest -29,
		// so one step in from -29 gives -27.55. Any sens other than 0 zooms out.
		float pas = Math.abs((float) zoomMax) / PAS_ZOOM;
		float proche = -Math.abs((float) zoomMax) / 10;
		float loin = -Math.abs((float) zoomMax);
		if (sens == 0) {
			zoom = Math.min(zoom + pas, proche);
		} else {
			zoom = Math.max(zoom - pas, loin);
		}
	}

	/**
	 * Pans by a screen delta already divided by 15, in map units at the widest zoom, so the map
	 * follows the finger alike at every zoom. The map centre stays within the map.
	 */
	void deplacer(float dx, float dy) {
		// The scale is 1 at zoomMax and 0.1 at the nearest zoom, so a drag of 2 moves 2 units when
		// far out and 0.2 when close in.
		float echelle = zoomMax == 0 ? 1 : Math.abs(zoom / zoomMax);
		// Clamped to half the map so the screen centre stays over the map; centrer sets the
		// translation without this clamp.
		transXfond = (float) Math.max(-largeurCarte / 2, Math.min(largeurCarte / 2, transXfond + dx * echelle));
		transYfond = (float) Math.max(-hauteurCarte / 2, Math.min(hauteurCarte / 2, transYfond + dy * echelle));
	}

	public void setZoom(float zoom) {
		// Not clamped, unlike zoomer.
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
	 * The three bitmaps EventOpenGl recycles in onPause and onDestroy; null until drawn. The GL
	 * thread decodes the map again when it finds them recycled.
	 */
	public Bitmap getBitmapZoneCouleur() {
		return bitmapZoneCouleur;
	}

	/**
	 * The last power-of-two map copy made for the texture; each rebuild replaces it.
	 */
	public Bitmap getNewbitmap() {
		return newbitmap;
	}

	public Bitmap getBitmapPlan() {
		return bitmapPlan;
	}
}
