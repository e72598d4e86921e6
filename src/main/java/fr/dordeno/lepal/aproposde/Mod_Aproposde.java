package fr.dordeno.lepal.aproposde;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * "Nous contacter / à propos" view, shown by EventOpenGl.nouscontacter in a dialog sized 80 % ×
 * 55 % of the screen.
 */
public class Mod_Aproposde {

	/**
	 * latitude and longitude are the user's last GPS fix; dialog is the dialog holding the view,
	 * so the view can close it.
	 */
	public static View getView(Context context, double latitude, double longitude, int mode,
			Dialog dialog) {
		throw new UnsupportedOperationException("About / contact view (Mod_Aproposde)");
	}
}
