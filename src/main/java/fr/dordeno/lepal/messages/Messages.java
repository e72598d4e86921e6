package fr.dordeno.lepal.messages;

/**
 * Codage et décodage des messages du protocole du dispatcher (types 1, 2, 3, 4 et 9), et de
 * l'en-tête de 4 octets qui donne la taille de chaque message. Le type est lu dans le corps du
 * message.
 */
public class Messages {

	/**
	 * Message 1 : authentification auprès du dispatcher.
	 */
	public static byte[] setMessage1(String _uid, String _user, String _pass, String _evenement) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * En-tête de 4 octets qui donne la taille du message.
	 */
	public static byte[] setTailleMessage(byte[] _message) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Taille lue dans un en-tête de 4 octets.
	 */
	public static int getTailleMessage(byte[] _taille) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Type du message, lu dans le corps du message.
	 */
	public static int getTypeMessage(byte[] _message) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Message 2 : la clé privée de la session.
	 */
	public static String getMessage2(byte[] _message) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Message 3 : la nouvelle liste des dispatchers, écrite telle quelle dans dis.dat.
	 */
	public static byte[] getMessage3(byte[] _message) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Message 4 : l'adresse du meilleur serveur d'event.
	 */
	public static String getMessage4(byte[] _message) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	/**
	 * Message 9 : la version (date de modification en ms) de la liste des dispatchers du client.
	 */
	public static byte[] setMessage9(long _lm) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}
}
