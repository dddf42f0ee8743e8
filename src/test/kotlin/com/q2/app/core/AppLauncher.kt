/*
 * Builds an intent from system properties and takes the activity through setup under Robolectric.
 * It then lets the main looper settle and walks the view tree, descending into Compose semantics
 * for text. Finally it renders the decor view to a bitmap.
 */
package com.q2.app.core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app as Android would, then the activity named by
 * -Dactivity (default: the launcher) with the string extras given as -Dextra.NAME=VALUE, prints the
 * texts on screen and writes target/screen.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<CoreApplication>()
        // The name is used both for the component and for Class.forName, so it must be a fully
        // qualified activity class.
        val name = System.getProperty("activity") ?: "com.q2.app.core.ui.MainActivity"
        val intent = Intent().setComponent(ComponentName(app, name))
        // For example, -Dextra.userId=42 adds the extra userId with the string value 42. Every
        // extra is a string.
        System.getProperties().stringPropertyNames().filter { it.startsWith("extra.") }
            .forEach { intent.putExtra(it.removePrefix("extra."), System.getProperty(it)) }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        // Five rounds of idling with 200 ms pauses, about one second, let work posted from other
        // threads reach the main looper and run.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(200) }
        println("Started ${app.javaClass.simpleName} and $name")
        val root = activity.window.decorView
        printTexts(root)
        // createBitmap rejects a zero width or height, which a view that was never laid out would
        // give, so each side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/screen.png")
    }

    private fun printTexts(view: View) {
        // Invisible and gone views are skipped along with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("TEXT ${view.text}")
        // Compose text isn't held in TextViews, so it is read from the semantics tree. The
        // unmerged tree prints each node's own text once, instead of repeating it through merged
        // parents.
        if (view is ViewRootForTest) printSemantics(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    private fun printSemantics(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.filter { it.isNotEmpty() }?.forEach { println("TEXT $it") }
        // Content descriptions are printed as ICON lines to tell them apart from visible text.
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("ICON $it") }
        node.children.forEach { printSemantics(it) }
    }
}
