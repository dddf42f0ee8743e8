/*
 * Robolectric tests of the theme plumbing. AppTheme reads colours from the app-wide
 * ThemeRepository state and recomposes when any repository for the same app pushes a theme.
 * ThemeImageCache either stores a downloaded image and emits Success, or emits Error without
 * storing anything.
 */
package app.theme

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.test.core.app.ApplicationProvider
import com.q2.q2_ui_components_v2.images.ImageEvent
import com.q2.q2_ui_components_v2.images.ThemeImageCache
import com.q2.q2_ui_components_v2.images.ThemeImageType
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Bitmap compress and decode actually work, which the image test relies
 * on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeTest {

    @Test
    fun appThemeGivesTheRepositoryThemeAndRecoloursOnAPush() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val repository = ThemeRepository(activity)
        // The theme is set before setContent, so the first composition already sees these colours.
        repository.updateTheme(JSONObject("""{"colors":{"primarySurface":"#112233","background":"#445566"}}"""))
        var primary = Color.Unspecified
        var background = Color.Unspecified
        activity.setContent {
            AppTheme {
                primary = AppTheme.colors.primaryColor.surface
                background = AppTheme.colors.palette.background
                Text("Balance", style = AppTheme.typography.body)
            }
        }
        // Drains the main looper so composition finishes before the captured values are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color(0xFF112233), primary)
        assertEquals(Color(0xFF445566), background)
        assertEquals(primary.toArgb(), activity.window.statusBarColor)

        // A fresh repository for the same activity shares the app-wide state, so this push reaches
        // the running AppTheme.
        ThemeRepository(activity).updateTheme(JSONObject("""{"colors":{"primarySurface":"#AA0000"}}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color(0xFFAA0000), primary)
        // The new theme has no background, so the palette returns to its default instead of
        // keeping the previous #445566.
        assertEquals(Color(0xFFF5F7FA), background)
        assertEquals(primary.toArgb(), activity.window.statusBarColor)
    }

    @Test
    fun themeImagesAreStoredAndFailuresReported() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The download runs in a child scope so that coroutineScope waits for it to finish.
        // single() then requires the replay cache to hold exactly one event, the latest.
        suspend fun download(url: String?, type: ThemeImageType): ImageEvent {
            coroutineScope { ThemeImageCache.downloadImage(context, url, type, coroutineScope = this) }
            return ThemeImageCache.events.replayCache.single()
        }
        MockWebServer().use { server ->
            val png = ByteArrayOutputStream().also {
                // Encodes a real 4×4 PNG so the first response decodes.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            // Responses are served in order: the PNG first, then a body that can't decode.
            server.enqueue(MockResponse().setBody(Buffer().write(png)))
            server.enqueue(MockResponse().setBody("not an image"))
            val url = server.url("/logo.png").toString()

            val success = download(url, ThemeImageType.Logo) as ImageEvent.Success
            assertEquals(4, success.bitmap.width)
            // Logo images are written under filesDir/app/theme with the type's file name.
            assertTrue(File(context.filesDir, "app/theme/logo.png").length() > 0)
            assertEquals("Failed to convert image. Invalid response body for a bitmap.",
                (download(url, ThemeImageType.Logo) as ImageEvent.Error).errorMessage)
            // The blank URL and the Default type both fail before any request is made, which the
            // request count of 2 confirms.
            assertTrue(download(" ", ThemeImageType.Logo) is ImageEvent.Error)
            assertTrue(download(url, ThemeImageType.Default) is ImageEvent.Error)
            assertEquals(2, server.requestCount)
        }
    }
}
