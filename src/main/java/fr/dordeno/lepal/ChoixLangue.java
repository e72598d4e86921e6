/*
 * Builds a language picker from two linear layouts. The first is a bar holding an arrow image, and
 * tapping it shows the choice list. The second is a vertical list of language buttons that starts
 * invisible and never offers the current language, as read from StyleManager. Tapping a language
 * button stores that code with StyleManager.setLangue, hides the list, asks MenuPrincipal to
 * refresh its button texts, and then rebuilds the list without the chosen button. Both layouts are
 * static, so each new instance replaces them for every holder of the class. Callers fetch them
 * through the two getters and place them on screen.
 */
package fr.dordeno.lepal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.dordeno.lepal.manager.StyleManager;

public class ChoixLangue
{
	/**
	 * There is one button per supported language code, each labelled with the upper-case code. The
	 * same button objects are reused across every rebuild of the list.
	 */
	Button lang_fr,lang_en,lang_de,lang_es,lang_it,lang_pt,lang_nl;
	ImageView fleche;   

	/**
	 * These layouts are static, so the click listeners and any later instance share the same two
	 * layouts. Building a second ChoixLangue swaps in fresh ones.
	 */
	static LinearLayout lin_lang_select;	
	static LinearLayout lin_choix_langue;
	
	/**
	 * A single LayoutParams object is shared by every language button, both in the constructor and
	 * in maj_liste_langue.
	 */
	LinearLayout.LayoutParams param_btn1;
		
	public ChoixLangue(Context context)
	{
		// Gestion langue		
		lin_lang_select=new LinearLayout(context);
		lin_choix_langue=new LinearLayout(context);
		lang_fr=new Button(context);
		lang_en=new Button(context);
		lang_de=new Button(context);
		lang_es=new Button(context);
		lang_it=new Button(context);
		lang_pt=new Button(context);
		lang_nl=new Button(context);
		fleche=new ImageView(context);
		fleche.setBackgroundResource(R.drawable.f_droit);
		lang_fr.setText("FR");
		lang_en.setText("EN");
		lang_de.setText("DE");
		lang_es.setText("ES");
		lang_it.setText("IT");
		lang_pt.setText("PT");
		lang_nl.setText("NL");
		
		// param pour btn
		param_btn1 = new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.16),(int)(MenuPrincipal.width*0.1));
		// The button size above and these margins all derive from MenuPrincipal.width, which must
		// already be set. With a width of 1000, each button is 160 by 100 with a margin of 25 on
		// every side.
		param_btn1.gravity=Gravity.CENTER; 
		param_btn1.leftMargin=(int)(MenuPrincipal.width*0.025);
		param_btn1.rightMargin=(int)(MenuPrincipal.width*0.025);
		param_btn1.topMargin=(int)(MenuPrincipal.width*0.025);
		param_btn1.bottomMargin=(int)(MenuPrincipal.width*0.025);
		
		// La langue courante n'apparaît pas dans la liste
		if(StyleManager.getLangue().equals("fr"))
		{
			// Each branch adds six buttons and leaves out the current code. A code other than
			// these seven adds nothing, so the list stays empty. The order of the remaining
			// buttons varies between branches, while maj_liste_langue always uses fr, en, es, it,
			// de, pt, nl.
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("en"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("de"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("es"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("it"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("pt"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_nl,param_btn1);
		}
		else if(StyleManager.getLangue().equals("nl"))
		{
			lin_choix_langue.addView(lang_fr,param_btn1);
			lin_choix_langue.addView(lang_en,param_btn1);
			lin_choix_langue.addView(lang_es,param_btn1);
			lin_choix_langue.addView(lang_it,param_btn1);
			lin_choix_langue.addView(lang_de,param_btn1);
			lin_choix_langue.addView(lang_pt,param_btn1);
		}
		
		lin_lang_select.setBackgroundResource(R.drawable.fond_lang);
		
		// The arrow is centred vertically, with side margins of 2% of the width, for example 20
		// when the width is 1000.
		LinearLayout.LayoutParams param_fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param_fl.gravity=Gravity.CENTER_VERTICAL;
		param_fl.leftMargin=(int)(MenuPrincipal.width*0.02);
		param_fl.rightMargin=(int)(MenuPrincipal.width*0.02);

		LinearLayout.LayoutParams param_btn = new LinearLayout.LayoutParams((int)(MenuPrincipal.width*0.16),(int)(MenuPrincipal.width*0.1));
		param_btn.gravity=Gravity.CENTER; 
		param_btn.leftMargin=(int)(MenuPrincipal.width*0.025);
		param_btn.topMargin=(int)(MenuPrincipal.width*0.025);
		param_btn.bottomMargin=(int)(MenuPrincipal.width*0.025);
		
		lin_lang_select.addView(fleche,param_fl);
		// Tapping anywhere on the bar, not only on the arrow, shows the list. Only a language
		// choice hides it again.
		lin_lang_select.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				lin_choix_langue.setVisibility(View.VISIBLE);
			}
		});
		
		// The list is made INVISIBLE rather than GONE, so while hidden it still takes up its space
		// in whatever parent holds it.
		lin_choix_langue.setVisibility(View.INVISIBLE);
		lin_choix_langue.setOrientation(LinearLayout.VERTICAL);
		lin_choix_langue.setBackgroundResource(R.drawable.fond_lang2);
		
		// All seven listeners follow the same order: store the code, hide the list, refresh the
		// MenuPrincipal texts, rebuild the list, then remove the chosen button. The removal must
		// come after maj_liste_langue, because the rebuild re-adds every button.
		lang_fr.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("fr");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_fr);
			}
		});
		lang_en.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("en");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_en);
			}
		});
		lang_es.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("es");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_es);
			}
		});
		lang_it.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("it");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_it);
			}
		});
		lang_de.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("de");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_de);
			}
		});
		lang_pt.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("pt");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_pt);
			}
		});
		lang_nl.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				StyleManager.setLangue("nl");
				lin_choix_langue.setVisibility(View.INVISIBLE);
				MenuPrincipal.majTextBtn();
				maj_liste_langue();
				lin_choix_langue.removeView(lang_nl);
			}
		});
	}
	
	/**
	 * Empties the list and re-adds all seven buttons in a fixed order. Removing all views first is
	 * needed because a view that already has a parent cannot be added again. Callers then remove
	 * the current language's button themselves.
	 */
	protected void maj_liste_langue()
	{
		lin_choix_langue.removeAllViews();
		lin_choix_langue.addView(lang_fr,param_btn1);
		lin_choix_langue.addView(lang_en,param_btn1);
		lin_choix_langue.addView(lang_es,param_btn1);
		lin_choix_langue.addView(lang_it,param_btn1);
		lin_choix_langue.addView(lang_de,param_btn1);
		lin_choix_langue.addView(lang_pt,param_btn1);
		lin_choix_langue.addView(lang_nl,param_btn1);
	}
	
	/**
	 * Returns the bar only. The list is returned separately, so the caller can place the two
	 * layouts independently.
	 */
	public View getlayoutLangue()
	{
		return lin_lang_select;
	}
	
	public View getlayoutChoixLangue()
	{
		return lin_choix_langue;
	}
}
