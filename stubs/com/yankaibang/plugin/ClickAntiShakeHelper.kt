// Stand-in for the click anti-shake plugin (not served): a small working replacement.
package com.yankaibang.plugin

import android.os.SystemClock
import android.view.View

class ClickAntiShakeHelper {
    private var lastView: View? = null
    private var lastTime = 0L

    /** False for a repeat click on the same view within 500 ms of the last accepted one. */
    fun check(view: View): Boolean {
        val now = SystemClock.uptimeMillis()
        if (view === lastView && now - lastTime < 500) return false
        lastView = view
        lastTime = now
        return true
    }
}
