/*
 * Shows transactions in a RecyclerView, one row each with title, date and code. setItems replaces
 * the whole list and redraws it. onCreateViewHolder saves the parent's context, and the copy
 * handler later reads its toast text from that context. Row buttons go to the caller's listener:
 * copy passes the code and shows a toast, share passes the whole transaction. While no listener is
 * set, taps do nothing.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.global.component.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

  private final List<TransactionListResponse.Transaction> items = new ArrayList<>();
  private TransactionListener listener;

  /**
   * Set only in onCreateViewHolder, so it stays null until the first row is inflated; copy clicks
   * can only come from an existing row, so it is set by then.
   */
  private Context context;

  private void handleItemClick(TransactionListResponse.Transaction transaction, View view) {
    if (listener != null)
      listener.onTransactionClick(transaction);
  }

  private void handleCopyClick(TransactionListResponse.Transaction transaction, View view) {
    if (listener != null) {
      listener.onCopyCode(transaction.getCode());
      // The toast appears only when a listener exists; the copying itself is left to the
      // listener's onCopyCode.
      new CustomToast(1, context.getString(R.string.copied_to_clipboard)).show();
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(TransactionViewHolder holder, int position) {
    final TransactionListResponse.Transaction item = items.get(position);
    holder.titleView.setText(item.getTitle());
    holder.dateView.setText(item.getDate());
    holder.codeView.setText(item.getCode());
    // Each bind makes new lambdas that capture this position's item, so a recycled holder acts on
    // the transaction it now shows, not on the one it showed before.
    holder.copyButton.setOnClickListener(v -> handleCopyClick(item, v));
    holder.shareButton.setOnClickListener(v -> handleItemClick(item, v));
  }

  @NonNull
  @Override
  public TransactionAdapter.TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The assignment inside the call stores the parent's context for later toast text while the
    // row's layout is inflated.
    View view = LayoutInflater.from(context = parent.getContext()).inflate(R.layout.list_item_transaction_code, parent, false);
    return new TransactionViewHolder(view);
  }

  public void setListener(TransactionListener listener) {
    this.listener = listener;
  }

  /**
   * Called by TransactionDialog. The entries are copied into this adapter's own list, so later
   * changes to the caller's list don't change the rows. All rows are redrawn because no finer
   * change is known.
   */
  void setItems(List<TransactionListResponse.Transaction> transactions) {
    items.clear();
    items.addAll(transactions);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public interface TransactionListener {
    void onTransactionClick(TransactionListResponse.Transaction item);
    void onCopyCode(String code);
  }

  /**
   * An inner, non-static class, so each holder belongs to one adapter instance.
   */
  class TransactionViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView dateView;
    TextView codeView;
    ImageView copyButton;
    ImageView shareButton;

    TransactionViewHolder(View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.dialog_tv_title);
      dateView = itemView.findViewById(R.id.frg_shop_discount_codes_dialog_tv_date);
      codeView = itemView.findViewById(R.id.frg_shop_discount_codes_dialog_tv_code);
      copyButton = itemView.findViewById(R.id.frg_shop_discount_codes_dialog_btn_copy);
      shareButton = itemView.findViewById(R.id.frg_shop_discount_codes_dialog_btn_share);
    }
  }
}
