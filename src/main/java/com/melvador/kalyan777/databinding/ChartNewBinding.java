/*
 * Inflates or wraps the chart_new layout and keeps typed references to its CardView root, the
 * gamename TextView and the jodis and panels buttons. Both inflate overloads end in bind, which
 * looks up each child by ID in a fixed order. bind builds an instance only when all three children
 * are found; otherwise it throws, naming the first missing ID. Callers keep the returned object
 * and reach the whole view tree through getRoot.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvador.kalyan777.R;

public final class ChartNewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView gamename;

  @NonNull
  public final AppCompatButton jodis;

  @NonNull
  public final AppCompatButton panels;

  private ChartNewBinding(@NonNull CardView rootView, @NonNull TextView gamename,
      @NonNull AppCompatButton jodis, @NonNull AppCompatButton panels) {
    this.rootView = rootView;
    this.gamename = gamename;
    this.jodis = jodis;
    this.panels = panels;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can derive the root's layout
    // params from it without adding the view; adding happens separately below. A true
    // attachToParent therefore needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.chart_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gamename;
      TextView gamename = ViewBindings.findChildViewById(rootView, id);
      if (gamename == null) {
        break missingId;
      }

      id = R.id.jodis;
      AppCompatButton jodis = ViewBindings.findChildViewById(rootView, id);
      if (jodis == null) {
        break missingId;
      }

      id = R.id.panels;
      AppCompatButton panels = ViewBindings.findChildViewById(rootView, id);
      if (panels == null) {
        break missingId;
      }

      return new ChartNewBinding((CardView) rootView, gamename, jodis, panels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
