package com.norrerix.uqbike.bean

import java.io.Serializable

/**
 * 骑行记录: fee in fen, startTime as "yyyy-MM-dd HH:mm:ss", mileage in km
 */
data class RidingRecord(val fee: Int, val startTime: String?, val mileage: Double) : Serializable
