/*
 * Builds the SQL text that the rest of the app passes to the database layer; the strings are only
 * returned, except in the schedule helpers, which run a lookup first. Most queries choose the
 * localized column by adding the code from StyleManager.getLangue() to the column name, and also
 * select the fr column so callers get a French fallback. The static fields are set once, when the
 * class is initialized, so their language column is fixed from then on; the methods read the
 * language again on every call. The schedule methods first ask SQLManager.readBDD for the
 * programme in force on the selected date, then put that programme name into the query they
 * return.
 */
package fr.dordeno.lepal.manager;

import fr.dordeno.lepal.avantvisite.CaldroidSampleActivity;
import fr.dordeno.lepal.bdd.SQLManager;

import java.util.ArrayList;

/**
 * Manager avec requêtes SQL communes.
 * 
 */
public class RequetesManager {

	//__________________________________ Dans la base du style ______________________ //

	/**
	 * Requête SQL pour avoir le lien de la mascotte  d'un event
	 */
	public static final String RecupMascotte = "SELECT image FROM mascotte" ;
	
	/**
	 * Couleur des textes des boutons
	 */
	public static String CouleurTexteBouton = "SELECT coul_texteBouton FROM couleur_style" ;
	
	/**
	 * Texte du bouton recherche du menu
	 */
	public static String MenuRecherche = "SELECT n."+StyleManager.getLangue()+" FROM nom n, bouton b WHERE b.id=13 AND b.nom = n.id" ;
	
	/**
	 * Texte du bouton Valider  du menu
	 */
	public static String MenuValider = "SELECT n."+StyleManager.getLangue()+" FROM nom n, bouton b WHERE b.id=6 AND b.nom = n.id" ;

	/**
	 * Recuperer le nombre de niveaux dans l'arborescence
	 */

	public static String RecupNbNiveau = "SELECT nombre_niveau FROM evenement" ;
	
	/**
	 * Recup zone avec niveau 1 (Deuxieme Liste)
	 */
	public static String RecupZoneNiveau1 = "SELECT n."+StyleManager.getLangue()+", d."+ StyleManager.getLangue()+ ", c.id, c.logo, n.fr, d.fr FROM nom n, description d, niveau1 c WHERE c.nom = n.id AND c.description = d.id" ;
	
	/**
	 * Recup image Position
	 */

	public static String RecupImgPos = "SELECT c.image_design, c.image_echelle, p.latitude_hg , p.longitude_hg, p.latitude_bd, p.longitude_bd, p.latitude_hd, p.longitude_hd, p.latitude_bg, p.longitude_bg FROM carte c, position p" ;
	
	/**
	 * PI de la liste des PI avec descriptions et nom et coordonnees
	 */

	public static String RecupInfoPlacerZone = "SELECT n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.longitude, z.latitude, z.id_categorie, z.logo,z.nom_table_categorie, z.numero, '' AS heure_debut, '' AS heure_fin, n.nom_fr, d.description_fr, z.id FROM nom n, description d, arbo z WHERE z.nom = n.id AND z.description = d.id" ;

	/**
	 * Recuperer la liste des options de Valider
	 */

	public static String RecupListeOption = "SELECT n."+StyleManager.getLangue()+", ss.id, n.fr FROM arbo ss, nom n WHERE n.id = ss.nom AND level = 3";

	/**
	 * Recuperer la liste des categories de la premiere fenetre
	 */

	public static String  RecupCat= "SELECT n."+StyleManager.getLangue()+", ss.id, n.fr FROM niveau2 ss, nom n WHERE n.id = ss.nom" ;

	/**
	 * Recuperation des Zones de type 'default' avec leurs coordonées (utilise pour la recherche à proximité)
	 */
	public static String  RecupPIRechercheProximite = "SELECT z.longitude, z.latitude, n."+StyleManager.getLangue()+" ,n.fr, z.id FROM arbo z,nom n WHERE n.id = z.nom AND z.type = 'default'";
	
	/**
	 * Recuperer la liste des pont
	 */
	
	public static String  RecupPont = "SELECT id, id_point1, id_point2, poids FROM pont" ;
	
	/**
	 * Recuperer la liste des point
	 */
	
	public static String  RecupPoint = "SELECT id, latitude, longitude, x_lambert93, y_lambert93 FROM point" ;
	
	//_________________________ Dans la base du module ___________________ //
	
	
	/**
	 * Recuperer les modules actifs
	 */
	
	public static String  ModuleActif(String mod) {
		// The module name is placed between single quotes and compared as text; the caller reads
		// the actif column of the matching row.
		return "SELECT actif FROM module WHERE nom = '"+mod+"'" ;
	}

	/**
	 * Recup zone pour les Titre (Premiere page de la derniere liste)
	 */
	
	public static String RecupGroup(String heure_now){
		// heure_fin and heure_now are compared as quoted text, so both must use the same
		// zero-padded format. For example, '14:30' > '09:00' holds, but '9:00' would sort after
		// '14:30'. Rows are grouped by n.nom_fr and sorted by heure_debut.
		return "select n."+StyleManager.getLangue()+", z.id,h.heure_debut from nom n, arbo z, programme p, horaire h, evenement e where z.nom = n.id and z.id = p.zone and p.nom = e.programme and p.id = h.programme and h.heure_fin > '"+heure_now+"'  group by n.nom_fr ORDER by h.heure_debut";
	}

	/**
	 * Retourner un bouton par son id (depuis nom bouton).
	 */
	public static String TexteBouton(int idBouton) {
		// Labels come from nom_bt, not from nom. The row holds the localized label first and the
		// French label second. For example, idBouton 6 gives "... WHERE b.id=6 AND b.nom = n.id".
		return "SELECT n."+StyleManager.getLangue()+", n.fr"
				+ " FROM nom_bt n, bouton b" 
				+ " WHERE b.id="+idBouton
				+ " AND b.nom = n.id";
	}

	/**
	 * Module Evenement variable /!\
	 */

	/**
	 * Recuperer les informations d'une zone de niveau spécifique en fonction des parents 
	 */
	public static String RecupZoneSuivantNiveauSelect( int niv) {

		// niv is matched against z.id_categorie, which is the parent id. Grouping by the localized
		// name merges zones that share a name in the current language into one row. The columns
		// are: name, accroche, id, logo, French name, French accroche, latitude, longitude,
		// description, French description.
		return "SELECT n."+StyleManager.getLangue()+", a."+StyleManager.getLangue()+" ,z.id, z.logo, n.fr, a.fr , z.latitude, z.longitude, d."+StyleManager.getLangue()+" ,d.fr FROM nom n, accroche a, arbo z, description d WHERE z.nom = n.id AND z.description = d.id AND z.accroche = a.id AND z.id_categorie = "+niv+" group by n."+StyleManager.getLangue();

	}	

	/**
	 * Requete SQL pour recuper les informations sur chacun des niveaux suivant un idenfiant (d'un niveau superiur )
	 */
	public static String RecupZoneSuivantIdentifiant(String resultatsNom) {
		// resultatsNom is inserted without quotes, so it must be numeric text such as "42". The id
		// comes first here, while RecupInfo puts the name and description first.
		return "SELECT z.id, n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.logo, z.latitude, z.longitude, n.fr, d.fr FROM arbo z, nom n, description d WHERE z.nom = n.id AND z.description = d.id AND z.id = "+resultatsNom;
	}	

	
	/**
	 * Recup Niveau 2 à partir d'un niveau 1
	 */
	public static String RecupNiveau2SuivantNiveau1(int niv1) {
		// Selects the niveau2 children of niveau1 id niv1 through id_categorie. The columns are in
		// the same order as RecupZoneNiveau1.
		return "SELECT n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", c.id, c.logo, n.fr, d.fr FROM nom n, description d, niveau2 c WHERE c.nom = n.id AND c.description = d.id AND c.id_categorie = "+niv1;
	}

	/**
	 * Recup Niveau 3 à partir d'un niveau 2
	 */
	public static String RecupNiveau3SuivantNiveau2(int niv2) {
		// Same pattern one level down: niveau3 rows whose parent is the niveau2 id niv2.
		return "SELECT n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", c.id, c.logo, n.fr, d.fr FROM nom n, description d, niveau3 c WHERE c.nom = n.id AND c.description = d.id AND c.id_categorie = "+niv2;
	}
	
	/**
	 * Recup Niveau 4 à partir d'un niveau 3
	 */
	public static String RecupNiveau4SuivantNiveau3(int niv3) {
		// Same pattern again: niveau4 rows whose parent is the niveau3 id niv3.
		return "SELECT n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", c.id, c.logo, n.fr, d.fr FROM nom n, description d, niveau4 c WHERE c.nom = n.id AND c.description = d.id AND c.id_categorie = "+niv3;
	}

	/**
	 * Recup Nom du niveau 1 à partir de son ID 
	 */
	public static String RecupNiv1Selectionne(int ident) {
		// Returns the localized name and the French name for one niveau1 id.
		return "SELECT n." + StyleManager.getLangue() + " , n.fr FROM nom n, description d, niveau1 c WHERE c.nom = n.id AND c.id = " + ident;
	}
	/**
	 * Recup Nom du niveau 2 à partir de son ID 
	 */
	public static String RecupNiv2Selectionne(int ident) {
		// Same as RecupNiv1Selectionne, but reads niveau2.
		return "SELECT n." + StyleManager.getLangue() + " ,n.fr FROM nom n, description d, niveau2 c WHERE c.nom = n.id AND c.id = " + ident;
	}
	/**
	 * Recup Nom du niveau 3 à partir de son ID 
	 */
	public static String RecupNiv3Selectionne(int ident) {
		// Same as RecupNiv1Selectionne, but reads niveau3.
		return "SELECT n." + StyleManager.getLangue() + ", n.fr FROM nom n, description d, niveau3 c WHERE c.nom = n.id AND c.id = " + ident;
	}
	
	/**
	 * Recup Latitude
	 */
	public static String RecupLatitude(int id) {
		// Latitude is read from position_pi keyed by zone, not from arbo. The longitude needs the
		// separate query below.
		return "Select lat from position_pi where zone ="+id ;
	}
	
	/**
	 * Recup Longitude
	 */
	public static String RecupLongitude(int id) {
		// This is the counterpart of RecupLatitude. Callers need both queries to build one
		// position.
		return "Select lon from position_pi where zone ="+id ;
	}
	
	/**
	 * Recup liens de partage
	 */
	public static String RecupLienPartage(int id) {
		// The id is written inside quotes, so it is compared as a text literal. The query returns
		// the share link of that partage row.
		return "SELECT p.lien FROM partage p WHERE p.id = '"+id+"'";
	}
	
	/**
	 * Recup info maps à partir de l'id
	 */
	public static String RecupInfoMaps(int id) {
		// The columns are: id, name, description, logo, French name, French description, latitude,
		// longitude. AffZone returns the same set plus the French accroche.
		return "SELECT z.id, n."+ StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.logo, n.fr, d.fr, z.latitude, z.longitude FROM nom n, description d, arbo z WHERE z.nom = n.id AND z.description = d.id AND z.id = "+id ;
	}
	
	/**
	 * Recup Projet point carto en fonction de la zone
	 */
	public static String RecupXY(String _idobt) {
		// _idobt goes in without quotes, so it must hold a single numeric id. The query returns
		// that zone's x and y design coordinates.
		return "SELECT x , y FROM zone_design WHERE zone ="+_idobt ;
	}
	
	//_______________________________________ Zone __________________________//
	
	/**
	 * Recup Les Zones qui sont accroche à la zone (Niveau 2) - famille sautée
	 */
	public static String RecupZoneNiv2(String tabZones) {

		// tabZones follows "=", so it must hold one id. Only arbo rows whose parent lives in the
		// niveau2 table are kept, through nom_table_categorie.
		return "SELECT n."+StyleManager.getLangue()+", z.id, n.fr FROM arbo z, nom n WHERE z.id_categorie = "+tabZones+" AND z.nom_table_categorie = 'niveau2'  AND z.nom = n.id" ;
	}
	
	/**
	 * Recup Les Zones qui sont accroche à la zone (Niveau 3) - famille sautée
	 */
	public static String RecupZoneNiv3(String tabZones) {

		// Same as RecupZoneNiv2, but the parent table is niveau3.
		return "SELECT n."+StyleManager.getLangue()+", z.id, n.fr FROM arbo z, nom n WHERE z.id_categorie = "+tabZones+" AND z.nom_table_categorie = 'niveau3'  AND z.nom = n.id" ;
	}
	
	
	/**
	 * Recup Les Zones qui sont accroche à la zone (Niveau 4) - famille sautée
	 */
	public static String RecupZoneNiv4(String id) {

		// Same as RecupZoneNiv2, but the parent table is niveau4.
		return "SELECT n."+StyleManager.getLangue()+", z.id, n.fr FROM arbo z, nom n WHERE z.id_categorie = "+id+" AND z.nom_table_categorie = 'niveau4'  AND z.nom = n.id" ;
	}

	/**
	 * Affichage Fiche d'une zone 
	 */
	public static String AffZone(int id) {
		// The last column is the French accroche only; no localized accroche is selected. The
		// inner join on accroche drops any zone with no accroche row.
		return "SELECT z.id, n."+ StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.logo, n.fr, d.fr, z.latitude, z.longitude, acc.fr FROM nom n, description d, arbo z, accroche acc WHERE z.accroche = acc.id AND z.nom = n.id AND z.description = d.id AND z.id = "+id ;
	}



	/**
	 * Recup zone niveau 3 à partir du id du niveau  2
	 */
	public static String  RecupCat2(String id) {
		// Returns the niveau3 rows whose id_categorie equals id. Each row holds the localized
		// name, the id and the French name.
		return "SELECT n."+StyleManager.getLangue()+", ss.id, n.fr FROM niveau3 ss, nom n WHERE n.id = ss.nom AND id_categorie = "+id ;
	}

	/**
	 * Recup zone niveau 4 à partir du id du niveau 3
	 */
	public static String  RecupCat3(String id) {
		// Same shape as RecupCat2 over niveau4, but the third column is read from n.nom_fr.
		return "SELECT n."+StyleManager.getLangue()+", ss.id, n.nom_fr FROM niveau4 ss, nom n WHERE n.id = ss.nom AND id_categorie = "+id ;
	}

	/**
	 * Recup Zone information à partir du id de la zone
	 */
	public static String RecupInfo(String id) {
		// The columns are: name, description, id, logo, French name, French description, latitude,
		// longitude. Note the order differs from RecupInfoMaps.
		return "SELECT n."+StyleManager.getLangue()+", d."+ StyleManager.getLangue()+" ,z.id, z.logo, n.fr, d.fr, z.latitude , z.longitude FROM nom n, description d, arbo z WHERE z.nom = n.id AND z.description = d.id AND z.id = "+id ;		
	}	

	/**
	 * recup images à partir id zones
	 */
	public static String RecupImg(int id) {
		// Returns one row per image link attached to the zone. A zone with no images yields no
		// rows.
		return "SELECT i.lien FROM image i WHERE i.zone = "+id ;		
	}

	/**
	 * recup images et les noms à partir id zones
	 */
	public static String RecupImage(int id) {
		// Like RecupImg, but each row also carries the image's nom before its link.
		return "SELECT i.nom, i.lien FROM image i WHERE i.zone = "+id ;		
	}

	/**
	 * recup documents
	 */
	public static String RecupDoc(int id) {
		// Returns one row per document link attached to the zone.
		return "SELECT d.lien FROM document d WHERE d.zone = "+id ;		
	}

	//___________________________________Recherche Accuel variable dans les tables /!\ _______________________________

	/**
	 * Recuperation des Zones dont le nom contient le texte recherché
	 */
	public static String  RecupPIRechercheNom(String nom) {
		// Apostrophes doublées pour rester dans la chaîne SQL
		String nomEchappe = nom == null ? null : nom.replace("'", "''") ;
		// The text is matched with LIKE '%...%' in both the localized and the French name. For
		// example, "l'eau" becomes "l''eau" inside the quotes. A null nom stays null and is
		// concatenated as the word null. Grouping by the localized name keeps one row per name.
		return "SELECT z.id, n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.logo, z.latitude, z.longitude, n.fr, acc.fr FROM nom n, description d, arbo z, accroche acc" +
				" WHERE z.nom = n.id" +
				" AND z.accroche = acc.id" +
				" AND z.description = d.id" +
				" AND (n."+StyleManager.getLangue()+" LIKE '%"+nomEchappe+"%' OR n.fr LIKE '%"+nomEchappe+"%') " +
				"group by n."+StyleManager.getLangue();
	}

	/**
	 * Recuperation des Zones par mot clé
	 */
	public static String  RecupPIRechercheMotCle(String nom) {
		// Apostrophes doublées pour rester dans la chaîne SQL
		String nomEchappe = nom == null ? null : nom.replace("'", "''") ;
		// Matches zones through motcle.mot. There is no GROUP BY, so a zone appears once for each
		// keyword row that matches. The columns are in the same order as RecupPIRechercheNom.
		return "SELECT z.id, n."+StyleManager.getLangue()+", d."+StyleManager.getLangue()+", z.logo, z.latitude, z.longitude, n.fr, acc.fr FROM nom n, description d, arbo z, motcle mc, accroche acc" +
				" WHERE z.nom = n.id" +
				" AND z.accroche = acc.id" +
				" AND z.description = d.id" +
				" AND mc.idzone = z.id" +
				" AND ( mc.mot LIKE '%"+nomEchappe+"%')" ;
	}

	/**
	 * Recuperation des Zones ayant un horaire à venir
	 */
	public static String  RecupPIRechercheHoraire(String heure_now) {
		// Runs a query at once, before building the returned string. The programme name is the
		// first entry of the first list that readBDD returns, cast to String. If that list is
		// empty, ArrayList.get(0) throws.
		ArrayList<?> temps = SQLManager.readBDD("SELECT e.programme FROM evenement e", 0, false).get(0) ;
		// Keeps zones with a start time strictly after heure_now, one row per zone.
		// RecupListIdHoraire instead keeps entries that have not yet ended.
		return "select p.zone from programme p, horaire h where p.nom = '"+((String)temps.get(0))+"' and p.id = h.programme and h.heure_debut > '"+heure_now+"' group by p.zone";
	}


	/**
	 * Recuperation nom delete
	 */
	public static String RecupNomPIValide(Object id) {
		// The cast requires id to be an Integer; a Long or a String throws ClassCastException.
		// RecupNomPIValide_alt takes any object and uses its text form.
		return "SELECT n."+StyleManager.getLangue()+",z.id , n.fr FROM nom n, arbo z WHERE z.id = "+(Integer)id+" AND z.nom = n.id ";
	}


	/**
	 * Recuperation nom delete
	 */
	public static String RecupNomPIValide_alt(Object id) {
		// id is concatenated through its toString, so any value whose text is a number works here.
		return "SELECT n."+StyleManager.getLangue()+",z.id , n.fr FROM nom n, arbo z WHERE z.id = "+id+" AND z.nom = n.id ";
	}


	/**
	 * recup horaires
	 */
	public static String RecupHorairePIValide(Object id, String prog, String heure_now) {

		// id must be an Integer. prog is quoted as the programme name. Times are sorted in
		// ascending order, so the first row is the next start after heure_now.
		return "SELECT h.heure_debut FROM programme p, horaire h WHERE p.zone = "+(Integer)id+" AND p.id = h.programme AND p.nom = '"+prog+"' AND h.heure_debut > '"+heure_now+"' ORDER BY h.heure_debut";

	}


	/**
	 * Recuperation info PI
	 */
	public static String RecupInfoPI(Object id) {
		
				// The inner join with zone_design means a zone with no zone_design row returns
				// nothing. The row includes the x and y design coordinates.
				return "SELECT n."+StyleManager.getLangue()+",d."+StyleManager.getLangue()+" ,z.logo,z.id, zd.x , zd.y,n.fr,d.fr,acc.fr  FROM nom n, description d, arbo z, zone_design zd, accroche acc WHERE z.id = "+(Integer)id+" AND z.nom = n.id AND acc.id = z.accroche AND z.description = d.id AND zd.zone = z.id";
	}

	/**
	 * Compter le nombre d'horaire
	 */
	public static String RecupChildrenCount(Object[][] groups, int groupPosition, String date_select, String heure_now) {
		// Takes the latest calendrier row dated on or before date_select. The dates are compared
		// as text, so their format must sort in order.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+date_select+"' order by date DESC", 4, false).get(0) ;
		
		// Column 1 of each groups row is used as the zone id. The caller counts the returned h.id
		// rows; the query itself does not count.
		return "SELECT h.id FROM  programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.zone = "+groups[groupPosition][1]+" and p.id = h.programme and h.heure_fin > '"+heure_now+"'" ;
	}


	/**
	 * Recup liste sous liste
	 */
	public static String RecupChildSousList(Object[][] groups, int groupPosition, String date_select, String heure_now) {
		// Same programme lookup as RecupChildrenCount, by the most recent calendrier date not
		// after date_select.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;

		// LIMIT 1 , 50 skips the first row and returns up to 50 rows. For example, entries at
		// 10:00, 12:00 and 15:00 give 12:00 and 15:00.
		return "SELECT h.heure_debut, h.heure_fin, h.id FROM programme p, horaire h WHERE  p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+groups[groupPosition][1]+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut LIMIT 1 , 50" ;
	}




	/**
	 * Recup liste sous liste
	 */
	public static String RecupChildList(Object[][] groups, int groupPosition, String date_select, String heure_now) {
		// Same programme lookup, by the most recent calendrier date not after date_select.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;

		// Unlike RecupChildSousList, there is no LIMIT here, so the earliest entry still running
		// is included.
		return "SELECT h.heure_debut, h.heure_fin, h.id FROM programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+groups[groupPosition][1]+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut" ;
	}

	/**
	 * Recup liste d'horaire
	 */
	public static String  RecupListHoraire(int id, String heure_now) {
		// The date is read from the static CaldroidSampleActivity.date_select, not from a
		// parameter, so it must be set before this call.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// The offset of 1 drops the first entry still running, and at most 50 rows follow, in
		// ascending order of start.
		return "SELECT h.heure_debut, h.heure_fin FROM programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+id+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut ASC LIMIT 1 , 50" ;
	}

	/**
	 * Recup liste d'horaire
	 */
	public static String  RecupListToutesHoraires(int id, String heure_now) {
		// Same programme lookup from CaldroidSampleActivity.date_select.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// Returns every entry for the zone that has not yet ended, with no offset or limit.
		return "SELECT h.heure_debut, h.heure_fin FROM programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+id+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut" ;
	}
	
	
	/**
	 * Recup liste d'horaire
	 */
	public static String  RecupListToutesHorairesResto(int id, String heure_now) {
		// This resto variant reads calendrierres instead of calendrier.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrierres c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// Uses programmeres and horaireres, with the same filters and order as
		// RecupListToutesHoraires.
		return "SELECT h.heure_debut, h.heure_fin FROM programmeres p, horaireres h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+id+" and h.heure_fin > '"+heure_now+"' ORDER BY h.heure_debut" ;
	}

	/**
	 * Recup premiere d'horaire
	 */
	public static String  RecupPremiereHoraire(int id, String heure_now) {
		// Same programme lookup from CaldroidSampleActivity.date_select.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// There is no ORDER BY, so the row order is left to the database.
		return "SELECT h.heure_debut, h.heure_fin FROM programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+id+" and h.heure_fin > '"+heure_now+"'" ;
	}

	/**
	 * Recup premiere d'horaire
	 */
	public static String  RecupPremiereHoraireResto(int id, String heure_now) {
		// This resto variant reads calendrierres.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrierres c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// The resto tables are queried with the same filters as RecupPremiereHoraire.
		return "SELECT h.heure_debut, h.heure_fin FROM programmeres p, horaireres h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND p.zone = "+id+" and h.heure_fin > '"+heure_now+"'" ;
	}


	/**
	 * recup liste horaire
	 */
	public static String  RecupListIdHoraire( String heure_now) {
		// The programme name is the first entry of the first list readBDD returns. An empty list
		// makes get(0) throw.
		ArrayList<?> temps = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// Returns one row per zone that has at least one entry whose heure_fin is after heure_now.
		return "select p.zone from programme p, horaire h where p.nom = '"+((String)temps.get(0))+"' and p.id = h.programme and h.heure_fin > '"+heure_now+"' group by p.zone";
	}

	/**
	 * recup 1er nom d'un id valide
	 */
	public static String RecupFirstNomValideHoraire(Integer id) {
		// Limit 1 keeps at most one name row for the id.
		return  "select n."+StyleManager.getLangue()+", z.id, n.fr FROM nom n, arbo z WHERE z.nom = n.id AND z.id = "+id+" Limit 1" ;
	}

	/**
	 * recup nom de l'id
	 */
	public static String RecupAllNomValideHoraire(Object id) {
		// id must be an Integer, or the cast throws.
		return "select n."+StyleManager.getLangue()+", z.id, n.fr FROM nom n, arbo z WHERE z.nom = n.id AND z.id = "+(Integer)id+"" ;
	}

	/**
	 * recup horaire d'un id valide
	 */
	public static String RecupFirstHoraireValideHoraire(Object id, String heure_now) {
		// Same programme lookup from CaldroidSampleActivity.date_select.
		ArrayList<?> res = SQLManager.readBDD("SELECT c1.programme FROM calendrier c1 WHERE c1.date <= '"+CaldroidSampleActivity.date_select+"' ORDER BY c1.date DESC", 4, false).get(0) ;
		
		// Rows are sorted by start, so the first row holds the earliest entry still running and
		// its h.id.
		return "select h.heure_debut , h.id FROM programme p, horaire h WHERE p.nom = '"+((String)res.get(0))+"' AND p.id = h.programme AND h.heure_fin > '"+heure_now+"' AND p.zone = "+(Integer)id+" ORDER BY h.heure_debut";
	}

	/**
	 * Recup logo avec id 
	 */
	public static String recupLogo(int _id) {
		// Returns the logo column of the single arbo row with that id.
		return "select logo from arbo where id ="+_id ;
	}

	/**
	 * Recup position accès depuis zone
	 */
	public static String recupAccesZone(int _id) {
		// Returns one row per acces entry of the zone, each holding a latitude and a longitude.
		return "select latitude,longitude from acces where zone ="+_id ;
	}
	
	/**
	 * Duree d'arbo
	 */
	public static String RecupDuree(long groupId) {
			// groupId is a long and is written into the text as is.
			return "select duree from arbo where id ="+groupId ;
	}
	
	
	/**
	 * Demander si la zone est de type resto
	 */
	public static String RecupModeResto(int id) {
		// Returns mode_resto for the zone. It shows whether the resto schedule tables apply.
		return  "select mode_resto from arbo where id = "+id ;

	}
	
	
	/**
	 * Demander si on est ouver en permanence ou non
	 */
	public static String RecupModeOuverture(int id) {
		// Returns ouverture_continue for the zone.
		return  "select ouverture_continue from arbo where id = "+id ;

	}
}
