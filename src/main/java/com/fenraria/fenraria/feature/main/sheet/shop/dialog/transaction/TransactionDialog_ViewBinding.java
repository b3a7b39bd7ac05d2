/*
 * Finds TransactionDialog's progress bar and RecyclerView by id in the given view and assigns
 * them, failing when either is missing or of another type; unbind does nothing, so both fields
 * stay set.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenraria.fenraria.R;

public class TransactionDialog_ViewBinding implements Unbinder {

  public TransactionDialog_ViewBinding(TransactionDialog target, View source) {
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.frg_shop_last_discount_codes_progress_waiting, "field 'progressBarView'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frg_shop_last_discount_codes_recycler_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }

}
