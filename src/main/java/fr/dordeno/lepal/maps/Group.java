/*
 * A thread-safe list of Planes: each method locks the group, and copie gives the drawing thread a
 * snapshot to iterate while the list changes.
 */
package fr.dordeno.lepal.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered set of Planes drawn together: the zones, the route markers, the user marker. The UI
 * thread fills it and the GL thread draws it, hence the synchronized methods.
 */
public class Group {

	private final List<Plane> planes = new ArrayList<Plane>();

	public synchronized int size() {
		return planes.size();
	}

	/**
	 * A size() then get() pair takes the lock twice, so a clear between them can make the index
	 * invalid; iterate over copie() instead.
	 */
	public synchronized Plane get(int index) {
		return planes.get(index);
	}

	public synchronized void clear() {
		planes.clear();
	}

	/**
	 * Not called by EventOpenGl; the renderer's placers fill the groups through it.
	 */
	public synchronized void add(Plane plane) {
		planes.add(plane);
	}

	/**
	 * Copy of the planes, for the GL thread to draw while the UI thread changes the group.
	 */
	public synchronized List<Plane> copie() {
		return new ArrayList<Plane>(planes);
	}
}
