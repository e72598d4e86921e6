package fr.dordeno.lepal.maps;

import android.graphics.drawable.Drawable;

/**
 * One zone placed on the map. Its rectangle is in map units, the units of the renderer
 * translation (getTransXfond / getTransYfond), in which EventOpenGl tests taps.
 */
public class Plane {

	private final int id;
	private final String nom;
	private final String description;
	private final Drawable image;

	/**
	 * Centre and size of the zone rectangle, in map units.
	 */
	private final double x;
	private final double y;
	private final double largeur;
	private final double hauteur;

	/**
	 * EventOpenGl never builds a Plane itself; the renderer's placers will.
	 */
	public Plane(int id, String nom, String description, Drawable image, double x, double y,
			double largeur, double hauteur) {
		this.id = id;
		this.nom = nom;
		this.description = description;
		this.image = image;
		this.x = x;
		this.y = y;
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	/**
	 * True when the point lies inside the zone rectangle, edges included.
	 */
	public boolean dansZone(double px, double py) {
		return Math.abs(px - x) <= largeur / 2 && Math.abs(py - y) <= hauteur / 2;
	}

	/**
	 * Arbo id of the zone.
	 */
	public int getid() {
		return id;
	}

	public String getNom() {
		return nom;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The zone logo; EventOpenGl casts it to BitmapDrawable.
	 */
	public Drawable getImage() {
		return image;
	}
}
