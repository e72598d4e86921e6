/*
 * Runs a running-position keystream over byte ranges. position carries over between calls, so
 * successive calls continue one stream, and the two ends stay in step only if they process the
 * same bytes in the same order.
 */
package fr.dordeno.lepal.cryptage;

import java.nio.charset.StandardCharsets;

/**
 * Codage symétrique du protocole des events, le seul endroit où il est défini : chaque octet est
 * combiné (ou exclusif) avec un octet de flux tiré des clés et de sa position dans le flux. Coder
 * deux fois avec les mêmes clés rend l'octet d'origine. Chaque sens d'une connexion a son propre
 * Codage, qui part de la position 0 à sa création.
 */
class Codage {

	private final byte[][] cles ;
	private long position ;

	Codage(String... _cles) {
		cles = new byte[_cles.length][] ;
		for (int i = 0 ; i < _cles.length ; i++) {
			cles[i] = _cles[i].getBytes(StandardCharsets.UTF_8) ;
			// An empty key would make the modulo by its length below divide by zero.
			if (cles[i].length == 0) {
				throw new IllegalArgumentException("clé vide") ;
			}
		}
	}

	void coder(byte[] _octets, int _debut, int _longueur) {
		for (int i = _debut ; i < _debut + _longueur ; i++) {
			int flux = (int) (position * 167 + 91) ;
			for (byte[] cle : cles) {
				flux ^= cle[(int) (position % cle.length)] ;
			}
			_octets[i] ^= (byte) flux ;
			position++ ;
		}
	}
}
