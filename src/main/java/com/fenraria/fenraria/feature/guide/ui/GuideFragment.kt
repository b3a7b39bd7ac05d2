/*
 * Shows one guide screen built from a GuideDataModel and reports its button taps to a
 * GuideClickListener. newInstance puts the model into the arguments Bundle, and onCreateView
 * inflates the layout and reads the model back. onViewCreated then attaches a GuidePresenter,
 * falls back to the host activity as listener when none was set, and binds the image, title and
 * buttons. Other code can read the shown model through GuideModelHolder.
 */
package com.fenraria.fenraria.feature.guide.ui

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.feature.guide.model.GuideDataModel

class GuideFragment : BaseFragment<GuidePresenter>(), GuideView, GuideModelHolder {
    private lateinit var mCurrentGuide: GuideDataModel
    /**
     * Set by newInstance and not stored in the Bundle; a fragment restored by the FragmentManager
     * takes its host activity in onViewCreated.
     */
    private lateinit var mOnClickCallback: GuideClickListener

    /**
     * Reads the model stored under "data_model". If the arguments or that entry are missing,
     * mCurrentGuide stays unset and the first later read of it throws.
     */
    private fun loadGuideModel() {
        arguments?.let {
            (it.getSerializable("data_model") as GuideDataModel?)?.let { obj ->
                mCurrentGuide = obj
            }
        }
    }


    private fun bindGuide() {
        requireView().findViewById<ImageView>(R.id.iv_guide).setImageResource(mCurrentGuide.image)
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_guide).apply {
            text = Html.fromHtml(mCurrentGuide.title)
            // Lets a long title scroll inside its text view instead of being cut off.
            setMovementMethod(ScrollingMovementMethod())
        }
        requireView().findViewById<Button>(R.id.tv_accept_guide) .text = mCurrentGuide.acceptTitle
        // A null rejectTitle hides the reject button with GONE, so it takes no space; otherwise
        // the button shows that text.
        if (mCurrentGuide.rejectTitle == null) {
            requireView().findViewById<Button>(R.id.tv_reject_guide)
                .visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.tv_reject_guide) .text = mCurrentGuide.rejectTitle
        }
        // The listeners read mOnClickCallback only when tapped, so it only has to be set by the
        // time of a tap.
        requireView().findViewById<Button>(R.id.tv_accept_guide).setOnClickListener {
            mOnClickCallback.onAcceptClicked()
        }
        requireView().findViewById<Button>(R.id.tv_reject_guide)
            .setOnClickListener {
                mOnClickCallback.onRejectClicked()
            }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(inflater.inflate(R.layout.fragment_guide, container, false))
        // Loading the model here, before onViewCreated runs, means bindGuide finds it already set.
        loadGuideModel()
        return getRootView()
    }

    override fun getGuideModel(): GuideDataModel {
        return mCurrentGuide
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(GuidePresenter(this))
        if (!::mOnClickCallback.isInitialized) (activity as? GuideClickListener)?.let { mOnClickCallback = it }
        bindGuide()
    }

    companion object {
        fun newInstance(currentGuide: GuideDataModel, onClick: GuideClickListener): GuideFragment {
            val bundle = Bundle()
            bundle.putSerializable("data_model", currentGuide)
            var fragment = GuideFragment()
            fragment.arguments = bundle
            fragment.mOnClickCallback = onClick
            return fragment
        }
    }
}
