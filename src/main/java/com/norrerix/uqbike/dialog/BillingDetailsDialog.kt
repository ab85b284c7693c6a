/*
 * Shows a riding record's fee, elapsed minutes and mileage in a bottom sheet, with buttons to
 * close it or to start returning the bike. ridingRecord is stored through SaveState, so it is
 * saved in onSaveInstanceState and restored in onCreateView, and each assignment refreshes the
 * text views once they exist. The return button dismisses the sheet and then calls the hosting
 * activity if it implements ReturnBikeListener.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.maintenance.utils.SaveState
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.utils.MoneyUtil
import com.yankaibang.plugin.ClickAntiShakeHelper

class BillingDetailsDialog : BottomSheetDialogFragment() {
    private val saveState = SaveState("EXTRA_SAVE_STATE")
    /**
     * Every assignment, including a restore from saved state, refreshes the three text views once
     * the view exists.
     */
    var ridingRecord: RidingRecord? by saveState.delegate<RidingRecord>("ridingRecord") { _, _, _ ->
        onRidingRecordUpdate()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        saveState.onRestoreInstanceState(savedInstanceState)
        // When recreated from saved state, the sheet restores its record and then dismisses itself
        // instead of reappearing.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }

        return inflater.inflate(R.layout.billing_details_dialog, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        saveState.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Clears the background of the view that holds the layout's root.
        requireView().findViewById<RelativeLayout>(R.id.root_view).run {
            (parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
        // The translucent status flag needs API 19 (KITKAT) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assignments made before the view existed found no views, so the fields are filled here.
        onRidingRecordUpdate()

        requireView().findViewById<ImageView>(R.id.image_close)
            .setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(view: View) {
                    if (!clickHelper.check(view)) { //防抖动效验
                        return
                    }
                    dismissAllowingStateLoss()
                }
            })
        requireView().findViewById<Button>(R.id.btn_return)
            .setOnClickListener(object : View.OnClickListener {
                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(view: View) {
                    if (!clickHelper.check(view)) { //防抖动效验
                        return
                    }
                    // The sheet is dismissed before the activity is told; an activity without
                    // ReturnBikeListener gets no call.
                    dismissAllowingStateLoss()
                    (activity as? ReturnBikeListener)?.onReturnClick()
                }
            })
    }

    private fun onRidingRecordUpdate() {
        view?.findViewById<TextView>(R.id.text_total)?.run {
            text = getMoney()
        }
        view?.findViewById<TextView>(R.id.text_time)?.run {
            // Minutes are counted from startTime to the moment of this refresh, not stored in the
            // record; a null startTime shows 0.
            text = parseDuration(ridingRecord?.startTime).toString()
        }
        view?.findViewById<TextView>(R.id.text_traveled)?.run {
            text = ridingRecord?.mileage?.toString()
        }
    }

    private fun getMoney(): String? {
        // Two decimals in the default locale; a null record leaves the text null.
        return ridingRecord?.run {
            val money = MoneyUtil.standard2Show(fee.toFloat())
            String.format("%.2f", money)
        }
    }

    private fun parseDuration(startTime: String?): Long {
        if (startTime != null) {
            val startMillis = TimeFormatUtil.parseDateTime(startTime).time
            val nowMillis = System.currentTimeMillis()
            return millis2Minutes(nowMillis - startMillis)
        }
        return 0
    }

    private fun millis2Minutes(millis: Long): Long {
        // Rounds up to whole minutes: 1 ms gives 1, 60000 gives 1, 60001 gives 2, and 0 gives 0.
        return (millis + 59999) / 60000
    }

    interface ReturnBikeListener {
        fun onReturnClick()
    }
}
