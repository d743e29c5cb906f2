package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.esri.android.storage.EsriUtils;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

/**
 * Provides location tracking within a MapView.
 * 
 * The service can be instantiated, get started and stopped or recycled.
 * 
 * The service also manages updating the location symbol (Symbol) and accuracy
 * circle.
 * 
 */
public class LocationService {

	final class LocationTracker extends GraphicsLayer {

		/** GPS Provider enum */
		private static final int GPS_PROVIDER = 0;

		/** Network provider enum */
		private static final int NETWORK_PROVIDER = 1;

		boolean allowNetworkLocation = true;
		/** min time for location updates */
		private int minTime = 0;

		/** min distance for location updates */
		private int minDistance = 0;

		/** bearing used for rotation of graphic in degrees */
		float bearing = 0;

		private LocationManager locationManager = null;

		boolean bearingOn = true;

		Location lastLocation;

		MapView mapView;

		Point point;

		boolean started = false;

		boolean autoPan = true;

		boolean accuracyCircleOn = true;

		private boolean accuracyCircleVisible = accuracyCircleOn;
		Geometry accuracyGeometry = null;
		private int accuracyCircleId = -1;

		Symbol activeSymbol;

		Symbol inactiveSymbol;

		LocationListener locationListener = null;

		GpsListener gpsListener = null;

		boolean initializing = false;

		long lastUpdateTime = -1;

		int symbolId = -1;

		/** max accuracy circle size */
		private int accuracyCircleMaxSize = 50;

		private int accuracyCircleColor = LocationService.STROKE_COLOR;

		/** GPS listener for receiving recurring location events */
		final class GpsListener implements LocationListener {

			@Override
			public final void onLocationChanged(final Location loc) {
				try {
					boolean positionChanged = false;
					final boolean firstUpdate = lastLocation == null;
					final float initBearing = bearing;
					if (lastLocation != null) {
						final float distTo = lastLocation.distanceTo(loc);
						positionChanged = distTo > 0;

						if (bearingOn) {
							bearing = lastLocation.bearingTo(loc);
						}
					}
					updateLocation(loc);

					try {
						updateAccuracyCircle();
						if (symbolId == -1) {
							final Graphic graphic = new Graphic(point, getSymbol());
							symbolId = addGraphic(graphic);
						} else {
							// only update location if it has changed
							if (positionChanged) {
								moveGraphic(symbolId, point);
							}
							// refresh symbol on the first fix after a start or if rotating
							if (initializing || (bearing != 0 && bearing != initBearing)) {
								updateGraphic(symbolId, getSymbol());
							}
						}
					} catch (Exception ex) {
						Log.e("LocationService", "Could not update the active symbol", ex);
					}

					// only do this on the first update
					if (initializing || firstUpdate) {
						if (autoPan) {
							mapView.centerAt(point, true);
						}
						initializing = false;
					}

					if (autoPan) {
						// check if in display area
						final boolean inView = !isSymbolNearEdge();
						if (!inView) {
							// if not in the area of interest re-center
							mapView.centerAt(point, true);
						}
					}
					
					// notification callback
					if (locationListener != null) {
						locationListener.onLocationChanged(lastLocation);
					}

				} catch (NullPointerException ex) {
					// ignore the exception once the map view is gone
					if (mapView != null && !mapView.isRecycled()) {
						/* re-throw the exception */
						throw ex;
					}
				}
			}

			@Override
			public final void onProviderDisabled(final String providerName) {
				if (locationListener != null) {
					locationListener.onProviderDisabled(providerName);
				}
			}

			@Override
			public final void onProviderEnabled(final String providerName) {
				final int provider;
				if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(providerName)) {
					provider = GPS_PROVIDER;
				} else {
					provider = NETWORK_PROVIDER;
				}
				requestLocation(provider);
				if (locationListener != null) {
					locationListener.onProviderEnabled(providerName);
				}
			}

			@Override
			public final void onStatusChanged(final String providerName, final int status, final Bundle bundle) {
				if (status == LocationProvider.AVAILABLE) {
					final int provider;
					if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(providerName)) {
						provider = GPS_PROVIDER;
					} else {
						provider = NETWORK_PROVIDER;
					}
					requestLocation(provider);
				}
				if (locationListener != null) {
					locationListener.onStatusChanged(providerName, status, bundle);
				}
			}
		}

		public LocationTracker(final MapView view) {
			super(view.nativeMap == null ? 0 : view.nativeMap.getHandle());
			mapView = view;
			setVisible(false);
			if (locationManager == null) {
				locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
			}
		}

		private Symbol getDefaultSymbol() {
			if (activeSymbol == null) {
				activeSymbol = createGradientMarker(new int[] { Color.rgb(255, 255, 255), Color.rgb(0, 0, 255),
						Color.rgb(0, 0, 205) });
			}
			if (activeSymbol instanceof MarkerSymbol) {
				((MarkerSymbol) activeSymbol).setAngle(bearing);
			}
			return activeSymbol;
		}

		private Symbol getInactiveSymbol() {
			if (inactiveSymbol == null) {
				inactiveSymbol = createGradientMarker(new int[] { Color.rgb(255, 255, 255), Color.rgb(180, 180, 180),
						Color.rgb(130, 130, 130) });
			}
			if (inactiveSymbol instanceof MarkerSymbol) {
				((MarkerSymbol) inactiveSymbol).setAngle(bearing);
			}
			return inactiveSymbol;
		}

		private static PictureMarkerSymbol createGradientMarker(final int[] colors) {
			final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
			gradientDrawable.setShape(GradientDrawable.OVAL);
			gradientDrawable.setGradientRadius(9F);
			gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			gradientDrawable.setGradientCenter(0.5f, 0.2f);
			gradientDrawable.setBounds(0, 2, 20, 22);

			final Bitmap bitmap = Bitmap.createBitmap(gradientDrawable.getBounds().width(), gradientDrawable
					.getBounds().height() + 2, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			gradientDrawable.draw(canvas);

			final BitmapDrawable drawable = new BitmapDrawable(bitmap);

			return new PictureMarkerSymbol(drawable);
		}

		private void setAccuracyCircleVisible(final boolean visible) {

			if (visible != accuracyCircleVisible) {
				setGraphicVisible(accuracyCircleId, visible);
				accuracyCircleVisible = visible;
			}
		}

		private static Bitmap drawableToBitmap(final Drawable drawable) {
			Bitmap bitmap = null;

			if (drawable != null) {
				bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height() + 2,
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				drawable.draw(canvas);
			}

			return bitmap;
		}

		public final void start() {
			if (mapView != null && !mapView.isRecycled()) {
				try {
					initializing = true;
					try {
						if (symbolId != -1) {
							updateGraphic(symbolId, getInactiveSymbol());
						}

					} catch (Exception ex) {
						Log.e("LocationService", "Could not update the inactive symbol", ex);
					}
					// now add the symbol
					if (point != null) {
						try {
							if (accuracyCircleId == -1) {
								final SimpleFillSymbol symbol = new SimpleFillSymbol(FILL_COLOR);
								symbol.setOutline(new SimpleLineSymbol(STROKE_COLOR, 1));
								accuracyCircleId = addGraphic(new Graphic(point, symbol));
							}
							if (symbolId == -1) {
								symbolId = addGraphic(new Graphic(point, getInactiveSymbol()));
							}

						} catch (Exception ex) {
							Log.e("LocationService", "Could not add the inactive symbol", ex);
						}
						setAccuracyCircleVisible(false);

					}

					if (gpsListener == null) {
						gpsListener = new GpsListener();
					}

					started = true;

					if (allowNetworkLocation) {
						requestLocation(NETWORK_PROVIDER);
					}
					requestLocation(GPS_PROVIDER);

					setVisible(true);
				} catch (NullPointerException ex) {
					// ignore the exception once the map view is gone
					if (mapView != null && !mapView.isRecycled()) {
						/* re-throw the exception */
						throw ex;
					}
				}
			}
		}

		public final void stop() {
			if (mapView != null && !mapView.isRecycled()) {
				setVisible(false);
			}
			if (gpsListener != null) {
				locationManager.removeUpdates(gpsListener);
			}
			started = false;
		}

		final boolean isSymbolHit(final float x, final float y, final int width) {
			boolean hit = false;
			if (point != null) {
				final int[] symbolIds = getGraphicIDs(x, y, width);
				hit = symbolIds != null && symbolIds.length > 0;
			}
			return hit;
		}

		final void requestLocation(final int provider) {
			final String providerId = provider == NETWORK_PROVIDER ? LocationManager.NETWORK_PROVIDER
					: LocationManager.GPS_PROVIDER;
			final Location loc = locationManager.getLastKnownLocation(providerId);
			if (loc != null) {
				updateLocation(loc);
			}

			if (locationManager.getAllProviders().contains(providerId)) {
				locationManager.requestLocationUpdates(providerId, minTime, minDistance, gpsListener);
			}
		}

		/**
		 * Returns the last recorded Location.
		 * 
		 * @return the Location.
		 */
		public final Location getLocation() {
			return lastLocation == null ? null : new Location(lastLocation);
		}

		/**
		 * Returns the location as a Point.
		 * 
		 * @return the Point.
		 */
		public final Point getPoint() {
			return point;
		}

		/**
		 * Returns true if the accuracy circle will be graphically displayed on
		 * the Map.
		 * 
		 * @return true if the accuracy circle will be graphically displayed on
		 *         the Map.
		 */
		public final boolean isAccuracyCircleOn() {
			return accuracyCircleOn;
		}

		/**
		 * Sets if the accuracy circle will be graphically displayed on the Map.
		 * 
		 * @param accuracyCircleOn
		 *            the accuracy circle on state.
		 */
		public final void setAccuracyCircleOn(final boolean accuracyCircleOn) {
			this.accuracyCircleOn = accuracyCircleOn;
			if (!initializing) {
				setAccuracyCircleVisible(accuracyCircleOn);
			}
		}

		final void updateLocation(final Location location) {
			if (mapView.isLoaded() && location != null) {
				lastLocation = location;
				Point geom = new Point(lastLocation.getLongitude(), lastLocation.getLatitude());
				if (mapView.getSpatialReference() != null && SpatialReference.WKID_WGS84 != mapView.getSpatialReference().getID()) {
					geom = GeometryEngine.project(geom.getX(), geom.getY(), mapView.getSpatialReference());
				}
				point = geom;
			}
		}

		/**
		 * Returns the symbol representing the current location.
		 * 
		 * @return the symbol representing the current location.
		 */
		public final Symbol getSymbol() {
			if (activeSymbol == null) {
				activeSymbol = createGradientMarker(new int[] { Color.rgb(255, 255, 255), Color.rgb(0, 0, 255),
						Color.rgb(0, 0, 205) });
			}
			if (activeSymbol instanceof MarkerSymbol) {
				((MarkerSymbol) activeSymbol).setAngle(bearing);
			}
			return activeSymbol;
		}

		/**
		 * Returns true if the location symbol is being rotated based on the
		 * direction of movement.
		 * 
		 * @return true if the location symbol is being rotated based on the
		 *         direction of movement.
		 */
		private boolean isBearingOn() {
			return bearingOn;
		}

		/**
		 * Returns true if location tracking is started.
		 * 
		 * @return true if location tracking is started.
		 */
		private boolean isStarted() {
			return started;
		}

		/**
		 * Returns true if map should be re-centered when the GPS moves outside
		 * the visible map extent.
		 * 
		 * @return true if map should be re-centered when the GPS moves outside
		 *         the visible map extent, false otherwise.
		 */
		private boolean isAutoPan() {
			return autoPan;
		}

		private GpsStatus getGpsStatus() {
			GpsStatus status = null;
			if (started && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
					&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				status = locationManager.getGpsStatus(null);
			}
			return status;
		}

		/**
		 * Returns the LocationListener callback.
		 * 
		 * @return the LocationListener callback.
		 */
		public final LocationListener getLocationListener() {
			return locationListener;
		}

		/**
		 * Returns the minimum allowed time (in milliseconds) between fixes.
		 * 
		 * @return the minimum allowed time (in milliseconds) between fixes.
		 */
		private int getMinTime() {
			return minTime;
		}

		/**
		 * Sets the minimum allowed time (in milliseconds) between fixes.
		 * 
		 * @param minTime
		 *            the minimum allowed time (in milliseconds) between fixes.
		 */
		private void setMinTime(int minTime) {
			this.minTime = minTime;
		}

		/**
		 * Returns the minimum allowed distance (in meters) between fixes.
		 * 
		 * @return the minimum allowed distance (in meters) between fixes.
		 */
		private int getMinDistance() {
			return minDistance;
		}

		/**
		 * Sets the minimum allowed distance (in meters) between fixes.
		 * 
		 * @param minDistance
		 *            the minimum allowed distance (in meters) between fixes.
		 */
		private void setMinDistance(int minDistance) {
			this.minDistance = minDistance;
		}

		/**
		 * Sets the LocationListener callback.
		 * 
		 * @param locationListener
		 *            the LocationListener callback.
		 */
		public final void setLocationListener(final LocationListener locationListener) {
			this.locationListener = locationListener;
		}

		/**
		 * Sets if the Map should re-centered when the GPS moves outside the
		 * visible Map extent.
		 * 
		 * @param autoPan
		 *            Re-centered if GPS is off screen state.
		 */
		public final void setAutoPan(final boolean autoPan) {
			this.autoPan = autoPan;
		}

		/**
		 * Sets if the location symbol will be rotated based on the direction of
		 * movement.
		 * 
		 * @param bearingOn
		 *            the bearing state.
		 */
		public final void setBearing(final boolean bearingOn) {
			this.bearingOn = bearingOn;
			if (!bearingOn && bearing != 0) {
				bearing = 0;
				updateGraphic(symbolId, getSymbol());
			}
		}

		/**
		 * Sets the symbol representing the current location.
		 * 
		 * @param symbol
		 *            the symbol representing the current location.
		 */
		public final void setSymbol(Symbol symbol) {
			this.activeSymbol = symbol;
			if (!initializing && point != null) {
				Graphic pointGraphic = new Graphic(point, getSymbol());
				if (symbolId == -1) {
					symbolId = addGraphic(pointGraphic);
				} else {
					updateGraphic(symbolId, pointGraphic);
				}
			}
		}

		private boolean isAllowNetworkLocation() {
			return allowNetworkLocation;
		}

		public final void setAllowNetworkLocation(final boolean allowNetworkLocation) {
			this.allowNetworkLocation = allowNetworkLocation;
		}

		final boolean isSymbolNearEdge() {
			final Point screenPoint = mapView.toScreenPoint(point);
			boolean atEdge = false;
			if (screenPoint != null && !screenPoint.isEmpty()) {
				int symbolWidth = 0;
				int symbolHeight = 0;
				final Symbol symbolToUse;
				if (initializing) {
					symbolToUse = getInactiveSymbol();
				} else {
					symbolToUse = getSymbol();
				}
				if (symbolToUse instanceof MarkerSymbol) {
					final MarkerSymbol markerSymbol = (MarkerSymbol) symbolToUse;
					symbolWidth = (int) markerSymbol.getWidth();
					symbolHeight = (int) markerSymbol.getHeight();
				} else {
					final TextSymbol textSymbol = (TextSymbol) symbolToUse;
					symbolWidth = (int) (textSymbol.getText().length() * textSymbol.getSize());
					symbolHeight = (int) textSymbol.getSize();
				}
				// check the edges
				atEdge = screenPoint.getX() - symbolWidth / 2f <= 0 || screenPoint.getX() + symbolWidth / 2f >= mapView.viewWidth
						|| screenPoint.getY() - symbolHeight / 2f <= 0 || screenPoint.getY() + symbolHeight / 2f >= mapView.viewHeight;
			}
			return atEdge;
		}

		/**
		 * Returns the maximum size in meters that the accuracy circle will
		 * graphically display.
		 * 
		 * @return the maximum size in meters that the accuracy circle will
		 *         graphically display.
		 */
		public final int getMaxAccuracyCircleSize() {
			return accuracyCircleMaxSize;
		}

		/**
		 * Sets the maximum size in meters that the accuracy circle will
		 * graphically display.
		 * 
		 * @param accuracyCircleMaxSize
		 *            the maximum size in meters.
		 */
		public final void setMaxAccuracyCircleSize(final int accuracyCircleMaxSize) {
			this.accuracyCircleMaxSize = accuracyCircleMaxSize;
		}

		private static double toDegrees(final double meters) {
			return meters / 111319.5;
		}

		final void updateAccuracyCircle() {
			if (accuracyCircleOn && lastLocation != null && lastLocation.hasAccuracy()) {
				float accuracy = lastLocation.getAccuracy();
				if (accuracy < 1) {
					return;
				}

				if (accuracyCircleMaxSize > 0 && accuracy > accuracyCircleMaxSize) {
					accuracy = accuracyCircleMaxSize;

					if (accuracyCircleColor != ALERT_COLOR) {
						accuracyCircleColor = ALERT_COLOR;
						if (accuracyCircleId != -1) {
							final SimpleFillSymbol simpleFillSymbol = new SimpleFillSymbol(FILL_COLOR);
							simpleFillSymbol.setOutline(new SimpleLineSymbol(accuracyCircleColor, 1));
							updateGraphic(accuracyCircleId, simpleFillSymbol);
						}

					}
				} else {
					if (accuracyCircleColor != STROKE_COLOR) {
						accuracyCircleColor = STROKE_COLOR;
						if (accuracyCircleId != -1) {
							final SimpleFillSymbol simpleFillSymbol = new SimpleFillSymbol(FILL_COLOR);
							simpleFillSymbol.setOutline(new SimpleLineSymbol(accuracyCircleColor, 1));
							updateGraphic(accuracyCircleId, simpleFillSymbol);
						}

					}
				}

				final SpatialReference spatialReference = mapView.getSpatialReference();
				final Unit mapUnit = spatialReference.getUnit();
				final double distance;
				final Unit unit;

				if (mapUnit.getUnitType() == Unit.UnitType.ANGULAR) {
					distance = toDegrees(accuracy);
					unit = mapUnit;
				} else {
					distance = accuracy;
					unit = Unit.create(9001);
				}

				final Polygon geometry = GeometryEngine.buffer(point, spatialReference, distance, unit);

				if (accuracyCircleId == -1) {
					final SimpleFillSymbol simpleFillSymbol = new SimpleFillSymbol(FILL_COLOR);
					simpleFillSymbol.setOutline(new SimpleLineSymbol(accuracyCircleColor, 1));
					accuracyCircleId = addGraphic(new Graphic(geometry, simpleFillSymbol));
				} else {
					setAccuracyCircleVisible(true);
					try {
						updateGraphic(accuracyCircleId, geometry);
					} catch (Exception e) {
						Log.e("LocationService", "Could not update the accuracy circle symbol", e);
					}
				}
			}
		}

		@Override
		public final void recycle() {
			if (started) {
				try {
					stop();
				} catch (Exception ex) {
					Log.e(EsriUtils.TAG, "Can not shutdown GPS", ex);
				}
			}
		}
	}

	final static int ALERT_COLOR = 0xffff0000;
	final static int FILL_COLOR = Color.argb(0x58, 0x8B, 0xC3, 0xE2);
	final static int STROKE_COLOR = Color.argb(0xFF, 0x8B, 0xC3, 0xE2);

	LocationTracker tracker;

	LocationService(final MapView mapView) {
		tracker = new LocationTracker(mapView);
	}

	public void start() {
		tracker.start();
	}

	public void stop() {
		tracker.stop();
	}

	public Location getLocation() {
		return tracker.getLocation();
	}

	public Point getPoint() {
		return tracker.getPoint();
	}

	public Symbol getSymbol() {
		return tracker.getSymbol();
	}

	public boolean isBearingOn() {
		return tracker.isBearingOn();
	}

	public boolean isStarted() {
		return tracker.isStarted();
	}

	public boolean isAutoPan() {
		return tracker.isAutoPan();
	}

	public LocationListener getLocationListener() {
		return tracker.getLocationListener();
	}

	public void setLocationListener(LocationListener locationListener) {
		tracker.setLocationListener(locationListener);
	}

	public void setAutoPan(boolean autoPan) {
		tracker.setAutoPan(autoPan);
	}

	public void setBearing(boolean bearingOn) {
		tracker.setBearing(bearingOn);
	}

	public void setSymbol(Symbol activeSymbol) {
		tracker.setSymbol(activeSymbol);
	}

	public boolean isSymbolFound(float x, float y, int width) {
		return tracker.isSymbolHit(x, y, width);
	}

	public boolean isAllowNetworkLocation() {
		return tracker.isAllowNetworkLocation();
	}

	public void setAllowNetworkLocation(boolean allowNetworkLocation) {
		tracker.setAllowNetworkLocation(allowNetworkLocation);
	}

	public boolean isAccuracyCircleOn() {
		return tracker.isAccuracyCircleOn();
	}

	public void setAccuracyCircleOn(boolean accuracyCircleOn) {
		tracker.setAccuracyCircleOn(accuracyCircleOn);
	}

	public void setMaxAccuracyCircleSize(int accuracyCircleMaxSize) {
		tracker.setMaxAccuracyCircleSize(accuracyCircleMaxSize);
	}

	public int getMaxAccuracyCircleSize() {
		return tracker.getMaxAccuracyCircleSize();
	}

	final void release() {
		if (tracker != null) {
			try {
				tracker.recycle();
			} catch (Exception ex) {
				Log.e(EsriUtils.TAG, "Can not shutdown GPS", ex);
			}
		}
	}

}
