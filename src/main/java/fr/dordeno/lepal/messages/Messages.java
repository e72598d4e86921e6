/*
 * Encodes and decodes the dispatcher messages as byte arrays, each starting with a one-byte type.
 * The private message builder writes the type, then any texts, then any raw bytes. Each getter
 * reads them back in the same order, skipping the first byte. A sender writes setTailleMessage's
 * 4-byte header before the body; a reader passes those 4 bytes to getTailleMessage to learn how
 * many bytes to read, then dispatches on getTypeMessage.
 */
package fr.dordeno.lepal.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Codage et décodage des messages du protocole du dispatcher (types 1, 2, 3, 4 et 9), et de
 * l'en-tête de 4 octets qui donne la taille de chaque message.
 * Un message commence par son type (1 octet) ; suivent ses textes (chacun : 2 octets de longueur
 * puis l'UTF-8, comme DataOutputStream.writeUTF), ses octets bruts (type 3) ou un long (type 9).
 * L'en-tête est la taille du message en entier de 4 octets, poids fort en tête.
 */
public class Messages {

	/**
	 * Taille la plus grande admise pour un message : un en-tête au-delà (ou sous 1, le type) ne
	 * vient pas d'un pair qui parle ce protocole avec la même clé.
	 */
	public static final int TAILLE_MAX = 1 << 20 ;

	/**
	 * Message 1 : authentification auprès du dispatcher.
	 */
	public static byte[] setMessage1(String _uid, String _user, String _pass, String _evenement) {
		// The four texts are written in this order, and getMessage1 returns them in the same
		// order.
		return message(1, null, _uid, _user, _pass, _evenement) ;
	}

	/**
	 * Message 1 lu par le dispatcher : uid, utilisateur, mot de passe, event.
	 */
	public static String[] getMessage1(byte[] _message) {
		// Reads exactly four texts after the type byte. Trailing bytes are ignored, and too few
		// bytes raise IllegalArgumentException.
		return textes(_message, 4) ;
	}

	/**
	 * En-tête de 4 octets qui donne la taille du message.
	 */
	public static byte[] setTailleMessage(byte[] _message) {
		// Written big-endian, so a 300-byte message gives the header bytes 00 00 01 2C.
		return ByteBuffer.allocate(4).putInt(_message.length).array() ;
	}

	/**
	 * Taille lue dans un en-tête de 4 octets.
	 * @throws IllegalArgumentException quand elle sort de 1..TAILLE_MAX
	 */
	public static int getTailleMessage(byte[] _taille) {
		// Only the first four bytes are read; a shorter array throws BufferUnderflowException
		// before the range check.
		int taille = ByteBuffer.wrap(_taille).getInt() ;
		if (taille < 1 || taille > TAILLE_MAX) {
			throw new IllegalArgumentException("taille de message hors protocole : " + taille) ;
		}
		return taille ;
	}

	/**
	 * Type du message, lu dans le corps du message.
	 */
	public static int getTypeMessage(byte[] _message) {
		// Masked with 0xff so that type bytes 128 to 255 come back positive instead of negative.
		return _message[0] & 0xff ;
	}

	/**
	 * Message 2 : la clé privée de la session.
	 */
	public static byte[] setMessage2(String _keyPrivate) {
		return message(2, null, _keyPrivate) ;
	}

	public static String getMessage2(byte[] _message) {
		return textes(_message, 1)[0] ;
	}

	/**
	 * Message 3 : la nouvelle liste des dispatchers, écrite telle quelle dans dis.dat.
	 */
	public static byte[] setMessage3(byte[] _liste) {
		return message(3, _liste) ;
	}

	public static byte[] getMessage3(byte[] _message) {
		// Everything after the type byte, which is exactly the list given to setMessage3.
		return Arrays.copyOfRange(_message, 1, _message.length) ;
	}

	/**
	 * Message 4 : l'adresse du meilleur serveur d'event.
	 */
	public static byte[] setMessage4(String _event) {
		return message(4, null, _event) ;
	}

	public static String getMessage4(byte[] _message) {
		return textes(_message, 1)[0] ;
	}

	/**
	 * Message 9 : la version (date de modification en ms) de la liste des dispatchers du client.
	 */
	public static byte[] setMessage9(long _lm) {
		return message(9, ByteBuffer.allocate(8).putLong(_lm).array()) ;
	}

	public static long getMessage9(byte[] _message) {
		// Reads the eight bytes after the type byte; a message shorter than 9 bytes throws
		// IndexOutOfBoundsException.
		return ByteBuffer.wrap(_message, 1, 8).getLong() ;
	}

	private static byte[] message(int _type, byte[] _octets, String... _textes) {
		try {
			ByteArrayOutputStream message = new ByteArrayOutputStream() ;
			DataOutputStream dos = new DataOutputStream(message) ;
			// The type byte goes first, then the texts, then the raw bytes; every getter relies on
			// this layout.
			dos.writeByte(_type) ;
			for (String texte : _textes) {
				// writeUTF prefixes a 2-byte length, so a text over 65535 encoded bytes throws
				// UTFDataFormatException. That exception surfaces below as IllegalStateException.
				dos.writeUTF(texte) ;
			}
			if (_octets != null) {
				dos.write(_octets) ;
			}
			return message.toByteArray() ;
		} catch (IOException e) {
			throw new IllegalStateException(e) ;
		}
	}

	private static String[] textes(byte[] _message, int _nombre) {
		try {
			// The stream starts after the type byte, so texts are read from offset 1.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(_message, 1, _message.length - 1)) ;
			String[] textes = new String[_nombre] ;
			for (int i = 0 ; i < _nombre ; i++) {
				textes[i] = dis.readUTF() ;
			}
			return textes ;
		} catch (IOException e) {
			// readUTF throws EOFException when the message ends before all the expected texts are
			// read.
			throw new IllegalArgumentException("message " + getTypeMessage(_message) + " incomplet", e) ;
		}
	}
}
