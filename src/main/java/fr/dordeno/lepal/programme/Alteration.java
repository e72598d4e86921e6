/*
 * Holds static column indexes for schedule rows and a static table, repRequete, that
 * getTabHoraireAltérée hands back as is, null until something assigns it.
 */
package fr.dordeno.lepal.programme;

import java.util.ArrayList;

public class Alteration {
	public static int IDHORAIRE = 0;
	public static int IDZONE = 1;
	public static int HEUREDEBUT = 2;
	public static int HEUREFIN = 3;
	
	static ArrayList<ArrayList<Object>> repRequete = null; //Tableau contenant les horaires
	static ArrayList<ArrayList<Object>> childviewSL = null;
	
	public static void setTabHoraireAltérée()
	{
		
	}
	
	//Acquisition du tableau
	public static ArrayList<ArrayList<Object>> getTabHoraireAltérée()
	{
		return repRequete;
	}
}
