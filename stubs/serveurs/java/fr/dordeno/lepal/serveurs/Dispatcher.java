// Stand-in for the park's dispatcher: TCP 127.0.0.1:22054, the app's own protocol, through the
// app's codec (messages.Messages) and cipher (cryptage.*). Settings: stubs/serveurs/dispatcher.properties.
package fr.dordeno.lepal.serveurs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;

import fr.dordeno.lepal.cryptage.CryptageDoubleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageDoubleEventOutputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventOutputStream;
import fr.dordeno.lepal.messages.Messages;

/**
 * Remplacant du dispatcher. Pour chaque connexion : lit le message 1 (cle simple) et le compare a
 * ses reglages ; faux, il ferme sans rien envoyer. Sinon il envoie une cle privee neuve (type 2),
 * passe au double cryptage (uid, cle privee), lit la version de la liste du client (type 9),
 * envoie sa liste (type 3) quand son fichier est plus recent, puis l'adresse du serveur d'event
 * (type 4), et ferme.
 */
public class Dispatcher implements Runnable {

	public static final String REGLAGES = "stubs/serveurs/dispatcher.properties";

	private final Properties reglages;
	private final ServerSocket serveur;

	/** Demarre le remplacant avec les reglages de son fichier. */
	public static Dispatcher demarrer() throws IOException {
		return demarrer(Reglages.lire(REGLAGES));
	}

	public static Dispatcher demarrer(Properties reglages) throws IOException {
		Dispatcher dispatcher = new Dispatcher(reglages);
		Thread fil = new Thread(dispatcher, "dispatcher-remplacant");
		fil.setDaemon(true);
		fil.start();
		return dispatcher;
	}

	private Dispatcher(Properties reglages) throws IOException {
		this.reglages = reglages;
		serveur = new ServerSocket(Integer.parseInt(reglages.getProperty("port")), 50,
				InetAddress.getByName(reglages.getProperty("adresse")));
	}

	public void arreter() throws IOException {
		serveur.close();
	}

	public void run() {
		while (!serveur.isClosed()) {
			try (Socket client = serveur.accept()) {
				client.setSoTimeout(5000);
				servir(client.getInputStream(), client.getOutputStream());
			} catch (Exception e) {
				if (!serveur.isClosed()) {
					System.err.println("dispatcher remplacant : " + e);
				}
			}
		}
	}

	private void servir(InputStream is, OutputStream os) throws IOException {
		String uid = reglages.getProperty("uid");
		InputStream csei = new CryptageSimpleEventInputStream(is, reglages.getProperty("cle_simple"));
		OutputStream cseo = new CryptageSimpleEventOutputStream(os, reglages.getProperty("cle_simple"));
		byte[] message = lire(csei);
		if (Messages.getTypeMessage(message) != 1) {
			return;
		}
		String[] identite = Messages.getMessage1(message);
		if (!identite[0].equals(uid) || !identite[1].equals(reglages.getProperty("utilisateur"))
				|| !identite[2].equals(reglages.getProperty("mot_de_passe")) || !identite[3].equals(reglages.getProperty("evenement"))) {
			System.err.println("dispatcher remplacant : identifiants refuses pour " + identite[1]);
			return;
		}
		String clePrivee = UUID.randomUUID().toString();
		envoyer(cseo, Messages.setMessage2(clePrivee));

		InputStream cdis = new CryptageDoubleEventInputStream(is, uid, clePrivee);
		OutputStream cdos = new CryptageDoubleEventOutputStream(os, uid, clePrivee);
		message = lire(cdis);
		if (Messages.getTypeMessage(message) != 9) {
			return;
		}
		File liste = new File(reglages.getProperty("liste"));
		if (liste.lastModified() > Messages.getMessage9(message)) {
			envoyer(cdos, Messages.setMessage3(Files.readAllBytes(liste.toPath())));
		}
		envoyer(cdos, Messages.setMessage4(reglages.getProperty("event")));
	}

	private static byte[] lire(InputStream entree) throws IOException {
		DataInputStream dis = new DataInputStream(entree);
		byte[] taille = new byte[4];
		dis.readFully(taille);
		byte[] message = new byte[Messages.getTailleMessage(taille)];
		dis.readFully(message);
		return message;
	}

	private static void envoyer(OutputStream sortie, byte[] message) throws IOException {
		sortie.write(Messages.setTailleMessage(message));
		sortie.write(message);
	}
}
