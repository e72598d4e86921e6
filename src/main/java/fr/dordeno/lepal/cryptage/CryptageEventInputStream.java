/*
 * Wraps a stream and decodes bytes as they are read. The Codage advances only by the count
 * actually read, which keeps the keystream aligned with the sender.
 */
package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Flux d'entrée décodé (voir Codage).
 */
abstract class CryptageEventInputStream extends InputStream {

	private final InputStream is ;
	private final Codage codage ;

	CryptageEventInputStream(InputStream _is, String... _cles) {
		is = _is ;
		codage = new Codage(_cles) ;
	}

	@Override
	public int read() throws IOException {
		byte[] octet = new byte[1] ;
		// The mask maps the byte to 0 through 255, so -1 stays reserved for the end of the stream.
		return read(octet, 0, 1) < 1 ? -1 : octet[0] & 0xff ;
	}

	@Override
	public int read(byte[] _b, int _debut, int _longueur) throws IOException {
		int lu = is.read(_b, _debut, _longueur) ;
		if (lu > 0) {
			codage.coder(_b, _debut, lu) ;
		}
		return lu ;
	}

	@Override
	public void close() throws IOException {
		is.close() ;
	}
}
