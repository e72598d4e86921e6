/*
 * Shows a pre-visit screen whose buttons open dialogs built from layouts inflated once in
 * onCreate: access and pricing panels, a lodge detail, and a service list whose rows open a detail
 * panel. Data comes from SQLManager.readBDD queries, and each row is a list of column values read
 * by index. The lodge button and a service-row click both fill the shared text, image and button
 * fields and then call initBTN, which rebinds the locate, go-there, close, camera and share
 * handlers to the chosen id. The service button must be pressed before a row click, because it is
 * what points those shared fields at the description layout. The calendar button starts another
 * activity, and when that activity returns, this one finishes.
 */
package fr.dordeno.lepal.avantvisite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.programme.Mod_Programme;

import java.util.ArrayList;

public class AvantVisite extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * The button and image fields are reassigned by click handlers to views inside whichever
	 * detail layout is about to be shown, so initBTN binds to the layout looked up most recently.
	 */
	Button btn_acces,btn_tarif,btn_lodge,btn_calendrier,btn_service,btn_fermer,btn_ferme,btn_syrendre,btn_localiser;
	ImageView btn_camera,btn_like,logo;
	View layout_cal,layout_serv,layout_desc,layout_tarif,layout_acces,layout_lodge;
	Dialog dialog_cal,dialog_serv,dialog,dialog_desc,dialog_tarif,dialog_acces;
	/**
	 * Holds the rows of the latest service-detail query and is replaced on each row click.
	 */
	ArrayList<ArrayList<Object>> sqlRep;
	TextView txt_nom,txt_description,txt_itineraire;
	ListView list_service;
	Handler mHandler = new Handler();
	/**
	 * These are static, so each locate or go-there click replaces the single shared instance.
	 */
	public static HandlerWait openact_AD  ;
	public static HandlerWait openact_RAG  ;
	public static HandlerWait openact     ;
	/**
	 * Holds the lodge row's fourth column and is sent as the share text. Only the lodge path sets
	 * it.
	 */
	String lien;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Every dialog layout is inflated once here with no parent. Each dialog therefore reuses
		// the same view objects, and text set on an earlier open stays until it is overwritten.
		View layout = inflater.inflate(R.layout.avant_visite, null);
		layout_cal = inflater.inflate(R.layout.av_calendrier, null);
		layout_serv = inflater.inflate(R.layout.av_service, null);
		layout_tarif = inflater.inflate(R.layout.tarif, null);
		layout_acces = inflater.inflate(R.layout.acces, null);
		layout_desc = inflater.inflate(R.layout.description_pal_autre, null);
		layout_lodge = inflater.inflate(R.layout.description_pal_autre_img, null);

		txt_itineraire = (TextView) layout_acces.findViewById(R.id.itineraire);
		
		
		btn_acces = (Button) layout.findViewById(R.id.av_acces);
		btn_tarif = (Button) layout.findViewById(R.id.av_tarif);
		btn_lodge = (Button) layout.findViewById(R.id.av_lodge);
		btn_calendrier = (Button) layout.findViewById(R.id.av_calendrier );
		btn_service = (Button) layout.findViewById(R.id.av_service);
		
		
		// The service list is the rows under parent 10 (excluding id 151) followed by the rows
		// under parent 151, appended in that order. Ids ascend within each part but not across the
		// two parts.
		ArrayList<ArrayList<Object>> sqlRep = SQLManager.readBDD("SELECT a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr FROM arbo a , nom n WHERE parent_id=10 AND a.nom = n.id AND a.id!=151 GROUP BY n.fr ORDER BY a.id",0,false);
		ArrayList<ArrayList<Object>> sqlRepPlus = SQLManager.readBDD("SELECT a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr FROM arbo a , nom n WHERE parent_id=151 AND a.nom = n.id GROUP BY n.fr ORDER BY a.id",0,false);
		for (int i=0;i<sqlRepPlus.size();i++){
			sqlRep.add(sqlRepPlus.get(i));
		}
		list_service = (ListView) layout_serv.findViewById(R.id.list_service);
		// onItemClick takes this adapter's item id as the arbo id it queries.
		list_service.setAdapter(new AVAdapterService(this,sqlRep));
		// Color.alpha(0) is 0, which gives a fully transparent cache colour hint.
		list_service.setCacheColorHint(Color.alpha(0));
		
		
		//Pour les acces
		SQLManager.readBDD("SELECT a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr FROM arbo a , nom n WHERE parent_id=140 AND a.nom = n.id GROUP BY n.fr ORDER BY a.id",0,false);
		btn_acces.setClickable(true);
		
		dialog = new Dialog(this);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Centred and full screen. The same params object is then applied
		// to the lodge, calendar, service and description dialogs, but not to the tarif and access
		// dialogs.
		lp.gravity=Gravity.CENTER;
		lp.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN;
		dialog.getWindow().setAttributes(lp);
		// requestWindowFeature has to be called before a dialog gets its content. Content is only
		// set later in the click handlers, so this order holds.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog_cal = new Dialog(this);
		dialog_cal.getWindow().setAttributes(lp);
		dialog_cal.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog_serv = new Dialog(this); 
		dialog_serv.getWindow().setAttributes(lp);
		dialog_serv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog_desc = new Dialog(this);
		dialog_desc.getWindow().setAttributes(lp);
		dialog_desc.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog_tarif = new Dialog(this);
		dialog_tarif.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog_acces = new Dialog(this);
		dialog_acces.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Screen width in pixels is read once, and the access and tarif dialogs are sized from it.
		final int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		btn_acces.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The close listener is reattached on every open. setOnClickListener replaces the
				// previous listener, so listeners do not pile up.
				btn_fermer = (Button) layout_acces.findViewById(R.id.button1);
				btn_fermer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_acces.cancel();						
					}
				});
				dialog_acces.getWindow().setContentView(layout_acces);
				// The height keeps a 740:1024 ratio to the width. For example, a width of 720
				// gives 720*1024/740 = 996, because integer division drops the .3.
				dialog_acces.getWindow().setLayout(width,width*1024/740);
				dialog_acces.show();
			}
		});
		
		//Gestion clic itineraire
				txt_itineraire.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a directions view to the fixed destination in the URL, using
						// whichever app handles the link.
						Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=46.507170,3.630622"));
						startActivity(i);
					}
				});
		
		btn_tarif.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				btn_fermer = (Button) layout_tarif.findViewById(R.id.button1);
				btn_fermer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_tarif.cancel();						
					}
				});
				dialog_tarif.getWindow().setContentView(layout_tarif);
				dialog_tarif.getWindow().setLayout(width,width*1024/740);
				dialog_tarif.show();
			}
		});
		
		//Gestion detail lodge
		btn_lodge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The lodge detail is always row 140, with columns name, description, logo and tag
				// line. get(0) assumes the query returns at least one row.
				ArrayList<ArrayList<Object>> sqlRep_lodge = SQLManager.readBDD("SELECT n.fr, d.fr, a.logo, acc.fr FROM arbo a , nom n, description d, accroche acc WHERE a.id=140 AND a.nom = n.id AND a.description = d.id AND acc.id = a.accroche GROUP BY n.fr ORDER BY a.id",0,false);
			
				
				logo = (ImageView) layout_lodge.findViewById(R.id.imageView1);
				txt_nom = (TextView) layout_lodge.findViewById(R.id.textView1);
				txt_description = (TextView) layout_lodge.findViewById(R.id.textView2);
				btn_localiser = (Button) layout_lodge.findViewById(R.id.button2);
				btn_syrendre = (Button) layout_lodge.findViewById(R.id.button3);
				btn_ferme = (Button) layout_lodge.findViewById(R.id.button1);
				btn_like = (ImageView) layout_lodge.findViewById(R.id.imageView4);
				btn_camera = (ImageView) layout_lodge.findViewById(R.id.imageView3);
				
				txt_nom.setText(sqlRep_lodge.get(0).get(0)+"");
				txt_description.setText(sqlRep_lodge.get(0).get(1)+"");
				// The cast relies on readBDD returning the logo column as a Drawable object.
				logo.setBackgroundDrawable((Drawable)sqlRep_lodge.get(0).get(2));
				lien=sqlRep_lodge.get(0).get(3)+"";
				
				// initBTN is called after the lookups above, so the handlers land on the lodge
				// layout's views, and id 140 is captured for the coordinate queries.
				initBTN(140);
				dialog.getWindow().setContentView(layout_lodge);
				dialog.show();
				
			}
		});
		
		//Gestion détail calendrier
		btn_calendrier.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent av = new Intent(AvantVisite.this,CaldroidSampleActivity.class);
				// Request code 1030 is matched in onActivityResult, which finishes this activity
				// whatever result comes back.
				startActivityForResult(av,1030);
			}
		});
		
		//Gestion détail service
		btn_service.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Points the shared fields at the description layout before any row click.
				// onItemClick writes to these fields without looking them up, so this handler must
				// run first.
				txt_nom = (TextView) layout_desc.findViewById(R.id.textView1);
				txt_description = (TextView) layout_desc.findViewById(R.id.textView2);
				btn_localiser = (Button) layout_desc.findViewById(R.id.button2);
				btn_syrendre = (Button) layout_desc.findViewById(R.id.button3);
				btn_ferme = (Button) layout_desc.findViewById(R.id.button1);
				btn_like = (ImageView) layout_desc.findViewById(R.id.imageView4);
				btn_camera = (ImageView) layout_desc.findViewById(R.id.imageView3);
				
				dialog_serv.getWindow().setContentView(layout_serv);
				dialog_serv.show();
			}
		});
		list_service.setOnItemClickListener(this);
		btn_fermer=new Button(this);
		setContentView(layout);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1030:	 finish();
					 break;
		default: break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
		// The adapter's long item id is turned into a string and parsed as an int. An id outside
		// the int range would throw NumberFormatException.
		int id = Integer.parseInt(""+parent.getItemIdAtPosition(position));
		// The id is concatenated into the query, and the two returned columns are the name and
		// then the description.
		sqlRep = SQLManager.readBDD("SELECT n.fr, d.fr FROM arbo a , nom n, description d WHERE a.id="+id+" AND a.nom = n.id AND a.description = d.id GROUP BY n.fr ORDER BY a.id",0,false);
		txt_nom.setText(sqlRep.get(0).get(0)+"");
		txt_description.setText(sqlRep.get(0).get(1)+"");
		
		// Service details always hide the like and camera views.
		btn_like.setVisibility(View.INVISIBLE);
		btn_camera.setVisibility(View.INVISIBLE);
		// Row 143 hides locate and go-there, and every other row shows them again. This resets
		// visibility left over from an earlier click on the shared views.
		if (id==143){
			btn_localiser.setVisibility(View.INVISIBLE);
			btn_syrendre.setVisibility(View.INVISIBLE);
		}
		else {
			btn_localiser.setVisibility(View.VISIBLE);
			btn_syrendre.setVisibility(View.VISIBLE);
		}
		initBTN(id);
		
		dialog.getWindow().setContentView(layout_desc);
		dialog.show();
		
	}
	/**
	 * Replaces the handlers on whichever locate, go-there, close, camera and like views the fields
	 * currently point to. It captures id so each click queries that row's coordinates. The fields
	 * must be looked up before this is called.
	 */
	private void initBTN(final int id){
		
		btn_localiser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Latitude and longitude come from two separate queries and are cast to Double.
				// Each click makes a new HandlerWait and sends it the map-options message.
				openact_AD = new HandlerWait(AvantVisite.this, AvantVisite.this, (Double)SQLManager.readBDD(RequetesManager.RecupLatitude(id),0,false).get(0).get(0), (Double)SQLManager.readBDD(RequetesManager.RecupLongitude(id),0,false).get(0).get(0), id);	
				openact_AD.sendEmptyMessage(HandlerWait.LANCEMENT_MAPS_OPT);					
			}
		});
	
		btn_syrendre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!isGPSActif()) {//Si gps éteint,alors afficher boite de dialogue
					
					createGpsDisabledAlert();
				} else {//Sinon ouverture de Rag
					
					SQLManager.readBDD("select longitude_hg, longitude_hd, latitude_hg, latitude_bg from position",0,false);

					openact_RAG = new HandlerWait(AvantVisite.this, AvantVisite.this, (Double)SQLManager.readBDD(RequetesManager.RecupLatitude(id),0,false).get(0).get(0), (Double)SQLManager.readBDD(RequetesManager.RecupLongitude(id),0,false).get(0).get(0), id);
					openact_RAG.sendEmptyMessage(HandlerWait.LANCEMENT_RA_GUIDAGE);
					
				}
			}
		});
		
		btn_ferme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();						
			}
		});
		

		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // Request code 1 has no case in onActivityResult and falls to the default branch.
		        startActivityForResult(intent,1);
			}
		});
		
		btn_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no activity in the named package accepts the share, startActivity throws. The
				// exception is caught here so the user sees a toast instead.
				try {     
				       Intent shareIntent = new Intent(Intent.ACTION_SEND);
				       shareIntent.setType("text/plain");
				       shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, lien);
				       shareIntent.setPackage("com.facebook.katana");
				       startActivity(shareIntent);}
				 catch (Exception e) {
				       Toast.makeText(AvantVisite.this, "L'application Facebook introuvable", Toast.LENGTH_SHORT).show();
				     }
				
			}
		});
	}
	/**
	 * Reads the setting that lists the allowed location providers. A missing value becomes an
	 * empty string, so the contains check returns false instead of throwing.
	 */
	private boolean isGPSActif() {
		//Test de l'activation du GPS parmi les fournisseurs de localisation autorisés
		String allowedLocationProviders = Settings.System.getString(getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
		if (allowedLocationProviders == null) {
			allowedLocationProviders = "";
		}
		return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
	}
	private void setFullScreen(Activity context) {
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Each label is fetched by key (9, 10, 34). When column 0 is an empty string, column 1 of the
	 * same query is used instead, so a blank column 0 for key 9 falls back to column 1.
	 */
	protected void createGpsDisabledAlert() {
		String oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9),0,false).get(0).get(0);
		if(oui.equals("")){
			oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9),0,false).get(0).get(1);
		}
		String non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10),0,false).get(0).get(0);
		if(non.equals("")){ 
			non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10),0,false).get(0).get(1);
		}
		String gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34),0,false).get(0).get(0);
		if(gps.equals("")){ 
			gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34),0,false).get(0).get(1);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so it closes only through one of its two buttons. The
		// positive button opens location settings, then clears a view in another screen only when
		// getLocalClassName matches that screen's name.
		builder.setMessage(gps).setCancelable(false).setPositiveButton(oui,new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,final int id){
				showGpsOptions();	
				if(AvantVisite.this.getLocalClassName().equals("decouvrir2.Listes")){
					Listes.frame_descrip.removeAllViews();
					}
				else if(AvantVisite.this.getLocalClassName().equals("programme.Mod_Programme")){
					Mod_Programme.frame_fin.removeViewAt(3);

				}		
			}
		});
		builder.setNegativeButton(non, new  DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,final int id){
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	private void showGpsOptions() {
		// Opens the system location-source settings. GPS is checked again on the next go-there
		// click.
		Intent gpsOptionsIntent = new Intent(  android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);

	}
}
