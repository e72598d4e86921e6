/*
 * Map listener that ignores scrolls and, on each zoom, refreshes the projection stored on CarteOSM
 * and clamps the zoom into bounds read from the prop_osm table.
 */
package fr.dordeno.lepal.carteosm;

import fr.dordeno.lepal.bdd.SQLManager;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.views.overlay.OverlayItem;

public class MyMapListener implements MapListener {

    ExtendedItemizedIconOverlay<OverlayItem> markerOverlay;

    @Override
    public boolean onScroll(ScrollEvent arg0) {
        // Returning true marks the scroll as handled; nothing else is done.
        return true;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        CarteOSM.projection = CarteOSM.mapView.getProjection();

        // Both bounds are read from the database again on every zoom event; a value that is not an
        // integer makes parseInt throw.
        int MINZOOM = Integer.parseInt((String) SQLManager.readBDD("SELECT valeur FROM prop_osm WHERE cle = 'zoommin'", 0, true).get(0).get(0));
        int MAXZOOM = Integer.parseInt((String) SQLManager.readBDD("SELECT valeur FROM prop_osm WHERE cle = 'zoommax'", 0, true).get(0).get(0));

        int CURRENTZOOM = CarteOSM.mapView.getZoomLevel();

        if(CURRENTZOOM < MINZOOM) {
            CarteOSM.mapView.getController().setZoom(MINZOOM);
            // Updating CURRENTZOOM keeps the max check off the old value: with min 15 and max 18,
            // zoom 12 becomes 15 and passes the max check.
            CURRENTZOOM = MINZOOM;
        }
        if(CURRENTZOOM > MAXZOOM) {
            CarteOSM.mapView.getController().setZoom(MAXZOOM);
        }
        CarteOSM.mapView.refreshDrawableState();
        CarteOSM.mapView.invalidate();

        return true;
    }



}
