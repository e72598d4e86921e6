/*
 * Builds the app's main menu screen in code. onCreate sets up the database, style and module
 * managers, starts GPS updates, then places buttons over a background image in a FrameLayout,
 * adding each one only when its flag in list_Module is 1. Clicks reach onClick through view ids 1,
 * 2, 3 and 5, or inline listeners, and open other screens through HandlerWait messages or
 * startActivityForResult. Two one-character files in internal storage, notif.txt and
 * autorisation.txt, hold the user's yes/no answers as "1" or "0": write replaces them, and the
 * dialogs, the static GPS check and the options menu read or rewrite them. Buttons and several
 * fields are static and are only assigned in onCreate, so majTextBtn and the static helpers need
 * onCreate to have run first.
 */
package fr.dordeno.lepal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.community.Launch;
import fr.dordeno.lepal.manager.ModulesManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.panierdocument.Mod_PanierDoc;
import fr.dordeno.lepal.raphoto.RealAugPhoto;
import fr.dordeno.lepal.realiteaugmente.RealAugLaunch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class MenuPrincipal extends Activity implements View.OnClickListener {

    private Button buttonpanier;
    private FrameLayout.LayoutParams ParamPanier;
    private LayoutInflater inflater;
    public static Boolean[] doc_pan_check;
    /**
     * Module flags from ModulesManager, read by position; a value of 1 turns on the matching
     * button or feature, and any other value leaves it off.
     */
    private int[] list_Module;
    /**
     * Style objects from StyleManager, cast to Drawable at each index where they are used; index 5
     * may be null and then falls back to a bundled drawable.
     */
    private Object[] list_Style;
    /**
     * Last GPS consent seen, set by CHECKAutorisationGPS or by the consent dialog buttons; shared
     * by every caller because it is static.
     */
    private static Boolean bool_gps;
    /**
     * Created in onCreate; onClick sends it HandlerWait constants so that it opens the matching
     * screen.
     */
    public static HandlerWait openact;

    // GPS
    private LocationManager lm;
    /**
     * Written by the GPS listener and 0.0 until the first fix; case 3 of onClick tests them
     * against the bounds stored in the position table.
     */
    private double longitude, latitude;
    private LocationListener gpsListener;

    private FrameLayout framelayout;
    /**
     * Mirrors the digit in notif.txt and decides the notification menu item's title.
     */
    private Boolean bool_notif = false;
    private TextView facebook_name;
    /**
     * Static so that the static majTextBtn can set their text; they stay null until onCreate
     * assigns them.
     */
    private static Button button1, button2, button3, button4, button6;
    /**
     * Screen size in pixels, taken from the default display in onCreate and reused for every size
     * and margin computed from a fraction of the screen.
     */
    public static int width;
    public static int height;
    public static int style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Removes the title bar, which must be requested before setContentView further down or Android
	// rejects it.
	setFullScreen(this);
	// Any exception during setup ends this screen and starts main.Launch instead (see the catch at
	// the end of onCreate).
	try {
	    // The managers are initialised before getStyle, getModule and getStyleDef read their
	    // results just below.
	    SQLManager.init(this);

	    /** LANCE BDD + StyleManager + ModuleManager **/
	    StyleManager.init(this);
	    ModulesManager.init(this);
	    list_Style = StyleManager.getStyle();
	    list_Module = ModulesManager.getModule();
	    style = StyleManager.getStyleDef();

	    openact = new HandlerWait(this, this, HandlerWait.STYLE_SPINNER);

	    /** POLICE **/
	    Typeface font = Typeface.createFromAsset(getAssets(),"pdf_titreBtn.TTF");

	    /**  LANCE GPS **/
	    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    // Asks for GPS fixes at most every 10000 ms with a minimum distance of 0, so updates
	    // arrive on the time interval even when the device does not move; the listener is kept in
	    // gpsListener so that onDestroy can remove it.
	    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000,0, gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {

		    longitude = location.getLongitude();
		    latitude = location.getLatitude();
		}
		public void onProviderDisabled(String provider) { }
		public void onProviderEnabled(String provider) {
		    try {
			// Seeds the coordinates from the last known fix; if there is none,
			// getLastKnownLocation returns null, the exception is caught, a toast is shown and
			// both values are reset to 0.0.
			longitude = lm.getLastKnownLocation(provider).getLongitude();
			latitude = lm.getLastKnownLocation(provider).getLatitude();
		    } catch (Exception ex) {
			Toast.makeText(MenuPrincipal.this, "Votre GPS ne récupère encore aucune données.",Toast.LENGTH_SHORT).show();
			longitude = 0.0;
			latitude = 0.0;
		    }
		}
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	    });

	    inflater = (LayoutInflater) MenuPrincipal.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    /** CREATION DU LAYOUT **/
	    framelayout = new FrameLayout(this);
	    facebook_name = new TextView(this);
	    button1 = new Button(this);
	    button2 = new Button(this);
	    button3 = new Button(this);
	    button4 = new Button(this);
	    button6 = new Button(this);
	    buttonpanier = new Button(this);

	    Log.i("events","HEIGHT : "+ getWindowManager().getDefaultDisplay().getHeight());
	    Log.i("events","WIDTH : "+ getWindowManager().getDefaultDisplay().getWidth());

	    button1.setBackgroundDrawable((Drawable)list_Style[7]);
	    height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
	    width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	    ImageView menuPrincipal;
	    // A null style entry at index 5 means the background comes from the no_connection resource
	    // instead.
	    if(list_Style[5] == null){
		menuPrincipal = new ImageView(this);
		menuPrincipal.setBackgroundResource(R.drawable.no_connection);
	    } else {
		menuPrincipal = new ImageView(this);
		menuPrincipal.setBackgroundDrawable((Drawable)list_Style[5]);
	    }
	    // Keeps a 640x960 proportion with full height: width = height*640/960 in integer math,
	    // e.g. height 1280 gives 819200/960 = 853 pixels.
	    FrameLayout.LayoutParams param_menu_img = new FrameLayout.LayoutParams((height*640)/960, FrameLayout.LayoutParams.MATCH_PARENT);
	    param_menu_img.gravity = Gravity.CENTER;
	    menuPrincipal.setLayoutParams(param_menu_img);
	    framelayout.addView(menuPrincipal);

	    // POLICE	
	    button1.setTypeface(font);
	    button2.setTypeface(font);
	    button3.setTypeface(font);
	    button4.setTypeface(font);
	    button6.setTypeface(font);

	    /**  ALIGNEMENT BTN **/
	    facebook_name.setGravity(Gravity.TOP|Gravity.LEFT);			
	    button1.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);			
	    button2.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);			
	    button3.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);	 		
	    button4.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);	 		
	    button6.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);			

	    facebook_name.setTextSize(17);			
	    facebook_name.setTextColor(Color.WHITE);

	    /** TAILLE TEXTE BOUTON **/
	    float max_size = 9.5f, min_size = 6;
	    // Text size is 3% of screen width, clamped to [6, 9.5]: width 480 gives 14.4 and becomes
	    // 9.5, width 180 gives 5.4 and becomes 6. Only buttons 1 to 4 get it.
	    float text_size = (float)(width*0.03);
	    if(text_size > max_size){
		text_size = max_size;
	    } else if(text_size < min_size){
		text_size = min_size;
	    }
	    Log.e("events","SIZE TEXT : "+ (float)(width*0.03)+" "+text_size);
	    button1.setTextSize(text_size);
	    button2.setTextSize(text_size);
	    button3.setTextSize(text_size);
	    button4.setTextSize(text_size);

	    // Ids 1, 2, 3 and 5 are the cases handled by onClick; button4 and button6 use their own
	    // listeners instead.
	    button1.setId(1);
	    button1.setOnClickListener(this);
	    // getParamBtn returns an array of layout params indexed by slot and is called again for
	    // each button; slot 0 is the first button.
	    framelayout.addView(button1, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[0]);
	    framelayout.addView(facebook_name);

	    // Layout for the basket button, anchored bottom-left 10 px in and 30 px up.
	    ParamPanier = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    ParamPanier.gravity = Gravity.BOTTOM;
	    ParamPanier.leftMargin = 10;
	    ParamPanier.bottomMargin = 30;

	    // With flag 3, button2 gets id 2 (the maps screen) and button3 is added with id 3 if flag
	    // 0 or flag 1 is set. Without flag 3, button2 takes id 3 in slot 1, so the augmented
	    // reality choice moves into the second slot and button3 is never added.
	    if(list_Module[3] == 1){
		framelayout.addView(button2, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[1]);
		button2.setBackgroundDrawable((Drawable)list_Style[9]);
		button2.setId(2);
		button2.setOnClickListener(this);

		if(list_Module[0] == 1 || list_Module[1] == 1){
		    framelayout.addView(button3, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[2]);
		    button3.setBackgroundDrawable((Drawable)list_Style[30]);
		    button3.setId(3);
		    button3.setOnClickListener(this);
		}

	    } else if(list_Module[0] == 1 || list_Module[1] == 1){
		framelayout.addView(button2, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[1]);
		button2.setBackgroundDrawable((Drawable)list_Style[9]);
		button2.setId(3);
		button2.setOnClickListener(this);
	    }

	    // Always added; opens AvantVisite with request code 1020.
	    button4.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    Intent av = new Intent(MenuPrincipal.this, AvantVisite.class);
		    startActivityForResult(av, 1020);
		}});

	    framelayout.addView(button4, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[3]);
	    /** ATTRACTIONS **/
	    if(list_Module[9] == 1){
		button6.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_attrac));
		framelayout.addView(button6, (FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[15]);
		button6.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			Intent commu = new Intent(MenuPrincipal.this, Launch.class);
			startActivityForResult(commu, 1040);
		    }});
	    }

	    if(list_Module[10] == 1){

		//test si notification lancée la première fois
		if(new File(getFilesDir().getPath()+"/notif.txt").exists()){
		} else {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Voulez-vous activer les notifications ?");
		    builder.setTitle("Notification");
		    builder.setCancelable(false);

		    builder.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    // Yes stores "1", then registers push messages right away; no stores "0" and
			    // registers nothing.
			    bool_notif = true;
			    write(MenuPrincipal.this, "not", "1");
			    PushMessage.ActivePushMessage(MenuPrincipal.this);
			}
		    });

		    builder.setNegativeButton(R.string.non, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    write(MenuPrincipal.this, "not", "0");
			    bool_notif = false;
			}
		    });
		    AlertDialog alert_notif = builder.create();
		    alert_notif.show();
		}

		// The dialog above does not block, so on first run this read happens before any answer.
		// The missing file is swallowed and bool_notif stays false until a button is pressed. Only
		// the first character is read, which matches the single "1" or "0" that write stores.
		char[] inputBuffer = new char[1];
		String data;
		try {
		    FileInputStream fIn = openFileInput ("notif.txt");
		    InputStreamReader isr = new InputStreamReader ( fIn ) ;
		    isr.read(inputBuffer);
		    data = new String(inputBuffer);
		    isr.close();        
		    fIn.close();
		    if (Integer.parseInt(data) == 1){
			bool_notif = true; 
		    } else
			bool_notif = false; 
		} catch (Exception e) {
		}}

	    // exist=false, so the consent dialog only appears when autorisation.txt is missing.
	    MSGAutorisationGPS(this,"Autorisez-vous l'utilisation des données de votre GPS ?",false);

	    // Flag 2 adds the basket button with id 5, then testFormulaire may open the form request
	    // dialog.
	    if(list_Module[2] == 1){
		Log.i("events","CREATE VISIBLE");
		framelayout.addView(buttonpanier, ParamPanier);
		buttonpanier.setBackgroundDrawable((Drawable)list_Style[34]);
		buttonpanier.setId(5);
		buttonpanier.setOnClickListener(this); 
		testFormulaire();
	    }

	    // Both language views sit 5% of screen height above the bottom, and the second is also
	    // shifted 24% of width to the right: height 800 gives a 40 px margin, width 480 gives
	    // 480*0.24 = 115.2, truncated to 115.
	    ChoixLangue choixLangue = new ChoixLangue(this);

	    FrameLayout.LayoutParams param_cl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    param_cl.gravity = Gravity.BOTTOM;
	    param_cl.bottomMargin = (int) (height*0.05);

	    FrameLayout.LayoutParams param_lcl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    param_lcl.gravity = Gravity.BOTTOM;
	    param_lcl.bottomMargin = (int) (height*0.05);
	    param_lcl.leftMargin = (int) (width*0.24);
	    framelayout.addView(choixLangue.getlayoutLangue(), param_cl);
	    framelayout.addView(choixLangue.getlayoutChoixLangue(), param_lcl);

	    // Height is 1.5 times the width (960/640), e.g. width 480 gives 720.
	    framelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (width*960)/640));	
	    EditText ed = new EditText(this);
	    ed.setText("Notification");
	    registerForContextMenu(ed);

	    setContentView(framelayout);
	} catch(Exception e){
	    finish();
	    Intent retour_Launch = new Intent(MenuPrincipal.this,fr.dordeno.lepal.main.Launch.class);
	    startActivityForResult(retour_Launch, 10);
	}
    }

    /** GPS **/
    // Nous vérifions si l'utilisateur a autorisé l'utilisation du GPS
    public static boolean CHECKAutorisationGPS(Context context){
	// Reads only the first character of autorisation.txt and stores the result in bool_gps: "1"
	// gives true and any other digit false. A missing file or a non-digit character throws, which
	// is caught and also gives false.
	char[] inputBuffer = new char[1];
	String data;
	try {
	    FileInputStream fIn = context.openFileInput ("autorisation.txt");
	    InputStreamReader isr = new InputStreamReader ( fIn ) ;
	    isr.read(inputBuffer);
	    data = new String(inputBuffer);
	    isr.close();        
	    fIn.close();
	    if (Integer.parseInt(data) == 1){
		bool_gps = true; 
	    } else
		bool_gps = false; 
	} catch (Exception e) {
	    bool_gps = false;
	}
	return bool_gps;
    }

    /**
     * Shows the consent dialog when the file is missing, or always when exist is true, which lets
     * callers ask again. The dialog does not block: this returns before the user answers, and the
     * answer is saved later by the buttons.
     */
    public static void MSGAutorisationGPS(final Context context,String msg,boolean exist){
	File autorisation = new File(context.getFilesDir().getPath()+"/autorisation.txt");
	if(!autorisation.exists() || exist){

	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage(msg);
	    builder.setTitle("Autorisation");
	    builder.setCancelable(false);

	    builder.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		    bool_gps = true;
		    write(context, "gps", "1");
		}
	    });

	    builder.setNegativeButton(R.string.non, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		    write(context, "gps", "0");
		    bool_gps = false;
		}
	    });

	    Dialog dialog_gps = builder.create();
	    dialog_gps.show();
	}
    }

    /**
     * Mode "not" targets notif.txt and every other mode targets autorisation.txt. Deleting the
     * file before opening it in append mode leaves it holding only the new value. Any I/O error is
     * swallowed and the old file may already be gone.
     */
    private static void write(Context context,String mode,String valeur) {
	try {
	    FileOutputStream fOut;
	    if(mode.equals("not")){
		context.deleteFile("notif.txt");
		fOut = context.openFileOutput("notif.txt", MODE_APPEND);
	    } else{
		context.deleteFile("autorisation.txt");
		fOut = context.openFileOutput("autorisation.txt", MODE_APPEND);
	    }
	    OutputStreamWriter osw = new OutputStreamWriter(fOut);
	    osw.write(""+valeur);
	    osw.flush();

	    osw.close();
	    fOut.close();
	} catch( Exception e){
	}	
    }	

    /**
     * For text keys 3, 4, 5 and 56, takes column 0 of the first row and falls back to column 1
     * when it is empty; the query runs a second time for that fallback. The first failure (no row,
     * null text, buttons not yet created) stops the rest silently, leaving the later buttons
     * unchanged.
     */
    public static void majTextBtn(){
	try{
	    String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(3), 0, false).get(0).get(0);
	    if(text.equals("")){
		button1.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(3), 0, false).get(0).get(1));   
	    } else {
		button1.setText(text);
	    }
	    text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(4), 0, false).get(0).get(0);
	    if(text.equals("")){
		button2.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(4), 0, false).get(0).get(1));   
	    } else {
		button2.setText(text);
	    }
	    text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(5), 0, false).get(0).get(0);
	    if(text.equals("")){
		button3.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(5), 0, false).get(0).get(1));   
	    } else {
		button3.setText(text);
	    }
	    text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(56), 0, false).get(0).get(0);
	    if(text.equals("")){
		button4.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(56), 0, false).get(0).get(1));   
	    } else {
		button4.setText(text);
	    }
	}catch(Exception ex){

	}
    }

    /**
     * Restores the normal backgrounds, undoing the pressed drawables (6, 8, 29) that onClick set
     * before opening another screen. Errors, such as missing style entries, are ignored.
     */
    @Override
    protected void onResume(){
	try{
	    button1.setBackgroundDrawable((Drawable)list_Style[7]);
	    button2.setBackgroundDrawable((Drawable)list_Style[9]);
	    button3.setBackgroundDrawable((Drawable)list_Style[30]);
	    button4.setBackgroundDrawable((Drawable)list_Style[42]);
	}catch(Exception e){

	}
	super.onResume();
    }

    @Override
    protected void onDestroy(){
	// Stops the GPS updates requested in onCreate, and drops the push receiver if this menu
	// registered it (ActivePushMessage) and back did not already.
	if(lm != null)
	    lm.removeUpdates(gpsListener);
	try{
	    unregisterReceiver(PushMessage.mHandleMessageReceiver);
	}catch(Exception e){

	}
	super.onDestroy();
    }

    //transforme chaine de caractere en date
    private Date creerDate(String dateLimite){

	StringTokenizer element = new StringTokenizer(dateLimite," ");
	String date = ""+element.nextElement();
	StringTokenizer element2 = new StringTokenizer(date,"-");
	String annee = "" + element2.nextElement();
	String mois = "" + element2.nextElement();
	String jour = "" + element2.nextElement();

	Date date_limite = new Date();

	date_limite.setYear(Integer.parseInt(annee) - 1900);
	date_limite.setMonth(Integer.parseInt(mois) - 1);
	date_limite.setDate(Integer.parseInt(jour));

	return date_limite;
    }

    /**
     * Routes by view id: 1 and 2 send HandlerWait messages, 3 picks an augmented reality mode, and
     * 5 opens the basket.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case 1: //car Click sur PARC
	    openact.sendEmptyMessage(HandlerWait.LANCEMENT_DECOUVRIR);
	    button1.setBackgroundDrawable((Drawable)list_Style[6]);
	    break;

	case 2: //CAR audio
	    openact.sendEmptyMessage(HandlerWait.LANCEMENT_MAPS);
	    button2.setBackgroundDrawable((Drawable)list_Style[8]);
	    // The slot 1 layout params are applied again along with the pressed drawable.
	    button2.setLayoutParams((FrameLayout.LayoutParams) StyleManager.getParamBtn(height, width)[1]);
	    break;

	case 3: //car realite augmentee

	    // Three cases on flags 0 and 1: both set shows a chooser dialog, only flag 0 launches the
	    // orientation mode, and only flag 1 launches the photo mode after a position check. When
	    // neither flag is 1, nothing happens.
	    final Dialog moderealite = new Dialog(this);
	    moderealite.requestWindowFeature(Window.FEATURE_NO_TITLE);   	
	    LinearLayout lin_moderealite = new LinearLayout(this);
	    lin_moderealite.setOrientation(LinearLayout.VERTICAL);
	    lin_moderealite.setBackgroundDrawable((Drawable)list_Style[31]);
	    lin_moderealite.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    if(list_Module[0] == 1 && list_Module[1] == 1){
		TextView titre = new TextView(this);
		// The title reads column 0 of text key 46 with the third readBDD argument true, unlike the
		// button labels, which pass false.
		titre.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(46), 0, true).get(0).get(0));			    	
		titre.setTextSize((float) 20);
		titre.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams params_titre = new LinearLayout.LayoutParams((int)(width*0.9), LayoutParams.WRAP_CONTENT);
		params_titre.gravity = Gravity.TOP;
		params_titre.setMargins(30, 0, 0, 0);
		titre.setLayoutParams(params_titre);

		final Button btn1 = new Button(this);
		btn1.setBackgroundDrawable((Drawable)list_Style[35]);
		btn1.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(15), 0, false).get(0).get(0));
		// The two choices take 45% and 40% of screen width and 8% of height, side by side in a
		// horizontal row.
		btn1.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.45), (int) (height*0.08)));
		btn1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			// Each choice swaps in its pressed drawable, closes the chooser and starts
			// RealAugLaunch with a "choix" extra: "orientation" with code 1012 or "photo" with
			// code 1011.
			btn1.setBackgroundDrawable((Drawable)list_Style[36]);
			moderealite.cancel();	
			Intent real2 = new Intent(MenuPrincipal.this, RealAugLaunch.class);
			button3.setBackgroundDrawable((Drawable)list_Style[29]);
			Bundle objetbunble = new Bundle();
			objetbunble.putString("choix", "orientation");
			real2.putExtras(objetbunble);
			startActivityForResult(real2, 1012);
		    }});
		final Button btn2 = new Button(this);
		btn2.setBackgroundDrawable((Drawable)list_Style[37]);
		btn2.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(14), 0, false).get(0).get(0));
		btn2.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.4), (int) (height*0.08)));
		btn2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
			btn2.setBackgroundDrawable((Drawable)list_Style[38]);
			moderealite.cancel();
			Intent real = new Intent(MenuPrincipal.this, RealAugLaunch.class);
			button3.setBackgroundDrawable((Drawable)list_Style[29]);
			Bundle objetbunble = new Bundle();
			objetbunble.putString("choix", "photo");
			real.putExtras(objetbunble);
			startActivityForResult(real, 1011);
		    }});
		lin_moderealite.addView(titre,params_titre);
		LinearLayout lin_btn = new LinearLayout(this);
		lin_btn.setOrientation(LinearLayout.HORIZONTAL);
		lin_btn.addView(btn1);
		lin_btn.addView(btn2);
		LinearLayout.LayoutParams lin_btn_param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lin_btn_param.gravity = Gravity.CENTER_HORIZONTAL;
		lin_moderealite.addView(lin_btn, lin_btn_param);
		moderealite.setContentView(lin_moderealite);
		moderealite.show();
	    } else if(list_Module[0] == 1 && list_Module[1] == 0){
		moderealite.cancel();	
		Intent real2 = new Intent(MenuPrincipal.this, RealAugLaunch.class);
		button3.setBackgroundDrawable((Drawable)list_Style[29]);
		Bundle objetbunble = new Bundle();
		objetbunble.putString("choix", "orientation");
		real2.putExtras(objetbunble);
		startActivityForResult(real2, 1012);
	    } else if(list_Module[1] == 1 && list_Module[0] == 0){


		//========================= debut gestion du GPS ====================
		ArrayList<ArrayList<Object>> position = SQLManager.readBDD("select longitude_hg, longitude_hd, latitude_hg, latitude_bg from position", 0, false);			
		// Passes only when longitude lies between columns 0 and 1 and latitude lies between
		// columns 3 and 2 of the first position row. For example, with columns 1.0, 2.0, 47.0,
		// 46.0 the fix (1.5, 46.5) passes; the 0.0 values held before any fix fail unless the box
		// contains them.
		if(longitude <= (Double)position.get(0).get(1) && longitude >= (Double)position.get(0).get(0) && latitude <= (Double)position.get(0).get(2) && latitude >= (Double)position.get(0).get(3) ){
		    moderealite.cancel();	
		    Intent real = new Intent(MenuPrincipal.this, RealAugPhoto.class);
		    button3.setBackgroundDrawable((Drawable)list_Style[29]);
		    Bundle objetbunble = new Bundle();
		    objetbunble.putString("choix", "photo");
		    real.putExtras(objetbunble);
		    startActivityForResult(real, 1011);
		} else {
		    AlertDialog.Builder builder = new AlertDialog.Builder(MenuPrincipal.this);
		    builder.setMessage("Cette fonctionnalité est uniquement disponible dans le parc.");
		    builder.setTitle("Attention");
		    builder.setCancelable(false);
		    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		    });
		    Dialog dialog_pos_utilisateur = builder.create();
		    dialog_pos_utilisateur.show();
		}}

	    break;

	case 5: //car le panier 
	    // If the query or affichePanier throws, the empty-basket alert is shown instead; on
	    // success the query result is not used and affichePanier draws the basket.
	    try {
		SQLManager.readBDD("SELECT nom,lien FROM panier", 0, false);
		Mod_PanierDoc.affichePanier(this, inflater, "fr");	
	    } catch(Exception e){
		AlertDialog.Builder alertpanier = new AlertDialog.Builder(this);
		alertpanier.setTitle("Votre panier est vide.");		
		alertpanier.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int arg1) {
		    }});	
		alertpanier.show();
	    }
	    break;
	}
    }

    /**
     * Asks for the form only while formulaire.txt does not exist.
     */
    public void testFormulaire(){
	File formulaire = new File(getFilesDir().getPath()+"/formulaire.txt");
	if(!formulaire.exists())
	    Mod_PanierDoc.dialog_demandeFormulaire(this, inflater, StyleManager.getLangue());			
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// The notification entry exists only with flag 10, and its title reflects bool_notif at the
	// moment the menu is built.
	if(list_Module[10] == 1){
	    Log.e("events","contextmenu");
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menunotif, menu); 
	    MenuItem item = menu.findItem(R.id.act);
	    if(bool_notif){
		item.setTitle("Désactiver la notification");

	    } else {
		item.setTitle("Activer la notification");
	    }
	}
	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// An item with id 1 opens the dialog for editing the form.
	if(item.getItemId() == 1){
	    Mod_PanierDoc.dialog_ModFormulaire(this, inflater, StyleManager.getLangue());
	}else if(item.getItemId() == R.id.act){
	    // Flips the stored answer: writes the new digit to notif.txt, updates bool_notif and the
	    // item's title and check, then unregisters or registers push messages to match.
	    if(bool_notif){
		write(this, "not", "0");
		bool_notif = false; 
		item.setChecked(bool_notif);
		item.setTitle("Activer la notification");
		PushMessage.DesactivePushMessage(this);
		Log.e("events","0");
	    }else{
		write(this, "not", "1");
		item.setTitle("Désactiver la notification");
		bool_notif = true; 
		item.setChecked(bool_notif);	
		PushMessage.ActivePushMessage(this);
		Log.e("events","1");
	    }}
	return super.onContextItemSelected(item);    
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {

	// Cancels any pending push registration, unregisters the receiver, releases GCMRegistrar and
	// finishes. If unregistering throws, for example because nothing was registered,
	// GCMRegistrar.onDestroy is skipped and the screen still finishes.
	case KeyEvent.KEYCODE_BACK:
	    try{
		if (PushMessage.mRegisterTask != null) {
		    PushMessage.mRegisterTask.cancel(true);
		}
		unregisterReceiver(PushMessage.mHandleMessageReceiver);
		GCMRegistrar.onDestroy(this);
		finish();
	    }catch(Exception e){
		finish();

	    }
	    break;
	}
	return false;
    }

    public void clicbox3(View v){
	// The view's tag must hold a numeric index into Mod_PanierDoc.check; that entry is toggled,
	// and a non-numeric tag throws NumberFormatException.
	int position =  Integer.parseInt(""+v.getTag());
	if(Mod_PanierDoc.check[position]){
	    Mod_PanierDoc.check[position] = false;
	} else {
	    Mod_PanierDoc.check[position] = true;
	}
    }

    /**
     * Only removes the title bar; it must be called before any content view is set.
     */
    private void setFullScreen(Activity context){
	context.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
