/*
 * Turns message codes, handled on the Handler's looper, into screen launches. Each launch code
 * shows a progress dialog titled with a text read through SQLManager and captioned with a shared
 * loading text, then starts the matching activity. FERMER cancels that dialog, and
 * MODIF_ORIENTATION_SCREEN does nothing. The constructors create the dialog through runOnUiThread,
 * and every show also goes through the activity's UI thread. The loading text is kept in a field
 * so the posted runnables can read it.
 */
package fr.dordeno.lepal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.carteosm.CarteOSM;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.programme.Mod_Programme;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage4;

public class HandlerWait extends Handler
{
	private Context context;
	private Activity act;
	private ProgressDialog dialogue;
	/**
	 * The target coordinates and id are set only by the second constructor and forwarded as string
	 * extras by LANCEMENT_RA_GUIDAGE and LANCEMENT_MAPS_OPT. With the first constructor they stay
	 * null and 0, so those extras read "null" and "0".
	 */
	private Double longitude,latitude;
	private int id;
	/**
	 * The loading caption is rewritten at the start of every handleMessage call and read later by
	 * the runnables that call posts.
	 */
	private String charg;

	// Messages traités
	public static final int LANCEMENT_MAPS=0,
			LANCEMENT_RA_GUIDAGE=5,
			FERMER=1, 
			LANCEMENT_HORAIRE=3, 
			LANCEMENT_DECOUVRIR=2, 
			LANCEMENT_HORAIRE_MOD=7, 
			LANCEMENT_MAPS_OPT=4,
			MODIF_ORIENTATION_SCREEN=6;
	
	// Styles de barre de progression
	public static final int STYLE_SPINNER=0,STYLE_HORIZONTAL=1;
	
	/**
	 * Picks the dialog style from STYLE_SPINNER or STYLE_HORIZONTAL; any other value leaves
	 * dialogue null. runOnUiThread runs the block at once when called on the UI thread and
	 * otherwise posts it, so when constructed from another thread the dialog exists only after
	 * that post has run.
	 */
	@SuppressWarnings("deprecation")
	public HandlerWait(Context _context,Activity _act,final int type_progressBar)
	{
		context=_context;
		act=_act;
		
		act.runOnUiThread(new Runnable(){public void run() {
			switch(type_progressBar)
			{
				case STYLE_SPINNER:
					dialogue = new ProgressDialog(context);
					dialogue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					break;
					
				case STYLE_HORIZONTAL:
					dialogue = new ProgressDialog(context);
					dialogue.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					break;
			}
		}
		});
	}
	
	/**
	 * This constructor always uses a spinner and stores the destination used by the guidance and
	 * map-option launches.
	 */
	@SuppressWarnings("deprecation")
	public HandlerWait(Context _context,Activity _act,Double lat,Double lon,int _id){
		context=_context;
		act=_act;
		longitude=lon;
		latitude=lat;
		id=_id;
		act.runOnUiThread(new Runnable(){public void run()
		{
			dialogue = new ProgressDialog(context);
			dialogue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		});
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Texte de chargement, repli sur la seconde colonne si vide
		charg=(String)SQLManager.readBDD(RequetesManager.TexteBouton(61),0,false).get(0).get(0);
		
		if(charg.equals(""))charg=(String)SQLManager.readBDD(RequetesManager.TexteBouton(61),0,false).get(0).get(1);
		
		
		// msg.what selects the case. A code not listed here only refreshes charg.
		switch(msg.what)
		{
			// LANCER ACTIVITÉ MAPS
			case LANCEMENT_MAPS:
			{
				// Each title lookup takes column 0 of the first row and falls back to column 1
				// when that is empty, the same rule as for charg.
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(65),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(65),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				Intent map = new Intent(context, CarteOSM.class);
				// The request code is handed back to act's onActivityResult when CarteOSM
				// finishes.
				act.startActivityForResult(map, 2202);
				break;
				
			}
			case LANCEMENT_RA_GUIDAGE:
			{
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(62),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(62),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				Intent rag = new Intent(context, Mod_RealiteAugGuidage4.class);
				Bundle objetbunble = new Bundle();
				objetbunble.putString("latitudeCible", ""+latitude);
				// The coordinates and id travel as strings built by concatenation, so a latitude
				// of 48.5 becomes "48.5".
				objetbunble.putString("longitudeCible", ""+longitude);
				objetbunble.putString("id",""+id);
				rag.putExtras(objetbunble);
				// This activity is started through context without a result, unlike the map,
				// discover and schedule launches.
				context.startActivity(rag);
				break;
			}
			// LANCER ACTIVITÉ DECOUVRIR
			case LANCEMENT_DECOUVRIR:
			{
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(64),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(64),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				Intent decouvrir = new Intent(context, Listes.class);
				act.startActivityForResult(decouvrir, 1010);
				break;
			}
			// LANCER ACTIVITÉ PROGRAMME
			case LANCEMENT_HORAIRE:
			{
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(63),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(63),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				
				Intent prog = new Intent(context, Mod_Programme.class);
				act.startActivityForResult(prog, 1030);
				break;
			}
			
			// Fermer
			case FERMER:
			{ 
				// cancel is called directly on the handler's thread, not posted to the UI thread
				// the way show is.
				dialogue.cancel();
				break;
			}
			// POI 
			case LANCEMENT_MAPS_OPT:
			{ 
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(65),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(65),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				
				// Opens the same CarteOSM screen as LANCEMENT_MAPS, but with the target extras and
				// without a request code.
				Intent map_opt = new Intent(context, CarteOSM.class);
				Bundle objetbunble = new Bundle();
				Log.i("events", "latitude : "+latitude);
				objetbunble.putString("latitudeCible", ""+latitude);
				objetbunble.putString("longitudeCible", ""+longitude);
				objetbunble.putString("id",""+id);
				map_opt.putExtras(objetbunble);
				
				context.startActivity(map_opt);
				break;
			}
			// Uses the same dialog text and request code 1030 as LANCEMENT_HORAIRE.
			case LANCEMENT_HORAIRE_MOD:
			{
				act.runOnUiThread(new Runnable(){public void run()
				{
					String text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(63),0,false).get(0).get(0);
					
					if(text.equals("")) text=(String)SQLManager.readBDD(RequetesManager.TexteBouton(63),0,false).get(0).get(1);
					
					dialogue.setTitle(text);
					dialogue.setMessage(charg);
					dialogue.show();
				}});
				
				Intent prog = new Intent(context, Mod_Programme.class);
				act.startActivityForResult(prog, 1030);
				break;
			}
			
			// This code is accepted but ignored, though it still triggers the charg lookup at the
			// top of handleMessage.
			case MODIF_ORIENTATION_SCREEN:{ 
				break;
			}
		}
	}

}
