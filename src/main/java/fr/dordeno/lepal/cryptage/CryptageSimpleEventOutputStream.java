package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Flux de sortie chiffré avec la clé simple. Aucun flush() n'est appelé par HandlerDispatcher :
 * chaque écriture doit partir directement sur le flux enveloppé.
 */
public class CryptageSimpleEventOutputStream extends OutputStream {

	public CryptageSimpleEventOutputStream(OutputStream _os, String _keySimple) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	@Override
	public void write(int _b) throws IOException {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}
}
