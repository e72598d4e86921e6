package fr.dordeno.lepal.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered set of Planes drawn together: the zones, the route markers, the user marker.
 */
public class Group {

	private final List<Plane> planes = new ArrayList<Plane>();

	public int size() {
		return planes.size();
	}

	public Plane get(int index) {
		return planes.get(index);
	}

	public void clear() {
		planes.clear();
	}

	/**
	 * Not called by EventOpenGl; the renderer's placers fill the groups through it.
	 */
	public void add(Plane plane) {
		planes.add(plane);
	}
}
