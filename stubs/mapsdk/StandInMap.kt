// Stand-in for the map SDK (a renderer is not rebuilt): it draws nothing and keeps its polygons and camera.
package mapsdk

import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.tbituser.map.bean.PolygonOption

class StandInMap : IBaseMap {
    val polygons = mutableListOf<PolygonWrapper>()
    var fittedPoints: List<LatLng>? = null
    var center: LatLng? = null
    var zoom: Float? = null

    override fun fitMapView(points: List<LatLng>) {
        fittedPoints = points
    }

    override fun moveToWithZoom(point: LatLng, zoom: Float) {
        center = point
        this.zoom = zoom
    }

    override fun createPolygon(option: PolygonOption): PolygonWrapper = object : PolygonWrapper {
        override var points: List<LatLng> = option.points.toList()

        override fun remove() {
            polygons.remove(this)
        }
    }.also { polygons.add(it) }
}
