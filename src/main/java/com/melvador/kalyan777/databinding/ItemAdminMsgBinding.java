/*
 * Gives typed access to the item_admin_msg layout: a LinearLayout root and its adminMessage
 * TextView. inflate creates the tree and bind validates that adminMessage is present, throwing a
 * NullPointerException naming that ID if it is not.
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

public final class ItemAdminMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adminMessage;

  private ItemAdminMsgBinding(@NonNull LinearLayout rootView, @NonNull TextView adminMessage) {
    this.rootView = rootView;
    this.adminMessage = adminMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_admin_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminMsgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adminMessage;
      TextView adminMessage = ViewBindings.findChildViewById(rootView, id);
      if (adminMessage == null) {
        break missingId;
      }

      // The single required child was found, so the root is cast to LinearLayout and wrapped
      // together with it.
      return new ItemAdminMsgBinding((LinearLayout) rootView, adminMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
