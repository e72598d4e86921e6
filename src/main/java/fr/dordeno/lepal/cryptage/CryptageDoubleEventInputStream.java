package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Flux d'entrée en double cryptage (UID et clé privée de la session).
 */
public class CryptageDoubleEventInputStream extends InputStream {

	public CryptageDoubleEventInputStream(InputStream _is, String _uid, String _keyPrivate) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	@Override
	public int read() throws IOException {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}
}
