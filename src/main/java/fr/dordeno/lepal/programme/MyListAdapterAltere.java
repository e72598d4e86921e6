/*
 * Turns a static list of schedule rows into list items, each showing a title, a start time, an
 * optional duration and a status light with a countdown. In each row, columns 1 and 2 hold start
 * and end times as "hh:mm" or "hh:mm:ss" text, column 3 an id used in database queries, and column
 * 4 the start as minutes after midnight. getView binds a row's views into the static holder
 * gholder, then calls getGroup, which runs majVoyant on that same holder, so the light lands on
 * the right row only because the holder is set first. An empty list shows a dialog whose OK button
 * finishes the given activity.
 */
package fr.dordeno.lepal.programme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class MyListAdapterAltere extends BaseAdapter {
	//parent Row
		public static ArrayList<ArrayList<Object>> groups;
		
	//Child Row
		ArrayList<ArrayList<Object>> child;
		
		ArrayList<ArrayList<Object>> childview;
		ArrayList<ArrayList<Object>> childviewSL;

	    private Context context;
	    private LayoutInflater inflater;
	    static ChildViewHolder cholder;
	    Boolean DialogBool = false;
	    
	    
	    AlertDialog.Builder alerteDial;
	    
	    
		public MyListAdapterAltere(Context _context,final Activity act, ArrayList<ArrayList<Object>>  rep_BD) {
			 context = _context;
			 groups  = rep_BD;
			 inflater = LayoutInflater.from(context);
			 
			// With no rows, the user sees only this dialog, and its OK button finishes act.
			if(getGroupCount()== 0 &&  !DialogBool){
				DialogBool = true;
				alerteDial = new AlertDialog.Builder(_context);
				alerteDial.setIcon(R.drawable.alerts);
				// The title is column 0 of the first result row for text 76, or column 1 of that
				// row when column 0 is the empty string.
				String text = (String) SQLManager.readBDD(RequetesManager.TexteBouton(76), 0, false).get(0).get(0);
				if(text.equals("")){
					alerteDial.setTitle(  (String) SQLManager.readBDD(RequetesManager.TexteBouton(76),0,false).get(0).get(1));
				}else{
					alerteDial.setTitle(text);
				}
				
				alerteDial.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	act.finish();
			                }
			        });
				  // On cree la boite
			    
				
				alerteDial.show();
			}
		}
		
		/**
		 * Holder of the row getView is binding; majVoyant writes the light, countdown and
		 * hourglass into whatever holder this points to when it runs.
		 */
		public static GroupViewHolder gholder;
		/**
		 * Gates the duration text built in getView.
		 */
		private Boolean AFFICHAGEDUREE = true;
		
		class ChildViewHolder {
		    public TextView heure_debut;
		    public ImageView horloge;
		    public ImageView voyant;
		}
		
		public class GroupViewHolder{
			public TextView titre_Group;
			public TextView duree;
			public TextView first_time;
			public TextView compte_rebour;
			public ImageView voyant;
			public ImageView sablier;
		}
		
		/**
		 * Chooses the light by comparing now with today's start time of the row: after the start
		 * it is green if opened continuously, else red; a start less than 30 minutes away gives
		 * green with a countdown; a later start gives no light. Ids in XmlParser2.PISup matching
		 * the row id, or entries of XmlParser2.HorDel matching column 0, then turn it red.
		 */
		public void majVoyant(int groupPosition){
			
			String heure1 = "",minute1 = "";
			String heure2 = "",minute2 = "";
			ArrayList<ArrayList<Object>> rep_child = groups;
			
			//Debut voyant vert
			StringTokenizer Tokheure1 = new StringTokenizer((String) rep_child.get(groupPosition).get(1),":"); 
			StringTokenizer Tokheure2 = new StringTokenizer((String) rep_child.get(groupPosition).get(2),":"); 
			
			// Reads hour and minute, then swallows the exception from the missing seconds token:
			// "14:30" and "14:30:00" both give 14 and 30, and the loop ends after one pass.
			while (Tokheure1.hasMoreElements()){
				heure1 = ""+Tokheure1.nextElement();
				minute1 = ""+Tokheure1.nextElement();
				try{
					String seconde = ""+Tokheure1.nextElement();
				}catch(Exception e){}
			}

			while (Tokheure2.hasMoreElements()){
				heure2 = ""+Tokheure2.nextElement();
				minute2 = ""+Tokheure2.nextElement();
				try{
					String seconde = ""+Tokheure2.nextElement();
				}catch(Exception e){}
			}
			
			Calendar now = new GregorianCalendar();
			Calendar hor_deb;
			hor_deb= new GregorianCalendar();
			// Today's date with the parsed hour and minute, so a start earlier in the day than now
			// counts as passed.
			hor_deb.set( now.get(GregorianCalendar.YEAR),now.get(GregorianCalendar.MONTH),now.get(GregorianCalendar.DAY_OF_MONTH),Integer.parseInt(heure1),Integer.parseInt(minute1),00);
			Calendar hor_fin = new GregorianCalendar();
			hor_fin.set( now.get(GregorianCalendar.YEAR),now.get(GregorianCalendar.MONTH),now.get(GregorianCalendar.DAY_OF_MONTH),Integer.parseInt(heure2),Integer.parseInt(minute2),00);
			Calendar now30 = new GregorianCalendar();
			// If this moment is after the start, the start lies less than 30 minutes ahead.
			now30.add(Calendar.MINUTE, 30);
			
			// Once the start has passed, the ouverture_continue column of the arbo row with this
			// id decides: 1 gives green, any other value red, and the countdown is cleared either
			// way.
			if(now.after(hor_deb)){ 
				//apres l'heure mais peut etre encore ouvert
				if((Integer) SQLManager.readBDD("SELECT ouverture_continue FROM arbo WHERE id ="+getGroupIdString(groupPosition), 0,false).get(0).get(0) == 1){
				//24 / 24 ouvert 
					// encore ouvert  > passage sur vert
					gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
					gholder.compte_rebour.setText("");
					gholder.sablier.setBackgroundResource(R.drawable.rien);
					
					// le compte a rebour
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (MenuPrincipal.height * 0.07));
					first_time.setMargins((int) (MenuPrincipal.width * 0.1), 0, 0, 0);
				}else{
				//fermé
					gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
					gholder.compte_rebour.setText("");
					 
					// le compte a rebour
					gholder.sablier.setBackgroundResource(R.drawable.rien);
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (MenuPrincipal.height * 0.07));
					first_time.setMargins((int) (MenuPrincipal.width * 0.1), 0, 0, 0);
				}
				
			}else{
			//avant l'heure mais peut etre vert ou rouge ou pendant 30'
				if(now30.after(hor_deb)){
					//debut dans moins de 30 minutes
					gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
					
					// le compte a rebour
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (MenuPrincipal.height * 0.07));
					first_time.setMargins((int) (MenuPrincipal.width * 0.1), 0, 0, 0);
					
					// Whole minutes left, truncated: start 14:30 at 14:10 shows "20min" with the
					// hourglass; with 1 minute 59 seconds left the value is 1, not above 1, so
					// "Lancement" shows.
					if((hor_deb.getTimeInMillis()-now.getTimeInMillis())/1000/60> 1){
						gholder.compte_rebour.setText((hor_deb.getTimeInMillis()-now.getTimeInMillis())/1000/60+"min");
						gholder.sablier.setBackgroundResource(R.drawable.sablier);
					}else{
						gholder.compte_rebour.setText("Lancement");
						gholder.sablier.setBackgroundResource(R.drawable.rien);
					}
					
				}else{
					//loin de l'heure
					gholder.voyant.setBackgroundResource(R.drawable.rien);
					
					// le compte a rebour
					gholder.compte_rebour.setText("");
					gholder.sablier.setBackgroundResource(R.drawable.rien);
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (MenuPrincipal.height * 0.07));
					first_time.setMargins((int) (MenuPrincipal.width * 0.1), 0, 0, 0);
				}
			}
			

			

			
			// Runs after the time-based choice, so a listed id turns the light red even for a row
			// far from its start.
			for(int i = 0 ; i < XmlParser2.PISup.size();i++){
				if((getGroupIdString(groupPosition)).equals(""+XmlParser2.PISup.get(i))){
					//changement vert en rouge
					gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
				}
			}
			
			// Column 0 and each HorDel entry are parsed as integers; if a parse fails, the light
			// is cleared instead of kept.
			try{
				for( int i = 0 ; i < XmlParser2.HorDel.size();i++){
					if( Integer.parseInt(rep_child.get(groupPosition).get(0).toString()) == Integer.parseInt((String) XmlParser2.HorDel.get(i)) ){
						//changement vert en rouge
						gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
					}
				}
			}catch(Exception E){
				gholder.voyant.setBackgroundResource(R.drawable.rien);
			}
		}
		
	    /**
	     * Returns column 1, the start time text; childPosition is ignored.
	     */
	    public Object getChild(int groupPosition, int childPosition) {
	        return groups.get(groupPosition).get(1);
	    }
	    
	    /**
	     * Returns column 2, the end time text, which getView splits to derive a duration.
	     */
	    public Object getHFin(int groupPosition, int childPosition) {
	        return groups.get(groupPosition).get(2);
	    }
	    
	    /**
	     * Besides returning the title, this updates the light on the current holder.
	     */
	    public Object getGroup(int groupPosition) {
	    	majVoyant(groupPosition);
	    	// Column 0 of the first result row of a query keyed by the column 3 id as an int; the
	    	// "" prefix turns a null value into the text "null".
	    	String titre = ""+SQLManager.readBDD(RequetesManager.RecupFirstNomValideHoraire(Integer.parseInt(groups.get(groupPosition).get(3).toString())), 0,false).get(0).get(0);
	    	return titre;
	    }
	    
	    public int getGroupCount() {
	        return groups.size();
	    }
	    
	    /**
	     * Column 3 as text, used in SQL strings and to match entries of XmlParser2.PISup.
	     */
	    public String getGroupIdString(int groupPosition) {
	        return ""+groups.get(groupPosition).get(3);
	    }
	    
	    public boolean hasStableIds() {
	        // getItemId gives 0 for every row, so the ids are not stable ones.
	        return false;
	    }
	    
	    

	    int position_child = 0;
	    
		@Override
	    public int getCount() {
	        return groups.size();
	    }
	 
	    /**
	     * Null at every position; getView reads rows through groups, getGroup and getHFin instead.
	     */
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    
	
	/**
	 * Start-time layout parameters, rebuilt on each majVoyant call.
	 */
	RelativeLayout.LayoutParams first_time ;
	RelativeLayout.LayoutParams param_rebour ;
		@Override
	    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
	 
	        // Only a fresh view is inflated and gets a new holder; a recycled view brings its
	        // holder back through its tag. Either way gholder then points at this row's holder, as
	        // majVoyant needs.
	        if (convertView == null) {   
	        			gholder = new GroupViewHolder();
	        			convertView = inflater.inflate(R.layout.group_row2, null);
	        			gholder.titre_Group = (TextView) convertView.findViewById(R.id.titre);
	        			gholder.duree = (TextView) convertView.findViewById(R.id.duree);
	        			gholder.first_time = (TextView) convertView.findViewById(R.id.first_time);
	        			gholder.compte_rebour = (TextView) convertView.findViewById(R.id.rebour);
	        			gholder.voyant = (ImageView) convertView.findViewById(R.id.voyant);
	        			gholder.sablier = (ImageView) convertView.findViewById(R.id.sablier);
	        			convertView.setTag(gholder);
	        			
	        } else {
	            gholder = (GroupViewHolder) convertView.getTag();
	        }
	        //le plus proche est affiché
	        
	        StringTokenizer Tokheure2 = new StringTokenizer(this.getHFin(groupPosition,0).toString(),":"); 
	        
	       
	        String heureF = ""; 
	        String minuteF = ""; 
	        // Column 4 is minutes after midnight: 810 gives hour 13 and minute 30.
	        int int_heureD =  (Integer) groups.get(groupPosition).get(4) / 60;
	        int int_minuteD = (Integer) groups.get(groupPosition).get(4) % 60;
	        
	        Log.e("events","Tokheure2 : "+this.getHFin(groupPosition,0).toString());
	        
	        
	 		// heureF and minuteF stay empty if column 2 has no tokens; they are parsed only when
	 		// no duration is stored, so the end time must then be valid.
	 		while (Tokheure2.hasMoreElements()){
	 			heureF = ""+Tokheure2.nextElement();
	 			minuteF = ""+Tokheure2.nextElement();
	 			try{
	 				String seconde = ""+Tokheure2.nextElement();
	 			}catch(Exception e){}
	 		}
	        
	 		
	 		if(int_heureD < 10){
            		gholder.first_time.setText(" 0"+int_heureD+":"+int_minuteD);
            		
             }else{
            	 gholder.first_time.setText("  "+int_heureD+":"+int_minuteD);
             }
	 		
            // This branch always overwrites the text set just above, with the hour padded the same
            // way, so the final text is "hh:mm" after its spaces: 9:05 shows as " 09:05".
            if(int_minuteD < 10){
            	  gholder.first_time.setText((int_heureD < 10 ? " 0" : "  ")+int_heureD+":0"+int_minuteD);
            	
             }else{
            	 gholder.first_time.setText((int_heureD < 10 ? " 0" : "  ")+int_heureD+":"+int_minuteD);
             }
              

		    if(AFFICHAGEDUREE){
			    // Stored duration in minutes for this id; 0 means none, and it is then derived
			    // from the end time.
			    int duree = (Integer) SQLManager.readBDD(RequetesManager.RecupDuree(Integer.parseInt(getGroupIdString(groupPosition))),0,true).get(0).get(0);
			    
			    
			    if( duree == 0 ){
			    	//meme qu'avant
			    	 duree = (Integer.parseInt(heureF) - int_heureD)*60;
						if( Integer.parseInt(minuteF) > int_minuteD){
							duree += Integer.parseInt(minuteF) - int_minuteD;
						}else{
							duree-=60;
							duree += 60 - int_minuteD + Integer.parseInt(minuteF);
						}
			    }
			    
			    
			   
		            // Splits minutes into hours and remainder: 80 gives 1 and 20, 125 gives 2 and
		            // "05 min", and 120 leaves the minute part empty so only "2h" shows.
		            int duree_h = duree/60;
		            int duree_min = Math.abs((duree_h*60)-duree);
		            String str_dureeMin;
					if(duree_min<10){
						if(duree_min!=0)
		            		{
		            		str_dureeMin = "0"+duree_min+" min";
		            		}else{
		            			str_dureeMin = "";
		            		}
		            	}else{
		            		str_dureeMin = duree_min+" min";
		            	}
					gholder.duree.setTextColor(StyleManager.getTitreColor());
			        gholder.duree.setTypeface(StyleManager.getFont());
			        gholder.duree.setTextSize(10);
		            // Label is text 79, column 0, or column 1 when that is empty; 80 minutes shows
		            // as "(label : 1h20 min)", and with no whole hour only the minutes follow the
		            // colon.
		            String str_duree = (String) SQLManager.readBDD(RequetesManager.TexteBouton(79), 0, false).get(0).get(0);
							if(duree_h==0){
							    	if(str_duree.equals("")){
							    		gholder.duree.setText("("+ (String) SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1) +" : "+str_dureeMin+")");
							    	}else{
							    		gholder.duree.setText("("+str_duree+" : "+str_dureeMin+")");
							    	}
							}else{
								if(str_duree.equals("")){
									gholder.duree.setText("("+ (String) SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1)  +" : " +duree_h+"h"+str_dureeMin+")");
							    }else{
							    	gholder.duree.setText("("+str_duree+" : " +duree_h+"h"+str_dureeMin+")");
							    }
				     }
		}
		 		// getGroup also runs majVoyant on gholder, so this call must stay after gholder is
		 		// assigned above.
		 		gholder.titre_Group.setText(getGroup(groupPosition).toString());
	 			
                gholder.titre_Group.setTextColor(StyleManager.getTitreColor());
                gholder.titre_Group.setTypeface(StyleManager.getFont());
                
                gholder.first_time.setTextColor(StyleManager.getTitreColor());
                gholder.first_time.setTypeface(StyleManager.getFont());
 	        
                param_rebour = new RelativeLayout.LayoutParams(
    	                                                           (int) (MenuPrincipal.width * 0.25)
    	                                                           , RelativeLayout.LayoutParams.WRAP_CONTENT);
                
                gholder.compte_rebour.setTextColor(StyleManager.getTitreColor());
	    	
                
                RelativeLayout.LayoutParams param_sablier = new RelativeLayout.LayoutParams(
                        (int) (MenuPrincipal.width * 0.035)
                        , (int) (MenuPrincipal.height * 0.025));
	             
	             RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams(
	                     (int) (MenuPrincipal.width * 0.65)
	                     , RelativeLayout.LayoutParams.WRAP_CONTENT);
	             param_titre.setMargins((int) (MenuPrincipal.width * 0.10),0,0,0);
	             
	             param_titre = new RelativeLayout.LayoutParams(
	                     (int) (MenuPrincipal.width * 0.5)
	                     , RelativeLayout.LayoutParams.WRAP_CONTENT);
	             param_titre.setMargins((int) (MenuPrincipal.width * 0.1),0,0,0);
	              
	             // Rows with id 130, 131 or 132 turn their texts yellow, overriding the style
	             // colour set earlier.
	             if(Integer.parseInt(groups.get(groupPosition).get(3).toString())==130||Integer.parseInt(groups.get(groupPosition).get(3).toString())==131||Integer.parseInt(groups.get(groupPosition).get(3).toString())==132){
	            	    gholder.titre_Group.setTextColor(Color.YELLOW);
		        		
			        	gholder.duree.setTextColor(Color.YELLOW);
			        	
			        	gholder.first_time.setTextColor(Color.YELLOW);
		    			
		    			gholder.compte_rebour.setTextColor(Color.YELLOW);
		    			
	             }
	
	        return convertView;
	    }
	}
