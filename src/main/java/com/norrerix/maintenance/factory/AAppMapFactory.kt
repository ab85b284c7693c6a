/*
 * Abstract factory whose implementations each return a new PolygonOption.
 */
package com.norrerix.maintenance.factory

import com.norrerix.tbituser.map.bean.PolygonOption

/**
 * 地图工厂，每个渠道一个
 */
abstract class AAppMapFactory {
    abstract fun createPolygonOption(): PolygonOption
}
