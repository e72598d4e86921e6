/*
 * Builds a dialog that lists points of interest from the database, sorted by distance from the
 * given coordinates. Rows become a String table, which triProxCroissant sorts in place and
 * AdapterListeProximite displays. Tapping a row looks up that point by its id, picks a category
 * from its parent in the arbo table, passes the details to Listes.LaunchDialDescription and closes
 * this dialog. The back button only cancels the dialog, and show() must be called to display it.
 */
package fr.dordeno.lepal.recherche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.maps.EventOpenGl;

import java.util.ArrayList;

public class RechercheProximite{
	
	final Dialog dialog;
	

	@SuppressWarnings("unused")
	public RechercheProximite(final Context context, final Activity act, final Object[] list_Style, double longitude, double latitude)
	{
	
		dialog = new Dialog(context);
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 
		 lp.gravity=Gravity.CENTER;
		 
		 lp.flags=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		 
		 dialog.getWindow().setBackgroundDrawable((Drawable)list_Style[52]);
		 dialog.getWindow().setAttributes(lp);
	
	     // Requested before setContentView at 286, as Android requires.
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     
	     LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     
	     // list_Style[20] is a layout resource id, and that layout must contain the
	     // listzoneproximite list and the retourproximite button.
	     View layout = inflater.inflate((Integer)list_Style[20], null);
	     
	     dialog. setContentView(layout);
	     
	     ListView lView =(ListView)layout.findViewById(R.id.listzoneproximite);
	    
	     // Color.alpha(0) is 0, so the list's cache colour hint is transparent.
	     lView.setCacheColorHint(Color.alpha(0));
	     
	     // On 1080 x 1920 the list is 918 x 960 pixels with a 54-pixel top margin; the margin is
	     // taken from the width.
	     LinearLayout.LayoutParams param_list=new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.85), (int)(MenuPrincipal.height*0.5));
	 	 
	     param_list.gravity=Gravity.TOP;
	     
	     param_list.setMargins(0, (int)(MenuPrincipal.width*0.05), 0, 0);
	     
	     lView.setLayoutParams(param_list);
	     
	     // Columns read per row: 0 longitude, 1 latitude, 2 name, 3 fallback name, 4 point id.
	     ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(RequetesManager.RecupPIRechercheProximite, 0, false);
	     
	     // Each row holds the shown name, the query row index, the distance as integer text and
	     // the point id as text.
	     final String[][] tabZones=new String[rep.size()][4];
	     
	     String nom;
	     double longZone;
	     double latZone;
	     
	     
	     for(int i = 0; i<rep.size(); i++){
	    	 nom =  (String) (rep.get(i)).get(2);
	    	 if(nom.equals(""))
				{
	    		 tabZones[i][0] = (String) (rep.get(i)).get(3);
				}
	    	 else
	    	 {
	    		 tabZones[i][0] = nom;
	    	 }
	    	 	 
	    	 // Moves with its row during the sort, so it still records the original query
	    	 // position.
	    	 tabZones[i][1] = i+"";
	    	 
	    	 longZone = ((Double)rep.get(i).get(0)).doubleValue();
	    	 latZone = ((Double)rep.get(i).get(1)).doubleValue();
	    	 
	    	// A coordinate of exactly 0 counts as no position, and column 2 stays null. With two
	    	// or more rows, the first comparison in the sort then throws before any swap, so the
	    	// rows stay in query order.
	    	if(latitude != 0 && longitude != 0){
		    	// Both points are projected with geo2cartesien, and the planar straight-line
		    	// distance is truncated to int. Differences of 3 and 4 give 5.
		    	double[] xyzone = EventOpenGl.geo2cartesien(latZone,longZone);
		     	double[] xytel = EventOpenGl.geo2cartesien(latitude,longitude);  		
		    	double diffX = xyzone[0] - xytel[0];
		    	double diffY = xyzone[1] - xytel[1];
		    	double distance = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
		    	Log.i("DISTANCE : ", distance+"");
		     	tabZones[i][2] = ((int)distance)+"";		     	
	    	}
	     	// Parsed back to an int at 387 when the row is tapped.
	     	tabZones[i][3] = rep.get(i).get(4)+"";
	    	 
	     }
	     
	     // Any exception from the sort is only logged, and the table is shown as it stands.
	     try
	      	{
	      		triProxCroissant(tabZones);
	      	}
	      	catch(Exception e)
	      	{
	      		Log.i("events", e.getMessage());
	      	}
	     
	     
	     // The table is sorted in place, so adapter positions match the sorted order used at 387.
	     final AdapterListeProximite adpt= new AdapterListeProximite(context, tabZones);
	     
	     lView.setAdapter(adpt);
	     
	     final Button btn=(Button)layout.findViewById(R.id.retourproximite);
	     
	     btn.setBackgroundDrawable((Drawable)list_Style[11]);
	     
	     // Column 0 is the label, or column 1 of a repeated query when column 0 is empty.
	     String titre_btn = (String)SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0);
	     if(titre_btn.equals(""))
			{
	    	 btn.setText((String)SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(1));
			}
			else
			{
				btn.setText(titre_btn);
			}
	     
	     btn.setTextColor(Color.parseColor("#"+(String)SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
	     btn.setTypeface(Typeface.createFromAsset(context.getAssets(), "pdf_titreBtn.TTF"));
	     
	     btn.setTextSize(17f);
	     // Entry 5, computed from height and width, is cast to FrameLayout params here.
	     btn.setLayoutParams((FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.width)[5]);
	     
	     btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {btn.setBackgroundDrawable((Drawable)list_Style[10]);
					
					 dialog.cancel();
				}
		});
	     
	     lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    	@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
					
					// Clears any earlier description before the new one is launched.
					Listes.frame_descrip.removeAllViews();
					// Columns used: 0 title (fallback 6), 1 description (fallback 7), 2 image, 3
					// arbo id, 8 an extra string passed on.
					ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(RequetesManager.RecupInfoPI(Integer.parseInt(tabZones[position][3])), 0, false);
					String titre=(String)rep.get(0).get(0);
					if(titre.equals(""))
						titre=(String)rep.get(0).get(6);
					String descrip=(String)rep.get(0).get(1);
					if(descrip.equals(""))
						descrip=(String)rep.get(0).get(7);
					
					final Button btn=new Button(context);
					btn.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Listes.frame_descrip.removeAllViews();
							}
						});
					
					int id = (Integer)rep.get(0).get(3);
					// The parent id is also stored in Listes.parent_id before the category is
					// chosen.
					int parent_id = Listes.parent_id = Integer.parseInt(""+SQLManager.readBDD("SELECT a.parent_id FROM arbo a WHERE a.id ="+id, 0, false).get(0).get(0));
		  			int categorie;
					
		  			// Parents 18 to 24 or ids 12, 77 and 145 give category 1. Otherwise parents 15
		  			// to 17 or id 11 give 0, and anything else gives 2. Parent 16 gives 0, but
		  			// parent 20 with id 11 gives 1 because this test comes first.
		  			if(!(parent_id == 18 || parent_id == 19 || parent_id == 20 || parent_id == 21 || parent_id == 22 || parent_id == 23 || parent_id == 24 
	  					|| id == 12 || id == 77 || id == 145 ))
	  				{
		  				if(parent_id == 15 || parent_id == 16 || parent_id == 17 || id == 11)
		  					categorie = 0;
		  				else
		  					categorie = 2;
	  				}
	  				else
	  				{
	  					categorie = 1;
	  				}
					Listes.LaunchDialDescription(categorie, (BitmapDrawable)rep.get(0).get(2), titre, descrip, (String)rep.get(0).get(8), (Integer)rep.get(0).get(3));
					
					
					 dialog.cancel();
					 // Resets EventOpenGl.BoiteDial to 0 once this dialog is cancelled.
					 EventOpenGl.BoiteDial=0;
				}
			});
	     
	     
	}
	
	/**
	 * Bubble sort, ascending by column 2 parsed as int; whole rows move, so the other columns
	 * stay with their row. Passes repeat until one makes no swap, so
	 * the worst case is quadratic. Zero or one row needs no comparison.
	 */
	public static void triProxCroissant(Object[][] tabZones)
	{
		int longueur=tabZones.length;
		boolean permut;
		Object[] tampon=new Object[3];
	
		do
		{
			permut=false;
			for (int i = 0; i <longueur - 1; i++)
			{
				// A null or non-numeric distance throws NumberFormatException to the caller. Equal
				// distances are not swapped, so ties keep their order.
				if(Integer.parseInt((String)tabZones[i][2])>Integer.parseInt((String)tabZones[i+1][2]))
				{
					tampon=tabZones[i];
					tabZones[i]=tabZones[i+1];
					tabZones[i+1]=tampon;
					
					permut=true;
				}
			}
		}while(permut);
	}
	
	/**
	 * The dialog is fully built by the constructor, so this only displays it.
	 */
	public void show()
	{
		
			dialog.show();
	}
	
}
