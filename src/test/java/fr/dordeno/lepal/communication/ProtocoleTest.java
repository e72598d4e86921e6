/*
 * Checks the rules the dispatcher exchange relies on: the message encoding and its length header,
 * and the byte-for-byte cipher streams. The first test round-trips every message kind through its
 * Messages setter and getter, reads back the type, and feeds hand-built headers that must be
 * refused. The second test writes one message through each output cipher stream and reads it back
 * through the matching input stream with the right key and a wrong one. lire pulls back exactly as
 * many bytes as were written.
 */
package fr.dordeno.lepal.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

import fr.dordeno.lepal.cryptage.CryptageDoubleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageDoubleEventOutputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventOutputStream;
import fr.dordeno.lepal.messages.Messages;

/** Les regles du codage des messages et du cryptage sur lesquelles repose l'echange avec le dispatcher. */
public class ProtocoleTest {

	@Test
	public void taillesEtTypes() {
		byte[] m1 = Messages.setMessage1("uid", "user", "pass", "event");
		// The length header is always four bytes, and the next line shows it decodes back to the
		// encoded message length.
		assertEquals(4, Messages.setTailleMessage(m1).length);
		assertEquals(m1.length, Messages.getTailleMessage(Messages.setTailleMessage(m1)));
		assertEquals(1, Messages.getTypeMessage(m1));
		assertArrayEquals(new String[] { "uid", "user", "pass", "event" }, Messages.getMessage1(m1));
		assertEquals("cle", Messages.getMessage2(Messages.setMessage2("cle")));
		assertEquals(2, Messages.getTypeMessage(Messages.setMessage2("cle")));
		assertArrayEquals(new byte[] { 7, 8 }, Messages.getMessage3(Messages.setMessage3(new byte[] { 7, 8 })));
		assertEquals(3, Messages.getTypeMessage(Messages.setMessage3(new byte[] { 7, 8 })));
		assertEquals("10.0.0.1", Messages.getMessage4(Messages.setMessage4("10.0.0.1")));
		assertEquals(4, Messages.getTypeMessage(Messages.setMessage4("10.0.0.1")));
		assertEquals(1320755110000L, Messages.getMessage9(Messages.setMessage9(1320755110000L)));
		assertEquals(9, Messages.getTypeMessage(Messages.setMessage9(0)));
		// un en-tete hors de 1..TAILLE_MAX (connexion fermee, mauvaise cle) est refuse
		for (int taille : new int[] { 0, -1, Messages.TAILLE_MAX + 1 }) {
			try {
				// Packs the length big-endian, highest byte first, so -1 becomes four 0xFF bytes.
				// fail is reached only if getTailleMessage accepts the value without throwing
				// IllegalArgumentException.
				Messages.getTailleMessage(new byte[] { (byte) (taille >> 24), (byte) (taille >> 16), (byte) (taille >> 8), (byte) taille });
				fail("taille acceptee : " + taille);
			} catch (IllegalArgumentException attendu) {
			}
		}
	}

	@Test
	public void cryptageSymetriqueEcritAussitotEtMauvaiseCle() throws Exception {
		byte[] message = Messages.setMessage4("10.0.0.1");
		ByteArrayOutputStream ligne = new ByteArrayOutputStream();
		// chaque ecriture part sans flush, meme derriere un tampon
		new CryptageSimpleEventOutputStream(new BufferedOutputStream(ligne), "cle").write(message);
		// The cipher changes no lengths: n plaintext bytes give n bytes on the line.
		assertEquals(message.length, ligne.size());
		assertFalse(Arrays.equals(message, ligne.toByteArray()));
		assertArrayEquals(message, lire(new CryptageSimpleEventInputStream(new ByteArrayInputStream(ligne.toByteArray()), "cle"), message.length));
		// A wrong key raises no error; it only yields bytes that differ from the message.
		assertFalse(Arrays.equals(message, lire(new CryptageSimpleEventInputStream(new ByteArrayInputStream(ligne.toByteArray()), "autre"), message.length)));

		ligne.reset();
		// The double cipher takes two keys, and the last assertion shows that changing only the
		// second one is enough to garble the output.
		new CryptageDoubleEventOutputStream(ligne, "uid", "privee").write(message);
		assertArrayEquals(message, lire(new CryptageDoubleEventInputStream(new ByteArrayInputStream(ligne.toByteArray()), "uid", "privee"), message.length));
		assertFalse(Arrays.equals(message, lire(new CryptageDoubleEventInputStream(new ByteArrayInputStream(ligne.toByteArray()), "uid", "autre"), message.length)));
	}

	/**
	 * readFully loops until all taille bytes are in and throws EOFException if the stream ends
	 * first, which a single read would not guarantee.
	 */
	private static byte[] lire(InputStream entree, int taille) throws Exception {
		byte[] lu = new byte[taille];
		new DataInputStream(entree).readFully(lu);
		return lu;
	}
}
