/*
 * Registers for accelerometer updates between start and stop and keeps the latest axis readings in
 * two volatile fields. The sensor callback writes them and the game reads them through getRoll and
 * getPitch. rotated is fixed at construction and chooses which device axis feeds each value.
 */
package uk.co.gardetor.game.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tilt from the accelerometer, in m/s^2. Roll is the screen's sideways axis: 0 held level,
 * positive with the left edge down. Pitch is the axis along the screen's height: 0 flat, 9.8
 * upright, about 7 at 45 degrees. With the display turned a quarter turn the device's axes swap.
 */
public class TiltSensor implements SensorEventListener {
	private final SensorManager manager;
	private final boolean rotated;
	private volatile float roll, pitch;

	public TiltSensor(SensorManager manager, boolean rotated) {
		this.manager = manager;
		this.rotated = rotated;
	}

	public void start() {
		// SENSOR_DELAY_GAME asks for updates at the game rate; after stop, the readings keep their
		// last values.
		manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		manager.unregisterListener(this);
	}

	public float getRoll() {
		return roll;
	}

	public float getPitch() {
		return pitch;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Turned a quarter turn, the screen's x runs along the device's -y and its y along x.
		roll = rotated ? -event.values[1] : event.values[0];
		pitch = rotated ? event.values[0] : event.values[1];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
