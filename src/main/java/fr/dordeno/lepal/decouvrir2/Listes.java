/*
 * Lets the user browse a tree of entries stored in the arbo table, one level at a time, and open a
 * detail dialog for leaf entries. Each level is a child of a ViewFlipper at index level minus 2,
 * and requeteMemoire keeps the rows shown at that same index so the back key can rebuild the
 * previous level. A folder click runs a child query and pushes a new list built by CreateList. A
 * leaf click runs LaunchDialDescription, which fills one shared static Dialog and wires its map,
 * guidance, camera and share buttons. The menu key opens a search menu, and onClick handles search
 * submissions and result picks by view id. Location updates write the coordinates used by
 * proximity search and guidance.
 */
package fr.dordeno.lepal.decouvrir2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.ModulesManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.maps.EventOpenGl;
import fr.dordeno.lepal.panierdocument.Mod_PanierDoc;
import fr.dordeno.lepal.programme.Mod_Programme;
import fr.dordeno.lepal.programme.XmlParser2;
import fr.dordeno.lepal.realiteguidage.Mod_RealiteAugGuidage;
import fr.dordeno.lepal.recherche.AdapterListeRecherche;
import fr.dordeno.lepal.recherche.RechercheHoraire;
import fr.dordeno.lepal.recherche.RechercheMotCle;
import fr.dordeno.lepal.recherche.RechercheNom;
import fr.dordeno.lepal.recherche.RechercheProximite;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParserException;

public class Listes extends Activity implements OnItemClickListener,
		OnClickListener {
	/**
	 * Built in onClick case 2 as either the guidance activity or the map activity, depending on
	 * list_Module[5].
	 */
	private Intent map;
	private LinearLayout plan;
	/**
	 * Static copy of the running activity, set in onCreate; the static methods
	 * LaunchDialDescription, isGPSActif, createGpsDisabledAlert and showGpsOptions all depend on
	 * it, so they must not run before onCreate.
	 */
	private static Context context;
	private FrameLayout lin_list;
	private LinearLayout lin_modules;
	private LinearLayout lin_btn;
	private ImageView banniere;
	private Button btn_ajoutpanier;
	private Button btn_yaller;
	private TextView plan_text;
	/**
	 * Static and written by the location listener; it stays 0 until the first fix arrives, and the
	 * guidance button treats 0 as meaning no position is known yet.
	 */
	private static double longitude;
	private double latitude;
	/**
	 * Target coordinates copied from columns 4 and 5 of a picked search result; onClick case 2
	 * sends them to the map or guidance activity, so they are 0.0 until a result has been picked.
	 */
	private double longitudeCible, latitudeCible;
	private LocationManager lm;
	private LocationListener LocList;
	/**
	 * Style resources from StyleManager, read by fixed index: 0 to 2 are banners, 4 the list
	 * background, 10 and 11 button states, 18 and 20 layout ids cast to Integer, 26 the bottom
	 * image, 31 and 52 dialog backgrounds.
	 */
	private Object[] list_Style;
	/**
	 * Static and replaced by every CreateList call, so it always refers to the list of the most
	 * recently built level, not necessarily the one on screen.
	 */
	public static ListView list;
	public static Button btn_retour;
	public static ImageView pub;
	private ImageView fond;
	public static FrameLayout frame_fond;
	public static FrameLayout frame_descrip;
	public static LinearLayout linear_final;
	private ViewFlipper flipper;
	/**
	 * Breadcrumb of folder names: the folder opened to reach level L is stored at index L minus 3,
	 * so a click on a level-2 folder writes index 0, and CreateList joins the entries with
	 * slashes.
	 */
	private ArrayList<String> niv = new ArrayList<String>();
	private boolean[] doc_check;
	private String[] doc_nom;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Button btn_retour2;
	/**
	 * Rows of the level on screen; the column order id, level, parent_id, type, nom, description,
	 * accroche, logo is relied on by index throughout ClickToList and CreateList.
	 */
	ArrayList<ArrayList<Object>> sqlRep;
	/**
	 * Display names of the top-level folders; the query has the same filter as sqlRep, and
	 * CreateFirstList relies on both returning rows in the same order.
	 */
	ArrayList<ArrayList<Object>> sqlRepFirst;
	/**
	 * Rows of the last name or keyword search: column 0 id, 1 name, 4 latitude, 5 longitude, 6
	 * fallback name, 7 accroche. A later search overwrites them while older result dialogs may
	 * still read them.
	 */
	ArrayList<ArrayList<Object>> sqlRep_Rech;
	private DialogInterface.OnMultiChoiceClickListener omcl;
	static public int module, style;
	private int[] list_Module;
	Button btn_resto;
	Button btn_attrac;
	Button btn_nouv;
	Button btn_anim;
	Button btn_spect;
	Button btn_bout;
	Button btn_serv;
	TextView txt_resto;
	TextView txt_attrac;
	TextView txt_nouv;
	TextView txt_anim;
	TextView txt_spect;
	TextView txt_bout;
	TextView txt_serv;
	/**
	 * These three constants are the switch cases of ClickToList for the row types folder, default
	 * and link; NIVEAUSUIVANT is also the flipper index of the top-level view.
	 */
	private final int NIVEAUSUIVANT = 0;
	private final int POINTDINTERET = 1;
	private final int LIEN = 2;
	/**
	 * Identifier of this screen handed to HandlerWait and AdapterListeRecherche.
	 */
	private int LISTE = 0;
	/**
	 * Maps a flipper index (level minus 2) to the rows shown there; onKeyDown reads it back when
	 * stepping up one level.
	 */
	private HashMap<Integer, ArrayList<ArrayList<Object>>> requeteMemoire = new HashMap<Integer, ArrayList<ArrayList<Object>>>();
	public static HandlerWait openact_L, openact_AD, openact_RAG;
	static Button btn_localiser, btn_ferme, btn_syrendre;
	/**
	 * A single Dialog reused for every detail view; LaunchDialDescription swaps its content view
	 * for the layout that matches the category.
	 */
	static Dialog description_db;
	static ImageView btn_camera, btn_like, img_logo, img_eep, img_securite,
			img_carte, img_handicap;
	/**
	 * Inflated once in initDescription and reused, so the views found in them keep text and
	 * listeners from the previous item until they are overwritten.
	 */
	static View layout_descrip_attrac, layout_descrip_anim,
			layout_descrip_autre, layout_descrip_autre_img;
	/**
	 * Static parent of the entry being described; it must be set before LaunchDialDescription runs
	 * because the category-2 branch reads it to hide or show buttons.
	 */
	public static int parent_id;
	/**
	 * Share link of the current detail dialog; "x" means none for categories 0 and 1, while
	 * category 2 stores the raw accroche with an empty string meaning none.
	 */
	static String lien;
	/**
	 * Upcoming schedule rows for the described zone: start time, end time and schedule id.
	 */
	static ArrayList<ArrayList<Object>> sqlRepHor;
	static TextView txt_titre, txt_descrip, txt_horaire;
	/**
	 * Set by the background fetch thread in LaunchDialDescription and only logged.
	 */
	static Boolean connect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style and module arrays must be loaded before CreateFirstList and CreateList, which
		// index into both.
		list_Style = StyleManager.getStyle();
		list_Module = ModulesManager.getModule();
		// Removing the title bar is a window feature request, which Android only accepts before
		// setContentView at the end of this method.
		setFullScreen(this);
		context = this;
		style = StyleManager.getStyleDef();
		flipper = new ViewFlipper(this);
		openact_L = new HandlerWait(this, this, LISTE);
		try {
			// Asks the main menu's handler to close; any exception, for instance when that handler
			// was never created, is ignored so this screen still opens.
			MenuPrincipal.openact.sendEmptyMessage(HandlerWait.FERMER);
		} catch (Exception e) {
		}
		// Only onLocationChanged stores anything; the other callbacks just log, and
		// onProviderEnabled logs the last stored values.
		LocList = new LocationListener() {
			public void onLocationChanged(Location location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				Log.e("events", "onLocationChanged");
				Log.i("events",
						"Listes : longitude recupérée dans le onLocationChanged: "
								+ longitude);
				Log.i("events",
						"Listes : latitude recupérée dans le onLocationChanged: "
								+ latitude);
			}

			public void onProviderDisabled(String arg0) {
				Log.e("events", "onProviderDisabled");
			}

			public void onProviderEnabled(String arg0) {
				Log.e("events", "onProviderEnabled");
				Log.i("events",
						"Listes : longitude recupérée dans le onProviderEnabled: "
								+ longitude);
				Log.i("events",
						"Listes : latitude recupérée dans le onProviderEnabled: "
								+ latitude);
			}

			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
				Log.e("events", "onStatusChanged");
			}
		};
		// The same listener is registered for the network and the GPS providers every 10 seconds
		// with no minimum distance, so whichever fix arrives last sets the coordinates.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0,
				LocList);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0,
				LocList);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		// Top-level folders are rows of type folder at level 2; they become the working rows and
		// are cached under flipper index 0.
		sqlRep = SQLManager
				.readBDD(
						"SELECT `id`, `level`, `parent_id`, `type`, `nom`,`description`,`accroche`,`logo` FROM arbo WHERE `type`= 'folder' AND `level`= 2",
						0, false);
		sqlRepFirst = SQLManager
				.readBDD(
						"SELECT n.fr FROM arbo a, nom n WHERE n.id=a.nom AND `type`= 'folder' AND `level`= 2",
						0, false);
		requeteMemoire.put(0, sqlRep);
		// The top-level view sits at flipper index 0, matching the requeteMemoire key 0.
		flipper.addView(CreateFirstList(sqlRepFirst), NIVEAUSUIVANT);
		flipper.setDisplayedChild(NIVEAUSUIVANT);
		setContentView(flipper);
		frame_fond = new FrameLayout(Listes.this);
		frame_fond.setBackgroundResource(R.drawable.backinfo);
		// Must run before any item is clicked, because LaunchDialDescription uses the dialog and
		// the layouts it prepares.
		initDescription();
	}

	@Override
	protected void onDestroy() {
		// One removeUpdates call stops both providers because both were registered with this same
		// listener.
		lm.removeUpdates(LocList);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Sizes the back button to a third of the screen width by an eighth, e.g. 160 by 60 pixels
		// on a 480-pixel-wide screen; any exception is swallowed so onStart still completes.
		try {
			LinearLayout.LayoutParams param_btn = new LinearLayout.LayoutParams(
					MenuPrincipal.width / 3, MenuPrincipal.width / 8);
			param_btn.gravity = Gravity.NO_GRAVITY | Gravity.TOP;
			param_btn.setMargins(40, 20, 0, 0);
			btn_retour.setBackgroundDrawable((Drawable) list_Style[11]);
			btn_retour.setLayoutParams(param_btn);
		} catch (Exception e) {

		}
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The clicked position is used as an index into sqlRep, the rows CreateList gave to the
		// list adapter.
		ClickToList(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Any open overlay of the current level is cleared before going back.
			frame_descrip.removeAllViews();
			try {
				// niveauPrecedent is the current level minus 1 and the target flipper index is
				// niveauPrecedent minus 2; e.g. on a level-4 list it is 3 and the view returns to
				// index 1, while on the top level (level 2) the index would be -1 and the activity
				// finishes instead.
				int niveauPrecedent = ((Integer) sqlRep.get(0).get(1)) - 1;
				if (niveauPrecedent - 2 >= 0) {
					sqlRep = requeteMemoire.get(niveauPrecedent - 2);
					// Drops the breadcrumb of the folder that led to the current level: on level 4
					// this removes index 1, the name written when the level-3 folder was opened.
					niv.remove(niveauPrecedent - 2);
					// The target level is rebuilt rather than reused; index 0 needs the special
					// first view, any other index a fresh CreateList from the cached rows, which
					// also rebinds the static list, pub and frame_descrip to it.
					if (niveauPrecedent - 2 == 0)
						flipper.addView(CreateFirstList(sqlRepFirst),
								niveauPrecedent - 2);
					else
						flipper.addView(CreateList(sqlRep), niveauPrecedent - 2);
					flipper.setInAnimation(slideRightIn);
					flipper.setOutAnimation(slideRightOut);
					// After the insert, the old views of the target and current levels moved to
					// niveauPrecedent minus 1 and niveauPrecedent; the higher one is removed first
					// so the lower index still points at the right child.
					flipper.setDisplayedChild(niveauPrecedent - 2);
					flipper.removeViewAt(niveauPrecedent);
					flipper.removeViewAt(niveauPrecedent - 1);
				} else {
					niv = new ArrayList<String>();
					flipper.removeAllViews();
					finish();
				}
			} catch (Exception e) {
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			menurecherche();
			break;
		}
		return false;
	}

	/**
	 * Builds the top-level view from a fixed layout with seven labelled buttons; the rows must
	 * hold at least seven entries in the order of the buttons, otherwise get(n) throws.
	 */
	public View CreateFirstList(ArrayList<ArrayList<Object>> sqlRep) {
		// A fresh frame_descrip is created here because onKeyDown clears it even on the top level,
		// where CreateList has not yet built one.
		frame_descrip = new FrameLayout(Listes.this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout_firstView = inflater.inflate(
				R.layout.desc_firstview, null);
		txt_nouv = (TextView) layout_firstView.findViewById(R.id.txt_nouv);
		txt_attrac = (TextView) layout_firstView.findViewById(R.id.txt_attrac);
		txt_anim = (TextView) layout_firstView.findViewById(R.id.txt_anim);
		txt_spect = (TextView) layout_firstView.findViewById(R.id.txt_spect);
		txt_resto = (TextView) layout_firstView.findViewById(R.id.txt_resto);
		txt_bout = (TextView) layout_firstView.findViewById(R.id.txt_bout);
		txt_serv = (TextView) layout_firstView.findViewById(R.id.txt_serv);
		btn_nouv = (Button) layout_firstView.findViewById(R.id.btn_nouv);
		btn_attrac = (Button) layout_firstView.findViewById(R.id.btn_attrac);
		btn_anim = (Button) layout_firstView.findViewById(R.id.btn_anim);
		btn_spect = (Button) layout_firstView.findViewById(R.id.btn_spect);
		btn_resto = (Button) layout_firstView.findViewById(R.id.btn_resto);
		btn_bout = (Button) layout_firstView.findViewById(R.id.btn_bout);
		btn_serv = (Button) layout_firstView.findViewById(R.id.btn_serv);
		txt_nouv.setTextColor(StyleManager.getTitreColor());
		txt_nouv.setTypeface(StyleManager.getFont());
		txt_attrac.setTextColor(StyleManager.getTitreColor());
		txt_attrac.setTypeface(StyleManager.getFont());
		txt_anim.setTextColor(StyleManager.getTitreColor());
		txt_anim.setTypeface(StyleManager.getFont());
		txt_spect.setTextColor(StyleManager.getTitreColor());
		txt_spect.setTypeface(StyleManager.getFont());
		txt_resto.setTextColor(StyleManager.getTitreColor());
		txt_resto.setTypeface(StyleManager.getFont());
		txt_bout.setTextColor(StyleManager.getTitreColor());
		txt_bout.setTypeface(StyleManager.getFont());
		txt_serv.setTextColor(StyleManager.getTitreColor());
		txt_serv.setTypeface(StyleManager.getFont());
		// Each label is the name from column 0, upper-cased and prefixed with a space.
		txt_nouv.setText(" " + sqlRep.get(0).get(0).toString().toUpperCase());
		txt_attrac.setText(" " + sqlRep.get(1).get(0).toString().toUpperCase());
		txt_anim.setText(" " + sqlRep.get(2).get(0).toString().toUpperCase());
		txt_spect.setText(" " + sqlRep.get(3).get(0).toString().toUpperCase());
		txt_resto.setText(" " + sqlRep.get(4).get(0).toString().toUpperCase());
		txt_bout.setText(" " + sqlRep.get(5).get(0).toString().toUpperCase());
		txt_serv.setText(" " + sqlRep.get(6).get(0).toString().toUpperCase());
		// Each button passes a fixed row index, so button order and sqlRep row order must stay
		// aligned.
		btn_nouv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(0);
			}
		});
		btn_attrac.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(1);
			}
		});
		btn_anim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(2);
			}
		});
		btn_spect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(3);
			}
		});
		btn_resto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(4);
			}
		});
		btn_bout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(5);
			}
		});
		btn_serv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClickToList(6);
			}
		});
		return layout_firstView;
	}

	protected void ClickToList(int position) {
		// Column 3 holds the type; any string other than the three known ones keeps
		// int_type_niveau at 0 and is handled like a folder.
		String type_niveau = ((String) sqlRep.get(position).get(3));
		int int_type_niveau = 0;
		if (type_niveau.equals("folder"))
			int_type_niveau = 0;
		else if (type_niveau.equals("default"))
			int_type_niveau = 1;
		else if (type_niveau.equals("link"))
			int_type_niveau = 2;
		switch (int_type_niveau) {
		case NIVEAUSUIVANT:
			// The children of a level-L folder live at level L+1, e.g. a level-2 folder opens
			// level 3 shown at flipper index 1.
			int niveauSuivant = ((Integer) sqlRep.get(position).get(1)) + 1;
			// Any cached rows for the target index are from an earlier visit and are replaced
			// below.
			if (requeteMemoire.containsKey(((niveauSuivant - 2)))) {
				requeteMemoire.remove((niveauSuivant - 2));
			}
			// Inserts the opened folder's name at index niveauSuivant minus 3, e.g. index 0 for
			// level 3; get(0).get(0) throws if the name lookup returns no row.
			niv.add(
					niveauSuivant - 3,
					(String) SQLManager
							.readBDD(
									"SELECT n.fr  FROM nom n,arbo a WHERE a.id="
											+ ((Integer) sqlRep.get(position)
													.get(0))
											+ " AND n.id = a.nom ", 0, false)
							.get(0).get(0));
			// The selected id is kept because sqlRep is replaced on the next statement and the
			// fallback branches below still need it.
			int parent_id_select = (Integer) sqlRep.get(position).get(0);
			// Java builds the query string before assigning, so the parent id still comes from the
			// old rows; children are grouped by name, giving one row per distinct name, and
			// ordered by position.
			sqlRep = SQLManager
					.readBDD(
							"SELECT a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr, a.position FROM arbo a , nom n WHERE level="
									+ niveauSuivant
									+ " AND  parent_id="
									+ ((Integer) sqlRep.get(position).get(0))
									+ " AND a.nom = n.id GROUP BY n.fr ORDER BY a.position",
									0, false);
			requeteMemoire.put((niveauSuivant - 2), sqlRep);
			// The insert index comes from the first child row's level; when the level has no rows,
			// get(0) throws and the catch decides what to do with an empty folder.
			try {
				flipper.addView(CreateList(sqlRep), ((Integer) sqlRep.get(0)
						.get(1)) - 2);
			} catch (Exception e) {
				// For this folder the children of parents 15, 16 and 17 at level 4 are shown
				// together as one list.
				if (parent_id_select == 150) {
					sqlRep = SQLManager
							.readBDD(
									"select a.id, a.level, a.parent_id, a.type, a.nom , a.description , a.accroche , a.logo , n.fr from arbo a , nom n where level=4 and  (parent_id=15 or parent_id=16 or parent_id=17)  and a.nom = n.id group by n.fr order by a.position",
									0, false);
					flipper.addView(CreateList(sqlRep), ((Integer) sqlRep.get(0)
							.get(1)) - 2);
				} else if ((parent_id_select == 152) || (parent_id_select == 153)
						|| (parent_id_select == 154)) {
					// Today's date is stored in the two formats CaldroidSampleActivity reads: one
					// for the SQL query, one for display.
					CaldroidSampleActivity.date_select = new SimpleDateFormat(
							"yyyy-MM-dd")
							.format(new Date(System.currentTimeMillis()));

					CaldroidSampleActivity.date_select_format = new SimpleDateFormat(
							"dd/MM/yyyy").format(new Date(System
							.currentTimeMillis()));

					// Takes the programme of the latest calendar date not after today; get(0)
					// throws if the calendar holds no such date.
					ArrayList<ArrayList<Object>> retour = SQLManager.readBDD(
							"SELECT programme FROM calendrier WHERE date <= '"
									+ CaldroidSampleActivity.date_select
									+ "' order by date DESC LIMIT 1", 4, true);
					String programme = (String) retour.get(0).get(0);
					if (!programme.equals("closed")) {
						Log.e("events",
								"AvantVisite.date_select : "
										+ CaldroidSampleActivity.date_select);
						// When the park is open, a new handler is sent LANCEMENT_HORAIRE and this
						// activity finishes.
						openact_L = new HandlerWait(this, this, LISTE);
						openact_L.sendEmptyMessage(HandlerWait.LANCEMENT_HORAIRE);
						finish();
					} else {
						// When the programme is "closed" an alert that cannot be cancelled is
						// shown, and its OK button finishes the activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage("Parc fermé le "
								+ CaldroidSampleActivity.date_select_format);
						builder.setTitle("Parc fermé");
						builder.setCancelable(false);
						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();
					}

				} else {
					// Any other empty folder ends the activity after a warning toast.
					Toast.makeText(context,
							"Attention, aucune donnée dans ce niveau !",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
			// Runs after every branch above, including those that called finish; the new level
			// slides in from the right.
			flipper.setInAnimation(slideLeftIn);
			flipper.setOutAnimation(slideLeftOut);
			flipper.setDisplayedChild(niveauSuivant - 2);
			break;
		case POINTDINTERET:
			// A leaf entry replaces any open overlay of the current level.
			frame_descrip.removeAllViews();
			btn_retour2 = new Button(Listes.this);
			btn_retour2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btn_retour2.setBackgroundDrawable((Drawable) list_Style[10]);
					list.setBackgroundDrawable((Drawable) list_Style[4]);
					frame_descrip.removeAllViews();
					pub.setVisibility(View.VISIBLE);
				}
			});
			// Name, description and hook are separate tables keyed by the ids in columns 4, 5 and
			// 6; each get(0) throws when no row matches.
			String titre = ((String) SQLManager
					.readBDD(
							"SELECT n.fr FROM nom n WHERE n.id ="
									+ sqlRep.get(position).get(4), 0, false)
					.get(0).get(0));
			String description = ((String) SQLManager
					.readBDD(
							"SELECT d.fr FROM description d WHERE d.id ="
									+ sqlRep.get(position).get(5), 0, false)
					.get(0).get(0));
			String accroche = ((String) SQLManager.readBDD(
					"SELECT acc.fr FROM accroche acc WHERE acc.id ="
							+ sqlRep.get(position).get(6), 0, false).get(0).get(0));
			// Column 7 is cast to BitmapDrawable; LaunchDialDescription treats an object that
			// cannot give a bitmap height as having no image.
			BitmapDrawable image = ((BitmapDrawable) sqlRep.get(position)
					.get(7));
			// Concatenating with "" lets parseInt accept the id whatever numeric type the row
			// holds.
			int id = (Integer.parseInt("" + sqlRep.get(position).get(0)));
			parent_id = (Integer.parseInt(""
					+ SQLManager.readBDD(
							"SELECT a.parent_id FROM arbo a WHERE a.id ="
									+ sqlRep.get(position).get(0), 0, true)
							.get(0).get(0)));
			// Category 1 selects the animation layout, category 0 the attraction layout and 2 the
			// generic one; the same rule is repeated in both search handlers of onClick, so all
			// copies must change together.
			int categorie;
			if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20)
					|| (parent_id == 21) || (parent_id == 22) || (parent_id == 23)
					|| (parent_id == 24) || (id == 12) || (id == 77)
					|| (id == 145))
				categorie = 1;
			else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17)
					|| (id == 11))
				categorie = 0;
			else
				categorie = 2;
			LaunchDialDescription(
					categorie,
					image,
					titre,
					description,
					accroche,
					(Integer.parseInt("" + sqlRep.get(position).get(0))));
			break;
		case LIEN:
			// Link entries only show a toast here.
			Toast.makeText(context, "lien", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Prepares the shared detail dialog and its four layouts once per activity;
	 * LaunchDialDescription later picks one of them as content.
	 */
	private void initDescription() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		description_db = new Dialog(this);
		WindowManager.LayoutParams lp = description_db.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Assigning flags replaces all existing window flags with FLAG_LAYOUT_NO_LIMITS rather
		// than adding it.
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layout_descrip_attrac = inflater.inflate(
				R.layout.description_pal_attrac, null);
		layout_descrip_anim = inflater.inflate(
				R.layout.description_pal_anim, null);
		layout_descrip_autre = inflater.inflate(
				R.layout.description_pal_autre, null);
		layout_descrip_autre_img = inflater.inflate(
				R.layout.description_pal_autre_img, null);
		description_db.getWindow().setAttributes(lp);
		// The title is removed before any setContentView, which Android requires for window
		// feature requests.
		description_db.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Static so other code can open a detail view; it chooses the layout by category, parses
	 * accroche, binds the static view fields, attaches listeners that capture id, then shows
	 * description_db. Each call overwrites the listeners left on the reused layouts.
	 */
	public static void LaunchDialDescription(int categorie,
			BitmapDrawable image, String titre, String description,
			String accroche, int id) {
		// Reset on every call so a link from the previous item never leaks into this one.
		lien = "x";
		if (categorie == 0) {
			description_db.getWindow().setContentView(layout_descrip_attrac);
			img_handicap = (ImageView) layout_descrip_attrac
					.findViewById(R.id.imageView2);
			// Attraction hooks have the form flag;link: with exactly two tokens both parts are
			// split off, otherwise the whole string stays as the flag and lien stays "x".
			// StringTokenizer skips empty tokens, so ";abc" yields one token.
			StringTokenizer element2 = new StringTokenizer(accroche, ";");
			Log.e("events", "AcC : " + accroche);
			if (element2.countTokens() == 2) {
				accroche = "" + element2.nextElement();
				lien = "" + element2.nextElement();
			}
			// Only the exact value "0" hides the icon; any other text, including an unsplit
			// multi-part hook, shows it.
			if (accroche.equals("0"))
				img_handicap.setVisibility(View.INVISIBLE);
			else
				img_handicap.setVisibility(View.VISIBLE);
			img_logo = (ImageView) layout_descrip_attrac
					.findViewById(R.id.imageView1);
			txt_titre = (TextView) layout_descrip_attrac
					.findViewById(R.id.textView1);
			txt_descrip = (TextView) layout_descrip_attrac
					.findViewById(R.id.textView2);
			btn_camera = (ImageView) layout_descrip_attrac
					.findViewById(R.id.imageView3);
			btn_like = (ImageView) layout_descrip_attrac
					.findViewById(R.id.imageView4);
			btn_localiser = (Button) layout_descrip_attrac
					.findViewById(R.id.button2);
			btn_syrendre = (Button) layout_descrip_attrac
					.findViewById(R.id.button3);
			btn_ferme = (Button) layout_descrip_attrac
					.findViewById(R.id.button1);
			// The share button is only visible when a second token supplied a link.
			if (lien.equals("x"))
				btn_like.setVisibility(View.INVISIBLE);
			else
				btn_like.setVisibility(View.VISIBLE);
			img_logo.setBackgroundDrawable(image);
		} else if (categorie == 1) {

			description_db.getWindow().setContentView(layout_descrip_anim);
			String eep = "x";
			String carte = "x";
			String ms_securite = "x";
			lien = "x";
			// Animation hooks have the form eep;carte;securite with an optional fourth link; four
			// tokens fill everything, three leave lien as "x", any other count leaves all four as
			// "x".
			StringTokenizer element2 = new StringTokenizer(accroche, ";");
			if (element2.countTokens() == 4) {
				eep = "" + element2.nextElement();
				carte = "" + element2.nextElement();
				ms_securite = "" + element2.nextElement();
				lien = "" + element2.nextElement();
			} else if (element2.countTokens() == 3) {
				eep = "" + element2.nextElement();
				carte = "" + element2.nextElement();
				ms_securite = "" + element2.nextElement();
			}
			img_logo = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView1);
			txt_titre = (TextView) layout_descrip_anim
					.findViewById(R.id.textView1);
			txt_descrip = (TextView) layout_descrip_anim
					.findViewById(R.id.textView2);
			img_securite = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView3);
			img_eep = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView6);
			img_carte = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView2);
			btn_camera = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView5);
			btn_like = (ImageView) layout_descrip_anim
					.findViewById(R.id.imageView4);
			btn_localiser = (Button) layout_descrip_anim
					.findViewById(R.id.button2);
			btn_syrendre = (Button) layout_descrip_anim
					.findViewById(R.id.button3);
			btn_ferme = (Button) layout_descrip_anim
					.findViewById(R.id.button1);

			// Only "1" shows the icon at 150 by 119 pixels; every other value collapses the view
			// to 1 by 1 pixel with the empty drawable, so it takes no visible space.
			if (eep.equals("0")) {
				LinearLayout.LayoutParams param_eep = new LinearLayout.LayoutParams(
						1, 1);
				img_eep.setLayoutParams(param_eep);
				img_eep.setBackgroundResource(R.drawable.rien);
			} else {
				if (eep.equals("1")) {
					LinearLayout.LayoutParams param_eep = new LinearLayout.LayoutParams(
							150, 119);
					param_eep.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					param_eep.weight = 1;
					param_eep.leftMargin = 5;
					img_eep.setLayoutParams(param_eep);
					img_eep.setBackgroundResource(R.drawable.eep);
				} else {
					LinearLayout.LayoutParams param_eep = new LinearLayout.LayoutParams(
							1, 1);
					img_eep.setLayoutParams(param_eep);
					img_eep.setBackgroundResource(R.drawable.rien);
				}
			}
			// The code picks one of five drawables; an unknown code, including "x", shows the
			// empty drawable.
			if (ms_securite.equals("cr"))
				img_securite.setBackgroundResource(R.drawable.cr);
			else if (ms_securite.equals("en"))
				img_securite.setBackgroundResource(R.drawable.en);
			else if (ms_securite.equals("lc"))
				img_securite.setBackgroundResource(R.drawable.lc);
			else if (ms_securite.equals("nt"))
				img_securite.setBackgroundResource(R.drawable.nt);
			else if (ms_securite.equals("vu"))
				img_securite.setBackgroundResource(R.drawable.vu);
			else
				img_securite.setBackgroundResource(R.drawable.rien);
			// carte is a drawable resource name; getIdentifier returns 0 when no resource has that
			// name, which also collapses the image.
			if (!carte.equals("x")) {
				LinearLayout.LayoutParams param_carte = new LinearLayout.LayoutParams(
						186, 163);
				param_carte.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				param_carte.weight = 1;
				param_carte.rightMargin = 5;
				if (context.getResources().getIdentifier(carte, "drawable",
						context.getPackageName()) != 0) {
					img_carte.setLayoutParams(param_carte);
					img_carte.setBackgroundResource(context.getResources()
							.getIdentifier(carte, "drawable",
									context.getPackageName()));
				} else {
					LinearLayout.LayoutParams param_carte2 = new LinearLayout.LayoutParams(
							1, 1);
					img_carte.setLayoutParams(param_carte2);
					img_carte.setBackgroundResource(R.drawable.rien);
				}
			} else {
				LinearLayout.LayoutParams param_carte = new LinearLayout.LayoutParams(
						1, 1);
				img_carte.setLayoutParams(param_carte);
				img_carte.setBackgroundResource(R.drawable.rien);
			}
			if (lien.equals("x"))
				btn_like.setVisibility(View.INVISIBLE);
			else
				btn_like.setVisibility(View.VISIBLE);
			img_logo.setBackgroundDrawable(image);
			Log.e("events", eep + " " + carte + " " + ms_securite);
		} else {
			try {
				// throws when the item has no image: the layout without image is used
				image.getBitmap().getHeight();
				description_db.getWindow().setContentView(
						layout_descrip_autre_img);
				img_logo = (ImageView) layout_descrip_autre_img
						.findViewById(R.id.imageView1);
				txt_titre = (TextView) layout_descrip_autre_img
						.findViewById(R.id.textView1);
				txt_descrip = (TextView) layout_descrip_autre_img
						.findViewById(R.id.textView2);
				txt_horaire = (TextView) layout_descrip_autre_img
						.findViewById(R.id.textView3);
				btn_camera = (ImageView) layout_descrip_autre_img
						.findViewById(R.id.imageView3);
				btn_like = (ImageView) layout_descrip_autre_img
						.findViewById(R.id.imageView4);
				btn_localiser = (Button) layout_descrip_autre_img
						.findViewById(R.id.button2);
				btn_syrendre = (Button) layout_descrip_autre_img
						.findViewById(R.id.button3);
				btn_ferme = (Button) layout_descrip_autre_img
						.findViewById(R.id.button1);
				img_logo.setBackgroundDrawable(image);
			} catch (Exception e) {
				description_db.getWindow().setContentView(
						layout_descrip_autre);
				txt_titre = (TextView) layout_descrip_autre
						.findViewById(R.id.textView1);
				txt_descrip = (TextView) layout_descrip_autre
						.findViewById(R.id.textView2);
				txt_horaire = (TextView) layout_descrip_autre
						.findViewById(R.id.textView3);
				btn_camera = (ImageView) layout_descrip_autre
						.findViewById(R.id.imageView3);
				btn_like = (ImageView) layout_descrip_autre
						.findViewById(R.id.imageView4);
				btn_localiser = (Button) layout_descrip_autre
						.findViewById(R.id.button2);
				btn_syrendre = (Button) layout_descrip_autre
						.findViewById(R.id.button3);
				btn_ferme = (Button) layout_descrip_autre
						.findViewById(R.id.button1);
				txt_horaire.setText("");
			}
			// In this branch the whole accroche is the link, with no token parsing, and an empty
			// string hides the share button.
			lien = accroche;
			Log.e("events", "lien : ." + lien + ".");
			if (lien.equals(""))
				btn_like.setVisibility(View.INVISIBLE);
			else
				btn_like.setVisibility(View.VISIBLE);
			// Entries under parents 10 and 151 get no camera button.
			if ((parent_id == 10) || (parent_id == 151))
				btn_camera.setVisibility(View.INVISIBLE);
			else
				btn_camera.setVisibility(View.VISIBLE);
			Log.e("events", "parent_id : " + parent_id);
			// Entry 143 gets neither the locate nor the go button.
			if (id == 143) {
				btn_localiser.setVisibility(View.INVISIBLE);
				btn_syrendre.setVisibility(View.INVISIBLE);
			} else {
				btn_localiser.setVisibility(View.VISIBLE);
				btn_syrendre.setVisibility(View.VISIBLE);
			}
			// Entries under parents 25 and 26 show their remaining times for today.
			if ((parent_id == 25) || (parent_id == 26)) {
				connect = false;
				// loads the schedule changes (added, removed and moved times)
				Thread ConnectHor = new Thread(new Runnable() {
					public void run() {
						try {
							XmlParser2
									.parse("http://events.example/events-v2/alteration.php?evt=parc");
							connect = true;
						} catch (IOException e) {
							connect = false;
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							connect = false;
							e.printStackTrace();
						}
						Log.e("events", "connect : " + connect);
					}
				});
				ConnectHor.start();
				try {
					ConnectHor.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				txt_horaire.setVisibility(View.VISIBLE);
				// The inner query takes the programme of the latest calendar date not after today;
				// the outer one keeps that programme's slots for this zone whose end is after the
				// current time. Zero-padded HH:mm:ss strings compare in time order, so at 14:30:00
				// a slot ending 14:00:00 is dropped and one ending 15:30:00 kept.
				sqlRepHor = SQLManager
						.readBDD(
								"SELECT h.heure_debut, h.heure_fin, h.id FROM programme p, horaire h WHERE p.nom = '"
										+ SQLManager
												.readBDD(
														"SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"
																+ new SimpleDateFormat(
																		"yyyy-MM-dd")
																		.format(new Date(
																				System.currentTimeMillis()))
																+ "' ORDER BY c1.date DESC",
														4, false).get(0).get(0)
												+ "' AND p.id = h.programme AND p.zone = "
												+ id
												+ " and h.heure_fin > '"
												+ new SimpleDateFormat("HH:mm:ss")
														.format(new Date(
																System.currentTimeMillis()))
												+ "' ORDER BY h.heure_debut ASC",
								4, true);
				// Added times from HorAddFin are only appended inside this loop, so when the query
				// returns no rows they are not shown either.
				if (sqlRepHor.size() != 0) {
					txt_horaire.setText("");
					String hor = "";
					for (int j = 0; j < sqlRepHor.size(); j++) {

						if (j == 0)
							hor = "Horaire(s) ";
						// On the first row only, extra times whose column 3 matches this zone id
						// are added when they fall later today: the time in column 1 is split on
						// ':' into hour and minute of today, so at 14:30 an added 16:00 is shown
						// and 10:00 skipped.
						if ((j == 0) && (XmlParser2.HorAddFin != null)
								&& (XmlParser2.HorAddFin.size() > 0)) {
							for (int k = 0; XmlParser2.HorAddFin.size() > k; k++) {
								if ((Integer.parseInt("" + XmlParser2.HorAddFin
										.get(k).get(3))) == (Integer.parseInt(""
										+ id))) {
									Date hd = new Date(System.currentTimeMillis());
									Date hnow = new Date(System.currentTimeMillis());
									String splitArray[] = ("" + XmlParser2.HorAddFin
											.get(k).get(1)).split(":");
									hd.setHours(Integer.parseInt("" + splitArray[0]));
									hd.setMinutes(Integer
											.parseInt("" + splitArray[1]));
									Log.e("events", hd.toString());
									if (hd.after(hnow))
										hor = hor + "\n   "
												+ XmlParser2.HorAddFin.get(k).get(1);
								}
							}
						}
						String heur;
						// HorDel lists schedule ids cancelled by the feed; a row whose id (column
						// 2) appears there is left out of the text.
						if ((XmlParser2.HorDel != null)
								&& (XmlParser2.HorDel.size() > 0)) {
							boolean exit = false;
							for (int k = 0; XmlParser2.HorDel.size() > k; k++) {
								if (((Integer.parseInt("" + XmlParser2.HorDel
										.get(k)) == (Integer.parseInt(""
										+ sqlRepHor.get(j).get(2))))
										&& !exit)) {
									exit = true;
								}
							}
							if (!exit) {
								// HorDebFin rows pair a schedule id with a new start time; the
								// first match replaces the database start time, otherwise the
								// original is kept.
								if ((XmlParser2.HorDebFin != null)
										&& (XmlParser2.HorDebFin.size() > 0)) {
									boolean exit2 = false;
									String newHor = "";
									for (int k = 0; XmlParser2.HorDebFin.size() > k; k++) {
										if (((Integer.parseInt(""
												+ XmlParser2.HorDebFin.get(k)
														.get(0))) == (Integer
												.parseInt(""
														+ sqlRepHor.get(j).get(
																2))))
												&& !exit2) {
											exit2 = true;
											newHor = (String) XmlParser2.HorDebFin
													.get(k).get(1);
										}
									}
									if (!exit2) {
										// The first five characters keep hours and minutes, e.g.
										// "15:00:00 " becomes "15:00".
										heur = sqlRepHor.get(j).get(0) + " ";
										hor = hor + "\n   "
												+ heur.substring(0, 5);
									} else {
										heur = newHor + " ";
										hor = hor + "\n   "
												+ heur.substring(0, 5);
									}

								} else {
									heur = sqlRepHor.get(j).get(0) + " ";
									hor = hor + "\n   " + heur.substring(0, 5);
								}
							}
						} else {
							// Without cancellations the same replacement rule applies to every
							// row.
							if ((XmlParser2.HorDebFin != null)
									&& (XmlParser2.HorDebFin.size() > 0)) {
								boolean exit2 = false;
								String newHor = "";
								for (int k = 0; XmlParser2.HorDebFin.size() > k; k++) {
									if (((Integer.parseInt(""
											+ XmlParser2.HorDebFin.get(k).get(0)) == (Integer
											.parseInt(""
													+ sqlRepHor.get(j).get(2))))
											&& !exit2)) {
										exit2 = true;
										newHor = (String) XmlParser2.HorDebFin
												.get(k).get(1);
									}
								}
								if (!exit2) {
									heur = sqlRepHor.get(j).get(0) + " ";
									hor = hor + "\n   " + heur.substring(0, 5);
								} else {
									heur = newHor + " ";
									hor = hor + "\n   " + heur.substring(0, 5);
								}

							} else {
								heur = sqlRepHor.get(j).get(0) + " ";
								hor = hor + "\n   " + heur.substring(0, 5);
							}

						}

					}
					txt_horaire.setText(hor);
				} else
					txt_horaire.setText("");
			} else
				txt_horaire.setVisibility(View.INVISIBLE);

		}
		Log.e("events", "LIEN : " + lien);
		// Title and description go to whichever layout the category branch bound to these static
		// fields.
		txt_titre.setText(titre);
		txt_descrip.setText(description);
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the system camera for a result with request code 1 on the static context.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		btn_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");

					// A missing link is replaced by a default site address before sharing, which
					// also rewrites the static lien.
					if (lien.equals("x"))
						lien = "http://www.parc.example";

					shareIntent.putExtra(Intent.EXTRA_TEXT, lien);
					// The share intent is restricted to one external app package; if nothing can
					// handle it, startActivity throws and the toast reports the app as missing.
					shareIntent.setPackage("com.facebook.katana");
					((Activity) context).startActivity(shareIntent);
				} catch (Exception e) {
					Toast.makeText(context, "L'application Facebook introuvable", Toast.LENGTH_SHORT).show();
				}
			}

		});

		btn_localiser.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Target coordinates are read by entry id with RequetesManager queries; the first
				// column of the first row must be a Double or the cast throws.
				openact_AD = new HandlerWait(context, (Activity) context,
						((Double) (SQLManager.readBDD(
								RequetesManager.RecupLatitude(id), 0, false))
								.get(0).get(0)), ((Double) (SQLManager.readBDD(
								RequetesManager.RecupLongitude(id), 0, false))
								.get(0).get(0)), id);

				openact_AD.sendEmptyMessage(HandlerWait.LANCEMENT_MAPS_OPT);
				frame_descrip.removeAllViews();
			}
		});

		btn_syrendre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Three checks run in order: permission through MenuPrincipal, then whether GPS is
				// switched on, then whether a fix has already set longitude.
				if (MenuPrincipal.CHECKAutorisationGPS(context)) {
					if (!isGPSActif()) {
						createGpsDisabledAlert();
					} else {
						if (longitude != 0) {
							SQLManager
									.readBDD(
											"select longitude_hg, longitude_hd, latitude_hg, latitude_bg from position",
											0, false);
							// The guidance handler receives the entry's own latitude and
							// longitude, read the same way as for the locate button.
							openact_RAG = new HandlerWait(context,
									(Activity) context, ((Double) (SQLManager
											.readBDD(
													RequetesManager.RecupLatitude(id),
													0, false).get(0).get(0))),
									((Double) (SQLManager
											.readBDD(
													RequetesManager.RecupLongitude(id),
													0, false).get(0).get(0))),
									id);
							openact_RAG.sendEmptyMessage(HandlerWait.LANCEMENT_RA_GUIDAGE);
							// The local class name decides whether to clear this screen's overlay
							// or the fourth child of Mod_Programme's frame.
							if (((Activity) context).getLocalClassName()
									.equals("decouvrir2.Listes")) {
								frame_descrip.removeAllViews();
							} else {
								try {
									Mod_Programme.frame_fin.removeViewAt(3);
								} catch (Exception e) {

								}
							}
						} else {

							// Interface texts come from RequetesManager.TexteBouton(n): column 0
							// holds the text and column 1 the fallback used when column 0 is
							// empty; text 77 is shown when no position is known yet.
							String text = (String) (SQLManager
									.readBDD(
											RequetesManager
													.TexteBouton(77),
											0, false)).get(0).get(0);
							if (text.equals(""))
								Toast.makeText(
										context,
										(String) (SQLManager
												.readBDD(
														RequetesManager
																.TexteBouton(77),
														0, false)).get(0)
												.get(1), Toast.LENGTH_LONG)
										.show();
							else
								Toast.makeText(context, text,
										Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Log.e("events", "NON AUTORISE !");
					// Without permission the user is asked to grant GPS access instead.
					MenuPrincipal
							.MSGAutorisationGPS(
									context,
									"Attention, fonctionnalité indisponible sans l'autorisation de l'utilisation des données GPS. Voulez vous l'autoriser ? ",
									true);
				}
			}
		});

		btn_ferme.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// cancel closes the dialog without discarding its reused layouts.
				description_db.cancel();
			}
		});
		description_db.show();
	}

	/**
	 * Builds one level as a FrameLayout stack: the list pushed below a banner, the banner, a
	 * breadcrumb, an overlay frame and a bottom image. It reassigns the static list, pub and
	 * frame_descrip fields, so after a call they point at this new level.
	 */
	public View CreateList(ArrayList<ArrayList<Object>> sqlRep) {
		lin_list = new FrameLayout(this);
		banniere = new ImageView(this);
		plan = new LinearLayout(this);
		plan_text = new TextView(this);
		pub = new ImageView(this);
		fond = new ImageView(this);
		list = new ListView(this);
		frame_descrip = new FrameLayout(this);
		lin_btn = new LinearLayout(this);
		lin_modules = new LinearLayout(this);
		btn_ajoutpanier = new Button(this);
		frame_descrip.removeAllViews();
		lin_btn.removeAllViews();
		lin_list.removeAllViews();
		list.setBackgroundDrawable((Drawable) list_Style[4]);
		lin_modules.setOrientation(LinearLayout.HORIZONTAL);
		// lvl is the level minus 1: level 3 uses list_Style[1], level 4 list_Style[2], and levels
		// 2, 5, 6 and deeper list_Style[0]; lower values leave the banner empty.
		int lvl = (Integer) sqlRep.get(0).get(1) - 1;
		// The banner height scales with the screen width at 150/320, e.g. 150 pixels on a 320-wide
		// screen and 225 on a 480-wide one.
		banniere.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, MenuPrincipal.width * 150
						/ 320));
		switch (lvl) {
		case 1:
			banniere.setBackgroundDrawable((Drawable) list_Style[0]);

			break;
		case 2:
			banniere.setBackgroundDrawable((Drawable) list_Style[1]);
			break;
		case 3:
			banniere.setBackgroundDrawable((Drawable) list_Style[2]);
			break;
		case 4:
			banniere.setBackgroundDrawable((Drawable) list_Style[0]);
			break;
		case 5:
			banniere.setBackgroundDrawable((Drawable) list_Style[0]);
			break;
		}
		if (lvl > 5)
			banniere.setBackgroundDrawable((Drawable) list_Style[0]);
		// The bottom image spans the width and 10 percent of the screen height, anchored at the
		// bottom of the frame.
		FrameLayout.LayoutParams pubParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) (MenuPrincipal.height * 0.1));
		pubParam.gravity = Gravity.BOTTOM;
		pub.setBackgroundDrawable((Drawable) list_Style[26]);
		list.setPadding(0, (int) (MenuPrincipal.height * 0.06), 0, 0);
		fond.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.backinfo));
		btn_ajoutpanier.setBackgroundResource(R.drawable.pdf);
		btn_ajoutpanier.setOnClickListener(this);
		// Id 4 routes a click on this button to the document basket branch of onClick.
		btn_ajoutpanier.setId(4);
		LinearLayout.LayoutParams Parambtn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Parambtn.gravity = Gravity.BOTTOM;

		lin_btn.setOrientation(LinearLayout.HORIZONTAL);
		// The basket button is only added when module 2 is enabled.
		if (list_Module[2] == 1)
			lin_modules.addView(btn_ajoutpanier, Parambtn);
		pub.setVisibility(View.VISIBLE);
		lin_btn.setVisibility(View.INVISIBLE);
		// The top padding equals the banner height, so the breadcrumb text starts just below the
		// banner.
		plan_text.setPadding(0, MenuPrincipal.width * 150 / 320, 0, 0);
		plan_text.setTextColor(StyleManager.getTitreColor());
		plan_text.setTypeface(StyleManager.getFont());
		plan_text.setTextSize(13);
		String plan_txt = "";
		// Joins the breadcrumb with a trailing slash, e.g. ["A","B"] becomes "A/B/".
		for (int i = 0; i < niv.size(); i++) {
			plan_txt += niv.get(i) + "/";
		}
		plan_text.setText(plan_txt);
		plan.addView(plan_text);
		FrameLayout.LayoutParams frame_descrip_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frame_descrip_param.gravity = Gravity.TOP;
		FrameLayout.LayoutParams frame_list_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frame_list_param.gravity = Gravity.BOTTOM;
		// The top margin equals the banner height so the list starts under the banner instead of
		// behind it.
		frame_list_param.topMargin = MenuPrincipal.width * 150 / 320;
		lin_list.addView(list, frame_list_param);
		lin_list.addView(banniere);
		lin_list.addView(plan);
		lin_list.addView(frame_descrip, frame_descrip_param);
		lin_list.addView(pub, pubParam);
		list.setAdapter(new MyAdapter(Listes.this, sqlRep, false));
		// Color.alpha(0) is 0, so the cache colour hint is transparent and the list background
		// stays visible while scrolling.
		list.setCacheColorHint(Color.alpha(0));
		list.setId(1);
		// Item clicks come back to onItemClick and from there to ClickToList.
		list.setOnItemClickListener(this);
		return lin_list;
	}

	/**
	 * Builds the search menu dialog: four labels read from interface texts 42, 43, 44 and 57 fill
	 * a list whose positions 0 to 3 open name search, proximity search, schedule search and the
	 * park map.
	 */
	private void menurecherche() {

		Dialog dialog = new Dialog(this);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// The dialog window is half the screen width, while the list inside is sized to 60 percent
		// of it.
		lp.width = (int) (MenuPrincipal.width * 0.5);
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dialog.getWindow().setBackgroundDrawable((Drawable) list_Style[31]);
		dialog.getWindow().setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout resource id is stored as an Integer at index 18 of the style array.
		View layout = inflater.inflate((((Integer) list_Style[18])), null);
		dialog.setContentView(layout);
		LinearLayout rellay = (LinearLayout) layout
				.findViewById(R.id.FrameLayout01);
		rellay.setBackgroundDrawable((Drawable) list_Style[31]);

		TextView tViewtitre = (TextView) layout
				.findViewById(R.id.menurecherchetitre);

		String text = (String) (SQLManager.readBDD(
				RequetesManager.TexteBouton(13), 0, false)).get(0)
				.get(0);
		if (text.equals(""))
			tViewtitre.setText((String) (SQLManager.readBDD(
					RequetesManager.TexteBouton(13), 0, false)).get(0)
					.get(1));
		else
			tViewtitre.setText(text);
		tViewtitre.setTextSize(22);
		tViewtitre.setTextColor(Color.WHITE);

		ListView list = (ListView) layout.findViewById(R.id.list);

		// Each label carries three leading spaces, so an empty database text is detected by
		// comparing with "   " and then replaced by the column-1 fallback.
		String nom = "   "
				+ (String) (SQLManager.readBDD(
						RequetesManager.TexteBouton(42), 0, false))
						.get(0).get(0);
		if (nom.equals("   "))
			nom = "   "
					+ (String) (SQLManager
							.readBDD(
									RequetesManager.TexteBouton(42), 0,
									false)).get(0).get(1);
		String prox = "   "
				+ (String) (SQLManager
						.readBDD(
								RequetesManager.TexteBouton(43),
								0, false)).get(0).get(0);
		if (prox.equals("   "))
			prox = "   "
					+ (String) (SQLManager
							.readBDD(
									RequetesManager.TexteBouton(43),
									0, false)).get(0).get(1);
		String hor = "   "
				+ (String) (SQLManager.readBDD(
						RequetesManager
								.TexteBouton(44), 0, false))
						.get(0).get(0);
		if (hor.equals("   "))
			hor = "   "
					+ (String) (SQLManager.readBDD(
							RequetesManager
									.TexteBouton(44), 0,
							false)).get(0).get(1);
		String plan_parc = "   "
				+ (String) (SQLManager.readBDD(
						RequetesManager.TexteBouton(57), 0,
						false)).get(0).get(0);
		if (plan_parc.equals("   "))
			plan_parc = "   "
					+ (String) (SQLManager.readBDD(
							RequetesManager.TexteBouton(57),
							0, false)).get(0).get(1);
		String mot = "   "
				+ (String) (SQLManager
						.readBDD(
								RequetesManager.TexteBouton(73), 0,
								false)).get(0).get(0);
		if (mot.equals("   "))
			mot = "   "
					+ (String) (SQLManager
							.readBDD(
									RequetesManager.TexteBouton(73),
									0, false)).get(0).get(1);

		String[] resultatsRecherche = { nom, prox, hor, plan_parc };

		AdapterListeRecherche adpt = new AdapterListeRecherche(this,resultatsRecherche,LISTE);
		list.setAdapter(adpt);
		LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams(
				(int) (MenuPrincipal.width * 0.60),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		list_param.gravity = Gravity.CENTER_HORIZONTAL;
		list.setLayoutParams(list_param);
		list.setCacheColorHint(Color.alpha(0));
		list.setSmoothScrollbarEnabled(true);
		list.setFastScrollEnabled(true);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					dialog.cancel();
					RechercheNom rech_nom = new RechercheNom(
							Listes.this, list_Style);
					rech_nom.show();
					break;
				case 1:
					dialog.cancel();
					// Proximity search receives the coordinates last written by the location
					// listener, both 0 before the first fix.
					RechercheProximite rech_pro = new RechercheProximite(
							Listes.this, Listes.this, list_Style,
							longitude, latitude);
					rech_pro.show();
					break;
				case 2:
					dialog.cancel();
					RechercheHoraire rech_hor = new RechercheHoraire(
							Listes.this, Listes.this, list_Style, RechercheHoraire.LISTE);
					break;
				case 3:
					dialog.cancel();
					Intent map = new Intent(context, EventOpenGl.class);
					context.startActivity(map);
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Parses the text before the first space as year-month-day on a Date that keeps the current
	 * time of day; the year is stored as an offset from 1900 and the month zero-based, so month 7
	 * becomes 6.
	 */
	private Date creerDate(String dateLimite) {
		StringTokenizer element = new StringTokenizer(dateLimite, " ");
		String date = "" + element.nextElement();
		StringTokenizer element2 = new StringTokenizer(date, "-");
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
	 * Dispatches by view id: 2 starts guidance or the map, 3 runs a name search, 4 opens the
	 * document basket, 5 runs a keyword search.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			btn_yaller.setBackgroundDrawable((Drawable) list_Style[25]);
			Log.i("events", "1 : " + list_Module[5]);
			// Module 5 chooses the guidance activity over the map; both receive the target
			// coordinates as strings.
			if (list_Module[5] == 1) {
				map = new Intent(this, Mod_RealiteAugGuidage.class);
			} else
				map = new Intent(this, EventOpenGl.class);
			Bundle objetbunble = new Bundle();
			Log.i("events", "longitude : " + longitudeCible);
			Log.i("events", "latitude : " + latitudeCible);
			objetbunble.putString("latitudeCible", ("" + latitudeCible));
			objetbunble.putString("longitudeCible", ("" + longitudeCible));
			map.putExtras(objetbunble);
			startActivity(map);
			break;
		case 3:
			// Recherche par nom
			String nom = RechercheNom.edit_recherchenom.getText().toString();
			if (nom.equals("")) {
				RechercheNom.dialog.cancel();
			} else {
				final Dialog dialogResultatsNom = new Dialog(this);
				dialogResultatsNom.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(
						(((Integer) list_Style[20])), null);
				dialogResultatsNom.setContentView(layout);
				final FrameLayout rellay = (FrameLayout) layout
						.findViewById(R.id.pro);
				rellay.setBackgroundDrawable((Drawable) list_Style[4]);
				ListView lView = (ListView) layout
						.findViewById(R.id.listzoneproximite);
				// Result rows are copied into [name, id] pairs; an empty name in column 1 falls
				// back to column 6.
				sqlRep_Rech = SQLManager
						.readBDD(
								RequetesManager.RecupPIRechercheNom(nom), 0,
								false);
				String[][] resultatsNom = new String[sqlRep_Rech.size()][2];
				if (sqlRep_Rech.size() > 0) {
					for (int i = 0; i < sqlRep_Rech.size(); i++) {
						String nomZone = (String) sqlRep_Rech.get(i).get(1);
						if (nomZone.equals(""))
							nomZone = (String) sqlRep_Rech.get(i).get(6);
						resultatsNom[i][0] = nomZone;
						resultatsNom[i][1] = "" + sqlRep_Rech.get(i).get(0);
					}
				}
				// With results, a dialog lists them and a back button sized 13 by 7 percent of the
				// screen height is placed 32 percent of the width from the left.
				if (sqlRep_Rech.size() > 0) {
					AdapterListeResultatNom adpt = new AdapterListeResultatNom(
							this, resultatsNom);
					lView.setAdapter(adpt);
					Button btn2 = (Button) layout
							.findViewById(R.id.retourproximite);
					btn2.setBackgroundDrawable((Drawable) list_Style[11]);

					String text = (String) (SQLManager.readBDD(
							RequetesManager.TexteBouton(1), 0,
							false)).get(0).get(0);
					if (text.equals(""))
						btn2.setText((String) (SQLManager.readBDD(
								RequetesManager.TexteBouton(1),
								0, false)).get(0).get(1));
					else
						btn2.setText(text);
					FrameLayout.LayoutParams param_bt2;
					param_bt2 = new FrameLayout.LayoutParams((int) (MenuPrincipal.height * 0.13),
							(int) (MenuPrincipal.height * 0.07));
					param_bt2.gravity = Gravity.BOTTOM;
					param_bt2
							.setMargins((int) (MenuPrincipal.width * 0.32), 0, 0, 0);
					btn2.setLayoutParams(param_bt2);
					btn2.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							btn2.setBackgroundDrawable((Drawable) list_Style[10]);
							dialogResultatsNom.cancel();
						}
					});
					dialogResultatsNom.show();
				} else {
					// Without results only a toast appears and the result dialog is never shown.
					Toast aucun_resultat = Toast.makeText(this,
							"Aucun résultat", Toast.LENGTH_SHORT);
					aucun_resultat.setGravity(Gravity.TOP, 0, 0);
					aucun_resultat.show();

				}
				// arg2 indexes resultatsNom and sqlRep_Rech alike, because the array was filled
				// from those rows in the same order.
				lView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						RechercheNom.dialog.cancel();
						ArrayList<ArrayList<Object>> requeteZones = SQLManager
								.readBDD(
										RequetesManager
												.RecupZoneSuivantIdentifiant(resultatsNom[arg2][1]),
										0, false);
						// The zone lookup gives the title (column 1, fallback 6), description
						// (column 2, fallback 7) and image (column 3).
						if (requeteZones.size() != 0) {

							btn_retour2 = new Button(Listes.this);

							btn_retour2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn_retour2
											.setBackgroundDrawable((Drawable) list_Style[10]);
									list.setBackgroundDrawable((Drawable) list_Style[4]);
									frame_descrip.removeAllViews();
									pub.setVisibility(View.VISIBLE);
								}
							});

							// The catch block repeats the same steps, so a failure in the first
							// attempt runs them once more, and an exception in that second run is
							// not caught.
							try {
								dialogResultatsNom.cancel();

								String titre = (String) requeteZones.get(0)
										.get(1);
								if (titre.equals(""))
									titre = (String) requeteZones.get(0)
											.get(6);
								String description = (String) requeteZones.get(
										0).get(2);
								if (description.equals(""))
									description = (String) requeteZones.get(0)
											.get(7);
								int id = (Integer) sqlRep_Rech.get(arg2).get(0);
								// parent_id must be set before LaunchDialDescription, whose
								// category-2 branch reads it.
								parent_id = (Integer
										.parseInt(""
												+ SQLManager
														.readBDD(
																"SELECT a.parent_id FROM arbo a WHERE a.id ="
																		+ id,
																0, false)
														.get(0).get(0)));
								int categorie;
								if ((parent_id == 18) || (parent_id == 19)
										|| (parent_id == 20) || (parent_id == 21)
										|| (parent_id == 22)
										|| (parent_id == 23)
										|| (parent_id == 24) || (id == 12)
										|| (id == 77) || (id == 145))
									categorie = 1;
								else if ((parent_id == 15) || (parent_id == 16)
										|| (parent_id == 17) || (id == 11))
									categorie = 0;
								else
									categorie = 2;

								LaunchDialDescription(
										categorie,
										(BitmapDrawable) requeteZones.get(0)
												.get(3), titre, description,
										(String) sqlRep_Rech.get(arg2).get(7),
										(Integer) sqlRep_Rech.get(arg2).get(0));
							} catch (Exception e) {
								dialogResultatsNom.cancel();

								String titre = (String) requeteZones.get(0)
										.get(1);
								if (titre.equals(""))
									titre = (String) requeteZones.get(0)
											.get(6);
								String description = (String) requeteZones.get(
										0).get(2);
								if (description.equals(""))
									description = (String) requeteZones.get(0)
											.get(7);
								int id = (Integer) sqlRep_Rech.get(arg2).get(0);
								parent_id = (Integer
										.parseInt(""
												+ SQLManager
														.readBDD(
																"SELECT a.parent_id FROM arbo a WHERE a.id ="
																		+ id,
																0, false)
														.get(0).get(0)));
								int categorie;
								if ((parent_id == 18) || (parent_id == 19)
										|| (parent_id == 20) || (parent_id == 21)
										|| (parent_id == 22)
										|| (parent_id == 23)
										|| (parent_id == 24) || (id == 12)
										|| (id == 77) || (id == 145))
									categorie = 1;
								else if ((parent_id == 15) || (parent_id == 16)
										|| (parent_id == 17) || (id == 11))
									categorie = 0;
								else
									categorie = 2;
								LaunchDialDescription(
										categorie,
										(BitmapDrawable) requeteZones.get(0)
												.get(3), titre, description,
										(String) sqlRep_Rech.get(arg2).get(7),
										(Integer) sqlRep_Rech.get(arg2).get(0));
							}
							// These become the targets that onClick case 2 sends to the map or
							// guidance activity.
							latitudeCible = ((Double) sqlRep_Rech.get(arg2).get(4));
							longitudeCible = ((Double) sqlRep_Rech.get(arg2).get(5));

						} else {
							Toast toast = Toast.makeText(Listes.this,
									"Aucun résultat trouvé.", Toast.LENGTH_LONG);
							toast.show();
						}
						RechercheNom.dialog.cancel();
					}
				});
			}
			break;
		case 4: {

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The existence of this file decides whether the form dialog or the document list
			// comes first.
			File formulaire = new File("/data/data/fr.dordeno.ese/files/formulaire.txt");
			if (!(formulaire.exists())) {
				Mod_PanierDoc.dialog_Formulaire(this, doc_nom, doc_check,
						inflater, StyleManager.getLangue());
			} else {
				// The document list only opens when Mod_PanierDoc.getaccord returns the string
				// "true"; otherwise a toast asks for consent.
				if ((Mod_PanierDoc.getaccord(this)).equals("true")) {
					Mod_PanierDoc.dialog_ListDoc(this, doc_nom, doc_check,
							inflater, StyleManager.getLangue());
				} else {
					Toast.makeText(
									this,
									"Vous devez accepter l'envoi d'information pour continuer.",
									Toast.LENGTH_LONG).show();
				}
			}

			break;
		}
		case 5:

			// Recherche par mot clé
			String nomMC = RechercheMotCle.edit_recherchemotcle.getText()
					.toString();
			if (nomMC.equals("")) {
				RechercheMotCle.dialog.cancel();
			} else {
				final Dialog dialogResultatsMC = new Dialog(this);
				WindowManager.LayoutParams lp = dialogResultatsMC.getWindow()
						.getAttributes();
				lp.gravity = Gravity.CENTER;
				lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				dialogResultatsMC.getWindow().setBackgroundDrawable(
						(Drawable) list_Style[52]);
				dialogResultatsMC.getWindow().setAttributes(lp);
				dialogResultatsMC.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(
						(((Integer) list_Style[20])), null);
				dialogResultatsMC.setContentView(layout);
				ListView lView = (ListView) layout
						.findViewById(R.id.listzoneproximite);
				sqlRep_Rech = SQLManager.readBDD(
						RequetesManager.RecupPIRechercheMotCle(nomMC), 0, false);
				LinearLayout.LayoutParams param_list;
				// The result list takes 85 percent of the screen width and 60 percent of its
				// height.
				param_list = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.85),
						(int) (MenuPrincipal.height * 0.6));
				param_list.gravity = Gravity.CENTER_HORIZONTAL;
				lView.setLayoutParams(param_list);
				String[][] resultatsNom = new String[sqlRep_Rech.size()][2];
				if (sqlRep_Rech.size() > 0) {
					for (int i = 0; i < sqlRep_Rech.size(); i++) {
						String nomZone = (String) sqlRep_Rech.get(i).get(1);
						if (nomZone.equals(""))
							nomZone = (String) sqlRep_Rech.get(i).get(6);
						resultatsNom[i][0] = nomZone;
						resultatsNom[i][1] = "" + sqlRep_Rech.get(i).get(0);
					}
				}

				if (sqlRep_Rech.size() > 0) {
					AdapterListeResultatNom adpt = new AdapterListeResultatNom(
							this, resultatsNom);
					lView.setAdapter(adpt);
					Button btn2 = (Button) layout
							.findViewById(R.id.retourproximite);
					btn2.setBackgroundDrawable((Drawable) list_Style[11]);
					String text = (String) (SQLManager.readBDD(
							RequetesManager.TexteBouton(1), 0,
							false)).get(0).get(0);
					if (text.equals(""))
						btn2.setText((String) (SQLManager.readBDD(
								RequetesManager.TexteBouton(1),
								0, false)).get(0).get(1));
					else
						btn2.setText(text);
					// The back button uses the sixth layout parameter set from
					// StyleManager.getParamBtn and a text colour read from the database as hex
					// digits to which "#" is prepended.
					btn2.setLayoutParams((FrameLayout.LayoutParams) StyleManager
							.getParamBtn(MenuPrincipal.height, MenuPrincipal.width)[5]);
					btn2.setTextColor(Color
							.parseColor("#"
									+ (((String) (SQLManager
											.readBDD(
													RequetesManager.CouleurTexteBouton,
													1, false))
											.get(0).get(0)))));
					Typeface tf = Typeface.createFromAsset(this.getAssets(),
							"pdf_titreBtn.TTF");
					btn2.setTypeface(tf);
					btn2.setTextSize(17);
					btn2.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							btn2.setBackgroundDrawable((Drawable) list_Style[10]);
							dialogResultatsMC.cancel();
						}
					});
					dialogResultatsMC.show();
				} else {
					// Text 60 is the no-result message, with the usual column-1 fallback.
					String text = (String) (SQLManager.readBDD(
							RequetesManager
									.TexteBouton(60), 0,
							false)).get(0).get(0);
					if (text.equals(""))
						text = (String) (SQLManager.readBDD(
								RequetesManager
										.TexteBouton(60),
								0, false)).get(0).get(1);
					Toast aucun_resultat = Toast.makeText(Listes.this, text,
							Toast.LENGTH_SHORT);
					aucun_resultat.setGravity(Gravity.TOP, 0, 0);
					aucun_resultat.show();

				}
				lView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Result picks follow the same steps as the name search: zone lookup,
						// category rule, detail dialog, then target coordinates.
						RechercheMotCle.dialog.cancel();
						ArrayList<ArrayList<Object>> requeteZones = SQLManager
								.readBDD(
										RequetesManager
												.RecupZoneSuivantIdentifiant(resultatsNom[arg2][1]),
										0, false);

						if (requeteZones.size() != 0) {

							btn_retour2 = new Button(Listes.this);

							btn_retour2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
								}
							});

							try {
								dialogResultatsMC.cancel();

								String titre = (String) requeteZones.get(0)
										.get(1);
								if (titre.equals(""))
									titre = (String) requeteZones.get(0)
											.get(6);
								String description = (String) requeteZones.get(
										0).get(2);
								if (description.equals(""))
									description = (String) requeteZones.get(0)
											.get(7);
								btn_retour2 = new Button(Listes.this);

								btn_retour2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										btn_retour2
												.setBackgroundDrawable((Drawable) list_Style[10]);
										list.setBackgroundDrawable((Drawable) list_Style[4]);
										frame_descrip.removeAllViews();
										pub.setVisibility(View.VISIBLE);
									}
								});
								int id = (Integer) sqlRep_Rech.get(arg2).get(0);
								parent_id = (Integer
										.parseInt(""
												+ SQLManager
														.readBDD(
																"SELECT a.parent_id FROM arbo a WHERE a.id ="
																		+ id,
																0, false)
														.get(0).get(0)));
								int categorie;
								if ((parent_id == 18) || (parent_id == 19)
										|| (parent_id == 20) || (parent_id == 21)
										|| (parent_id == 22)
										|| (parent_id == 23)
										|| (parent_id == 24) || (id == 12)
										|| (id == 77) || (id == 145))
									categorie = 1;
								else if ((parent_id == 15) || (parent_id == 16)
										|| (parent_id == 17) || (id == 11))
									categorie = 0;
								else
									categorie = 2;
								LaunchDialDescription(
										categorie,
										(BitmapDrawable) requeteZones.get(0)
												.get(3), titre, description,
										(String) sqlRep_Rech.get(arg2).get(7),
										(Integer) sqlRep_Rech.get(arg2).get(0));
							} catch (Exception e) {
								dialogResultatsMC.cancel();
								String titre = (String) requeteZones.get(0)
										.get(1);
								if (titre.equals(""))
									titre = (String) requeteZones.get(0)
											.get(6);
								String description = (String) requeteZones.get(
										0).get(2);
								if (description.equals(""))
									description = (String) requeteZones.get(0)
											.get(7);
								int id = (Integer) sqlRep_Rech.get(arg2).get(0);
								parent_id = (Integer
										.parseInt(""
												+ SQLManager
														.readBDD(
																"SELECT a.parent_id FROM arbo a WHERE a.id ="
																		+ id,
																0, false)
														.get(0).get(0)));
								int categorie;
								if ((parent_id == 18) || (parent_id == 19)
										|| (parent_id == 20) || (parent_id == 21)
										|| (parent_id == 22)
										|| (parent_id == 23)
										|| (parent_id == 24) || (id == 12)
										|| (id == 77) || (id == 145))
									categorie = 1;
								else if ((parent_id == 15) || (parent_id == 16)
										|| (parent_id == 17) || (id == 11))
									categorie = 0;
								else
									categorie = 2;
								LaunchDialDescription(
										categorie,
										(BitmapDrawable) requeteZones.get(0)
												.get(3), titre, description,
										(String) sqlRep_Rech.get(arg2).get(7),
										(Integer) sqlRep_Rech.get(arg2).get(0));
							}
							// Columns 4 and 5 of the picked row become the targets for onClick
							// case 2.
							latitudeCible = ((Double) sqlRep_Rech.get(arg2).get(4));
							longitudeCible = ((Double) sqlRep_Rech.get(arg2).get(5));

						} else {
							String text = (String) (SQLManager
									.readBDD(
											RequetesManager
													.TexteBouton(60),
											0, false)).get(0).get(0);
							if (text.equals(""))
								text = (String) (SQLManager
										.readBDD(
												RequetesManager
														.TexteBouton(60),
												0, false)).get(0).get(1);
							Toast toast = Toast.makeText(Listes.this, text,
									Toast.LENGTH_LONG);
							toast.show();
						}
						RechercheMotCle.dialog.cancel();
					}
				});
			}
			break;
		}
	}

	/**
	 * The view's tag holds the index of the checkbox, parsed through a string, and the stored
	 * state at that index is flipped.
	 */
	public void clicbox2(View v) {
		int position = Integer.parseInt("" + v.getTag());
		if (AfficheDescription2Beta.doc_check[position])
			AfficheDescription2Beta.doc_check[position] = false;
		else
			AfficheDescription2Beta.doc_check[position] = true;
	}

	/**
	 * Same toggle applied to Mod_PanierDoc.check, indexed by the tag of the clicked view.
	 */
	public void clicbox3(View v) {
		int position = Integer.parseInt("" + v.getTag());
		if (Mod_PanierDoc.check[position])
			Mod_PanierDoc.check[position] = false;
		else
			Mod_PanierDoc.check[position] = true;
	}

	/**
	 * Items are matched by their exact title text; other titles only reach the default handling of
	 * the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getTitle().equals("Recherche par nom")) {
			RechercheNom rech_nom = new RechercheNom(this, list_Style);
			rech_nom.show();
		}
		if (item.getTitle().equals("Recherche par proximité")) {
			RechercheProximite rech_pro = new RechercheProximite(
					this, Listes.this, list_Style, longitude, latitude);
			rech_pro.show();
		}
		if (item.getTitle().equals("Recherche par horaires")) {
			RechercheHoraire rech_hor = new RechercheHoraire(this,
					Listes.this, list_Style, RechercheHoraire.LISTE);
			rech_hor.show();
		}
		if (item.getTitle().equals("Plan")) {
			// The plan item both signals LANCEMENT_MAPS to this screen's handler and starts the
			// map activity directly.
			openact_L.sendEmptyMessage(HandlerWait.LANCEMENT_MAPS);
			Intent map = new Intent(context, EventOpenGl.class);
			context.startActivity(map);
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Reads the comma-separated list of allowed location providers from system settings; a null
	 * value counts as empty, so the result is false.
	 */
	private static boolean isGPSActif() {
		String provider = Settings.System.getString(
				context.getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED);

		if (provider == null)
			provider = "";

		return provider.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Only removes the title bar; it must run before setContentView.
	 */
	private void setFullScreen(Activity context) {
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Builds a non-cancellable prompt from interface texts 9, 10 and 34 with the usual fallback;
	 * the positive button opens location settings and clears the open overlay, the negative one
	 * only closes the prompt.
	 */
	@SuppressWarnings("deprecation")
	protected static void createGpsDisabledAlert() {
		String oui = (String) (SQLManager.readBDD(
				RequetesManager.TexteBouton(9),
				0, false)).get(0).get(0);
		if (oui.equals(""))
			oui = (String) (SQLManager.readBDD(
					RequetesManager.TexteBouton(9),
					0, false)).get(0).get(1);
		String non = (String) (SQLManager.readBDD(
				RequetesManager.TexteBouton(10),
				0, false)).get(0).get(0);
		if (non.equals(""))
			non = (String) (SQLManager.readBDD(
					RequetesManager.TexteBouton(10),
					0, false)).get(0).get(1);
		String gps = (String) (SQLManager.readBDD(
				RequetesManager.TexteBouton(34), 0, false)).get(0)
				.get(0);
		if (gps.equals(""))
			gps = (String) (SQLManager.readBDD(
					RequetesManager.TexteBouton(34), 0, false))
					.get(0).get(1);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(gps)
				.setCancelable(false)
				.setPositiveButton(oui, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						showGpsOptions();
						if (((Activity) context).getLocalClassName().equals(
								"decouvrir2.Listes"))
							frame_descrip.removeAllViews();
						else if (((Activity) context).getLocalClassName()
								.equals("programme.Mod_Programme"))
							Mod_Programme.frame_fin.removeViewAt(3);
					}
				}).setNegativeButton(non, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens the system location source settings through the static context.
	 */
	private static void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(gpsOptionsIntent);
	}

	/**
	 * doInBackground returns null, so onPostExecute always receives null.
	 */
	private class HorTR extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
