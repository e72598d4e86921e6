/*
 * Drives an expandable list of schedule groups for the date picked in the calendar screen. Each
 * group row shows its title, the start time of its first remaining time slot, a duration and a
 * status light with a countdown. Each child row shows the start time of one later slot. Every
 * lookup queries the local database and uses a reference time: the current clock when the selected
 * date is today, otherwise "00:01:00", so that any slot ending after one minute past midnight
 * counts. Group rows fill the static gholder first, then getGroup calls majVoyant, which updates
 * that same holder.
 */
package fr.dordeno.lepal.programme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class MyExpandableListAdapter extends
		BaseExpandableListAdapter {
	
	/**
	 * Rows supplied by the caller, shared statically by every instance; column 1 is the group id
	 * or zone used in queries, and column 2 is the displayed title.
	 */
	public static Object[][] groups;
	/**
	 * Result of the last children-count query, kept until the next getChildrenCount call.
	 */
	ArrayList<ArrayList<Object>> child;
	/**
	 * Slot rows from the last getChild call with a non-zero nb; column 0 is the start time and
	 * column 1 the end time, which getHFin reads afterwards.
	 */
	ArrayList<ArrayList<Object>> childview;
	ArrayList<ArrayList<Object>> childviewSL;
	/**
	 * Holder of the group row bound most recently; majVoyant writes into it, so it must be set
	 * before getGroup runs.
	 */
	public static GroupViewHolder gholder;
	static ChildViewHolder cholder;
	AlertDialog.Builder alerteDial;
	Boolean DialogBool=false;
	/**
	 * When true, getGroupView computes and shows each group's duration.
	 */
	private Boolean AFFICHAGEDUREE = true;
	RelativeLayout.LayoutParams first_time;
	RelativeLayout.LayoutParams param_rebour;
		int position_child=0;
		
		private LayoutInflater inflater;
		private Context context;
		

		/**
		 * An empty group array prepares an alert whose OK button finishes the given activity;
		 * DialogBool keeps the builder from being set up twice.
		 */
		public MyExpandableListAdapter(Context _context, final Activity act,Object[][] temps_comp) {
			this.context=_context;
			this.groups=temps_comp;
			 inflater=LayoutInflater.from(context);
			
			
			if(getGroupCount() == 0 && !DialogBool){
				DialogBool=true;
				alerteDial = new AlertDialog.Builder(_context);
				alerteDial.setIcon(R.drawable.alerts);
				String text=(String) SQLManager.readBDD(RequetesManager.TexteBouton(76),0,false).get(0).get(0);
				// An empty text in column 0 of the label row falls back to column 1 of the same
				// row.
				if(text.equals("")){
					alerteDial.setTitle(""+(String) SQLManager.readBDD(RequetesManager.TexteBouton(76),0,false).get(0).get(1));
				}
				
				else{
					alerteDial.setTitle(text);
				}
				
				
				alerteDial.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								act.finish();	
									}
						});
			}
			
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		
		/**
		 * With nb 0 the result is stored in childviewSL, otherwise in childview; the returned
		 * start time is always read from childview at childPosition, so getGroupView passes 1 to
		 * load and read the first slot.
		 */
		public Object getChild(int groupPosition, int childPosition,int nb) {
			Log.i("events","GETCHILD : groupPosition : "+groupPosition+" / childPosition : "+childPosition);
			String heure_now="";
			String date_courante = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
			String date_jour=CaldroidSampleActivity.date_select;

			// The date strings are compared as yyyy-MM-dd; any other selected date uses the fixed
			// early reference time.
			if(date_courante.equals(date_jour)){
				heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
			}else{
				heure_now = "00:01:00";
			}
			if(nb == 0)
	 			childviewSL=SQLManager.readBDD(RequetesManager.RecupChildSousList(groups, groupPosition,CaldroidSampleActivity.date_select,heure_now), 4,false);
	 		else
	 			childview=SQLManager.readBDD(RequetesManager.RecupChildList(groups, groupPosition, CaldroidSampleActivity.date_select, heure_now), 4,false);
	 			
			 
			return(String) childview.get(childPosition).get(0);
		}
		
		/**
		 * Lists slots for this group's zone in the programme that applies to the selected date,
		 * meaning the newest calendar entry on or before that date.
		 */
		public Object getChildSL(int groupPosition, int childPosition) {
			Log.i("events","GETCHILD : groupPosition : "+groupPosition+" / childPosition : "+childPosition);
			String heure_now="";
			String date_courante = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
			String date_jour=CaldroidSampleActivity.date_select;

			if(date_courante.equals(date_jour)){
				heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
			}else{
				heure_now = "00:01:00";
			}
		
 			// "LIMIT 1 , 50" skips the first matching slot, which the group header already shows,
 			// and returns at most 50 more, ordered by start time; child i is therefore the
 			// (i+2)-th upcoming slot.
 			String request="SELECT h.heure_debut, h.heure_fin, h.id FROM programme p, horaire h WHERE " +
 	 				" p.nom = '"+(String) SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC",4,false).get(0).get(0)+"' " +
 	 						"AND p.id = h.programme AND p.zone = "+ this.groups[groupPosition][1]+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut LIMIT 1 , 50";
 			childviewSL=SQLManager.readBDD(request, 4,true);

			return(String) childviewSL.get(childPosition).get(0);
		}

		/**
		 * Relies on getChild having filled childview just before; returns the end time from column
		 * 1.
		 */
		public Object getHFin(int groupPosition, int childPosition) {
			return childview.get(childPosition).get(1);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions double as ids, which hasStableIds declares stable.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			
			 String heure_now="";
			 String date_courante = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	 			String date_jour=CaldroidSampleActivity.date_select;
	 			int nbchild=0;
	 			
	 			if(date_courante.equals(date_jour)){
	 				heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
	 			}else{
	 				heure_now = "00:01:00";
	 			}
	 			 child=SQLManager.readBDD(RequetesManager.RecupChildrenCount(groups,groupPosition,CaldroidSampleActivity.date_select,heure_now), 4, false);

	 			 // One row is subtracted because the first upcoming slot is shown in the group
	 			 // header, not as a child; for example, 4 remaining slots give 3 children, and a
	 			 // query with no rows gives -1.
	 			 nbchild = child.size()-1;
	 			Log.e("events", "nbchild : "+nbchild);
			return nbchild;
		}
		
		/**
		 * Sets the status light, countdown text and hourglass of gholder from the group's first
		 * remaining slot.
		 */
		public void majVoyant(int groupPosition){
			
			String heure_now="";
	 		String date_courante = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
			String date_jour=CaldroidSampleActivity.date_select;
			if(date_courante.equals(date_jour)){
				heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
			}else{
				heure_now = "00:01:00";
			}
 			String heure1 = "";
 			String minute1= "";
 			String seconde1= "";
 			String heure2 = "";
 			String minute2= "";
 			String seconde2= "";
 			ArrayList<ArrayList<Object>> rep_child= SQLManager.readBDD(RequetesManager.RecupChildList(groups,groupPosition,CaldroidSampleActivity.date_select,heure_now), 4, false);
 				// Times are "HH:mm" or "HH:mm:ss"; each loop pass reads hour and minute, and the
 				// seconds token is optional, so its absence is swallowed.
 				StringTokenizer Tokheure1 = new StringTokenizer((String) rep_child.get(0).get(0), ":");
 				StringTokenizer Tokheure2 = new  StringTokenizer((String) rep_child.get(0).get(1), ":");
 				while (Tokheure1.hasMoreElements()) {
 					heure1 = ""+Tokheure1.nextElement();
 					minute1 = ""+Tokheure1.nextElement();
 					try{
 					seconde1 = ""+Tokheure1.nextElement();
 					}catch(Exception e){}
 				}
 				while (Tokheure2.hasMoreElements()) {
 					heure2 = ""+Tokheure2.nextElement();
 					minute2 = ""+Tokheure2.nextElement();
 					try{
 	 				seconde2 = ""+Tokheure2.nextElement();
 					}catch(Exception e){}
 				}
 				
 			final   Calendar now = new GregorianCalendar();
 			
 			// The slot times are placed on today's calendar date with seconds set to zero, so the
 			// comparisons below use the clock time only.
 			final Calendar hor_deb = new GregorianCalendar();
 			hor_deb.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
 					,Integer.parseInt(heure1),Integer.parseInt(minute1),0);
 			 final Calendar hor_fin = new GregorianCalendar();
 			hor_fin.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
 					,Integer.parseInt(heure2),Integer.parseInt(minute2),0);
 			
 			Calendar now30 = new GregorianCalendar();
 		
 			// Slot already started: a light is shown only when viewing today, and the countdown is
 			// cleared.
 			if(now.after(hor_deb))
 			{
 				 if(date_courante.equals(date_jour))
 	 			{
 					//voyant open
 					int voy=(Integer) SQLManager.readBDD("SELECT ouverture_continue FROM arbo WHERE id ="+getGroupIdString(groupPosition),0,false).get(0).get(0);
 					if(voy == 1){
 						gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
 						gholder.compte_rebour.setText("");
 						gholder.sablier.setBackgroundResource(R.drawable.rien);
 						first_time = new RelativeLayout.LayoutParams(
 								   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 								    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
 					}else{
 						gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
 						gholder.compte_rebour.setText("");
 		 				gholder.sablier.setBackgroundResource(R.drawable.rien);
 		 				first_time = new RelativeLayout.LayoutParams(
 								   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 								    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
 					}
 					 
 	  					
 	 			}else{
 	 				gholder.voyant.setBackgroundResource(R.drawable.rien);
 	 				gholder.compte_rebour.setText("");
 	 				gholder.sablier.setBackgroundResource(R.drawable.rien);
 	 				first_time = new RelativeLayout.LayoutParams(
 							   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 							    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
 				}
 				
 				
 				
 			}else{
 				
 				
 				// Slot not started yet: a light is shown only when it begins within 30 minutes and
 				// the selected date is today.
 				now30.add(Calendar.MINUTE, 30);
 	 			if(now30.after(hor_deb)){
 	 				if(date_courante.equals(date_jour))
 		 			{
 		 				gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
 		 				first_time = new RelativeLayout.LayoutParams(
 								   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 								    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
 	  					 //compter dans le sablier
 	 		 				//temps de la prochaine emision - maintenant
 	 		 				final long diff =((hor_deb.getTimeInMillis()-now.getTimeInMillis())/1000)/60;
 	 		 				if(diff > 1){
 	 		 					
 	 		 					gholder.compte_rebour.setText(""+diff+"min");
 		 		 				gholder.sablier.setBackgroundResource(R.drawable.sablier);
 	 		 				}
 	 		 				else{
 	 		 					gholder.compte_rebour.setText("Lancement");
 	 		 					gholder.sablier.setBackgroundResource(R.drawable.rien);
 	 		 				}
 	 		 				
 		 			}else{
 		 				gholder.voyant.setBackgroundResource(R.drawable.rien);
 		 				gholder.compte_rebour.setText("");
 		 				gholder.sablier.setBackgroundResource(R.drawable.rien);
 		 				first_time = new RelativeLayout.LayoutParams(
 								   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 								    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
 					}
 	 				
	 			}else{
	 				gholder.voyant.setBackgroundResource(R.drawable.rien);
	 				gholder.compte_rebour.setText("");
		 			gholder.sablier.setBackgroundResource(R.drawable.rien);
		 			first_time = new RelativeLayout.LayoutParams(
 								   RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07));
 								    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
	 			}
 			}

 			Log.e("events", "NON!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Besides returning the title from column 2, this updates the status widgets in
			// gholder as a side effect.
			majVoyant(groupPosition);

			return (String) groups[groupPosition][2];
		}

		@Override
		public int getGroupCount() {

			return groups.length;
		}
		
		public String getGroupIdString(int groupPosition) {

			// The id in column 1 as text, used both in SQL and parsed back to an int for the
			// duration lookup.
			return groups[groupPosition][1]+""; 
		}
		
		@Override
		public long getGroupId(int groupPosition) {
		
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		} 


 @Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		 // Standard holder reuse: a new row is inflated and its views are cached in its tag,
		 // otherwise the cached holder is taken back; either way gholder ends up pointing at this
		 // row.
		 if (convertView == null)
         {
			 gholder = new GroupViewHolder();
             convertView = inflater.inflate(R.layout.group_row2, null);
             gholder.titre_Group= (TextView) convertView.findViewById(R.id.titre);
             gholder.duree= (TextView) convertView.findViewById(R.id.duree);
             gholder.first_time= (TextView) convertView.findViewById(R.id.first_time);
             gholder.compte_rebour= (TextView) convertView.findViewById(R.id.rebour);
             gholder.voyant= (ImageView) convertView.findViewById(R.id.voyant);
             gholder.sablier= (ImageView) convertView.findViewById(R.id.sablier);
             
             
             convertView.setTag(gholder);
         }else {
        	 gholder = (GroupViewHolder)convertView.getTag();
         }
		 
			// Reads start and end of the group's first remaining slot, in that order, because
			// getHFin reads the rows that getChild loads.
			StringTokenizer Tokheure = new StringTokenizer(getChild(groupPosition,0,1).toString(), ":");
			StringTokenizer Tokheure2 = new  StringTokenizer(getHFin(groupPosition,0).toString(), ":");
			String heureD="";
			String minuteD="";
			String secondeD="";
			String heureF="";
			String minuteF="";
			String secondeF="";
			while (Tokheure.hasMoreElements()) {			
				heureD = ""+Tokheure.nextElement();
				minuteD = ""+Tokheure.nextElement();
 				try{
 					secondeD = ""+Tokheure.nextElement();
 				}catch(Exception e){}
			}
			while (Tokheure2.hasMoreElements()) {			
				heureF = ""+Tokheure2.nextElement();
				minuteF = ""+Tokheure2.nextElement();
				try{
					secondeF = ""+Tokheure2.nextElement();
				}catch(Exception e){}
			}
			
			gholder.first_time.setText("  "+(heureD)+":"+(minuteD));
			
			if(AFFICHAGEDUREE == true){
			
								 
				// A stored duration in minutes is used when it is non-zero.
				int duree = (Integer) SQLManager.readBDD(RequetesManager.RecupDuree(Integer.parseInt(getGroupIdString(groupPosition))),0,true).get(0).get(0);
				// No stored duration: compute it from the start and end times
				if(duree == 0){
					// Derives minutes from start to end. For 14:30 to 16:15: (16-14)*60 = 120; 15
					// is not above 30, so 120-60 = 60, plus (60-30)+15 gives 105. Equal minutes,
					// e.g. 14:00 to 15:00, give 60-60+60 = 60.
					duree= ((Integer.parseInt(heureF))-(Integer.parseInt(heureD)))*60;
					if((Integer.parseInt(minuteF))>(Integer.parseInt(minuteD))){
						duree= duree+((Integer.parseInt(minuteF))-(Integer.parseInt(minuteD)));
					}else{
						duree=duree-60;
						duree=duree+(60-(Integer.parseInt(minuteD)))+(Integer.parseInt(minuteF));
					}
				}
				// Splits minutes into hours and leftover minutes, e.g. 105 gives 1 and |60-105| =
				// 45.
				int duree_h=duree/60;
				int duree_min=duree_h*60;
				duree_min=Math.abs(duree_min-duree);
				String str_dureeMin="";
				// Leftover minutes under 10 are zero-padded, and zero gives an empty string, so 60
				// minutes displays as "1h min".
				if(duree_min<10){
					if(duree_min != 0){
						str_dureeMin="0"+duree_min;
					}
				}
				else{
					str_dureeMin=""+duree_min;
				}
	            
				gholder.duree.setTextColor(StyleManager.getTitreColor());
				gholder.duree.setTypeface(StyleManager.getFont());
				gholder.duree.setTextSize(10);
				// Duration label text; an empty column 0 falls back to column 1 of the same row.
				String str_duree=(String) SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(0);
				if(duree_h == 0){
					
					if(str_duree.equals("")){
						gholder.duree.setText(""+(String) SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1)+" : "+str_dureeMin+" min");
					}
					else{
						gholder.duree.setText(""+str_duree+" : "+str_dureeMin+" min");
					}
					
					
				}
				else{
					
					if(str_duree.equals("")){
						gholder.duree.setText(""+(String) SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1)+" : "+duree_h+"h"+str_dureeMin+" min");
					}
					else{
						gholder.duree.setText(""+str_duree+" : "+duree_h+"h"+str_dureeMin+" min");
					}
				}
				
			}
			//Fin Duree Emission
		
            gholder.titre_Group.setText(getGroup(groupPosition).toString());
            gholder.titre_Group.setTextColor(StyleManager.getTitreColor());
            gholder.titre_Group.setTypeface(StyleManager.getFont());
            gholder.first_time.setTextColor(StyleManager.getTitreColor());
            gholder.first_time.setTypeface(StyleManager.getFont());
            
        //Debut compte a rebours
            param_rebour = new RelativeLayout.LayoutParams((int)(MenuPrincipal.width*0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        gholder.compte_rebour.setTextColor(StyleManager.getTitreColor());
    RelativeLayout.LayoutParams param_sablier = new RelativeLayout.LayoutParams(
    (int)(MenuPrincipal.width*0.035), (int)(MenuPrincipal.height*0.025));
  //Fin compte a rebours
     
		 RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams(
				   (int)(MenuPrincipal.width*0.65), RelativeLayout.LayoutParams.WRAP_CONTENT);
				    param_titre.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
				    RelativeLayout.LayoutParams param_duree = new RelativeLayout.LayoutParams(
				    		   (int)(MenuPrincipal.width*0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
		    		
		    				    param_duree.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);		
     
		 return convertView;
		
		}

		/**
		 * Cached views of a child row: the start time text and the clock icon.
		 */
		class ChildViewHolder {
			public TextView heure_debut;
			public ImageView horloge;

		}
		
 /**
  * Cached views of a group row, reached through the row's tag and through the static gholder.
  */
 public class GroupViewHolder {
			
	 public ImageView sablier;
	 public ImageView voyant;
	 public TextView compte_rebour;
	 public TextView duree;
	 public TextView first_time;
	 public TextView titre_Group;
	
	 } 

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { 
			
			// Each child reruns the slot query and takes the slot at childPosition; the start time
			// is split like the group times, and seconds default to "00" when absent.
			StringTokenizer describ1 = new StringTokenizer(getChildSL(groupPosition, childPosition).toString(), ":");
     		String heure = "";
     		String minute = "";
     		String seconde = "";
     		
     		while(describ1.hasMoreElements())
     		{
     			
     			heure = ""+describ1.nextElement();
     			minute= ""+describ1.nextElement();
     			seconde = "00";
     			try{
     			seconde = ""+describ1.nextElement();
     			}catch(Exception e){}
     		  
     		}
     		Log.e("events", heure+":"+minute);
	  // Same holder reuse as the group rows, but with child_row views cached in cholder.
	  if (convertView == null)
         {
             cholder = new ChildViewHolder();
             convertView = inflater.inflate(R.layout.child_row, null);
          
             cholder.heure_debut = (TextView) convertView.findViewById(R.id.heure);
             cholder.horloge = (ImageView) convertView.findViewById(R.id.horl);
             
             

             convertView.setTag(cholder);
         }else {
        	 cholder = (ChildViewHolder)convertView.getTag();
         }
     		final Calendar now = new GregorianCalendar();
 			
     		final Calendar hor = new GregorianCalendar();
     		hor.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
     				,Integer.parseInt(heure),Integer.parseInt(minute),Integer.parseInt(seconde));
     		
     		cholder.horloge.setBackgroundResource(R.drawable.horl); 
     		
     		// Only hours and minutes are shown; seconds are dropped.
     		cholder.heure_debut.setText(""+heure+":"+minute);  
     		cholder.heure_debut.setTextColor(StyleManager.getDescripColor());
     		cholder.heure_debut.setTypeface(StyleManager.getFont());
             RelativeLayout.LayoutParams param_horl = new RelativeLayout.LayoutParams(
            		 (int)(MenuPrincipal.height*0.03), (int)(MenuPrincipal.height*0.03));
            		  // The clock icon is a square sized at 3% of the screen height and indented
            		  // by 7% of its width.
            		  param_horl.setMargins((int) (MenuPrincipal.width*0.07), 0, 0, 0); 
            		  cholder.horloge.setLayoutParams(param_horl);
            		  
            		//Mise en page
		RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams(
				   RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    param_titre.setMargins((int) (MenuPrincipal.width*0.15), 0, 0, 0);
				    cholder.heure_debut.setLayoutParams(param_titre);
				    
				    // Each child row is made full width and 4% of the screen height tall.
				    AbsListView.LayoutParams param_frame = new AbsListView.LayoutParams(
				     		   AbsListView.LayoutParams.MATCH_PARENT, (int)(MenuPrincipal.height*0.04));
				     		   
				     		    
				     		    convertView.setLayoutParams(param_frame);
     		
		return convertView;
		}
		

		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}



}
