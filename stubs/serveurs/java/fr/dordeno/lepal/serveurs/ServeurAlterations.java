package fr.dordeno.lepal.serveurs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * REMPLACANT du serveur d'evenements (events.example) : il sert le flux des changements du
 * programme, GET /events-v2/alteration.php?evt=park (ou parc), lu dans un fichier a chaque requete
 * (stubs/serveurs/alteration.xml par defaut). Fichier absent : 404, donc flux injoignable.
 * L'application garde ses URL ; stubs/serveurs/hosts (-Djdk.net.hosts.file, pom.xml) dirige
 * events.example sur 127.0.0.6, ou ce remplacant ecoute le port 80.
 */
public class ServeurAlterations {

	public static final String ADRESSE = "127.0.0.6";
	public static final File FICHIER_DEFAUT = new File("stubs/serveurs/alteration.xml");

	private static HttpServer serveur;
	private static volatile File fichier = FICHIER_DEFAUT;

	/** Demarre le remplacant sur le fichier par defaut. */
	public static void demarrer() throws IOException {
		demarrer(FICHIER_DEFAUT);
	}

	/**
	 * Demarre le remplacant (ou change seulement son fichier s'il tourne deja). Le port 80 de
	 * 127.0.0.6 occupe par une autre JVM est attendu jusqu'a 60 s.
	 */
	public static synchronized void demarrer(File flux) throws IOException {
		fichier = flux;
		if (serveur != null) {
			return;
		}
		HttpServer http = null;
		for (int essai = 0; http == null; essai++) {
			try {
				http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 6 }), 80), 0);
			} catch (BindException e) {
				if (essai >= 120) {
					throw e;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException interruption) {
					throw e;
				}
			}
		}
		http.createContext("/events-v2/alteration.php", ServeurAlterations::repondre);
		http.start();
		serveur = http;
	}

	public static synchronized void arreter() {
		if (serveur != null) {
			serveur.stop(0);
			serveur = null;
		}
		fichier = FICHIER_DEFAUT;
	}

	private static void repondre(HttpExchange echange) throws IOException {
		File f = fichier;
		byte[] corps = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		if (corps == null) {
			echange.sendResponseHeaders(404, -1);
		} else {
			echange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			echange.sendResponseHeaders(200, corps.length);
			OutputStream sortie = echange.getResponseBody();
			sortie.write(corps);
			sortie.close();
		}
		echange.close();
	}
}
