/*
 * Holds one shared map factory, and each of its polygon options is a new, empty PolygonOption.
 */
package com.norrerix.uqbike.config

import com.norrerix.maintenance.factory.AAppMapFactory
import com.norrerix.tbituser.map.bean.PolygonOption

/**
 * 渠道配置
 */
object FlavorConfig {
    private val mapFactory = object : AAppMapFactory() {
        override fun createPolygonOption() = PolygonOption()
    }

    fun getMapFactory(): AAppMapFactory = mapFactory
}
