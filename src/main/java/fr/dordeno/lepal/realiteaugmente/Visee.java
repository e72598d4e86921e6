/*
 * Turns accelerometer and magnetometer readings plus GPS fixes into a heading and a position,
 * which a screen reads through getCap and getPosition. Each sensor event stores a copy of its
 * vector. Once both vectors have arrived, every further event recomputes the heading with
 * RealAugLaunch.cap and runs the callback. Each GPS fix replaces the position and runs the
 * callback too. demarrer and arreter must be called in pairs, from the screen's resume and pause.
 */
package fr.dordeno.lepal.realiteaugmente;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Cap visé par la caméra (accéléromètre et champ magnétique) et position GPS d'un écran de
 * réalité augmentée (RealAugLaunch, Mod_RealiteAugGuidage4) : chaque nouveau cap ou nouvelle
 * position lance la mise à jour de l'écran.
 */
public class Visee implements SensorEventListener, LocationListener {

	private final SensorManager sm;
	private final LocationManager lm;
	private final Runnable maj;
	private float[] gravite, champ;
	private float cap;
	private Location position;

	/** La position de départ est la dernière connue du GPS. */
	public Visee(Context context, Runnable maj) {
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// May be null when the GPS has no earlier fix; the screen then waits for
		// onLocationChanged.
		position = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		this.maj = maj;
	}

	/** À l'appel de onResume de l'écran. */
	public void demarrer() {
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		// Asks for at most one fix per second, with a minimum distance of 0, so fixes keep coming
		// while the user stands still.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	/** À l'appel de onPause de l'écran. */
	public void arreter() {
		sm.unregisterListener(this);
		lm.removeUpdates(this);
	}

	public float getCap() {
		return cap;
	}

	/** null tant que le GPS n'a donné aucune position. */
	public Location getPosition() {
		return position;
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Copied because the framework may reuse the event and its array after this call.
			gravite = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			champ = event.values.clone();
		}
		if (gravite != null && champ != null) {
			cap = RealAugLaunch.cap(gravite, champ);
			maj.run();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public void onLocationChanged(Location location) {
		position = location;
		maj.run();
	}

	public void onProviderDisabled(String provider) { }

	public void onProviderEnabled(String provider) { }

	public void onStatusChanged(String provider, int status, Bundle extras) { }
}
