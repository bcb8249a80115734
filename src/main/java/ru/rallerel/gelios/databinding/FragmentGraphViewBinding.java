/*
 * Binds the graph layout, whose root is a RelativeLayout, to typed references for a LineChart, its
 * legend containers, a divider and a loading overlay. inflate builds the tree from
 * fragment_graph_view and hands the root to bind. bind resolves six ids in a fixed order and
 * either returns a holder with every field set or throws a NullPointerException naming the first
 * id it could not find.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import ru.rallerel.gelios.R;

public final class FragmentGraphViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Legend container. The two fields after it are separate legend rows, and each is looked up from
   * the root by its own id rather than through this container.
   */
  @NonNull
  public final LinearLayout chartLegendContainer;

  @NonNull
  public final LinearLayout chartLegendContainerLine1;

  @NonNull
  public final LinearLayout chartLegendContainerLine2;

  @NonNull
  public final View divider;

  @NonNull
  public final LineChart graph;

  /**
   * Typed as RelativeLayout rather than ProgressBar, matching the view found under the
   * progress_bar id, so code using it gets only RelativeLayout methods.
   */
  @NonNull
  public final RelativeLayout progressBar;

  private FragmentGraphViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chartLegendContainer,
      @NonNull LinearLayout chartLegendContainerLine1,
      @NonNull LinearLayout chartLegendContainerLine2, @NonNull View divider,
      @NonNull LineChart graph, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.chartLegendContainer = chartLegendContainer;
    this.chartLegendContainerLine1 = chartLegendContainerLine1;
    this.chartLegendContainerLine2 = chartLegendContainerLine2;
    this.divider = divider;
    this.graph = graph;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGraphViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGraphViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params; calling with attachToParent true and a null
    // parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_graph_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGraphViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.chart_legend_container;
      LinearLayout chartLegendContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartLegendContainer == null) {
        break missingId;
      }

      id = R.id.chart_legend_container_line1;
      LinearLayout chartLegendContainerLine1 = ViewBindings.findChildViewById(rootView, id);
      if (chartLegendContainerLine1 == null) {
        break missingId;
      }

      id = R.id.chart_legend_container_line2;
      LinearLayout chartLegendContainerLine2 = ViewBindings.findChildViewById(rootView, id);
      if (chartLegendContainerLine2 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.graph;
      // The generic lookup casts to LineChart at assignment, so a view with this id but of another
      // type throws ClassCastException instead of reaching the missing-view error.
      LineChart graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentGraphViewBinding((RelativeLayout) rootView, chartLegendContainer,
          chartLegendContainerLine1, chartLegendContainerLine2, divider, graph, progressBar);
    }
    // Reached only through a break, while id still holds the id whose lookup returned null; for
    // example, it is progress_bar if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
