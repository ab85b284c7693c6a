/*
 * Wraps one location reading from LocationManager in an Observable. It checks fine-location
 * permission, picks the best enabled provider, and requests updates on the main looper. It emits
 * the first location, then completes.
 */
package com.norrerix.uqbike.mvp.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.norrerix.uqbike.Glob
import io.reactivex.Observable

object LocationModel {
    /**
     * The device's next location; an error without the permission or an enabled provider.
     */
    fun requestLocation(): Observable<Location> = Observable.create { emitter ->
        if (ContextCompat.checkSelfPermission(Glob.app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // An exception thrown inside create reaches subscribers as onError, so this surfaces
            // as SecurityException rather than a crash.
            throw SecurityException("no location permission")
        }
        val manager = Glob.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With enabledOnly set to true, getBestProvider returns null when every provider is
        // disabled.
        val provider = manager.getBestProvider(Criteria(), true) ?: throw IllegalStateException("no location provider")
        val listener = LocationListener {
            emitter.onNext(it)
            // Completing after the first location disposes the emitter, which runs the cancellable
            // and unregisters the listener.
            emitter.onComplete()
        }
        // The cancellable is registered before requesting, so disposing at any point afterwards
        // removes the listener.
        emitter.setCancellable { manager.removeUpdates(listener) }
        // A zero interval and zero distance deliver the first available update. The main looper
        // means the listener runs on the main thread whatever thread subscribes.
        manager.requestLocationUpdates(provider, 0L, 0F, listener, Looper.getMainLooper())
    }
}
