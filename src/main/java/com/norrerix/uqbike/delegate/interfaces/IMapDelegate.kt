/*
 * Contract for attaching a map, possibly null, and fitting its camera.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.tbituser.map.base.IBaseMap

interface IMapDelegate {
    fun setMap(map: IBaseMap?)

    fun fitMapView()
}
