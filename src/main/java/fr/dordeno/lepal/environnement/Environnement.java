/*
 * Stores session values in static fields reached through static accessors. init fills the shipped
 * settings. The private key, the dis.dat version and the best event server start as null or 0
 * until their setters are called.
 */
package fr.dordeno.lepal.environnement;

import android.content.Context;

import fr.dordeno.lepal.R;

/**
 * État de la session avec le dispatcher. Les identifiants et la clé simple sont des réglages
 * livrés avec l'application (values/strings_dispatcher.xml), lus par init au lancement ; la clé
 * privée, la version de dis.dat et le meilleur serveur d'event sont reçus ou lus en cours de route.
 */
public class Environnement {

	private static String KEY_SIMPLE ;
	private static String UID ;
	private static String USER_DIS ;
	private static String PASS_DIS ;
	private static String EVENEMENT ;
	private static String KEY_PRIVATE ;
	private static long LM_DIS ;
	private static String BEST_EVENT ;

	/**
	 * Lit les réglages du dispatcher dans les ressources de l'application.
	 */
	public static void init(Context _context) {
		// Must run before the getters are used; until then they return null.
		KEY_SIMPLE = _context.getString(R.string.dispatcher_cle_simple) ;
		UID = _context.getString(R.string.dispatcher_uid) ;
		USER_DIS = _context.getString(R.string.dispatcher_utilisateur) ;
		PASS_DIS = _context.getString(R.string.dispatcher_mot_de_passe) ;
		EVENEMENT = _context.getString(R.string.dispatcher_evenement) ;
	}

	public static String getKeySimple() {
		return KEY_SIMPLE ;
	}

	public static String getUID() {
		return UID ;
	}

	public static String getUSER_DIS() {
		return USER_DIS ;
	}

	public static String getPASS_DIS() {
		return PASS_DIS ;
	}

	public static String getEvenement() {
		return EVENEMENT ;
	}

	public static String getKEY_PRIVATE() {
		return KEY_PRIVATE ;
	}

	public static void setKEY_PRIVATE(String _key) {
		KEY_PRIVATE = _key ;
	}

	public static long getLM_DIS() {
		return LM_DIS ;
	}

	public static void setLM_DIS(long _lm) {
		LM_DIS = _lm ;
	}

	public static String getBEST_EVENT() {
		return BEST_EVENT ;
	}

	/**
	 * Stores the address as given, without any check.
	 */
	public static void setBEST_EVENT(String _ip) {
		BEST_EVENT = _ip ;
	}
}
