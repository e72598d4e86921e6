/*
 * Drives the park calendar along the user's path: main menu, then AvantVisite, then its calendar
 * button, then the CaldroidSampleActivity that opens. Each test first rewrites the calendrier
 * table through Parcours.donnee. It then either reads day colors from the Caldroid fragment's
 * background map or taps days and checks the dialog or the activity started. grille finds the
 * fragment, couleur reads one day's ColorDrawable color (0 when the day has no background), and
 * appui clicks a day's cell in whichever grid page holds it. The main looper is idled after each
 * click so posted work runs before the assertions.
 */
package fr.dordeno.lepal.avantvisite;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import fr.dordeno.lepal.MenuPrincipal;
import fr.dordeno.lepal.Parcours;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.programme.Mod_Programme;
import hirondelle.date4j.DateTime;

/** Le calendrier du parc, ouvert depuis Avant la visite. */
@RunWith(RobolectricTestRunner.class)
public class CalendrierTest {

	/**
	 * The button click must come before Parcours.suivant, which is given the AvantVisite screen
	 * and the expected class and returns the calendar activity.
	 */
	private static CaldroidSampleActivity calendrier() throws Exception {
		MenuPrincipal menu = Parcours.menu();
		AvantVisite av = AvantVisiteTest.avantVisite(menu);
		av.findViewById(R.id.av_calendrier).performClick();
		return Parcours.suivant(av, CaldroidSampleActivity.class);
	}

	/**
	 * The Caldroid fragment is the one in the R.id.calendar1 container of the support fragment
	 * manager; the cast fails if another fragment sits there.
	 */
	private static CaldroidFragment grille(CaldroidSampleActivity cal) {
		return (CaldroidFragment) cal.getSupportFragmentManager().findFragmentById(R.id.calendar1);
	}

	private static int couleur(CaldroidFragment f, int annee, int mois, int jour) {
		// Keys are built at midnight with zero nanoseconds. A date with no entry gives 0, so 0
		// means "no color", and a background that is not a ColorDrawable would throw
		// ClassCastException.
		Drawable d = f.getBackgroundForDateTimeMap().get(new DateTime(annee, mois, jour, 0, 0, 0, 0));
		return d == null ? 0 : ((ColorDrawable) d).getColor();
	}

	/** Appuie sur la case d'un jour du mois affiché. */
	private static void appui(CaldroidFragment f, DateTime jour) {
		// Caldroid keeps several grid pages, so the day is searched in each page's adapter date
		// list. A page whose grid view is not created yet is skipped, because a null g gives index
		// -1.
		for (com.roomorama.caldroid.DateGridFragment page : f.getFragments()) {
			GridView g = page.getGridView();
			int i = g == null ? -1 : ((CaldroidGridAdapter) g.getAdapter()).getDatetimeList().indexOf(jour);
			if (i >= 0) {
				// Clicking position i with id i reaches the fragment's item click listener; idling
				// lets the resulting dialog or activity appear before the caller asserts.
				g.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no page holds the date, for example a day outside the months the grid
		// has built.
		fail("jour absent de la grille : " + jour);
	}

	private static String mois(int m) {
		// Zero-pads a month for the yyyy-MM-dd strings put into calendrier: 6 gives "06", 11 gives
		// "11".
		return (m < 10 ? "0" : "") + m;
	}

	@Test
	public void lesJoursSeColorentSelonLeProgrammeEtLesMoisAussi() throws Exception {
		Calendar maintenant = Calendar.getInstance();
		int annee = maintenant.get(Calendar.YEAR), m = maintenant.get(Calendar.MONTH) + 1, aujourdhui = maintenant.get(Calendar.DAY_OF_MONTH);
		// autre is the previous month, or February when the current month is January, so it always
		// stays in annee, the year used for color lookups.
		int autre = m == 1 ? 2 : m - 1;
		Parcours.donnee(4, "DELETE FROM calendrier");
		// Rows: low from day 1, closed from day 10 and special from day 20 of the current month,
		// and mean from day 1 of autre. The rows are dated 2015, yet the assertions read the
		// current year's days, so the calendar is expected to apply the rows' month and day to the
		// year shown.
		Parcours.donnee(4, "INSERT INTO calendrier VALUES ('2015-01-01', 'closed'), (?, 'low'), (?, 'closed'), (?, 'special'), (?, 'mean')",
				"2015-" + mois(m) + "-01", "2015-" + mois(m) + "-10", "2015-" + mois(m) + "-20", "2015-" + mois(autre) + "-01");
		CaldroidFragment f = grille(calendrier());
		// les couleurs du mois affiché (celui d'aujourd'hui), jour par jour
		int[][] attendu = {{5, Color.parseColor("#9dd9fe")}, {6, Color.parseColor("#9dd9fe")}, {12, Color.parseColor("#ffc365")}, {13, Color.parseColor("#ffc365")}, {24, Color.parseColor("#3182c1")}, {25, Color.parseColor("#3182c1")}};
		for (int[] j : attendu) {
			// Today's cell is skipped here because its color is checked on its own just below.
			if (j[0] != aujourdhui)
				assertEquals("jour " + j[0], j[1], couleur(f, annee, m, j[0]));
		}
		// aujourd'hui prend la ligne la plus recente : 'special', ou en janvier le 'mean' de fevrier
		assertEquals("aujourd'hui, programme en cours", m == 1 ? Color.parseColor("#1decff") : Color.YELLOW, couleur(f, annee, m, aujourdhui));
		// Before that month is shown, day 5 of autre has no entry, so couleur gives 0.
		assertEquals(0, couleur(f, annee, autre, 5));
		(m == 1 ? f.getRightArrowButton() : f.getLeftArrowButton()).performClick();
		// Moves to autre: the right arrow from January (toward February), the left arrow
		// otherwise. Idling lets the month change be processed before the map is read again.
		ShadowLooper.idleMainLooper();
		assertEquals(autre, f.getMonth());
		assertEquals("le mois tourné se colore", Color.parseColor("#9dd9fe"), couleur(f, annee, autre, 5));
	}

	@Test
	public void unJourFermeLeDitEtUnJourOuvertOuvreSonProgramme() throws Exception {
		Parcours.donnee(4, "DELETE FROM calendrier");
		// closed on 06-15 follows low from 06-01, so 20 June falls in a closed period and 10 June
		// in an open one.
		Parcours.donnee(4, "INSERT INTO calendrier VALUES ('2015-01-01', 'closed'), ('2015-06-01', 'low'), ('2015-06-15', 'closed')");
		CaldroidSampleActivity cal = calendrier();
		CaldroidFragment f = grille(cal);
		// Deprecated Date constructor: year 1900 + 115 = 2015 and month index 5 = June, so the
		// grid shows June 2015, which holds both tapped days.
		f.moveToDate(new Date(115, 5, 1));
		ShadowLooper.idleMainLooper();
		appui(f, new DateTime(2015, 6, 20, 0, 0, 0, 0));
		assertEquals("Parc fermé le 20/06/2015", "" + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A closed day only shows the dialog; no activity is started.
		assertNull(Shadows.shadowOf(cal).getNextStartedActivity());
		appui(f, new DateTime(2015, 6, 10, 0, 0, 0, 0));
		// An open day stores the date in two static fields, in yyyy-MM-dd and dd/MM/yyyy form, and
		// then starts Mod_Programme.
		assertEquals("2015-06-10", CaldroidSampleActivity.date_select);
		assertEquals("10/06/2015", CaldroidSampleActivity.date_select_format);
		Intent programme = Shadows.shadowOf(cal).getNextStartedActivity();
		assertEquals(Mod_Programme.class.getName(), programme.getComponent().getClassName());
	}

	@Test
	public void unJourSansProgrammeAvantLuiEstFerme() throws Exception {
		CaldroidFragment f = grille(calendrier());
		// The listener is called directly, so June 2014 does not have to be on screen; new
		// Date(114, 5, 3) is 3 June 2014.
		f.getCaldroidListener().onSelectDate(new Date(114, 5, 3), null);
		ShadowLooper.idleMainLooper();
		assertEquals("Parc fermé le 03/06/2014", "" + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void unMoisPlusLongQueLeMoisCourantSeColoreJusquAuDernierJour() throws Exception {
		CaldroidFragment f = grille(calendrier());
		// The default zone is saved so the finally block can restore it whatever happens, since
		// Calendar.getInstance() in other tests depends on it.
		TimeZone zone = TimeZone.getDefault();
		try {
			// aujourd'hui, par un fuseau decale de 24 jours au plus, dans un mois de moins de 31 jours ;
			// vers le 25/12-7/01 et le 25/07-7/08, aucun n'est si proche : le mois courant, de 31 jours, est alors affiche
			long maintenant = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			for (int d = 0; d <= 48 && c.getActualMaximum(Calendar.DAY_OF_MONTH) == 31; d++) {
				// The shift (d even ? d : -d - 1) / 2 gives 0, -1, 1, -2, 2, ... days as d goes 0,
				// 1, 2, 3, 4, up to ±24 at d = 48, and the loop stops at the first shifted "today"
				// in a month shorter than 31 days. 24 days is 2,073,600,000 ms, which still fits
				// in an int with the zone offset added.
				TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(maintenant) + (d % 2 == 0 ? d : -d - 1) / 2 * 86400000, "decale"));
				c = Calendar.getInstance();
			}
			// le mois suivant, de 31 jours, est affiche : "low" du 1er, ferme a partir du 20
			int annee = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + (c.getActualMaximum(Calendar.DAY_OF_MONTH) < 31 ? 2 : 1);
			Parcours.donnee(4, "DELETE FROM calendrier");
			Parcours.donnee(4, "INSERT INTO calendrier VALUES ('2015-01-01', 'closed'), (?, 'low'), (?, 'closed')", "2015-" + mois(m) + "-01", "2015-" + mois(m) + "-20");
			// onChangeMonth is called directly, which recomputes the colors for month m of annee
			// without turning the grid.
			f.getCaldroidListener().onChangeMonth(m, annee);
			// Day 31 is the case at stake: it exists only because a 31-day month was chosen.
			int[][] attendu = {{1, Color.parseColor("#9dd9fe")}, {19, Color.parseColor("#9dd9fe")}, {20, Color.parseColor("#ffc365")}, {30, Color.parseColor("#ffc365")}, {31, Color.parseColor("#ffc365")}};
			for (int[] j : attendu) {
				assertEquals("jour " + j[0] + "/" + m, j[1], couleur(f, annee, m, j[0]));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
