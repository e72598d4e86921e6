/*
 * Builds the day's schedule list for a ListView and rebuilds it on the UI thread whenever a
 * message is sent through this Handler. getTabCrois reads the programme active on the selected
 * calendar date from the database, drops restaurant zones and returns rows of start-in-minutes, id
 * and title, sorted by start. getTabCroisAltere does the same from the current time, then applies
 * the start changes, end changes and additions held in XmlParser2's lists, and sorts on a minutes
 * column appended at index 4. Most state lives in static fields shared by all instances, so the
 * latest constructor call decides list_Module and mAdapterAltere.
 */
package fr.dordeno.lepal.programme;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;
import fr.dordeno.lepal.manager.ModulesManager;
import fr.dordeno.lepal.manager.RequetesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class HandlerHoraire extends Handler
{
	Context cont;			//Context de l'activité
	MyListAdapter mAdapter; //Adapteur pour la liste
	/**
	 * Static, so every HandlerHoraire shares one real-time adapter; the second constructor and
	 * each real-time refresh replace it.
	 */
	static MyListAdapterAltere mAdapterAltere; //Adapteur pour la changement en temps réel
	private ListView expList;	//ListView de l'activité
	Activity act; //Activité
	
	/**
	 * Filled by getTabCrois with one row per kept horaire: start time in minutes, id and title,
	 * sorted on the minutes column.
	 */
	static Object[][] temps_comp = null; //Tableau contenant les informations descriptives des horaires

	
	public static int PROGRAMME = 0;
	public static int DESCRIPTION = 1;
	
	static int [] list_Module;
	/**
	 * Reset to an empty list at each getTabCroisAltere call; nothing in this class adds to it.
	 */
	static public ArrayList<Integer> pi_disable; //Tableau d'info sur les idHoraire à ne pas afficher dans la liste (horaires supprimés)
	static ArrayList<ArrayList<Object>> rep_temp2Hor = null;
	
	static ArrayList<ArrayList<Object>> rep_id = null;
	
	/**
	 * Each constructor overwrites the static list_Module, so the value from the latest handler
	 * holds for all of them.
	 */
	public HandlerHoraire(Context _cont, MyListAdapter _mAdapter, ListView _expList, Activity _act)
	{
		mAdapter = _mAdapter;
		cont = _cont;
		expList = _expList;
		act = _act;
		list_Module = ModulesManager.getModule();
	}
	
	public HandlerHoraire(Context _cont, MyListAdapterAltere _mAdapter, ListView _expList, Activity _act)
	{
		mAdapterAltere = _mAdapter;
		cont = _cont;
		expList = _expList;
		act = _act;
		list_Module = ModulesManager.getModule();
	}
	
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis)
	{
		act.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// The real-time table is used only when the XML connection flag and the real-time
				// option are both set; otherwise the database-only table is shown. The (Activity)
				// cast requires cont to be an Activity.
				if(XmlParser2.CONNECTION && Mod_Programme.Act_tempsReel)
				{
					mAdapterAltere = new MyListAdapterAltere(cont, (Activity) cont, HandlerHoraire.getTabCroisAltere());
					expList.setAdapter(mAdapterAltere);
				}
				else
				{
					mAdapter = new MyListAdapter(cont, (Activity) cont, HandlerHoraire.getTabCrois());
					expList.setAdapter(mAdapter);					
				}
				
			}
		});

		return super.sendMessageAtTime(msg, uptimeMillis);
	}
	
	// Tri du tableau croissant ( L : ligne et C : colonne )
		public static void triBulleCroissant(Object [][] T, int C)
		{
		    int longueur=T.length ;
		    Object tampon[] = new Object [4] ;
		    boolean permut ;
		 
		    do {
		    	permut=false ;
		        for(int i=0; i<longueur -1; i++)
		        {
		
		        	if((Integer) T[i][C] > (Integer) T[i+1][C])
			            {
			                // On permute les éléments
			            	try
			            	{
			            		tampon[3] = T[i][3] ;
			            		T[i][3] = T[i+1][3];
			            		T[i+1][3] = tampon[3] ;
		            		}
		            		catch(Exception e){}
		            		tampon[0] = T[i][0] ;
		            		tampon[1] = T[i][1] ;
		            		tampon[2] = T[i][2] ;
			                T[i][0] = T[i+1][0] ;
			                T[i][1] = T[i+1][1] ;
			                T[i][2] = T[i+1][2] ;
			                T[i+1][0] = tampon[0] ;
			                T[i+1][1] = tampon[1] ;
			                T[i+1][2] = tampon[2] ;
			                permut=true ;
			            }
			        }
			        
			    } while(permut) ;
		}
		
		
		/**
		 * Same bubble sort over list rows, ordered by the Integer minutes at index 4; it swaps the
		 * values of columns 0 to 4 between the two row objects rather than the rows themselves, so
		 * each row needs at least five entries and any further columns stay with their original
		 * row.
		 */
		public static void triBulleCroissantHorAltere(ArrayList<ArrayList<Object>> T)
		{
		    int longueur=T.size() ;
		    Object tampon[] = new Object [5] ;
		    boolean permut ;
		 
		    do {
		    	permut=false ;
		        for(int i=0; i<longueur -1; i++)
		        {
		
		        	if((Integer) T.get(i).get(4) > (Integer) T.get(i+1).get(4))
			            {
			                // On permute les éléments
		            		tampon[0] = T.get(i).get(0);
		            		tampon[1] = T.get(i).get(1);
		            		tampon[2] = T.get(i).get(2);
		            		tampon[3] = T.get(i).get(3);
		            		tampon[4] = T.get(i).get(4);
		            		T.get(i).set(0, T.get(i+1).get(0));
		            		T.get(i).set(1, T.get(i+1).get(1));
		            		T.get(i).set(2, T.get(i+1).get(2));
		            		T.get(i).set(3, T.get(i+1).get(3));
		            		T.get(i).set(4, T.get(i+1).get(4));
		            		T.get(i+1).set(0, tampon[0]);
		            		T.get(i+1).set(1, tampon[1]);
		            		T.get(i+1).set(2, tampon[2]);
		            		T.get(i+1).set(3, tampon[3]);
		            		T.get(i+1).set(4, tampon[4]);
			                permut=true ;
			            }
			        }
			        
			    } while(permut) ;
		}
		
		/**
		 * Orders groups of rows by the index-4 minutes of each group's first row, swapping whole
		 * groups; every group must be non-empty.
		 */
		public static void triBulleCroissantZoneAltere(ArrayList<ArrayList<ArrayList<Object>>> T)
		{
		    int longueur=T.size() ;
		    boolean permut ;
		 
		    do {
		    	permut=false ;
		        for(int i=0; i<longueur -1; i++)
		        {
		
		        	if((Integer) T.get(i).get(0).get(4) > (Integer) T.get(i+1).get(0).get(4))
			            {
			                // On permute les éléments
		            		ArrayList<ArrayList<Object>> tampon = T.get(i);
		            		T.set(i, T.get(i+1));
		            		T.set(i+1, tampon);
			                permut=true ;
			            }
			        }
			        
			    } while(permut) ;
		}
		
	/**
	 * Scratch state for the two table builders; being static, it is overwritten by each call and
	 * shared by all instances.
	 */
	static ArrayList<ArrayList<ArrayList<Object>>> temps_idHoraire = null;
	static ArrayList<ArrayList<Object>> rep_idHor;
	static ArrayList<ArrayList<Object>> rep_temp;
	static ArrayList<ArrayList<Object>> rep_temp2Base;
	static ArrayList<ArrayList<Object>> rep_resto_temp;
	static ArrayList<ArrayList<Object>> rep_idHor_resto;
	static StringTokenizer describ;
	static ArrayList<ArrayList<Object>> fin_idHoraire = null;
	public static Object[][] getTabCrois()
	{
		// heure, id, prgramme
		
		Log.e("events", "AvantVisite.date_select 2 : "+CaldroidSampleActivity.date_select);;
		
		// For a date other than today every horaire ending after 00:01:00 is kept; for today only
		// those ending after the current time. The match compares
		// CaldroidSampleActivity.date_select as text with today's yyyy-MM-dd string.
		String heure_now = "00:01:00"; //si autre date
		String date_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		if (date_now.equals(CaldroidSampleActivity.date_select))
			heure_now = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
		
		
		// programme (actif sur la date), idhoraire, heuredebut
		rep_temp = SQLManager.readBDD("select p.zone, h.heure_debut, h.heure_fin from programme p, horaire h where p.nom = "+quoteSql((String) SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= "+quoteSql(CaldroidSampleActivity.date_select)+" ORDER BY c1.date DESC", 4, false).get(0).get(0))+" and p.id = h.programme and h.heure_fin > "+quoteSql(heure_now)+" order by h.heure_debut",4,false); 
		// The query above takes the programme of the latest calendrier row on or before the
		// selected date, then its horaires as zone, start, end, ordered by start text.
		Log.e("events", "getTabCrois () NB rep_temp : "+rep_temp.size());
		
		// Supprime horaire resto
		ArrayList<Integer> array = new ArrayList<Integer>();
		// Heures de debut des horaires conservees, dans le meme ordre que array
		ArrayList<String> heures_debut = new ArrayList<String>();
		// Keeps only horaires whose zone has mode_resto 0 in arbo; if the lookup does not yield an
		// Integer row, the catch logs and skips that entry. heures_debut stays aligned by index
		// with array.
		for(int i = 0; i < rep_temp.size(); i++)
		{
			// Si ce n'est pas un resto
			rep_id = SQLManager.readBDD("select mode_resto from arbo where id = "+(Integer) rep_temp.get(i).get(0), 0, false);
			try{
				if((Integer) rep_id.get(0).get(0) == 0)
				{
					array.add((Integer) rep_temp.get(i).get(0));
					heures_debut.add((String) rep_temp.get(i).get(1));
				}}
			catch(Exception e){Log.e("events", "ERR : pas de resto");}
		}
		
		// temps_comp ( heure en minutes, id, titre)
		temps_comp = new Object[array.size()][3];
		// For each kept zone, the first row of RecupFirstNomValideHoraire supplies the id from
		// column 1 and the title from column 0, or from column 2 when column 0 is empty.
		for(int i = 0; i < array.size(); i++)
		{
			rep_temp2Base = SQLManager.readBDD(RequetesManager.RecupFirstNomValideHoraire(array.get(i)), 0, false);
			
			describ = new StringTokenizer(heures_debut.get(i),":");
			
			String [] heure = new String [array.size()];
			String [] minute = new String [array.size()];
			String [] seconde = new String [array.size()];
			// A start such as "14:30:00" gives exactly one pass reading three tokens; only slot i
			// of these per-iteration arrays is used.
			while(describ.hasMoreElements())
			{
				heure[i] = ""+describ.nextElement();
				minute[i] = ""+describ.nextElement();
				seconde[i] = ""+describ.nextElement();		
			}
			// Example: "14:30:00" gives 14*60+30 = 870; seconds are ignored.
			temps_comp[i][0] = Integer.parseInt(heure[i])*60 + Integer.parseInt(minute[i]);
			temps_comp[i][1] = (Integer) rep_temp2Base.get(0).get(1);
			String titre = (String) rep_temp2Base.get(0).get(0);
			if(titre.equals("")){titre = (String) rep_temp2Base.get(0).get(2);}
			temps_comp[i][2] = titre;
		}
		
		triBulleCroissant(temps_comp,0);
		
		return temps_comp;
	}


	public static ArrayList<ArrayList<Object>> getTabCroisAltere()
	{
		// Same active-programme lookup as getTabCrois, but the horaire filter below always uses
		// the current time, even when another date is selected.
		String programme = (String) SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= "+quoteSql(CaldroidSampleActivity.date_select)+" ORDER BY c1.date DESC", 4, false).get(0).get(0);
		// idhoraire, heuredebut, heurefin, zone
		rep_idHor = SQLManager.readBDD("SELECT h.id, h.heure_debut, h.heure_fin, p.zone FROM horaire h, programme p WHERE h.programme = p.id AND h.heure_fin > "+quoteSql(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())))+" AND p.nom = "+quoteSql(programme),4,false);
		
		// Collects the non-restaurant rows {id, start, end, zone}; they are the same list objects
		// returned by readBDD and are modified in place below.
		ArrayList<ArrayList<Object>> array = new ArrayList<ArrayList<Object>>();
		
		ArrayList<ArrayList<Object>> rep_idHor_resto = new ArrayList<ArrayList<Object>>();
		pi_disable = new ArrayList<Integer>();

		Log.e("events", "Avant le tri RESTO : "+rep_idHor.size());

		// Supprime horaire resto
		for(int i = 0; i < rep_idHor.size(); i++)
		{
			// Si ce n'est pas un resto
			try
			{
				// Same mode_resto filter as getTabCrois; any exception logs its message and drops
				// that row.
				rep_id = SQLManager.readBDD("select mode_resto from arbo where id = "+(Integer) rep_idHor.get(i).get(3), 0, true);
				if((Integer) rep_id.get(0).get(0) == 0)
					array.add(rep_idHor.get(i));
			}
			catch(Exception e)
			{
				Log.e("events", e.getLocalizedMessage()+"");
			}
		}

		Log.e("events", "Apres le tri RESTO : "+array.size());

		ArrayList<ArrayList<Object>> temp_idHoraireSup = new ArrayList<ArrayList<Object>>();
		// temps_horAdd is the same list object as XmlParser2.HorAddFin, so the remove below
		// shrinks the shared list and the final loop sees only additions not already attached to a
		// zone here.
		ArrayList<ArrayList<Object>> temps_horAdd = XmlParser2.HorAddFin;
		
		// The bound is re-read on each pass, so rows appended inside this loop are visited later
		// and also receive their minutes column.
		for(int i = 0; i < array.size(); i++)
		{
			// HorDebFin and HorFinFin rows are {id as String, new time}; ids are compared as
			// parsed integers, and when several entries match, the last one wins.
			if(array.get(i).size() != 0)
			{
				// Application des heures de debut modifiees
				for(int k = 0; k < XmlParser2.HorDebFin.size(); k++)
				{
					int idHorAMod = Integer.parseInt((String) XmlParser2.HorDebFin.get(k).get(0));
					if(idHorAMod == Integer.parseInt(array.get(i).get(0).toString()))
						array.get(i).set(1, (String) XmlParser2.HorDebFin.get(k).get(1));
				}
				// Application des heures de fin modifiees
				for(int k = 0; k < XmlParser2.HorFinFin.size(); k++)
				{
					int idHorAMod = Integer.parseInt((String) XmlParser2.HorFinFin.get(k).get(0));
					if(idHorAMod == Integer.parseInt(array.get(i).get(0).toString()))
						array.get(i).set(2, (String) XmlParser2.HorFinFin.get(k).get(1));
				}
			}
			else
				array.clear();
			// Ajout des horaires a venir pour la meme zone
			for(int j = 0; j < XmlParser2.HorAddFin.size(); j++)
			{
				int id_zone;
				// The zone arrives as an Integer from the database or as a String from the XML
				// additions, so the cast falls back to parsing.
				try{id_zone = (Integer) array.get(i).get(3);}
				catch(Exception e){id_zone = Integer.parseInt((String) array.get(i).get(3));}
				if(id_zone == Integer.parseInt((String) XmlParser2.HorAddFin.get(j).get(3)))
				{
					// A time without seconds, such as "18:45", throws on the third token; the
					// catch keeps seconds at "00".
					StringTokenizer describ1 = new StringTokenizer((String)XmlParser2.HorAddFin.get(j).get(2),":");
					String heure= "";
					String minute= "";
					String seconde= "";
					while(describ1.hasMoreElements())
					{
						heure = ""+describ1.nextElement();
						minute = ""+describ1.nextElement();
						seconde = "00";
						try{seconde = ""+describ1.nextElement();}catch(Exception e){}	
					}
					// Sets today's date at the addition's column-2 time; with now at 17:00,
					// "18:45" is after now and the entry is appended, while "16:00" is not.
					Calendar hor = new GregorianCalendar();
					Calendar now = new GregorianCalendar();
					
					hor.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(heure),
							Integer.parseInt(minute), Integer.parseInt(seconde));
					
					if(hor.after(now))
					{
						Log.e("events", " ID ZONE : "+id_zone);
						ArrayList<Object> temp_add = new ArrayList<Object>();
						temp_add.add(0, XmlParser2.HorAddFin.get(j).get(0));
						temp_add.add(1, XmlParser2.HorAddFin.get(j).get(1));
						temp_add.add(2, XmlParser2.HorAddFin.get(j).get(2));
						temp_add.add(3, XmlParser2.HorAddFin.get(j).get(3));
						array.add(temp_add);
						temps_horAdd.remove(j);
					}
				}
			}
			Log.e("events", "Horaire ID : "+array.get(i).get(0).toString());
			// Column 4 gets the start in minutes from column 1, for example "09:15:00" gives 555;
			// this is the final sort key.
			StringTokenizer h_deb = new StringTokenizer((String)array.get(i).get(1),":");
			String heure= "0";
			String minute= "0";
			String seconde= "";
			while(h_deb.hasMoreElements())
			{
				heure = ""+h_deb.nextElement();
				minute = ""+h_deb.nextElement();
				try{seconde = ""+h_deb.nextElement();}catch(Exception e){}	
			}
			int Horaire_ToinMinute = Integer.parseInt(heure)*60 + Integer.parseInt(minute);
			Log.e("events", "Pour la zone "+array.get(i).get(3)+" je rajoute : "+Horaire_ToinMinute);
			array.get(i).add(Horaire_ToinMinute);
		}
		// Ajout des horaires restants a venir
		for(int i = 0; i < temps_horAdd.size(); i++)
		{
			StringTokenizer describ1 = new StringTokenizer((String)XmlParser2.HorAddFin.get(i).get(2),":");
			String heure= "";
			String minute= "";
			String seconde= "";
			while(describ1.hasMoreElements())
			{
				heure = ""+describ1.nextElement();
				minute = ""+describ1.nextElement();
				seconde = "00";
				try{seconde = ""+describ1.nextElement();}catch(Exception e){}	
			}
			Calendar hor = new GregorianCalendar();
			Calendar now = new GregorianCalendar();
			
			hor.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(heure),
					Integer.parseInt(minute), Integer.parseInt(seconde));
			
			if(hor.after(now))
			{
				ArrayList<ArrayList<Object>> temp = new ArrayList<ArrayList<Object>>();
				ArrayList<Object> temp_add2 = new ArrayList<Object>();
				temp_add2.add(0, XmlParser2.HorAddFin.get(i).get(0));
				temp_add2.add(1, XmlParser2.HorAddFin.get(i).get(1));
				temp_add2.add(2, XmlParser2.HorAddFin.get(i).get(2));
				temp_add2.add(3, XmlParser2.HorAddFin.get(i).get(3));
				StringTokenizer h_deb = new StringTokenizer((String)XmlParser2.HorAddFin.get(i).get(1),":");
				heure= "0";
				minute= "0";
				seconde= "";
				while(h_deb.hasMoreElements())
				{
					heure = ""+h_deb.nextElement();
					minute = ""+h_deb.nextElement();
					try{seconde = ""+h_deb.nextElement();}catch(Exception e){}	
				}
				int Horaire_ToinMinute = Integer.parseInt(heure)*60 + Integer.parseInt(minute);
				temp_add2.add(4, Horaire_ToinMinute);
				array.add(temp_add2);
			}
		}
		
		// Final order is by start minutes at index 4, so every row must have at least five entries
		// by this point.
		triBulleCroissantHorAltere(array);
		
		return array;
	}
	
	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside, so values go
	 * into the SQL as literals; a null value becomes the text null.
	 */
	private static String quoteSql(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns a copy without the empty groups; nb_sup shifts the index for earlier removals.
	 * Example with sizes [2, 0, 0, 3]: i=1 removes index 1, i=2 removes index 1 again, leaving [2,
	 * 3].
	 */
	private static ArrayList<ArrayList<ArrayList<Object>>> netoyageArrayList(ArrayList<ArrayList<ArrayList<Object>>> temps_idHoraire)
	{
	    ArrayList<ArrayList<ArrayList<Object>>> temp_ret = new ArrayList<ArrayList<ArrayList<Object>>>(temps_idHoraire) ;
	    int nb_sup = 0 ;
	   
	    for(int i = 0; i < temps_idHoraire.size(); i++)
	    	if (temps_idHoraire.get(i).size() == 0)
	    	{
	    		temp_ret.remove(i-nb_sup) ;
	    		nb_sup++ ;
	    	}
	   
	    return temp_ret ;
	}

	/**
	 * Returns 1 when the id in column 1 of the first row of rep_temp2Hor appears in
	 * XmlParser2.HorDel (compared as parsed integers), else 0; getDescrib uses it as a row index,
	 * so a deleted first horaire is skipped.
	 */
	private static int getFirstIDHoraire()
	{
		for(int i = 0; i < XmlParser2.HorDel.size(); i++)
			if ((Integer) rep_temp2Hor.get(0).get(1) == Integer.parseInt((String) XmlParser2.HorDel.get(i)))
				return 1;
		return 0;
	}

	/*
	 * Renvoi la description de l'horaire
	 */
	public static String getDescrib()
	{
		// rep_temp2Hor must be filled first, with a second row when the first is deleted. The
		// chosen row's id is looked up in HorDebFin; a match returns that entry's column 1 as
		// text, otherwise the row's column 0 is returned.
		int id = getFirstIDHoraire();
		for(int j = 0; j < XmlParser2.HorDebFin.size(); j++)
		{
			if ((Integer) rep_temp2Hor.get(id).get(1) == Integer.parseInt((String) XmlParser2.HorDebFin.get(j).get(0)))
				return String.valueOf(XmlParser2.HorDebFin.get(j).get(1));
		}
		return (String) rep_temp2Hor.get(id).get(0);
		
	}

}
