/*
 * Builds the ordered page lists for two guided flows, one with two pages and one with nine, as
 * GuideDataModel entries. In each entry, action names the page itself, and acceptAction and
 * rejectAction name where each choice leads: either another page of the same flow or a GuideAction
 * such as exit or opening a browser. Titles and button texts come from string resources on the
 * shared application instance, and images come from drawables. Each call builds a fresh list, so
 * the only thing callers share is that instance.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.feature.guide.kind.GuideAction
import com.fenraria.fenraria.feature.guide.kind.GuidePage
import com.fenraria.fenraria.feature.guide.kind.InsuranceGuidePage
import com.fenraria.fenraria.feature.guide.model.GuideDataModel

/**
 * Holds no mutable state; its only stored member is the application reference, so both methods can
 * be called in any order and any number of times.
 */
object GuidePageProvider {
    /**
     * Read once, when the object is first touched; the !! throws a NullPointerException at that
     * moment if Application.instance is still null, so the first call to either method must come
     * after it is non-null.
     */
    private val application = Application.instance!!

    /**
     * Two-page flow: accept on PAGE_1 leads to PAGE_2, and accept on PAGE_2 ends the flow with
     * ACTION_EXIT, so a user who accepts twice sees both pages and then leaves.
     */
    fun getGoogleFitPages(): List<GuideDataModel> {
        val models = mutableListOf<GuideDataModel>()

        // data 1
        val title = application.getString(R.string.google_fit_page_1_title)

        // No reject title on either page here, yet rejectAction is still given as
        // ACTION_EXIT.
        models.add(
            GuideDataModel(
                image = R.drawable.guide_page2_1,
                acceptTitle = application.getString(R.string.google_fit_page_1_accept_title),
                rejectTitle = null,
                action = GuidePage.PAGE_1,
                acceptAction = GuidePage.PAGE_2,
                rejectAction = GuideAction.ACTION_EXIT,
                title = title
            )
        )

        // data 2
        val dataTitle = application.getString(R.string.google_fit_page_2_title)

        // Last page of this flow: both choices point to ACTION_EXIT, so no choice leads to another
        // page.
        models.add(
            GuideDataModel(
                image = R.drawable.guide_page2_2,
                acceptTitle = application.getString(R.string.google_fit_page_2_accept_title),
                rejectTitle = null,
                action = GuidePage.PAGE_2,
                acceptAction = GuideAction.ACTION_EXIT,
                rejectAction = GuideAction.ACTION_EXIT,
                title = dataTitle
            )
        )

        // The list is new on every call, and the strings inside it are fetched at call time rather
        // than cached.
        return models
    }

    /**
     * Nine pages, added in PAGE_1 to PAGE_9 order, each with its own page as action.
     * Pages 2 to 5 advance on accept and exit on reject. Pages 7 and 8 do the reverse: they
     * advance on reject and exit on accept.
     */
    fun getInsurancePages(): List<GuideDataModel> {
        // Filled in page order, so index 0 holds PAGE_1 and index 8 holds PAGE_9.
        val models = mutableListOf<GuideDataModel>()

        // data 1
        val dataTitle = application.getString(R.string.insurance_page_1_title)

        // The branch point of the flow: accept jumps to PAGE_7 and reject moves to PAGE_2. For
        // example, reject on PAGE_1 followed by accept on PAGE_2 through PAGE_5 reaches PAGE_6,
        // while accept on PAGE_1 followed by reject on PAGE_7 and PAGE_8 reaches PAGE_9.
        models.add(
            GuideDataModel(
                title = dataTitle,
                image = R.drawable.insurance_guide_page_1,
                acceptTitle = application.getString(R.string.insurance_page_1_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_1_reject_title),
                action = InsuranceGuidePage.PAGE_1,
                acceptAction = InsuranceGuidePage.PAGE_7,
                rejectAction = InsuranceGuidePage.PAGE_2
            )
        )

        // data 2
        val dataTitle2 = application.getString(R.string.insurance_page_2_title)

        // First page of the chain entered by rejecting PAGE_1; from here to PAGE_5, only accept
        // moves forward, one page at a time.
        models.add(
            GuideDataModel(
                title = dataTitle2,
                image = R.drawable.insurance_guide_page_2,
                acceptTitle = application.getString(R.string.insurance_page_2_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_2_reject_title),
                action = InsuranceGuidePage.PAGE_2,
                acceptAction = InsuranceGuidePage.PAGE_3,
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // data 3
        val dataTitle3 = application.getString(R.string.insurance_page_3_title)

        models.add(
            GuideDataModel(
                title = dataTitle3,
                image = R.drawable.insurance_guide_page_3,
                acceptTitle = application.getString(R.string.insurance_page_3_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_3_reject_title),
                action = InsuranceGuidePage.PAGE_3,
                acceptAction = InsuranceGuidePage.PAGE_4,
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // data 4
        val dataTitle4 = application.getString(R.string.insurance_page_4_title)

        models.add(
            GuideDataModel(
                title = dataTitle4,
                image = R.drawable.insurance_guide_page_4,
                acceptTitle = application.getString(R.string.insurance_page_4_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_4_reject_title),
                action = InsuranceGuidePage.PAGE_4,
                acceptAction = InsuranceGuidePage.PAGE_5,
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // data 5
        val dataTitle5 = application.getString(R.string.insurance_page_5_title)

        // Accept here leads to PAGE_6, the last page of this chain.
        models.add(
            GuideDataModel(
                title = dataTitle5,
                image = R.drawable.insurance_guide_page_5,
                acceptTitle = application.getString(R.string.insurance_page_5_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_5_reject_title),
                action = InsuranceGuidePage.PAGE_5,
                acceptAction = InsuranceGuidePage.PAGE_6,
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // data 6
        val dataTitle6 = application.getString(R.string.insurance_page_6_title)

        // End of the PAGE_2 chain and the only page whose accept opens a browser. data
        // carries the link_insurance string for that action; no other page sets it.
        models.add(
            GuideDataModel(
                title = dataTitle6,
                image = R.drawable.insurance_guide_page_6,
                acceptTitle = application.getString(R.string.insurance_page_6_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_6_reject_title),
                action = InsuranceGuidePage.PAGE_6,
                acceptAction = GuideAction.ACTION_OPEN_BROWSER,
                data = application.getString(R.string.link_insurance),
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // data 7
        val dataTitle7 = application.getString(R.string.insurance_page_7_title)

        // First page of the branch entered by accepting PAGE_1; continuing means choosing reject,
        // which moves on to PAGE_8.
        models.add(
            GuideDataModel(
                title = dataTitle7,
                image = R.drawable.insurance_guide_page_7,
                acceptTitle = application.getString(R.string.insurance_page_7_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_7_reject_title),
                action = InsuranceGuidePage.PAGE_7,
                acceptAction = GuideAction.ACTION_EXIT,
                rejectAction = InsuranceGuidePage.PAGE_8
            )
        )

        // data 8
        val dataTitle8 = application.getString(R.string.insurance_page_8_title)

        // Reject leads to PAGE_9, so reaching PAGE_9 takes accept on PAGE_1 followed by reject on
        // PAGE_7 and again on PAGE_8.
        models.add(
            GuideDataModel(
                title = dataTitle8,
                image = R.drawable.insurance_guide_page_8,
                acceptTitle = application.getString(R.string.insurance_page_8_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_8_reject_title),
                action = InsuranceGuidePage.PAGE_8,
                acceptAction = GuideAction.ACTION_EXIT,
                rejectAction = InsuranceGuidePage.PAGE_9
            )
        )

        // data 9
        val dataTitle9 = application.getString(R.string.insurance_page_9_title)

        // Final page of the accept branch: both choices exit, so no path leads from it to another
        // page.
        models.add(
            GuideDataModel(
                title = dataTitle9,
                image = R.drawable.insurance_guide_page_9,
                acceptTitle = application.getString(R.string.insurance_page_9_accept_title),
                rejectTitle = application.getString(R.string.insurance_page_9_reject_title),
                action = InsuranceGuidePage.PAGE_9,
                acceptAction = GuideAction.ACTION_EXIT,
                rejectAction = GuideAction.ACTION_EXIT
            )
        )

        // Every page from PAGE_2 to PAGE_9 is the target of exactly one accept or reject on an
        // earlier entry, so each has a single path into it from PAGE_1.
        return models
    }

}
