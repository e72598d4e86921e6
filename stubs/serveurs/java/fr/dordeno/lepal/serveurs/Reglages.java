// Settings file reader shared by the stand-in servers of stubs/serveurs (not a stand-in itself).
package fr.dordeno.lepal.serveurs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Lit un fichier de reglages de stubs/serveurs (chemin relatif au dossier du projet). */
public class Reglages {

	public static Properties lire(String chemin) throws IOException {
		Properties reglages = new Properties();
		try (InputStream entree = new FileInputStream(chemin)) {
			reglages.load(entree);
		}
		return reglages;
	}
}
