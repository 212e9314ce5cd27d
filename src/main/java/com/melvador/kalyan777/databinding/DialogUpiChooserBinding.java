/*
 * Gives typed access to the dialog_upi_chooser layout: a LinearLayout root and the appContainer
 * LinearLayout inside it. inflate builds the tree and hands it to bind. bind requires appContainer
 * and throws a NullPointerException naming that ID when it is absent.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class DialogUpiChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appContainer;

  private DialogUpiChooserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appContainer) {
    this.rootView = rootView;
    this.appContainer = appContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpiChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpiChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to supply layout params; the view is attached separately, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upi_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpiChooserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appContainer;
      LinearLayout appContainer = ViewBindings.findChildViewById(rootView, id);
      if (appContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind must be given a view of that type; any other
      // root type throws ClassCastException.
      return new DialogUpiChooserBinding((LinearLayout) rootView, appContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
