package com.q2.q2_ui_components.widgets.system_notification

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import androidx.test.core.app.ApplicationProvider
import com.bugsnag.android.Bugsnag
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemNotificationTest {
    @Test
    fun showsTheAppRatePromptInTheThemesQuicktipColours() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ThemeRepository(context).updateTheme(
            JSONObject("""{"colors":{"quicktipBackgroundColor":"#123456","quicktipTextColor":"#FEDCBA"}}""")
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notification = SystemNotification.getInstance(activity)
        assertSame(context, notification.context)
        notification.showAppRate("Rate us")

        val binding = notification.binding
        assertEquals("Rate us", binding.systemNotificationRateElement.text)
        assertEquals(0xFFFEDCBA.toInt(), binding.systemNotificationRateElement.currentTextColor)
        assertEquals(0xFF123456.toInt(), (binding.systemNotificationFrameLayout.background as GradientDrawable).color!!.defaultColor)
        assertEquals(PorterDuffColorFilter(0xFFFEDCBA.toInt(), PorterDuff.Mode.SRC_ATOP), binding.systemNotificationClose.colorFilter)
        assertSame(notification, SystemNotification.getInstance(context))

        val reported = mutableListOf<Throwable?>()
        Bugsnag.addOnError { reported += it.originalError; false }
        assertEquals(Color.WHITE, SystemNotification.getColorFromColorString("sky blue"))
        assertTrue(reported.any { it is IllegalArgumentException })
    }
}
