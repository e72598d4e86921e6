/*
 * Wraps an OpenglesRenderer in a GLSurfaceView so the park map can be drawn and its camera moved.
 * The constructor builds the renderer from the map image, the corner coordinates and the walking
 * graph. It then publishes the renderer in the static render field and installs it. The zoom, pan
 * and zone methods only forward to this view's own renderer field, so they still act on this view
 * after another view has replaced render.
 */
package fr.dordeno.lepal.maps;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.List;

/**
 * OpenGL view of the park map used by EventOpenGl. It does not consume touch events: EventOpenGl
 * handles the gestures in its own onTouchEvent and calls deplacerX/deplacerY/Zoom.
 */
public class OpenglesView extends GLSurfaceView {

	/**
	 * Renderer of the last view built; set in the constructor, because EventOpenGl uses it right
	 * after building the view.
	 */
	public static OpenglesRenderer render;

	/**
	 * This view's own renderer (render may later point to another view's).
	 */
	private final OpenglesRenderer renderer;

	/**
	 * imageCarte is the map image as JPEG bytes; GH, DB, DH and GB are the corners {latitude,
	 * longitude}: top-left, bottom-right, top-right, bottom-left; points is the walking graph;
	 * coefImg is width / height of the image; zoomMax is StyleManager.getZoomMax(), a negative
	 * camera distance.
	 */
	public OpenglesView(Context context, int largeurEcran, int hauteurEcran, byte[] imageCarte,
			double[] GH, double[] DB, double[] DH, double[] GB, List<Vertex> points, double coefImg,
			int zoomMax) {
		super(context);
		renderer = new OpenglesRenderer(context, largeurEcran, hauteurEcran, imageCarte, GH, DB, DH,
				GB, points, coefImg, zoomMax);
		// Published before setRenderer, so a caller that reads render right after construction
		// already finds it set.
		render = renderer;
		// setRenderer starts the GL rendering thread, and GLSurfaceView allows it only once per
		// view.
		setRenderer(renderer);
	}

	/**
	 * Current zoom, a negative camera distance (EventOpenGl takes its absolute value).
	 */
	public float getZoom() {
		return renderer.zoom;
	}

	/**
	 * One zoom step. EventOpenGl passes 0 for the plus key and a finger spread (nearer), 1 for the
	 * minus key and a pinch.
	 */
	public void Zoom(int sens) {
		renderer.zoomer(sens);
	}

	/**
	 * Pans the map by a screen delta already divided by 15.
	 */
	public void deplacerX(float deplacement) {
		// A horizontal pan only: the vertical component passed to the renderer is always zero.
		renderer.deplacer(deplacement, 0);
	}

	/**
	 * Pans vertically; positive moves the map up (EventOpenGl negates the screen delta).
	 */
	public void deplacerY(float deplacement) {
		// The mirror of deplacerX: the horizontal component is zero.
		renderer.deplacer(0, deplacement);
	}

	/**
	 * The zones placed on the map, tested in order by EventOpenGl on a tap.
	 */
	public Group getZones() {
		// The Group comes from the renderer, so its order is the order in which the placers added
		// the zones.
		return renderer.getZones();
	}
}
