/*
 * Saves the splash ad as three preference keys and locates its cached image under filesDir/splash.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.Advertising
import java.io.File

object ImageModel {
    /**
     * 缓存的启动页广告，没有时为 null
     */
    var splashAd: Advertising?
        get() = Glob.preferences.run {
            // The image id alone decides whether an ad exists. Setting null clears it, and url and
            // needLogin then fall back to null and false.
            getString("splashAdImageId", null)?.let {
                Advertising(it, getString("splashAdUrl", null), getBoolean("splashAdNeedLogin", false))
            }
        }
        set(value) = Glob.preferences.edit()
            .putString("splashAdImageId", value?.imageId)
            .putString("splashAdUrl", value?.url)
            .putBoolean("splashAdNeedLogin", value?.needLogin ?: false)
            .apply()

    /**
     * 广告图片的缓存文件
     */
    fun getSplashImageFile(imageId: String) = File(Glob.app.filesDir, "splash/$imageId")
}
