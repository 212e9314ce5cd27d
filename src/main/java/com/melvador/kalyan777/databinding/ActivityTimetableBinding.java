/*
 * Wraps the activity_timetable layout so callers reach its views through typed, non-null fields
 * instead of repeated id lookups. Either inflate overload builds the view tree and hands it to
 * bind, which resolves each required child by id and throws if one is absent. bind can also be
 * called directly on a tree that is already inflated. The instance only holds references and does
 * no work of its own, and getRoot returns the outermost RelativeLayout for an activity to pass to
 * setContentView.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.melvador.kalyan777.R;

public final class ActivityTimetableBinding implements ViewBinding {
  /**
   * The outermost view of the layout is the view that bind receives, not one found by id, so no
   * lookup in bind covers it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView gamename;

  @NonNull
  public final CardView iiio;

  @NonNull
  public final TextView jodis;

  @NonNull
  public final GridLayout loaderGrid;

  @NonNull
  public final AppBarLayout main;

  @NonNull
  public final TextView panels;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView timetabletxt;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that instances come only from bind, which has confirmed that every argument was
   * found before construction.
   */
  private ActivityTimetableBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull TextView gamename, @NonNull CardView iiio, @NonNull TextView jodis,
      @NonNull GridLayout loaderGrid, @NonNull AppBarLayout main, @NonNull TextView panels,
      @NonNull RelativeLayout progress, @NonNull RecyclerView recyclerView,
      @NonNull TextView timetabletxt, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.gamename = gamename;
    this.iiio = iiio;
    this.jodis = jodis;
    this.loaderGrid = loaderGrid;
    this.main = main;
    this.panels = panels;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.timetabletxt = timetabletxt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimetableBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a tree with no parent, so no container layout parameters are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimetableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, so the parent still supplies layout
    // parameters while the explicit addView below does the attaching. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_timetable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimetableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: a failed lookup breaks out to the error lines after it, and success returns
    // from inside, so those lines run only on a miss. Lookups run in field order, so the first
    // absent view is the one reported; if back is found but gamename is not, id still holds
    // R.id.gamename at the break.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.gamename;
      TextView gamename = ViewBindings.findChildViewById(rootView, id);
      if (gamename == null) {
        break missingId;
      }

      id = R.id.iiio;
      CardView iiio = ViewBindings.findChildViewById(rootView, id);
      if (iiio == null) {
        break missingId;
      }

      id = R.id.jodis;
      TextView jodis = ViewBindings.findChildViewById(rootView, id);
      if (jodis == null) {
        break missingId;
      }

      id = R.id.loaderGrid;
      GridLayout loaderGrid = ViewBindings.findChildViewById(rootView, id);
      if (loaderGrid == null) {
        break missingId;
      }

      id = R.id.main;
      AppBarLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.panels;
      TextView panels = ViewBindings.findChildViewById(rootView, id);
      if (panels == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.timetabletxt;
      TextView timetabletxt = ViewBindings.findChildViewById(rootView, id);
      if (timetabletxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all eleven children are found, so a root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view error.
      return new ActivityTimetableBinding((RelativeLayout) rootView, back, gamename, iiio, jodis,
          loaderGrid, main, panels, progress, recyclerView, timetabletxt, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
