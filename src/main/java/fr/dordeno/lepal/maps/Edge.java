/*
 * A directed, weighted link to a Vertex, held in that vertex's adjacency list.
 */
package fr.dordeno.lepal.maps;

/**
 * One direction of a bridge (table pont): the point it leads to and its weight in metres.
 */
public class Edge {

	public final Vertex target;
	public final double weight;

	public Edge(Vertex target, double weight) {
		this.target = target;
		this.weight = weight;
	}
}
