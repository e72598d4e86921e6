/*
 * Map view that keeps scrolling inside a chosen area. setScrollableAreaLimit turns a
 * latitude/longitude box into a pixel rectangle at zoom 22, with the origin at the world centre.
 * scrollTo wraps x around the world and clamps y to the world edges. It then clamps both into that
 * rectangle scaled to the current zoom, scrolls, and tells the listener. computeScroll feeds
 * scroller positions through scrollTo, so animated scrolls obey the same limits.
 */
package fr.dordeno.lepal.carteosm;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import microsoft.mappoint.TileSystem;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;

public class BoundedMapView extends MapView {

    public BoundedMapView(Context context, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider) {
        // The tile source's pixel size is passed to the base view, so tiles are laid out at the
        // size the provider serves.
        super(context, aTileProvider.getTileSource().getTileSizePixels(), resourceProxy, aTileProvider);
    }

    protected BoundingBoxE6 box;

    /**
     * Bounds in pixels at zoom 22 with the world centre at 0; null means scrolling is not limited.
     */
    protected Rect mScrollableAreaLimit;

    public void setScrollableAreaLimit(final BoundingBoxE6 bb) {
        // Zoom 22 is a fixed reference level. With 256-pixel tiles MapSize is 2^30, so worldSize_2
        // is 536870912, and any lower zoom is reached by a right shift.
        int mapTileZoom = 22;
        int mapSize = TileSystem.MapSize(mapTileZoom);
        int worldSize_2 = mapSize / 2;
        if (bb == null) {
            mScrollableAreaLimit = null;
        } else { // set scroll limit
            Point upperLeft = TileSystem.LatLongToPixelXY(bb.getLatNorthE6() / 1E6, bb.getLonWestE6() / 1E6, mapTileZoom, null);
            // Subtracting half the world moves the origin from the top-left corner to the centre,
            // matching the centred range that scrollTo wraps x into.
            upperLeft.offset(-worldSize_2, -worldSize_2);
            Point lowerRight = TileSystem.LatLongToPixelXY(bb.getLatSouthE6() / 1E6, bb.getLonEastE6() / 1E6, mapTileZoom, null);
            lowerRight.offset(-worldSize_2, -worldSize_2);
            mScrollableAreaLimit = new Rect(upperLeft.x, upperLeft.y, lowerRight.x, lowerRight.y);
        }
    }

    @Override
    public void scrollTo(int aX, int aY) {
        int mapTileZoom = getZoomLevel(true);
        int mapSize = TileSystem.MapSize(mapTileZoom);
        int worldSize_2 = mapSize / 2;
        // x wraps by whole world widths: at zoom 2 the width is 1024, so x = 1300 becomes 276.
        while (aX < -worldSize_2)
            aX += worldSize_2 * 2;

        while (aX > worldSize_2)
            aX -= worldSize_2 * 2;

        // y does not wrap; it is clamped to the top and bottom edges of the world.
        if (aY < -worldSize_2) aY = -worldSize_2;
        if (aY > worldSize_2) aY = worldSize_2;

        if (mScrollableAreaLimit != null) {
            // limits are stored at zoom 22, shift them down to the current zoom
            mapTileZoom = 22 - getZoomLevel();
            // At zoom 16 the shift is 6, so 536870912 becomes 8388608, which is half the world at
            // that zoom. The arithmetic shift rounds negative bounds toward minus infinity.
            aX = aX < mScrollableAreaLimit.left >> mapTileZoom ? mScrollableAreaLimit.left >> mapTileZoom : aX > mScrollableAreaLimit.right >> mapTileZoom ? mScrollableAreaLimit.right >> mapTileZoom : aX;
            aY = aY < mScrollableAreaLimit.top >> mapTileZoom ? mScrollableAreaLimit.top >> mapTileZoom : aY > mScrollableAreaLimit.bottom >> mapTileZoom ? mScrollableAreaLimit.bottom >> mapTileZoom : aY;
        }

        super.scrollTo(aX, aY);

        // Listeners receive the clamped position, not the one requested.
        if (mListener != null) {
            ScrollEvent event = new ScrollEvent(this, aX, aY);
            mListener.onScroll(event);
        }

    }

    @Override
    public void computeScroll() {
        Scroller mScroller = getScroller();
        // false asks for the zoom now drawn, while getZoomLevel() below may give the target of a
        // running zoom animation.
        final int mZoomLevel = getZoomLevel(false);
        if (mScroller.computeScrollOffset()) {
            if (mScroller.isFinished()) {
                getController().setZoom(mZoomLevel);
            } else {
                int targetZoomLevel = getZoomLevel();
                // Scroller positions are applied only when the target zoom equals the drawn zoom,
                // and they go through scrollTo so the limits still hold.
                if (targetZoomLevel == mZoomLevel) {
                    int x = mScroller.getCurrX();
                    int y = mScroller.getCurrY();
                    scrollTo(x, y);
                }
            }
            postInvalidate(); // Keep on drawing until the animation has  finished.
        }
    }

}
