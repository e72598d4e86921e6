package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Flux d'entrée déchiffré avec la clé simple.
 */
public class CryptageSimpleEventInputStream extends InputStream {

	public CryptageSimpleEventInputStream(InputStream _is, String _keySimple) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	@Override
	public int read() throws IOException {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}
}
