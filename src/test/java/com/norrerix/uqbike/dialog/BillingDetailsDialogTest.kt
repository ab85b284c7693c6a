/*
 * Robolectric tests of BillingDetailsDialog, hosted by an activity that implements its
 * ReturnBikeListener. They cover the fee, minutes and mileage texts, the close and return buttons,
 * and the record surviving recreation.
 */
package com.norrerix.uqbike.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RidingRecord
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.*

@RunWith(RobolectricTestRunner::class)
class BillingDetailsDialogTest {
    /** Plays the riding screen that shows the sheet. */
    class HostActivity : AppCompatActivity(), BillingDetailsDialog.ReturnBikeListener {
        /**
         * Set by the return callback, so the test can tell return apart from close.
         */
        var returned = false
        /**
         * Captures the last fragment attached. After recreate, this is the sheet instance the
         * framework restored.
         */
        var attached: Fragment? = null

        override fun onReturnClick() {
            returned = true
        }

        override fun onAttachFragment(fragment: Fragment) {
            attached = fragment
        }
    }

    private val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
    private val hostActivity get() = controller.get()
    // Started 90 s ago, which the sheet shows as "2" minutes.
    private val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() - 90_000))
    // A fee of 1234 fen shows as "12.34", and 2.5 km shows as "2.5".
    private val record = RidingRecord(1234, startTime, 2.5)

    private fun show(record: RidingRecord?) = BillingDetailsDialog().apply {
        ridingRecord = record
        // show commits asynchronously, so the looper is idled before the view is read.
        show(hostActivity.supportFragmentManager, "sheet")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun BillingDetailsDialog.texts() =
        listOf(R.id.text_total, R.id.text_time, R.id.text_traveled).map { requireView().findViewById<TextView>(it).text.toString() }

    private fun BillingDetailsDialog.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheRecordSetBeforeOrAfterShowing() {
        val sheet = show(record)
        assertEquals(listOf("12.34", "2", "2.5"), sheet.texts())
        // Setting a record after showing updates the texts at once: 5 fen becomes "0.05" and a
        // null start time becomes "0".
        sheet.ridingRecord = RidingRecord(5, null, 0.8)
        assertEquals(listOf("0.05", "0", "0.8"), sheet.texts())
    }

    @Test
    fun noRecordShowsNoFeeAndZeroMinutes() {
        // With no record, the fee and mileage are blank and the minutes read "0".
        assertEquals(listOf("", "0", ""), show(null).texts())
    }

    @Test
    fun closeDismissesAndReturnAlsoTellsTheHost() {
        // Close dismisses the sheet without calling the host.
        show(record).click(R.id.image_close)
        assertNull(hostActivity.supportFragmentManager.findFragmentByTag("sheet"))
        assertFalse(hostActivity.returned)
        // Return dismisses the sheet and also calls onReturnClick on the host.
        show(record).click(R.id.btn_return)
        assertNull(hostActivity.supportFragmentManager.findFragmentByTag("sheet"))
        assertTrue(hostActivity.returned)
    }

    @Test
    fun recordSurvivesRecreateAndTheSheetClosesItself() {
        show(record)
        // The restored sheet carries an equal record, yet it is gone from the manager, so it
        // dismisses itself after restoring.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(record, (hostActivity.attached as BillingDetailsDialog).ridingRecord)
        assertNull(hostActivity.supportFragmentManager.findFragmentByTag("sheet"))
    }
}
