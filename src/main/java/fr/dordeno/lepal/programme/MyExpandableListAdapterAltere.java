/*
 * Feeds an expandable list with schedule rows grouped into lists, one group per inner list. Row 0
 * of each group describes the group itself, and rows 1 onward become its children. Rows are read
 * by position: element 0 is a numeric id, elements 1 and 2 are start and end times written as
 * colon-separated hours and minutes, and element 3 is the id used to look up the group's name,
 * duration and opening mode. getGroupView fills the static gholder and then calls getGroup, which
 * runs majVoyant against that same holder, so the indicator, countdown and hourglass are written
 * only once the holder belongs to the row being drawn. Ids found in XmlParser2.PISup or
 * XmlParser2.HorDel turn indicators red, and an empty group list makes the constructor show an
 * alert whose button closes the activity.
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
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.RequetesManager;
import fr.dordeno.lepal.manager.StyleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Group and child views reuse their inflated layouts through holder objects stored as view tags,
 * and all sizes are fractions of MenuPrincipal.width and MenuPrincipal.height.
 */
public class MyExpandableListAdapterAltere extends BaseExpandableListAdapter {
	
	AlertDialog.Builder alerteDial;
	Boolean DialogBool = false;
	
	/**
	 * Static, so every instance shares it: it points to the holder most recently bound by
	 * getGroupView, and majVoyant writes into whatever holder it points to at that moment.
	 */
	public static GroupViewHolder gholder;
    static ChildViewHolder cholder;
    
	RelativeLayout.LayoutParams param_rebour;
	RelativeLayout.LayoutParams first_time;
	ArrayList<ArrayList<Object>> child;
	/**
	 * Static and replaced by each constructor call, so all instances read the list passed last;
	 * each inner list is one group whose element 0 is the group's own row.
	 */
	public static ArrayList<ArrayList<ArrayList<Object>>> groups;
	ArrayList<ArrayList<Object>> childview;
	ArrayList<ArrayList<Object>> childviewSL;
	
	/**
	 * Private and never reassigned in this class, so the duration block in getGroupView runs for
	 * every group view.
	 */
	private Boolean AFFICHAGEDUREE = true;
	private Context context;
	private LayoutInflater inflater;
	int position_child=0;
	
	
	public MyExpandableListAdapterAltere(Context _context, final Activity act,  ArrayList<ArrayList<ArrayList<Object>>> arrayList) {
		context= _context;
    	groups= arrayList;
        inflater= LayoutInflater.from(context);
        
        //Debut Partie Alerte
        if ( (getGroupCount() == 0) && (!DialogBool) ){
			// DialogBool is false on every new instance, so only the empty-list test decides
			// whether the alert is shown.
			DialogBool = true;
			
			alerteDial = new  AlertDialog.Builder(_context);
			alerteDial.setIcon(R.drawable.alerts);
			// The text is read as first row, first column of the query; when it is empty, the
			// title falls back to the second column of the same query, which is run a second time.
			String text = (String)SQLManager.readBDD(RequetesManager.TexteBouton(76),0,false).get(0).get(0);
			if( text.equals("")  ){
				alerteDial.setTitle( (String)SQLManager.readBDD(RequetesManager.TexteBouton(76),0,false).get(0).get(1) );
			}
			else {
				alerteDial.setTitle( text );
			}
			alerteDial.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
	 		   @Override
	 		   public void onClick(DialogInterface dialog, int which) {
	 			   // Confirming the alert finishes the activity passed to the constructor.
	 			   act.finish();
	 		   }
	 		});
			alerteDial.show();
			
		}
	//Fin Partie Alerte  
        
        
	}
	
    /**
     * Element 0 of each group is the group's own row, so a group holding three rows reports two
     * children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	int nbchild = groups.get(groupPosition).size()-1;
    	
    	Log.e("events", "nbchildAlt : "+nbchild);
    	
    	
        return(nbchild);
    }
    
    /**
     * Sets the group's indicator, countdown text and hourglass from row 0's start time compared
     * with the current time, so gholder must already hold the views of the group at groupPosition.
     * Example with a start of 14:00: at 13:45 it shows green, "15min" and the hourglass; at 14:05
     * it shows green or red depending on ouverture_continue; at 12:00 it clears all three.
     */
    public void majVoyant(int groupPosition) {
    	
    	String heure1="";
		String minute1="";
		String heure2="";
		String minute2="";
    	
    	ArrayList<ArrayList<Object>> rep_child = new ArrayList<ArrayList<Object>>();
    	rep_child = groups.get(groupPosition);
    	
    	// Times may have the form H:mm or H:mm:ss. Each loop keeps the first two tokens, and the
    	// try block swallows the exception raised when there is no third token, so "8:30" and
    	// "08:30:00" both give hour 8 and minute 30 once parsed.
    	StringTokenizer Tokheure1 = new StringTokenizer((String) rep_child.get(0).get(1), ":");
    	StringTokenizer Tokheure2 = new StringTokenizer((String) rep_child.get(0).get(2), ":");
		
    	while (Tokheure1.hasMoreElements()){					 
			 heure1=""+Tokheure1.nextElement();			
			 minute1=""+Tokheure1.nextElement();								
			 try { String ajout=""+Tokheure1.nextElement();} catch (Exception e) {}
    	}
    	
			while (Tokheure2.hasMoreElements()){					 
				 heure2=""+Tokheure2.nextElement();			
				 minute2=""+Tokheure2.nextElement();								
				 try { String ajout2=""+Tokheure2.nextElement();} catch (Exception e) {}
	    	}
			
			// Start and end are both placed on today's date with seconds set to zero, so a start
			// after midnight is not moved to the next day.
			Calendar now = new GregorianCalendar();
    		
			Calendar hor_deb = new GregorianCalendar();
			hor_deb.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(heure1), Integer.parseInt(minute1), 0);
			Calendar hor_fin = new GregorianCalendar();
			hor_fin.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(heure2), Integer.parseInt(minute2), 0);
			Calendar now30 = new GregorianCalendar();
			
			// Once the start has passed, the arbo row for this group id decides the colour: 1
			// keeps the indicator green, any other value makes it red, and the countdown and
			// hourglass are cleared either way.
			if(now.after(hor_deb)){
				int ouv_cont = (Integer)SQLManager.readBDD("SELECT ouverture_continue FROM arbo WHERE id ="+getGroupIdString(groupPosition), 0,false).get(0).get(0);	
				
				// Ouverture continue : le voyant reste vert une fois l'horaire commencé
				if(ouv_cont==1){
					gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
					gholder.compte_rebour.setText("");
					gholder.sablier.setBackgroundResource(R.drawable.rien);
					
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height * 0.07));
	    			first_time.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
				}
				else {	
					gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
					gholder.compte_rebour.setText("");
					gholder.sablier.setBackgroundResource(R.drawable.rien);
					
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height * 0.07));
	    			first_time.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
				}
    		}
    		else {
    			// now30 is the current time plus 30 minutes, so this branch covers a start less
    			// than 30 minutes away, for example now 13:40 with a start of 14:05.
    			now30.add(GregorianCalendar.MINUTE, 30);
    			if (now30.after(hor_deb)){
    				gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
    				
    				first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height * 0.07));
	    			first_time.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
    				
    				// The remaining time is truncated to whole minutes. A value of 2 or more shows
    				// text such as "12min" with the hourglass, while 1 or 0 shows "Lancement" with
    				// no hourglass.
    				if ( (((hor_deb.getTimeInMillis()-now.getTimeInMillis())/1000)/60) > 1 ){
    					gholder.compte_rebour.setText((((hor_deb.getTimeInMillis()-now.getTimeInMillis())/1000)/60)+"min");
					gholder.sablier.setBackgroundResource(R.drawable.sablier);
    				}
    				else {
    					gholder.compte_rebour.setText("Lancement");
					gholder.sablier.setBackgroundResource(R.drawable.rien);
    				}
    			}
    			else {
    				// A start more than 30 minutes away shows no indicator, no countdown and no
    				// hourglass.
    				gholder.voyant.setBackgroundResource(R.drawable.rien);
    				gholder.compte_rebour.setText("");
    				gholder.sablier.setBackgroundResource(R.drawable.rien);
    				
    				first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height * 0.07));
	    			first_time.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
    			}
    		}
    		
    		// On passe les voyants suppprimés en rouge
    		for(int compt=0; compt<XmlParser2.PISup.size(); compt++){
    			// Runs after the time-based choice, so a group id listed in PISup overrides it
    			// with red; the ids are compared as strings.
    			if( getGroupIdString(groupPosition).equals(""+XmlParser2.PISup.get(compt)) ){
    				gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
    			}
    		}
    		//On passe les voyants supprimés en rouge en mode altéré
    		for(int compt=0; compt<XmlParser2.HorDel.size(); compt++){
    			// Row 0's numeric id is compared with each HorDel entry parsed as an int, so a
    			// non-numeric entry throws NumberFormatException.
    			if( (((Integer)rep_child.get(0).get(0)) == Integer.parseInt((String)XmlParser2.HorDel.get(compt))) ){
    				gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
    			}
	    	}
			
    }
	    
	/**
	 * Indexes rows with no offset, so childPosition 0 returns the group's own start time.
	 * getGroupView depends on this, while getChildView adds the offset of 1 itself.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition).get(1);
	}
	/**
	 * End-time counterpart of getChild, with the same indexing.
	 */
	public Object getHFin(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition).get(2);
	}
	    
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Besides returning the title, it updates the indicator through majVoyant, so calling it
	 * anywhere other than getGroupView writes into whichever holder gholder points to at the time.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		majVoyant(groupPosition);
		
		// The title is the result of the name query built from row 0's element 3, which is parsed
		// as an int.
		String titre = ("" + SQLManager.readBDD(RequetesManager.RecupFirstNomValideHoraire(Integer.parseInt(groups.get(groupPosition).get(0).get(3).toString())),0, false).get(0).get(0));
		return titre;
	}
	
	@Override
	public int getGroupCount() {
	    return(groups.size());
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Element 3 of row 0 as text; it serves as the group id for the arbo query, the PISup match
	 * and the duration lookup.
	 */
	public String getGroupIdString(int groupPosition) {
		String idString = "" + groups.get(groupPosition).get(0).get(3);
		return idString;
	}

	class ChildViewHolder {
        public ImageView horloge;
        public TextView heure_debut;                 
        public ImageView voyant;
    }
        
    /**
     * Views of one group row, kept as the inflated view's tag so a recycled view skips the
     * findViewById lookups.
     */
    public class GroupViewHolder {
        public TextView titre_Group;
        public TextView duree;
        public TextView first_time;
        public TextView compte_rebour;
        public ImageView voyant;
        public ImageView sablier;        
    }
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A null convertView means a fresh inflation; otherwise the holder stored in the tag is
		// reused, and gholder is pointed at it either way.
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
		
		
		// The group's start and end times come from row 0 through getChild and getHFin at index 0.
		StringTokenizer Tokheure = new StringTokenizer(getChild(groupPosition,0).toString(), ":");
		StringTokenizer Tokheure2 = new StringTokenizer(getHFin(groupPosition,0).toString(), ":");
		String heureD = "";
		String minuteD = "";
		String heureF = "";
		String minuteF = "";
		
//		Recup heure et minute depart
		while (Tokheure.hasMoreElements()){                                
			 heureD=""+Tokheure.nextElement();                     
			 minuteD=""+Tokheure.nextElement();                                                              
			 try { String ajout=""+Tokheure.nextElement();} catch (Exception e) {}
    }
		
//		Recup heure fin et minute
		while (Tokheure2.hasMoreElements()){                                
			 heureF=""+Tokheure2.nextElement();                     
			 minuteF=""+Tokheure2.nextElement();                                                              
			 try { String ajout2=""+Tokheure2.nextElement();} catch (Exception e) {}
		    	}
		
		// Only the hour is padded, so "9" and "05" become "09:05", while a one-digit minute is
		// shown unchanged.
		if (heureD.length() == 1){
			heureD = ("0")+heureD;
		}

		gholder.first_time.setText(heureD+":"+minuteD);
		
		// condition de départ (test si configuration autorise l'affichage
		if (AFFICHAGEDUREE == true ){
			// A non-zero duration stored for the group id is used as it is; only a value of 0
			// makes the code derive the minutes from the end and start times.
			int duree = (Integer)SQLManager.readBDD(RequetesManager.RecupDuree(Integer.parseInt(getGroupIdString(groupPosition))), 0, true).get(0).get(0);
				int duree_min = 0;
			if (duree == 0 ){
				duree = (Integer.parseInt(heureF) - Integer.parseInt(heureD))*60;
				// Example: 09:15 to 10:40 gives (10 - 9) * 60 + 25 = 85 minutes.
				if (Integer.parseInt(minuteF) > Integer.parseInt(minuteD) ){
					duree = duree + (Integer.parseInt(minuteF)-Integer.parseInt(minuteD));
				}
				else {
					// When the end minute is not greater than the start minute, one hour is
					// borrowed. 09:40 to 11:15 gives 120 - 60 + 20 + 15 = 95, and 09:30 to 11:30
					// gives 60 + 30 + 30 = 120.
					duree = duree - 60 ;
					duree = duree + (60- (Integer.parseInt(minuteD)))+Integer.parseInt(minuteF)  ;
				}
			}
				// Splits the total into whole hours and the remaining minutes. The abs keeps the
				// minute part positive when duree is negative; for example -30 gives 0 hours and
				// 30 minutes, because the division truncates toward zero.
				int duree_h = duree / 60;
				duree_min = Math.abs((duree_h*60)-duree);
				
                String str_dureeMin = "";
                
                // Minutes print as "05 min" or "25 min", and zero minutes print nothing, so 120
                // minutes shows as "2h".
                if (duree_min <10 ){
                	if (duree_min != 0){
                		str_dureeMin = ("0")+duree_min+" min";
                	}
                }
                else {
                    str_dureeMin = duree_min+" min";
                }
                
                //mise en place de la durée
                
                gholder.duree.setTextColor(StyleManager.getTitreColor());
    			gholder.duree.setTypeface(StyleManager.getFont());
    			gholder.duree.setTextSize(10f);
    			
    			String str_duree = (String)SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(0);
    				
                // The label comes from column 0 of the query, falling back to column 1 when empty.
                // For example, 85 minutes shows "(label : 1h25 min)" and 25 minutes shows "(label
                // : 25 min)".
                if ( duree_h == 0 ){
                	if ( str_duree.equals("") ) {
                		gholder.duree.setText("(" + (String)SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1)+ " : "+str_dureeMin+")");
                	}
                	else{
                		gholder.duree.setText("(" + str_duree+ " : "+str_dureeMin+")");
                	}
                }
                else {
                	if ( str_duree.equals("") ) {
                		gholder.duree.setText("(" + (String)SQLManager.readBDD(RequetesManager.TexteBouton(79),0,false).get(0).get(1)+ " : "+  duree_h + "h"+str_dureeMin+")");
                	}
                	else{
                		gholder.duree.setText("(" + str_duree + " : "+  duree_h + "h"+str_dureeMin+")");
                	}
                }
		}                
		
		
		
		// Must stay after gholder is set, because getGroup runs majVoyant, which writes the
		// indicator, countdown and hourglass into gholder.
		gholder.titre_Group.setText(getGroup(groupPosition).toString());
		
		gholder.titre_Group.setTextColor(StyleManager.getTitreColor());
		gholder.titre_Group.setTypeface(StyleManager.getFont());
		
		gholder.first_time.setTextColor(StyleManager.getTitreColor());
		gholder.first_time.setTypeface(StyleManager.getFont());
		param_rebour= new RelativeLayout.LayoutParams( ((int)(MenuPrincipal.width * 0.25)), ViewGroup.LayoutParams.WRAP_CONTENT );
		
		gholder.compte_rebour.setTextColor(StyleManager.getTitreColor());
		RelativeLayout.LayoutParams param_sab = new RelativeLayout.LayoutParams((int)(MenuPrincipal.width * 0.035), (int)(MenuPrincipal.height * 0.025));
		
		RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams( ((int)(MenuPrincipal.width * 0.65)), ViewGroup.LayoutParams.WRAP_CONTENT );
		param_titre.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
		
		RelativeLayout.LayoutParams param_duree = new RelativeLayout.LayoutParams( ((int)(MenuPrincipal.width * 0.50)), ViewGroup.LayoutParams.WRAP_CONTENT );
		param_duree.setMargins((int) (MenuPrincipal.width * 0.10), 0, 0, 0);
		
		
		return convertView;                  
	}
	
	// Vue des Child
	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		Log.e("events","getChildView altere");
		// Child rows start at index 1 because index 0 is the group's own row; only the start time
		// is shown, with hour and minute split the same way as in majVoyant.
		StringTokenizer describ1 = new StringTokenizer((String) groups.get(groupPosition).get(childPosition+1).get(1), ":");
		String heure="";
		String minute="";
		while (describ1.hasMoreElements()){   
			 heure=""+describ1.nextElement();
			 minute=""+describ1.nextElement();
			 try { String ajout=""+describ1.nextElement();} catch (Exception e) {}
    	}
		
		 
		// Same holder reuse as for groups; cholder is static and is repointed on every call.
		if (convertView == null) {
	        cholder = new ChildViewHolder();
	        convertView = inflater.inflate(R.layout.child_row, null);
	        cholder.heure_debut = (TextView) convertView.findViewById(R.id.heure);
	        cholder.horloge = (ImageView) convertView.findViewById(R.id.horl);
	        cholder.voyant = (ImageView) convertView.findViewById(R.id.voyant);
	        convertView.setTag(cholder);
	    } else {
	        cholder = (ChildViewHolder) convertView.getTag();
	    }
		
		cholder.horloge.setBackgroundResource(R.drawable.horl);
		
		
	
		cholder.heure_debut.setText(heure+":"+minute);
		
		cholder.heure_debut.setTextColor(StyleManager.getTitreColor());
		cholder.heure_debut.setTypeface(StyleManager.getFont());
		
		// The clock and indicator icons are squares sized at 3% of screen height. Their left
		// margins are fractions of screen width: 7% for the clock, 15% for the time text and 85%
		// for the indicator.
		RelativeLayout.LayoutParams param_horl = new RelativeLayout.LayoutParams(
				((int)(MenuPrincipal.height * 0.03)), (int)(MenuPrincipal.height * 0.03));
		param_horl.setMargins((int) (MenuPrincipal.width * 0.07), 0, 0, 0);
		cholder.horloge.setLayoutParams(param_horl);
		
		RelativeLayout.LayoutParams param_voy = new RelativeLayout.LayoutParams(
				((int)(MenuPrincipal.height * 0.03)), (int)(MenuPrincipal.height * 0.03));
		param_voy.setMargins((int) (MenuPrincipal.width * 0.85), 0, 0, 0);
		cholder.voyant.setLayoutParams(param_voy);
		
		RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param_titre.setMargins((int) (MenuPrincipal.width * 0.15), 0, 0, 0);
		cholder.heure_debut.setLayoutParams(param_titre);
		
		
		// Fixes each child row's height at 4% of screen height.
		AbsListView.LayoutParams param_frame = new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT,(int)(MenuPrincipal.height * 0.04) );
		convertView.setLayoutParams(param_frame);
		
		// On affiche les horaires supprimés en rouge
		boolean voy = false;
		Log.e("events", "NB HORAIRE A DEL !!! : "+XmlParser2.HorDel.size());
		// A match with any HorDel entry sets the indicator red and sets voy, so later entries that
		// do not match cannot clear it. When HorDel is empty, the indicator keeps whatever
		// background the recycled view already had.
		for(int compt=0; compt<XmlParser2.HorDel.size(); compt++){
			if( (((Integer)groups.get(groupPosition).get(childPosition+1).get(0)) == Integer.parseInt((String)XmlParser2.HorDel.get(compt))) ){
				Log.e("events","ROUGE "+((Integer)groups.get(groupPosition).get(childPosition+1).get(0))+" == "+Integer.parseInt((String)XmlParser2.HorDel.get(compt)));
				cholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
				voy = true;
			}
			else if( ((Integer)groups.get(groupPosition).get(childPosition+1).get(0)) != Integer.parseInt((String)XmlParser2.HorDel.get(compt)) && (voy == false) ){
				Log.e("events","RIEN "+((Integer)groups.get(groupPosition).get(childPosition+1).get(0))+" != "+Integer.parseInt((String)XmlParser2.HorDel.get(compt)));
				cholder.voyant.setBackgroundResource(R.drawable.rien);
			}
		}
				
		Log.e("events","getChildView altere FIN");
		
		return convertView;
	}	
	/**
	 * Ids are positions, as returned by getGroupId and getChildId.
	 */
	@Override
	public boolean hasStableIds() {
	    return(true);
	}
	/**
	 * Children cannot be selected, so tapping a child row produces no child selection.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    return(false);
	}

	
}
