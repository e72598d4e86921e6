/*
 * Opens an XML pull parser on the stream of XmlParser2.urlConn in the background and publishes the
 * parser and its first event type through static fields; a parse or I/O error clears CONNECTION.
 */
package fr.dordeno.lepal.programme;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AsyncTaskParse extends AsyncTask <Context, Integer, String>{
	public static XmlPullParser  parserAs;				 //XML Parser pour la classe XMLParser2
	public static int event_type;						 //Evenement XML
	public static boolean CONNECTION = false;
	
	public AsyncTaskParse() {
	}
	
	@Override
	protected String doInBackground(Context... params) {
		Log.e("events", "DOINBACKGROUND");
		parserAs = Xml.newPullParser();
		
		try {
			// urlConn must be set before execute; getInputStream is called here, off the UI
			// thread.
			parserAs.setInput((XmlParser2.urlConn).getInputStream(), null);
			event_type =parserAs.getEventType();
		}catch (XmlPullParserException e1) {
			CONNECTION = false;
			e1.printStackTrace();
		} catch (IOException e1) {
			CONNECTION = false;
			e1.printStackTrace();
		}
		return "parser";
	}
	
	public XmlPullParser getparserAs(){
		return parserAs;
	}


}
