/*
 * Shows a BMI card for one user profile: bindProfile stores the profile, then either fills the
 * result views with BMI, category, height, weight and an ideal weight computed off the main
 * thread, or turns the card into an input form when gender, height or weight is missing or not
 * numeric. Each category style runs after the shared view setup, so it can override that setup's
 * colors and backgrounds. A long press reopens the form, and its accept button writes the entries
 * back into the same profile object and hands it to onProfileChanged. Nearly every method reads
 * the lateinit mUserProfile, so bindProfile must run before any of them.
 */
package com.fenraria.fenraria.feature.main.bmi

import android.animation.Animator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.profile.weight.WeightLevel
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.settings.AvatarHelper
import common.android.ui.view.extensions.getColor
import common.android.ui.view.extensions.getDrawable
import common.android.ui.view.extensions.getString
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.onTextChanged
import common.android.ui.view.extensions.show
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlin.math.pow

/**
 * mView is the root that every findViewById here searches, so it must contain all the referenced
 * ids; mOnAnimEnd fires once the cover fade-out ends, and onProfileChanged may be null, in which
 * case accepting the form changes only the in-memory profile.
 */
class BmiPresenter(
        private val mView: View,
        private val onProfileChanged: ((UserProfileForm) -> Unit)?,
        private val mOnAnimEnd: () -> Unit

) {


    /**
     * Assigned only on the data branch of computeBmiType, so any read before a successful
     * computation throws because it is lateinit.
     */
    private lateinit var mType: WeightLevel
    /**
     * Stays -1 until a profile with valid numbers has been computed.
     */
    private var bmiValue: Float = -1f
    private lateinit var mUserProfile: UserProfileForm
    /**
     * True while the input form is on screen; the long-press handler checks it so that it does not
     * rebuild a form that is already open.
     */
    private var noDataShown: Boolean = false
    /**
     * Guards bindInputListeners, because showNoData can run many times and each run would
     * otherwise attach another set of watchers.
     */
    private var inputListenersBound: Boolean = false


    private fun updateAcceptEnabled() {
        // Accept is enabled only when both fields hold some text and a gender is chosen; the text
        // is not checked for being numeric here, and computeBmiType sends non-numeric values back
        // to the form.
        mView.findViewById<TextView>(R.id.tvAccept).isEnabled =
                mView.findViewById<EditText>(R.id.etHeight).text.isNotEmpty() &&
                        mView.findViewById<EditText>(R.id.etWeight).text.isNotEmpty() &&
                        (mView.findViewById<RadioButton>(R.id.rbMale).isChecked
                                || mView.findViewById<RadioButton>(R.id.rbFemale).isChecked)

    }


    /**
     * Weight is taken as kilograms and height as centimetres, converted to metres: 70 kg and 175
     * cm give 70 / 1.75² = 70 / 3.0625 ≈ 22.86. A height of "0" divides by zero, giving Float
     * infinity, which computeBmiType classes as VERY_FAT.
     */
    private fun calculateBmi(): Float {
        val weight: Float = mUserProfile.weight.toFloat()
        val height = mUserProfile.height.toFloat() / 100
        return weight / (height.pow(2))
    }

    // Ideal weight: base value by gender, plus a per-inch amount above 152.4 cm
    private fun loadIdealWeight(consumer: Consumer<in String>) {
        // Any gender other than "male" uses the 49 / 1.7 constants. Example: male, 175 cm gives 52
        // + (175 − 152.4) / 2.54 × 1.9 = 52 + 8.898 × 1.9 ≈ 68.91. Below 152.4 cm the bare base is
        // emitted with no decimals, for example "52".
        Single.create(object : SingleOnSubscribe<String> {

            override fun subscribe(emitter: SingleEmitter<String>) {
                val constant: Double
                val constant1: Int
                if (mUserProfile.gender == "male") {
                    constant1 = 52
                    constant = 1.9
                } else {
                    constant1 = 49
                    constant = 1.7
                }

                if (mUserProfile.height.toDouble() < 152.4) {
                    emitter.onSuccess(constant1.toString())
                } else {
                    val value = constant1 + (mUserProfile.height.toDouble() - 152.4) / 2.54 * constant

                    emitter.onSuccess(String.format("%.2f", value))

                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(consumer).subscribe()

    }

    private fun computeBmiType() {

        // Height and weight must parse as floats, not just be present; text such as "abc" falls
        // through to the input form just like null does.
        if (mUserProfile.gender.isNullOrEmpty() || mUserProfile.height?.toFloatOrNull() == null || mUserProfile.weight?.toFloatOrNull() == null) {


            showNoData()

        } else {

            bmiValue = calculateBmi()

            // Branches are tested in order, so a shared boundary goes to the lower category:
            // exactly 25.0 is NORMAL, 30.0 is OVER_WEIGHT, 35.0 is FAT, and only values above 35.0
            // reach VERY_FAT.
            mType = when {
                bmiValue < 18.5 -> WeightLevel.UNDER_WEIGHT
                bmiValue in 18.5..25.0 -> WeightLevel.NORMAL
                bmiValue in 25.0..30.0 -> WeightLevel.OVER_WEIGHT
                bmiValue in 30.0..35.0 -> WeightLevel.FAT
                else -> WeightLevel.// >35.0
                VERY_FAT
            }

            applyBmiCategory()

        }
    }


    private fun applyBmiCategory() {
        // Runs before the category style because it resets the title colors to white_six;
        // applyVeryFatStyle then recolors those same titles, and reversing the order would lose
        // that.
        populateViews()
        when (mType) {
            WeightLevel.UNDER_WEIGHT -> applyUnderWeightStyle()
            WeightLevel.NORMAL -> applyNormalStyle()
            WeightLevel.OVER_WEIGHT -> applyOverWeightStyle()
            WeightLevel.FAT -> applyFatStyle()
            WeightLevel.VERY_FAT -> applyVeryFatStyle()
        }
    }

    private fun populateViews() {
        // Clears the flag so a later long press can switch back to the form.
        noDataShown = false
        mView.findViewById<ImageView>(R.id.ivBmi).show()

        mView.findViewById<TextView>(R.id.tvBmiValue).show()
        mView.findViewById<TextView>(R.id.tvHeightValue).show()
        mView.findViewById<TextView>(R.id.tvWeightValue).show()
        mView.findViewById<TextView>(R.id.tvTitle).hide()


        // Hides the input controls that showNoData revealed, because the same root hosts both the
        // result view and the form.
        mView.findViewById<TextView>(R.id.tvAccept).hide()
        mView.findViewById<RadioGroup>(R.id.rlChooseGender).hide()
        mView.findViewById<EditText>(R.id.etWeight).hide()
        mView.findViewById<EditText>(R.id.etHeight).hide()


        mView.findViewById<TextView>(R.id.tvBmi).setTextAndColor(getString(mView.context, R.string.bmi), R.color.profile_complete)
        mView.findViewById<TextView>(R.id.tvBmiValue).setTextAndColor(java.lang.String.format("%.1f", bmiValue), R.color.profile_complete)
        mView.findViewById<TextView>(R.id.tvHeightValue).setTextAndColor(java.lang.String.format("%s cm", mUserProfile.height), R.color.white_six)
        mView.findViewById<TextView>(R.id.tvWeightValue).setTextAndColor(java.lang.String.format("%s kg", mUserProfile.weight), R.color.white_six)


        // The ideal-weight field keeps its previous text, such as the unknown label from
        // showNoData, until the background result arrives.
        loadIdealWeight(IdealWeightConsumer(mView, this))

        mView.findViewById<TextView>(R.id.tvBmiTitle).setTextColor(getColor(mView.context, R.color.white_six))
        mView.findViewById<TextView>(R.id.tvDegreeTitle).setTextColor(getColor(mView.context, R.color.white_six))
        mView.findViewById<TextView>(R.id.tvDegreeValue).setTextColor(getColor(mView.context, R.color.profile_complete))

        setBmiImage()


    }

    private fun applyFatStyle() {
        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg_fill)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg_fill)
        mView.findViewById<TextView>(R.id.tvDegreeValue).text = mView.context.getString(R.string.bmi_fat)

    }

    private fun setBmiImage() {

        // Locale.ENGLISH keeps the built name locale-independent; it combines the weight level's
        // value and the gender, so each pair needs a matching drawable.
        val drawables = AvatarHelper.findDrawableId(mView.context, String.format(Locale.ENGLISH, "bmi_%s_%s", mType.value, mUserProfile.gender))
        mView.findViewById<ImageView>(R.id.ivBmi).setImageDrawable(getDrawable(mView.context, drawables))
    }


    private fun applyNormalStyle() {
        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg_border)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg_border)
        mView.findViewById<TextView>(R.id.tvDegreeValue).text = mView.context.getString(R.string.bmi_normal)

    }

    private fun applyOverWeightStyle() {
        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg_half_fill)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg_half_fill)
        mView.findViewById<TextView>(R.id.tvDegreeValue).text = mView.context.getString(R.string.bmi_over_weight)
    }

    private fun applyUnderWeightStyle() {
        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg_fill_border)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg_fill_border)
        mView.findViewById<TextView>(R.id.tvDegreeValue).text = mView.context.getString(R.string.bmi_under_weight)
    }

    private fun applyVeryFatStyle() {
        mView.findViewById<TextView>(R.id.tvBmiTitle).setTextColor(mView.resources.getColor(R.color.profile_complete))
        mView.findViewById<TextView>(R.id.tvDegreeTitle).setTextColor(mView.resources.getColor(R.color.profile_complete))
        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg_very_fat)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg_very_fat)
        mView.findViewById<TextView>(R.id.tvDegreeValue).text = mView.context.getString(R.string.bmi_very_fat)
    }


    private fun saveProfile(view: View) {

        // Only enabled fields overwrite the profile, so a disabled field keeps its stored value.
        if (view.findViewById<EditText>(R.id.etHeight).isEnabled) {
            mUserProfile.height = view.findViewById<EditText>(R.id.etHeight).text.trim().toString()
        }
        if (view.findViewById<EditText>(R.id.etWeight).isEnabled) {
            mUserProfile.weight = view.findViewById<EditText>(R.id.etWeight).text.trim().toString()
        }


        // With neither button checked, the old gender stays unchanged.
        if (view.findViewById<RadioButton>(R.id.rbMale).isChecked) {
            mUserProfile.gender = "male"
        }
        if (view.findViewById<RadioButton>(R.id.rbFemale).isChecked) {
            mUserProfile.gender = "female"
        }

        // The presenter does not recompute anything here; the results appear only if the caller
        // passes the updated profile back through bindProfile.
        onProfileChanged?.invoke(mUserProfile)
        AnalyticsLogger.logEvent(ButtonEvent.BUTTON_6)
    }


    private fun showNoData() {
        // Bound before the radio button is checked at the end of this method, so that change also
        // runs updateAcceptEnabled.
        bindInputListeners()
        noDataShown = true
        println("setNoDataView")

        mView.findViewById<ImageView>(R.id.ivBmi).hide()
        mView.findViewById<TextView>(R.id.tvBmiValue).hide()
        mView.findViewById<TextView>(R.id.tvTitle).show()
        mView.findViewById<TextView>(R.id.tvAccept).show()
        mView.findViewById<RadioGroup>(R.id.rlChooseGender).show()
        mView.findViewById<TextView>(R.id.tvWeightValue).hide()
        mView.findViewById<EditText>(R.id.etWeight).show()
        // Pre-fills with whatever the profile holds, so a partly filled profile only needs the
        // missing fields.
        mView.findViewById<EditText>(R.id.etWeight).setText(mUserProfile.weight ?: "")


        mView.findViewById<TextView>(R.id.tvHeightValue).hide()
        mView.findViewById<EditText>(R.id.etHeight).show()
        mView.findViewById<EditText>(R.id.etHeight).setText(mUserProfile.height ?: "")


        mView.findViewById<TextView>(R.id.tvBmiTitle).setTextColor(mView.resources.getColor(R.color.no_data_active))
        mView.findViewById<TextView>(R.id.tvDegreeTitle).setTextColor(mView.resources.getColor(R.color.no_data_active))

        mView.findViewById<TextView>(R.id.tvBmi).setTextAndColor(getString(mView.context, R.string.bmi_unknown), R.color.no_data_active)
        mView.findViewById<TextView>(R.id.tvDegreeValue).setTextAndColor(getString(mView.context, R.string.bmi_unknown), R.color.no_data_active)
        mView.findViewById<TextView>(R.id.tvIdealWeightValue).setTextAndColor(getString(mView.context, R.string.bmi_unknown), R.color.no_data_active)

        mView.findViewById<RelativeLayout>(R.id.rlBmi).setBackgroundResource(R.drawable.bmi_bg)
        mView.findViewById<LinearLayout>(R.id.llDegree).setBackgroundResource(R.drawable.bmi_bg)




        // Set on each call, which replaces the previous listener instead of stacking a new one.
        mView.findViewById<TextView>(R.id.tvAccept).setOnClickListener(AcceptClickListener(mView, this))


        if (!mUserProfile.gender.isNullOrEmpty()) {
            when (mUserProfile.gender) {
                "male" -> mView.findViewById<RadioButton>(R.id.rbMale)?.isChecked = true
                "female" -> mView.findViewById<RadioButton>(R.id.rbFemale)?.isChecked = true
            }
        }
    }


    private fun bindLongClick() {
        // A long press always logs the event, but it only switches to the form and vibrates when
        // the results are showing.
        mView.setOnLongClickListener{
            AnalyticsLogger.logEvent(ButtonEvent.BUTTON_5)

            if (!noDataShown) {

                showNoData()
                AndroidHelper.getInstance().vibrate(mView.context)

            }
            // Returning false leaves the long click unconsumed, so it can still reach other
            // handlers.
            false
        }
    }


    /**
     * A member extension, so it can only be called with a BmiPresenter in scope, which is why
     * IdealWeightConsumer wraps its call in with(presenter).
     */
    private fun TextView.setTextAndColor(text: String, colorRes: Int) {
        setText(text)
        setTextColor(getColor(context, colorRes))
    }

    private fun bindInputListeners() {
        if (inputListenersBound) return
        inputListenersBound = true
        mView.findViewById<EditText>(R.id.etHeight).onTextChanged { t: CharSequence -> updateAcceptEnabled() }
        mView.findViewById<EditText>(R.id.etWeight).onTextChanged { t: CharSequence -> updateAcceptEnabled() }

        mView.findViewById<RadioGroup>(R.id.rlChooseGender).setOnCheckedChangeListener { _, _ ->
            updateAcceptEnabled()
        }


    }

    private fun playCoverAnimation() {

        // The fade and the icon pop run only while the cover is not GONE.
        if (mView.findViewById<View>(R.id.vCover).visibility != View.GONE) {

            mView.findViewById<View>(R.id.vCover)
                    .animate()
                    .alphaBy(1f)
                    .alpha(0f)
                    .setDuration(1000)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The callback runs before the cover is hidden.
                            mOnAnimEnd()
                            mView.findViewById<View>(R.id.vCover).hide()
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    }).start()

            // The icon starts at 300 ms and runs for 400 ms, so it finishes at 700 ms, inside the
            // cover's 1000 ms fade.
            mView.findViewById<ImageView>(R.id.ivBmi)
                    .animate()
                    .scaleYBy(0.5f)
                    .scaleXBy(0.5f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(400)
                    .setStartDelay(300)
                    .start()

        }
    }

    fun bindProfile(profileModel: UserProfileForm) {
        // Must come first, because computeBmiType and everything it calls read mUserProfile.
        this.mUserProfile = profileModel

        computeBmiType()

        playCoverAnimation()

        // Rebinding on every call replaces the previous long-click listener, so repeated binds do
        // not stack handlers.
        bindLongClick()

    }

    /**
     * Carries the root view and the presenter instead of capturing them, and writes the formatted
     * ideal weight in kilograms with the result color.
     */
    private class IdealWeightConsumer(
            private val rootView: View,
            private val presenter: BmiPresenter

    ) : Consumer<String> {

        override fun accept(s: String) {

            with(presenter) {
                rootView.findViewById<TextView>(R.id.tvIdealWeightValue).setTextAndColor(String.format("%s kg", s), R.color.white_six)
            }


        }
    }

    /**
     * Passes the root view, not the clicked button, because saveProfile looks up the input fields
     * and radio buttons under that root.
     */
    private class AcceptClickListener(
            private val rootView: View,
            private val presenter: BmiPresenter

    ) : View.OnClickListener {
        override fun onClick(view: View) {
            presenter.saveProfile(rootView)

        }
    }


}
