/*
 * Binds a perk card layout: a LinearLayout root with an entry Button and six TextViews. inflate
 * builds item_perk_card, adds it to a parent only when asked, then bind looks each child up by id
 * in a fixed order, stopping at the first absent one and throwing a NullPointerException with its
 * resource name. Fields are final and set once in the private constructor, so a returned binding
 * never holds a null view.
 */
package com.norderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norderex.app.R;

public final class ItemPerkCardBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind requires the inflated root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only Button in this card; bind assigns it as Button, so a view with btn_enter of another
   * type throws ClassCastException rather than being reported missing.
   */
  @NonNull
  public final Button btnEnter;

  @NonNull
  public final TextView tvPerkDesc;

  @NonNull
  public final TextView tvPerkEntries;

  @NonNull
  public final TextView tvPerkPrize;

  @NonNull
  public final TextView tvPerkStatus;

  @NonNull
  public final TextView tvPerkTitle;

  @NonNull
  public final TextView tvPerkType;

  private ItemPerkCardBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull TextView tvPerkDesc, @NonNull TextView tvPerkEntries, @NonNull TextView tvPerkPrize,
      @NonNull TextView tvPerkStatus, @NonNull TextView tvPerkTitle, @NonNull TextView tvPerkType) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.tvPerkDesc = tvPerkDesc;
    this.tvPerkEntries = tvPerkEntries;
    this.tvPerkPrize = tvPerkPrize;
    this.tvPerkStatus = tvPerkStatus;
    this.tvPerkTitle = tvPerkTitle;
    this.tvPerkType = tvPerkType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPerkCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPerkCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false returns the card root itself, which bind expects, and a true
    // attachToParent then needs parent non-null for addView.
    View root = inflater.inflate(R.layout.item_perk_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPerkCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // id is overwritten before each lookup, so at a break it still holds the id of the view that
    // failed; btn_enter is checked first, so it is named even when later views are also absent.
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.tv_perk_desc;
      TextView tvPerkDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkDesc == null) {
        break missingId;
      }

      id = R.id.tv_perk_entries;
      TextView tvPerkEntries = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkEntries == null) {
        break missingId;
      }

      id = R.id.tv_perk_prize;
      TextView tvPerkPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkPrize == null) {
        break missingId;
      }

      id = R.id.tv_perk_status;
      TextView tvPerkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkStatus == null) {
        break missingId;
      }

      id = R.id.tv_perk_title;
      TextView tvPerkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkTitle == null) {
        break missingId;
      }

      id = R.id.tv_perk_type;
      TextView tvPerkType = ViewBindings.findChildViewById(rootView, id);
      if (tvPerkType == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed.
      return new ItemPerkCardBinding((LinearLayout) rootView, btnEnter, tvPerkDesc, tvPerkEntries,
          tvPerkPrize, tvPerkStatus, tvPerkTitle, tvPerkType);
    }
    // For example, "com.norderex.app:id/tv_perk_prize" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
