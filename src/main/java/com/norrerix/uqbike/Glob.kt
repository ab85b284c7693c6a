/*
 * Shared state backed by the private "glob" SharedPreferences, which are read fresh on every
 * access. app must be set, as App.onCreate does, or any access throws. A stored token counts as
 * logged in.
 */
package com.norrerix.uqbike

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

object Glob {
    lateinit var app: Application

    val preferences: SharedPreferences
        get() = app.getSharedPreferences("glob", Context.MODE_PRIVATE)

    var agreePrivacy: Boolean
        get() = preferences.getBoolean("agreePrivacy", false)
        set(value) = preferences.edit().putBoolean("agreePrivacy", value).apply()

    /**
     * Assigning null passes null to putString, which the SharedPreferences editor treats as
     * removing the key, so isLogin becomes false.
     */
    var token: String?
        get() = preferences.getString("token", null)
        set(value) = preferences.edit().putString("token", value).apply()

    fun isLogin() = token != null
}
