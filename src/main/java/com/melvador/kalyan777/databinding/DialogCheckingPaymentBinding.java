/*
 * Gives typed access to the dialog_checking_payment layout: a ConstraintLayout root, the
 * payment_status and payment_success LinearLayouts and the tvAmount TextView. inflate creates the
 * tree and passes it to bind. bind requires all three children, checked in that order, and throws
 * a NullPointerException naming the first absent ID. Otherwise it wraps them in an immutable
 * holder whose getRoot returns the ConstraintLayout.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class DialogCheckingPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout paymentStatus;

  @NonNull
  public final LinearLayout paymentSuccess;

  @NonNull
  public final TextView tvAmount;

  private DialogCheckingPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout paymentStatus, @NonNull LinearLayout paymentSuccess,
      @NonNull TextView tvAmount) {
    this.rootView = rootView;
    this.paymentStatus = paymentStatus;
    this.paymentSuccess = paymentSuccess;
    this.tvAmount = tvAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckingPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckingPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_checking_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckingPaymentBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being searched for, so when a lookup returns null the break
    // leaves it pointing at that view. For example, if payment_success is absent the block exits
    // there, tvAmount is never looked up, and payment_success is the ID reported.
    int id;
    missingId: {
      id = R.id.payment_status;
      LinearLayout paymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (paymentStatus == null) {
        break missingId;
      }

      id = R.id.payment_success;
      LinearLayout paymentSuccess = ViewBindings.findChildViewById(rootView, id);
      if (paymentSuccess == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      return new DialogCheckingPaymentBinding((ConstraintLayout) rootView, paymentStatus,
          paymentSuccess, tvAmount);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the exception
    // message names the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
