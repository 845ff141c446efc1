/*
 * Single listener that writes every location fix into the current user's record.
 * startLocationListener first feeds in each enabled provider's last known fix, then subscribes to
 * updates from every enabled provider.
 */
package com.drasazo.answer.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.drasazo.answer.model.UserManager;

import java.util.List;

/**
 * 定位：可用的定位方式，以及把新位置写入当前用户
 */
public class LocManager implements LocationListener {
	private static LocManager instance = null;
	private LocationManager locationManager;

	public synchronized static LocManager Instance(Context context) {
		if (instance == null) {
			instance = new LocManager();
		}
		// Refreshed on every Instance(Context) call, so getEnableProviders needs that call to have
		// happened first.
		instance.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return instance;
	}

	/** 已打开的GPS和网络定位，不含passive */
	public List<String> getEnableProviders() {
		List<String> providers = locationManager.getProviders(true);
		providers.remove(LocationManager.PASSIVE_PROVIDER);
		return providers;
	}

	public void startLocationListener() {
		for (String provider : getEnableProviders()) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null)
				onLocationChanged(last);
			// 60000 ms minimum interval and 0 m minimum distance, so only time limits how often
			// updates come.
			locationManager.requestLocationUpdates(provider, 60 * 1000, 0, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Overwrites the location whatever its provider or accuracy, so the last fix to arrive
		// wins.
		UserManager.Instance().me.location = location;
	}
}
