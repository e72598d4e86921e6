package fr.dordeno.lepal.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.aproposde.Mod_Aproposde;
import fr.dordeno.lepal.avantvisite.AvantVisite;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.AdapterListeResultatNom;
import fr.dordeno.lepal.decouvrir2.AfficheDescription2Beta;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.ModulesManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.panierdocument.Mod_PanierDoc;
import fr.dordeno.lepal.programme.Mod_Programme;
import fr.dordeno.lepal.recherche.AdapterListeCategorie;
import fr.dordeno.lepal.recherche.AdapterListeProximite;
import fr.dordeno.lepal.recherche.AdapterListeRecherche;
import fr.dordeno.lepal.recherche.RechercheHoraire;
import fr.dordeno.lepal.recherche.RechercheProximite;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Serves as the TextToSpeech init callback, where onInit picks the voice language, and as the
 * CentrerCarte target that RechercheHoraire calls back through centrerSur when the hours search
 * picks a point.
 */
public class EventOpenGl extends Activity implements OnInitListener, RechercheHoraire.CentrerCarte {

    HandlerWait open;
    HandlerWait openact_AD;
    /**
     * Assigned only by the go-there button of the description sheet, which builds it with the
     * zone's latitude, longitude and id and then sends it LANCEMENT_RA_GUIDAGE; being static,
     * other classes can reach the latest one.
     */
    public static HandlerWait openact_RAG;
    /**
     * Pinch state: once is true while the next two-finger move should record the starting spread,
     * and onTouchUp sets it back to true after every gesture.
     */
    private boolean once = true;
    /**
     * Both spreads start at 1 so their ratio is 1, which triggers no zoom, until a real pinch
     * measures them.
     */
    private double ecartDebut = 1;
    private double ecartActuel = 1;

    public static final int RECHERCHEMOTCLE = 7;

    /**
     * Loaded from the asset pdf_titreBtn.TTF in onCreate and set on titles, the search field, the
     * options button and the go-there button.
     */
    private Typeface font;

    /**
     * Created once by initDescription; LaunchDialDescription swaps in one of three inflated
     * layouts each time a zone description is shown.
     */
    Dialog description_db;

    public static Button btn;
    float xdown, ydown;

    /**
     * Row 0 of RecupImgPos: column 0 is the design image, column 1 the scaled image, and columns 2
     * to 9 the latitude and longitude of the four corners, all read in start.
     */
    public static ArrayList<ArrayList<Object>> cartePosition; // Tableau a deux
    // dimensions
    // contenant les
    // comportements
    // et les coordonnées

    private int[] list_Module;
    /**
     * Style values from StyleManager.getStyle, read by index: some entries are cast to Drawable
     * for backgrounds and button states, others to Integer layout ids passed to inflate, so an
     * index pointing at the other kind fails at the cast.
     */
    private Object[] list_Style;

    /**
     * Each corner is a [latitude, longitude] pair filled from cartePosition columns 2 to 9; start
     * passes all four to OpenglesView and takes their minimum and maximum as the map's bounding
     * box.
     */
    private double[] GH = { 0, 0 };
    private double[] DB = { 0, 0 };
    private double[] DH = { 0, 0 };
    private double[] GB = { 0, 0 };

    /**
     * Set from StyleManager.getStyleDef each time start runs.
     */
    public static int style;
    public int IDAffichage;

    /**
     * Touch-down point relative to the screen centre, recorded by onSimpleTouch only while
     * cliquable; onTouchUp compares it with the release point to tell a tap from a drag and
     * rotates it into map coordinates.
     */
    double x;
    double y;

    /**
     * Graph vertices read from RecupPoint in start and handed to OpenglesView, which computes
     * routes over them.
     */
    private List<Vertex> points = new ArrayList<Vertex>();
    /**
     * The guided route. Static, so it outlives a recreated activity: start and passerModeEchelle
     * redraw toward the stored target when it is not empty, and the 2 s GPS listener drops the
     * points the user has already passed.
     */
    private static List<Vertex> path = new ArrayList<Vertex>();

    /**
     * Last GPS fix, written by both location listeners and read by testPresence, the searches and
     * the route code; both stay 0 until the first fix arrives.
     */
    private static double longitude;
    private static double latitude;
    /**
     * Target of the guided route, set only by the proximity search; the GPS listener, start and
     * passerModeEchelle recompute the route toward it.
     */
    private static double longitude_cible;
    private static double latitude_cible;

    /**
     * Turned on only by the proximity search when the user is inside the map; while true, every 2
     * s fix recentres the map and follows the route.
     */
    private static boolean guidage = false;

    /**
     * Each holds the same R.id.listcategorie ListView, looked up again at every drill-down level
     * of recherchecategorie so each level can install its own click listener.
     */
    private ListView lView, lView2, lView3, lView4;

    /**
     * Values stored in BoiteDial to record which dialog is open; onCreate switches on them.
     */
    public static final int ZONE = 1;
    public static final int MENURECHERCHE = 2;
    public static final int RECHERCHENOM = 3;
    public static final int RECHERCHEPROX = 4;
    public static final int RECHERCHECATEGORIE = 5;
    public static final int RECHERCHEHORAIRE = 6;
    public static final int AUCUNE = 0;
    public static final int TRIEZ = 7;

    /**
     * Set when a dialog opens (menurecherche, menufiltre, affzone, the zone tap and the search
     * choices) and reset to 0 when it closes or the activity is left with back.
     */
    public static int BoiteDial = 0;

    private AdapterListeCategorie adpt;

    private TextToSpeech mTts;

    private boolean[] categorieVisible;
    private String[] nomsCategorie;
    private int[] idsCategorie;
    /**
     * Column suffix for localised text: the queries build "n." + langue, so start must have set it
     * before any such query runs, or the column name is incomplete.
     */
    private String langue = "";
    /**
     * Shared table for the category drill-down: row 0 holds labels and row 1 the ids as text.
     * getSCat, getSCat2, getSCat3 and getZone each read the previous level's row 1 at the clicked
     * position and then replace the whole table.
     */
    private String[][] tabZones;
    /**
     * Static: true until the first 2 s GPS fix, which centres the map on the user and clears it
     * for the rest of the process.
     */
    private static boolean premier = true;

    /**
     * Applied by start only when not 0, so the initial value leaves the renderer's own zoom in
     * place.
     */
    public static float zoom = 0;
    /**
     * Colour components handed to the renderer at the end of start; static, so every instance
     * shares them.
     */
    private static float rouge = 0.1f;
    private static float vert = 0.1f;
    private static float bleu = 1.0f;

    /**
     * Screen size in pixels from DisplayMetrics, read in start; the touch code uses half of each
     * as the screen centre and both for the zoom ratio.
     */
    private int largeurEcran;
    private int hauteurEcran;

    /**
     * Fallback value only: start replaces it with StyleManager.getZoomMax before building the
     * view.
     */
    private int zoomMax = -70;

    /**
     * Bounding box of the four corners, computed in start; testPresence checks the current fix
     * against it.
     */
    private double maxLat;
    private double maxLon;
    private double minLat;
    private double minLon;

    private LocationManager lm;
    /**
     * The 5 s position listener of onCreate and the 2 s one of initGPS, removed in onDestroy.
     */
    private LocationListener ecouteurPosition, ecouteurGPS;

    public LayoutInflater inflater2;
    /**
     * Static map mode: true for the scaled map with GPS-placed zones, false for the design image
     * with zone_design positions. onDestroy clears it, so each new activity starts in design mode
     * unless start finds no design image.
     */
    private static boolean placerZone = false;
    /**
     * Gate for the tap hit test in onTouchUp.
     */
    private boolean voirZone = true;
    /**
     * Logo drawable of the zone being placed, reset for each row and passed to the renderer; the
     * search handlers pass whatever value it last held.
     */
    private Drawable drawZone;

    /**
     * Created in start on the UI thread; the key and touch handlers read its zoom and call its pan
     * and zoom methods, so they depend on start having run.
     */
    public OpenglesView view;
    /**
     * Built in creerListesOptions; writes dialog checkbox choices into categorieVisible and is
     * handed to every AfficheDescription2Beta built here.
     */
    private DialogInterface.OnMultiChoiceClickListener omcl;

    /**
     * Reassigned by affzone and by the zone tap; the anonymous close listeners cancel whichever
     * dialog this field holds at the moment they run.
     */
    Dialog dialog;
    /**
     * Screen-to-map scale, recomputed from the view's zoom before each use and pushed to the
     * renderer with setRatio.
     */
    private double ratio;

    Button btn_menu, btn_retourPal, btn_anim, btn_attrac, btn_serv, btn_bout,
            btn_spect, btn_resto, btn_nouv, btn_ferme, btn_syrendre;
    ImageView btn_camera, btn_like;
    TextView txt_titre, txt_descrip, txt_attrac, txt_anim, txt_spect, txt_bout,
            txt_serv, txt_resto, txt_nouv;

    View layout_descrip_attrac, layout_descrip_anim, layout_descrip_autre;
    ImageView img, img_logo, img_securite, img_eep, img_carte, img_handicap;
    String lien;
    byte[] imageBytes;
    ArrayList<ArrayList<Object>> rep;
    private Bitmap pictoZone = null;
    private BitmapDrawable draw = null;
    private ArrayList<ArrayList<Object>> picto = null;
    /**
     * Checkbox state of menufiltre, 1 for checked, kept across openings of the filter; null until
     * the first opening fills its defaults.
     */
    int[] check_memory;
    /**
     * Passed to AdapterListeRecherche as its mode value for the map.
     */
    private int MAPS = 1;
    /**
     * Checkboxes of the most recent menufiltre dialog, read by its validate button in the same
     * order as check_memory.
     */
    private ArrayList<CheckBox> tab_cb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the switch below, since menurecherchenom and the filter, which may open
        // from it, set this font on their views.
        font = Typeface.createFromAsset(getAssets(), "pdf_titreBtn.TTF");
        // SQLManager and StyleManager must be ready before anything else: list_Style and every
        // dialog and query below read through them.
        SQLManager.init(this);
        StyleManager.init(this);
        list_Style = StyleManager.getStyle();
        // Has to precede setContentView, which start calls when it builds the map view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in lm so initGPS can register through it and onDestroy can remove both listeners.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // BoiteDial is static and records the dialog that was open, so a recreated activity
        // reopens it. RECHERCHEMOTCLE and TRIEZ share the value 7, so 7 always opens the filter,
        // after start(), which sets the language its query reads. ZONE builds the map without its
        // sheet. Values with no case, such as RECHERCHECATEGORIE, run nothing here.
        switch (BoiteDial) {
            case ZONE:
            case AUCUNE:
                start();
                break;

            case MENURECHERCHE:
                menurecherche();
                start();
                break;

            case RECHERCHENOM:
                menurecherchenom();
                start();
                break;

            case RECHERCHEPROX:
                start();
                rechercheproximite();
                break;

            case RECHERCHEHORAIRE:
                recherchehoraire();
                start();
                break;

            case TRIEZ:
                start();
                menufiltre();
                break;
        }

        // Every 5 s with no minimum distance, this listener only stores the fix in the static
        // latitude and longitude; moving the user marker and following the route belong to
        // initGPS's listener.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, ecouteurPosition = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        });

    }

    /**
     * Builds the map: reads the image and corners, creates the view, adds bridge edges, fills the
     * category arrays, places zones for the current mode, then handles the target passed in the
     * intent. Steps that use OpenglesView.render must follow the view creation.
     */
    private void start() {

        // Creates description_db and its three layouts, which LaunchDialDescription needs whenever
        // a zone is opened.
        initDescription();

        // Kept for affzone, which passes it to AfficheDescription2Beta.
        inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Module flags; index 6 set to 1 selects the GPS branches throughout this class, elsewhere
        // the design-map branches run.
        list_Module = ModulesManager.getModule();
        style = StyleManager.getStyleDef();
        langue = StyleManager.getLangue();

        // Each call closes a waiting screen through another activity's static handler; when that
        // handler is null the call throws and the empty catch ignores it.
        try {
            MenuPrincipal.openact.sendEmptyMessage(HandlerWait.FERMER);
        } catch (Exception e) {

        }
        try {
            Listes.openact_AD.sendEmptyMessage(HandlerWait.FERMER);
        } catch (Exception e) {

        }
        try {
            AvantVisite.openact_AD.sendEmptyMessage(HandlerWait.FERMER);
        } catch (Exception e) {

        }

        zoomMax = StyleManager.getZoomMax();

        String _latitudeCible = "";
        String _longitudeCible = "";

        String _idobt = "";

        // Optional extras: latitudeCible and longitudeCible as text, and id. Missing extras leave
        // the empty strings, which turn off the matching branches further down.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("latitudeCible") != null) {
                _latitudeCible = getIntent().getExtras().getString("latitudeCible");
            }
            if (getIntent().getExtras().getString("longitudeCible") != null) {
                _longitudeCible = getIntent().getExtras().getString("longitudeCible");
            }
            if (getIntent().getExtras().getString("id") != null) {
                _idobt = getIntent().getExtras().getString("id");
                // Normalises the id through Integer.parseInt: "042" becomes "42", and text that is
                // not a number becomes empty, which skips the id-based centring later.
                try {
                    _idobt = String.valueOf(Integer.parseInt(_idobt));
                } catch (NumberFormatException e) {
                    _idobt = "";
                }
            }
        }

        // onInit runs later with the engine status; langue is already set above, so the voice can
        // pick its language there.
        mTts = new TextToSpeech(this, this);

        // Full display size in pixels, later used as the centre reference for touches and for the
        // zoom ratio.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        largeurEcran = displaymetrics.widthPixels;
        hauteurEcran = displaymetrics.heightPixels;

        // A failed read is only logged; cartePosition then keeps its earlier value, and if it is
        // unusable the block below falls into its own empty catch with the corners left at 0.
        try {
            cartePosition = SQLManager.readBDD(RequetesManager.RecupImgPos, 0, false);
        } catch (Exception e) {
            Log.e("events", e.getLocalizedMessage());
        }

        // Reset so bytes from an earlier run are never passed on.
        imageBytes = null;

        try {
            // Design mode first tries the design image in column 0 and falls back to the scaled
            // one in column 1; scaled mode takes column 1 directly.
            if (!placerZone) {

                draw = ((BitmapDrawable) cartePosition.get(0).get(0));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 90 into memory, since OpenglesView takes the image as bytes.
                // Without a bitmap nothing is written, so the length test below sees 0.
                if (draw.getBitmap() != null) draw.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imageBytes = baos.toByteArray();

                // Image design vide : on charge l'image a l'echelle
                if (imageBytes.length <= 5) {

                    draw = ((BitmapDrawable) cartePosition.get(0).get(1));
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    draw.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, baos1);
                    imageBytes = baos1.toByteArray();

                    // An empty design image (no bitmap, so no bytes) is treated as absent: the
                    // scaled image is used instead and scaled mode is switched on. placerZone is
                    // static, so it stays set until onDestroy clears it.
                    placerZone = true;

                } else {
                    Log.i("IMAGE DESIGN NON NULL", "charge design");
                }

            } else {
                draw = ((BitmapDrawable) cartePosition.get(0).get(1));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                draw.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imageBytes = baos.toByteArray();
            }

            // Corner order in the row: GH at columns 2 and 3, DB at 4 and 5, DH at 6 and 7, GB at
            // 8 and 9, each as latitude then longitude.
            GH[0] = (Double) cartePosition.get(0).get(2);
            GH[1] = (Double) cartePosition.get(0).get(3);

            DB[0] = (Double) cartePosition.get(0).get(4);
            DB[1] = (Double) cartePosition.get(0).get(5);

            DH[0] = (Double) cartePosition.get(0).get(6);
            DH[1] = (Double) cartePosition.get(0).get(7);

            GB[0] = (Double) cartePosition.get(0).get(8);
            GB[1] = (Double) cartePosition.get(0).get(9);

        } catch (Exception e) {
        }

        //add to get coeficient of image

        int larguerImg = (draw.getBitmap().getWidth());
        // coefImg is width over height of whichever image was kept, so a 2000 x 1000 bitmap gives
        // 2.0; it is passed to OpenglesView with the bytes.
        int hauteurImg = (draw.getBitmap().getHeight());
        final double coefImg = ((double) (larguerImg) / (double) (hauteurImg));

        Log.i("events", "EventOpenGl :Coeficient de l'image : " + coefImg);

        // Bounding box from the four corners, valid whatever their order: corners at latitudes
        // 10.2, 10.2, 10.1 and 10.1 give minLat 10.1 and maxLat 10.2.
        minLat = Math.min(GH[0], Math.min(DH[0], Math.min(GB[0], DB[0])));
        minLon = Math.min(GH[1], Math.min(DH[1], Math.min(GB[1], DB[1])));
        maxLat = Math.max(GH[0], Math.max(DH[0], Math.max(GB[0], DB[0])));
        maxLon = Math.max(GH[1], Math.max(DH[1], Math.max(GB[1], DB[1])));

        // Each row holds the Integer vertex id in column 0 and four doubles in columns 1 to 4;
        // each becomes a Vertex in points.
        ArrayList<ArrayList<Object>> point = SQLManager.readBDD(RequetesManager.RecupPoint, 2, false);

        int index;

        for (index = 0; index < point.size(); index++) {
            points.add(new Vertex((Integer) point.get(index).get(0),
                    (Double) point.get(index).get(1),
                    (Double) point.get(index).get(2),
                    (Double) point.get(index).get(3),
                    (Double) point.get(index).get(4)));
        }

        // start runs from onCreate on the UI thread, where runOnUiThread executes the block at
        // once, so the view exists before the code below uses OpenglesView.render.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view = new OpenglesView(EventOpenGl.this, largeurEcran,
                        hauteurEcran, imageBytes, GH, DB, DH, GB, points, coefImg, zoomMax);

                setContentView(view);

                Button btn_legende = new Button(EventOpenGl.this);
                // A fixed 75 x 75 pixel button at the right of the frame that opens the category
                // filter.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(75, 75);
                param.gravity = Gravity.RIGHT;
                btn_legende.setBackgroundResource(R.drawable.btn_ouvrir_legend);
                btn_legende.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menufiltre();
                    }
                });
                // addContentView layers the button over the map view set just above instead of
                // replacing it.
                addContentView(btn_legende, param);

            }
        });

        // Bridges link two graph vertices: each row adds an Edge from the vertex of column 1 to
        // that of column 2 and another back, both weighted by column 3, so routes can cross in
        // either direction.
        if (list_Module[6] == 1) {
            // recuperer les données sur les ponts
            ArrayList<ArrayList<Object>> reppont = SQLManager.readBDD(RequetesManager.RecupPont, 2, true);
            // remplir la listes des points
            for (index = 0; index < reppont.size(); index++) {
                final Edge pont = new Edge(OpenglesView.render.getPoints().get(OpenglesView.render.placePoints((Integer) reppont.get(index).get(2))), (Double) reppont.get(index).get(3));
                OpenglesView.render.getPoints().get(OpenglesView.render.placePoints((Integer) reppont.get(index).get(1))).adjacencies.add(pont);
                final Edge pont2 = new Edge(OpenglesView.render.getPoints().get(OpenglesView.render.placePoints((Integer) reppont.get(index).get(1))), (Double) reppont.get(index).get(3));
                OpenglesView.render.getPoints().get(OpenglesView.render.placePoints((Integer) reppont.get(index).get(2))).adjacencies.add(pont2);
            }
        }

        // Must precede placerZones: it fills idsCategorie and categorieVisible, which decide which
        // zones are drawn.
        creerListesOptions();

        // Scaled mode: warn if GPS is off, place GPS zones, then show the user and any pending
        // route.
        if (placerZone) {

            verifGPSactif();
            placerZones();

            // Only a fix inside the map box shows the user; before the first fix both coordinates
            // are 0 and the test fails unless the box contains 0,0.
            if (testPresence()) {

                // Marker first, then centring only while premier is true; later runs keep the view
                // where the renderer left it.
                OpenglesView.render.placerUtilisateur(longitude, latitude);

                if (premier) {
                    OpenglesView.render.centrer(longitude, latitude);
                }

                // A route left in the static path is recomputed from the current fix to the stored
                // target, into a local list that shadows the field; the field itself is not
                // changed here.
                if (path.size() > 0) {
                    OpenglesView.render.initPoints();
                    List<Vertex> path = OpenglesView.render.getPath(latitude, longitude, latitude_cible, longitude_cible, getApplicationContext());
                    OpenglesView.render.getChemin().clear();
                    OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                    for (index = 0; index < path.size(); index++) {
                        double _lat = path.get(index).latitude;
                        double _long = path.get(index).longitude;
                        String _nom = path.get(index).name;
                        OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                    }
                }
            } else if (premier && list_Module[6] == 1) {
                // Shown only before the first 2 s fix, while premier is true, and only when
                // list_Module[6] is 1.
                Toast.makeText(getApplicationContext(), "Vous n'êtes plus sur la carte.", Toast.LENGTH_LONG).show();
            }

            // Registers the 2 s listener; if it throws, only the 5 s listener from onCreate keeps
            // running.
            try {
                initGPS();
            } catch (Exception e) {
            }

            // Coordinates from the intent. With list_Module[6] at 1 and the user inside the map, a
            // route to them is drawn; otherwise, given an id, the map centres on them.
            if (_latitudeCible != null && _longitudeCible != null && !_latitudeCible.equals("") && !_longitudeCible.equals("")) {

                Log.i("events", "EventOpenGl :Coordonnées en paramètres : " + _latitudeCible + ", " + _longitudeCible);

                if (list_Module[6] == 1) {

                    if (testPresence()) {

                        try {

                            // Double.valueOf throws NumberFormatException for text that is not a
                            // number; the catch then leaves the map without a route.
                            double _latCible = Double.valueOf(_latitudeCible);
                            double _longCible = Double.valueOf(_longitudeCible);

                            // Clearing the static path drops any guided route, so this target
                            // replaces it; the new route lives only in the local list, which the
                            // GPS listener never trims.
                            if (path.size() > 0) {
                                path.clear();
                                OpenglesView.render.initPoints();
                                OpenglesView.render.getChemin().clear();
                            }

                            List<Vertex> path = OpenglesView.render.getPath(latitude, longitude, _latCible,
                                    _longCible, getApplicationContext());

                            int taillePath = path.size();

                            for (index = 0; index < taillePath; index++) {
                                double _lat = path.get(index).latitude;
                                double _long = path.get(index).longitude;
                                String _nom = path.get(index).name;
                                OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom,
                                        "desc", 0, null);
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without list_Module[6] at 1 an id is required; the map is then centred on
                    // the intent's longitude and latitude.
                    if (!_idobt.equals("")) {
                        SQLManager.readBDD(RequetesManager.RecupXY(_idobt), 0, false);
                        OpenglesView.render.centrer(Double.valueOf(_longitudeCible),
                                Double.valueOf(_latitudeCible));
                    }
                }
            }
        } else {
            // Design mode: place the zones under the default parent ids of getTag, then, given an
            // id, centre on its zone_design position and mark it. Any failure, such as an id with
            // no zone_design row, is swallowed.
            placerZonesFiltre(getTag());
            try {
                if (!_idobt.equals("")) {
                    ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(RequetesManager.RecupXY(_idobt), 0, false);
                    OpenglesView.render.centrer_design((Double) rep.get(0).get(0), (Double) rep.get(0).get(1));
                    placerzoneselectionnee(Integer.parseInt(_idobt));
                }
            } catch (Exception e) {
            }
        }

        // Applied last, after all zones are placed, so a zoom kept in the static field carries
        // over to a recreated activity.
        if (zoom != 0) {
            OpenglesView.render.setZoom(zoom);
        }
        OpenglesView.render.setRouge(rouge);
        OpenglesView.render.setBleu(bleu);
        OpenglesView.render.setVert(vert);
    }

    // ///////////////////////////////////////////////////placerzoneselectionnee////////////////////////////////////////////////////

    private void placerzoneselectionnee(int tag) {

        // Places the selection marker for one zone id on the design map, with a picto chosen by
        // its parent id.
        Bitmap imgPicto = null;
        String nom;
        String desc;
        double XZoneDesign;
        double YZoneDesign;
        double long_zone, lat_zone;
        int idcat, numero, id;

        // Row columns: 0 and 1 localised name and description, 2 level, 3 logo, 4 and 5 French
        // name and description, 6 id, 7 and 8 zone_design X and Y, 9 latitude, 10 longitude. An id
        // with no row makes get(0) throw.
        String requete = "SELECT n." + langue + ", d." + langue
                + ", z.level, z.logo, " + "n."
                + "fr" + ", d." + "fr" + ",z.id,zd.X, zd.Y, z.latitude,z.longitude"
                + " FROM arbo z, nom n, description d ,zone_design zd " +
                "WHERE z.nom = n.id AND z.description = d.id" +
                " AND z.id = zd.zone AND z.id = '" + tag + "'";
        Log.e("events", "placerzoneselectionnee");
        ArrayList<ArrayList<Object>> resultatBaseTemp = SQLManager.readBDD(requete, 0, true);

        nom = (String) resultatBaseTemp.get(0).get(0);
        desc = (String) resultatBaseTemp.get(0).get(1);

        XZoneDesign = (Double) resultatBaseTemp.get(0).get(7);
        YZoneDesign = (Double) resultatBaseTemp.get(0).get(8);

        lat_zone = (Double) resultatBaseTemp.get(0).get(9);
        long_zone = (Double) resultatBaseTemp.get(0).get(10);

        // idcat is the level minus 1, so a level 4 zone gets category 3.
        idcat = (Integer) resultatBaseTemp.get(0).get(2) - 1;
        int parent_id = 0;
        numero = 0;

        id = (Integer) resultatBaseTemp.get(0).get(6);

        // Empty localised text falls back to the French columns, 4 for the name and 5 for the
        // description.
        if (nom.equals("")) {
            nom = (String) resultatBaseTemp.get(0).get(4);
        }

        if (desc.equals("")) {
            desc = (String) resultatBaseTemp.get(0).get(5);
        }

        // Cleared so a failed lookup below cannot carry the previous zone's logo; an
        // OutOfMemoryError leaves it null.
        if (drawZone != null) {
            drawZone = null;
        }

        try {

            try {
                Drawable d = (BitmapDrawable) resultatBaseTemp.get(0).get(3);

                if (d.getState().length != 5) { // test de verif sur le nombre de
                    // composants du Drawable afin
                    // de verif si c'est une image ou
                    // pas
                    drawZone = d;
                } else {
                    // The logo in list_Style[12] is used when the row's drawable fails the state
                    // check or the cast throws.
                    drawZone = (BitmapDrawable) list_Style[12];
                }
            } catch (Exception e) {
                drawZone = (BitmapDrawable) list_Style[12];
            }
        } catch (OutOfMemoryError e) {

        }

        // Fixed colour components passed with the marker.
        float r = 0.6f;
        float v = 0.549f;
        float b = 0.529f;

        int nblvl_test;
        boolean continu = true;

        // Options for decoding the fallback icon: RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888.
        BitmapFactory.Options m_BitmapOptions = new BitmapFactory.Options();
        m_BitmapOptions.inPurgeable = true;
        m_BitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // nblvl_test bounds the climb up the tree: it starts at level minus 1 and drops by one per
        // ancestor without a picto, and at 0 the app icon is used. For a level 3 zone it starts at
        // 2, so at most two ancestors are checked.
        nblvl_test = (Integer) SQLManager.readBDD("SELECT level FROM arbo z WHERE z.id = " + id, 0, false).get(0).get(0);
        nblvl_test = nblvl_test - 1;
        Log.i("events", "nblvl_test : " + nblvl_test);

        picto = SQLManager.readBDD("SELECT picto FROM arbo WHERE id = " + id, 0, false);
        imgPicto = ((BitmapDrawable) picto.get(0).get(0)).getBitmap();
        parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + id, 0, false).get(0).get(0);

        if (imgPicto == null) {

            // This copy of the loop does not keep the ancestor's picto; only parent_id moves up.
            // The parent_id tests below replace imgPicto anyway, so the selection picto
            // depends on the ancestor where the climb stopped.
            while (continu) {
                picto = SQLManager.readBDD("SELECT picto FROM arbo WHERE id=" + parent_id, 0, false);
                if (((BitmapDrawable) picto.get(0).get(0)).getBitmap() == null) {
                    nblvl_test = nblvl_test - 1;
                    parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + parent_id, 0, false).get(0).get(0);
                } else {
                    continu = false;
                }
                if (nblvl_test == 0) {
                    Log.i("events", "NULL");
                    imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.icon, m_BitmapOptions);
                    continu = false;
                }
            }
        }
        // Parent ids then pick the selection picto, replacing whatever the climb found: 18 to 24
        // picto_select_anim, 15 to 17 picto_select_attr, 25 and 26 picto_select_spect, 8
        // picto_select_resto, 9 picto_select_bout, 10 and any other id picto_select_serv.
        if (pictoZone != null) {
            pictoZone = null;
        }

        // methode classique imagePicto Niv4
        if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                || (parent_id == 23) || (parent_id == 24)) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_anim);
        } else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17)) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_attr);

        } else if ((parent_id == 25) || (parent_id == 26)) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_spect);

        } else if ((parent_id == 8)) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_resto);

        } else if (parent_id == 9) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_bout);

        } else if (parent_id == 10) {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
        } else {
            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
        }

        // Size arguments 1 and 2 and numero 0 are fixed; the zone's latitude and longitude travel
        // with its design position.
        OpenglesView.render.placerZoneDesignSpec(XZoneDesign, YZoneDesign, 1, 2, nom, desc,
                idcat, drawZone, r, v, b, numero, imgPicto, id, lat_zone,
                long_zone);
        Log.i("INFOS ZONES DESIGN", XZoneDesign + "," + YZoneDesign);

    }

    // ////////////////////////lancerGPS////////////////////////////////////
    private void lancerGPSOptions() {
        // The action alone lets the system open its location settings screen. NEW_TASK starts
        // it in its own task.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 0);
    }

    // //////////////////testPresence/////////////////

    public boolean testPresence() {

        // Strict comparisons: a fix exactly on an edge of the box counts as outside. With
        // latitudes 10.1 to 10.2 and the longitude inside, 10.15 gives true and 10.1 gives false.
        Log.i("events", "EventOpenGl :Coords Minimum : " + minLat + "," + minLon);
        Log.i("events", "EventOpenGl :Coords Maximum : " + maxLat + "," + maxLon);
        Log.i("events", "EventOpenGl :Coordonnées user : " + latitude + ", " + longitude);

        if (latitude > minLat && latitude < maxLat && longitude > minLon
                && longitude < maxLon) {
            return true;
        } else {
            return false;
        }
    }

    // ///////////////////////////////////////////////////placerZonesFiltre////////////////////////////////////////////////////

    public void placerZonesFiltre(ArrayList<Integer> tag) {
        // Collects design-map zones for a list of parent ids, then clears the renderer's zones and
        // places the collected ones, so each call replaces what was shown.
        String nom;
        String desc;
        double XZoneDesign;
        double YZoneDesign;
        double long_zone, lat_zone;
        int idcat, numero, id;
        ArrayList<ArrayList<Object>> resultatBase;
        resultatBase = new ArrayList<ArrayList<Object>>();

        // For each id, zones whose parent_id equals it are taken; when it has none, the id is
        // treated as a zone id itself.
        for (int i = 0; i < tag.size(); i++) {
            Log.e("events", "" + tag.get(i));
            String requete = "SELECT n." + langue + ", d." + langue
                    + ", z.level, z.logo, " + "n." + "fr" + ", d." + "fr"
                    + ",z.id,zd.X, zd.Y, z.latitude,z.longitude"
                    + " FROM arbo z, nom n, description d ,zone_design zd "
                    + "WHERE z.nom = n.id AND z.description = d.id"
                    + " AND z.id = zd.zone AND z.parent_id = '" + tag.get(i)
                    + "'";
            // The id is quoted as text in the SQL; the columns follow the layout of
            // placerzoneselectionnee, with the French fallbacks in 4 and 5 and the id in 6.
            ArrayList<ArrayList<Object>> resultatBaseTemp = SQLManager.readBDD(requete, 0, true);
            Log.e("events", "resultatBaseTemp : " + resultatBaseTemp.size());

            if (resultatBaseTemp.size() != 0) {
                for (int j = 0; j < resultatBaseTemp.size(); j++) {
                    resultatBase.add(resultatBaseTemp.get(j));
                }
            } else {
                // Leaf case: the zone with this id, plus every other zone with the same localised
                // name, so same-named places show together.
                requete = "SELECT n." + langue + ", d." + langue
                        + ", z.level, z.logo, " + "n." + "fr" + ", d." + "fr"
                        + ",z.id,zd.X, zd.Y, z.latitude,z.longitude"
                        + " FROM arbo z, nom n, description d ,zone_design zd "
                        + "WHERE z.nom = n.id AND z.description = d.id"
                        + " AND z.id = zd.zone AND z.id = '" + tag.get(i) + "'";
                ArrayList<ArrayList<Object>> resultatBaseTemp2 = SQLManager.readBDD(requete, 0, false);
                Log.e("events", "resultatBaseTemp2 : " + resultatBaseTemp2.size());
                for (int j = 0; j < resultatBaseTemp2.size(); j++) {
                    resultatBase.add(resultatBaseTemp2.get(j));

                    // les apostrophes du nom sont doublees pour rester dans la chaine SQL
                    requete = "SELECT n." + langue + ", d." + langue
                            + ", z.level, z.logo, " + "n." + "fr" + ", d." + "fr"
                            + ",z.id,zd.X, zd.Y, z.latitude,z.longitude"
                            + " FROM arbo z, nom n, description d ,zone_design zd "
                            + "WHERE z.nom = n.id AND z.description = d.id"
                            + " AND z.id = zd.zone AND n." + langue + " LIKE '"
                            + String.valueOf(resultatBaseTemp2.get(j).get(0)).replace("'", "''") + "'";
                    // LIKE without % matches names equal to the zone's own, so that zone is
                    // returned again; it is skipped, having been added above. A % or _ inside a
                    // name still acts as a wildcard.
                    ArrayList<ArrayList<Object>> resultatBaseTemp3 = SQLManager.readBDD(requete, 0, true);
                    Log.e("events", "SIZE 3 : " + resultatBaseTemp3.size());
                    for (int l = 0; l < resultatBaseTemp3.size(); l++) {
                        if (!resultatBaseTemp3.get(l).get(6).equals(resultatBaseTemp2.get(j).get(6)))
                            resultatBase.add(resultatBaseTemp3.get(l));
                    }
                }
            }
        }

        Log.e("events", "SIZE :: " + resultatBase.size());
        // Cleared only after all queries, so an empty tag list leaves the map without any zone.
        OpenglesView.render.getZones().clear();

        for (int j = 0; j < resultatBase.size(); j++) {
            nom = (String) resultatBase.get(j).get(0);
            desc = (String) resultatBase.get(j).get(1);

            XZoneDesign = (Double) resultatBase.get(j).get(7);
            YZoneDesign = (Double) resultatBase.get(j).get(8);

            lat_zone = (Double) resultatBase.get(j).get(9);
            long_zone = (Double) resultatBase.get(j).get(10);

            // idcat is level minus 1, as in placerzoneselectionnee.
            idcat = (Integer) resultatBase.get(j).get(2) - 1;
            numero = 0;

            id = (Integer) resultatBase.get(j).get(6);

            if (nom.equals("")) {
                nom = (String) resultatBase.get(j).get(4);
            }

            if (desc.equals("")) {
                desc = (String) resultatBase.get(j).get(5);
            }

            if (drawZone != null) {
                drawZone = null;
            }

            try {

                try {
                    Drawable d = (BitmapDrawable) resultatBase.get(j).get(3);

                    if (d.getState().length != 5) { // test de verif sur le nombre
                        // de
                        // composants du Drawable afin
                        // de verif si c'est une image ou
                        // pas
                        drawZone = d;
                    } else {
                        drawZone = (BitmapDrawable) list_Style[12];
                    }

                } catch (Exception e) {
                    drawZone = (BitmapDrawable) list_Style[12];
                }

            } catch (OutOfMemoryError e) {

            }

            float r = 0.6f;
            float v = 0.549f;
            float b = 0.529f;

            int nblvl_test;
            boolean continu = true;

            BitmapFactory.Options m_BitmapOptions = new BitmapFactory.Options();
            m_BitmapOptions.inPurgeable = true;
            m_BitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap imgPicto = null;

            nblvl_test = (Integer) SQLManager.readBDD(
                    "SELECT level FROM arbo z WHERE z.id = " + id, 0, false).get(0).get(0);
            nblvl_test = nblvl_test - 1;
            Log.i("events", "nblvl_test : " + nblvl_test);

            picto = SQLManager.readBDD(
                    "SELECT picto FROM arbo WHERE id = " + id, 0, false);
            imgPicto = ((BitmapDrawable) picto.get(0).get(0)).getBitmap();

            int parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + id, 0, false).get(0).get(0);

            if (imgPicto == null) {

                // Unlike the copy in placerzoneselectionnee, this loop keeps the ancestor's picto
                // as imgPicto when it finds one; nblvl_test reaching 0 ends with the app icon.
                while (continu) {
                    picto = SQLManager.readBDD(
                            "SELECT picto FROM arbo WHERE id=" + parent_id, 0, false);
                    imgPicto = ((BitmapDrawable) picto.get(0).get(0)).getBitmap();
                    if (imgPicto == null) {
                        nblvl_test = nblvl_test - 1;
                        parent_id = (Integer) SQLManager.readBDD(
                                "SELECT parent_id FROM arbo WHERE id="
                                        + parent_id, 0, false).get(0).get(0);
                    } else {
                        continu = false;
                    }
                    if (nblvl_test == 0) {
                        Log.i("events", "NULL");
                        imgPicto = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon, m_BitmapOptions);
                        continu = false;
                    }
                }

            }
            if (pictoZone != null) {
                pictoZone = null;
            }

            // Placed with placerZoneDesign, the plain zone marker, not the selection variant.
            OpenglesView.render.placerZoneDesign(XZoneDesign, YZoneDesign, 1, 2,
                    nom, desc, idcat, drawZone, r, v, b, numero, imgPicto,
                    id, lat_zone, long_zone);
            Log.i("INFOS ZONES DESIGN", XZoneDesign + "," + YZoneDesign);
        }
    }

    // ///////////////////////////////////////////////////placerZones////////////////////////////////////////////////////

    private void placerZones() {
        // Scaled mode: places every zone from RecupInfoPlacerZone at its GPS coordinates, keeping
        // only categories whose filter entry is visible.
        String nom;
        String desc;
        double longZ, latZ;
        int idcat, numero, id;
        String heuredeb, heurefin;

        // Columns: 0 and 1 localised name and description, 2 longitude, 3 latitude, 4 category id,
        // 5 logo, 7 numero, 8 and 9 start and end hours as text, 10 and 11 French fallbacks, 12
        // id.
        ArrayList<ArrayList<Object>> resultat = SQLManager.readBDD(RequetesManager.RecupInfoPlacerZone, 0, true);

        OpenglesView.render.getZones().clear();

        for (int j = 0; j < resultat.size(); j++) {

            nom = (String) resultat.get(j).get(0);
            desc = (String) resultat.get(j).get(1);
            longZ = (Double) resultat.get(j).get(2);
            latZ = (Double) resultat.get(j).get(3);
            idcat = (Integer) resultat.get(j).get(4);
            numero = (Integer) resultat.get(j).get(7);
            heuredeb = (String) resultat.get(j).get(8);
            heurefin = (String) resultat.get(j).get(9);
            id = (Integer) resultat.get(j).get(12);

            if (nom.equals("")) {
                nom = (String) resultat.get(j).get(10);
            }

            if (desc.equals("")) {
                desc = (String) resultat.get(j).get(11);
            }

            if (drawZone != null) {
                drawZone = null;
            }

            try {

                try {
                    Drawable d = (BitmapDrawable) resultat.get(j).get(5);

                    if (d.getState().length != 5) { // test de verif sur le nombre
                        // de
                        // composants du Drawable afin
                        // de verif si c'est une image ou
                        // pas
                        drawZone = d;
                    } else {
                        drawZone = (BitmapDrawable) list_Style[12];
                    }

                } catch (Exception e) {
                    drawZone = (BitmapDrawable) list_Style[12];
                }

            } catch (OutOfMemoryError e) {

            }

            float r = 0.6f;
            float v = 0.549f;
            float b = 0.529f;

            BitmapFactory.Options m_BitmapOptions = new BitmapFactory.Options();
            m_BitmapOptions.inPurgeable = true;
            m_BitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap imgPicto = null;

            // The zone's own picto, or the app icon when its bitmap is null; no climb through
            // parents happens in this mode.
            picto = SQLManager.readBDD(
                    "SELECT z.picto FROM arbo z WHERE z.id = " + id, 0, false);
            if ((((BitmapDrawable) picto.get(0).get(0)).getBitmap() == null)) {

                imgPicto = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon, m_BitmapOptions);
            } else
                imgPicto = ((BitmapDrawable) picto.get(0).get(0))
                        .getBitmap();

            if (pictoZone != null) {
                pictoZone = null;
            }

            if (imgPicto == null) {
                imgPicto = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon, m_BitmapOptions);
            }

            System.out.println("Placer Zones -> " + nom + " : " + r + "," + v + ","
                    + b);
            // Matches the zone's category against idsCategorie, which creerListesOptions must have
            // filled; a category absent from that array is never placed.
            for (int k = 0; k < idsCategorie.length; k++) {

                if (idsCategorie[k] == idcat) {
                    // Zones at longitude or latitude 0 are skipped as unplaced. A category listed
                    // twice in idsCategorie places its zones twice.
                    if (categorieVisible[k] && longZ != 0 && latZ != 0) {
                        OpenglesView.render.placerZone(longZ, latZ, 1, 3, nom, desc, idcat, drawZone,
                                r, v, b, numero, heuredeb, heurefin, imgPicto, id);
                    } else {
                        System.out.println(idcat + " à false.");
                    }
                }
            }
        }

    }

    // /////////////////////creerOption///////////////////////////

    public void creerListesOptions() {
        // / Preparation des zones
        String nom;
        // Builds parallel arrays nomsCategorie (label), idsCategorie (category id) and
        // categorieVisible (enabled), one entry per option row, all enabled. Calling it again
        // re-enables every category.
        int idcat;

        // Columns: 0 localised name, 1 category id, 2 fallback name used when column 0 is empty.
        ArrayList<ArrayList<Object>> listeOption = SQLManager.readBDD(RequetesManager.RecupListeOption, 0, false);
        nomsCategorie = new String[listeOption.size()];
        idsCategorie = new int[listeOption.size()];
        categorieVisible = new boolean[listeOption.size()];

        for (int j = 0; j < listeOption.size(); j++) {

            nom = (String) listeOption.get(j).get(0);

            if (nom.equals("")) {
                nom = (String) listeOption.get(j).get(2);
            }

            idcat = (Integer) listeOption.get(j).get(1);
            nomsCategorie[j] = nom;
            categorieVisible[j] = true;
            idsCategorie[j] = idcat;
        }

        omcl = new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the row index, so the dialog rows must follow the order of nomsCategorie.
                if (!isChecked) {
                    categorieVisible[which] = false;
                } else {
                    categorieVisible[which] = true;
                }
            }

        };
    }

    // //////////////////menuoptions//////////////////////
    public void menuoptions() {

        // Options dialog: the adapter edits categorieVisible; validate clears all zones and
        // re-places them for the current map mode.
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // list_Style[17] holds the layout id; the layout must contain FrameLayout01,
        // listecategorie and validercat.
        View layout = inflater.inflate((Integer) list_Style[17], null);

        dialog.setContentView(layout);

        FrameLayout fram = (FrameLayout) layout
                .findViewById(R.id.FrameLayout01);
        fram.setBackgroundDrawable(((Drawable) list_Style[4]));

        final ListView lView;
        lView = (ListView) layout.findViewById(R.id.listecategorie);
        AdapterListeOption adpt = new AdapterListeOption(this, nomsCategorie, categorieVisible);
        lView.setAdapter(adpt);

        Button btn = (Button) layout.findViewById(R.id.validercat);
        btn.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0));
        btn.setBackgroundDrawable((Drawable) list_Style[11]);
        btn.setTypeface(font);
        // Button params come from StyleManager.getParamBtn index 5, which the cast requires to be
        // FrameLayout params.
        btn.setLayoutParams((FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.width)[5]);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // list_Style[10] is the pressed background, set just before the zones are rebuilt.
                btn.setBackgroundDrawable((Drawable) list_Style[10]);
                OpenglesView.render.supprimerZones();
                dialog.cancel();

                if (placerZone) {
                    placerZones();
                } else {
                    placerZonesFiltre(getTag());
                }

            }
        });

        dialog.show();

    }

    // //////////////////rechercherproximite///////////////////////////////////////

    public void rechercheproximite(){

        // Lists zones sorted by distance from the last fix; picking one guides to it, centres on
        // it or marks it, depending on the map mode and on whether the user is on the map.
        String[][] tabZones;

        // GROUP BY n.fr keeps one row per French name, so zones sharing a name appear once.
        // Columns: 0 localised name, 1 latitude, 2 longitude, 3 id.
        ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT n."
                + StyleManager.getLangue()
                + ", z.latitude, z.longitude, z.id FROM arbo z, nom n, description d, zone_design zd"
                + " WHERE z.id = zd.zone AND z.nom = n.id"
                + " AND z.description = d.id"
                + " GROUP BY n.fr",
                0, false);

        int tailleZone = requeteZones.size();
        Log.e("events", "taillezone : " + tailleZone);
        // Each entry: [name, id as text, distance in whole metres as text].
        tabZones = new String[tailleZone][3];
        double d = 0.0;

        for (int i = 0; i < tailleZone; i++) {

            tabZones[i][0] = (String) requeteZones.get(i).get(0);

            tabZones[i][1] = (Integer) requeteZones.get(i).get(3) + "";
            double longZone = (Double) requeteZones.get(i).get(2);
            double latZone = (Double) requeteZones.get(i).get(1);
            // Without a fix both coordinates are 0 and the distance entry stays null.
            if (latitude != 0 && longitude != 0) {
                // Distance in the X,Y plane of geo2cartesien, in metres, truncated to an int:
                // 123.9 becomes "123". Z is not computed, so this is the gap between the two
                // points projected on the equatorial plane.
                double[] xyzone = geo2cartesien(latZone, longZone);
                double[] xytel = geo2cartesien(latitude, longitude);

                double diffX = xyzone[0] - xytel[0];
                double diffY = xyzone[1] - xytel[1];
                d = Math.sqrt(Math.pow(diffX, 2.0) + Math.pow(diffY, 2.0));
                tabZones[i][2] = "" + ((int) d);

            }

        }

        // Any exception from the sort is caught and logged, leaving tabZones in its current order.
        try {
            RechercheProximite.triProxCroissant(tabZones);
        } catch (Exception e) {
            Log.i("events", "tabZones [i] [2] : " + tabZones[0][2]);
        }

        Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds; list_Style[52] is
        // its background.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setBackgroundDrawable(((Drawable) list_Style[52]));
        dialog.getWindow().setAttributes(lp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate((Integer) list_Style[20], null);

        dialog.setContentView(layout);

        LinearLayout.LayoutParams param_list;
        FrameLayout.LayoutParams param_rellay;

        // Portrait (rotation 0) and the other rotations get different list sizes, taken from
        // MenuPrincipal's stored height and width.
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            //portrait
            param_list = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (MenuPrincipal.height * 0.8));
            param_list.topMargin = (int) (MenuPrincipal.width * 0.07);
            param_list.bottomMargin = (int) (MenuPrincipal.width * 0.09);

            param_rellay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (MenuPrincipal.height * 0.85));

        } else {
            //paysage
            param_list = new LinearLayout.LayoutParams((int) (MenuPrincipal.height * 0.75), (int) (MenuPrincipal.width * 0.85));
            param_list.topMargin = (int) (MenuPrincipal.width * 0.05);
            param_list.bottomMargin = (int) (MenuPrincipal.width * 0.13);

            param_rellay = new FrameLayout.LayoutParams((int) (MenuPrincipal.height * 0.75), (int) (MenuPrincipal.width * 0.85));

        }

        FrameLayout rellay = (FrameLayout) layout.findViewById(R.id.pro);
        rellay.setLayoutParams(param_rellay);

        ListView lView = (ListView) layout.findViewById(R.id.listzoneproximite);
        lView.setLayoutParams(param_list);

        AdapterListeProximite adpt = new AdapterListeProximite(this, tabZones);
        lView.setAdapter(adpt);

        final Dialog _dialog = dialog;
        final String[][] _tabZones = tabZones;

        // position indexes the sorted _tabZones; column 1 gives the zone id for the detail query.
        lView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Columns: 0 and 1 localised name and description, 2 logo, 3 latitude, 4
                // longitude, 5 and 6 French text, 7 and 8 design X and Y, 9 level, 10 id.
                ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT n." + StyleManager.getLangue()
                                + ", d." + StyleManager.getLangue() + ", z.logo, z.latitude, z.longitude, n.fr"
                                + ", d.fr, zd.x, zd.y, z.level, z.id"
                                + " FROM arbo z, nom n, description d, zone_design zd"
                                + " WHERE z.id = zd.zone AND z.nom = n.id"
                                + " AND z.description = d.id" + " AND z.id ="
                                + _tabZones[position][1],
                        0, false);

                // Scaled branch: switch to the scaled map if needed, then guide when the user is
                // on the map, else centre on the zone.
                if (list_Module[6] == 1) {

                    if (!placerZone) {
                        passerModeEchelle();
                        placerZone = true;
                    }

                    OpenglesView.render.initPoints();

                    double _longitude, _latitude;
                    _longitude = (Double) requeteZones.get(0).get(4);
                    _latitude = (Double) requeteZones.get(0).get(3);

                    // The only search that stores the route in the static path and turns guidage
                    // on, so the 2 s listener then follows and trims it.
                    if (testPresence()) {

                        guidage = true;

                        Log.i("events", "EventOpenGl : Arrivée à " + _latitude + ", " + _longitude);

                        OpenglesView.render.setPreviousTransX(0);
                        OpenglesView.render.setPreviousTransY(0);

                        latitude_cible = _latitude;
                        longitude_cible = _longitude;

                        OpenglesView.render.initPoints();

                        path.clear();
                        path = OpenglesView.render.getPath(latitude, longitude,
                                _latitude, _longitude, getApplicationContext());

                        OpenglesView.render.getChemin().clear();
                        OpenglesView.render.placerChemin(longitude, latitude, 4, 4,
                                "utilisateur", "desc", 0, null);

                        int taillePath = path.size();

                        for (int pathIndex = 0; pathIndex < taillePath; pathIndex++) {
                            double _lat = path.get(pathIndex).latitude;
                            double _long = path.get(pathIndex).longitude;
                            String _nom = path.get(pathIndex).name;
                            OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                        }

                        // The dialog closes and BoiteDial clears after drawing, so a recreated
                        // activity does not reopen the proximity list.
                        _dialog.cancel();
                        BoiteDial = 0;

                        // Time estimate from path.get(0).minDistance. Dividing by 83.333 gives
                        // minutes, and the fraction times 60 gives seconds: 300 m gives 3.6 min,
                        // shown as 3min 36s., and 50 m gives 0.6 min, shown as 36s. with no
                        // minutes part.
                        if (path.size() > 0) {
                            if (path.get(0).minDistance > 0 && path.get(0).minDistance < Double.POSITIVE_INFINITY) {
                                // The distance is cut to hundredths of a metre before use; a
                                // minDistance of 0 or infinity shows no toast.
                                double dist = ((int) (path.get(0).minDistance * 100.0) / 100.0);
                                double vitesse = 83.333;
                                int tmp_min = (int) (dist / vitesse);
                                int tmp_sec = (int) ((dist / vitesse - tmp_min) * 60);

                                String txt = "Temps estimé : ";
                                if (tmp_min > 0)
                                    txt += tmp_min + "min ";

                                if (tmp_sec < 10)
                                    txt += "0" + tmp_sec;
                                else
                                    txt += tmp_sec;

                                txt += "s.";

                                Toast.makeText(getApplicationContext(), "Vous devez parcourir " + dist + "m." + "\n" + txt, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {

                        // Outside the map: centre on the zone and place a selection marker at
                        // design position 0,0 carrying its latitude and longitude, with the picto
                        // chosen by parent id as elsewhere.
                        OpenglesView.render.centrer(_longitude, _latitude);

                        Bitmap imgPicto;
                        int parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + _tabZones[position][1], 0, false).get(0).get(0);

                        if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                                || (parent_id == 23) || (parent_id == 24) ) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_anim);
                        } else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17)) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_attr);

                        } else if ((parent_id == 25) || (parent_id == 26)) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_spect);

                        } else if ((parent_id == 8)) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_resto);

                        } else if (parent_id == 9) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_bout);

                        } else if (parent_id == 10) {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);

                        } else {
                            imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);

                        }

                        OpenglesView.render.placerZoneDesignSpec(0, 0, 1, 2,
                                (String) requeteZones.get(0).get(0),
                                (String) requeteZones.get(0).get(1),
                                (Integer) requeteZones.get(0).get(9), drawZone,
                                0, 0, 0, 0, imgPicto, Integer.parseInt(_tabZones[position][1]), _latitude, _longitude);
                        _dialog.cancel();
                        BoiteDial = 0;

                    }
                } else {
                    // Design branch: centre on the zone_design X and Y and place the selection
                    // marker there.
                    _dialog.cancel();
                    BoiteDial = 0;

                    ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(
                            "SELECT zd.x, zd.y FROM zone_design zd WHERE zd.zone ="
                                    + _tabZones[position][1], 0, false);

                    OpenglesView.render.centrer_design((Double)rep.get(0).get(0), (Double)rep.get(0).get(1));

                    Bitmap imgPicto = null;

                    ArrayList<ArrayList<Object>> req = SQLManager.readBDD("SELECT parent_id, latitude, longitude FROM arbo WHERE id="
                            + _tabZones[position][1], 0, false);
                    int parent_id = (Integer) req.get(0).get(0);

                    if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                            || (parent_id == 23) || (parent_id == 24)) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_anim);
                    } else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17)) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_attr);
                    } else if ((parent_id == 25) || (parent_id == 26)) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_spect);
                    } else if ((parent_id == 8)) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_resto);
                    } else if (parent_id == 9) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_bout);
                    } else if (parent_id == 10) {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
                    } else {
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
                    }

                    OpenglesView.render.placerZoneDesignSpec((Double)rep.get(0).get(0), (Double)rep.get(0).get(1), 1, 2,
                            (String) requeteZones.get(0).get(0),
                            (String) requeteZones.get(0).get(1),
                            (Integer) requeteZones.get(0).get(9), drawZone,
                            0, 0, 0, 0, imgPicto, Integer.parseInt(_tabZones[position][1]),(Double) req.get(0).get(1),(Double) req.get(0).get(2));
                }

            }

        });

        Button btn = (Button) layout.findViewById(R.id.retourproximite);
        btn.setBackgroundDrawable((Drawable) list_Style[11]);
        btn.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0));
        btn.setTextColor(Color.parseColor("#" + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
        btn.setTypeface(Typeface.createFromAsset(getAssets(), "pdf_titreBtn.TTF"));
        btn.setTextSize(17);
        btn.setLayoutParams((FrameLayout.LayoutParams) StyleManager
                .getParamBtn(MenuPrincipal.height,
                        MenuPrincipal.width)[5]);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                btn.setBackgroundDrawable((Drawable) list_Style[10]);

                dialog.cancel();
                BoiteDial = 0;
            }
        });

        dialog.show();

        // Returning true for every key means the dialog handles all keys itself; only back closes
        // it.
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    BoiteDial = 0;

                }
                return true;
            }
        });
    }

    // //////////////////getzone//////////////////////
    public String[][] getZone(int position, int cat) {

        // Lists the zones under the entry at position of the current tabZones: cat 0, 1 and 2 use
        // RecupZoneNiv2, RecupZoneNiv3 and RecupZoneNiv4. The result replaces tabZones, labels in
        // row 0 with the column 2 fallback and ids in row 1.
        ArrayList<ArrayList<Object>> requeteZones = null;

        switch (cat) {
            case 0:
                requeteZones = SQLManager.readBDD(RequetesManager.RecupZoneNiv2(tabZones[1][position]), 0, false);
                break;
            case 1:
                requeteZones = SQLManager.readBDD(RequetesManager.RecupZoneNiv3(tabZones[1][position]), 0, false);
                break;
            case 2:
                requeteZones = SQLManager.readBDD(RequetesManager.RecupZoneNiv4(tabZones[1][position]), 0, false);
                break;
            default:
                break;

        }

        tabZones = new String[2][requeteZones.size()];

        Log.i("events", "EventOpenGl :NB :" + requeteZones.size());

        for (int i = 0; i < requeteZones.size(); i++) {
            tabZones[0][i] = (String) requeteZones.get(i).get(0);

            if (tabZones[0][i].equals("")) {
                tabZones[0][i] = (String) requeteZones.get(i).get(2);
            }

            tabZones[1][i] = (Integer) requeteZones.get(i).get(1) + "";
        }

        return tabZones;
    }

    /**
     * Opens the description for zone id position: reads AffZone, builds the
     * AfficheDescription2Beta sheet in dialog, then picks a layout category and shows
     * description_db through LaunchDialDescription.
     */
    public void affzone(int position) {

        Button but_doc;

        String nomZone;
        String description;

        but_doc = (Button) findViewById(R.id.btn_doc);

        // Columns: 0 id, 1 and 2 localised name and description, 3 logo, 4 and 5 French fallbacks,
        // 6 latitude, 7 longitude, 8 the text that LaunchDialDescription splits.
        ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(RequetesManager.AffZone(position), 0, false);

        nomZone = (String) rep.get(0).get(1);
        description = (String) rep.get(0).get(2);

        if (nomZone.equals("")) {
            nomZone = (String) rep.get(0).get(4);
        }

        if (description.equals("")) {
            description = (String) rep.get(0).get(5);
        }

        double _longitude, _latitude;
        _longitude = (Double) rep.get(0).get(7);
        _latitude = (Double) rep.get(0).get(6);

        Log.i("events", "EventOpenGl :_longitude" + _longitude);
        Log.i("events", "EventOpenGl :_latitude" + _latitude);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button btn = new Button(this);
        btn.setTypeface(StyleManager.getFont());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoiteDial = 0;
                dialog.cancel();
            }
        });

        AfficheDescription2Beta aff;
        // If the logo cast or the constructor throws, the sheet is rebuilt with the logo in
        // list_Style[12].
        try {
            aff = new AfficheDescription2Beta(AfficheDescription2Beta.MAP,
                    this, this, nomZone, description, (Drawable) rep.get(0)
                    .get(3), position, btn,
                    omcl, inflater2, getWindowManager().getDefaultDisplay().getRotation());
        } catch (Exception e) {
            aff = new AfficheDescription2Beta(AfficheDescription2Beta.MAP,
                    this, this, nomZone, description, (Drawable) list_Style[12], position,
                    btn, omcl, inflater2, getWindowManager().getDefaultDisplay().getRotation());
        }

        ScrollView scroll = new ScrollView(this);
        StyleManager.setIdaAff(position);
        // BoiteDial set to ZONE so a recreated activity rebuilds the map without reopening any
        // search sheet.
        BoiteDial = ZONE;
        scroll.addView(aff.getLayout());
        try{
            dialog.addContentView(aff.getLayout(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, MenuPrincipal.height));
        }catch (Exception e){

        }
        dialog.onBackPressed();
        int categorie;
        int id = position;
        // Category rule, shared with the zone tap: 1 for parent ids 18 to 24 or ids 12, 77 and
        // 145; 0 for parent ids 15 to 17 or id 11; 2 otherwise. It picks one of the three
        // description layouts.
        int parent_id = Integer.parseInt(SQLManager.readBDD("SELECT a.parent_id FROM arbo a WHERE a.id =" + rep.get(0).get(0), 0, true).get(0).get(0) + "");
        if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                || (parent_id == 23) || (parent_id == 24) || (id == 12) || (id == 77) || (id == 145)) {
            categorie = 1;
        } else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17) || (id == 11)) {
            categorie = 0;
        } else {
            categorie = 2;
        }

        LaunchDialDescription(categorie, (BitmapDrawable) rep.get(0).get(3), nomZone, description, (String) rep.get(0).get(8), position);
    }

    // //////////////////getscat//////////////////////

    public String[][] getSCat() {

        // Top level of the drill-down: RecupCat rows give the label in column 0, with column 2 as
        // fallback, and the id in column 1; tabZones is replaced with them.
        ArrayList<ArrayList<Object>> requeteSsCat = SQLManager.readBDD(RequetesManager.RecupCat, 0, false);

        tabZones = new String[2][requeteSsCat.size()];

        for (int i = 0; i < requeteSsCat.size(); i++) {

            tabZones[0][i] = (String) requeteSsCat.get(i).get(0);

            if (tabZones[0][i].equals("")) {
                tabZones[0][i] = (String) requeteSsCat.get(i).get(2);
            }

            tabZones[1][i] = (Integer) requeteSsCat.get(i).get(1) + "";
        }

        return tabZones;

    }

    // //////////////////getscat2//////////////////////

    public String[][] getSCat2(int position) {

        // Reads tabZones[1][position] from the level shown before, then overwrites tabZones with
        // that entry's children from RecupCat2.
        ArrayList<ArrayList<Object>> requeteSsCat = SQLManager.readBDD(RequetesManager.RecupCat2(tabZones[1][position]), 0, false);

        tabZones = new String[2][requeteSsCat.size()];

        for (int i = 0; i < requeteSsCat.size(); i++) {

            tabZones[0][i] = (String) requeteSsCat.get(i).get(0);

            if (tabZones[0][i].equals("")) {
                tabZones[0][i] = (String) requeteSsCat.get(i).get(2);
            }

            tabZones[1][i] = (Integer) requeteSsCat.get(i).get(1) + "";
        }

        return tabZones;

    }

    // //////////////////getscat3//////////////////////

    public String[][] getSCat3(int position) {

        // As getSCat2, one level down, through RecupCat3.
        ArrayList<ArrayList<Object>> requeteSsCat = SQLManager.readBDD(RequetesManager.RecupCat3(tabZones[1][position]), 0, false);

        tabZones = new String[2][requeteSsCat.size()];

        for (int i = 0; i < requeteSsCat.size(); i++) {

            tabZones[0][i] = (String) requeteSsCat.get(i).get(0);

            if (tabZones[0][i].equals("")) {
                tabZones[0][i] = (String) requeteSsCat.get(i).get(2);
            }

            tabZones[1][i] = (Integer) requeteSsCat.get(i).get(1) + "";
        }

        return tabZones;

    }

    // ///////////////////////////////////////////////////recherchecategorie//////////////////////////////////////////////////////

    private Boolean premierNiveau;

    /**
     * Category drill-down in one ListView: each click swaps in the next level's adapter and
     * listener. A level is skipped when niveau3 or niveau4 has no rows, going straight to zones.
     * premierNiveau is true only while the top level is shown.
     */
    public void recherchecategorie() {

        // Reset on each opening, so the back button closes the dialog until the first pick.
        premierNiveau = true;

        Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setBackgroundDrawable(((Drawable) list_Style[52]));
        dialog.getWindow().setAttributes(lp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate((Integer) list_Style[28], null);

        FrameLayout lcat = (FrameLayout) layout.findViewById(R.id.lcat);
        ListView lview = (ListView) layout.findViewById(R.id.listcategorie);

        FrameLayout.LayoutParams param_cat;
        LinearLayout.LayoutParams param_view;

        // Size as a share of MenuPrincipal's stored screen size, with width and height swapped
        // outside portrait.
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            param_cat = new FrameLayout.LayoutParams((int) (MenuPrincipal.width * 0.8), (int) (MenuPrincipal.height * 0.57));
            param_view = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.8), (int) (MenuPrincipal.height * 0.57));
            param_view.topMargin = 10;
        } else {
            param_cat = new FrameLayout.LayoutParams((int) (MenuPrincipal.height * 0.55), (int) (MenuPrincipal.width * 0.62));
            param_view = new LinearLayout.LayoutParams((int) (MenuPrincipal.height * 0.55), (int) (MenuPrincipal.width * 0.62));
            param_view.topMargin = 10;
        }

        lcat.setLayoutParams(param_cat);
        lview.setLayoutParams(param_view);

        dialog.setContentView(layout);

        lView2 = (ListView) layout.findViewById(R.id.listcategorie);

        // Top-level click. This level's adapter was built from tabZones as getSCat left it, so
        // position and tabZones[1][position] still match when it runs.
        lView2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                premierNiveau = false;

                int requete = 0;

                // Counts niveau3 rows under the clicked category; if the query throws, the count
                // stays 0 and the dialog goes straight to zones.
                try {
                    ArrayList<ArrayList<Object>> requeteSsCat2 = SQLManager
                            .readBDD(
                                    "SELECT n."
                                            + langue
                                            + ", ss.id, n.fr"
                                            + " FROM nom n, niveau3 ss"
                                            + " WHERE ss.nom = n.id AND id_categorie = "
                                            + tabZones[1][position], 0, false);

                    requete = requeteSsCat2.size();

                } catch (Exception e) {
                }

                // Each next level replaces the listener first and then the adapter; getSCat2 reads
                // tabZones before overwriting it, so the clicked position still refers to the old
                // table.
                if (requete != 0) {
                    lView3 = (ListView) layout.findViewById(R.id.listcategorie);
                    lView3.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, final int position, long id) {

                            // The number of niveau4 rows under the clicked entry decides between a
                            // fourth level and a zone list.
                            ArrayList<ArrayList<Object>> requeteSsCat3 = SQLManager
                                    .readBDD(
                                            "SELECT n."
                                                    + langue
                                                    + ", ss.id"
                                                    + " FROM nom n, niveau4 ss"
                                                    + " WHERE ss.nom = n.id AND id_categorie = "
                                                    + tabZones[1][position],
                                            0, false);

                            if (requeteSsCat3.size() != 0) {
                                lView4 = (ListView) layout
                                        .findViewById(R.id.listcategorie);
                                lView4.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, final int position, long id) {

                                        lView = (ListView) layout
                                                .findViewById(R.id.listcategorie);
                                        // Final level: a zone click opens its description in
                                        // scaled mode, or centres on it and marks it on the design
                                        // map.
                                        lView.setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent, View view,
                                                    int position, long id) {

                                                if (list_Module[6] == 1) {

                                                    if (!placerZone) {
                                                        passerModeEchelle();
                                                        placerZone = true;
                                                    }

                                                    OpenglesView.render.initPoints();

                                                    affzone(Integer
                                                            .parseInt(tabZones[1][position]));


                                                } else {
                                                    // Reads the zone table, not arbo, for the design X
                                                    // and Y in columns 2 and 3.
                                                    ArrayList<ArrayList<Object>> rep = SQLManager.readBDD("SELECT z.latitude, z.longitude, zd.x, zd.y"
                                                                    + " FROM zone z, zone_design zd"
                                                                    + " WHERE zd.zone = z.id AND z.id ="
                                                                    + Integer.parseInt(tabZones[1][position]), 0, false);

                                                    OpenglesView.render.centrer_design((Double)rep.get(0).get(2), (Double)rep.get(0).get(3));
                                                    OpenglesView.render.placerSelectionZone((Double)rep.get(0).get(2), (Double)rep.get(0).get(3));

                                                }

                                                dialog.cancel();
                                            }
                                        });

                                        // getZone(position, 2) runs the RecupZoneNiv4 query for
                                        // the entry clicked at this level.
                                        adpt = new AdapterListeCategorie(
                                                EventOpenGl.this,
                                                getZone(position, 2));

                                        lView.setAdapter(adpt);

                                    }
                                });
                                adpt = new AdapterListeCategorie(EventOpenGl.this,
                                        getSCat3(position));
                                lView4.setAdapter(adpt);
                            } else {
                                lView = (ListView) layout
                                        .findViewById(R.id.listcategorie);
                                lView.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {

                                        if (list_Module[6] == 1) {

                                            if (!placerZone) {
                                                passerModeEchelle();
                                                placerZone = true;
                                            }

                                            OpenglesView.render.initPoints();

                                            Log.i("events", "EventOpenGl : TAB : " + tabZones[1][position]);

                                            affzone(Integer
                                                    .parseInt(tabZones[1][position]));

                                        } else {
                                            ArrayList<ArrayList<Object>> rep = SQLManager.readBDD("SELECT z.latitude, z.longitude, zd.x, zd.y"
                                                            + " FROM zone z, zone_design zd"
                                                            + " WHERE zd.zone = z.id AND z.id ="
                                                            + Integer.parseInt(tabZones[1][position]), 0, false);

                                            OpenglesView.render.centrer_design((Double) rep.get(0).get(2),
                                                    (Double) rep.get(0).get(3));

                                        }

                                        dialog.cancel();
                                    }
                                });
                                // Without a fourth level, getZone(position, 1) runs the
                                // RecupZoneNiv3 query.
                                adpt = new AdapterListeCategorie(EventOpenGl.this,
                                        getZone(position, 1));
                                lView.setAdapter(adpt);
                            }

                        }
                    });
                    adpt = new AdapterListeCategorie(EventOpenGl.this,
                            getSCat2(position));
                    lView3.setAdapter(adpt);
                } else {
                    // No niveau3 rows: zones for the clicked category come from getZone(position,
                    // 0), the RecupZoneNiv2 query.
                    lView = (ListView) layout.findViewById(R.id.listcategorie);
                    lView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            if (list_Module[6] == 1) {

                                if (!placerZone) {
                                    passerModeEchelle();
                                    placerZone = true;
                                }

                                OpenglesView.render.initPoints();

                                Log.i("events", "EventOpenGl : TAB : " + tabZones[1][position]);

                                affzone(Integer.parseInt(tabZones[1][position]));

                            } else {
                                ArrayList<ArrayList<Object>> rep = SQLManager.readBDD("SELECT z.latitude, z.longitude, zd.x, zd.y"
                                                + " FROM zone z, zone_design zd"
                                                + " WHERE zd.zone = z.id AND z.id ="
                                                + Integer.parseInt(tabZones[1][position]), 0, false);

                                OpenglesView.render.centrer_design((Double) rep.get(0).get(2), (Double) rep.get(0).get(3));

                                OpenglesView.render.placerSelectionZone((Double) rep.get(0).get(2),
                                        (Double) rep.get(0).get(3));

                            }

                            dialog.cancel();
                        }
                    });
                    adpt = new AdapterListeCategorie(EventOpenGl.this, getZone(
                            position, 0));

                    lView.setAdapter(adpt);
                }

            }

        });

        AdapterListeCategorie adpt = new AdapterListeCategorie(this, getSCat());

        lView2.setAdapter(adpt);

        Button btn = (Button) layout.findViewById(R.id.retourcategorie);
        btn.setBackgroundDrawable((Drawable) list_Style[11]);
        btn.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0));
        btn.setTextColor(Color.parseColor("#" + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
        btn.setTypeface(Typeface.createFromAsset(getAssets(), "pdf_titreBtn.TTF"));
        btn.setTextSize(17);
        btn.setLayoutParams((FrameLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.width)[5]);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // At the top level the button closes the dialog. Deeper, it rebuilds the top level
                // through getSCat and then cancels the dialog as well.
                if (premierNiveau) {
                    btn.setBackgroundDrawable((Drawable) list_Style[10]);
                    dialog.cancel();

                    BoiteDial = 0;
                } else {
                    dialog.hide();
                    premierNiveau = true;
                    AdapterListeCategorie adpt = new AdapterListeCategorie(EventOpenGl.this, getSCat());
                    lView2.setAdapter(adpt);
                    dialog.cancel();
                }

            }
        });
        dialog.show();
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    BoiteDial = 0;
                }
                return true;
            }
        });

    }

    // ///////////////////////////////////////////////////menurechercheNom////////////////////////////////////////////////////

    public void menurecherchenom() {

        // menu recherche
        final Dialog dialog = new Dialog(this);
        // Name search: a field and a button; the button runs RecupPIRechercheNom and lists matches
        // in a second dialog, whose picks centre on, guide to or mark the zone.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rien);
        dialog.getWindow().setAttributes(lp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout linearRechercheNom = new LinearLayout(this);
        linearRechercheNom.setOrientation(LinearLayout.VERTICAL);
        linearRechercheNom.setBackgroundDrawable((Drawable) list_Style[31]);
        LinearLayout.LayoutParams param_edit = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.7), (int) (MenuPrincipal.height * 0.07));
        param_edit.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams param_titre = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param_titre.gravity = Gravity.CENTER_HORIZONTAL;

        final EditText edt = new EditText(this);
        edt.setTypeface(font);

        TextView tv = new TextView(this);
        // Label 41, falling back to column 1 when column 0 is empty, as every TexteBouton read
        // here does.
        String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(41), 0, false).get(0).get(0);
        if (text.equals("")) {
            tv.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(41), 0, false).get(0).get(1));
        } else {
            tv.setText(text);
        }
        tv.setTextColor(StyleManager.getDescripColor());
        tv.setTypeface(font);
        tv.setTextSize(20);

        Button btn = new Button(this);
        btn.setBackgroundDrawable((Drawable) list_Style[23]);
        btn.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(6), 0, false).get(0).get(0));
        btn.setTextColor(Color.parseColor("#"
                + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
        btn.setTypeface(Typeface.createFromAsset(getAssets(), "pdf_titreBtn.TTF"));
        btn.setTextSize(17);

        linearRechercheNom.addView(tv,param_titre);
        linearRechercheNom.addView(edt, param_edit);
        // Button params from getParamBtn index 13, called with the stored height for both
        // arguments.
        linearRechercheNom.addView(btn, (LinearLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.height)[13]);

        dialog.setContentView(linearRechercheNom);

        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    BoiteDial = 0;

                }
                return true;
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btn.setBackgroundDrawable((Drawable) list_Style[24]);

                // The typed text goes into RecupPIRechercheNom as it is; an empty field is
                // searched too.
                String nom = edt.getText().toString();

                final Dialog dialog2 = new Dialog(EventOpenGl.this);
                // lp is read from the first dialog's window and applied to dialog2, so both share
                // gravity and flags.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                dialog2.getWindow().setBackgroundDrawableResource(R.drawable.rien);
                dialog2.getWindow().setAttributes(lp);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate((Integer) list_Style[20], null);

                dialog2.setContentView(layout);

                FrameLayout rellay = (FrameLayout) layout.findViewById(R.id.pro);
                rellay.setBackgroundDrawable((Drawable) list_Style[52]);
                ListView lView = (ListView) layout.findViewById(R.id.listzoneproximite);

                FrameLayout.LayoutParams param_cat;
                LinearLayout.LayoutParams param_view;

                if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                    param_cat = new FrameLayout.LayoutParams((int) (MenuPrincipal.width * 0.8), (int) (MenuPrincipal.height * 0.7));
                    param_view = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.8), (int) (MenuPrincipal.height * 0.6));
                    param_view.topMargin = 10;
                } else {
                    param_cat = new FrameLayout.LayoutParams((int) (MenuPrincipal.height * 0.55), (int) (MenuPrincipal.width * 0.75));
                    param_view = new LinearLayout.LayoutParams((int) (MenuPrincipal.height * 0.55), (int) (MenuPrincipal.width * 0.65));
                    param_view.topMargin = 10;
                }

                rellay.setLayoutParams(param_cat);
                lView.setLayoutParams(param_view);

                String[][] resultatsNom;

                // Result rows: 0 id, 1 localised name, 6 French name as fallback; resultatsNom keeps
                // [name, id as text].
                ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD(RequetesManager.RecupPIRechercheNom(nom), 0, false);

                resultatsNom = new String[requeteZones.size()][2];
                int nbResultat = requeteZones.size();

                if (nbResultat > 0) {
                    for (int i = 0; i < requeteZones.size(); i++) {
                        String nomZone;
                        nomZone = (String) requeteZones.get(i).get(1);
                        if (nomZone.equals("")) {
                            nomZone = (String) requeteZones.get(i).get(6);
                        }
                        resultatsNom[i][0] = nomZone;
                        resultatsNom[i][1] = requeteZones.get(i).get(0) + "";
                    }
                }

                lView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Picking a result closes the search dialog here and the results dialog at
                        // the end of the handler.
                        dialog.cancel();
                        BoiteDial = 0;


                        // Same column layout as in rechercheproximite: 3 latitude, 4 longitude, 7
                        // and 8 design X and Y, 9 level, 10 id.
                        ArrayList<ArrayList<Object>> requeteZones = SQLManager.readBDD("SELECT n."
                                        + StyleManager.getLangue()
                                        + ", d."
                                        + StyleManager.getLangue()
                                        + ", z.logo, z.latitude, z.longitude, n.fr, d.fr, zd.x, zd.y, z.level, z.id"
                                        + " FROM arbo z, nom n, description d, zone_design zd"
                                        + " WHERE z.id = zd.zone AND z.nom = n.id AND z.description = d.id AND z.id ="
                                        + resultatsNom[position][1], 0, false);

                        double _longitude, _latitude;

                        _longitude = (Double) requeteZones.get(0).get(4);
                        _latitude = (Double) requeteZones.get(0).get(3);

                        // Scaled mode: switch if needed, then draw a route from the user when on
                        // the map, else centre on the zone; guidage is left unchanged.
                        if (list_Module[6] == 1) {

                            if (!placerZone) {
                                passerModeEchelle();
                                placerZone = true;
                            }

                            OpenglesView.render.initPoints();

                            if (testPresence()) {

                                OpenglesView.render.setPreviousTransX(0);
                                OpenglesView.render.setPreviousTransY(0);

                                OpenglesView.render.placerUtilisateur(longitude, latitude);

                                OpenglesView.render.initPoints();

                                // Local list, as for the intent's target: the static path,
                                // cleared here, holds the guided route only.
                                path.clear();
                                List<Vertex> path = OpenglesView.render.getPath(latitude, longitude,
                                        _latitude, _longitude,
                                        getApplicationContext());
                                OpenglesView.render.getChemin().clear();
                                OpenglesView.render.placerChemin(longitude, latitude, 4, 4,
                                        "utilisateur", "desc", 0, null);

                                for (int i = 0; i < path.size(); i++) {
                                    double _lat = path.get(i).latitude;
                                    double _long = path.get(i).longitude;
                                    String _nom = path.get(i).name;
                                    OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom,
                                            "desc", 0, null);
                                }

                            } else {
                                OpenglesView.render.centrer(_longitude, _latitude);
                            }

                        } else {

                            // Design mode: centre on the zone's X and Y and add the selection
                            // marker with its parent-id picto.
                            OpenglesView.render.centrer_design((Double) requeteZones.get(0).get(7),
                                    (Double) requeteZones.get(0).get(8));

                            int parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + (Integer) requeteZones.get(0).get(10), 0, false).get(0).get(0);
                            Bitmap imgPicto;

                            if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                                    || (parent_id == 23) || (parent_id == 24)) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_anim);
                            } else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17)) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_attr);
                            } else if ((parent_id == 25) || (parent_id == 26)) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_spect);
                            } else if ((parent_id == 8)) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_resto);
                            } else if (parent_id == 9) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_bout);
                            } else if (parent_id == 10) {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
                            } else {
                                imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.picto_select_serv);
                            }

                            OpenglesView.render.placerZoneDesignSpec((Double) requeteZones.get(0).get(7),
                                    (Double) requeteZones.get(0).get(8), 1, 2,
                                    (String) requeteZones.get(0).get(0),
                                    (String) requeteZones.get(0).get(1),
                                    (Integer) requeteZones.get(0).get(9), drawZone,
                                    0, 0, 0, 0, imgPicto, (Integer) requeteZones.get(0).get(10), _latitude, _longitude);

                        }
                        dialog2.cancel();
                    }
                });

                Button btn2 = (Button) layout.findViewById(R.id.retourproximite);

                // With no matches dialog2 is never shown; a toast with label 60 appears and the
                // search dialog stays open for another try.
                if (nbResultat > 0) {
                    AdapterListeResultatNom adpt = new AdapterListeResultatNom(
                            EventOpenGl.this, resultatsNom);
                    lView.setAdapter(adpt);

                    btn2.setBackgroundDrawable((Drawable) list_Style[11]);
                    btn2.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(1), 0, false).get(0).get(0));
                    btn2.setTextColor(Color.parseColor("#"
                            + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1,
                            false)
                            .get(0).get(0)));
                    btn2.setTypeface(Typeface.createFromAsset(getAssets(),
                            "pdf_titreBtn.TTF"));
                    btn2.setTextSize(17);
                    btn2.setLayoutParams((FrameLayout.LayoutParams) StyleManager
                            .getParamBtn(MenuPrincipal.height,
                                    MenuPrincipal.width)[5]);
                    btn2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btn2.setBackgroundDrawable((Drawable) list_Style[10]);

                            dialog2.cancel();

                        }
                    });

                    dialog2.show();

                } else {
                    btn2.setBackgroundDrawable((Drawable) list_Style[11]);

                    String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(60), 0, false).get(0).get(0);

                    if (text.equals("")) {
                        text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(60), 0, false).get(0).get(1);
                    }

                    Toast.makeText(EventOpenGl.this, text,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }


    /**
     * Bubble sort of rows by column 2 read as an int, ascending. Whole rows are swapped, and equal
     * keys keep their order because only a strict greater-than swaps: keys "30", "10", "20" end as
     * 10, 20, 30. A null or non-numeric key throws NumberFormatException.
     */
    public static void trierTableauHor(String[][] tbl) {
        int taille = tbl.length;
        String[] tmp;
        int d1, d2;


        // Each pass moves the largest remaining key to the end, so the next pass stops one row
        // earlier.
        for (; taille > 1; taille--) {
            for (int i = 0; i < taille - 1; i++) {
                d1 = Integer.parseInt(tbl[i][2]);
                d2 = Integer.parseInt(tbl[i + 1][2]);
                if (d1 > d2) {
                    tmp = tbl[i];
                    tbl[i] = tbl[i + 1];
                    tbl[i + 1] = tmp;
                }
            }
        }
    }

    // /////////////////////////////////recherche horaire/////////////////////////////////////////
    public void recherchehoraire() {

        // Constructing RechercheHoraire is enough: it receives this activity as the CentrerCarte
        // to call back, and MAPS as its mode.
        new RechercheHoraire(this, this, list_Style, RechercheHoraire.MAPS);


    }

    /**
     * Mode 1 of RechercheHoraire on this map: the scaled map centres on the point's coordinates,
     * the design map centres on its zone_design position and marks it.
     */
    public void centrerSur(int id, double latitude, double longitude) {
        if (list_Module[6] == 1) {
            OpenglesView.render.centrer(longitude, latitude);
        } else {
            // An id with no RecupXY row makes get(0) throw.
            ArrayList<Object> xy = SQLManager.readBDD(RequetesManager.RecupXY("" + id), 0, false).get(0);
            OpenglesView.render.centrer_design((Double) xy.get(0), (Double) xy.get(1));
            OpenglesView.render.placerSelectionZone((Double) xy.get(0), (Double) xy.get(1));
        }
    }

    // ///////////////////////////////////////Geo2cartesien/////////////////////////////////
    public static double[] geo2cartesien(double lat, double lon) {

        // Degrees to radians first, 180 degrees being PI.
        double lambda = Math.PI * lon / 180;
        double phi = Math.PI * lat / 180;
        double He = 0; // pour Ellipsoide
        double a = 6378388.0;
        double e = 0.08199189;
        // N is the prime vertical radius of curvature, a / sqrt(1 - e² sin²φ), with a the
        // semi-major axis in metres and e the eccentricity; at the equator N equals a.
        double N = a / (Math.sqrt(1 - e * e * Math.sin(phi) * Math.sin(phi)));
        // With height He at 0, X and Y are the equatorial-plane coordinates of the point on the
        // ellipsoid, and Z is not computed. Latitude 0 and longitude 0 give X = 6378388 and Y = 0;
        // longitude 90 swaps them.
        double X = (N + He) * Math.cos(phi) * Math.cos(lambda);
        double Y = (N + He) * Math.cos(phi) * Math.sin(lambda);
        double tab[] = new double[2];
        tab[0] = X;
        tab[1] = Y;
        return tab;

    }

    // ///////////////////////////////////////////distanceCAC/////////////////////////////////////
    public static double distanceCAC(double lat1, double lon1, double lat2,
                                     double lon2) {
        // CAC
        double d = 0;
        // Haversine great-circle angle. The arguments go straight into sin and cos, so they must
        // be in radians, not degrees.
        d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                + (Math.cos(lat1) * Math.cos(lat2))
                * Math.pow(Math.sin((lon1 - lon2) / 2), 2)));
        // Multiplying the angle by 6366 gives kilometres on a sphere of that radius: 0.001 rad
        // comes to about 6.366 km.
        d = 6366 * d;
        return d;
    }

    // /////////////////////////////////////////////trierTableau///////////////////////////////////
    public static void trierTableau(String[][] tbl) {
        // Same bubble sort as trierTableauHor, with column 2 parsed as a double: "2.5" sorts
        // before "10" here, although as text "10" would come first.
        int taille = tbl.length;
        String[] tmp;
        double d1, d2;

        for (; taille > 1; taille--) {
            for (int i = 0; i < taille - 1; i++) {
                d1 = Double.parseDouble(tbl[i][2]);
                d2 = Double.parseDouble(tbl[i + 1][2]);
                if (d1 > d2) {
                    tmp = tbl[i];
                    tbl[i] = tbl[i + 1];
                    tbl[i + 1] = tmp;
                }
            }
        }
    }

    // /////////////////////////////////////////////SelectZone///////////////////////////////////////////
    public void SelectZone(Double _x, Double _y) {
        // Design-map coordinates: centre first, then the selection marker at the same point.
        OpenglesView.render.centrer_design(_x, _y);

        OpenglesView.render.placerSelectionZone(_x, _y);

    }

    // /////////////////////////////fonctionCheckboxclique////////////////////////////
    public void clicbox(View v) {

        // The view's tag must be the decimal index into categorieVisible; a non-numeric tag throws.
        int position = Integer.parseInt(v.getTag() + "");

        if (categorieVisible[position] == true) {
            categorieVisible[position] = false;
        } else {
            categorieVisible[position] = true;

        }

    }

    /**
     * Toggles AfficheDescription2Beta.doc_check at the index given by the view's tag, which must
     * be a decimal number within that array.
     */
    public void clicbox2(View v) {

        int position = Integer.parseInt(v.getTag() + "");

        if (AfficheDescription2Beta.doc_check[position]) {
            AfficheDescription2Beta.doc_check[position] = false;
        } else {
            AfficheDescription2Beta.doc_check[position] = true;

        }

    }

    /**
     * Same toggle, applied to Mod_PanierDoc.check.
     */
    public void clicbox3(View v) {

        int position = Integer.parseInt(v.getTag() + "");

        if (Mod_PanierDoc.check[position]) {
            Mod_PanierDoc.check[position] = false;
        } else {
            Mod_PanierDoc.check[position] = true;

        }

    }

    // ///////////////menu recherche////////////////////

    public void menurecherche() {

        // Recorded first, so if the activity is recreated while this menu is open, onCreate opens
        // it again.
        BoiteDial = MENURECHERCHE;

        final Dialog dialog = new Dialog(this);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setBackgroundDrawable(((Drawable) list_Style[31]));
        dialog.getWindow().setAttributes(lp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate((Integer) list_Style[18], null);

        LinearLayout rellay = (LinearLayout) layout.findViewById(R.id.FrameLayout01);

        // Outside portrait the layout becomes a square, 80% of MenuPrincipal.width on each side.
        if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0) {
            LinearLayout.LayoutParams param_rellay = new LinearLayout.LayoutParams(
                    (int) (MenuPrincipal.width * 0.8),
                    (int) (MenuPrincipal.width * 0.8));
            rellay.setLayoutParams(param_rellay);
        }

        dialog.setContentView(layout);

        TextView tViewtitre = (TextView) layout.findViewById(R.id.menurecherchetitre);
        String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(13), 0, false).get(0).get(0);
        if (text.equals("")) {
            tViewtitre.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(13), 0, false).get(0).get(1));
        } else {
            tViewtitre.setText(text);
        }

        tViewtitre.setTextSize(22);
        tViewtitre.setTextColor(Color.WHITE);

        ListView list = (ListView) layout.findViewById(R.id.list);

        // Labels are padded with three spaces, so an empty label compares equal to "   " and the
        // fallback column 1 is read.
        String nom = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(42), 0, true).get(0).get(0);

        if (nom.equals("   ")) {
            nom = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(42), 0, true).get(0).get(1);
        }

        String prox = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(43), 0, true).get(0).get(0);
        if (prox.equals("   ")) {

            prox = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(43), 0, true).get(0).get(1);
        }

        String cat = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(45), 0, false).get(0).get(0);
        if (cat.equals("   ")) {
            cat = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(45), 0, true).get(0).get(1);
        }

        String hor = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(44), 0, true).get(0).get(0);
        if (hor.equals("   ")) {
            hor = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(44), 0, true).get(0).get(1);
        }

        String mot = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(73), 0, true).get(0).get(0);
        if (mot.equals("   ")) {
            mot = "   " + (String) SQLManager.readBDD(RequetesManager.TexteBouton(73), 0, true).get(0).get(1);
        }

        String[] recherche;

        // Three rows, so positions 0, 1 and 2 in the click handler below map to name, proximity
        // and hours.
        recherche = new String[3];

        recherche[0] = nom;
        recherche[1] = prox;
        recherche[2] = hor;

        AdapterListeRecherche adpt = new AdapterListeRecherche(this, recherche, MAPS);
        list.setAdapter(adpt);

        LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams((int) (MenuPrincipal.width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        list_param.gravity = Gravity.CENTER_HORIZONTAL;

        list.setLayoutParams(list_param);
        list.setCacheColorHint(Color.alpha(0));

        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each choice closes this menu and records the next dialog in BoiteDial before
                // opening it.
                switch (position) {
                    case 0:
                        dialog.cancel();
                        BoiteDial = RECHERCHENOM;
                        menurecherchenom();

                        break;
                    case 1:
                        dialog.cancel();
                        BoiteDial = RECHERCHEPROX;
                        rechercheproximite();

                        break;
                    case 2:
                        dialog.cancel();
                        BoiteDial = RECHERCHEHORAIRE;
                        recherchehoraire();

                        break;

                }

            }
        });

        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    BoiteDial = 0;
                }
                return true;
            }
        });
        dialog.show();
    }

    // //////////// FILTRE ////////////////////

    protected void menufiltre() {

        // Recorded first; onCreate reopens the filter after start when the activity is recreated.
        BoiteDial = TRIEZ;

        final Dialog dialog = new Dialog(this);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.RIGHT;
        // Right-aligned panel, 80% of MenuPrincipal.width wide.
        lp.width = (int) (MenuPrincipal.width * 0.8);
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fond_legende);
        dialog.getWindow().setAttributes(lp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/*---------------paysage-------------*/
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        // Portrait and rotated layouts differ, and both must contain menufiltretitre,
        // linearGauche, btn_val and btn_annuler.
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0)
            layout = inflater.inflate(R.layout.linear_maps_filtre, null);
        else
            layout = inflater.inflate(R.layout.linear_maps_filtre_rot, null);


        dialog.setContentView(layout);

        TextView tViewtitre = (TextView) layout.findViewById(R.id.menufiltretitre);

        String text = "Catégories :";
        if (text.equals("")) {
            tViewtitre.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(13), 0, false).get(0).get(1));
        } else {
            tViewtitre.setText(text);
        }

        tViewtitre.setTypeface(font);
        tViewtitre.setTextSize(22);
        tViewtitre.setTextColor(Color.WHITE);


		/*---------------Gauche-------------*/
        ArrayList<ArrayList<Object>> categorie = SQLManager.readBDD("SELECT n." + langue + " , a.id"
                        + " FROM nom n, arbo a"
                        + " WHERE n.id = a.nom" + " AND level = '2'",
                0, true);

        ArrayList<ArrayList<Object>> categorie_filtre = new ArrayList<ArrayList<Object>>();
        // Rows of the level 2 query hold the localised name and the arbo id. categorie_filtre_trie
        // refers to the same list as categorie, so a checkbox is made for every level 2 entry.
        ArrayList<ArrayList<Object>> categorie_filtre_trie = categorie;

        int[] tab_Cat = {4, 5, 6, 7, 8, 9, 10};

        for (int i = 0; i < categorie.size(); i++) {
            if ((Integer) categorie.get(i).get(1) == 4
                    || (Integer) categorie.get(i).get(1) == 5
                    || (Integer) categorie.get(i).get(1) == 6
                    || (Integer) categorie.get(i).get(1) == 7
                    || (Integer) categorie.get(i).get(1) == 8
                    || (Integer) categorie.get(i).get(1) == 9
                    || (Integer) categorie.get(i).get(1) == 10)
                categorie_filtre.add(categorie.get(i));

        }

        LinearLayout linearGauche = (LinearLayout) layout.findViewById(R.id.linearGauche);

        // First opening only: the second and third entries start checked and the rest unchecked,
        // so 5 categories give {0, 1, 1, 0, 0}. The array keeps the size of that first list for
        // later openings.
        if (check_memory == null) {

            check_memory = new int[categorie_filtre_trie.size()];

            for (int i = 0; i < categorie_filtre_trie.size(); i++) {
                if (i > 2)
                    check_memory[i] = 0;
                else if (i == 0)
                    check_memory[i] = 0;
                else
                    check_memory[i] = 1;
            }
        }

        tab_cb = new ArrayList<CheckBox>();
        for (int i = 0; i < categorie_filtre_trie.size(); i++) {

            CheckBox cb = new CheckBox(this);
            cb.setText(categorie_filtre_trie.get(i).get(0) + "");
            cb.setTypeface(StyleManager.getFont());
            cb.setTextColor(Color.WHITE);

            if (check_memory[i] == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            // The tag carries the arbo id as text; validate maps ids to parent ids for
            // placerZonesFiltre.
            cb.setTag(categorie_filtre_trie.get(i).get(1) + "");
            tab_cb.add(cb);
            linearGauche.addView(cb);

        }

		/*---------------Droite-------------*/

        Button btn_val = (Button) layout.findViewById(R.id.btn_val);
        btn_val.setBackgroundDrawable((Drawable) list_Style[25]);
        btn_val.setTypeface(StyleManager.getFont());

        btn_val.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checked ids become parent ids: 5 adds 15, 16 and 17; 6 adds 18 to 24; 7 adds 25
                // and 26. Ids other than 7 are also added as themselves. check_memory records
                // every box for the next opening.
                ArrayList<Integer> Tag = new ArrayList<Integer>();

                for (int i = 0; i < tab_cb.size(); i++) {
                    if (tab_cb.get(i).isChecked()) {
                        check_memory[i] = 1;

                        if (Integer.parseInt(tab_cb.get(i).getTag() + "") == 5) {
                            Tag.add(15);
                            Tag.add(16);
                            Tag.add(17);
                        }

                        if (Integer.parseInt(tab_cb.get(i).getTag() + "") == 6) {
                            Tag.add(18);
                            Tag.add(19);
                            Tag.add(20);
                            Tag.add(21);
                            Tag.add(22);
                            Tag.add(23);
                            Tag.add(24);
                        }

                        if (Integer.parseInt(tab_cb.get(i).getTag() + "") == 7) {
                            Tag.add(25);
                            Tag.add(26);
                        } else
                            Tag.add(Integer.parseInt(tab_cb.get(i).getTag() + ""));

                    } else {
                        check_memory[i] = 0;
                    }
                }
                // An empty list leaves the design map with no zones, as placerZonesFiltre clears
                // them first.
                placerZonesFiltre(Tag);

                // menufiltre builds a new dialog on each call, so this one is dismissed.
                dialog.dismiss();
                BoiteDial = 0;

            }
        });

        Button btn_ret = (Button) layout.findViewById(R.id.btn_annuler);
        btn_ret.setBackgroundDrawable((Drawable) list_Style[25]);
        btn_ret.setTypeface(StyleManager.getFont());

        btn_ret.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoiteDial = 0;
            }
        });

        dialog.show();
    }

    /**
     * Default parent ids for the design map: 15 to 24, the same ids the filter adds for categories
     * 5 and 6.
     */
    protected ArrayList<Integer> getTag() {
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

    // //////////// Nous contacter ////////////////

    public void nouscontacter() {

        // Dialog sized 80% by 55% of MenuPrincipal's stored width and height, holding the
        // Mod_Aproposde view built with the last fix and the dialog itself.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.addContentView(Mod_Aproposde.getView(this, latitude, longitude, 0, dialog), new ViewGroup.LayoutParams((int) (MenuPrincipal.width*0.8), (int) (MenuPrincipal.height*0.55)));

        dialog.show();
    }


    // ///////////////////////////////////methodes chemin et path////////////

    public int presencePath(int _id) {

        // Index of the first route point whose identifiant equals _id, or -1 when none does;
        // initGPS uses it to see how far along the route the nearest graph point lies.
        int indice = -1;
        Log.i("events", "EventOpenGl : Calcul du Path : Id à chercher -> " + _id);

        for (int index = 0; index < path.size(); index++) {
            Log.i("events", "EventOpenGl : Path : " + path.get(index).identifiant);
            int identifiant = path.get(index).identifiant;
            if (identifiant == _id) {
                indice = index;
                break;
            }
        }
        return indice;
    }

    /**
     * Drops the first route point; initGPS calls it when the nearest point is already the head, so
     * the list is not empty then.
     */
    public void SupprimerPoint0() {
        path.remove(0);
    }

    // supprime les _id premiers points du chemin
    public void SupprimerPointsPath(int _id) {
        // Removes the head _id times: route ids [7, 3, 9, 12] with _id 2 become [9, 12], so the
        // point that was at index _id becomes the head.
        for (int i = 0; i < _id; i++) {
            path.remove(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the search menu; the event still goes on to super at the end.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menurecherche();

        }

        // Back resets BoiteDial so the next opening shows no dialog, then finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BoiteDial = 0;
            this.finish();
        }

        // Plus and minus compute the same screen-to-map ratio as a tap, then zoom one step in (0)
        // or out (1).
        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            //plus : zoom avant, comme les doigts qui s'ecartent

            double ratioDiag = (double) largeurEcran / hauteurEcran;
            // val is the screen width in portrait; in landscape it is height divided by width over
            // height, which is height² / width. A 1920 x 1080 landscape screen gives 1080 / 1.778,
            // about 607.5.
            double val;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val = hauteurEcran / ratioDiag;
            } else {
                val = (double) (largeurEcran);
            }

            // ratio = |zoom| / (2 · val · 0.90625). With zoom -70 and val 1080 that is 70 /
            // 1957.5, about 0.0358.
            ratio = (1.0f * Math.abs(view.getZoom())) /
                    (2 * val * 0.90625);

            OpenglesView.render.setRatio(ratio);

            view.Zoom(0);
        } else if (keyCode == KeyEvent.KEYCODE_MINUS) {
            //moins : zoom arriere
            double ratioDiag = (double) largeurEcran / hauteurEcran;
            double val;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val = hauteurEcran / ratioDiag;
            } else {
                val = (double) (largeurEcran);
            }

            ratio = (1.0f * Math.abs(view.getZoom())) /
                    (2 * val * 0.90625);

            OpenglesView.render.setRatio(ratio);

            view.Zoom(1);

        }

        // Always delegates, so the default handling also sees back after finish.
        return super.onKeyDown(keyCode, event);
    }


    private double X1;
    private double Y1;
    private double X2;
    private double Y2;
    private double X1p;
    private double X2p;
    private double Y1p;
    private double Y2p;

    /**
     * Time of the last ACTION_DOWN; onTouchUp only runs the zone test when more than 100 ms have
     * passed since then.
     */
    long time = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // One event can reach several handlers: a release goes to onTouchUp and, with one pointer,
        // to onSimpleTouch too; a one-finger move reaches both onSimpleTouch and onTouchMove.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            time = System.currentTimeMillis();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.i("events", "EventOpenGl : up");
            onTouchUp(event);
        }

        // getAction is compared without masking, so secondary-finger down and up events, which
        // carry pointer bits, match none of these tests; moves still match.
        if (event.getPointerCount() < 2) {
            Log.i("events", "EventOpenGl : simple");
            onSimpleTouch(event);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("events", "EventOpenGl : move");
            onTouchMove(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Cleared by any move and restored on release, so a drag never records a new tap origin in
     * onSimpleTouch.
     */
    boolean cliquable = true;

    private void onTouchMove(MotionEvent event) {
        cliquable = false;
        if (event.getPointerCount() == 1) {
            //déplacement

            float deplacementX = event.getX() - xdown;
            float deplacementY = event.getY() - ydown;

            // Deltas are divided by 15, so a 30 px drag to the right calls deplacerX(2). Y is
            // negated, so dragging down passes a negative value.
            final float deplX = deplacementX / 15;
            final float deplY = deplacementY / 15;


            view.deplacerX(deplX);
            view.deplacerY(-1 * deplY);

            // The reference moves with each event, so every call passes only the step since the
            // previous move.
            xdown = event.getX();
            ydown = event.getY();

        } else {

            // All four saved values at 0 mean no earlier two-finger event in this gesture; the
            // first one only records the positions.
            if (X1 != 0 && X2 != 0 && Y1 != 0 && Y2 != 0) {
                X1p = event.getX(0);
                X2p = event.getX(1);
                Y1p = event.getY(0);
                Y2p = event.getY(1);

                // ecartDebut is the finger spread at the start of the pinch, taken once per gesture;
                // scale compares the current spread with it. Example: start 200 px, now 300 px gives 1.5
                // and calls Zoom(0); 150 px gives 0.75 and calls Zoom(1). Zoom is called on every
                // move event, not once per gesture.
                if (once) {
                    ecartDebut = Math.sqrt(Math.pow((X2 - X1), 2)
                            + Math.pow((Y2 - Y1), 2));
                    once = false;
                }

                ecartActuel = Math.sqrt(Math.pow((X2p - X1p), 2)
                        + Math.pow((Y2p - Y1p), 2));

                double scale = ecartActuel / ecartDebut;

                if (scale > 1) {
                    view.Zoom(0);
                } else if (scale < 1) {
                    view.Zoom(1);
                }
            } else {
                X1 = event.getX(0);
                X2 = event.getX(1);
                Y1 = event.getY(0);
                Y2 = event.getY(1);

                X1p = event.getX(0);
                X2p = event.getX(1);
                Y1p = event.getY(0);
                Y2p = event.getY(1);

            }

            // The saved pair follows the latest event, but ecartDebut keeps its first value until
            // onTouchUp sets once back to true.
            X1 = X1p;
            X2 = X2p;
            Y1 = Y1p;
            Y2 = Y2p;
        }
    }

    private void onSimpleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            xdown = event.getX();
            ydown = event.getY();

            if (cliquable) {
                // Offset from the screen centre with integer halves: on a 1080 x 1920 screen, a
                // press at (540, 960) gives (0, 0) and one at (600, 900) gives (60, -60).
                x = xdown - (largeurEcran / 2);
                y = ydown - (hauteurEcran / 2);

                // Same ratio formula as onKeyDown, computed at press time so a tap uses the
                // current zoom.
                double ratioDiag = (double) largeurEcran / hauteurEcran;
                double val;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val = hauteurEcran / ratioDiag;
                } else {
                    val = (double) (largeurEcran);
                }

                ratio = (1.0f * Math.abs(view.getZoom())) /
                        (2 * val * 0.90625);

                OpenglesView.render.setRatio(ratio);

            }

        }
    }

    private void onTouchUp(MotionEvent event) {
        // Resets the pinch state: ecartDebut and ecartActuel back to 1, saved coordinates to the
        // zero marker, once to true so the next pinch takes a fresh baseline.
        once = true;
        cliquable = true;
        X1 = 0;
        X2 = 0;
        Y1 = 0;
        Y2 = 0;
        ecartDebut = 1;
        ecartActuel = 1;

        // Release point relative to the screen centre, in the same form as x and y.
        double xup = event.getX();
        double yup = event.getY();
        xup = xup - (largeurEcran / 2);
        yup = yup - (hauteurEcran / 2);

        double ratioDiag = (double) largeurEcran / hauteurEcran;
        double val;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val = hauteurEcran / ratioDiag;
        } else {
            val = (double) (largeurEcran);
        }

        ratio = (1.0f * Math.abs(view.getZoom())) /
                (2 * val * 0.90625);

        OpenglesView.render.setRatio(ratio);

        // A release within 50 px of the press on both axes counts as a tap; one 120 px to the
        // right does not.
        final double diffUpDown = 50;

        // The zone test needs more than 100 ms between press and release. voirZone is only ever
        // set to true in this class, so the timing alone decides.
        if (voirZone && (System.currentTimeMillis() - time) > 100) {

            if (Math.max(xup, x) - Math.min(xup, x) < diffUpDown
                    && Math.max(yup, y) - Math.min(yup, y) < diffUpDown) {

                // boucle pour vérifier la présence d'un point sur une zone
                Group zones = view.getZones();
                boolean trouve = false;

                // The renderer rotation in degrees becomes radians, and the scaled tap offset is
                // rotated by it: at 90 degrees, x = 10, y = 0 and ratio 1 give x1 = 0 and y1 = 10.
                double alpha = OpenglesView.render.getRotation()/180 * Math.PI;

                System.out.println("Angle : " + OpenglesView.render.getRotation());

                double x1 = x * ratio * Math.cos(alpha) - (y * ratio) * Math.sin(alpha);
                double y1 = (y * ratio) * Math.cos(alpha) + x * ratio * Math.sin(alpha);

                // Stops at the first zone that contains the point, in the order of the view's zone
                // group.
                for (int i = 0; i < zones.size() && !trouve; i++) {

                    if (zones.get(i).dansZone(
                            (x1 - OpenglesView.render.getTransXfond()),
                            (OpenglesView.render.getTransYfond() + y1))) {
                        // The dialog field is replaced here; the close button below cancels
                        // whichever dialog the field holds when clicked.
                        dialog = new Dialog(this);
                        WindowManager.LayoutParams lp = dialog.getWindow()
                                .getAttributes();
                        lp.gravity = Gravity.CENTER;
                        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                        dialog.getWindow().setBackgroundDrawable(
                                ((Drawable) list_Style[3]));
                        dialog.getWindow().setAttributes(lp);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        Button btn = new Button(this);
                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoiteDial = 0;
                                dialog.cancel();
                            }
                        });
                        // Latitude and longitude read here and captured as finals for the go-there
                        // handler.
                        final Double lat = (Double) (SQLManager.readBDD(
                                "SELECT latitude,longitude FROM arbo WHERE id ="
                                        + zones.get(i).getid(),
                                0, false).get(0).get(0));
                        final Double longi = (Double) (SQLManager.readBDD(
                                "SELECT latitude,longitude FROM arbo WHERE id ="
                                        + zones.get(i).getid(),
                                0, false).get(0).get(1));
                        // Two sheets follow: this AfficheDescription2Beta layout in dialog, and
                        // the categorised description_db shown by LaunchDialDescription below.
                        AfficheDescription2Beta aff = new AfficheDescription2Beta(
                                AfficheDescription2Beta.MAP, EventOpenGl.this, this,
                                zones.get(i).getNom(),
                                zones.get(i).getDescription(),
                                zones.get(i).getImage(),
                                zones.get(i).getid(), btn, omcl,
                                inflater, getWindowManager().getDefaultDisplay().getRotation());
                        BoiteDial = ZONE;
                        StyleManager.setIdaAff(zones.get(i).getid());
                        dialog.setContentView(aff.getLayout());
                        dialog.onBackPressed();

                        dialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.cancel();
                                    BoiteDial = 0;

                                }
                                return true;
                            }
                        });

                        int categorie;
                        int id = zones.get(i).getid();

                        // Category rule identical to affzone.
                        int parent_id = Integer.parseInt(SQLManager.readBDD("SELECT a.parent_id FROM arbo a WHERE a.id =" + zones.get(i).getid(), 0, true).get(0).get(0) + "");
                        Log.e("events", "parent_id : " + parent_id);

                        if ((parent_id == 18) || (parent_id == 19) || (parent_id == 20) || (parent_id == 21) || (parent_id == 22)
                                || (parent_id == 23) || (parent_id == 24) || (id == 12) || (id == 77) || (id == 145))
                            categorie = 1;
                        else if ((parent_id == 15) || (parent_id == 16) || (parent_id == 17) || (id == 11))
                            categorie = 0;
                        else categorie = 2;

                        // The hook text comes from the French column of the accroche table, joined
                        // on arb.accroche; a zone with no such row makes get(0) throw.
                        LaunchDialDescription(categorie, (BitmapDrawable) zones.get(i).getImage(),
                                zones.get(i).getNom(), zones.get(i).getDescription(),
                                SQLManager.readBDD("SELECT a.fr FROM accroche a, arbo arb WHERE arb.id ="
                                        + zones.get(i).getid() + " AND arb.accroche = a.id", 0, true).get(0).get(0) + "",
                                zones.get(i).getid());


                        trouve = true;

                        // yaller is a static button of AfficheDescription2Beta, so this setup must
                        // follow the constructor above; its tag is the loop index.
                        AfficheDescription2Beta.yaller.setTag(i);
                        AfficheDescription2Beta.yaller.setBackgroundDrawable((Drawable) list_Style[25]);
                        String text = "Y aller";
                        // Label 2, with "Y aller" kept if the query throws and column 1 used when
                        // column 0 is empty.
                        try {
                            text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(2), 0, false).get(0).get(0);
                        } catch (Exception ignored) {
                        }
                        AfficheDescription2Beta.yaller.setTextColor(Color.parseColor("#" + (String) SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
                        AfficheDescription2Beta.yaller.setTextSize(17);
                        AfficheDescription2Beta.yaller.setTypeface(font);
                        if (text.equals("")) {
                            AfficheDescription2Beta.yaller.setText((String) SQLManager.readBDD(RequetesManager.TexteBouton(2), 0, false).get(0).get(1));
                        } else {
                            AfficheDescription2Beta.yaller.setText(text);
                        }
                        // Go there: the scaled map is loaded first when needed; then, with the
                        // user on the map, a route is drawn into a local list, otherwise the map
                        // centres on the current fix.
                        AfficheDescription2Beta.yaller.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                if (!placerZone) {
                                    passerModeEchelle();
                                    placerZone = true;
                                    OpenglesView.render.initPoints();
                                    double _latitude = lat;
                                    double _longitude = longi;

                                    if (testPresence()) {

                                        OpenglesView.render.setPreviousTransX(0);
                                        OpenglesView.render.setPreviousTransY(0);

                                        OpenglesView.render.placerUtilisateur(longitude, latitude);

                                        OpenglesView.render.initPoints();

                                        // Local list, as for the intent's target: the static path,
                                        // cleared here, holds the guided route only.
                                        path.clear();
                                        List<Vertex> path = OpenglesView.render.getPath(latitude, longitude,
                                                _latitude, _longitude,
                                                getApplicationContext());
                                        OpenglesView.render.getChemin().clear();
                                        OpenglesView.render.placerChemin(longitude, latitude, 4, 4,
                                                "utilisateur", "desc", 0, null);

                                        for (int i = 0; i < path.size(); i++) {
                                            double _lat = path.get(i).latitude;
                                            double _long = path.get(i).longitude;
                                            String _nom = path.get(i).name;
                                            OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom,
                                                    "desc", 0, null);
                                        }

                                    } else {
                                        OpenglesView.render.centrer(longitude, latitude);
                                    }
                                } else {
                                    // Already on the scaled map: the same route drawing without
                                    // switching maps.
                                    double _latitude = lat;
                                    double _longitude = longi;

                                    if (testPresence()) {

                                        OpenglesView.render.setPreviousTransX(0);
                                        OpenglesView.render.setPreviousTransY(0);

                                        OpenglesView.render.placerUtilisateur(longitude, latitude);

                                        OpenglesView.render.initPoints();

                                        // Local list, as for the intent's target: the static path,
                                        // cleared here, holds the guided route only.
                                        path.clear();
                                        List<Vertex> path = OpenglesView.render.getPath(latitude, longitude,
                                                _latitude, _longitude,
                                                getApplicationContext());
                                        OpenglesView.render.getChemin().clear();
                                        OpenglesView.render.placerChemin(longitude, latitude, 4, 4,
                                                "utilisateur", "desc", 0, null);

                                        for (int i = 0; i < path.size(); i++) {
                                            double _lat = path.get(i).latitude;
                                            double _long = path.get(i).longitude;
                                            String _nom = path.get(i).name;
                                            OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom,
                                                    "desc", 0, null);
                                        }

                                    } else {
                                        OpenglesView.render.centrer(longitude, latitude);
                                    }
                                }

                            }
                        });

                    }

                }


            }

        } else {

            voirZone = true;
        }

    }

    @Override
    protected void onDestroy() {
        // Static, so it must be cleared here or the next activity would open in scaled mode.
        placerZone = false;
        // The GPS listeners hold this activity; they stop with it.
        lm.removeUpdates(ecouteurPosition);
        if (ecouteurGPS != null) lm.removeUpdates(ecouteurGPS);
        // Frees the bitmaps held by the static renderer, which would otherwise stay alive after
        // this activity.
        if (OpenglesView.render.getBitmapZoneCouleur() != null) {
            OpenglesView.render.getBitmapZoneCouleur().recycle();
        }
        if (OpenglesView.render.getNewbitmap() != null) {
            OpenglesView.render.getNewbitmap().recycle();
        }
        if (OpenglesView.render.getBitmapPlan() != null) {
            OpenglesView.render.getBitmapPlan().recycle();
        }
        // stop then shutdown releases the speech engine.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }

        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Frees the same three renderer bitmaps each time the activity leaves the foreground; a
        // recycled bitmap can no longer be drawn.
        if (OpenglesView.render.getBitmapZoneCouleur() != null) {
            OpenglesView.render.getBitmapZoneCouleur().recycle();
        }
        if (OpenglesView.render.getNewbitmap() != null) {
            OpenglesView.render.getNewbitmap().recycle();
        }
        if (OpenglesView.render.getBitmapPlan() != null) {
            OpenglesView.render.getBitmapPlan().recycle();
        }

        System.gc();

        super.onPause();
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // French unless langue is en, de or it; any other code also gives French.
            Locale lg = Locale.FRENCH;

            if (langue.equals("en"))
                lg = Locale.ENGLISH;
            else if (langue.equals("de"))
                lg = Locale.GERMAN;
            else if (langue.equals("it"))
                lg = Locale.ITALIAN;

            // setLanguage reports LANG_MISSING_DATA or LANG_NOT_SUPPORTED as its result rather
            // than throwing; those results are only logged.
            int result = mTts.setLanguage(lg);
            mTts.setPitch(((float) 0.9));
            mTts.setSpeechRate(1);


            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Log.e("events", "EventOpenGl : Language is not available.");
            }

        } else {
            Log.e("events", "EventOpenGl : Could not initialize TextToSpeech.");
        }
    }

    private void parler(String _texte) {
        Log.i("events", "EventOpenGl : texte à dire : " + _texte);

        // QUEUE_FLUSH drops anything still queued; mTts is created in start, so this must not run
        // before start.
        mTts.speak(_texte, TextToSpeech.QUEUE_FLUSH, null);

    }

    private void placerZonesDesign() {

        String nom;
        String desc;
        double XZoneDesign;
        double YZoneDesign;
        double long_zone, lat_zone;
        int idcat, numero, id;

        // Design map without filtering: every zone that has a zone_design row, with the same
        // columns and picto climb as placerZonesFiltre.
        ArrayList<ArrayList<Object>> resultatBase = SQLManager.readBDD("SELECT n." + langue
                + ", d." + langue + ", z.level, z.logo, " + "n." + "fr"
                + ", d." + "fr" + ",z.id,zd.X, zd.Y, z.latitude,z.longitude"
                + " FROM arbo z, nom n, description d ,zone_design zd "
                + "WHERE z.nom = n.id AND z.description = d.id"
                + " AND z.id = zd.zone", 0, false);

        OpenglesView.render.getZones().clear();

        for (int j = 0; j < resultatBase.size(); j++) {
            nom = (String) resultatBase.get(j).get(0);
            desc = (String) resultatBase.get(j).get(1);

            XZoneDesign = (Double) resultatBase.get(j).get(7);
            YZoneDesign = (Double) resultatBase.get(j).get(8);

            lat_zone = (Double) resultatBase.get(j).get(9);
            long_zone = (Double) resultatBase.get(j).get(10);

            idcat = (Integer) resultatBase.get(j).get(2) - 1;

            numero = 0;

            id = (Integer) resultatBase.get(j).get(6);

            if (nom.equals("")) {
                nom = (String) resultatBase.get(j).get(4);
            }

            if (desc.equals("")) {
                desc = (String) resultatBase.get(j).get(5);
            }

            if (drawZone != null) {
                drawZone = null;
            }

            try {

                try {
                    Drawable d = (BitmapDrawable) resultatBase.get(j).get(3);

                    if (d.getState().length != 5) { // test de verif sur le nombre
                        // de
                        // composants du Drawable afin
                        // de verif si c'est une image ou
                        // pas
                        drawZone = d;
                    } else {
                        drawZone = (BitmapDrawable) list_Style[12];
                    }

                } catch (Exception e) {
                    drawZone = (BitmapDrawable) list_Style[12];
                }

            } catch (OutOfMemoryError e) {

            }

            float r = 0.6f;
            float v = 0.549f;
            float b = 0.529f;

            int nblvl_test;
            boolean continu = true;

            BitmapFactory.Options m_BitmapOptions = new BitmapFactory.Options();
            m_BitmapOptions.inPurgeable = true;
            m_BitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap imgPicto = null;

            nblvl_test = (Integer) SQLManager.readBDD("SELECT level FROM arbo z WHERE z.id = " + id, 0, false).get(0).get(0);
            nblvl_test = nblvl_test - 1;
            Log.i("events", "nblvl_test : " + nblvl_test);

            picto = SQLManager.readBDD("SELECT picto FROM arbo WHERE id = " + id, 0, false);
            imgPicto = ((BitmapDrawable) picto.get(0).get(0)).getBitmap();
            int parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + id, 0, false).get(0).get(0);
            
            if (imgPicto == null) {

                while (continu) {
                    picto = SQLManager.readBDD("SELECT picto FROM arbo WHERE id=" + parent_id, 0, false);
                    imgPicto = ((BitmapDrawable) picto.get(0).get(0)).getBitmap();
                    if (imgPicto == null) {
                        nblvl_test = nblvl_test - 1;
                        parent_id = (Integer) SQLManager.readBDD("SELECT parent_id FROM arbo WHERE id=" + parent_id, 0, false).get(0).get(0);
                    } else {
                        continu = false;
                    }
                    if (nblvl_test == 0) {
                        Log.i("events", "NULL");
                        imgPicto = BitmapFactory.decodeResource(getResources(), R.drawable.icon, m_BitmapOptions);
                        continu = false;
                    }
                }

            }
            if (pictoZone != null) {
                pictoZone = null;
            }

            OpenglesView.render.placerZoneDesign(XZoneDesign, YZoneDesign, 1, 2, nom, desc,
                    idcat, drawZone, r, v, b, numero, imgPicto, id, lat_zone,
                    long_zone);

            Log.i("INFOS ZONES DESIGN", XZoneDesign + "," + YZoneDesign);

        }

    }

    private void passerModeDesign() {

        // Route, drawn path, user marker and zones are cleared before the map swap, so no
        // scaled-mode item stays on the design image.
        path.clear();
        OpenglesView.render.getChemin().clear();
        OpenglesView.render.getMonUtilisateur().clear();
        OpenglesView.render.getZones().clear();

        // Row 0 of evenement.image_design; coefImg is width over height, as in start.
        ArrayList<ArrayList<Object>> resEvenement = SQLManager.readBDD(
                "SELECT image_design FROM evenement", 0, false);

        int larguerImg = (((BitmapDrawable) resEvenement.get(0).get(0))
                .getBitmap().getWidth());
        int hauteurImg = (((BitmapDrawable) resEvenement.get(0).get(0))
                .getBitmap().getHeight());
        double coefImg = ((double) (larguerImg) / (double) (hauteurImg));

        // Set to false before placing, since the filter and tap code read this flag.
        placerZone = false;

        OpenglesView.render.changerMapEchelle(((BitmapDrawable) resEvenement.get(0).get(0)).getBitmap(), coefImg);

        placerZonesFiltre(getTag());

    }

    public void passerModeEchelle() {

        // Loads the scaled map and repeats the scaled-mode part of start: GPS check, zones, user
        // marker and pending route. initGPS replaces its listener on each call.
        OpenglesView.render.getZones().clear();

        // Row 0 of carte.image_echelle; a missing bitmap makes getWidth throw.
        ArrayList<ArrayList<Object>> resEvenement = SQLManager
                .readBDD("SELECT image_echelle FROM carte", 0, false);

        int larguerImg = (((BitmapDrawable) resEvenement.get(0).get(0))
                .getBitmap().getWidth());
        int hauteurImg = (((BitmapDrawable) resEvenement.get(0).get(0))
                .getBitmap().getHeight());
        double coefImg = ((double) (larguerImg) / (double) (hauteurImg));

        // Set before placerZones and the GPS checks, so the filter and the tap code see scaled
        // mode at once.
        placerZone = true;

        OpenglesView.render.changerMapEchelle(((BitmapDrawable) resEvenement.get(0).get(0)).getBitmap(), coefImg);

        verifGPSactif();

        placerZones();


        if (testPresence()) {

            OpenglesView.render.placerUtilisateur(longitude, latitude);

            if (premier) {
                OpenglesView.render.centrer(longitude, latitude);
            }

            // Same pending-route redraw as in start, into a local list.
            if (path.size() > 0) {
                OpenglesView.render.initPoints();
                List<Vertex> path = OpenglesView.render.getPath(latitude, longitude, latitude_cible, longitude_cible, getApplicationContext());
                OpenglesView.render.getChemin().clear();
                OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                for (int i = 0; i < path.size(); i++) {
                    double _lat = path.get(i).latitude;
                    double _long = path.get(i).longitude;
                    String _nom = path.get(i).name;
                    OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                }
            }

        } else if (premier && list_Module[6] == 1) {
            Toast.makeText(getApplicationContext(), "Vous n'êtes plus sur la carte.", Toast.LENGTH_LONG).show();
        }

        initGPS();

        if (list_Module[6] == 1) {
            Toast.makeText(this, "Le module de précision est en cours de développement", Toast.LENGTH_LONG).show();
        }
    }

    private void verifGPSactif() {
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers; null is
        // treated as empty, so GPS then counts as off.
        String provider = Settings.System.getString(getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);

        if (provider == null) {
            provider = "";
        }

        if (!provider.contains(LocationManager.GPS_PROVIDER)) {

            Log.i("events", "EventOpenGl : GPS pas activé!");

            // The prompt only appears with list_Module[6] at 1; yes opens the location settings,
            // no closes it, and setCancelable(false) keeps back from dismissing it.
            if (list_Module[6] == 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(
                        (String) SQLManager.readBDD(RequetesManager.TexteBouton(34), 0, false
                        ).get(0).get(0))
                        .setCancelable(false).setPositiveButton(
                        (String) SQLManager.readBDD(
                                RequetesManager.TexteBouton(9), 0, false).get(0).get(0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                lancerGPSOptions();
                            }
                        }).setNegativeButton(
                        (String) SQLManager.readBDD(RequetesManager.TexteBouton(10), 0, false).get(0).get(0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }

    }

    /**
     * Registers a GPS listener at 2 s intervals in addition to the 5 s one from onCreate; a new
     * call replaces the one before. This one also moves the user marker and redraws the route.
     */
    private void initGPS() {

        Criteria c = new Criteria();

        c.setAccuracy(Criteria.ACCURACY_FINE);

        // Removing first keeps at most one 2 s listener, since both start and passerModeEchelle
        // call this.
        if (ecouteurGPS != null) lm.removeUpdates(ecouteurGPS);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, ecouteurGPS = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                // Writes the same static fields as the 5 s listener.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // Shows the latitude as a short toast on each fix.
                Toast.makeText(EventOpenGl.this, latitude + "", Toast.LENGTH_SHORT).show();
                OpenglesView.render.setPreviousTransX(0);
                OpenglesView.render.setPreviousTransY(0);

                OpenglesView.render.placerUtilisateur(longitude, latitude);

                // premier is static, so only the first fix of the process centres the map this
                // way.
                if (premier) {
                    OpenglesView.render.centrer(longitude, latitude);
                    premier = false;
                }

                if (guidage) {

                    // While guiding, every fix recentres on the user.
                    OpenglesView.render.centrer(longitude, latitude);

                    int taillePath = path.size();
                    if (taillePath > 0) {

                        if (taillePath > 2) {

                            double Xi = path.get(0).getX();
                            double Yi = path.get(0).getY();

                            double Xi_1 = path.get(1).getX();
                            double Yi_1 = path.get(1).getY();

                            double distanceIdentique = Math.sqrt(Math.pow((Xi - Xi_1), 2) + Math.pow((Yi - Yi_1), 2));
                        }

                        // The nearest graph point is looked up in the route by identifiant: at
                        // index 0 it is dropped, further on everything before it is dropped, and
                        // when absent the route is recomputed.
                        int idpp = OpenglesView.render.pointleplusproche(latitude, longitude);
                        int indice = presencePath(idpp);

                        if (indice != -1) {
                            Log.i("events", "EventOpenGl :calcul chemin -> point à l'indice : " + indice);

                            // Route [7, 3, 9, 12] with nearest 9 at index 2:
                            // SupprimerPointsPath(2) leaves [9, 12], and the redraw starts from
                            // the user marker.
                            if (indice > 0) {
                                SupprimerPointsPath(indice);
                                OpenglesView.render.getChemin().clear();
                                OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                                for (int index = 0; index < path.size(); index++) {
                                    double _lat = path.get(index).latitude;
                                    double _long = path.get(index).longitude;
                                    String _nom = path.get(index).name;
                                    OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                                }
                            } else {
                                // Nearest point is the head: only that one point goes.
                                Log.i("events", "EventOpenGl :supprimer indice 0 : " + path.get(0).identifiant);
                                SupprimerPoint0();
                                OpenglesView.render.getChemin().clear();
                                OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                                for (int index = 0; index < path.size(); index++) {
                                    double _lat = path.get(index).latitude;
                                    double _long = path.get(index).longitude;
                                    String _nom = path.get(index).name;
                                    OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                                }

                            }
                        } else {

                            // Nearest point not on the route: the route is recomputed towards the
                            // stored target and replaces the static path, which later fixes trim.
                            Log.i("events", "EventOpenGl :calcul chemin -> point absent du chemin");

                            OpenglesView.render.initPoints();
                            path = OpenglesView.render.getPath(latitude, longitude, latitude_cible, longitude_cible, getApplicationContext());
                            OpenglesView.render.getChemin().clear();
                            OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                            // Draws the new route from index 1.
                            for (int index = 1; index < path.size(); index++) {
                                double _lat = path.get(index).latitude;
                                double _long = path.get(index).longitude;
                                String _nom = path.get(index).name;
                                OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                            }
                        }
                    } else {
                        // Empty route while guiding: the drawn path is reset to the user marker
                        // alone.
                        OpenglesView.render.initPoints();
                        OpenglesView.render.getChemin().clear();
                        OpenglesView.render.placerChemin(longitude, latitude, 4, 4, "utilisateur", "", 0, null);

                        for (int i = 0; i < taillePath; i++) {
                            double _lat = path.get(i).latitude;
                            double _long = path.get(i).longitude;
                            String _nom = path.get(i).name;
                            int identifiant = path.get(i).identifiant;
                            OpenglesView.render.placerChemin(_long, _lat, 4, 4, _nom, "desc", 0, null);
                        }
                    }

                } else {

                    // Not guiding but a route still stored: the drawn path is cleared and the
                    // renderer rotation negated, on every such fix.
                    if (path.size() > 0) {
                        OpenglesView.render.initPoints();
                        OpenglesView.render.getChemin().clear();

                        OpenglesView.render.setRotation(OpenglesView.render.getRotation() * -1);
                    }
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.e("events", "EventOpenGl :GPS provider disabled " + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.e("events", "EventOpenGl :GPS provider enabled " + provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

                Log.e("events", "EventOpenGl :GPS status changed to " + provider
                        + "-" + status + "-");
            }
        });

    }

    //**********************************DESCRIPTION ZONE************************************

    private void initDescription() {

        // Inflated once; LaunchDialDescription reuses these three view trees, so their widgets
        // keep the last zone's values until overwritten.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        description_db = new Dialog(this);
        WindowManager.LayoutParams lp = description_db.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layout_descrip_attrac = inflater.inflate(
                R.layout.description_pal_attrac_maps, null);
        layout_descrip_anim = inflater.inflate(
                R.layout.description_pal_anim_maps, null);
        layout_descrip_autre = inflater.inflate(
                R.layout.description_pal_autre_maps, null);

        // Attributes and the no-title feature are set before any content is added.
        description_db.getWindow().setAttributes(lp);
        description_db.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Fills and shows description_db for one zone. categorie 0 uses description_pal_attrac_maps, 1
     * description_pal_anim_maps and any other value description_pal_autre_maps; accroche is split
     * on ';' into the flags that layout shows.
     */
    private void LaunchDialDescription(int categorie, BitmapDrawable logo, String titre, String description, String accroche, int id) {

        String handicap, carte, eep, ms_securite;

        Log.e("events", "ACC : " + accroche);
        // lien defaults to "x" and is the share text whenever no link token is found.
        lien = "x";

        if (categorie == 0) {
            description_db.getWindow().setContentView(layout_descrip_attrac);
            img_handicap = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView2);
            // Category 0 expects "handicap;lien": with exactly two tokens both are read, otherwise
            // the whole text is the flag. "0;abc" hides the icon and shares "abc"; "1" shows it
            // and keeps lien at "x".
            StringTokenizer element2 = new StringTokenizer(accroche, ";");

            Log.e("events", "AcC : " + accroche);

            if (element2.countTokens() == 2) {
                handicap = element2.nextElement() + "";
                lien = element2.nextElement() + "";

            } else {

                handicap = accroche;
            }

            if (handicap.equals("0")) {
                img_handicap.setVisibility(View.INVISIBLE);
            } else {
                img_handicap.setVisibility(View.VISIBLE);
            }

            img_logo = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView1);
            txt_titre = (TextView) layout_descrip_attrac.findViewById(R.id.textView1);
            txt_descrip = (TextView) layout_descrip_attrac.findViewById(R.id.textView2);

            btn_camera = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView3);
            btn_like = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView4);
            btn_syrendre = (Button) layout_descrip_attrac.findViewById(R.id.button3);
            btn_ferme = (Button) layout_descrip_attrac.findViewById(R.id.button1);

            img_logo.setBackgroundDrawable(logo);

        } else if (categorie == 1) {

            description_db.getWindow().setContentView(layout_descrip_anim);

            eep = "x";
            carte = "x";
            ms_securite = "x";
            lien = "x";

            // Category 1 expects "eep;carte;ms_securite" with an optional fourth lien token.
            // StringTokenizer skips empty tokens, so "1;;cr;abc" counts 3 and reads carte as "cr";
            // any count other than 3 or 4 keeps all four at "x".
            StringTokenizer element2 = new StringTokenizer(accroche, ";");

            if (element2.countTokens() == 4) {
                eep = element2.nextElement() + "";
                carte = element2.nextElement() + "";
                ms_securite = element2.nextElement() + "";

                lien = element2.nextElement() + "";
            } else if (element2.countTokens() == 3) {
                eep = element2.nextElement() + "";
                carte = element2.nextElement() + "";
                ms_securite = element2.nextElement() + "";
            }

            img_logo = (ImageView) layout_descrip_anim.findViewById(R.id.imageView1);
            txt_titre = (TextView) layout_descrip_anim.findViewById(R.id.textView1);
            txt_descrip = (TextView) layout_descrip_anim.findViewById(R.id.textView2);
            img_securite = (ImageView) layout_descrip_anim.findViewById(R.id.imageView3);
            img_eep = (ImageView) layout_descrip_anim.findViewById(R.id.imageView6);
            img_carte = (ImageView) layout_descrip_anim.findViewById(R.id.imageView2);
            btn_camera = (ImageView) layout_descrip_anim.findViewById(R.id.imageView5);
            btn_like = (ImageView) layout_descrip_anim.findViewById(R.id.imageView4);
            btn_syrendre = (Button) layout_descrip_anim.findViewById(R.id.button3);
            btn_ferme = (Button) layout_descrip_anim.findViewById(R.id.button1);

            // eep "1" shows the 150 x 119 image; "0" and any other value shrink it to 1 x 1 with
            // an empty drawable.
            if (eep.equals("0")) {
                img_eep.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                img_eep.setBackgroundResource(R.drawable.rien);
            } else if (eep.equals("1")) {
                LinearLayout.LayoutParams param_eep = new LinearLayout.LayoutParams(150, 119);
                param_eep.gravity = Gravity.CENTER;
                param_eep.weight = 1;
                param_eep.leftMargin = 5;
                img_eep.setLayoutParams(param_eep);
                img_eep.setBackgroundResource(R.drawable.eep);
            } else {
                img_eep.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                img_eep.setBackgroundResource(R.drawable.rien);
            }

            // Codes cr, en, lc and nt pick their drawable; any other value, including the default
            // "x", gets vu.
            if (ms_securite.equals("cr")) {
                img_securite.setBackgroundResource(R.drawable.cr);
            } else if (ms_securite.equals("en")) {
                img_securite.setBackgroundResource(R.drawable.en);
            } else if (ms_securite.equals("lc")) {
                img_securite.setBackgroundResource(R.drawable.lc);
            } else if (ms_securite.equals("nt")) {
                img_securite.setBackgroundResource(R.drawable.nt);
            } else {
                img_securite.setBackgroundResource(R.drawable.vu);
            }

            // carte names a drawable resource; getIdentifier returns 0 when no such resource
            // exists, and the image then shrinks to 1 x 1.
            if (carte.equals("x")) {

                img_carte.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                img_carte.setBackgroundResource(R.drawable.rien);
            } else {

                LinearLayout.LayoutParams param_carte = new LinearLayout.LayoutParams(186, 163);
                param_carte.gravity = Gravity.CENTER;
                param_carte.weight = 1;
                param_carte.rightMargin = 5;

                if (getResources().getIdentifier(carte, "drawable", getPackageName()) != 0) {
                    img_carte.setLayoutParams(param_carte);
                    img_carte.setBackgroundResource(getResources().getIdentifier(carte, "drawable", getPackageName()));
                } else {
                    img_carte.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                    img_carte.setBackgroundResource(R.drawable.rien);
                }

            }

            img_logo.setBackgroundDrawable(logo);
            Log.e("events", eep + " " + carte + " " + ms_securite);


        } else {
            // Other categories: the whole accroche becomes the share text, and no logo is set on
            // this layout.
            description_db.getWindow().setContentView(layout_descrip_autre);
            txt_titre = (TextView) layout_descrip_autre.findViewById(R.id.textView1);
            txt_descrip = (TextView) layout_descrip_autre.findViewById(R.id.textView2);

            btn_camera = (ImageView) layout_descrip_autre.findViewById(R.id.imageView3);
            btn_like = (ImageView) layout_descrip_autre.findViewById(R.id.imageView4);
            btn_syrendre = (Button) layout_descrip_autre.findViewById(R.id.button3);
            btn_ferme = (Button) layout_descrip_autre.findViewById(R.id.button1);

            lien = accroche;

        }

        Log.e("events", "LIEN : " + lien);
        // txt_titre and txt_descrip point into the layout chosen above.
        txt_titre.setText(titre);
        txt_descrip.setText(description);

		/*btn_camera listener on click*/

        btn_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1); // 1 correspond au requestCode
            }
        });

		/*btn_like listener on click*/

        btn_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Plain-text share of lien, restricted to one app package; when that app is
                    // absent, startActivity throws ActivityNotFoundException and the toast appears
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, lien);
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {

                    Toast.makeText(EventOpenGl.this,
                            "L'application Facebook introuvable",
                            Toast.LENGTH_SHORT).show();

                }

            }

        });

		/*btn_syrendre listener on click*/

        btn_syrendre.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Guidance needs, in order, the GPS permission checked by
                // MenuPrincipal.CHECKAutorisationGPS, GPS enabled, and a fix: longitude 0 is read
                // as no fix yet and shows label 77.
                if (MenuPrincipal.CHECKAutorisationGPS(EventOpenGl.this)) {

                    if (!isGPSActif()) {
                        createGpsDisabledAlert();
                    } else {
                        if (longitude != 0) {

                            SQLManager.readBDD("select longitude_hg, longitude_hd, latitude_hg, latitude_bg from position", 0, false);

                            // The handler gets the zone's latitude and longitude from
                            // RecupLatitude and RecupLongitude by id, and is then sent
                            // LANCEMENT_RA_GUIDAGE.
                            openact_RAG = new HandlerWait(EventOpenGl.this, EventOpenGl.this, (Double) SQLManager.readBDD(RequetesManager.RecupLatitude(id), 0, false).get(0).get(0), (Double) SQLManager.readBDD(RequetesManager.RecupLongitude(id), 0, false).get(0).get(0), id);
                            openact_RAG.sendEmptyMessage(HandlerWait.LANCEMENT_RA_GUIDAGE);

                            // getLocalClassName gives this activity's class name relative to the
                            // app package, compared here with the names of two other screens.
                            if (getLocalClassName().equals("decouvrir2.Listes")) {
                                Listes.frame_descrip.removeAllViews();
                            } else {
                                try {
                                    Mod_Programme.frame_fin.removeViewAt(3);
                                } catch (Exception e) {
                                }

                            }

                        } else {

                            String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(77), 0, false).get(0).get(0);
                            if (text.equals("")) {
                                Toast.makeText(EventOpenGl.this, (String) SQLManager.readBDD(RequetesManager.TexteBouton(77), 0, false).get(0).get(1), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EventOpenGl.this, text, Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                } else {
                    MenuPrincipal.MSGAutorisationGPS(EventOpenGl.this, "Attention, fonctionnalité indisponible sans l'autorisation de l'utilisation des données GPS. Voulez vous l'autoriser ? ", true);
                }
            }

        });


		/*btn_ferme listener on click*/

        btn_ferme.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only cancels the dialog; the layouts stay inflated for the next zone.
                description_db.cancel();
            }
        });

        description_db.show();

    }

    //---------------------------------------------------------------------------------------------

    private boolean isGPSActif() {
        // Same provider-list test as verifGPSactif, without the prompt.
        String provider = Settings.System.getString(getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);

        if (provider == null) {
            provider = "";
        }

        return provider.contains(LocationManager.GPS_PROVIDER);
    }

    /*
     * Begin of GPS section
     */
    protected void createGpsDisabledAlert() {

        // The yes, no and message texts are labels 9, 10 and 34, each falling back to column 1
        // when column 0 is empty.
        String oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9), 0, false).get(0).get(0);
        if (oui.equals("")) {
            oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9), 0, false).get(0).get(1);
        }

        String non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10), 0, false).get(0).get(0);
        if (non.equals("")) {
            non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10), 0, false).get(0).get(1);
        }

        String gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34), 0, false).get(0).get(0);
        if (gps.equals("")) {
            gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34), 0, false).get(0).get(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(gps).setCancelable(false).setPositiveButton(oui,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // After opening the location settings, clears a description frame of
                        // another screen when this activity's local class name matches it.
                        showGpsOptions();
                        if (getLocalClassName().equals("decouvrir2.Listes"))
                            Listes.frame_descrip.removeAllViews();
                        else if (getLocalClassName().equals("programme.Mod_Programme"))
                            Mod_Programme.frame_fin.removeViewAt(3);
                    }
                });
        builder.setNegativeButton(non,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void showGpsOptions() {
        // Plain startActivity with the settings action, unlike lancerGPSOptions, which adds
        // NEW_TASK and a request code.
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
    }
}
