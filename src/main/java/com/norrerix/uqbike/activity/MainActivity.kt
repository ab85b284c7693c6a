/*
 * Home screen that only inflates activity_main. createIntent builds an explicit intent for it from
 * any context.
 */
package com.norrerix.uqbike.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity

/**
 * 首页
 */
class MainActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
