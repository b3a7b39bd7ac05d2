/*
 * Runs a one-spin lucky wheel in a bottom sheet: it fills twelve reward slots, lets the user spin
 * once and reports the winning slot to the caller. The dialog picks the result, not the wheel: a
 * lookup list holding each slot index once per point of its value in the lucky_wheel_chances
 * integer array is sampled at random, and the wheel is told to spin to that index. Until the wheel
 * stops, the sheet can't be cancelled and the close icon is hidden. The selection listener
 * restores both, shows the reward text and invokes mCallBack.
 */
package com.fenraria.fenraria.feature.ads.adspage.dialog

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.firbase.analytics.DialogType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.global.component.luckywheel.LuckyWheelView
import com.fenraria.fenraria.global.component.luckywheel.model.LuckyWheelItem
import common.android.ui.view.extensions.hideView
import common.android.ui.view.extensions.showView
import kotlin.math.abs

class LuckyWheelDialog(
    private val activity: Activity,
    private val mCallBack: (wheelData: Int) -> Unit,
) : BaseBottomSheetDialog(activity, R.layout.dialog_lucky_wheel) {
    private var rootView2: View? = null
    private val wheelItems = ArrayList<LuckyWheelItem>()
    /**
     * Each slot index is repeated as many times as its chance value, so picking a position
     * uniformly picks slots in proportion to their chances.
     */
    private val chanceIndices = ArrayList<Int>()

    override fun onContentViewCreated(view: View) {
        rootView2 = view
        setupInitialState()
        // The order of the items matters, because the list position of each item is the index the
        // wheel reports back and the one pickTargetIndex returns. Reordering the items changes
        // which cash value and callback number a given spin yields.
        buildWheelItems()
        bindButtons()
        AnalyticsLogger.logDialogEvent(DialogType.DIALOG_1)
    }

    /**
     * 휠을 돌리기 전에는 닫을 수 없도록 하고 닫기 버튼을 숨김
     */
    private fun setupInitialState() {
        isCancelable = false
        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        hideView(ivClose)
    }

    /**
     * 휠 아이템을 구성하고 휠에 설정
     */
    private fun buildWheelItems() {
        val item1 = LuckyWheelItem().apply {
            cash = "0"
            color = -10326791
        }
        wheelItems.add(item1)
        val item2 = LuckyWheelItem().apply {
            cash = "0.1"
            color = -290969
        }
        wheelItems.add(item2)
        val item3 = LuckyWheelItem().apply {
            cash = "0.07"
            color = -10326791
        }
        wheelItems.add(item3)
        val item4 = LuckyWheelItem().apply {
            cash = "0"
            color = -290969
        }
        wheelItems.add(item4)
        val item5 = LuckyWheelItem().apply {
            cash = "0.03"
            color = -10326791
        }
        wheelItems.add(item5)
        val item6 = LuckyWheelItem().apply {
            cash = "0.12"
            color = -290969
        }
        wheelItems.add(item6)
        val item7 = LuckyWheelItem().apply {
            cash = "0.09"
            color = -10326791
        }
        wheelItems.add(item7)
        val item8 = LuckyWheelItem().apply {
            cash = "0.05"
            color = -290969
        }
        wheelItems.add(item8)
        val item9 = LuckyWheelItem().apply {
            cash = "0"
            color = -10326791
        }
        wheelItems.add(item9)
        val item10 = LuckyWheelItem().apply {
            cash = "0.2"
            color = -290969
        }
        wheelItems.add(item10)
        val item11 = LuckyWheelItem().apply {
            cash = "0.02"
            color = -10326791
        }
        wheelItems.add(item11)
        val item12 = LuckyWheelItem().apply {
            cash = "0.15"
            color = -290969
        }
        wheelItems.add(item12)
        val luckyWheelView = requireView().findViewById<LuckyWheelView>(R.id.luckyWheel)
        // Touch is turned off, so the wheel moves only through spinTo when the button is pressed.
        luckyWheelView.setRound(5)
        luckyWheelView.setTouchEnabled(false)
        luckyWheelView.setData(wheelItems)
    }

    private fun bindButtons() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            Log.d("LuckyWheelDialog", "ivClose.setOnClick()")
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnTurn).setOnClickListener {
            spinWheel()
        }
    }

    private fun spinWheel() {
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_56)
        val btnTurn = requireView().findViewById<Button>(R.id.btnTurn)
        // Hiding the button leaves one spin per dialog.
        hideView(btnTurn)
        val luckyWheelView = requireView().findViewById<LuckyWheelView>(R.id.luckyWheel)
        luckyWheelView.spinTo(pickTargetIndex())
        // Runs when the wheel stops on a slot; only then can the user close the sheet and see the
        // reward.
        luckyWheelView.setLuckyRoundItemSelectedListener { index: Int ->
            val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
            showView(ivClose)
            isCancelable = true
            showReward(index)
        }
    }

    private fun showReward(index: Int) {
        val tvReward = requireView().findViewById<TextView>(R.id.tvReward)
        showView(tvReward)
        requireView().findViewById<TextView>(R.id.tvReward).text =
            String.format(activity.resources.getString(R.string.you_got_coin_lucky_wheel), wheelItems[index].cash)
        requireView().findViewById<TextView>(R.id.tvTitle).text = context?.getString(R.string.congratulations)
        // Passes the slot number offset by one, so the first slot is reported as 1 and the twelfth
        // as 12.
        mCallBack.invoke(index + 1)
    }

    /**
     * 확률 테이블에서 무작위로 하나를 골라 멈출 칸의 인덱스를 반환
     */
    private fun pickTargetIndex(): Int {
        fillChanceIndices()
        // Draws a position from 0 to 99. For example, if slot 0 has chance 20 and slot 1 has
        // chance 10, positions 0 to 19 choose slot 0 and positions 20 to 29 choose slot 1.
        val randIndex = (0..99).random()
        Log.d("LuckyWheelDialog", "getTargetIndex: " + abs(chanceIndices[randIndex]) + " ")
        return abs(chanceIndices[randIndex])
    }

    /**
     * 각 칸의 확률 값만큼 해당 인덱스를 확률 테이블에 채움
     */
    private fun fillChanceIndices() {
        val chanceRates = activity.resources.getIntArray(R.array.lucky_wheel_chances)
        for (index in 0..11) {
            // Adds the index once for each i below its rate, so a rate of 7 adds it seven times
            // and a rate of 0 adds nothing; slots are appended in order from 0 to 11.
            for (i in 0..99) {
                if (i < chanceRates[index]) {
                    chanceIndices.add(index)
                }
            }
        }
    }
}
