/*
 * Keeps one 0/1 active flag per module, indexed by module id and read from the module table; init
 * fills a new array and swaps it in whole, so a module with no row stays 0.
 */
package fr.dordeno.lepal.manager;

import java.util.ArrayList;

import android.content.Context;
import fr.dordeno.lepal.bdd.SQLManager;

/**
 * Manager des modules : un drapeau 0/1 par module, lu dans la table module (id, nom, actif).
 */
public class ModulesManager {

	private static int[] module = new int[11];

	public static void init(Context context) {
		ArrayList<ArrayList<Object>> lignes = SQLManager.readBDD("SELECT id, actif FROM module", 0, false);
		int[] actifs = new int[11];
		for (ArrayList<Object> ligne : lignes) {
			// Ids must lie between 0 and 10.
			actifs[(Integer) ligne.get(0)] = (Integer) ligne.get(1);
		}
		module = actifs;
	}

	public static int[] getModule() {
		return module;
	}
}
