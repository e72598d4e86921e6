package fr.dordeno.lepal.cryptage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Flux de sortie en double cryptage (UID et clé privée de la session). Aucun flush() n'est appelé
 * par HandlerDispatcher : chaque écriture doit partir directement sur le flux enveloppé.
 */
public class CryptageDoubleEventOutputStream extends OutputStream {

	public CryptageDoubleEventOutputStream(OutputStream _os, String _uid, String _keyPrivate) {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}

	@Override
	public void write(int _b) throws IOException {
		throw new UnsupportedOperationException("Dispatcher handshake at launch") ;
	}
}
