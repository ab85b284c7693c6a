/*
 * Map contract: fit the camera to points, move to a point at a zoom, and create polygons that can
 * be repointed or removed.
 */
package com.norrerix.tbituser.map.base

import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.bean.PolygonOption

interface IBaseMap {
    fun fitMapView(points: List<LatLng>)

    fun moveToWithZoom(point: LatLng, zoom: Float)

    fun createPolygon(option: PolygonOption): PolygonWrapper
}

interface PolygonWrapper {
    var points: List<LatLng>

    fun remove()
}
