package com.norrerix.uqbike.utils

object MoneyUtil {
    /**
     * 分 to 元
     */
    fun standard2Show(money: Float) = money / 100
}
