/*
 * Encodes with two keys, the UID then the private key, both mixed into every keystream byte.
 */
package fr.dordeno.lepal.cryptage;

import java.io.OutputStream;

/**
 * Flux de sortie codé en double cryptage : l'UID et la clé privée de la session.
 */
public class CryptageDoubleEventOutputStream extends CryptageEventOutputStream {

	public CryptageDoubleEventOutputStream(OutputStream _os, String _uid, String _keyPrivate) {
		super(_os, _uid, _keyPrivate) ;
	}
}
