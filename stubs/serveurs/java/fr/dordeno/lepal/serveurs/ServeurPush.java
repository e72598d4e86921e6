// Stand-in for the app's push server: plain HTTP on this machine (127.0.0.1:22056), POST regId on
// /register and /unregister. Settings: stubs/serveurs/push.properties.
package fr.dordeno.lepal.serveurs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Remplacant du serveur push de l'application : garde les identifiants inscrits (/register) et les
 * retire a la desinscription (/unregister). Corps attendu : regId=... (formulaire).
 */
public class ServeurPush {

	public static final String REGLAGES = "stubs/serveurs/push.properties";

	private final HttpServer serveur;
	private final Set<String> inscrits = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static ServeurPush demarrer() throws IOException {
		return new ServeurPush(Reglages.lire(REGLAGES));
	}

	private ServeurPush(Properties reglages) throws IOException {
		serveur = HttpServer.create(new InetSocketAddress(reglages.getProperty("adresse"), Integer.parseInt(reglages.getProperty("port"))), 0);
		serveur.createContext("/register", echange -> repondre(echange, true));
		serveur.createContext("/unregister", echange -> repondre(echange, false));
		serveur.start();
	}

	/** Les identifiants inscrits. */
	public Set<String> inscrits() {
		synchronized (inscrits) {
			return new LinkedHashSet<String>(inscrits);
		}
	}

	public void arreter() {
		serveur.stop(0);
	}

	private void repondre(HttpExchange echange, boolean inscrire) throws IOException {
		String regId = null;
		try (InputStream corps = echange.getRequestBody()) {
			for (String champ : new String(corps.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (champ.startsWith("regId=")) {
					regId = URLDecoder.decode(champ.substring(6), "UTF-8");
				}
			}
		}
		int code = 200;
		if (!"POST".equals(echange.getRequestMethod())) {
			code = 405;
		} else if (regId == null || regId.isEmpty()) {
			code = 400;
		} else if (inscrire) {
			inscrits.add(regId);
		} else {
			inscrits.remove(regId);
		}
		byte[] reponse = (code == 200 ? "ok" : "refus").getBytes(StandardCharsets.UTF_8);
		echange.sendResponseHeaders(code, reponse.length);
		try (OutputStream sortie = echange.getResponseBody()) {
			sortie.write(reponse);
		}
	}
}
