/*
 * Decodes with two keys, the UID then the private key, both mixed into every keystream byte.
 */
package fr.dordeno.lepal.cryptage;

import java.io.InputStream;

/**
 * Flux d'entrée décodé en double cryptage : l'UID et la clé privée de la session.
 */
public class CryptageDoubleEventInputStream extends CryptageEventInputStream {

	public CryptageDoubleEventInputStream(InputStream _is, String _uid, String _keyPrivate) {
		super(_is, _uid, _keyPrivate) ;
	}
}
