/*
 * Binds a product card layout: a LinearLayout root with four TextViews, built by inflate from
 * item_product_card and wired up by bind. bind looks up tv_desc, tv_icon, tv_name and tv_tag in
 * that order and, at the first one not found, throws a NullPointerException carrying that view's
 * resource name, so no binding is returned with a missing field.
 */
package com.norderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norderex.app.R;

public final class ItemProductCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTag;

  private ItemProductCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvIcon, @NonNull TextView tvName, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvIcon = tvIcon;
    this.tvName = tvName;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view the card's root; a true attachToParent adds it afterwards
    // and so needs a non-null parent.
    View root = inflater.inflate(R.layout.item_product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // If tv_name is the first id not found, the break leaves id at R.id.tv_name and the message
    // names it, even when tv_tag is also absent.
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_icon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once every child was found.
      return new ItemProductCardBinding((LinearLayout) rootView, tvDesc, tvIcon, tvName, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
