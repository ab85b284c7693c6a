// Stand-in for Anko's startActivity (Anko is not served): a small working replacement.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (name, value) -> intent.putExtra(name, value as Serializable?) }
    startActivity(intent)
}
