/*
 * Wraps the results layout, whose root is a ScrollView, so callers can inflate it and get that
 * root back; no child views are looked up, so bind only rejects null and casts.
 */
package com.norderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norderex.app.R;

public final class FragmentResultsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private FragmentResultsBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater take layout params from it, while false makes inflate return
    // the layout's root instead of the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentResultsBinding((ScrollView) rootView);
  }
}
