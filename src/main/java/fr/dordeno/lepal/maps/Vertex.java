/*
 * Models one point of the walking graph. It holds its id, its geographic and Lambert-93 positions,
 * and its outgoing edges. It also carries the two mutable fields that a route search fills in: the
 * best distance and the next step. Those fields must be reset, as initPoints does, before each new
 * search, or stale values from the last route remain.
 */
package fr.dordeno.lepal.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Point of the walking graph (table point, base 2). Bridges (table pont) are added by EventOpenGl
 * as Edges in adjacencies, one in each direction.
 */
public class Vertex {

	/**
	 * Id of the point in the table point.
	 */
	public final int identifiant;
	/**
	 * Label of the route marker; the table has no name, so it is the id as text.
	 */
	public final String name;
	public final double latitude;
	public final double longitude;
	/**
	 * Lambert-93 coordinates in metres.
	 */
	private final double x;
	private final double y;

	/**
	 * The list reference is final, but the edges are added to it after construction.
	 */
	public final List<Edge> adjacencies = new ArrayList<Edge>();

	/**
	 * Distance used by the route search; +infinity until a route is computed, and set back to
	 * +infinity by initPoints.
	 */
	public double minDistance = Double.POSITIVE_INFINITY;

	/**
	 * Next point towards the target of the last route search (null at the target, or when no
	 * route reaches this point); set back to null by initPoints.
	 */
	public Vertex previous = null;

	public Vertex(int id, double latitude, double longitude, double xLambert93, double yLambert93) {
		this.identifiant = id;
		// The label is derived from the id, so id 17 gives "17".
		this.name = String.valueOf(id);
		this.latitude = latitude;
		this.longitude = longitude;
		this.x = xLambert93;
		this.y = yLambert93;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
