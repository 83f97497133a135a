package a.com.zzp.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度超过重力的两倍即为一次摇晃，创建后即开始监听
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_G = 2.0f;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g > SHAKE_G && onShakeListener != null)
			onShakeListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
