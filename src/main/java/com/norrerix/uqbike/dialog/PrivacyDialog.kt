/*
 * Shows a privacy consent dialog whose agreement text holds two tappable links, each opening
 * WebActivity with a title and URL taken from string resources. The agree and disagree buttons
 * each report their choice to the host activity through Callback, when the activity implements it,
 * and then dismiss the dialog. The dialog is made non-cancelable, so back presses and outside taps
 * do not close it.
 */
package com.norrerix.uqbike.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.WebActivity
import com.yankaibang.plugin.ClickAntiShakeHelper
import org.jetbrains.anko.startActivity

class PrivacyDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background means the window draws nothing behind the inflated
        // layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userAgreementStr = getString(R.string.user_agreement)
        val privacyAgreementStr = getString(R.string.privacy_agreement)
        val lookAgreement = getString(R.string.look_agreement)
        val ssb = SpannableString(lookAgreement)
        val userAgreement = createClickableSpan(userAgreementStr, getString(R.string.url_customer_service))
        val privacyAgreement = createClickableSpan(privacyAgreementStr,getString(R.string.url_privacy_agreement))
        // The search ignores case and finds the first occurrence; the span covers the link title's
        // full length inside the sentence.
        var index = lookAgreement.indexOf(userAgreementStr, 0, true)
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start join the link while text
        // inserted at the end stays outside it.
        ssb.setSpan(
            userAgreement,
            index,
            index + userAgreementStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        index = lookAgreement.indexOf(privacyAgreementStr, 0, true)
        ssb.setSpan(
            privacyAgreement,
            index,
            index + privacyAgreementStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.text_look_agreement).text = ssb
        requireView().findViewById<TextView>(R.id.text_look_agreement).isClickable = true
        requireView().findViewById<TextView>(R.id.text_look_agreement).movementMethod =
            LinkMovementMethod.getInstance() //开始响应点击事件
        requireView().findViewById<TextView>(R.id.text_look_agreement).highlightColor =
            Color.TRANSPARENT // 点击后的高亮颜色设为透明

        // The welcome text fills its format placeholder with the app name.
        requireView().findViewById<TextView>(R.id.text_welcome_app).text = getString(R.string.welcome_app, getString(R.string.app_name))

        requireView().findViewById<TextView>(R.id.text_agree).setOnClickListener(object : View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            // The choice is sent before dismissing; a host without Callback is not told, yet the
            // dialog still closes.
            override fun onClick(view: View) {
                if (!clickHelper.check(view)) { //防抖动效验
                    return
                }
                (activity as? Callback)?.onPrivacyResult(true)
                dismissAllowingStateLoss()
            }
        })
        requireView().findViewById<TextView>(R.id.text_disagree).setOnClickListener(object :
            View.OnClickListener {
            private val clickHelper = ClickAntiShakeHelper()

            override fun onClick(view: View) {
                if (!clickHelper.check(view)) { //防抖动效验
                    return
                }
                (activity as? Callback)?.onPrivacyResult(false)
                dismissAllowingStateLoss()
            }
        })
        // Back presses and outside taps no longer close the dialog, so it closes only through one
        // of the two buttons or through code that dismisses it.
        isCancelable = false
    }

    /**
     * Each span captures its own title and URL; onClick needs the fragment to be attached, since
     * requireActivity throws otherwise.
     */
    private fun createClickableSpan(title: String,url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                requireActivity().startActivity<WebActivity>(
                    WebActivity.TITLE to title,
                    WebActivity.URL to url
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links are drawn without an underline and in one fixed color.
                ds.isUnderlineText = false
                // The hex literal exceeds the Int range, so Kotlin types it as Long; toInt keeps
                // the same 32 ARGB bits.
                ds.color = 0xff5b9bc5.toInt()
            }
        }
    }

    /**
     * Implemented by the hosting activity; true means agree and false means disagree.
     */
    interface Callback {
        fun onPrivacyResult(agree: Boolean)
    }
}
