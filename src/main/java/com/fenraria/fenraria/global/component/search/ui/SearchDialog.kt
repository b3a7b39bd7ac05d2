/*
 * Shows a bottom sheet where the user filters a fixed list of ListFilterModel entries by typed
 * text and picks one, which is passed to resultListener. onContentViewCreated reads buttonType and
 * selectedIndex once, while it sets up the done button, the SearchResultAdapter and the search
 * field, so the chained setters only take effect if called before it runs. The current selection
 * lives in the adapter, and submitSelection reads it from there and then dismisses the dialog.
 * With WHIT_BUTTON the done button submits; with NO_BUTTON that button is hidden and each row tap
 * submits at once.
 */
package com.fenraria.fenraria.global.component.search.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.global.component.dialog.style.ButtonType
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.onTextChanged as onTextChange
import common.android.ui.view.extensions.show
import java.util.Locale

class SearchDialog(
    mContext: Context,
    private val items: List<ListFilterModel>,
    private val resultListener: (selectedItem: ListFilterModel) -> Unit,
) : BaseBottomSheetDialog(mContext, R.layout.content_search) {
    private var searchViewHint: String? = null
    /**
     * -1 means nothing is preselected; an index outside the list also ends up marking no row.
     */
    private var selectedIndex: Int = -1
    private var buttonType: ButtonType = ButtonType.WHIT_BUTTON
    private lateinit var adapter: SearchResultAdapter


    override fun onContentViewCreated(view: View) {
        updateDoneButtonVisibility()
        setupDoneButton()
        setupRecyclerView()
        setupSearchField()
    }

    /**
     * Ignores the title and returns this so calls can still be chained.
     */
    fun setTitle(title: String) = this

    fun setSearchViewHint(searchViewHint: String): SearchDialog {
        this.searchViewHint = searchViewHint
        return this
    }

    fun setSelectedIndex(index: Int): SearchDialog {
        selectedIndex = index
        return this
    }

    fun setButtonType(type: ButtonType): SearchDialog {
        buttonType = type
        return this
    }

    private fun setupDoneButton() {
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            submitSelection()
        }
    }

    /**
     * Calls resultListener only when the adapter holds a selected item; the dialog is dismissed
     * either way.
     */
    private fun submitSelection() {
        adapter.getSelectedItem()?.let { resultListener(it) }
        dismiss()
    }

    private fun setupRecyclerView() {
        adapter = SearchResultAdapter(
            context,
            items,
            createItemClickListener()
        )

        view?.findViewById<RecyclerView>(R.id.rvList)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchDialog.adapter
        }
        // Must follow the adapter's creation above, since setSelectedPosition turns the index into
        // an item id using the adapter's items.
        adapter.setSelectedPosition(selectedIndex)
    }

    /**
     * The adapter records the tapped item before calling this, so submitSelection finds it.
     */
    private fun createItemClickListener() =
        { _: ListFilterModel ->
            if (buttonType == ButtonType.NO_BUTTON) {
                submitSelection()
            }
        }

    private fun setupSearchField() {
        val searchText = view?.findViewById<EditText>(R.id.etSearch)

        searchText?.apply {
            searchViewHint?.takeIf { it.isNotEmpty() }?.let {
                hint = it
            }
            hideKeyboard(searchText)
            onTextChange { queryText ->
                if (queryText != null) {
                    var query = queryText.toString()
                    // normalize yeh and kaf variants before filtering
                    queryText.contains("\u06cc")
                    // Maps Arabic yeh and kaf in the query to their Persian forms; item names are
                    // not mapped, so only names already written with the Persian forms can match.
                    query = query.replace("\u064a", "\u06cc")
                    queryText.contains("\u0643")
                    query = query.replace("\u0643", "\u06a9")
                    // Filters the full original list each time, so deleting text brings back
                    // earlier matches; every row is then redrawn.
                    adapter.setItems(filterItemsByQuery(query))
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun hideKeyboard(searchText: EditText) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(searchText.windowToken, 0)
    }

    /**
     * Case-insensitive match on name joined to filterKeys: for name "Tehran" and filterKeys "thr"
     * the text is "tehranthr", so "nthr" matches across the join, and an empty query keeps every
     * item.
     */
    private fun filterItemsByQuery(query: String) = items.filter {
        (it.name.lowercase(Locale.ROOT) + it.filterKeys?.lowercase(Locale.ROOT)).contains(query.lowercase(Locale.ROOT))
    }

    private fun updateDoneButtonVisibility() {
        with(requireView().findViewById<TextView>(R.id.tvDone)) {
            when (buttonType) {
                ButtonType.WHIT_BUTTON -> { show() }
                ButtonType.NO_BUTTON -> { hide() }
            }
        }
    }
}
