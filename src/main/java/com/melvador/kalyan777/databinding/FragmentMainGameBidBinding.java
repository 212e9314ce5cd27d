/*
 * Inflates or binds the fragment_main_game_bid layout and holds its LinearLayout root, the
 * recycler_bid_history RecyclerView and the tv_no_data and tv_total_winning TextViews. inflate
 * passes the new tree to bind. bind checks each ID in turn and returns a holder only when all
 * three views exist. Otherwise it throws NullPointerException with the resource name of the first
 * one missing.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class FragmentMainGameBidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerBidHistory;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTotalWinning;

  private FragmentMainGameBidBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerBidHistory, @NonNull TextView tvNoData,
      @NonNull TextView tvTotalWinning) {
    this.rootView = rootView;
    this.recyclerBidHistory = recyclerBidHistory;
    this.tvNoData = tvNoData;
    this.tvTotalWinning = tvTotalWinning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainGameBidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainGameBidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_game_bid, parent, false);
    // addView runs only after the unattached inflation above, so with attachToParent true and a
    // null parent it throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainGameBidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_bid_history;
      RecyclerView recyclerBidHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBidHistory == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_total_winning;
      TextView tvTotalWinning = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalWinning == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is cast to LinearLayout, so a
      // different root type throws ClassCastException.
      return new FragmentMainGameBidBinding((LinearLayout) rootView, recyclerBidHistory, tvNoData,
          tvTotalWinning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name; for example, a
    // layout lacking tv_no_data yields a message ending in id/tv_no_data.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
