package fr.dordeno.lepal.recherche;

import android.app.Activity;
import android.content.Context;

/**
 * Search by times: lists the zones that still have a session later today. Mode 0 comes from Listes,
 * mode 1 from a map (EventOpenGl or CarteOSM). Three of the four callers never call show(), so the
 * constructor is where the dialog has to open.
 */
public class RechercheHoraire {

	public RechercheHoraire(final Context context, final Activity act, final Object[] list_Style, int mode) {
		throw new UnsupportedOperationException("Discover: the park catalogue, descriptions and searches (Listes)");
	}

	public void show() {
		throw new UnsupportedOperationException("Discover: the park catalogue, descriptions and searches (Listes)");
	}
}
