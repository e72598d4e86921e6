/*
 * Decodes with a single key, so each keystream byte mixes the position with that key alone.
 */
package fr.dordeno.lepal.cryptage;

import java.io.InputStream;

/**
 * Flux d'entrée décodé avec la clé simple partagée (Environnement.getKeySimple).
 */
public class CryptageSimpleEventInputStream extends CryptageEventInputStream {

	public CryptageSimpleEventInputStream(InputStream _is, String _keySimple) {
		super(_is, _keySimple) ;
	}
}
