/*
 * Shows the day's programme as a list under a banner and a date label, built in onCreate and laid
 * out by getView. The static flag Act_tempsReel is set only when the date chosen in
 * CaldroidSampleActivity is today. A Timer task then re-runs XmlParser2.parse every 20 seconds
 * while that flag holds, and on every tick sends an empty message to the HandlerHoraire that holds
 * the list and its adapter. The adapter type is picked once in onCreate from XmlParser2.CONNECTION
 * and the flag, while the Menu dialog can later flip the flag for coming ticks; onDestroy cancels
 * the timer.
 */
package fr.dordeno.lepal.programme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.ModulesManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Module d'affichage des programmes du jour ; met a jour les horaires par le biais du parser.
 */
public class Mod_Programme extends Activity {

	private ImageView img_banniere; 
	private TextView txt_date;
	private MyListAdapter mAdapter;
	private MyListAdapterAltere mAdapterAltere;
	private ListView expList;
	private LinearLayout lin_list;
	private Object[] list_Style;
	int[] list_Module;
	ArrayList<ArrayList<Object>> rep;
	ArrayList<ArrayList<Object>> rep_temp;
	ArrayList<ArrayList<Object>> rep_temp2;
	Object[][] temps_comp = null;
	ArrayList<ModifHoraire> modif_hor;
	HandlerHoraire hand;
	/**
	 * A new Timer is created in each onCreate and cancelled in onDestroy; being static, a later
	 * instance replaces the reference to an earlier one.
	 */
	public static Timer time;
	public static FrameLayout frame_fin;
	Thread maj;
	/**
	 * Static switch read by the timer task on each tick; set from the selected date in onCreate
	 * and flipped by the Menu dialog buttons, so a change takes effect on the next tick without
	 * rebuilding the adapter.
	 */
	public static Boolean Act_tempsReel=true;
	public static int NUMITEM;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature can no longer be requested once
		// content is set.
		setFullScreen(this);
		time = new Timer();
		list_Style=StyleManager.getStyle();
		frame_fin = new FrameLayout(this);
		img_banniere = new ImageView(this);
		txt_date = new TextView(this);
		lin_list = new LinearLayout(this);
		list_Module=ModulesManager.getModule();
		
		// Each FERMER send has its own catch, so a failure of the first neither skips the second
		// nor aborts creation.
		try{
		  CaldroidSampleActivity.openact.sendEmptyMessage(HandlerWait.FERMER);
		}catch(Exception e){}
		try{
		  Listes.openact_L.sendEmptyMessage(HandlerWait.FERMER);
		}catch(Exception e){}
		
		// Real time applies only when the selected date equals today's date in yyyy-MM-dd form;
		// any other selected day, or no selection, turns it off.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
			Act_tempsReel = true;
		}else{
			Act_tempsReel = false;
		}
		
		// With both the connection flag and real time, the altered table feeds
		// MyListAdapterAltere; otherwise the plain table feeds MyListAdapter. Only one of the two
		// adapter fields is ever set here, and if building it throws, the error is logged and both
		// stay null.
		try{
			if(XmlParser2.CONNECTION&&Act_tempsReel){
		        Log.e("events", "MyExpandableListAdapterAltere");
		        mAdapterAltere = new MyListAdapterAltere(this,this,HandlerHoraire.getTabCroisAltere());
			}else{
				    Log.e("events", "MyExpandableListAdapter");
				    mAdapter = new MyListAdapter(this,this,HandlerHoraire.getTabCrois());
			}
		} 
		catch(Exception e1){
		                Log.e("events",""+e1.getMessage());
		                Log.e("events",""+e1.getLocalizedMessage());
		 }
	        
	    expList = new ListView(this);
	    expList.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view,
			int scrollState) {
			// Once scrolling comes to rest, the list takes focus again through
			// requestFocusFromTouch.
			if(scrollState==SCROLL_STATE_IDLE)expList.requestFocusFromTouch();
			}
			});            
	    modif_hor = new ArrayList<ModifHoraire>();
	    // The handler gets the same adapter chosen above, so this test has to stay identical to
	    // the earlier one.
	    if(XmlParser2.CONNECTION&&Act_tempsReel){
	    	hand = new HandlerHoraire(this, mAdapterAltere, expList, this);
	    	Log.e("events","mAdapterAltere");
	    }else{
	    	hand = new HandlerHoraire(this, mAdapter, expList, this);
	    	Log.e("events","mAdapter");
	    }
	    
	    // The task first runs at once, its start date being now, then every 20000 ms on the
	    // Timer's own thread. Parse errors are logged and swallowed, so the message to hand is
	    // still sent on every tick, whether real time is off or parsing failed.
	    time.schedule(new TimerTask() {   
	        public void run() {
	        	if(Act_tempsReel){
		        		 Log.i("events", "MAJ PARSE");
		            	 try{
		        	            XmlParser2.parse("http://events.example/events-v2/alteration.php?evt=park");
		        	 }catch(IOException ex){
		        	 
		        		 ex.printStackTrace();
		        		 Log.e("events", "IOException");
	        	       
			         }catch(XmlPullParserException exe){
	     	    
	     		        exe.printStackTrace();
	     		        Log.e("events", "XmlPullParserException");
	     	          
	        }
	        	}
	            // A delivery time of 0 lies before the current uptime, so the message is due
	            // immediately.
	            hand.sendMessageAtTime(new Message(), 0);
	            
	        }
	    }, new Date(), 20000);
	    
		// getView uses expList and the adapter built above, so it has to come last.
		setContentView(getView());
      
	}
	
	protected void onDestroy() {
	  // Stops further ticks, so the task no longer parses or messages a handler tied to this
	  // finished activity.
	  time.cancel();
	  super.onDestroy();
	}
	
	
	public View getView() {
        expList.setAdapter(mAdapter);
		// Index 4 of the style array gives the list background and index 0 the banner background.
		lin_list.setBackgroundDrawable((Drawable) list_Style[4]);
        expList.setCacheColorHint(Color.alpha(0));
        img_banniere.setBackgroundDrawable((Drawable) list_Style[0]);
        
		   
		// Banner height scales with screen width at 150/320; for example, a width of 480 gives
		// 480*150/320 = 225 px. The list and the date label use this same top margin, so both
		// start just below the banner.
		FrameLayout.LayoutParams param_ban = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, MenuPrincipal.width*150/320);
		param_ban.gravity = Gravity.TOP;
		FrameLayout.LayoutParams param_pub = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int)(MenuPrincipal.height*0.084));
		param_pub.gravity = Gravity.BOTTOM;
		FrameLayout.LayoutParams param_list = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		param_list.gravity = Gravity.TOP;
		param_list.setMargins(0, MenuPrincipal.width*150/320, 0, 0);
        FrameLayout.LayoutParams param_heure = new FrameLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, (int)(MenuPrincipal.height*0.2));
        param_heure.gravity = Gravity.TOP;
        param_heure.setMargins((int)(MenuPrincipal.width*0.45), 0,0,0);
        LinearLayout.LayoutParams param_lin = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        FrameLayout.LayoutParams param_date = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_date.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        param_date.setMargins(0,MenuPrincipal.width*150/320,0,0);
        FrameLayout.LayoutParams param_programme = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_programme.gravity = Gravity.TOP | Gravity.RIGHT;
        param_programme.setMargins(0,MenuPrincipal.width*150/320,0,0);
        
        // Top padding of 4% of screen height keeps the first row clear of the date label, which
        // sits over the top edge of the list.
        expList.setPadding(0, (int)(MenuPrincipal.height*0.04), 0, 0);
        
        
        // Reads at most the first 10 characters of the stored file into the buffer; any failure
        // there is only logged.
        char[] inputBuffer = new char[10];
      
        try {
        FileInputStream fIn = openFileInput("date_dernier_connexion.txt");
        InputStreamReader isr = new InputStreamReader(fIn);
		isr.read(inputBuffer);
		isr.close();
	    fIn.close();
        }catch(Exception e){Log.e("events",e.getLocalizedMessage());}
       
		Log.e("events", "AvantVisite.date_select : " + CaldroidSampleActivity.date_select);
		String date_select = CaldroidSampleActivity.date_select ;
		// Without a selected date, the label keeps no text. Otherwise it shows column 0 of text 80
		// followed by date_select_format; when column 0 is empty, column 1 is used with the raw
		// date_select instead.
		if (date_select!=null){
		String programme_du = (String) SQLManager.readBDD(
				RequetesManager.TexteBouton(80), 0, false).get(0).get(0);
		if(programme_du.equals("")){
			txt_date.setText((String) SQLManager.readBDD(
				RequetesManager.TexteBouton(80), 0, false).get(0).get(1)  
				+ " " + CaldroidSampleActivity.date_select);
		}else{
		 txt_date.setText(programme_du + " " + CaldroidSampleActivity.date_select_format);
		}	}
	    txt_date.setTextColor(StyleManager.getTitreColor());
	    txt_date.setTypeface(StyleManager.getFont());
	    txt_date.setTextSize(15);
	    
	    
		// Children go in at indices 0 to 2, so the banner draws over the list and the date label
		// over both.
		lin_list.addView(expList, param_lin);
		frame_fin.addView(lin_list, 0, param_list);
	    frame_fin.addView(img_banniere, 1, param_ban);
	    frame_fin.addView(txt_date, 2, param_date);
	    return frame_fin;
	    
	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the screen and Menu builds an on/off dialog. Returning false in every case
	    // leaves the event unconsumed.
	    switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	        finish();
	        break;
	      case KeyEvent.KEYCODE_MENU:
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	        
                      	// Each label reads the first row of its text query, taking column 0 and
                      	// falling back to column 1 when column 0 is empty.
                      	String message = (String) SQLManager.readBDD(
              				RequetesManager.TexteBouton(68), 0, false).get(0).get(0);
                     	if(message.equals("")){
                          message = (String) SQLManager.readBDD(
                     				RequetesManager.TexteBouton(68), 0, false).get(0).get(1);
                     }
                      	  String titre = (String) SQLManager.readBDD(
                    				RequetesManager.TexteBouton(67), 0, false).get(0).get(0);
                      	if(titre.equals("")){
                      		titre =  (String) SQLManager.readBDD(
                    				RequetesManager.TexteBouton(67), 0, false).get(0).get(1);
                      	}
                      	        builder.setMessage(message);
                      	        builder.setTitle(titre);
                      	        builder.setIcon(R.drawable.alerts);
                      	        builder.setCancelable(false);
                      	        // While real time is on, the positive button turns it off, and the
                      	        // reverse when it is off; this changes only what the timer does on
                      	        // later ticks, not the adapter already in place.
                      	        if(Act_tempsReel){
                      	        	String desactive = (String) SQLManager.readBDD(
                    				RequetesManager.TexteBouton(82), 0, false).get(0).get(0);
                      	        	if(desactive.equals("")){
                      	        		desactive = (String) SQLManager.readBDD(
                        				RequetesManager.TexteBouton(82), 0, false).get(0).get(1);
                      	        	}
                      	        	builder.setPositiveButton(desactive, new DialogInterface.OnClickListener(){
                      	            		public void onClick(DialogInterface dialog, int id) {
                      	                		Act_tempsReel=false;
                      	            		}
                      	        	});
                      	        }else{
                      	        	String active = (String) SQLManager.readBDD(
                      				RequetesManager.TexteBouton(81), 0, false).get(0).get(0);
                      	        	if(active.equals("")){
                      	        		active = (String) SQLManager.readBDD(
                        				RequetesManager.TexteBouton(81), 0, false).get(0).get(1);
                      	        	}	

                      	        	builder.setPositiveButton(active, new DialogInterface.OnClickListener(){
                      	            		public void onClick(DialogInterface dialog, int id) {
                      	                		Act_tempsReel=true;
                      	            		}
                      	        	});
                      	        }
                      	        String retour = (String) SQLManager.readBDD(
                        				RequetesManager.TexteBouton(1), 0, false).get(0).get(0);
                      	        	if(retour.equals("")){
                      	        		retour = (String) SQLManager.readBDD(
                        				RequetesManager.TexteBouton(1), 0, false).get(0).get(1);
                      	        	}
                      	        // The negative button only closes the dialog, which the builder
                      	        // marked non-cancelable, so Back cannot dismiss it.
                      	        builder.setNegativeButton(retour, new DialogInterface.OnClickListener(){
                      	        public void onClick(DialogInterface dialog, int id) {
                      	        }
                          });
                      	       
                            Dialog dialog_return = builder.create();
                            // The dialog is built on every Menu press but shown only when the
                            // selected date is today, the same check as in onCreate.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        	if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
                            dialog_return.show();}
               
	        break;
	      default:
	        break;
	    }
	    return false;  	
	  }
	

	/**
	 * Only asks for a window without a title bar.
	 */
	private void setFullScreen(Activity context) {
		  context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
