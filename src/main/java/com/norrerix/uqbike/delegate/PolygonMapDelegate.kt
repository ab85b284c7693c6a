/*
 * Keeps a list of map polygons in step with a list of data items on one IBaseMap. setData reuses
 * polygons by index, creates new ones with placeholder vertices, removes the surplus, and passes
 * each polygon with its item to updatePolygonListener. fitMapView then frames every vertex that is
 * not a placeholder. Switching maps through setMap first removes every polygon from the old map.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.base.PolygonWrapper
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class PolygonMapDelegate<T> : IMapDelegate {
    /**
     * Read from FlavorConfig on every access rather than cached.
     */
    private val mapFactory: AAppMapFactory
        get() = FlavorConfig.getMapFactory()
    private var map: IBaseMap? = null

    private val defaultPoint = LatLng(0.0, 0.0)
    /**
     * Three vertices at (0,0) let a polygon be created before its item is applied;
     * getFitMapViewPoints drops any vertex equal to (0,0), real or placeholder.
     */
    private val defaultPoints =
        listOf(defaultPoint, defaultPoint, defaultPoint)

    /**
     * Called once per item on each setData; the default does nothing, so polygons keep the
     * placeholder vertices unless the listener changes them.
     */
    var updatePolygonListener: (polygon: PolygonWrapper, data: T) -> Unit = { _, _ ->

    }

    internal val polygons: MutableList<PolygonWrapper> = mutableListOf()

    override fun setMap(map: IBaseMap?) {
        if (this.map == map) {
            return
        }
        // Removal runs while this.map still refers to the old map.
        cleanPolygons()
        this.map = map
    }

    override fun fitMapView() {
        map?.run {
            val points = getFitMapViewPoints()
            when {
                // Zero points leaves the camera unchanged.
                points.size >= 2 -> {
                    fitMapView(points)
                }
                points.size == 1 -> {
                    moveToWithZoom(points.first(), 16F)
                }
            }
        }
    }

    /**
     * 所有多边形的顶点（排除默认占位点）
     */
    fun getFitMapViewPoints(): List<LatLng> {
        return polygons.map {
            it.points
        }.flatten().filter {
            it != defaultPoint
        }
    }

    fun setData(data: List<T>) {
        updatePolygons(data)
    }

    /**
     * 更新多边形
     */
    private fun updatePolygons(data: List<T>) {
        // With no map set, setData does nothing and the data is not kept for later.
        map?.run {
            // Example: 5 polygons and 3 items removes polygons 3 and 4 from the map, and clearing
            // the subList view also drops them from polygons.
            if (polygons.size > data.size) {
                val list = polygons.subList(data.size, polygons.size)
                list.forEach {
                    it.remove()
                }
                list.clear()
            }
            for ((i, item) in data.withIndex()) {

                // The polygon at index i is reused, and one is created only past the end, so
                // polygon i always renders item i.
                val polygon = polygons.getOrNull(i) ?: createPolygon(this).apply {
                    polygons.add(this)
                }
                updatePolygonListener(polygon, item)
            }
        }
    }

    private fun cleanPolygons() {
        polygons.forEach {
            it.remove()
        }
        polygons.clear()
    }

    private fun createPolygon(map: IBaseMap): PolygonWrapper {
        return map.createPolygon(
            mapFactory.createPolygonOption().setPoints(defaultPoints)
        )
    }
}
