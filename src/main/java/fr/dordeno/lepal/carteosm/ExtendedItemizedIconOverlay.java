/*
 * Map overlay of items that also owns one description dialog, kept in static fields so the static
 * LaunchDialDescription can show it. A constructor that has a context inflates three content
 * layouts for that dialog. LaunchDialDescription picks one of them by type, splits the
 * semicolon-separated accroche string into flags, a picture name and a sharing link, and fills the
 * views. It then binds four buttons: photo capture, sharing, route guidance and close. Guidance
 * checks location permission and whether GPS is on; if GPS is off, it offers the location
 * settings. An instance must have been built with a context before LaunchDialDescription runs,
 * since the dialog and layouts stay null until then.
 */
package fr.dordeno.lepal.carteosm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.decouvrir2.Listes;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;
import fr.dordeno.lepal.programme.Mod_Programme;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class ExtendedItemizedIconOverlay<Item extends OverlayItem> extends ItemizedIconOverlay<Item> {

    private static Drawable marker = null;
    List<Item> List;
    private Bitmap resizedBitmap;
    private Bitmap bmpSource;
    private Bitmap bitmap_ici;

    /**
     * Style data fetched from StyleManager by the context constructor; the other constructors
     * leave it null.
     */
    private Object[] list_Style;
    /**
     * Only the first constructor sets this. The other two constructors call initDescription, which
     * needs it: until an earlier instance has stored a context, they leave the shared dialog unbuilt.
     */
    static Context context;

    private List<OverlayItem> items = new ArrayList<OverlayItem>();

    private OverlayItem inDrag = null;
    private ImageView dragImage = null;
    private int xDragImageOffset = 0;
    private int yDragImageOffset = 0;
    private int xDragTouchOffset = 0;
    private int yDragTouchOffset = 0;

    private int width;
    private int height;
    private int newWidth = 32;
    private int newHeight = 32;
    private float scaleWidth;
    private float scaleHeight;

    /**
     * Static view handles that every LaunchDialDescription rebinds to the layout chosen for that
     * call, so they point into whichever layout was shown last.
     */
    static Button btn_syrendre;
    static Button btn_ferme;
    static Button btn_localiser;
    static ImageView btn_camera;
    static ImageView btn_like;
    static ImageView img_handicap;
    static ImageView img_logo;

    /**
     * Inflated by initDescription and reused across calls: the dialog's content is swapped between
     * these views, not rebuilt.
     */
    static View layout_descrip_attrac;
    static View layout_descrip_autre;
    static View layout_descrip_anim;
    static View layout_descrip_autre_img;

    static TextView txt_titre;
    static TextView txt_descrip;

    /**
     * One dialog shared by all instances; each initDescription replaces it with a new one.
     */
    static Dialog description_db;
    /**
     * Text the share button sends, read at tap time; every LaunchDialDescription resets it, to "x"
     * when the accroche carries no link.
     */
    static String lien;
    static int parent_id;

    Button btn_resto;
    Button btn_nouv;
    Button btn_bout;
    Button btn_anim;
    Button btn_serv;
    Button btn_attrac;
    Button btn_spect;

    TextView txt_resto;
    TextView txt_nouv;
    TextView txt_bout;
    TextView txt_anim;
    TextView txt_serv;
    TextView txt_attrac;
    TextView txt_spect;

    static ImageView img_securite;
    static ImageView img_eep;
    static ImageView img_carte;

    /**
     * Handler for the latest guidance launch, replaced on each tap of the go-there button.
     */
    public static HandlerWait openact_RAG;
    public static HandlerWait openact_AD;

    public ExtendedItemizedIconOverlay(final Context pContext, final List<Item> aList, final OnItemGestureListener<Item> pOnItemGestureListener)
    {
        super(pContext, aList, pOnItemGestureListener);
        context = pContext;
        list_Style = StyleManager.getStyle();
        // Called after context is stored, because initDescription returns at once on a null
        // context.
        initDescription();
    }

    public ExtendedItemizedIconOverlay(final List<Item> pList, final Drawable pDefaultMarker,
                                       final OnItemGestureListener<Item> pOnItemGestureListener, final ResourceProxy pResourceProxy)
    {
        super(pList, pDefaultMarker, pOnItemGestureListener, pResourceProxy);
        initDescription();
    }

    public ExtendedItemizedIconOverlay(final List<Item> aList,
                                       final OnItemGestureListener<Item> pOnItemGestureListener, final ResourceProxy pResourceProxy)
    {
        super(aList, pOnItemGestureListener, pResourceProxy);
        initDescription();
    }

    @Override
    public boolean onLongPress(final MotionEvent event, final MapView mapView) {

        // Returning false leaves long presses unconsumed, so the map and other overlays still
        // receive them.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event, final MapView mapView){

        final int action = event.getAction();
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        boolean result = false;
        Point inDragStartPoint = new Point(0, 0);
        Point inDragHotSpotPoint = new Point(0, 0);

        // result stays false here, so the base overlay's touch handling decides whether the event
        // is consumed.
        return result || super.onTouchEvent(event, mapView);
    }

    private void initDescription () {
        // Without a stored context no dialog can be built; description_db and the layouts keep
        // their earlier values, which may be null.
        if (context == null) return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new dialog is built on every call, so the most recently constructed instance decides
        // which dialog LaunchDialDescription shows.
        description_db = new Dialog(context);
        WindowManager.LayoutParams lp = description_db.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The assignment replaces any flags the window already had with this single flag.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layout_descrip_attrac = inflater.inflate(R.layout.description_pal_attrac_maps, null);
        layout_descrip_anim = inflater.inflate(R.layout.description_pal_anim_maps, null);
        layout_descrip_autre = inflater.inflate(R.layout.description_pal_autre_maps, null);

        description_db.getWindow().setAttributes(lp);
        // The no-title feature must be requested before any content view is set, and
        // LaunchDialDescription sets the content later.
        description_db.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the shared dialog for one item. type 0 and 1 pick their own layouts and parse
     * accroche, while any other type uses the generic layout and sends accroche whole as the link.
     * id selects the item's coordinates for guidance.
     */
    static void LaunchDialDescription(int type, BitmapDrawable logo,String titre,String description, final String accroche,final int id){

        Log.e("events","ACC : "+accroche);
        lien="x";

        if(type==0){
            description_db.getWindow().setContentView(layout_descrip_attrac);

            img_handicap = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView2);

            StringTokenizer element2=new StringTokenizer(accroche,";");
            String handicap = accroche;

            Log.e("events","AcC : "+accroche);
            // Only exactly two tokens are split into flag and link. "0;abc" gives flag "0" and
            // link "abc", while "0" alone keeps the whole string as the flag and lien stays "x".
            // StringTokenizer skips empty tokens, so "0;;abc" also counts two.
            if(element2.countTokens() == 2 ){
                handicap = ""+element2.nextElement();
                lien = ""+element2.nextElement();
            }

            // Only the exact flag "0" hides the icon; INVISIBLE keeps its space in the layout.
            if(handicap.equals("0"))   img_handicap.setVisibility(View.INVISIBLE);
            else img_handicap.setVisibility(View.VISIBLE);

            img_logo = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView1);
            txt_titre = (TextView) layout_descrip_attrac.findViewById(R.id.textView1);
            txt_descrip = (TextView) layout_descrip_attrac.findViewById(R.id.textView2);
            btn_camera = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView3);
            btn_like = (ImageView) layout_descrip_attrac.findViewById(R.id.imageView4);
            btn_syrendre = (Button) layout_descrip_attrac.findViewById(R.id.button3);
            btn_ferme = (Button) layout_descrip_attrac.findViewById(R.id.button1);

            img_logo.setBackgroundDrawable(logo);
        }
        else if(type == 1){
            description_db.getWindow().setContentView(layout_descrip_anim);
            String eep="x";
            String carte="x";
            String ms_securite="x";
            lien= "x";

            StringTokenizer element2=new StringTokenizer(accroche,";");
            // Four tokens give eep, picture name, status code and link; three give the same
            // without the link; any other count keeps every field at "x". For "1;plan;nt" the eep
            // image shows, a drawable named plan is looked up, status nt is used and lien stays
            // "x".
            if(element2.countTokens() == 4) {
                eep = "" + element2.nextElement();
                carte = "" + element2.nextElement();
                ms_securite = "" + element2.nextElement();
                lien = "" + element2.nextElement();
            }
            else if(element2.countTokens() == 3){
                eep = "" + element2.nextElement();
                carte = "" + element2.nextElement();
                ms_securite = "" + element2.nextElement();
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

            // A 1x1 size with an empty drawable collapses the image, so every value other than "1"
            // hides it.
            if(eep.equals("0")){
                img_eep.setLayoutParams(new LinearLayout.LayoutParams(1,1));
                img_eep.setBackgroundResource(R.drawable.rien);
            }
            else if(eep.equals("1")){
                LinearLayout.LayoutParams param_eep = new LinearLayout.LayoutParams(150,119);
                param_eep.gravity = Gravity.CENTER;
                param_eep.weight = 1;
                param_eep.leftMargin = 5;
                img_eep.setLayoutParams(param_eep);
                img_eep.setBackgroundResource(R.drawable.eep);
            }
            else{
                img_eep.setLayoutParams(new LinearLayout.LayoutParams(1,1));
                img_eep.setBackgroundResource(R.drawable.rien);
            }

            // Unknown codes, including the "x" default, fall back to the vu drawable.
            if (ms_securite.equals("cr")) img_securite.setBackgroundResource(R.drawable.cr);
            else if(ms_securite.equals("en")) img_securite.setBackgroundResource(R.drawable.en);
            else if(ms_securite.equals("lc")) img_securite.setBackgroundResource(R.drawable.lc);
            else if(ms_securite.equals("nt")) img_securite.setBackgroundResource(R.drawable.nt);
            else img_securite.setBackgroundResource(R.drawable.vu);

            if(!carte.equals("x")) {
                LinearLayout.LayoutParams param_carte = new LinearLayout.LayoutParams(186,163);
                param_carte.gravity = Gravity.CENTER;
                param_carte.weight = 1;
                param_carte.rightMargin = 5;

                // getIdentifier returns 0 when the package has no drawable of that name, so an
                // unknown name collapses the image just like "x".
                if (context.getResources().getIdentifier(carte, "drawable", context.getPackageName()) != 0) {
                    img_carte.setLayoutParams(param_carte);
                    img_carte.setBackgroundResource(context.getResources().getIdentifier(carte, "drawable", context.getPackageName()));
                }
                else {
                    img_carte.setLayoutParams(new LinearLayout.LayoutParams(1,1));
                    img_carte.setBackgroundResource(R.drawable.rien);
                }
            }
            else {
                img_carte.setLayoutParams(new LinearLayout.LayoutParams(1,1));
                img_carte.setBackgroundResource(R.drawable.rien);
            }

            img_logo.setBackgroundDrawable(logo);

            Log.e("events", "" + eep + " " + carte + " " + ms_securite);
        }
        else {
            // The generic layout gets no logo or flag views, so only title, description and the
            // four buttons are rebound.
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

        // These two views were set in every branch above, so they hold whatever layout was chosen.
        txt_titre.setText(titre);
        txt_descrip.setText(description);

        // Each call sets fresh listeners over those of the previous item, so the captured id and
        // accroche belong to the item now shown.
        btn_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Request code 1 lets the host Activity recognise this capture in
                // onActivityResult; the stored context must be an Activity for the cast.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity) context).startActivityForResult(intent, 1);
            }


        });

        btn_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, lien);
                    // The share is limited to one app package; if that app is missing,
                    // startActivity throws and the catch shows the toast.
                    sendIntent.setPackage("com.facebook.katana");
                    context.startActivity(sendIntent);
                }
                catch (Exception e) {
                    Toast.makeText(context, "L'application Facebook introuvable", Toast.LENGTH_SHORT).show();
                }
            }


        });

        btn_syrendre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Guidance starts only when location permission is granted and the GPS provider is
                // on.
                if(MenuPrincipal.CHECKAutorisationGPS(context)) {
                    if (!isGPSActif()) {
                        createGpsDisabledAlert();

                    } else {
                        SQLManager.readBDD("select longitude_hg, longitude_hd, latitude_hg, latitude_bg from position", 0, false);

                        // Each coordinate is the first column of the first row returned for this
                        // item id.
                        Double latitude = (Double) SQLManager.readBDD(RequetesManager.RecupLatitude(id), 0, false).get(0).get(0);
                        Double longitude = (Double) SQLManager.readBDD(RequetesManager.RecupLongitude(id), 0, false).get(0).get(0);

                        // The new handler replaces openact_RAG and is sent the guidance launch
                        // message at once.
                        openact_RAG = new HandlerWait(context, (Activity) context, latitude, longitude, id);
                        openact_RAG.sendEmptyMessage(HandlerWait.LANCEMENT_RA_GUIDAGE);

                        // getLocalClassName gives the Activity name relative to the package, so
                        // "decouvrir2.Listes" matches the Listes screen, whose description frame
                        // is emptied.
                        if (((Activity) context).getLocalClassName().equals("decouvrir2.Listes")) {
                            Listes.frame_descrip.removeAllViews();
                        } else {
                            // A failed removal is ignored, for example when the frame holds fewer
                            // than four children.
                            try {
                                Mod_Programme.frame_fin.removeViewAt(3); // Retire la vue descriptif
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                else {
                    // Without permission, MenuPrincipal shows a prompt and nothing else starts.
                    MenuPrincipal.MSGAutorisationGPS(context, "Attention, fonctionnalité indisponible sans l'autorisation de l'utilisation des données GPS. Voulez vous l'autoriser ? ", true);
                }

            }


        });

        btn_ferme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // cancel only dismisses the dialog; the next LaunchDialDescription shows the same
                // dialog again.
                description_db.cancel();
            }

        });

        description_db.show();

    }

    private static boolean isGPSActif(){

        // The setting holds a comma-separated list of enabled providers; "network,gps" contains
        // "gps" and yields true.
        String allowedLocationProviders =  Settings.System.getString(context.getContentResolver(),Settings.System.LOCATION_PROVIDERS_ALLOWED);

        // A missing setting counts as an empty list, so GPS is reported off instead of contains
        // failing on null.
        if(allowedLocationProviders == null){
            allowedLocationProviders = "";
        }

        boolean isGPSActif = allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);

        return (isGPSActif);
    }

    private void setFullScreen(Activity context){

        context.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    protected static void createGpsDisabledAlert() {

        // Each text is read from column 0, and from column 1 of the same row when column 0 is
        // empty. The three texts become the positive label, the negative label and the message.
        String oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9), 0, false ).get(0).get(0);
        if(oui.equals("")) {
            oui = (String) SQLManager.readBDD(RequetesManager.TexteBouton(9), 0, false ).get(0).get(1);
        }
        String non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10), 0, false).get(0).get(0);
        if(non.equals("")) {
            non = (String) SQLManager.readBDD(RequetesManager.TexteBouton(10), 0, false).get(0).get(1);
        }
        String gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34), 0, false).get(0).get(0);
        if(gps.equals("")) {
            gps = (String) SQLManager.readBDD(RequetesManager.TexteBouton(34), 0, false).get(0).get(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the user has to choose one of the two buttons.
        builder.setMessage(gps)
                .setCancelable(false)
                .setPositiveButton(oui, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {

                        // After the settings open, the host screen's description panel is closed
                        // as in the go-there path; other screens keep theirs.
                        showGpsOptions();

                        if(((Activity) context).getLocalClassName().equals("decouvrir2.Listes")) {
                            Listes.frame_descrip.removeAllViews();
                        }
                        else if(((Activity) context).getLocalClassName().equals("programme.Mod_Programme")) {
                            Mod_Programme.frame_fin.removeViewAt(3);
                        }

                    }
                });
        builder.setNegativeButton(non,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        // Refusing closes only this alert; the description dialog stays open.
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private static void showGpsOptions() {
        // Opens the system location settings so the user can turn on GPS.
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(gpsOptionsIntent);
    }

}
