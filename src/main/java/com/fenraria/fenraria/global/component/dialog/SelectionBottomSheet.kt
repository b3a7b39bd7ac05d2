/*
 * Shows a list chooser in a bottom sheet, backed by ChoiceAdapter. The fluent setters must run
 * before the content view is created, because onContentViewCreated reads their fields once to
 * build the adapter, title and header icon. Taps come back through onItemSelected. In normal and
 * icon modes a tap confirms at once; in the other modes the list is redrawn and confirmation waits
 * for the done button. Confirming passes selectedIndex to the SelectionListener, and the sheet
 * stays open only if the listener returns true.
 */
package com.fenraria.fenraria.global.component.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.style.ScreenMode
import common.android.ui.view.extensions.hide as gone

class SelectionBottomSheet(
    context: Context,
    mPeekHeightStyle: ScreenMode = ScreenMode.DEFAULT_SCREEN
) : BaseBottomSheetDialog(context, R.layout.m_list_view_layout, mPeekHeightStyle), View.OnClickListener,
    ChoiceAdapter.OnItemSelectedListener {
    private var mode = 0
    private var listener: SelectionListener? = null
    private var rootView3: View? = null
    private var items: Array<String>? = null
    private var icons: IntArray? = null
    private var checkedItems: BooleanArray? = null
    private var enabledItems: BooleanArray? = null
    private var title: String? = null
    private var headerIconRes: Int? = null
    /**
     * -1 checks no radio button until setSelectedPosition is called.
     */
    private var selectedPosition=-1
    /**
     * Index reported on confirm; with no preselection and no tap, pressing done reports 0.
     */
    private var selectedIndex=0

    private lateinit var mAdapter: ChoiceAdapter

    override fun onContentViewCreated(view: View) {
        rootView3 = view
        setupAdapter()
        setupViews()
    }

    private fun setupAdapter() {
        // Multi-choice mode reads checkedItems, or starts with nothing checked when it is unset. Every other
        // mode passes the single selectedPosition and the optional enabled flags instead.
        mAdapter = if (mode == modeMultiChoice) {
            ChoiceAdapter(items, checkedItems ?: BooleanArray(items?.size ?: 0), mode)
        } else {
            ChoiceAdapter(items, selectedPosition, mode, enabledItems)
        }

        // When the list view cannot be found, no adapter is attached.
        rVList?.apply {
            layoutManager = LinearLayoutManager(this@SelectionBottomSheet.mContext)
            adapter = mAdapter
        }

        mAdapter.setListener(this)
        icons?.let { mAdapter.setIcons(it) }
    }

    private fun setupViews() {
        // A null or empty title hides the title view instead of showing blank text.
        title?.takeIf { it.isNotEmpty() }?.let { tvTitle?.text = it } ?: tvTitle?.gone()

        headerIconRes?.let { ivHeader?.setBackgroundResource(it) } ?: ivHeader?.gone()

        // Only the modes that wait for an explicit confirmation keep the done button.
        if(mode == modeCheck || mode == modeSingle || mode == modeMultiChoice){
            tvDone?.setOnClickListener(this)
        }else tvDone?.visibility = View.GONE

    }

    // Views looked up from the fragment's root view
    private val tvDone: View? get() = view?.findViewById(R.id.tvDone)
    private val tvTitle: TextView? get() = view?.findViewById(R.id.tvTitle)
    private val ivHeader: ImageView? get() = view?.findViewById(R.id.ivHeader)
    private val rVList: RecyclerView? get() = view?.findViewById(R.id.rvList)

    private fun confirmSelection() {
        // The listener must have been set through setOptions. When it returns false, dismiss() is
        // called; when it returns true, that call is skipped.
        if(!listener!!.onSelectionConfirmed(selectedIndex)) {
            dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvDone -> confirmSelection()
        }
    }

    /**
     * The tapped position is recorded in both the adapter and selectedIndex before anything else.
     * In multi-choice mode that is just the last row tapped, since the checked flags are not
     * updated here.
     */
    override fun onItemSelected(position: Int) {
        mAdapter.setSelectedPosition(position)
        selectedIndex=position
        when(mode){
            modeNormal,modeIcon->confirmSelection()
            else->mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Must be called before the sheet is confirmed, because confirmSelection asserts the listener
     * is non-null.
     */
    fun setOptions(
        pListener: SelectionListener,
        items: Array<String>?,
        mode: Int
    ): SelectionBottomSheet {
        listener = pListener
        this.items = items
        this.mode = mode
        return this
    }

    fun setHeaderIcon(iconRes: Int): SelectionBottomSheet {
        headerIconRes = iconRes
        return this
    }

    fun setTitle(title: String): SelectionBottomSheet {
        this.title = title
        return this
    }

    /**
     * Setting both values makes the preselected row show as checked and also be the index reported
     * if the user confirms without tapping.
     */
    fun setSelectedPosition(position: Int): SelectionBottomSheet {
        selectedPosition = position
        selectedIndex = position
        return this
    }

    interface SelectionListener {
        fun onSelectionConfirmed(index: Int): Boolean
    }

    // List display modes
    companion object {

        /**
         * Both classes compare mode against these values, so they must stay distinct.
         */
        val modeNormal = 0
        val modeSingle = 1
        val modeMultiChoice = 2
        val modeCheck = 3

        val modeIcon = 4
    }
}
