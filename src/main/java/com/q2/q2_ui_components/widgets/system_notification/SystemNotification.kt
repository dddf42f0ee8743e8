/*
 * A single themed notification bar, inflated from SystemNotificationBinding, that shows a rating
 * prompt with its colors taken from the app theme. Callers get the view through getInstance. They
 * then call showAppRate, which re-applies the stored theme colors before it sets the text.
 * getColorFromColorString turns theme color strings into ints and falls back to white instead of
 * throwing.
 */
package com.q2.q2_ui_components.widgets.system_notification

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.bugsnag.android.Bugsnag
import com.q2.q2_ui_components.R
import com.q2.q2_ui_components.databinding.SystemNotificationBinding
import com.q2.q2_ui_components.theme.AppColors
import com.q2.q2_ui_components.theme.Theme
import logging.LogFactory

class SystemNotification @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attributeSet, defStyleAttr) {

    companion object {

        private const val TAG = "SystemNotification"

        /**
         * Volatile so a thread reading INSTANCE outside the lock sees a fully built view once
         * another thread has assigned it.
         */
        @Volatile
        private var INSTANCE: SystemNotification? = null

        fun getInstance(context: Context, attrs: AttributeSet? = null): SystemNotification {
            // Double-checked locking, so only the first caller's application context and attrs build
            // the view. Later calls get that same instance and their arguments are ignored.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: SystemNotification(context.applicationContext, attrs)
                INSTANCE = instance
                instance
            }
        }

        /**
         * Accepts any string Color.parseColor understands, such as "#336699". A malformed value
         * such as "blue-ish" is logged and reported to Bugsnag, and opaque white is returned.
         */
        fun getColorFromColorString(color: String): Int {
            val parsedColor: Int
            try {
                parsedColor = Color.parseColor(color)
            } catch (e: Exception) {
                LogFactory.shared.tag(TAG).log("Exception trying to getColorFromColorString with String: $color\n\t:Exception: ${e.message}")
                Bugsnag.notify(e)
                return Color.parseColor("#FFFFFF")
            }
            return parsedColor
        }
    }

    /**
     * Only settable inside the class, so callers can read the inflated views but cannot swap the
     * binding.
     */
    var binding: SystemNotificationBinding
        private set
    private var appColors: AppColors
    val systemNotificationClose: ImageButton

    init {
        // Inflating with this view as parent and attachToRoot true makes the layout's views
        // children of this LinearLayout.
        binding = SystemNotificationBinding.inflate(LayoutInflater.from(context), this, true)
        // Colors are captured once here. updateTheme later reuses this stored value.
        appColors = Theme.getThemeColors(context)
        systemNotificationClose = binding.systemNotificationClose
    }

    private fun updateTheme(appColors: AppColors, context: Context) {
        this.appColors = appColors
        // The cast keeps null as null, and background styling is then skipped. A drawable of
        // another type would throw ClassCastException.
        val background = ContextCompat.getDrawable(context, R.drawable.system_notification_border_rounded) as GradientDrawable?
        background?.setColor(getColorFromColorString(appColors.quicktipBackgroundColor))
        binding.systemNotificationFrameLayout.background = background
        binding.systemNotificationClose.setColorFilter(getColorFromColorString(appColors.quicktipTextColor))
        binding.systemNotificationRateElement.setTextColor(getColorFromColorString(appColors.quicktipTextColor))
    }

    /**
     * Each call re-applies the background, the close-button tint and the text color before
     * replacing the text.
     */
    fun showAppRate(text: String) {
        updateTheme(appColors, context)
        binding.systemNotificationRateElement.text = text
    }
}
