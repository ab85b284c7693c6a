/*
 * Base activity that gives each screen a lazily built helper. The helper shows dialog fragments on
 * the activity's support fragment manager, tagged with the dialog's class name.
 */
package com.norrerix.uqbike.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseActivity : AppCompatActivity() {
    val lifecycleDialogHelper by lazy { LifecycleDialogHelper(supportFragmentManager) }
}

class LifecycleDialogHelper(private val fragmentManager: FragmentManager) {
    fun show(dialog: DialogFragment) = dialog.show(fragmentManager, dialog.javaClass.name)
}
