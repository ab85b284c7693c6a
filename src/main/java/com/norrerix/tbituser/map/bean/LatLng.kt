/*
 * Coordinate pair, plus a polygon option whose setPoints replaces all its points and returns the
 * option.
 */
package com.norrerix.tbituser.map.bean

data class LatLng(val latitude: Double, val longitude: Double)

class PolygonOption {
    val points = mutableListOf<LatLng>()

    fun setPoints(points: List<LatLng>) = apply {
        this.points.clear()
        this.points.addAll(points)
    }
}
