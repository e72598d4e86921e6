/*
 * Builds the rows of a list of a zone's remaining sessions on the day chosen in
 * CaldroidSampleActivity (date_select), one row per entry of the shared groups array, where [0] is
 * the start in minutes, [1] the zone id and [2] the title. getView fills a row's views through a
 * holder and reads the sessions with RequetesManager queries run by SQLManager.readBDD. It shows
 * the start time and a duration, then calls getGroup, whose majVoyant call sets the status light,
 * the countdown and the hourglass. State passes through fields: getChild fills childview, which
 * getHFin and seance then read, and the static gholder points at the row being bound, so majVoyant
 * must run after getView has set it. The current time is the cutoff only when the selected day is
 * today; on other days "00:01:00" is used.
 */
package fr.dordeno.lepal.programme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class MyListAdapter extends BaseAdapter {
	
	/**
	 * Static, so every adapter shares one array and each constructor call replaces it; entries are
	 * read by index with casts, so [0] and [1] must hold Integers.
	 */
	public static Object[][] groups;
	
	Boolean DialogBool = false;
	
	/**
	 * Always true here; it turns on the duration block of getView.
	 */
	private Boolean AFFICHAGEDUREE = true;
	
	AlertDialog.Builder alerteDial;
	
	int position_child = 0;
				
	/**
	 * Static holder of the row getView is binding; majVoyant writes the light, countdown and
	 * hourglass into whatever this points at.
	 */
	public static GroupViewHolder gholder;
	static ChildViewHolder cholder;

	/**
	 * Rebuilt by majVoyant on every path with a height of 7% of the screen height and a left
	 * margin of 10% of its width.
	 */
	RelativeLayout.LayoutParams first_time;
	RelativeLayout.LayoutParams param_rebour;
	
	/**
	 * childview holds the list query rows (start, end, id) written by getChild with nb other than
	 * 0; childviewSL holds the sub-list rows.
	 */
	ArrayList<ArrayList<Object>> childview, child, childviewSL;
	
	private Context context;
    private LayoutInflater inflater;

    /**
     * Stores the context, replaces the shared groups with temps_comp and keeps an inflater for
     * getView.
     */
    public MyListAdapter(Context _context, Activity act, Object[][] temps_comp) {
        	this.context = _context;
            this.groups = temps_comp;
            inflater = LayoutInflater.from(context);
    }
    
    /**
     * Finds the session of this row among the zone's sessions ending after the cutoff and sets the
     * light: green or red by arbo.ouverture_continue once it has started today, green with a
     * countdown when it starts within 30 minutes today, blank otherwise.
     */
    public void majVoyant(int groupPosition){
    	
    	SimpleDateFormat sdf;
    	String heure_now;
    	
    	// Re-maj heure actuelle :
    	sdf = new SimpleDateFormat("yyyy-MM-dd");
    	// Today matches only if date_select uses the same yyyy-MM-dd form.
    	if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
    		heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
    	}
    	else{
    		// On another day this cutoff keeps every session ending after 00:01.
    		heure_now = "00:01:00";
    	}
		
    	String heure1 = "", minute1 = "", sec1 = "", heure2 = "", minute2 = "", sec2 = "";
		Calendar date_auj1 = null, hor_deb = null, hor_fin = null, now30;

		////////// On recupere les horaires de certains groupes //////////
		// On recupere les horaires des seances de la zone :
		String requete = RequetesManager.RecupChildList(groups, groupPosition, CaldroidSampleActivity.date_select, heure_now);
		ArrayList<ArrayList<Object>> rep_child = SQLManager.readBDD(requete, 4, false);
		
		// The row of the zone's remaining sessions that this line shows (same start). An empty
		// result throws here, so the group must have at least one session ending after heure_now.
		int seance = seance(rep_child, groupPosition);
		// Times come as "HH:mm" or "HH:mm:ss"; column 0 is the start, column 1 the end.
		StringTokenizer Tokheure1 = new StringTokenizer((String) rep_child.get(seance).get(0), ":");
		StringTokenizer Tokheure2 = new StringTokenizer((String) rep_child.get(seance).get(1), ":");
		
		// One pass reads hour and minute, then seconds if present; the empty catch absorbs the
		// missing-token exception, so "10:05" gives heure1 "10" and minute1 "05".
		while(Tokheure1.hasMoreElements()){
		    heure1 = "" + Tokheure1.nextElement();
		    minute1 = "" + Tokheure1.nextElement();
		    try{
		    	sec1 = "" + Tokheure1.nextElement();
		    }
		    catch(Exception e){
		    }
		}
		while(Tokheure2.hasMoreElements()){
		    heure2 = "" + Tokheure2.nextElement();
		    minute2 = "" + Tokheure2.nextElement();
		    try{
		    	sec2 = "" + Tokheure2.nextElement();
		    }
		    catch(Exception e){
		    }
		}
		
		date_auj1 = new GregorianCalendar();
		hor_deb = new GregorianCalendar();
		// The start is placed on the current day whatever date was selected; the other-day case is
		// handled by the date checks below.
		hor_deb.set(date_auj1.get(Calendar.YEAR), date_auj1.get(Calendar.MONTH), date_auj1.get(Calendar.DATE), Integer.parseInt(heure1), Integer.parseInt(minute1), 0);
		hor_fin = new GregorianCalendar();
		hor_fin.set(date_auj1.get(Calendar.YEAR), date_auj1.get(Calendar.MONTH), date_auj1.get(Calendar.DATE), Integer.parseInt(heure2), Integer.parseInt(minute2), 0);
		
		now30 = new GregorianCalendar();
		
		// Si la seance a deja commence
		if(date_auj1.after(hor_deb)) {
				
			// Si date d'aujourd hui correspond a la date du child
			if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
				
				// The zone id is joined straight into the SQL text; rep.get(0) throws if arbo has
				// no row for it.
				requete = "SELECT ouverture_continue FROM arbo WHERE id =" + getGroupIdString(groupPosition);
				ArrayList<ArrayList<Object>> rep = SQLManager.readBDD(requete, 0, false);
				int ouvert = (Integer) rep.get(0).get(0);
			    
			    if(ouvert == 1){
			    	
			    	gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
			    	gholder.compte_rebour.setText("");
			    	gholder.sablier.setBackgroundResource(R.drawable.rien);
			    	
			    	first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
				    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
			    }
			    else{
			    	gholder.voyant.setBackgroundResource(R.drawable.voyant_rouge);
			    	gholder.compte_rebour.setText("");
			    	gholder.sablier.setBackgroundResource(R.drawable.rien);
			    	
			    	first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
				    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
			    }
				 
			}
			else{
			    
				gholder.voyant.setBackgroundResource(R.drawable.rien);
				gholder.compte_rebour.setText("");
			    gholder.sablier.setBackgroundResource(R.drawable.rien);
			    
			    first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
			    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
	
			}
		}  	
		else {
			// now30 is now plus 30 minutes, so a start before it is less than 30 minutes away.
			now30.add(Calendar.MINUTE, 30 );
			// Sinon si la seance commence dans moins de 30 min
			if(now30.after(hor_deb)) {
				
				// Si date d'aujourd hui correspond a la date du child
				if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
	
					gholder.voyant.setBackgroundResource(R.drawable.voyant_vert);
					
					first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
				    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
				    
				    // Integer minutes: with a start of 10:40, a time of 10:37:20 gives 160 s, so 2
				    // and "2min"; 10:38:20 gives 100 s, so 1 and "Lancement".
				    if(((hor_deb.getTimeInMillis()-date_auj1.getTimeInMillis()))/1000/60 > 1){
				    	
				    	gholder.compte_rebour.setText( ((hor_deb.getTimeInMillis()-date_auj1.getTimeInMillis()))/1000/60 + "min");
				    	gholder.sablier.setBackgroundResource(R.drawable.sablier);
				    	
					}
				    else{
				    	gholder.compte_rebour.setText("Lancement");
				    	gholder.sablier.setBackgroundResource(R.drawable.rien);		    	
				    }
				}
				else{
					gholder.voyant.setBackgroundResource(R.drawable.rien);
					gholder.compte_rebour.setText("");
				    gholder.sablier.setBackgroundResource(R.drawable.rien);
				    
				    first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
				    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
				    
				}
			}
			else{
				
				gholder.voyant.setBackgroundResource(R.drawable.rien);
				gholder.compte_rebour.setText("");
			    gholder.sablier.setBackgroundResource(R.drawable.rien);
			    
			    first_time = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(MenuPrincipal.height*0.07) );
			    first_time.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
			    
			}
		}
    }
    
    /**
     * Uses the same cutoff as majVoyant; nb 0 reloads childviewSL with the sub-list query, any
     * other nb reloads childview with the list query, and the value returned is the start string
     * at childPosition in childview.
     */
    public Object getChild(int groupPosition, int childPosition, int nb) {
        
        Log.i("events", "GETCHILD : groupPosition : " + groupPosition + " / childPosition : " + childPosition);
            
        SimpleDateFormat sdf;
        String heure_now;
    	sdf = new SimpleDateFormat("yyyy-MM-dd");
    	if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
    		sdf = new SimpleDateFormat("HH:mm:ss");
    		heure_now = sdf.format(new Date(System.currentTimeMillis()));
    	}
    	else{
    		heure_now = "00:01:00";
    	}
        
        String requete;
        
        if(nb == 0){ // SOUS LISTE
			
			requete = RequetesManager.RecupChildSousList(groups, groupPosition, CaldroidSampleActivity.date_select, heure_now);
			childviewSL = SQLManager.readBDD(requete, 4, false);
			
		}
		else{ // LISTE
			
			requete = RequetesManager.RecupChildList(groups, groupPosition, CaldroidSampleActivity.date_select, heure_now);
			childview = SQLManager.readBDD(requete, 4, false);
		}
       
        return (String) childview.get(childPosition).get(0);
    }

/**
 * Reloads childviewSL from two queries and returns the start at childPosition, which throws if
 * there are not enough rows.
 */
public Object getChildSL(int groupPosition, int childPosition) {
        
        Log.i("events", "GETCHILD : groupPosition : " + groupPosition + " / childPosition : " + childPosition);
            
        SimpleDateFormat sdf;
        String heure_now;
    	sdf = new SimpleDateFormat("yyyy-MM-dd");
    	if(sdf.format(new Date(System.currentTimeMillis())).equals(CaldroidSampleActivity.date_select)){
    		sdf = new SimpleDateFormat("HH:mm:ss");
    		heure_now = sdf.format(new Date(System.currentTimeMillis()));
    	}
    	else{
    		heure_now = "00:01:00";
    	}
        
        String requete;
				
			// 1. RECUP DU PROGRAMME EN VIGUEUR A LA DATE SELECTIONNEE
			requete = "SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '" + CaldroidSampleActivity.date_select + "' ORDER BY c1.date DESC";
			
			// get(0) throws when no calendrier row is dated on or before the selected day.
			ArrayList <ArrayList<Object>> resu_tmp = SQLManager.readBDD(requete, 4, false);
			
			// 2. RECUP SEANCES SELON LE PROGRAMME SELECTIONNE
			requete = "SELECT h.heure_debut, h.heure_fin, h.id "
			+"FROM programme p, horaire h "
			+"WHERE  p.nom = '" + (String) resu_tmp.get(0).get(0) + "' "
			+"AND p.id = h.programme "
			+"AND p.zone = " + groups[groupPosition][1] + " "
			+"and h.heure_fin > '" + heure_now + "' "
			+"ORDER BY h.heure_debut LIMIT 1 , 50";

		childviewSL = SQLManager.readBDD(requete, 4, true);
       
        return (String) childviewSL.get(childPosition).get(0);
    }

    /** Index of the session starting at this line's start (groups[][0], in minutes), else 0. */
    private int seance(ArrayList<ArrayList<Object>> seances, int groupPosition) {
    	// Start "10:05" counts as 10*60+5 = 605 and is compared to groups[][0]; the first match
    	// wins, and with none the first row is used.
    	for(int i = 0; i < seances.size(); i++){
    		String[] debut = ((String) seances.get(i).get(0)).split(":");
    		if(Integer.parseInt(debut[0])*60 + Integer.parseInt(debut[1]) == (Integer) groups[groupPosition][0]) return i;
    	}
    	return 0;
    }

    /**
     * groupPosition is not read; the end comes from childview, so getChild with nb 1 must have
     * loaded the same group first.
     */
    public Object getHFin(int groupPosition, int childPosition) {
        return childview.get(childPosition).get(1);
    }

    /**
     * Besides returning the title, this updates the status views of gholder through majVoyant.
     */
    public Object getGroup(int groupPosition) {
    	
    	majVoyant(groupPosition);
    	
        return (String) groups[groupPosition][2];
    }
    
    /**
     * The zone id as text, for SQL strings and Integer.parseInt in getView.
     */
    public String getGroupIdString(int groupPosition) {
    	
        return "" + groups[groupPosition][1];
    }
    
    @Override
    public boolean hasStableIds() {

                // getItemId gives 0 for every row, so the ids are not stable ones.
                return false;

        }

    @Override
    public int getCount() {
            // One row per entry of the shared groups array.
            return groups.length;
    }
    @Override
    public Object getItem(int position) {

            return null;
    }

    @Override
    public long getItemId(int position) {
            return 0;
    }
    

    /**
     * Binds one row: holder, start time, duration, title and then status via getGroup, then style
     * and the highlight for some zones.
     */
    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
    	    	
            if (convertView == null) {
            	
                gholder = new GroupViewHolder();
                // Inflated without a parent, so any layout params of the row root are not applied
                // by the inflater.
                convertView = inflater.inflate(R.layout.group_row2, null);
                
                gholder.titre_Group = (TextView) convertView.findViewById(R.id.titre);
                gholder.duree = (TextView) convertView.findViewById(R.id.duree);
                gholder.first_time = (TextView) convertView.findViewById(R.id.first_time);
                gholder.compte_rebour = (TextView) convertView.findViewById(R.id.rebour);	
                gholder.voyant = (ImageView) convertView.findViewById(R.id.voyant);
                gholder.sablier = (ImageView) convertView.findViewById(R.id.sablier);
                
                // The holder is kept as the tag so a reused view skips the findViewById calls.
                convertView.setTag(gholder);
            } else
                gholder = (GroupViewHolder) convertView.getTag();
        
            //Horloge duree 
            // getChild charge childview, lu ensuite par getHFin
            StringTokenizer Tokheure1 = new StringTokenizer(getChild(groupPosition, 0, 1).toString(), ":");
            StringTokenizer Tokheure2 = new StringTokenizer("" + groups[groupPosition][0], ":");
            // The end is taken from the childview row whose start equals this line's start, as
            // loaded by the getChild call just above.
            StringTokenizer Tokheure3 = new StringTokenizer(getHFin(groupPosition, seance(childview, groupPosition)).toString(), ":");
            
            String sec = "", heureF = "", minuteF = "";
            int int_heureD = 0, int_minuteD = 0;
            
            // The start comes from minutes: 605 gives hour 10 and minute 5.
            int_heureD = ((int) groups[groupPosition][0])/60;
            int_minuteD = ((int) groups[groupPosition][0]) % 60;
            
            // Same parsing as in majVoyant: "11:20:00" gives heureF "11" and minuteF "20".
            while(Tokheure3.hasMoreElements()){
		        heureF = "" + Tokheure3.nextElement();
		        minuteF = "" + Tokheure3.nextElement();
		        try{
		        	sec = "" + Tokheure3.nextElement();
		        }
		        catch(Exception e){
		        }
		    }
            
            if(int_heureD < 10){
            	gholder.first_time.setText(" 0"+int_heureD+":"+int_minuteD);
            }
            else{
            	gholder.first_time.setText("  "+int_heureD+":"+int_minuteD);
            }
            
            // This text replaces the one set just above, with the hour padded the same way, so 605
            // is finally shown as "  10:05" and 545 as " 09:05".
            if(int_minuteD < 10){
	            gholder.first_time.setText((int_heureD < 10 ? " 0" : "  ")+int_heureD+":0"+int_minuteD);
	        }
	        else{
	            gholder.first_time.setText((int_heureD < 10 ? " 0" : "  ")+int_heureD+":"+int_minuteD);
	        }
            
            if(AFFICHAGEDUREE) {
            	// The stored duration of this zone; the id round-trips through text back to an
            	// int.
            	String requetes = RequetesManager.RecupDuree(Integer.parseInt(getGroupIdString(groupPosition)));
            	
            	ArrayList<ArrayList<Object>> rep_R = SQLManager.readBDD(requetes, 0, true);
            	// Read as minutes; 0 means none is stored.
            	int duree = (Integer)rep_R.get(0).get(0);
            	
            	if(duree == 0){
            		// Without a stored duration, it is counted from the line start to the end of
            		// its session. 10:40 to 11:15 gives (11-10)*60 = 60, then 60-60 +
            		// (20+15) = 35; 10:05 to 11:20 gives 60 + 15 = 75.
            		duree = (Integer.parseInt(heureF) - int_heureD)*60;
            		// Equal minutes take the else branch: 10:05 to 11:05 gives 60, then 0 + (55 +
            		// 5) = 60.
            		if(Integer.parseInt(minuteF)>int_minuteD){
            			duree = duree + (Integer.parseInt(minuteF) - int_minuteD);
            		}
            		else{
            			duree = duree - 60;
            			duree = duree + ((60 - int_minuteD) + Integer.parseInt(minuteF));
            		}
            	}
            	
            	Log.e("events","DUREE : "+duree);
            	
            	// Hours truncate toward zero and abs keeps the minutes positive: 75 gives 1h and
            	// 15, 125 gives 2h and "05", 60 gives 1h and "" so the text reads "1h min".
            	int duree_h = duree / 60;
            	int duree_min = Math.abs((duree_h * 60) - duree);
            	
            	String str_dureeMin;
            	
            	if(duree_min < 10){
            		if(duree_min == 0){
            			str_dureeMin = "";
            		}
            		else{
            			str_dureeMin = "0" + duree_min;
            		}
            	}
            	else{
            		str_dureeMin = "" + duree_min;
            	}
            	gholder.duree.setTextColor(StyleManager.getTitreColor());
            	gholder.duree.setTypeface(StyleManager.getFont());
            	gholder.duree.setTextSize(10);
            	
            	String str_duree;
            	
            	// Entry 79 gives the label; column 0 is used unless it is empty.
            	String requete = RequetesManager.TexteBouton(79);
            	ArrayList<ArrayList<Object>> resu = SQLManager.readBDD(requete, 0, false);
            	str_duree = (String) (resu.get(0).get(0));
            	
            	if(duree_h == 0){
            			
            		if(str_duree.equals("")){
            			
            			// The same query is run again to take the label from column 1 instead.
            			requete = RequetesManager.TexteBouton(79);
		            	resu = SQLManager.readBDD(requete, 0, false);
		            	str_duree = (String) (resu.get(0).get(1));
            			
            			gholder.duree.setText(str_duree + " : "+str_dureeMin+" min");
            		}
            		else {
            			gholder.duree.setText(str_duree + " : "+str_dureeMin+" min");
            		}
            	}
            	else{
            		if(str_duree.equals("")){
            			
            			requete = RequetesManager.TexteBouton(79);
		            	resu = SQLManager.readBDD(requete, 0, false);
		            	str_duree = (String) (resu.get(0).get(1));
		            	
            			gholder.duree.setText(str_duree + " : "+duree_h+"h"+str_dureeMin+" min");
            		}
            		else{
            			gholder.duree.setText(str_duree + " : "+duree_h+"h"+str_dureeMin+" min");
            		}
            	}
            }
    
            
            // getGroup runs majVoyant here, after gholder was set for this row, so the light and
            // countdown match this row.
            gholder.titre_Group.setText(getGroup(groupPosition).toString());
                        
            gholder.titre_Group.setTextColor(StyleManager.getTitreColor());
            gholder.titre_Group.setTypeface(StyleManager.getFont());
            
            gholder.first_time.setTextColor(StyleManager.getTitreColor());
            gholder.first_time.setTypeface(StyleManager.getFont());
            
            // Sizes are fractions of the screen width and height kept in MenuPrincipal.
            param_rebour = new RelativeLayout.LayoutParams((int) (MenuPrincipal.width*0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            gholder.compte_rebour.setTextColor(StyleManager.getTitreColor());
            
            RelativeLayout.LayoutParams param_sablier = new RelativeLayout.LayoutParams((int) (MenuPrincipal.width*0.035), (int) (MenuPrincipal.height*0.025));
            
            RelativeLayout.LayoutParams param_titre = new RelativeLayout.LayoutParams((int) (MenuPrincipal.width*0.65), RelativeLayout.LayoutParams.WRAP_CONTENT);
            param_titre.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
            
            RelativeLayout.LayoutParams param_duree = new RelativeLayout.LayoutParams((int) (MenuPrincipal.width*0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
            param_duree.setMargins((int) (MenuPrincipal.width*0.1), 0, 0, 0);
            
            Log.e("events","groups[groupPosition][1] : "+groups[groupPosition][1]);
            
            // Zone ids 130, 131 and 132 turn all four texts yellow, replacing the style colour set
            // above.
            if((int) groups[groupPosition][1] == 130 || (int) groups[groupPosition][1] == 131 || (int) groups[groupPosition][1] == 132){
            	gholder.titre_Group.setTextColor(Color.YELLOW);
            	gholder.duree.setTextColor(Color.YELLOW);
            	gholder.first_time.setTextColor(Color.YELLOW);
            	gholder.compte_rebour.setTextColor(Color.YELLOW);
            }
            
            return convertView;
    }
        
        
    class ChildViewHolder {
        public ImageView horloge;
        public TextView heure_debut;
    }

    /**
     * The views of one group_row2 row, found once when the row is inflated and then reused through
     * the tag.
     */
    public class GroupViewHolder {
        public TextView titre_Group;
        public TextView duree;
        public ImageView voyant;
        public TextView compte_rebour;	
        public TextView first_time;
        public ImageView sablier;
        
    }
}
