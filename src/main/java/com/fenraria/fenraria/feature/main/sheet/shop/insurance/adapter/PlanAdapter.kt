/*
 * Shows each option of an insurance model as a plan row and reports a tapped row's option to the
 * caller. setData stores the model and refreshes the list. Each bind cancels the row's earlier
 * animation, then picks a styling routine from the option type. Free rows hide the price and
 * animate a circular step bar for 5000 ms, and a FREE row turns purple when that animation ends.
 * Paid rows show a coin price badge instead of the bar.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.Option
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.OptionType
import com.fenraria.fenraria.global.util.CustomTypefaceSpan
import com.fenraria.fenraria.settings.FontManager
import common.android.ui.view.extensions.getColorCompat
import common.android.ui.view.extensions.getDrawableCompat
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.setCompoundDrawable
import common.android.ui.view.extensions.show

/**
 * onOptionClicked receives the option at the tapped row's position in the current model.
 */
class PlanAdapter(
    private val onOptionClicked: (Option) -> Unit
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    /**
     * Set only by setData, so binding must not run before it; getItemCount guards that case.
     */
    private lateinit var mData: InsuranceModel
    private val application by lazy { Application.getInstance() }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // A row bound again stops the animation it ran for its earlier option, end listener too.
        holder.animator?.run { removeAllListeners(); cancel() }
        bindViews(holder, position)

        // The lambda captures the bind-time position and looks the option up in mData when
        // clicked, so it reads whatever model is stored at that moment.
        holder.itemView.setOnClickListener { onOptionClicked(mData.options[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_insurance_plan, parent, false)

        return PlanViewHolder(view)
    }

    /**
     * Reports zero rows until setData has run, so RecyclerView never binds against an
     * uninitialized mData.
     */
    override fun getItemCount(): Int = if (::mData.isInitialized) mData.options.size else 0

    private fun bindViews(holder: PlanViewHolder, position: Int) {
        val option = mData.options[position]

        // FREE and FREE_DISABLE share one routine and differ only when the animation ends; option
        // types not listed here get no binding.
        when (option.optionType) {
            OptionType.FREE,
            OptionType.FREE_DISABLE -> { bindFree(holder.itemView, option, holder) }

            OptionType.PAID -> { bindPaid(holder.itemView, option) }
            OptionType.PAID_DISABLE -> { bindPaidDisabled(holder.itemView, option) }

            OptionType.CUSTOM_PAID -> { bindCustomPaid(holder.itemView, option) }
            OptionType.CUSTOM_PAID_DISABLE -> { bindCustomPaidDisabled(holder.itemView, option) }

            else -> { }
        }
    }

    /**
     * Same white-on-blue price badge and blue container as bindPaidDisabled, but the title is the
     * fixed paid string in blue instead of a step count.
     */
    private fun bindCustomPaidDisabled(view: View, option: Option) {
        view.findViewById<TextView>(R.id.tvPrice).apply {
            show()
            text = option.coin.toString()

            val context = context
            setTextColor(context.getColorCompat(R.color.white))
            background = context.getDrawableCompat(R.drawable.background_blue_2_top_end)
            setCompoundDrawable(context.getDrawableCompat(R.drawable.ic_coin_white))
        }

        view.findViewById<FrameLayout>(R.id.flProgress).hide()

        view.findViewById<LinearLayout>(R.id.llContainer).apply {
            setBackgroundResource(R.drawable.plan_item_background_blue_3)
        }
        view.findViewById<TextView>(R.id.tvItemTitle).apply {
            text = context.getString(R.string.paid)
            setTextColor(context.getColorCompat(R.color.blue_2))
        }
    }

    /**
     * Disabled paid row: white coin price on a blue badge, blue container, and a two-part step
     * title with medium and regular styles.
     */
    private fun bindPaidDisabled(view: View, option: Option) {
        view.findViewById<TextView>(R.id.tvPrice).apply {
            show()
            text = option.coin.toString()

            val context = context
            setTextColor(context.getColorCompat(R.color.white))
            background = context.getDrawableCompat(R.drawable.background_blue_2_top_end)
            setCompoundDrawable(context.getDrawableCompat(R.drawable.ic_coin_white))
        }

        view.findViewById<FrameLayout>(R.id.flProgress).hide()

        view.findViewById<LinearLayout>(R.id.llContainer).apply {
            setBackgroundResource(R.drawable.plan_item_background_blue_3)
        }

        val stepsCouldBeDeposited = option.step
        val textStep = view.context.getString(R.string.insurance_plan_steps)

        val tvItemTitle = view.findViewById<TextView>(R.id.tvItemTitle)
        val context = view.context

        setStyledText(context, stepsCouldBeDeposited, R.style.TextAppearance_Settings_Medium, textStep, R.style.TextAppearance_Settings_Regular, tvItemTitle)
    }

    /**
     * The price is hidden and the progress frame shown, and the row starts in the blue container
     * for both free types. Only a FREE row is restyled when its animation ends.
     */
    private fun bindFree(view: View, option: Option, holder: PlanViewHolder) {
        view.findViewById<TextView>(R.id.tvPrice).hide()
        view.findViewById<FrameLayout>(R.id.flProgress).show()

        val stepsCouldBeDeposited = option.step
        val textStep = view.context.getString(R.string.insurance_plan_steps)

        val tvItemTitle = view.findViewById<TextView>(R.id.tvItemTitle)
        val context = view.context

        setStyledText(context, stepsCouldBeDeposited, R.style.TextAppearance_Settings_Medium, textStep, R.style.TextAppearance_Settings_Regular, tvItemTitle)
        view.findViewById<LinearLayout>(R.id.llContainer).apply {
            setBackgroundResource(R.drawable.plan_item_background_blue_3)
        }

        bindProgress(holder, option)
    }

    /**
     * Enabled custom row: purple coin price on a white badge, purple container, and the fixed paid
     * string in white as the title.
     */
    private fun bindCustomPaid(view: View, option: Option) {
        view.findViewById<TextView>(R.id.tvPrice).apply {
            show()
            text = option.coin.toString()

            val context = context
            setTextColor(context.getColorCompat(R.color.purple))
            background = context.getDrawableCompat(R.drawable.background_white)
            setCompoundDrawable(context.getDrawableCompat(R.drawable.ic_coin))
        }

        view.findViewById<FrameLayout>(R.id.flProgress).hide()

        view.findViewById<LinearLayout>(R.id.llContainer).apply {
            setBackgroundResource(R.drawable.plan_item_background_purple)
        }
        view.findViewById<TextView>(R.id.tvItemTitle).apply {
            text = context.getString(R.string.paid)
            setTextColor(context.getColorCompat(R.color.white))
        }
    }

    /**
     * Same badge and container as bindCustomPaid, but the title is the step count, styled bold and
     * regular.
     */
    private fun bindPaid(view: View, option: Option) {
        view.findViewById<TextView>(R.id.tvPrice).apply {
            show()
            text = option.coin.toString()

            val context = context
            setTextColor(context.getColorCompat(R.color.purple))
            background = context.getDrawableCompat(R.drawable.background_white)
            setCompoundDrawable(context.getDrawableCompat(R.drawable.ic_coin))
        }

        view.findViewById<FrameLayout>(R.id.flProgress).hide()

        view.findViewById<LinearLayout>(R.id.llContainer).apply {
            setBackgroundResource(R.drawable.plan_item_background_purple)
        }

        val stepsCouldBeDeposited = option.step
        val textStep = view.context.getString(R.string.insurance_plan_steps)

        val tvItemTitle = view.findViewById<TextView>(R.id.tvItemTitle)

        setStyledText(view.context, stepsCouldBeDeposited, R.style.TextAppearance_Settings_Bold, textStep, R.style.TextAppearance_Settings, tvItemTitle)
    }

    /**
     * For example, with stepsCanSend 300 and step 500 the animation target is 300; with
     * stepsCanSend 800 it is 500.
     */
    private fun bindProgress(holder: PlanViewHolder, option: Option) {
        // Animate up to the smaller of the steps available and the steps the option needs
        val sum = if (mData.stepsCanSend > option.stepAsLong)
            option.stepAsLong
        else
            mData.stepsCanSend

        animateProgress(sum.toFloat(), holder, option)

        // These values are set after the animation starts. The update listener then replaces
        // progress frame by frame, ending at sum. step is text here, so toFloat throws
        // NumberFormatException if it is not a number.
        holder.itemView.findViewById<CircularProgressBar>(R.id.pbSteps).progress = mData.stepsCanSend.toFloat()
        holder.itemView.findViewById<CircularProgressBar>(R.id.pbSteps).progressMax = option.step.toFloat()
    }

    /**
     * Glider.glide applies CircEaseOut easing to a 0-to-sum value animator over 5000 ms, and the
     * set is given the same duration. The set is stored on the holder so a later bind of this row
     * can stop it.
     */
    private fun animateProgress(sum: Float, holder: PlanViewHolder, option: Option) {
        val animatorSet = AnimatorSet()
        val timeAnimations = 5000
        val animator = Glider.glide(Skill.CircEaseOut, timeAnimations.toFloat(), ValueAnimator.ofFloat(0f, sum))
        animator.addUpdateListener {
            // findViewById returns null when the bar is missing from the row, so the whole set is
            // cancelled rather than writing to nothing.
            if (holder.itemView.findViewById<CircularProgressBar>(R.id.pbSteps) == null) {
                animatorSet.cancel()
                return@addUpdateListener
            }

            holder.itemView.findViewById<CircularProgressBar>(R.id.pbSteps).progress = it.animatedValue as Float
        }
        animatorSet.play(animator)
        animatorSet.duration = timeAnimations.toLong()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}

            // The end styling applies only to FREE: purple container, white bar and track, white
            // lock icon, and a bold step title. FREE_DISABLE rows keep their blue look after the
            // bar fills.
            override fun onAnimationEnd(animator: Animator) {
                if (option.optionType == OptionType.FREE) {
                    holder.itemView.apply {
                        findViewById<LinearLayout>(R.id.llContainer).apply {
                            setBackgroundResource(R.drawable.plan_item_background_purple)
                        }

                        val context = context
                        findViewById<CircularProgressBar>(R.id.pbSteps).apply {
                            progressBarColor = context.getColorCompat(R.color.white)
                            backgroundProgressBarColor = context.getColorCompat(R.color.white)
                        }

                        findViewById<ImageView>(R.id.ivLock).apply {
                            setImageDrawable(context.getDrawableCompat(R.drawable.ic_lock_white))
                        }
                        val stepsCouldBeDeposited = option.step
                        val textStep = this.context.getString(R.string.insurance_plan_steps)

                        val tvItemTitle = findViewById<TextView>(R.id.tvItemTitle)
                        val context2 = this.context

                        setStyledText(context2, stepsCouldBeDeposited, R.style.TextAppearance_Settings_Bold, textStep, R.style.TextAppearance_Settings, tvItemTitle)
                    }
                }

            }

            override fun onAnimationCancel(animator: Animator) { }

            override fun onAnimationStart(animator: Animator) { }
        })
        animatorSet.start()
        // Animator.cancel also dispatches onAnimationEnd. Removing listeners before cancelling in
        // onBindViewHolder therefore keeps a stopped FREE animation from restyling a recycled row.
        holder.animator = animatorSet
    }

    /**
     * Builds the text as quantity, a newline, then the label. For quantity 500, the span from 0 to
     * 3 gets the quantity style and bold typeface. The span from 3 to the end, newline included,
     * gets the label style and regular typeface.
     */
    private fun setStyledText(context: Context, stepsQuantity: String, styleStepsQuantity: Int, text: String, styleText: Int, tvItemTitle: TextView) {
        val spannable = SpannableString("$stepsQuantity\n$text")
        val fontBold = FontManager.boldTypeface
        val fontRegular = FontManager.regularTypeface

        spannable.setSpan(TextAppearanceSpan(context, styleStepsQuantity), 0, stepsQuantity.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(fontBold?.let { CustomTypefaceSpan("", it) }, 0, stepsQuantity.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(TextAppearanceSpan(context, styleText), stepsQuantity.length, spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(fontRegular?.let { CustomTypefaceSpan("", it) }, stepsQuantity.length, spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        tvItemTitle.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Replaces the whole model and refreshes every row, so visible free rows rebind and restart
     * their animations from zero.
     */
    fun setData(model: InsuranceModel){
        mData = model
        notifyDataSetChanged()
    }

    /**
     * The holder keeps no view references, so every bind looks its views up again with
     * findViewById. It keeps the progress animation of a free row, for the next bind to cancel.
     */
    inner class PlanViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Null until this holder first binds a free row. Paid binds do not clear it, so a later
         * bind may cancel an animation that has already finished, which has no effect.
         */
        var animator: AnimatorSet? = null
    }
}
