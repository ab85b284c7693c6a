/*
 * Extension that sets FLAG_FULLSCREEN on an activity's window to hide the status bar.
 */
package com.norrerix.maintenance.utils

import android.app.Activity
import android.view.WindowManager

fun Activity.fullScreen() {
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
