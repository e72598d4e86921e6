/*
 * Encodes each written range, then writes and flushes it on the wrapped stream, so the keystream
 * position always matches the bytes already sent.
 */
package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Flux de sortie codé (voir Codage). Chaque écriture part aussitôt sur le flux enveloppé :
 * HandlerDispatcher n'appelle jamais flush().
 */
abstract class CryptageEventOutputStream extends OutputStream {

	private final OutputStream os ;
	private final Codage codage ;

	CryptageEventOutputStream(OutputStream _os, String... _cles) {
		os = _os ;
		codage = new Codage(_cles) ;
	}

	@Override
	public void write(int _b) throws IOException {
		write(new byte[] { (byte) _b }, 0, 1) ;
	}

	@Override
	public void write(byte[] _b, int _debut, int _longueur) throws IOException {
		// coder works in place, so encoding a copy keeps the caller's buffer unchanged.
		byte[] code = Arrays.copyOfRange(_b, _debut, _debut + _longueur) ;
		codage.coder(code, 0, _longueur) ;
		os.write(code) ;
		os.flush() ;
	}

	@Override
	public void close() throws IOException {
		os.close() ;
	}
}
