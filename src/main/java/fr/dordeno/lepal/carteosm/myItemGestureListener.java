/*
 * Handles taps on map markers. A single tap uses the tapped item's uid to look up its zone in the
 * local database, picks a category from the zone's parent and id, opens a description dialog
 * through ExtendedItemizedIconOverlay and redraws the map. Long presses are left unhandled.
 */
package fr.dordeno.lepal.carteosm;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;

import java.util.ArrayList;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Classe pour l'interaction entre l'utilisateur et les marquers
 */
public class myItemGestureListener<T extends OverlayItem> implements ItemizedIconOverlay.OnItemGestureListener<T> {

	// déclaration des variables
	Context context ;
	
	/**
	 * Constructeur
	 */
	public myItemGestureListener(Context _context) {
		this.context = _context;
	}

	@Override
	public boolean onItemSingleTapUp(int index, T item) {

	// The uid must parse as an integer. The first column of this result's first row is the arbo id
	// used by the three follow-up queries, and columns 3 and 8 go to the dialog as a
	// BitmapDrawable and a String.
	ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(RequetesManager.AffZone(Integer.parseInt(item.mUid)), 0, true);
	int id = Integer.parseInt(item.mUid);
	int parent_id = Integer.parseInt("" + (SQLManager.readBDD("SELECT a.parent_id FROM arbo a WHERE a.id =" + rep.get(0).get(0), 0, true)).get(0).get(0));
	String lat = "" + (SQLManager.readBDD("SELECT a.latitude FROM arbo a WHERE a.id =" + rep.get(0).get(0), 0, true)).get(0).get(0);
	String longi = "" + (SQLManager.readBDD("SELECT a.longitude FROM arbo a WHERE a.id =" + rep.get(0).get(0), 0, true)).get(0).get(0);

	Log.e("events", "lat : " + lat);
	Log.e("events", "longi : " + longi);

	// choix de la catégorie selon la zone et son parent
	int categorie ;
	// Parent ids 18 to 24 and three listed ids give category 1, parent ids 15 to 17 and id 11 give
	// 0, and any other zone gives 2. The first test that matches wins.
	if ((parent_id == 18 || parent_id == 19 || parent_id == 20 || parent_id == 21 || parent_id == 22 || parent_id == 23 || parent_id == 24 || id == 12 || id == 77 || id == 145)) {
		categorie = 1 ;
	} else if ((parent_id == 15 || parent_id == 16 || parent_id == 17 || id == 11)) {
		categorie = 0 ;
	}else {
		categorie = 2 ;
	}
	ExtendedItemizedIconOverlay.LaunchDialDescription(categorie, (BitmapDrawable)rep.get(0).get(3), item.mTitle, item.mDescription, (String)rep.get(0).get(8), Integer.parseInt(item.mUid));

	// mise à jour des items
	CarteOSM.mapView.invalidate();

	// Returning true marks the tap as consumed.
	return true;

	}

	@Override
	public boolean onItemLongPress(int index, T item) {
		// Returning false leaves long presses unconsumed.
		return false ;
	}

}
