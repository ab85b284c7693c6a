/*
 * Application that stores itself in Glob.app, which Glob's preferences need first.
 */
package com.norrerix.uqbike

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Glob.app = this
    }
}
