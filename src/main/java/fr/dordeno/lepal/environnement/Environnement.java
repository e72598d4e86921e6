package fr.dordeno.lepal.environnement;

/**
 * État de la session avec le dispatcher. Les identifiants et la clé simple sont fixés d'avance ;
 * la clé privée, la version de dis.dat et le meilleur serveur d'event sont reçus ou lus en cours
 * de route.
 */
public class Environnement {

	private static String KEY_PRIVATE ;
	private static long LM_DIS ;
	private static String BEST_EVENT ;

	public static String getKeySimple() {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	public static String getUID() {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	public static String getUSER_DIS() {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	public static String getPASS_DIS() {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	public static String getEvenement() {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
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

	public static void setBEST_EVENT(String _ip) {
		BEST_EVENT = _ip ;
	}
}
