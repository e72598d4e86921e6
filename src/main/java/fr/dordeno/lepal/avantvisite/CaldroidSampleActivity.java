/*
 * Shows a month calendar of the park's programme and colours each day from rows of a calendrier
 * table, where each row holds a date and a programme, read through SQLManager. onCreate embeds a
 * Calendrier fragment and registers a listener. The fragment either restores its saved state or
 * starts on the current month. On each month change the listener calls CreateCalendar to repaint
 * the grid. A tap on a day looks up the programme for that day: no row or a "closed" programme
 * shows a dialog, and any other programme starts a HandlerWait. Each row marks the day a programme
 * starts, and that programme holds until the next row.
 */
package fr.dordeno.lepal.avantvisite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import fr.dordeno.lepal.HandlerWait;
import fr.dordeno.lepal.R;
import fr.dordeno.lepal.bdd.SQLManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * SimpleDateFormat is built here without a Locale, so the lint warning about that is suppressed
 * for the whole class. Dates sent to the database are all-numeric yyyy-MM-dd strings.
 */
@SuppressLint("SimpleDateFormat")
public class CaldroidSampleActivity extends FragmentActivity {

    /**
     * The one calendar that CreateCalendar paints on and that onSaveInstanceState saves. It is the
     * Calendrier subclass, so days can be coloured with a plain colour int rather than a drawable.
     */
    private Calendrier caldroidFragment;
    /**
     * Saved under its own key in onSaveInstanceState, but only when it is non-null.
     */
    private CaldroidFragment dialogCaldroidFragment;

    private void init() {

    }

    /**
     * Holds the HandlerWait created by the latest date selection. It is static, so onDestroy
     * clears it rather than let it outlive this activity instance.
     */
    public static HandlerWait openact;
    /**
     * Set at the end of every onSelectDate as zero-padded year-month-day, the same yyyy-MM-dd
     * shape used in the SQL. A tap on day 5 of month 3 stores "<year>-03-05". It is static, so it
     * keeps the last tapped day even after this activity is gone.
     */
    public static String date_select;
    /**
     * The same tapped day as date_select, in day/month/year order with the same padding. Day 5 of
     * month 3 gives "05/03/<year>".
     */
    public static String date_select_format;
    private boolean undo = false;
    /**
     * Colour string passed to Color.parseColor for days whose programme is "closed". The month
     * switch in CreateCalendar also uses it for fixed days.
     */
    private String ferme = "#ffc365";
    /**
     * Colour string the month switch in CreateCalendar uses for days of the neighbouring months
     * that the six-week grid also shows.
     */
    private String desact = "#aaaaaa";


    // Calendar
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it restores the fragment manager before the
        // transaction below uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_calendrier);

        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

        // Setup caldroid fragment
        caldroidFragment = new Calendrier();

        // A non-null bundle means the activity is being recreated. The fragment then takes back
        // its month and settings from the key that onSaveInstanceState wrote,
        // "CALDROID_SAVED_STATE". Otherwise it is built fresh from the current date.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to give the 1..12 number passed to
            // Caldroid. In January, get() returns 0 and 1 is stored. onChangeMonth later receives
            // the same 1-based scale.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // A fixed six-week grid keeps the view the same height for every month. It also means
            // days from the months before and after appear, which is why the month switch in
            // CreateCalendar paints those days too.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }

        // replace, not add, puts this fragment in the calendar1 container. Any fragment already
        // there, such as one restored by the fragment manager, is swapped out instead of stacked
        // under it.
        FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            // Called by Caldroid when a day is tapped. It builds zero-padded month and day strings
            // and asks the database for the programme in force on that day. It then shows the
            // closed dialog or starts the HandlerWait. Last, it records the day in the two static
            // strings.
            @Override
            public void onSelectDate(Date date, View view) {
                // Date's getters are used here: getMonth counts from 0 and getYear counts years
                // since 1900. Hence the +1 and the +1900. A tap on 5 March yields mois "3", jour
                // "5" and the full four-digit year.
                String mois = "" + (date.getMonth() + 1);
                String jour = "" + date.getDate();
                String annee = "" + (date.getYear() + 1900);
                ArrayList<ArrayList<Object>> status;

                // The strings are parsed back to ints only to decide whether they need a leading
                // zero. "3" gives 3, which is below 10, so mois becomes "03".
                int mois_int = Integer.parseInt(mois);
                int jour_int = Integer.parseInt(jour);

                if (mois_int < 10) {
                    mois = "0" + mois;
                }
                if (jour_int < 10) {
                    jour = "0" + jour;
                }

                // The dialog is built before the query but created and shown only in the branches
                // below where no open programme is found. setCancelable(false) means only the Ok
                // button closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(CaldroidSampleActivity.this);
                builder.setMessage("Parc fermé le " + jour + "/" + mois + "/" + annee);
                builder.setTitle("Parc fermé");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing to do, the dialog just closes
                    }
                });

                try {
                    // The latest row dated on or before the tapped day gives the programme in
                    // force then. The string comparison orders dates correctly only because both
                    // sides are zero-padded yyyy-MM-dd, which is why the padding above must run
                    // first. Column 1 of each returned row is the programme.
                    status = SQLManager.readBDD("SELECT date, programme FROM calendrier WHERE date <= '" + annee + "-" + mois + "-" + jour + "' order by date DESC LIMIT 1", 4, true);
                    Log.e("events", "Status : " + status);
                } catch (Exception e) {
                    Log.e("events", "Exception");
                    status = null;
                }

                // No row on or before the day means no programme has started yet. This is treated
                // the same as "closed" and shows the dialog.
                if (status.size() != 0) {
                    if (status.get(0).get(1).equals("closed")) {
                        Dialog dialog_return = builder.create();
                        dialog_return.show();
                    } else {
                        // The new HandlerWait is stored in the static openact so that onDestroy
                        // can drop it. date_select and date_select_format are only written after
                        // the message is queued below. Anything that reads them must therefore run
                        // after this method returns, not inside this call.
                        openact = new HandlerWait(CaldroidSampleActivity.this, CaldroidSampleActivity.this, HandlerWait.STYLE_SPINNER);
                        openact.sendEmptyMessage(HandlerWait.LANCEMENT_HORAIRE);
                    }
                } else {
                    Dialog dialog_return = builder.create();
                    dialog_return.show();
                }

                // These recompute the same padded values already built above. A jour of "05"
                // parses to 5 and becomes "05" again, and a month below 10 becomes "0" plus the
                // int. The strings stored below are unchanged by this step.
                if (mois_int < 10) {
                    mois = "0" + mois_int;
                }
                if (jour_int < 10) {
                    jour_int = Integer.parseInt(jour);
                    jour = "0" + jour_int;
                }
                // Stored in yyyy-MM-dd form, matching the shape used in the SQL queries. Day 5 of
                // month 3 gives "<year>-03-05".
                date_select = annee + "-" + mois + "-" + jour;
                date_select_format = jour + "/" + mois + "/" + annee;
            }

            // Caldroid calls this with the month on the same 1..12 scale given at setup. Only the
            // year's value is ignored here: CreateCalendar receives both but builds its queries
            // from the month alone.
            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
                int mois_int = month - 1;
                String mois = "" + mois_int;
                if (mois_int < 10) {
                    mois = "0" + mois;
                }
                Log.e("events", "MOIS : " + mois);
                ArrayList<ArrayList<Object>> events = SQLManager.readBDD("SELECT date, programme FROM calendrier WHERE date <= '2015-" + mois + "-31' order by date DESC LIMIT 1 ", 4, true);
                // Repaints the newly shown month. CreateCalendar overwrites day backgrounds and
                // calls refreshView when it finds rows. Days painted for earlier months stay set,
                // since nothing here clears them.
                CreateCalendar(month, year);
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {



            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        // The Date(int, int, int) constructor takes years since 1900 and a 0-based month. It is
        // lenient, so a month index of 12 is carried into January of the following year. These
        // bounds limit how far the calendar can be swiped or selected.
        caldroidFragment.setMinDate(new Date(113, 12, 28));
        caldroidFragment.setMaxDate(new Date(120, 11, 31));
    }


    // Colours the days of the given month according to the park's programme
    private void CreateCalendar(int month, int year) {
        // CreateCalendar colours the days of the given 1..12 month in several layers, and later
        // layers overwrite earlier ones. First comes a lead-in run based on the programme in force
        // before the month starts. Next, each row within the month paints the days up to the next
        // row. Then a fixed per-month switch paints set days, and finally today's cell gets its
        // own colour. The results become visible only through refreshView. cal starts at the
        // current moment and is moved by offsets relative to today's day number.
        Calendar cal = Calendar.getInstance();
        ArrayList<ArrayList<Object>> events = null;

        // mois is zero-padded so that it compares as text inside the yyyy-MM-dd strings of the
        // queries below. Month 4 becomes "04".
        int mois_int = month;
        String mois = "" + mois_int;
        if (mois_int < 10) {
            mois = "0" + mois;
        }

        try {
            // Fetches every row dated within the displayed month, in ascending date order. The
            // upper bound uses day 31 for every month; as a string comparison it still sorts after
            // every real day of a shorter month and before the next month's first day. Rows come
            // back oldest first, so row i's range ends where row i+1 starts.
            events = SQLManager.readBDD("SELECT date, programme FROM calendrier WHERE date <= '2015-" + mois + "-31' AND date >= '2015-" + mois + "-01' order by date ASC ", 4, false);
            Log.e("events", "Status : " + events);
        } catch (Exception e) {
            Log.e("events", "Exception");
            events = null;
        }

        // Gives the month before the displayed one, for the query below. Month 3 gives "02", so
        // the query returns the programme already in force when month 3 begins. Month 1 gives
        // "00", which only matches rows from earlier years.
        int mois_dernier_int = Integer.parseInt(mois) - 1;
        String mois_dernier = "" + mois_dernier_int;
        if (mois_dernier_int < 10) {
            mois_dernier = "0" + mois_dernier;
        }

        // "closed" is kept as the default when the lookup throws. That includes an empty result
        // failing at get(0), so with no earlier row the lead-in days are painted with ferme.
        String FirstProgramme = "closed";

        try {
            FirstProgramme = (String) SQLManager.readBDD("SELECT date, programme FROM calendrier WHERE date <= '2015-" + mois_dernier + "-31' order by date DESC LIMIT 1 ", 4, true).get(0).get(1);
        } catch (Exception e) {
        }

        // Holds the day part of each event date, in row order. Each date is split on '-', and the
        // year and month tokens are skipped. A date ending in -03-14 yields "14". The list stays
        // index-aligned with events, which the loop below relies on.
        ArrayList<String> list_jour = new ArrayList<String>();
        String jour;
        int i = 0;
        for (i = 0; i < events.size(); i++) {
            StringTokenizer element = new StringTokenizer((String) events.get(i).get(0), "-");
            element.nextElement();
            element.nextElement();
            jour = "" + element.nextElement();
            list_jour.add(jour);
        }

        // Nothing is painted, and refreshView is not called, when the displayed month has no rows.
        // The loop at the end of this method still runs in that case.
        if (caldroidFragment != null && list_jour.size() != 0) {
            boolean first_day = true;
            // The lead-in loop starts cal at day 1 of the current month by adding -(today - 1) on
            // the first pass. It then steps one day at a time, and each Date is moved into the
            // displayed month with setMonth. With today the 20th and the first row on day 5,
            // OLD_jour runs from -19 to 4. That paints days 1 to 24, and the per-row loops below
            // overwrite from day 5 on. The three branches differ only in colour.
            if (FirstProgramme.equals("low") || FirstProgramme.equals("mean") || FirstProgramme.equals("hot") || FirstProgramme.equals("thot") || FirstProgramme.equals("tthot")) {
                for (int OLD_jour = -(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1); OLD_jour != Integer.parseInt(list_jour.get(0)); OLD_jour++) {
                    Log.e("events", "i :  " + OLD_jour);
                    if (first_day) {
                        cal.add(Calendar.DAY_OF_MONTH, OLD_jour);
                        first_day = false;
                    } else {
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    Date blueDate = cal.getTime();
                    blueDate.setMonth(mois_int - 1);
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), blueDate);
                }
            } else if (FirstProgramme.equals("closed")) {
                // Same lead-in walk as the branch above, with the ferme colour used when the
                // programme in force before the month is "closed".
                for (int OLD_jour = -(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1); OLD_jour != Integer.parseInt(list_jour.get(0)); OLD_jour++) {
                    Log.e("events", "CLOSED i :  " + OLD_jour);
                    if (first_day) {
                        Log.e("events", "CLOSED FD " + OLD_jour);
                        cal.add(Calendar.DAY_OF_MONTH, OLD_jour);
                        first_day = false;
                    } else {
                        Log.e("events", "CLOSED NFD " + OLD_jour);
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    Date blueDate = cal.getTime();
                    blueDate.setMonth(mois_int - 1);
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), blueDate);
                }
            } else {
                // Same lead-in walk again. Any programme value outside the five named ones and
                // "closed" gets the third colour here.
                for (int OLD_jour = -(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1); OLD_jour != Integer.parseInt(list_jour.get(0)); OLD_jour++) {
                    Log.e("events", "i :  " + OLD_jour);
                    if (first_day) {
                        cal.add(Calendar.DAY_OF_MONTH, OLD_jour);
                        first_day = false;
                    } else {
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    Date blueDate = cal.getTime();
                    blueDate.setMonth(mois_int - 1);
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), blueDate);
                }
            }

            // Each row covers the half-open range of days [de, a). a is the next row's day, and
            // for the last row it is one past the month's length. In a 30-day month with rows on
            // days 1, 10 and 20, the ranges are [1,10), [10,20) and [20,31).
            int a = 0;
            int de = 0;

            for (i = 0; i < list_jour.size(); i++) {
                de = Integer.parseInt(list_jour.get(i));
                if (i != list_jour.size() - 1) {
                    a = Integer.parseInt(list_jour.get(i + 1));
                } else {
                    a = getMaxDayMonth(mois_int) + 1;
                }

                // Row i of events pairs with list_jour at index i. The branch and colour come from
                // that row's programme column, using the same three groups as the lead-in.
                if (events.get(i).get(1).equals("low") || events.get(i).get(1).equals("mean") || events.get(i).get(1).equals("hot") || events.get(i).get(1).equals("thot") || events.get(i).get(1).equals("tthot")) {
                    // Reset to today's day number, taken in the displayed month, so that each row's
                    // range starts from the same base.
                    cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, mois_int - 1);
                    // The loop below paints the days of this range with the open colour, one cal
                    // step per day.
                    Log.e("events", "TOUT : DE " + de + " A " + a);
                    for (int j = de; j < a; j++) {
                        Log.e("events", "TOUT : " + j + " - " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        if (j == de) {
                            // cal starts at today's day number in the displayed month (past that
                            // month's end it runs on, counted from its 1st), so adding (de - today)
                            // lands on day de of the displayed month. Example: today the 20th, de 5
                            // adds -15.
                            cal.add(Calendar.DAY_OF_MONTH, j - Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                            Log.e("events", "j : " + j);
                        } else {
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            Log.e("events", "j : " + j);
                        }

                        Date blueDate = cal.getTime();
                        blueDate.setMonth(mois_int - 1);
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), blueDate);


                    }
                } else if (events.get(i).get(1).equals("closed")) {
                    // Same reset and walk as the open branch above, colouring each day of the
                    // range with ferme.
                    cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, mois_int - 1);
                    Log.e("events", "CLOSED : DE " + de + " A " + a);
                    for (int j = de; j < a; j++) {
                        Log.e("events", "CLOSED : " + j + " - " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        if (j == de) {
                            cal.add(Calendar.DAY_OF_MONTH, j - Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        } else {
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                        }

                        // Each painted Date is moved into the displayed month with setMonth,
                        // whatever month cal's steps landed in.
                        Date blueDate = cal.getTime();
                        blueDate.setMonth(mois_int - 1);
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), blueDate);
                    }
                } else {
                    // Same walk for programme values outside the named groups, using the third
                    // colour.
                    cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, mois_int - 1);
                    Log.e("events", "??? : DE " + de + " A " + a);
                    for (int j = de; j < a; j++) {
                        Log.e("events", "??? : " + j + " - " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        if (j == de) {
                            cal.add(Calendar.DAY_OF_MONTH, j - Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        } else {
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                        }

                        Date blueDate = cal.getTime();
                        blueDate.setMonth(mois_int - 1);
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), blueDate);
                    }
                }

            }

            // Looks up the programme in force today, using the latest row dated on or before
            // today's yyyy-MM-dd date. This query sits outside any try, so an exception from it
            // propagates out of CreateCalendar.
            String MyProgramme = (String) SQLManager.readBDD("SELECT date, programme FROM calendrier WHERE date <= '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + "' order by date DESC LIMIT 1 ", 4, true).get(0).get(1);
            cal = Calendar.getInstance();
            // MyDate is taken before the add below. Calendar.getTime returns a new Date, so moving
            // cal forward afterwards does not change it.
            Date MyDate = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 1);


            // Applies fixed colours to set days, chosen by the displayed month. It runs after the
            // computed loops, so it overwrites them on those days. Each case also paints the
            // neighbouring-month days visible in the six-week grid with desact. Month numbers
            // outside 1..12 fall through with no change.
            switch (mois_int) {
                case 10:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 28));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 9, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 9, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 9, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 8));
                    break;
                case 11:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 26));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 28));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 10, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 10, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 11, 6));
                    break;
                case 12:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 10, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 11, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 11, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 11, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 8));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 9));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(116, 0, 10));
                    break;
                case 9:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 8, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 8, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 8, 12));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 8, 13));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 8, 2));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 8, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 8, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 8));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 9));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 10));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 9, 11));
                    break;
                case 8:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 28));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 31));

                    // i is reused from the row loop above; it is safe to reuse because that loop
                    // has finished.
                    for (i = 1; i <= 30; i++) {
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 7, i));
                    }

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 7, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 8, 6));
                    break;
                case 7:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 30));
                    for (i = 4; i <= 31; i++) {
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 6, i));
                    }
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 8));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 7, 9));
                    break;
                case 6:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 5, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 5, 2));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 13));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 14));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 20));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 21));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#3182c1"), new Date(115, 5, 28));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 5, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 5, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 8));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 9));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 10));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 11));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 6, 12));
                    break;
                case 5:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 28));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 4, 1));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 4, 29));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 4, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 4, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 5, 7));
                    break;
                case 4:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 3, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 3, 2));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 3, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#9dd9fe"), new Date(115, 3, 30));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 8));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 9));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 4, 10));
                    break;
                case 3:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 23));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 24));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 25));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 26));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 28));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 2, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 2, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 2, 31));

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 3, 5));
                    break;
                case 2:
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 26));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 27));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 28));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 29));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 30));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 0, 31));

                    for (i = 1; i <= 28; i++) {
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 1, i));
                    }

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 2, 8));
                    break;
                case 1:
                    Log.e("events", "CASE 1");
                    for (i = 1; i <= 31; i++) {
                        caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(115, 0, i));
                    }

                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 1));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 2));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 3));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 4));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 5));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 6));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 7));
                    caldroidFragment.setBackgroundResourceForDate(Color.parseColor(desact), new Date(115, 1, 8));
                    break;
            }
            // Today's cell is painted last among the day colours, so its colour replaces whatever
            // the loops or the switch gave it. The same three programme groups pick the colour.
            if (MyProgramme.equals("low") || MyProgramme.equals("mean") || MyProgramme.equals("hot") || MyProgramme.equals("thot") || MyProgramme.equals("tthot")) {
                caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#1decff"), MyDate);
            } else if (MyProgramme.equals("closed")) {
                caldroidFragment.setBackgroundResourceForDate(Color.parseColor("#8a8888"), MyDate);
            } else {
                caldroidFragment.setBackgroundResourceForDate(Color.YELLOW, MyDate);
            }

            // Backgrounds set earlier in this method appear only after this refresh.
            caldroidFragment.refreshView();
        }

        // This loop sits outside the if, so it runs for every month, even when no rows were found.
        // It runs after refreshView, so its colours show at the next refresh. It paints days 1 to
        // 31 of one fixed month with ferme.
        for (i = 1; i <= 31; i++) {
            caldroidFragment.setBackgroundResourceForDate(Color.parseColor(ferme), new Date(116, 0, i));
        }

    }

    @Override
    protected void onDestroy() {
        // openact holds this activity; it is dropped with it so the finished screen is not kept.
        openact = null;
        super.onDestroy();
    }

    /**
     * Both the back key and the menu key close the activity. false is returned for every key,
     * which reports the event as not consumed and leaves it to the system's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                finish();
                break;
            }
        }
        return false;
    }

    /**
     * Returns the number of days in a 1..12 month number. February is always 28 here, with no
     * leap-year check. Any other value returns 0, so a last row's range in CreateCalendar would
     * then end at a = 1.
     */
    private int getMaxDayMonth(int mois_int) {
        Log.e("events", "mois_int : " + mois_int);
        int output = 0;
        switch (mois_int) {
            case 12:
                output = 31;
                break;
            case 11:
                output = 30;
                break;
            case 10:
                output = 31;
                break;
            case 9:
                output = 30;
                break;
            case 8:
                output = 31;
                break;
            case 7:
                output = 31;
                break;
            case 6:
                output = 30;
                break;
            case 5:
                output = 31;
                break;
            case 4:
                output = 30;
                break;
            case 3:
                output = 31;
                break;
            case 2:
                output = 28;
                break;
            case 1:
                output = 31;
                break;
        }
        return output;
    }


    /**
     * The key must match the one read in onCreate, or a recreated activity starts again on the
     * current month instead of the shown one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }


        // Saved under a separate key so that the two fragments' states do not overwrite each other
        // in the same bundle.
        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState,
                    "DIALOG_CALDROID_SAVED_STATE");
        }
        Log.e("events", "onSaveInstanceState FIN");
    }


    /** Le calendrier de Caldroid, dont un jour se peint d'une couleur. */
    public static class Calendrier extends CaldroidFragment {
        /**
         * Takes an ARGB colour int, such as one from Color.parseColor, rather than a resource id,
         * and wraps it in a ColorDrawable for that day's cell. A later call for the same date
         * replaces the earlier one.
         */
        public void setBackgroundResourceForDate(int couleur, Date date) {
            setBackgroundDrawableForDate(new android.graphics.drawable.ColorDrawable(couleur), date);
        }
    }
}
