/*
 * Shows an offline map of a small area, drawn from an MBTiles file copied out of the assets, with
 * points of interest read from the SQL database and dialogs to filter them or search for one.
 * onCreate builds the BoundedMapView with three overlays in fixed slots: tiles at index 0,
 * category markers at 1 and the single search marker at 2. Later code swaps slots 1 and 2 with
 * set(index, ...). AddListItem turns a list of numeric tags into markers, and menufiltre rebuilds
 * slot 1 from the checked categories and remembers the choice in check_memory. The name, keyword
 * and schedule searches all end in AddItemSearch plus centring at zoom 18, so onCreate must run
 * before any dialog, since it creates mapView, mapController, pListRecherche and the overlay slots
 * they replace.
 */
package fr.dordeno.lepal.carteosm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.AdapterListeResultatNom;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.recherche.AdapterListeRecherche;
import fr.dordeno.lepal.recherche.RechercheHoraire;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;

@SuppressWarnings("rawtypes")
public class CarteOSM extends Activity implements IRegisterReceiver, RechercheHoraire.CentrerCarte{
	/**
	 * Column suffix read from StyleManager in onCreate and pasted into the category query as
	 * n.<langue>; it is static, so every instance shares the latest value.
	 */
	private static String langue = "";
	
	/**
	 * Style objects from StyleManager.getStyle(), read by position: some entries are cast to
	 * Drawable for backgrounds, others to Integer layout ids for inflation.
	 */
	private Object[] list_Style;
	LocationListener mlocListener;
	private static final String BUNDLE_SCROLLX = "scrollx";
	private static final String BUNDLE_RENDERER = "renderer";
	private static final String BUNDLE_SCROLLY = "scrolly";
	private static final String BUNDLE_ZOOM = "zoom";
	private MapController mapController;
	/**
	 * Static, so each new CarteOSM overwrites it and static code sees the most recently created
	 * map view.
	 */
	static BoundedMapView mapView;
	static MapView.Projection projection;
	/**
	 * Current search highlight; AddItemSearch replaces it and makes it the only element of
	 * pListRecherche.
	 */
	OverlayItem itemRecherche;
	ItemizedIconOverlay.OnItemGestureListener<OverlayItem> pOnItemGestureListener;
	/**
	 * Backing list of the overlay in slot 2; AddItemSearch clears and refills it, so after that
	 * call it holds exactly one item.
	 */
	List<OverlayItem> pListRecherche;
	private Typeface font;
	/**
	 * Rebuilt each time the filter dialog opens, one box per category row, in the same order as
	 * check_memory.
	 */
	ArrayList<CheckBox> tab_cb; //tableau des checkBox
	/**
	 * Checked state per category row (1 checked, 0 not), kept across dialog openings so the filter
	 * reopens with the last validated choice; index i must match the i-th row of the category
	 * query.
	 */
	int[] check_memory;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		 		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	 
		list_Style = StyleManager.getStyle();
		langue = StyleManager.getLangue();
		// Typeface from the asset pdf_titreBtn.TTF, reused for the filter title and the search
		// titles and inputs.
		font = Typeface.createFromAsset(getAssets(),"pdf_titreBtn.TTF");
		
		// Each handler is closed in its own try so that a failure on one, for example when that
		// screen never created it, stops neither the others nor onCreate.
		try {
			MenuPrincipal.openact.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		
		try {
			Listes.openact_AD.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		
		try {
			AvantVisite.openact_AD.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {	}
		
		File aFile;
		// copyMAP runs on every creation; only an "SDCARD" result selects the external copy, and
		// any other result, including the empty string from a double failure, points at the
		// internal files directory.
		if ( copyMAP().equals("SDCARD")) {
			aFile = new File("/sdcard/Pal-2014.mbtiles");}
		else{
			aFile = new File(getFilesDir() + "/Pal-2014.mbtiles");}
		final DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(getApplicationContext());
		final MBTileProvider Mtp = new MBTileProvider(this, aFile);
		mapView = new BoundedMapView(this, resProxy,Mtp);	
		// Arguments are north, east, south, west, so scrolling stays inside latitudes 46.500591 to
		// 46.513231 and longitudes 3.616794 to 3.637586.
		BoundingBoxE6 bBox = new BoundingBoxE6(46.513231, 3.637586, 46.500591, 3.616794);
		mapView.setScrollableAreaLimit(bBox);
		// The loading colours match the view background, so tiles not yet drawn blend in instead
		// of showing a grid.
		final TilesOverlay MyTilesOverlay = new TilesOverlay(Mtp, resProxy);
		MyTilesOverlay.setLoadingBackgroundColor(Color.parseColor("#8ba832"));
		MyTilesOverlay.setLoadingLineColor(Color.parseColor("#8ba832"));
		mapView.setBackgroundColor(Color.parseColor("#8ba832"));
        // Later code relies on this slot order: 0 tiles, 1 category markers, 2 search marker;
        // set(1, ...) and set(2, ...) elsewhere replace by these positions.
        mapView.getOverlayManager().add(0, MyTilesOverlay );
		mapController = mapView.getController();
		setContentView(mapView);

		Button btn_legende = new Button(this);
		// A 75×75 pixel button pinned to the right edge, layered over the map by addContentView,
		// opens the category filter.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(75, 75);
		param.gravity = Gravity.RIGHT;
		btn_legende.setBackgroundResource(R.drawable.btn_ouvrir_legend);
		btn_legende.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menufiltre();
			}
		});
		this.addContentView(btn_legende, param);
		
		String _latitudeCible = "";
		String _longitudeCible= "";
		String _idobt = "";
		
		// Three optional string extras: latitudeCible and longitudeCible give where to centre, and
		// id names the point to highlight; a missing extra keeps its empty default.
		if ((this.getIntent() != null) && (this.getIntent().getExtras() != null))
		{
			if (this.getIntent().getExtras().getString("latitudeCible") != null){_latitudeCible = this.getIntent().getExtras().getString("latitudeCible");}
			if (this.getIntent().getExtras().getString("longitudeCible") != null){_longitudeCible= this.getIntent().getExtras().getString("longitudeCible");}
			if (this.getIntent().getExtras().getString("id") != null){_idobt = this.getIntent().getExtras().getString("id");}
		}
		
		mapView.setBuiltInZoomControls(true);
		// With the data connection off, tiles come only from the local MBTiles provider.
		mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		mapView.setMapListener(new MyMapListener());
		mapView.setHorizontalScrollBarEnabled(false);
		// One gesture listener is shared by every marker overlay, including those rebuilt later by
		// the filter and the searches.
		pOnItemGestureListener = new myItemGestureListener(this);
		
		//Ajout des points d'intérêt
		List<OverlayItem> pList = AddListItem(this, this.getResources(), getTag());
		// The first markers use getTag(), which equals what the filter produces when only
		// categories 5 and 6 are checked.
		ExtendedItemizedIconOverlay<OverlayItem> markerOverlay = new ExtendedItemizedIconOverlay<OverlayItem> (this, pList, pOnItemGestureListener);
		mapView.getOverlayManager().add(1, markerOverlay);
		
		//Ajout d'un point de recherche vide
		pListRecherche = new ArrayList<OverlayItem>();
		// Creating this overlay now fills slot 2, so AddItemSearch can later replace it with
		// set(2, ...) instead of inserting.
		itemRecherche =new OverlayItem("", "", "",new GeoPoint(0, 0));
		pListRecherche.add(itemRecherche);
		ExtendedItemizedIconOverlay<OverlayItem> markerOverlayRech = new ExtendedItemizedIconOverlay<OverlayItem>(this, pListRecherche, pOnItemGestureListener);
		mapView.getOverlayManager().add(2, markerOverlayRech);
		
		// The default view, zoom 18 on 46.506911, 3.62719, is used only when none of the three
		// extras replaced its default value; otherwise the id is looked up and highlighted, and
		// the map centres on the coordinates passed in the intent rather than the stored ones.
		if (_latitudeCible == "" && _longitudeCible == "" && _idobt == "") {
			mapController.setZoom(18);
			mapController.animateTo(new GeoPoint(46.506911, 3.62719));
		}
		else {
			// Single quotes in the id are doubled before it goes inside the quoted SQL literal;
			// columns 2 and 3 of row 0 give the marker title and description.
			ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT pp.lat, pp.lon, n.fr, d.fr, a.id, a.picto FROM position_pi pp, arbo a, nom n, description d WHERE a.nom = n.id AND a.description = d.id AND pp.zone = a.id AND a.id = '"+_idobt.replace("'", "''")+"'", 0, false);
			AddItemSearch(Double.parseDouble(_latitudeCible), Double.parseDouble(_longitudeCible), _idobt, (String)requeteZones.get(0).get(2),(String)requeteZones.get(0).get(3));
			
			mapController.setZoom(18);
			mapController.animateTo(new GeoPoint(Double.parseDouble(_latitudeCible), Double.parseDouble(_longitudeCible)));
		}
		mapView.invalidate();
	}
	
	/**
	 * Builds markers for a set of tags: for each tag, first the points whose parent_id equals it,
	 * and if there are none, the point whose own id equals it. Rows from every tag are joined in
	 * tag order, then each becomes an OverlayItem with uid = id, title = name, snippet =
	 * description, position = lat/lon and marker = picto. Example: tags [8, 42], where 8 has two
	 * children and 42 has none, give the two children followed by the row of point 42 itself. An
	 * empty tag list gives an empty list.
	 */
	public static List<OverlayItem> AddListItem(Context context, Resources resources, ArrayList<Integer> tag) {
		List<OverlayItem> pList = new ArrayList<OverlayItem>();
		ArrayList<ArrayList<Object>> resultatBase = new ArrayList<ArrayList<Object>>();
		for(int i=0;i<tag.size();i++){
				Log.e("events",""+String.valueOf(tag.get(i)));
				String requete = "SELECT pp.lat, pp.lon, n.fr, d.fr, a.id, a.picto FROM position_pi pp, arbo a, nom n, description d WHERE a.nom = n.id AND a.description = d.id AND pp.zone = a.id AND a.parent_id = '"+String.valueOf(tag.get(i))+"'";
				ArrayList<ArrayList<Object>> resultatBaseTemp = SQLManager.readBDD(requete, 0, true);
				Log.e("events","resultatBaseTemp : "+resultatBaseTemp.size());
				// A tag with children contributes only its children; the branch below treats a
				// childless tag as a point in its own right.
				if(resultatBaseTemp.size()!=0){
						for(int j=0;j<resultatBaseTemp.size();j++){
							resultatBase.add(resultatBaseTemp.get(j));
						}
				}else{
					String requete2 = "SELECT pp.lat, pp.lon, n.fr, d.fr, a.id, a.picto FROM position_pi pp, arbo a, nom n, description d WHERE a.nom = n.id AND a.description = d.id AND pp.zone = a.id AND a.id = '"+String.valueOf(tag.get(i))+"'";
					ArrayList<ArrayList<Object>> resultatBaseTemp2 = SQLManager.readBDD(requete2, 0, false);
					Log.e("events","resultatBaseTemp2 : "+resultatBaseTemp2.size());
					for(int j=0;j<resultatBaseTemp2.size();j++){
							resultatBase.add(resultatBaseTemp2.get(j));
					}
				}
			}
		for (int i=0; i< resultatBase.size(); i++) {
			 // Column order comes from the SELECT: 0 lat, 1 lon, 2 name, 3 description, 4 id, 5
			 // picto. The casts assume readBDD returns Double, Integer, String and an already
			 // built BitmapDrawable for these columns.
			 final OverlayItem item = new OverlayItem(""+(Integer)resultatBase.get(i).get(4), ""+(String)resultatBase.get(i).get(2), (String)resultatBase.get(i).get(3),new GeoPoint((Double)resultatBase.get(i).get(0),(Double)resultatBase.get(i).get(1)));
			 item.setMarker(((BitmapDrawable)resultatBase.get(i).get(5)));
			 pList.add(item);
		}
		return pList;
	}
	
	//Menu filtre carte
	@SuppressWarnings("unused")
	protected void menufiltre() { 
			final Dialog dialog = new Dialog(this);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.RIGHT;
			// The dialog takes 80% of the width stored in MenuPrincipal (480 px gives 384) and is
			// pinned to the right side.
			lp.width = (int) ((MenuPrincipal.width) * 0.8);
			lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.fond_legende);
			dialog.getWindow().setAttributes(lp);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout;
			// The natural rotation uses one layout and every other rotation the _rot variant; both
			// must provide menufiltretitre, linearGauche, btn_val and btn_annuler.
			if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0 ){
				layout = inflater.inflate(R.layout.linear_maps_filtre, null);
			}
			else{
				layout = inflater.inflate(R.layout.linear_maps_filtre_rot, null);
			}
			dialog.setContentView(layout);

			TextView tViewtitre =(TextView)layout.findViewById(R.id.menufiltretitre);
			String text ="Catégories :";
			if (text.equals("")) {
				tViewtitre.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(13),0,false).get(0)).get(1));
			}
			else{
				tViewtitre.setText(text);
			}
			tViewtitre.setTypeface(font);
			tViewtitre.setTextSize(22);
			tViewtitre.setTextColor(Color.WHITE);

		    // Reads the name and id of every level-2 entry of arbo; with langue set to fr, the
		    // name comes from n.fr.
		    ArrayList<ArrayList<Object>> categorie = SQLManager.readBDD("SELECT n."+langue+" , a.id FROM nom n, arbo a WHERE n.id = a.nom AND level = '2'",0,true);
		    
		    ArrayList<ArrayList<Object>> categorie_filtre = new ArrayList<ArrayList<Object>>();
		    // This is the same list object as categorie, so the checkboxes below follow every row
		    // of this query, in query order.
		    ArrayList<ArrayList<Object>> categorie_filtre_trie = categorie;
		    int[] tri = {4,5,6,7,8,9,10};
		    
		    //selection des catégories d'id 4 à 10
		    for (int j=0; j<categorie.size(); j++) {
		    	if(((Integer)categorie.get(j).get(1)) == 4 || ((Integer)categorie.get(j).get(1)) == 5 || ((Integer)categorie.get(j).get(1)) == 6 || ((Integer)categorie.get(j).get(1)) == 7 || ((Integer)categorie.get(j).get(1)) == 8 || ((Integer)categorie.get(j).get(1)) == 9 || ((Integer)categorie.get(j).get(1)) == 10){
		    		categorie_filtre.add(categorie.get(j));
		    	}
			}
			
	        LinearLayout linearGauche = (LinearLayout) layout.findViewById(R.id.linearGauche);   
	        
	        //tableau pour la gestion des valeurs des cases cochées dans le menu
	        if (check_memory == null) {
		        // Sized once from the first query result: row 0 starts unchecked, rows 1 and 2
		        // checked and the rest unchecked, so seven rows give {0,1,1,0,0,0,0}.
		        check_memory = new int [categorie_filtre_trie.size()];
		        for (int i=0; i< categorie_filtre_trie.size(); i++) {
		        	//seules les lignes 1 et 2 sont cochées au démarrage de la carte
		        	if (i <= 2) {
		        		if (i == 0){
		        			check_memory[i] = 0;
			        	}
			        	else {
			        		check_memory[i] = 1;
			        	}
		        	}
		        	else{
		        		check_memory[i] = 0;}
				}
	        }
	        
	        tab_cb = new ArrayList<CheckBox>();
	        // Each box shows the category name and carries its id as a String tag, which the
	        // validate handler parses back with Integer.parseInt.
	        for (int i=0; i< categorie_filtre_trie.size(); i++) {
	            final CheckBox cb = new CheckBox(this);
	            cb.setText(categorie_filtre_trie.get(i).get(0)+"");
	            cb.setTypeface(StyleManager.getFont());
	            cb.setTextColor(Color.WHITE);
	            if (check_memory[i] == 1) {
	            	cb.setChecked(true);
	            }
	            else {
	            	cb.setChecked(false);
	            }
	            cb.setTag(categorie_filtre_trie.get(i).get(1)+"");//id categorie
	            tab_cb.add(cb);
	            linearGauche.addView(cb);
			}
	        
	        Button btn_val = (Button) layout.findViewById(R.id.btn_val);
			btn_val.setBackgroundDrawable((Drawable) list_Style[25]);
			btn_val.setTypeface(StyleManager.getFont());
			btn_val.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Integer> Tag = new ArrayList<Integer>();
					
					//ajout des tags des categories des POI à afficher
					for (int i=0; i< tab_cb.size(); i++) {
						// Checked boxes add tags and store 1, unchecked ones store 0. Categories
						// 5, 6 and 7 are replaced by their child tags (15 to 17, 18 to 24, 25 and
						// 26), and any other id is added as is; for example, boxes 5 and 8 checked
						// give [15, 16, 17, 8].
						if (tab_cb.get(i).isChecked()) {
							check_memory[i] = 1;
							
							 //ajout des categories fille
					        if (Integer.parseInt((String)tab_cb.get(i).getTag()) == 5) {
					    		Tag.add(15);
					    		Tag.add(16);
					    		Tag.add(17);
					    	}
					        
					        else if (Integer.parseInt((String)tab_cb.get(i).getTag()) == 6) {
					    		Tag.add(18);
					    		Tag.add(19);
					    		Tag.add(20);
					    		Tag.add(21);
					    		Tag.add(22);
					    		Tag.add(23);
					    		Tag.add(24);
					    	}
				    		
					        else if (Integer.parseInt((String)tab_cb.get(i).getTag()) == 7) {
					        	Tag.add(25);
					    		Tag.add(26);
					    	}
					        
					        else {
					        	Tag.add(Integer.parseInt((String)tab_cb.get(i).getTag()));
					    	}
						}
						else {
							check_memory[i] = 0;}
					}
				
					// The new marker list replaces slot 1 as a whole, so unchecked categories
					// disappear; invalidate forces the redraw before the dialog closes.
					List<OverlayItem> pList = AddListItem(CarteOSM.this, CarteOSM.this.getResources(), Tag);
					ExtendedItemizedIconOverlay<OverlayItem> markerOverlay = new ExtendedItemizedIconOverlay<OverlayItem>(CarteOSM.this, pList, pOnItemGestureListener);
					mapView.getOverlayManager().set(1, markerOverlay);
					
					mapView.invalidate();
					
					dialog.dismiss();				
				}
			});										
			// Cancel only dismisses, so check_memory keeps the last validated state.
			Button btn_ret   = (Button)layout.findViewById(R.id.btn_annuler);
			btn_ret.setBackgroundDrawable((Drawable) list_Style[25]);
			btn_ret.setTypeface(StyleManager.getFont());
			btn_ret.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	
	//Retourne les tags des POIs a afficher
	protected ArrayList<Integer> getTag() {
		// Default tags 15 to 24, shown at start before any filter choice.
		ArrayList<Integer> Tag = new ArrayList<Integer>();
		Tag.add(15);
		Tag.add(16);
		Tag.add(17);
		Tag.add(18);
		Tag.add(19);
		Tag.add(20);
		Tag.add(21);
		Tag.add(22);
		Tag.add(23);
		Tag.add(24);
		return Tag;
		
	}
	
	/**
	 * Copies the MBTiles asset in 1024-byte chunks, first to /sdcard and, on any IOException,
	 * again to the app's files directory. It returns "SDCARD" or "FILES" for the place that
	 * succeeded, or an empty string when both copies fail, and onCreate picks the file path from
	 * this value. Each call writes the file again from the start.
	 */
	private String copyMAP() {
		String EMPLACEMENT_ENREG_MAP = "";
		AssetManager aMan = getAssets();
		FileOutputStream fOut = null;
		InputStream iStream = null;
		try {  
			iStream = aMan.open("Pal-2014.mbtiles");
			fOut = new FileOutputStream("/sdcard/Pal-2014.mbtiles"); 
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = iStream.read(b)) != -1) {
			fOut.write(b, 0, len);
			}
			fOut.flush();
			fOut.close();
			iStream.close();
			EMPLACEMENT_ENREG_MAP = "SDCARD";
		} catch (IOException e) { 
			Log.e("events", "Error copy Data ");
			// closes what the failed attempt opened (the input is opened first)
			try { iStream.close(); fOut.close(); } catch (Exception e3) { }
			try {  
				// The asset is opened again because the first stream may already be partly read or
				// closed.
				iStream = aMan.open("Pal-2014.mbtiles");
				fOut = new FileOutputStream(getFilesDir() + "/Pal-2014.mbtiles"); 
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = iStream.read(b)) != -1) {
				fOut.write(b, 0, len);
				}
				fOut.flush();
				fOut.close();
				iStream.close();
				EMPLACEMENT_ENREG_MAP = "FILES";
			} catch (IOException e2) { 
			Log.e("events", "FATAL !!! Error copy Data ");
			try { iStream.close(); fOut.close(); } catch (Exception e3) { }
			} 
		}
		// Stays empty only when both attempts threw.
		return EMPLACEMENT_ENREG_MAP;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The menu key opens the search menu; the event still reaches the superclass, so other
	        // keys such as back keep their default behaviour.
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	        	menurecherche();
	        }
	        return super.onKeyDown(keyCode, event);
		}

	private void menurecherche(){
		    
		    final Dialog dialog = new Dialog(this);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			dialog.getWindow().setBackgroundDrawable((Drawable)list_Style[31]);
			dialog.getWindow().setAttributes(lp);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The layout id comes from list_Style[18]; the layout must contain FrameLayout01 as a
			// LinearLayout, menurecherchetitre and list.
			View layout = inflater.inflate((Integer)list_Style[18], null);
			LinearLayout rellay = (LinearLayout)layout.findViewById(R.id.FrameLayout01);
			// Outside the natural rotation, the container is forced to a square of 80% of
			// MenuPrincipal.width, so 600 px gives 480×480.
			if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0 ){
				LinearLayout.LayoutParams param_rellay = new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.8),(int)(MenuPrincipal.width*0.8));
		        rellay.setLayoutParams(param_rellay); 
			}	   
			dialog.setContentView(layout);
			
			TextView tViewtitre =(TextView)layout.findViewById(R.id.menurecherchetitre);
			// The localised label lookups in this class follow one rule: column 0 of the
			// TexteBouton row, or column 1 when column 0 is empty.
			String text =(String)(SQLManager.readBDD(RequetesManager.TexteBouton(13),0,false).get(0).get(0));
			if (text.equals("")) {
				tViewtitre.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(13),0,false).get(0)).get(1));}
			else{
				tViewtitre.setText(text);}
			tViewtitre.setTextSize(22);
			tViewtitre.setTextColor(Color.BLACK);
			    
			ListView list = (ListView) layout.findViewById(R.id.list);
			// The three-space prefix is part of each label, so comparing against "   " detects an
			// empty column 0 and switches to column 1.
			String nom ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(42),0,true).get(0).get(0));
			if (nom.equals("   ")){nom ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(42),0,true).get(0).get(1));}
			String prox ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(43),0,true).get(0).get(0));
			if (prox.equals("   ")){prox ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(43),0,true).get(0).get(1));}
			String hor ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(44),0,true).get(0).get(0));
			if (hor.equals("   ")){hor ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(44),0,true).get(0).get(1));}
			String mot ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(73),0,true).get(0).get(0));
			if (mot.equals("   ")){mot ="   "+(String)(SQLManager.readBDD(RequetesManager.TexteBouton(73),0,true).get(0).get(1));}
		    	// The adapter receives nom, hor and mot, so list positions 0, 1 and 2 mean name,
		    	// schedule and keyword search.
		    	AdapterListeRecherche adpt = new AdapterListeRecherche(this,new String[]{nom,hor,mot}, 1);list.setAdapter(adpt);
			
		        LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.6), LinearLayout.LayoutParams.WRAP_CONTENT);list_param.gravity = Gravity.CENTER_HORIZONTAL;list.setLayoutParams(list_param);
			list.setCacheColorHint(Color.alpha(0));
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){
					// Each choice cancels this menu before opening the next dialog, so only one
					// search dialog is on screen at a time.
					switch (arg2) {					
					case 0:dialog.cancel();menurecherchenom();break;
					case 1:dialog.cancel();recherchehoraire();break;
					case 2:dialog.cancel();recherchemotcle();break;
				    	}
				}
			});dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Returning true for every key consumes all key events; back is the only one acted
				// upon, cancelling the dialog.
				if(keyCode == KeyEvent.KEYCODE_BACK){dialog.cancel();}
				return true;}});dialog.show();
		}
	
	private void AddItemSearch(double _latitude, double _longitude, String id, String titre, String description){
		// Replaces the search marker: the list is emptied, one new item is built with its icon
		// chosen from the point's parent_id, and a fresh overlay over the list goes back into slot
		// 2.
		pListRecherche.clear();
		itemRecherche = new OverlayItem(id, titre, description, new GeoPoint(_latitude, _longitude));
		// Reads the parent of the point, with single quotes in the id doubled for the SQL literal;
		// get(0) expects the id to exist in arbo.
		int parent_id = (Integer)SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id='"+id.replace("'", "''")+"'", 0, false).get(0).get(0);
		// Icon by parent: 18 to 24 picto_select_anim, 15 to 17 picto_select_attr, 25 and 26
		// picto_select_spect, 8 resto, 9 bout, and 10 as well as any other parent
		// picto_select_serv. For example, a point under parent 16 gets picto_select_attr.
		if((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22) || (parent_id == 23) || (parent_id == 24))
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_anim));
		else if((parent_id == 15) || (parent_id == 16) || (parent_id == 17))
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_attr));
		else if((parent_id == 25) || (parent_id == 26))
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_spect));
		else if(parent_id == 8)
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_resto));
		else if(parent_id == 9)
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_bout));
		else if(parent_id == 10)
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_serv));
		else
			itemRecherche.setMarker(getResources().getDrawable(R.drawable.picto_select_serv));
		
		pListRecherche.add(itemRecherche);
		// A new overlay is built rather than the old one reused, and set(2, ...) relies on
		// onCreate having filled slot 2.
		ExtendedItemizedIconOverlay<OverlayItem> markerOverlayRech = new ExtendedItemizedIconOverlay<OverlayItem>(this, pListRecherche, pOnItemGestureListener);
		mapView.getOverlayManager().set(2, markerOverlayRech);
	}
		
	public void menurecherchenom(){
		//creation du menu recherche par nom
			final Dialog dialog = new Dialog(this);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.rien);
			dialog.getWindow().setAttributes(lp);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    final LinearLayout linearRechercheNom = new LinearLayout(this);
		    linearRechercheNom.setOrientation(LinearLayout.VERTICAL);
		    linearRechercheNom.setBackgroundDrawable((Drawable)list_Style[31]);
		    
		    // The input field is 70% of the stored width by 7% of the stored height, so 480×800
		    // gives 336×56.
		    final LinearLayout.LayoutParams param_edit = new LinearLayout.LayoutParams((int)((MenuPrincipal.width)*0.7),(int)(MenuPrincipal.height*0.07));
			param_edit.gravity = Gravity.CENTER_HORIZONTAL;
			final LinearLayout.LayoutParams param_titre = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			param_titre.gravity = Gravity.CENTER_HORIZONTAL;
			
		    final EditText edt =new EditText(this);
		    edt.setTypeface(font);
		
		    final TextView tv = new TextView(this);
		    String text =(String)(SQLManager.readBDD(RequetesManager.TexteBouton(41),0,false).get(0).get(0));
		    if (text.equals("")) {
				tv.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(41),0,false).get(0)).get(1));}
			else{
				tv.setText(text);}
			tv.setTextColor(StyleManager.getDescripColor());
		    tv.setTypeface(font);
			tv.setTextSize(20);
		    
		    final Button btn = new Button(this);
		    btn.setBackgroundDrawable((Drawable)list_Style[23]);
		    // The button label comes from column 0 of TexteBouton(6) with no fallback; the text
		    // colour is a hex string read from the database with # put in front.
		    btn.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(6),0,false).get(0).get(0)));
		    btn.setTextColor(Color.parseColor("#"+(String)(SQLManager.readBDD(RequetesManager.CouleurTexteBouton,1,false).get(0).get(0))));
		    btn.setTypeface(Typeface.createFromAsset(getAssets(),"pdf_titreBtn.TTF"));
		    btn.setTextSize(17);
		    
		    linearRechercheNom.addView(tv,param_titre);
		    linearRechercheNom.addView(edt,param_edit);
		    linearRechercheNom.addView(btn,(LinearLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.height)[13]);
		    dialog.setContentView(linearRechercheNom);
		    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){dialog.cancel();}return true;}});
		    
			btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v){
	
					btn.setBackgroundDrawable((Drawable)list_Style[24]);
					String nom = edt.getText().toString();
					// Each press builds a new results dialog, and the search dialog stays open
					// until a result is picked.
					final Dialog dialogResultatsNom = new Dialog(CarteOSM.this);
					// The attribute object comes from the search dialog's window and is applied to
					// the results dialog after its gravity and flags are set.
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.gravity = Gravity.CENTER;
					lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					dialogResultatsNom.getWindow().setBackgroundDrawableResource(R.drawable.rien);
					dialogResultatsNom.getWindow().setAttributes(lp);
				    dialogResultatsNom.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate((Integer)list_Style[20], null);
					dialogResultatsNom.setContentView(layout);
					FrameLayout rellay = (FrameLayout) layout.findViewById(R.id.pro);
					rellay.setBackgroundDrawable((Drawable)list_Style[52]); 
					final ListView lView = (ListView) layout.findViewById(R.id.listzoneproximite);
					FrameLayout.LayoutParams param_cat;
					LinearLayout.LayoutParams param_view ;
					// Portrait sizes are fractions of the stored width and height, so 480×800
					// gives a 384×560 frame and a 384×480 list; other rotations swap the roles,
					// using 55% of the height and 75% or 65% of the width.
					if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0 ){
						param_cat= new FrameLayout.LayoutParams((int) ((MenuPrincipal.width)*0.8),(int)(MenuPrincipal.height*0.7));
						param_view = new LinearLayout.LayoutParams((int) ((MenuPrincipal.width)*0.8),(int)(MenuPrincipal.height*0.6));
						param_view.topMargin=10;}
					else{
						param_cat= new FrameLayout.LayoutParams((int)(MenuPrincipal.height*0.55),(int)((MenuPrincipal.width)*0.75));
						param_view = new LinearLayout.LayoutParams((int)(MenuPrincipal.height*0.55),(int)((MenuPrincipal.width)*0.65));
						param_view.topMargin=10;}
					rellay.setLayoutParams(param_cat); 
					lView.setLayoutParams(param_view);
					
					String[][] resultatsNom;
					// RecupPIRechercheNom builds the query from the typed text; in its rows,
					// column 0 is the id, 1 the name and 6 the fallback name.
					ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD(RequetesManager.RecupPIRechercheNom(nom), 0, false);
					// Each entry is {display name, id as text}. The display name falls back to
					// column 6, the French name, when column 1 is empty. Indices match the adapter's positions,
					// which the click handler uses as arg2.
					resultatsNom = new String[requeteZones.size()][2];
					int nbResultat=requeteZones.size();
					if (nbResultat>0){
					for(int i=0; i<requeteZones.size(); i++){
						String nomZone =(String) requeteZones.get(i).get(1);
						if (nomZone.equals("")){nomZone=(String) requeteZones.get(i).get(6);}
						resultatsNom[i][0]=nomZone;resultatsNom[i][1]=requeteZones.get(i).get(0)+"";}}
					lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){							
							// Picking a result closes the search dialog, looks up the point's
							// position by id, then highlights it and centres on it at zoom 18
							// before closing the results list.
							dialog.cancel();
							ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT pp.lat, pp.lon, n.fr, d.fr, a.id, a.picto FROM position_pi pp, arbo a, nom n, description d WHERE a.nom = n.id AND a.description = d.id AND pp.zone = a.id AND a.id = '"+resultatsNom[arg2][1]+"'", 0, false);
							double _longitude =(Double) requeteZones.get(0).get(1);
							double _latitude =(Double) requeteZones.get(0).get(0);
							AddItemSearch(_latitude, _longitude, resultatsNom[arg2][1], (String)requeteZones.get(0).get(2),(String)requeteZones.get(0).get(3));
							
							mapController.setZoom(18);
							mapController.animateTo(new GeoPoint(_latitude, _longitude));
		
							dialogResultatsNom.cancel();
							}});
					final Button btn2 = (Button) layout.findViewById(R.id.retourproximite);
					// With results, the list is filled and the return button, which only closes
					// the results, is wired up; with none, no dialog is shown, only a toast with
					// TexteBouton(60).
					if (nbResultat>0){
					AdapterListeResultatNom adpt = new AdapterListeResultatNom(CarteOSM.this,resultatsNom);
					lView.setAdapter(adpt);
					btn2.setBackgroundDrawable((Drawable)list_Style[11]);
					btn2.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(1),0,false).get(0).get(0)));
					btn2.setTextColor(Color.parseColor("#"+(String)(SQLManager.readBDD(RequetesManager.CouleurTexteBouton,1,false).get(0).get(0))));
					btn2.setTypeface(Typeface.createFromAsset(CarteOSM.this.getAssets(),"pdf_titreBtn.TTF"));
					btn2.setTextSize(17);
					btn2.setLayoutParams((android.widget.FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height,MenuPrincipal.width)[5]);
					btn2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){btn2.setBackgroundDrawable((Drawable)list_Style[10]);
							dialogResultatsNom.cancel();}});
					dialogResultatsNom.show();}
					else{btn2.setBackgroundDrawable((Drawable)list_Style[11]);
					String text =(String)(SQLManager.readBDD(RequetesManager.TexteBouton(60),0,false).get(0).get(0));
					if (text.equals("")){text=(String)(SQLManager.readBDD(RequetesManager.TexteBouton(60),0,false).get(0).get(1));}
					Toast.makeText(CarteOSM.this, text, Toast.LENGTH_SHORT).show();
				    }
				}});
			dialog.show();
		}
	
	public void recherchehoraire() {
		// Passes this activity as the CentrerCarte callback, so a pick in the schedule search
		// comes back through centrerSur.
		new RechercheHoraire(CarteOSM.this,this,list_Style,RechercheHoraire.MAPS);
	}

	/**
	 * Mode 1 of RechercheHoraire on this map: the chosen point gets the search marker, titled in
	 * French like the other markers, and the map centres on it at zoom 18, as a tap on a search
	 * result does.
	 */
	public void centrerSur(int id, double latitude, double longitude) {
		// Takes the first row that AffZone returns for the id; its columns 4 and 5 become the
		// marker title and description.
		ArrayList<Object> zone = SQLManager.readBDD(RequetesManager.AffZone(id), 0, false).get(0);
		AddItemSearch(latitude, longitude, ""+id, (String)zone.get(4), (String)zone.get(5));
		mapController.setZoom(18);
		mapController.animateTo(new GeoPoint(latitude, longitude));
	}

	protected void recherchemotcle() {
		//creation du menu recherche par mot clé
		final Dialog dialog = new Dialog(this);
		// Same structure as menurecherchenom, with the title from TexteBouton(73) and results from
		// RecupPIRechercheMotCle.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.rien);
		dialog.getWindow().setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    final LinearLayout linearRechercheMotCle = new LinearLayout(this);
	    linearRechercheMotCle.setOrientation(LinearLayout.VERTICAL);
	    linearRechercheMotCle.setBackgroundDrawable((Drawable)list_Style[31]);
	    final LinearLayout.LayoutParams param_edit = new LinearLayout.LayoutParams((int)((MenuPrincipal.width)*0.7),(int)(MenuPrincipal.height*0.07));
		param_edit.gravity = Gravity.CENTER_HORIZONTAL;
		final LinearLayout.LayoutParams param_titre = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param_titre.gravity = Gravity.CENTER_HORIZONTAL;
	    // creation de la zone de saisie
	    final EditText edt =new EditText(this);
	    edt.setTypeface(font);
	    // creation de la zone de texte
	    final TextView tv = new TextView(this);
	    String text =(String)(SQLManager.readBDD(RequetesManager.TexteBouton(73),0,false).get(0).get(0));
	    if (text.equals("")) {
			tv.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(73),0,false).get(0)).get(1));}
		else{
			tv.setText(text);
		}
		tv.setTextColor(StyleManager.getDescripColor());
	    tv.setTypeface(font);
		tv.setTextSize(20);
	    //creation du bouton Rechercher
	    final Button btn = new Button(this);
	    btn.setBackgroundDrawable((Drawable)list_Style[23]);
	    btn.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(6),0,false).get(0).get(0)));	   
	    btn.setTextColor(Color.parseColor("#"+(String)(SQLManager.readBDD(RequetesManager.CouleurTexteBouton,1,false).get(0).get(0))));
	    btn.setTypeface(Typeface.createFromAsset(getAssets(),"pdf_titreBtn.TTF"));
	    btn.setTextSize(17);
	    linearRechercheMotCle.addView(tv,param_titre);
	    linearRechercheMotCle.addView(edt,param_edit);
	    linearRechercheMotCle.addView(btn, (LinearLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.height)[13]);
	    dialog.setContentView(linearRechercheMotCle);
	    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){dialog.cancel();}return true;}});
	   //appui sur le bouton Rechercher
		btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v){
		
				btn.setBackgroundDrawable((Drawable)list_Style[24]);
				String nom = edt.getText().toString();
				final Dialog dialogResultatsMC = new Dialog(CarteOSM.this);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.gravity = Gravity.CENTER;
				lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				dialogResultatsMC.getWindow().setBackgroundDrawableResource(R.drawable.rien);
				dialogResultatsMC.getWindow().setAttributes(lp);
			    dialogResultatsMC.requestWindowFeature(Window.FEATURE_NO_TITLE);			    
	            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate((Integer)list_Style[20], null);
				dialogResultatsMC.setContentView(layout);
				FrameLayout rellay = (FrameLayout) layout.findViewById(R.id.pro);
				rellay.setBackgroundDrawable((Drawable)list_Style[52]); 
				final ListView lView = (ListView) layout.findViewById(R.id.listzoneproximite);
				FrameLayout.LayoutParams param_cat;
				LinearLayout.LayoutParams param_view ;
				if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0 ){
					param_cat= new FrameLayout.LayoutParams((int) ((MenuPrincipal.width)*0.8),(int)(MenuPrincipal.height*0.7));
					param_view = new LinearLayout.LayoutParams((int) ((MenuPrincipal.width)*0.8),(int)(MenuPrincipal.height*0.6));
					param_view.topMargin=10;}
				else{
					param_cat= new FrameLayout.LayoutParams((int)(MenuPrincipal.height*0.55),(int)((MenuPrincipal.width)*0.75));
					param_view = new LinearLayout.LayoutParams((int)(MenuPrincipal.height*0.55),(int)((MenuPrincipal.width)*0.65));
					param_view.topMargin=10;}
				rellay.setLayoutParams(param_cat); 
				lView.setLayoutParams(param_view);
				
				String[][] resultatsNom;
				// Rows use the same layout as the name search (column 0 id, 1 name, 6 fallback
				// name) and fill resultatsNom as {display name, id}.
				ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD(RequetesManager.RecupPIRechercheMotCle(nom), 0, false);
				resultatsNom = new String[requeteZones.size()][2];
				int nbResultat=requeteZones.size();
				if (nbResultat>0){
				for(int i=0; i<requeteZones.size(); i++){
					String nomZone =(String) requeteZones.get(i).get(1);
					if (nomZone.equals("")){nomZone=(String) requeteZones.get(i).get(6);}
					resultatsNom[i][0]=nomZone;resultatsNom[i][1]=requeteZones.get(i).get(0)+"";}}
				// Positions in resultatsNom match adapter positions, so arg2 selects the picked
				// row's id.
				lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3){							
						dialog.cancel();
						ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT pp.lat, pp.lon, n.fr, d.fr, a.id, a.picto FROM position_pi pp, arbo a, nom n, description d WHERE a.nom = n.id AND a.description = d.id AND pp.zone = a.id AND a.id = '"+resultatsNom[arg2][1]+"'", 0, false);
						
						double _longitude =(Double) requeteZones.get(0).get(1);
						double _latitude =(Double) requeteZones.get(0).get(0);
						AddItemSearch(_latitude, _longitude, resultatsNom[arg2][1], (String)requeteZones.get(0).get(2),(String)requeteZones.get(0).get(3));
						
						mapController.setZoom(18);
						mapController.animateTo(new GeoPoint(_latitude, _longitude));
								
						dialogResultatsMC.cancel();
						}});
				final Button btn2 = (Button) layout.findViewById(R.id.retourproximite);
				// With no result, the results dialog never shows and a toast explains why, while
				// the search dialog stays open for another attempt.
				if (nbResultat>0){
				AdapterListeResultatNom adpt = new AdapterListeResultatNom(CarteOSM.this,resultatsNom);
				lView.setAdapter(adpt);
				btn2.setBackgroundDrawable((Drawable)list_Style[11]);
				btn2.setText((String)(SQLManager.readBDD(RequetesManager.TexteBouton(1),0,false).get(0).get(0)));
				btn2.setTextColor(Color.parseColor("#"+(String)(SQLManager.readBDD(RequetesManager.CouleurTexteBouton,1,false).get(0).get(0))));
				btn2.setTypeface(Typeface.createFromAsset(CarteOSM.this.getAssets(),"pdf_titreBtn.TTF"));
				btn2.setTextSize(17);
				btn2.setLayoutParams((android.widget.FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height,MenuPrincipal.width)[5]);
				btn2.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){btn2.setBackgroundDrawable((Drawable)list_Style[10]);
						dialogResultatsMC.cancel();}});
				dialogResultatsMC.show();}
				else{btn2.setBackgroundDrawable((Drawable)list_Style[11]);
				String text =(String)(SQLManager.readBDD(RequetesManager.TexteBouton(60),0,false).get(0).get(0));
				if (text.equals("")){text=(String)(SQLManager.readBDD(RequetesManager.TexteBouton(60),0,false).get(0).get(1));}
				Toast.makeText(CarteOSM.this, text, Toast.LENGTH_SHORT).show();
			    }
			}});
		dialog.show();
	}
	
	/**
	 * Converts latitude and longitude in degrees to X and Y in metres on an ellipsoid given by
	 * semi-major axis a and eccentricity e, at height He = 0; Z is not computed. At latitude 0 and
	 * longitude 0, N = a, so X = 6378388 and Y = 0.
	 */
	public static double[] geo2cartesien(double _lat, double _long){
        //fonction Geo => X,Y
    	double lambda = Math.PI*_long/180;
    	double phi = Math.PI*_lat/180;                                                                                    
    	double He = 0; 
    	double a = 6378388; 
    	double e = 0.08199189; 
    	// N is the radius of curvature in the prime vertical, a / sqrt(1 − e² sin² φ), which grows
    	// from a at the equator toward the poles.
    	double N = a/Math.sqrt(1-e*e*Math.sin(phi)*Math.sin(phi));
    	double X = (N+He)*Math.cos(phi)*Math.cos(lambda);
    	double Y = (N+He)*Math.cos(phi)*Math.sin(lambda);
    	double[] tab = {X,Y};
    return tab;
    }
	
	/**
	 * This override and the lifecycle overrides below only delegate to Activity.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the scroll offsets and zoom are saved; markers, filter state and the search
		// highlight are rebuilt by onCreate.
		outState.putInt(BUNDLE_SCROLLX, mapView.getScrollX());
		outState.putInt(BUNDLE_SCROLLY, mapView.getScrollY());
		outState.putInt(BUNDLE_ZOOM, mapView.getZoomLevel());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		if (mapView != null) {
			final int zoom = savedInstanceState.getInt(BUNDLE_ZOOM);
			// A stored 0 counts as not saved, so a zoom of 0 is never restored.
			if (zoom != 0) {
				mapView.getController().setZoom(savedInstanceState.getInt(BUNDLE_ZOOM));
			}

			final int scrollX = savedInstanceState.getInt(BUNDLE_SCROLLX);
			final int scrollY = savedInstanceState.getInt(BUNDLE_SCROLLY);
			// Scrolling is restored only when both offsets are non-zero; a saved position with
			// either offset at 0 keeps the centring done in onCreate.
			if ((scrollX != 0) && (scrollY != 0)) {
				mapView.scrollTo(scrollX, scrollY);
			}
		}
		// This runs after onCreate, so a restored zoom and scroll override the default or
		// intent-driven centring.
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	}
}
