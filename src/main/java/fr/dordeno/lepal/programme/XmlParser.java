/*
 * Downloads an XML feed and fills static lists that other code reads: ids of pi elements marked
 * disabled, and pairs of schedule id and new start or end time. parse resets the time lists before
 * connecting, walks the events with a pull parser until the document ends or an alt end tag
 * closes, and sets CONNECTION to whether it finished without an exception.
 */
package fr.dordeno.lepal.programme;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

// ##XMLPARSEUR##
public class XmlParser {
	/**
	 * Each entry is a two-item list [schedule id, start time text] from an hd tag; HorFinFin holds
	 * the same for hf tags.
	 */
	public static ArrayList<ArrayList<Object>> HorDebFin;
	public static ArrayList<ArrayList<Object>> HorFinFin;
	public static ArrayList<Object> HorDeb;
	public static ArrayList<Object> HorFin;
    /**
     * Replaced only when a parse reaches the document start, so a failed connection keeps the
     * previous list, or null.
     */
    public static  ArrayList<String> PISup = null;
    
    
    
    // XMLpullParser
    static XmlPullParser parser;
    
   
    /**
     * Last id read; a disabled tag records whichever id came before it.
     */
    static String id;
    static String idhor;
    
    static Boolean CONNECTION = true;
    static Boolean fin = false;

	public static void parse(String url){
		
		ArrayList<ModifHoraire> modifications = null;
		HorDeb = new ArrayList<Object>();
		HorDebFin = new ArrayList<ArrayList<Object>>();
		HorFin = new ArrayList<Object>();
		HorFinFin = new ArrayList<ArrayList<Object>>();
		InputStream flux = null;
		
		try {	
		        URL mod_feed_url = new URL(url);
		        URLConnection urlConn = mod_feed_url.openConnection();
		        // Two-second limits; a timeout ends the parse with CONNECTION false.
		        urlConn.setConnectTimeout(2000);
		        urlConn.setReadTimeout(2000);
		        
		        parser = Xml.newPullParser();
		        flux = urlConn.getInputStream();
		        parser.setInput(flux, null);
		        
		        int event_type = parser.getEventType();  
		        ModifHoraire current_episode = null;
		        boolean done = false;  
		        
		        while (event_type != XmlPullParser.END_DOCUMENT && done == false){  
		          String tag_name;  
		          switch (event_type){  
			            case XmlPullParser.START_DOCUMENT: 
			              modifications = new ArrayList<ModifHoraire>();   
			              PISup = new ArrayList<String>();
			              break;  
			              
			            case XmlPullParser.START_TAG:  
			              tag_name = parser.getName();  
			              
			              // current_episode is never reset, so once a pi has started, later child
			              // tags count even outside one.
			              if (tag_name.equalsIgnoreCase("pi")){   
			                current_episode = new ModifHoraire();
			              }  
			              else if (current_episode != null){ 
			            	   // ID DU PI >
				            	  if (tag_name.equals("id")){
					                    id = parser.nextText();
					               }
			            	  
				              //horaires
				               if (tag_name.equals("disabled")){
				                    PISup.add(id);
				               }
				               
				               if (tag_name.startsWith("hd")){
					            	  	// Id is the text after the first underscore: hd_42 gives
					            	  	// 42; with no underscore indexOf gives -1, so the whole
					            	  	// name is kept.
					            	  	String id_horaire = tag_name.substring(tag_name.indexOf("_") +1,tag_name.length());
					            	  	String heure_mod = parser.nextText();
					            	  	
					            	  	HorDeb.add(id_horaire);
					            	  	HorDeb.add(heure_mod);
					            	  	HorDebFin.add(HorDeb);
					            	  	// A fresh list per tag keeps each pair separate, since
					            	  	// HorDebFin holds the list object itself.
					            	  	HorDeb= new ArrayList<Object>();
					            	  
					            } 
					            else if(tag_name.startsWith("hf")){
					            	  	String id_horaire = tag_name.substring(tag_name.indexOf("_") +1,tag_name.length());
					            	  	String heure_mod = parser.nextText();
					            	  	
					            	  	HorFin.add(id_horaire);
					            	  	HorFin.add(heure_mod);
					            	  	HorFinFin.add(HorFin);
					            	  	HorFin= new ArrayList<Object>();
						              } 
				            		}
		            	break;
			            case XmlPullParser.END_TAG:  
			              tag_name = parser.getName();  
			              if (tag_name.equalsIgnoreCase("pi")&& current_episode != null){  
			                modifications.add(current_episode);  
			                
			              } 
			              else if (tag_name.equalsIgnoreCase("alt")){  
			                done = true;  
			              }  
			              break;  
		          	}  
		          
		          event_type = parser.next();  
		          CONNECTION=true;
				}
		}catch (Exception e){    
				// The time lists keep whatever was added before the failure.
				CONNECTION=false;
			
			Log.i("events","XMLPARSER -> NO CONNEXION : "+e.getMessage());   
		}finally{
			// The stream is closed whether the parse ends or fails, which releases the connection.
			try{
				if(flux != null) flux.close();
			}catch(IOException e){}
		}  
		
	   }

	

}
