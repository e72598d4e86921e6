/*
 * Encodes with a single key, so each keystream byte mixes the position with that key alone.
 */
package fr.dordeno.lepal.cryptage;

import java.io.OutputStream;

/**
 * Flux de sortie codé avec la clé simple partagée (Environnement.getKeySimple).
 */
public class CryptageSimpleEventOutputStream extends CryptageEventOutputStream {

	public CryptageSimpleEventOutputStream(OutputStream _os, String _keySimple) {
		super(_os, _keySimple) ;
	}
}
