package com.fenraria.fenraria

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the backend stand-in (AppTestRunner) and the app under Robolectric from its manifest,
 * the Application and then the launcher activity, as a phone with Google Play services starts it. The app goes
 * where it goes by itself; each screen shown is drawn to <target>/screens/NN-Name.png and listed in order.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun : AppTest() {

    @Test
    fun start() {
        Device.installPlayServices()
        val app = RuntimeEnvironment.getApplication()
        val dir = File((System.getProperty("app.target") ?: "target") + "/screens").apply { deleteRecursively(); mkdirs() }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val shown = mutableListOf<String>()
        while (intent != null && shown.size < 20) {
            val activity = Screens.open(intent)
            val next = Screens.next(activity)
            val name = activity.javaClass.simpleName
            val png = File(dir, "%02d-%s.png".format(shown.size + 1, name))
            draw(activity, png)
            shown += "${shown.size + 1}. $name  ${png.path}"
            intent = next
        }
        println("Screens shown, in order:\n" + shown.joinToString("\n"))
    }

    private fun draw(activity: Activity, file: File) {
        val view = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        view.measure(
            MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
