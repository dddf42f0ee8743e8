// Stand-in for the check-capture SDK's workflow screen (a camera is a device): a plain screen that
// reads its job settings and shows which side of the check it is to capture. It captures nothing.
package com.miteksystems.renbedex.misnapworkflow_UX2

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import org.json.JSONObject

class RenbeDexWorkflowActivity_UX2 : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = JSONObject(intent.getStringExtra("renbedex.miteksystems.com.JobSettings") ?: "{}")
        setContentView(TextView(this).apply { text = settings.optString("RenbeDexDocumentType") })
    }
}
