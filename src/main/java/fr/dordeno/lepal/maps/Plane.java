/*
 * Holds one map zone or marker: its arbo id, texts, logo, optional picto and a rectangle given by
 * centre and size. The renderer's placers create it and draw the picto at the rectangle.
 * EventOpenGl uses dansZone to find the tapped zone and then reads its texts and logo.
 */
package fr.dordeno.lepal.maps;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One zone or marker placed on the map. Its rectangle is in map units, with x to the right and y
 * downwards from the centre of the map image: the frame in which EventOpenGl tests taps (the tap
 * offset from the screen centre, times the ratio, less the renderer translation).
 */
public class Plane {

	/**
	 * All fields are final and set only by the constructor, so a Plane never changes after it is
	 * placed.
	 */
	private final int id;
	private final String nom;
	private final String description;
	private final Drawable image;
	/**
	 * Picto drawn on the map; null for the user and route markers, drawn as plain squares.
	 */
	private final Bitmap picto;

	/**
	 * Centre and size of the rectangle, in map units.
	 */
	private final double x;
	private final double y;
	private final double largeur;
	private final double hauteur;

	/**
	 * EventOpenGl never builds a Plane itself; the renderer's placers do.
	 */
	public Plane(int id, String nom, String description, Drawable image, Bitmap picto, double x,
			double y, double largeur, double hauteur) {
		this.id = id;
		this.nom = nom;
		this.description = description;
		this.image = image;
		this.picto = picto;
		this.x = x;
		this.y = y;
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	/**
	 * True when the point lies inside the rectangle, edges included.
	 */
	public boolean dansZone(double px, double py) {
		// Compares half-sizes with the distance from the centre. With x = 10 and largeur = 4, a
		// tap at px = 12 gives 2 <= 2, so it is inside. A tap at px = 12.5 gives 2.5 and falls
		// outside.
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

	Bitmap getPicto() {
		return picto;
	}

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}

	double getLargeur() {
		return largeur;
	}

	double getHauteur() {
		return hauteur;
	}
}
