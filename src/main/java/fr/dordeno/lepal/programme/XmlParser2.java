/*
 * Downloads the schedule-alteration XML and turns it into five static lists: moved starts, moved
 * ends, added sessions, cancelled sessions and disabled points of interest. parse walks the
 * pull-parser events and tracks whether it is inside a pi and which pi id is current. Moved times
 * go straight into local lists; added-session halves are merged by id in a map. Only after the
 * whole feed parses are the local lists published together with CONNECTION. Any failure goes
 * through echec, which empties all five lists before the exception is rethrown.
 */
package fr.dordeno.lepal.programme;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// ##XMLPARSEUR##
/**
 * Parser of the schedule-alteration feed: XmlParser plus added and deleted sessions, a static
 * connection and checked exceptions. Feed read:
 * <pre>
 * &lt;alt&gt;
 *   &lt;pi&gt;
 *     &lt;id&gt;42&lt;/id&gt;                    arbo id of the point of interest, first in the pi
 *     &lt;disabled/&gt;                 the pi is closed: its id goes to PISup
 *     &lt;hd_1234&gt;10:30:00&lt;/hd_1234&gt;   new start of session 1234 (HorDebFin)
 *     &lt;hf_1234&gt;11:00:00&lt;/hf_1234&gt;   new end of session 1234 (HorFinFin)
 *     &lt;del_1234/&gt;                 session 1234 is cancelled (HorDel)
 *     &lt;ad_1300&gt;15:00:00&lt;/ad_1300&gt;   start of the added session 1300 of this pi (HorAddFin)
 *     &lt;af_1300&gt;15:30:00&lt;/af_1300&gt;   end of the added session 1300
 *   &lt;/pi&gt;
 * &lt;/alt&gt;
 * </pre>
 * The hd/hf/disabled/id tags are those of XmlParser; del_, ad_ and af_ carry the deleted and
 * added sessions. An added session is kept only once both its start and its end are known. Entries whose id is not a number, or whose time is
 * not H[H]:mm[:ss], are dropped, since the callers parse them without a check.
 */
public class XmlParser2 {
	/** Moved starts: each entry is [schedule id (String), new start "HH:mm[:ss]" (String)]. */
	public static volatile ArrayList<ArrayList<Object>> HorDebFin = new ArrayList<ArrayList<Object>>();
	/** Moved ends: each entry is [schedule id, new end], both Strings. */
	public static volatile ArrayList<ArrayList<Object>> HorFinFin = new ArrayList<ArrayList<Object>>();
	/**
	 * Added sessions: each entry is [new schedule id, start, end, zone (arbo id)], all Strings.
	 * Rebuilt on every parse, because HandlerHoraire removes the entries it has used.
	 */
	public static volatile ArrayList<ArrayList<Object>> HorAddFin = new ArrayList<ArrayList<Object>>();
	/** Ids (numeric text) of the cancelled sessions. */
	public static volatile ArrayList<String> HorDel = new ArrayList<String>();
	/** Arbo ids (numeric text) of the disabled points of interest. */
	public static volatile ArrayList<String> PISup = new ArrayList<String>();

	/** Ids are read with Integer.parseInt and times split on ":" by the callers. */
	private static final Pattern NOMBRE = Pattern.compile("\\d{1,9}");
	/**
	 * Accepts "9:05", "10:30" and "10:30:00"; only the digit counts are checked, not the ranges.
	 */
	private static final Pattern HEURE = Pattern.compile("\\d{1,2}:\\d{2}(:\\d{2})?");

	/** Connection of the last fetch. */
	static volatile URLConnection urlConn;

	/** True when the last fetch and parse succeeded. */
	static volatile boolean CONNECTION = true;

	/**
	 * Fetches and parses the feed (2 s connect and read timeouts). The lists are built apart and
	 * published together at the end. On failure CONNECTION becomes false, the lists are emptied
	 * (never null) and the exception is passed on to the caller (a RuntimeException as an
	 * IOException).
	 */
	public static void parse(String url) throws IOException, XmlPullParserException {

		// The lists are built locally, so readers of the static fields never see a half-built
		// list.
		ArrayList<ArrayList<Object>> debFin = new ArrayList<ArrayList<Object>>();
		ArrayList<ArrayList<Object>> finFin = new ArrayList<ArrayList<Object>>();
		ArrayList<String> del = new ArrayList<String>();
		ArrayList<String> piSup = new ArrayList<String>();
		// added session id -> {start, end, zone}, in feed order
		LinkedHashMap<String, String[]> ajouts = new LinkedHashMap<String, String[]>();

		try {
			URLConnection connexion = new URL(url).openConnection();
			connexion.setConnectTimeout(2000);
			connexion.setReadTimeout(2000);
			// urlConn is set before the stream is opened, so it refers to this fetch even if the
			// read fails.
			urlConn = connexion;

			// A connect or read longer than 2 s throws SocketTimeoutException, an IOException
			// handled below.
			InputStream flux = connexion.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// A null encoding lets the parser take it from the XML declaration or the stream.
				parser.setInput(flux, null);

				String id = null;
				boolean dansPi = false;
				boolean done = false;
				int event_type = parser.getEventType();

				while (event_type != XmlPullParser.END_DOCUMENT && !done) {
					String tag_name;
					switch (event_type) {
					case XmlPullParser.START_TAG:
						tag_name = parser.getName();
						// The pi tag is matched case-insensitively, the inner tags
						// case-sensitively.
						if (tag_name.equalsIgnoreCase("pi")) {
							dansPi = true;
							// Resetting id stops a pi with no valid id of its own from using the
							// previous pi's id.
							id = null;
						} else if (dansPi) {
							if (tag_name.equals("id")) {
								// nextText leaves the parser on the closing tag, so the loop's
								// next() skips past it. A non-numeric id is discarded, which also
								// drops a later disabled tag and the zone of the sessions that
								// follow.
								id = parser.nextText().trim();
								if (!NOMBRE.matcher(id).matches())
									id = null;
							} else if (tag_name.equals("disabled")) {
								// disabled counts only after the pi's id has been read.
								if (id != null)
									piSup.add(id);
							} else if (tag_name.startsWith("del_")) {
								String id_horaire = idHoraire(tag_name);
								// del_12 gives "12"; a tag like del_x fails NOMBRE and is ignored.
								if (NOMBRE.matcher(id_horaire).matches())
									del.add(id_horaire);
							} else if (tag_name.startsWith("ad_") || tag_name.startsWith("af_")) {
								String id_horaire = idHoraire(tag_name);
								String heure = parser.nextText().trim();
								if (NOMBRE.matcher(id_horaire).matches() && HEURE.matcher(heure).matches()) {
									// The start and end of one session arrive in separate tags, in
									// either order; both fill the same slot array, keyed by id.
									String[] ajout = ajouts.get(id_horaire);
									if (ajout == null) {
										ajout = new String[3];
										ajouts.put(id_horaire, ajout);
									}
									// Slot 0 holds the start and slot 1 the end; a repeated tag
									// overwrites the earlier time.
									ajout[tag_name.startsWith("ad_") ? 0 : 1] = heure;
									// The zone is the pi id current at that tag. A session whose
									// tags all come before the pi's id keeps no zone and is
									// dropped later.
									if (id != null)
										ajout[2] = id;
								}
							} else if (tag_name.startsWith("hd")) {
								ajoutePaire(debFin, idHoraire(tag_name), parser.nextText().trim());
							} else if (tag_name.startsWith("hf")) {
								ajoutePaire(finFin, idHoraire(tag_name), parser.nextText().trim());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tag_name = parser.getName();
						if (tag_name.equalsIgnoreCase("pi")) {
							dansPi = false;
						} else if (tag_name.equalsIgnoreCase("alt")) {
							// A closing alt tag ends parsing before the end of the document.
							done = true;
						}
						break;
					}
					// Once done is set, next() is not called and the loop ends on the done flag.
					if (!done)
						event_type = parser.next();
				}
			} finally {
				// The stream is closed even when parsing throws, and the exception still reaches
				// the handlers below.
				flux.close();
			}
		} catch (IOException e) {
			echec(e);
			throw e;
		} catch (XmlPullParserException e) {
			echec(e);
			throw e;
		} catch (RuntimeException e) {
			// Passed on as an IOException, which both callers catch: an uncaught one would stop
			// the programme Timer or end the thread started by Listes.
			echec(e);
			throw new IOException(e);
		}

		// Only complete sessions are published. ad_1300 and af_1300 inside a pi with id 42 give
		// [1300, 15:00:00, 15:30:00, 42]; without af_1300, nothing is added.
		ArrayList<ArrayList<Object>> addFin = new ArrayList<ArrayList<Object>>();
		for (Map.Entry<String, String[]> ajout : ajouts.entrySet()) {
			String[] h = ajout.getValue();
			if (h[0] != null && h[1] != null && h[2] != null) {
				ArrayList<Object> ligne = new ArrayList<Object>();
				ligne.add(ajout.getKey());
				ligne.add(h[0]);
				ligne.add(h[1]);
				ligne.add(h[2]);
				addFin.add(ligne);
			}
		}

		// Each field gets a new list instead of being cleared, so a reader still iterating an
		// earlier list keeps it unchanged.
		HorDebFin = debFin;
		HorFinFin = finFin;
		HorAddFin = addFin;
		HorDel = del;
		PISup = piSup;
		// CONNECTION turns true only after all five lists are in place.
		CONNECTION = true;
	}

	/** Text after the first "_" of the tag name ("hd_12" gives "12"), the whole name without one. */
	private static String idHoraire(String tag_name) {
		// "del_1_2" gives "1_2", which NOMBRE then rejects.
		return tag_name.substring(tag_name.indexOf("_") + 1);
	}

	/** Adds [id, time] unless one of them would break the callers' parseInt or time split. */
	private static void ajoutePaire(ArrayList<ArrayList<Object>> liste, String id_horaire, String heure) {
		if (!NOMBRE.matcher(id_horaire).matches() || !HEURE.matcher(heure).matches()) {
			Log.i("events", "XMLPARSER2 -> ignored : " + id_horaire + " " + heure);
			return;
		}
		ArrayList<Object> ligne = new ArrayList<Object>();
		ligne.add(id_horaire);
		ligne.add(heure);
		liste.add(ligne);
	}

	private static void echec(Exception e) {
		// New empty lists, so callers never see null after a failure.
		HorDebFin = new ArrayList<ArrayList<Object>>();
		HorFinFin = new ArrayList<ArrayList<Object>>();
		HorAddFin = new ArrayList<ArrayList<Object>>();
		HorDel = new ArrayList<String>();
		PISup = new ArrayList<String>();
		CONNECTION = false;
		Log.i("events", "XMLPARSER2 -> NO CONNEXION : " + e.getMessage());
	}
}
