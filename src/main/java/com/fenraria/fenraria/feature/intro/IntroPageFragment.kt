/*
 * Renders one intro slide chosen by the "pageId" argument, using the same index to pick an image,
 * title and description from three parallel arrays. Only index 4 shows the action label, and
 * tapping it asks the host IntroActivity to go on to sign-in. newInstance writes the index that
 * loadArguments reads back in onViewCreated.
 */
package com.fenraria.fenraria.feature.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenraria.fenraria.R

class IntroPageFragment : Fragment() {

    /**
     * This stays 0 when there are no arguments, so such a fragment shows the first slide.
     */
    private var pageId = 0

    /**
     * The three arrays are parallel and five entries long, so pageId must be 0 to 4. For example,
     * pageId 2 gives slide_car with the third title and description, while 5 would throw.
     */
    private val imageIds = intArrayOf(
        R.drawable.logo,
        R.drawable.slide_robot,
        R.drawable.slide_car,
        R.drawable.slide_health,
        R.drawable.slide_nature
    )

    private val titleIds = intArrayOf(
        R.string.intro_title_first,
        R.string.intro_title_second,
        R.string.intro_title_third,
        R.string.intro_title_forth,
        R.string.intro_title_fifth
    )

    private val descriptionIds = intArrayOf(
        R.string.intro_desc_first,
        R.string.intro_desc_second,
        R.string.intro_desc_third,
        R.string.intro_desc_forth,
        R.string.intro_desc_fifth
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_view_pager_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPage()
    }

    private fun setupPage() {
        loadArguments()
        bindPage()
        setupActionClick()
    }

    private fun loadArguments() {
        arguments?.let {
            pageId = it.getInt("pageId")
        }
    }

    private fun bindPage() {
        requireView().findViewById<ImageView>(R.id.ivLogo).setImageResource(imageIds[pageId])
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(titleIds[pageId])
        requireView().findViewById<TextView>(R.id.tvDescription).text = getString(descriptionIds[pageId])
        requireView().findViewById<TextView>(R.id.tvAction).visibility = if (pageId == 4) View.VISIBLE else View.GONE
    }

    /**
     * The host must be IntroActivity, because the unchecked cast throws for any other activity.
     * The listener is set on every page, but tvAction is visible only on page 4.
     */
    private fun setupActionClick() {
        requireView().findViewById<TextView>(R.id.tvAction)?.setOnClickListener {
            (activity as IntroActivity).skipToSignIn()
        }
    }

    companion object {
        /**
         * Stores the slide index under the same "pageId" key that loadArguments reads.
         */
        fun newInstance(pageId: Int): IntroPageFragment {
            val fragment = IntroPageFragment()
            val args = Bundle()
            args.putInt("pageId", pageId)
            fragment.arguments = args
            return fragment
        }
    }
}
