/*
 * Gives typed access to the item_chart_cell layout: a LinearLayout root and three TextViews,
 * chart_cell1 to chart_cell3. Both inflate overloads end in bind, which finds the three cells in
 * numeric order. bind returns a holder only when all three exist; otherwise it throws a
 * NullPointerException naming the first one missing.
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

public final class ItemChartCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chartCell1;

  @NonNull
  public final TextView chartCell2;

  @NonNull
  public final TextView chartCell3;

  private ItemChartCellBinding(@NonNull LinearLayout rootView, @NonNull TextView chartCell1,
      @NonNull TextView chartCell2, @NonNull TextView chartCell3) {
    this.rootView = rootView;
    this.chartCell1 = chartCell1;
    this.chartCell2 = chartCell2;
    this.chartCell3 = chartCell3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChartCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChartCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only lends layout params; the view is added to the parent
    // just below, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chart_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChartCellBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search so that, after a break, it still identifies the cell
    // that was not found. For example, a missing chart_cell2 stops the block before chart_cell3 is
    // searched.
    missingId: {
      id = R.id.chart_cell1;
      TextView chartCell1 = ViewBindings.findChildViewById(rootView, id);
      if (chartCell1 == null) {
        break missingId;
      }

      id = R.id.chart_cell2;
      TextView chartCell2 = ViewBindings.findChildViewById(rootView, id);
      if (chartCell2 == null) {
        break missingId;
      }

      id = R.id.chart_cell3;
      TextView chartCell3 = ViewBindings.findChildViewById(rootView, id);
      if (chartCell3 == null) {
        break missingId;
      }

      return new ItemChartCellBinding((LinearLayout) rootView, chartCell1, chartCell2, chartCell3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
