/*
 * Signs in through OnePassService, stores the returned token in Glob, then starts the waiting
 * intent from the Application.
 */
package com.norrerix.uqbike.mvp.model

import android.content.Intent
import com.norrerix.uqbike.Glob
import onepass.OnePassService

object OnePassLoginModel {
    /**
     * 一键登录，登录后打开等待的界面
     */
    fun onePass(intent: Intent) {
        OnePassService.signIn { token ->
            Glob.token = token
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application
            // context, not from an activity.
            Glob.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
