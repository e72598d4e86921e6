/*
 * Builds a title-less, centred keyword-search dialog with a caption, a text field and a confirm
 * button. Labels come from the database, and looks come from the passed style array and
 * StyleManager. The constructor stores the dialog and the text field in static fields, so each new
 * instance replaces the ones other code reaches, and show() displays the latest dialog. Button
 * clicks go to the context, which must implement View.OnClickListener and can recognise this
 * button by id 5.
 */
package fr.dordeno.lepal.recherche;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

public class RechercheMotCle {
	
	/**
	 * Static, so it is shared by all instances and overwritten by every constructor call.
	 */
	public static Dialog dialog;
	
	/**
	 * Static so the click handler in the context can read the typed keyword without holding this
	 * object.
	 */
	public static EditText edit_recherchemotcle;
	
	public TextView titre;
	
	public RechercheMotCle(Context context, Object[] list_Style)
	{
		dialog=new Dialog(context);
		
		// Must run before setContentView at 105, because Android refuses window features once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout lin_recherche=new LinearLayout(context);
		LinearLayout lin_largeur=new LinearLayout(context);
		lin_recherche.setOrientation(LinearLayout.VERTICAL);
		
		titre=new TextView(context);
		
		Button btn_valider=new Button(context);
		
		edit_recherchemotcle=new EditText(context);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.gravity=Gravity.CENTER;
	    lp.flags=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	    
	    // list_Style entries are read by fixed index and cast, so entry 31 must hold a Drawable or
	    // a ClassCastException is thrown.
	    dialog.getWindow().setBackgroundDrawable((Drawable)list_Style[31]);
	    dialog.getWindow().setAttributes(lp);
	    
	    // The first column of the first row is the label. When it is empty, the query runs again
	    // and the second column is used. An empty result makes get(0) throw.
	    String titre_btn=((String)SQLManager.readBDD(RequetesManager.TexteBouton(73), 0, false).get(0).get(0));
	    Log.i("events", "MES:"+titre_btn+"/");
	    if(titre_btn.equals(""))
		{
    		// The two leading spaces indent the caption.
    		titre.setText("  "+(String)SQLManager.readBDD(RequetesManager.TexteBouton(73), 0, false).get(0).get(1));
		}
    	else
    	{
    		titre.setText("  "+titre_btn);
        }
	    
	    titre.setTextSize(20f);
    	titre.setTextColor(StyleManager.getTitreColor());
    	titre.setTypeface(StyleManager.getFont());
	    
    	titre_btn=(String)SQLManager.readBDD(RequetesManager.TexteBouton(6), 0, false).get(0).get(0);
		if(titre_btn.equals(""))
		{
			btn_valider.setText((String)SQLManager.readBDD(RequetesManager.TexteBouton(6), 0, false).get(0).get(1));
		}
		else
		{
			btn_valider.setText(titre_btn);
		}
	    
		btn_valider.setBackgroundDrawable((Drawable)list_Style[23]);
    	// The stored colour has no '#', so "FFFFFF" becomes "#FFFFFF". A malformed value makes
    	// parseColor throw IllegalArgumentException.
    	btn_valider.setTextColor(Color.parseColor("#"+(String)SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
    	btn_valider.setTypeface(Typeface.createFromAsset(context.getAssets(), "pdf_titreBtn.TTF"));
    	
    	btn_valider.setTextSize(17f);
        
    	// Both arguments are the screen height, and entry 13 of the returned array is taken.
    	btn_valider.setLayoutParams((LinearLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.height)[13]);
        // The shared listener can tell this button apart by its id, e.g. from the name-search
        // button with id 3.
        btn_valider.setId(5);
        
        // On a 1080 x 1920 screen the field is 756 x 134 pixels, since 1920 * 0.07 = 134.4 is
        // truncated.
        LinearLayout.LayoutParams param_edit=new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.70), (int)(MenuPrincipal.height*0.07));
    	param_edit.gravity=Gravity.CENTER_HORIZONTAL;
    	
    	// A zero-height child whose only role is to take width, e.g. 810 pixels on a 1080-wide
    	// screen.
    	LinearLayout.LayoutParams param_lin=new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.75), 0);
	    	
    	LinearLayout.LayoutParams param_titre=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    param_titre.gravity=Gravity.CENTER_HORIZONTAL;
		
	    lin_recherche.addView(lin_largeur, param_lin);
	    lin_recherche.addView(titre, param_titre);
	    lin_recherche.addView(edit_recherchemotcle, param_edit);
	    
	    // Added without params here, so the params set at 86 apply.
	    lin_recherche.addView(btn_valider);
        
	    // Throws ClassCastException if the context does not implement View.OnClickListener.
	    btn_valider.setOnClickListener((View.OnClickListener) context);
	    
	    dialog.setContentView(lin_recherche);
	}
	
	public void show()
	{
		dialog.show();
	}

}
