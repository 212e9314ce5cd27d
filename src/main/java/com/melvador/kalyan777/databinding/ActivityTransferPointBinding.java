/*
 * Binds the activity_transfer_point layout to typed fields for a back image, a progress container,
 * two text views and a toolbar. inflate builds the tree, and bind looks up each child by id in a
 * fixed order. bind then either constructs the holder or throws, naming the first view it could
 * not find.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class ActivityTransferPointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textnotice;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after confirming that all five child views exist.
   */
  private ActivityTransferPointBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull RelativeLayout progress, @NonNull TextView text, @NonNull TextView textnotice,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.progress = progress;
    this.text = text;
    this.textnotice = textnotice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag, so the parent contributes layout parameters
    // and the explicit addView below does the attaching. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_transfer_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferPointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // On any null lookup, control jumps past the return to the error lines, with id still set to
    // the view that was missing. For example, if text is absent, id holds R.id.text and the later
    // lookups never run.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textnotice;
      TextView textnotice = ViewBindings.findChildViewById(rootView, id);
      if (textnotice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, and only after
      // every lookup has succeeded.
      return new ActivityTransferPointBinding((RelativeLayout) rootView, back, progress, text,
          textnotice, toolbar);
    }
    // The resource name, not the raw integer, goes into the exception message so the missing view
    // can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
