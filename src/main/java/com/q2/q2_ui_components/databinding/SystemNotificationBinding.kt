/*
 * Hand-written view binding for the system notification layout. inflate builds the view tree once
 * and looks up the frame, the close button and the rate text by id, so callers reach those views
 * without their own lookups.
 */
package com.q2.q2_ui_components.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.q2.q2_ui_components.R

/**
 * View binding of layout system_notification.
 */
class SystemNotificationBinding private constructor(
    val root: View,
    val systemNotificationFrameLayout: FrameLayout,
    val systemNotificationClose: ImageButton,
    val systemNotificationRateElement: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SystemNotificationBinding {
            // Inflating against the parent without attaching gives the root the parent's layout
            // params while still returning the layout's own root. The root is then added by hand
            // when asked. A null parent skips the add.
            val root = inflater.inflate(R.layout.system_notification, parent, false)
            if (attachToParent) parent?.addView(root)
            return SystemNotificationBinding(
                root,
                root.findViewById(R.id.system_notification_frame_layout),
                root.findViewById(R.id.system_notification_close),
                root.findViewById(R.id.system_notification_rate_element),
            )
        }
    }
}
