/*
 * Builds a title-less, centred name-search dialog with a caption, a text field and a confirm
 * button. Labels come from the database, and styling comes from list_Style and StyleManager. The
 * dialog and the text field live in static fields that every constructor call overwrites, and
 * show() displays whichever dialog was built last. The button hands clicks to the context, which
 * must be a View.OnClickListener, and it carries id 3 so the listener can recognise it and read
 * the static field.
 */
package fr.dordeno.lepal.recherche;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class RechercheNom {
	
/**
 * Static: shared by all instances and replaced on each construction.
 */
public static Dialog dialog;
	
	/**
	 * Static so the context's click handler can read the typed name directly.
	 */
	public static EditText edit_recherchenom;
	
	public TextView titre;
	
	public RechercheNom(Context context, Object[] list_Style)
	{
		
		
		
		dialog=new Dialog(context);
		
		// Has to precede setContentView at 220, as Android rejects feature requests after content
		// is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout lin_recherche=new LinearLayout(context);
		LinearLayout lin_largeur=new LinearLayout(context);
		lin_recherche.setOrientation(LinearLayout.VERTICAL);
		
		titre=new TextView(context);
		
		Button btn_valider=new Button(context);
		
		edit_recherchenom=new EditText(context);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.gravity=Gravity.CENTER;
	    lp.flags=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	    
	    // Entry 31 of list_Style must be a Drawable, or the cast fails.
	    dialog.getWindow().setBackgroundDrawable((Drawable)list_Style[31]);
	    dialog.getWindow().setAttributes(lp);
	    
	    // Text key 42 gives the caption. Column 0 is used unless it is empty, in which case the
	    // same query is repeated for column 1. No rows makes get(0) throw.
	    String titre_btn=(String)SQLManager.readBDD(RequetesManager.TexteBouton(42), 0, false).get(0).get(0);
		
		if(titre_btn.equals(""))
		{
			// Unlike the keyword dialog, the caption gets no leading spaces.
			titre.setText((String)SQLManager.readBDD(RequetesManager.TexteBouton(42), 0, false).get(0).get(1));
		}
		else
		{
			titre.setText(titre_btn);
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
    	// '#' is prepended to the stored hex code, so "000000" becomes "#000000". Invalid text
    	// throws IllegalArgumentException.
    	btn_valider.setTextColor(Color.parseColor("#"+(String)SQLManager.readBDD(RequetesManager.CouleurTexteBouton, 1, false).get(0).get(0)));
    	btn_valider.setTypeface(Typeface.createFromAsset(context.getAssets(), "pdf_titreBtn.TTF"));
    	
    	btn_valider.setTextSize(17f);
        
    	// Reuses entry 13 of StyleManager's button params, computed from the height twice.
    	btn_valider.setLayoutParams((LinearLayout.LayoutParams) StyleManager.getParamBtn(MenuPrincipal.height, MenuPrincipal.height)[13]);
        btn_valider.setId(3);
        
        // Example: 1080 x 1920 gives a 756 x 134 pixel field.
        LinearLayout.LayoutParams param_edit=new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.70), (int)(MenuPrincipal.height*0.07));
    	param_edit.gravity=Gravity.CENTER_HORIZONTAL;
    	
    	// An invisible zero-height child that reserves 75% of the screen width, e.g. 810 of 1080
    	// pixels.
    	LinearLayout.LayoutParams param_lin=new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.75), 0);
	    	
    	LinearLayout.LayoutParams param_titre=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    param_titre.gravity=Gravity.CENTER_HORIZONTAL;
		
	    lin_recherche.addView(lin_largeur, param_lin);
	    lin_recherche.addView(titre, param_titre);
	    lin_recherche.addView(edit_recherchenom, param_edit);
	    
	    lin_recherche.addView(btn_valider);
        
	    // The context must implement View.OnClickListener, or this cast throws.
	    btn_valider.setOnClickListener((View.OnClickListener) context);
	    
	    dialog.setContentView(lin_recherche);
	}
	
	public void show()
	{
		dialog.show();
	}

}
