/*
 * Tests PolygonMapDelegate against StandInMap, which records the polygons it creates, the fitted
 * points and camera moves. One polygon is drawn per data item, and existing polygons are reused in
 * order with extras removed. With no points the camera stays put, one point centres at zoom 16,
 * and several points are fitted. Switching maps removes the polygons from the old one.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.tbituser.map.bean.LatLng
import mapsdk.StandInMap
import org.junit.Assert.*
import org.junit.Test

class PolygonMapDelegateTest {
    private val map = StandInMap()
    private val delegate = PolygonMapDelegate<List<LatLng>>().apply {
        // An empty item leaves its polygon at the placeholder points.
        updatePolygonListener = { polygon, points -> if (points.isNotEmpty()) polygon.points = points }
        setMap(map)
    }
    private val a = listOf(LatLng(1.0, 1.0), LatLng(1.0, 2.0), LatLng(2.0, 2.0))
    private val b = listOf(LatLng(3.0, 3.0), LatLng(3.0, 4.0), LatLng(4.0, 4.0))

    @Test
    fun drawsOnePolygonPerItemReusingAndRemoving() {
        // Three items give three polygons. Shrinking to one item keeps the first polygon object,
        // repoints it to b, and removes the other two.
        delegate.setData(listOf(a, b, a))
        assertEquals(listOf(a, b, a), map.polygons.map { it.points })
        val first = map.polygons.first()
        delegate.setData(listOf(b))
        assertSame(first, map.polygons.single())
        assertEquals(b, first.points)
    }

    @Test
    fun fitsCameraToDrawnPointsOnly() {
        delegate.fitMapView()
        assertNull(map.center)
        // The empty item keeps its placeholder points and adds nothing. The lone point (5, 6)
        // moves the camera instead of fitting it.
        delegate.setData(listOf(listOf(LatLng(5.0, 6.0)), emptyList()))
        delegate.fitMapView()
        assertEquals(LatLng(5.0, 6.0), map.center)
        assertEquals(16F, map.zoom)
        assertNull(map.fittedPoints)
        delegate.setData(listOf(a, emptyList()))
        delegate.fitMapView()
        assertEquals(a, map.fittedPoints)
    }

    @Test
    fun anotherMapTakesThePolygonsOffTheOld() {
        delegate.setData(listOf(a, b))
        // Setting the same map again leaves two polygons and adds no duplicates.
        delegate.setMap(map)
        assertEquals(2, map.polygons.size)
        delegate.setMap(StandInMap())
        assertEquals(0, map.polygons.size)
        delegate.setMap(map)
        delegate.setData(listOf(a))
        // A null map also takes the polygons off the current map.
        delegate.setMap(null)
        assertEquals(0, map.polygons.size)
    }
}
