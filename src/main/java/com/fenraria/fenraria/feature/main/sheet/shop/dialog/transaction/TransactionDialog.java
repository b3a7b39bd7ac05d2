/*
 * Shows a dialog that lists the user's transactions, fetched from PurchaseRepository. create
 * builds it. Once the layout is ready, onViewReady fades in the progress bar, attaches the adapter
 * and starts the request. On success the list goes to the adapter and the bar fades out. On
 * failure or error the dialog closes, with a toast when no network is available.
 * setAdapterListener forwards row taps to a listener the caller supplies.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.base.ApiCallback;
import com.fenraria.fenraria.core.base.ApiResponse;
import com.fenraria.fenraria.repository.PurchaseRepository;
import com.fenraria.fenraria.global.component.CustomToast;
import com.fenraria.fenraria.global.component.dialog.BaseDialog;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import java.util.List;

public class TransactionDialog extends BaseDialog {

  @BindView(R.id.frg_shop_last_discount_codes_progress_waiting)
  ProgressBar progressBarView;

  @BindView(R.id.frg_shop_last_discount_codes_recycler_list)
  RecyclerView mRecyclerView;

  /**
   * Koin injects this lazily; it is resolved at the first getValue call in loadTransactions.
   */
  private final Lazy<PurchaseRepository> presenter = KoinJavaComponent.inject(PurchaseRepository.class);
  private final TransactionAdapter adapter = new TransactionAdapter();

  /**
   * Private, so instances come only from create.
   */
  private TransactionDialog(Activity activity) {
    super(activity, R.layout.dialog_transaction);
  }

  private void loadTransactions() {
    presenter.getValue().requestTransactions(new ApiCallback<ApiResponse<TransactionListResponse>>() {
      @Override
      public void onSuccess(ApiResponse<TransactionListResponse> result) {
        showTransactions(result.getData().getList());
      }

      @Override
      public void onFailure(ApiResponse response) {
        dismiss();
      }

      @Override
      public boolean onError(ApiError error) {
        dismiss();
        if (error == ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR)
          new CustomToast(1, R.string.error_not_found_internet).show();
        return false;
      }
    });
  }

  public static TransactionDialog create(Activity activity) {
    return new TransactionDialog(activity);
  }

  private void showTransactions(List<TransactionListResponse.Transaction> transactions) {
    showProgress(false);
    // An empty list shows a toast and closes the dialog; the empty list is still passed to the
    // adapter afterwards.
    if (transactions.size() == 0) {
      new CustomToast(1, getContext().getString(R.string.error_empty_purchase_history)).show();
      dismiss();
    }
    adapter.setItems(transactions);
  }

  private void showProgress(boolean state) {
    // Alpha is forced to 0 at once; when the animator starts, it applies its own start value (0 to
    // fade in, 1 to fade out).
    progressBarView.setAlpha(0f);
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator anim = ObjectAnimator.ofFloat(progressBarView, "alpha", state ? 0f : 1f, state ? 1f : 0f);
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        // The bar becomes visible at the start of a fade-in and is hidden only after a fade-out
        // ends, so it stays on screen for the whole animation.
        if (state)
          progressBarView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (!state)
          progressBarView.setVisibility(View.GONE);
      }
    });
    animatorSet.play(anim);
    // Every fade in either direction lasts 500 ms.
    animatorSet.setDuration(500);
    animatorSet.start();
  }

  @Override
  protected void onViewReady(View view) {
    showProgress(true);

    // The RecyclerView is set up before the request starts, so the adapter is in place when
    // showTransactions delivers the data.
    mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);
    loadTransactions();
  }

  public void setAdapterListener(TransactionAdapter.TransactionListener listener) {
    adapter.setListener(listener);
  }
}
