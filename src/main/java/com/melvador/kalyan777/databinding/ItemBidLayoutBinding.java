/*
 * Wraps the item_bid_layout layout, holding its LinearLayout root and seven children: the
 * layout_bid_numbers and layout_expandable LinearLayouts and five TextViews for date, bid type
 * header, game info, toggle and win amount. inflate builds the tree, optionally adds it to a
 * parent, and calls bind. bind looks up all seven IDs in a fixed order and constructs the holder
 * only if none is missing. The first absent ID ends the search and is reported through a
 * NullPointerException.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class ItemBidLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBidNumbers;

  @NonNull
  public final LinearLayout layoutExpandable;

  @NonNull
  public final TextView tvBidDate;

  @NonNull
  public final TextView tvBidTypeHeader;

  @NonNull
  public final TextView tvGameInfo;

  @NonNull
  public final TextView tvToggle;

  @NonNull
  public final TextView tvWinAmount;

  /**
   * Private, so instances come only from bind, after every view has been confirmed non-null.
   */
  private ItemBidLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBidNumbers, @NonNull LinearLayout layoutExpandable,
      @NonNull TextView tvBidDate, @NonNull TextView tvBidTypeHeader, @NonNull TextView tvGameInfo,
      @NonNull TextView tvToggle, @NonNull TextView tvWinAmount) {
    this.rootView = rootView;
    this.layoutBidNumbers = layoutBidNumbers;
    this.layoutExpandable = layoutExpandable;
    this.tvBidDate = tvBidDate;
    this.tvBidTypeHeader = tvBidTypeHeader;
    this.tvGameInfo = tvGameInfo;
    this.tvToggle = tvToggle;
    this.tvWinAmount = tvWinAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBidLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBidLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBidLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The order of the seven lookups decides which ID is reported when several are missing. For
    // example, if both tv_bid_date and tv_toggle are absent, the block stops at tv_bid_date and
    // the message names that ID alone.
    missingId: {
      id = R.id.layout_bid_numbers;
      LinearLayout layoutBidNumbers = ViewBindings.findChildViewById(rootView, id);
      if (layoutBidNumbers == null) {
        break missingId;
      }

      id = R.id.layout_expandable;
      LinearLayout layoutExpandable = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpandable == null) {
        break missingId;
      }

      id = R.id.tv_bid_date;
      TextView tvBidDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBidDate == null) {
        break missingId;
      }

      id = R.id.tv_bid_type_header;
      TextView tvBidTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvBidTypeHeader == null) {
        break missingId;
      }

      id = R.id.tv_game_info;
      TextView tvGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGameInfo == null) {
        break missingId;
      }

      id = R.id.tv_toggle;
      TextView tvToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvToggle == null) {
        break missingId;
      }

      id = R.id.tv_win_amount;
      TextView tvWinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvWinAmount == null) {
        break missingId;
      }

      // All seven children are non-null at this point; the root must be a LinearLayout, or the
      // cast throws ClassCastException.
      return new ItemBidLayoutBinding((LinearLayout) rootView, layoutBidNumbers, layoutExpandable,
          tvBidDate, tvBidTypeHeader, tvGameInfo, tvToggle, tvWinAmount);
    }
    // The numeric ID left in id is converted to its full resource name so the message identifies
    // the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
