/*
 * Drives the custom noise-reduction screen and the pressure-sensitivity screen through their
 * views, and checks the little-endian byte helpers and the models that parse the earbuds'
 * payloads. Each screen test first connects the main activity, then asks its view model to open
 * the screen, and builds that screen from the intent the app just started, so it gets the same
 * extras. The screen reads its values from the StandIn earbuds asynchronously, so the test polls
 * with waitFor. What each screen writes back is checked on the earbuds object's indexed slots for
 * gains, fade times and pressure levels.
 */
package iot.everlong.tws.custom

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.custom.model.NoiseReductionBo
import iot.everlong.tws.custom.view.CircleControlView
import iot.everlong.tws.custom.view.CustomActivity
import iot.everlong.tws.pressure.PressureModel
import iot.everlong.tws.pressure.PressureSensitiveActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.readFloatLE
import unnamed.readInt16LE
import unnamed.readInt32LE
import unnamed.readInt8
import unnamed.toBytes
import unnamed.toBytesArray
import iot.everlong.tws.custom.model.NoiseReductionBaseBo
import kotlin.math.cos
import kotlin.math.sin

class CustomAndPressureTest : AppTestBase() {
    /** Taps the control where [value] sits on its scale. */
    private fun turn(control: CircleControlView, value: Float, min: Int, max: Int) {
        // The view needs a size before it can take a touch, and 400 by 400 puts its centre at
        // (200, 200), which the angle below is measured from.
        control.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        control.layout(0, 0, 400, 400)
        // The scale is a 270° arc that starts at 135°, lower left with y growing down. For
        // example, 6 on -6..6 gives 405°, the same as 45°, so the tap lands near (306, 306) at the
        // lower right, and 0 gives 270°, which is (200, 50) at the top.
        val angle = Math.toRadians(135.0 + 270.0 * (value - min) / (max - min))
        val x = (200 + 150 * cos(angle)).toFloat()
        val y = (200 + 150 * sin(angle)).toFloat()
        val now = SystemClock.uptimeMillis()
        // Down and up share one point and one time, so the control sees a tap with no drag.
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun customNoiseReadsTurnsSavesAndRestores() {
        val earbuds = StandIn.earbuds()
        val main = connectedMain(earbuds).get()
        // The view model starts the screen through an intent, and nextStarted() hands that intent
        // to the activity built next.
        main.mMainViewModel.jumpToCustomActivity(main)
        val custom = Robolectric.buildActivity(CustomActivity::class.java, nextStarted()).setup().get()
        waitFor { custom.findViewById<TextView>(R.id.fadeInFadeOutTv).text.toString() == "300ms" }
        // The label reads 300ms while the bar sits at 200, so the bar's progress is not the
        // millisecond value itself.
        assertEquals(200, custom.findViewById<SeekBar>(R.id.fadeInFaceOutSeekBar).progress)
        val left = custom.findViewById<CircleControlView>(R.id.leftEarView)
        assertEquals(0f, left.getCurrentValue(), 0.01f)

        turn(left, 6f, -6, 6)
        // Only the left control was turned, so only slot 3 moves (0 showed as 512, 6 writes 1021)
        // and slot 4 keeps 512.
        waitFor { earbuds.noiseGains[3] == 1021 }
        assertEquals(512, earbuds.noiseGains[4])
        // Restoring defaults puts the left gain back to 512 and leaves the fade time at 300.
        custom.findViewById<View>(R.id.reverseDefaultBtn).performClick()
        waitFor { earbuds.noiseGains[3] == 512 }
        assertEquals(300, earbuds.fade[3])
    }

    @Test
    fun pressureReadsSetsAndRestores() {
        // A left pressure of 3 is set on the earbuds before connecting, so the screen has a value
        // to read.
        val earbuds = StandIn.earbuds().apply { pressure[3] = 3 }
        val main = connectedMain(earbuds).get()
        main.mMainViewModel.jumpToPressureActivity(main)
        val screen = Robolectric.buildActivity(PressureSensitiveActivity::class.java, nextStarted()).setup().get()
        val left = screen.findViewById<SeekBar>(R.id.leftSeekBar)
        waitFor { screen.findViewById<TextView>(R.id.leftValueTv).text.toString() == "3" }
        assertEquals(9, left.max)
        // The label shows 3 while the bar shows 2, so progress is the level minus one; a max of 9
        // gives ten positions.
        assertEquals(2, left.progress)

        // Setting progress from code does not count as a user drag, so the shadow's listener is
        // called by hand with fromUser = true, followed by the stop-tracking call that sends the
        // value.
        val listener = shadowOf(left).onSeekBarChangeListener
        left.progress = 7
        listener.onProgressChanged(left, 7, true)
        listener.onStopTrackingTouch(left)
        // Progress 7 plus one gives level 8.
        waitFor { earbuds.pressure[3] == 8 }
        waitFor { ShadowToast.showedToast(app.getString(R.string.setting_success)) }
        screen.findViewById<View>(R.id.reverseDefaultBtn).performClick()
        waitFor { earbuds.pressure[3] == 5 && earbuds.pressure[4] == 5 }
    }

    @Test
    fun littleEndianReadersWritersAndModels() {
        // The first six bytes are FE FF 10 00 00 00, and the float's four bytes follow from offset
        // 6.
        val bytes = byteArrayOf(-2, -1, 0x10, 0, 0, 0) + 1.5f.toBytes()
        assertEquals(-2, bytes.readInt8(0))
        // FE FF read little-endian is 0xFFFE, which is -2 as a signed 16-bit value.
        assertEquals(-2, bytes.readInt16LE(0))
        assertEquals(0x10, bytes.readInt32LE(2) and 0xFF)
        // Reading the float back at offset 6 only matches if toBytes also writes little-endian.
        assertEquals(1.5f, bytes.readFloatLE(6))
        val base = NoiseReductionBaseBo(300, 1, 2, 3, 4).toBytesArray(NoiseReductionBaseBo::class.java)!!
        // 18 bytes is one leading 16-bit field plus four 32-bit fields (2 + 4 × 4), so the last
        // field starts at offset 14.
        assertEquals(18, base.size)
        assertEquals(300, base.readInt16LE(0))
        assertEquals(4, base.readInt32LE(14))

        // A 48-byte buffer with four shorts at offsets 0–7, then ints at 8, 20 and 44. The asserts
        // below pin fadeInFadeOutTime to the fourth short (offset 6), noiseGainMin to 8,
        // noiseLeftGain to 20 and thoroughRightGain to 44.
        val noise = NoiseReductionBo.createFromByteArray(ByteArray(48).also { b ->
            (100.toShort().toBytes() + 1000.toShort().toBytes() + 300.toShort().toBytes() + 250.toShort().toBytes()).copyInto(b)
            (-6).toBytes().copyInto(b, 8); 700.toBytes().copyInto(b, 20); 9.toBytes().copyInto(b, 44)
        })
        assertEquals(250.toShort(), noise.fadeInFadeOutTime)
        assertEquals(-6, noise.noiseGainMin)
        assertEquals(700, noise.noiseLeftGain)
        assertEquals(9, noise.thoroughRightGain)
        // Five 16-bit values that are read back in order as min, max, default, left current and
        // right current.
        val pressure = PressureModel.createFromByteArray(1.toShort().toBytes() + 10.toShort().toBytes() +
            5.toShort().toBytes() + 4.toShort().toBytes() + 6.toShort().toBytes())
        assertEquals(listOf(1, 10, 5, 4, 6), listOf(pressure.min, pressure.max, pressure.default, pressure.leftCurrent, pressure.rightCurrent))
    }
}
