/*
 * Binds a trade card layout: a LinearLayout root with five TextViews, one of them btnCloseTrade.
 * inflate builds item_trade_card, optionally adds it to a parent and passes the root to bind,
 * which finds each child by id in a fixed order and throws a NullPointerException naming the first
 * one absent. A binding is only built once every view is found, so callers can use all fields
 * without null checks.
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

public final class ItemTradeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, and bind reads btn_close_trade into a TextView variable, so the
   * layout's view with that id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView btnCloseTrade;

  @NonNull
  public final TextView tvTradeDetails;

  @NonNull
  public final TextView tvTradeProfit;

  @NonNull
  public final TextView tvTradeSymbol;

  @NonNull
  public final TextView tvTradeType;

  private ItemTradeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCloseTrade,
      @NonNull TextView tvTradeDetails, @NonNull TextView tvTradeProfit,
      @NonNull TextView tvTradeSymbol, @NonNull TextView tvTradeType) {
    this.rootView = rootView;
    this.btnCloseTrade = btnCloseTrade;
    this.tvTradeDetails = tvTradeDetails;
    this.tvTradeProfit = tvTradeProfit;
    this.tvTradeSymbol = tvTradeSymbol;
    this.tvTradeType = tvTradeType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTradeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTradeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the card root because attachToRoot is false; a true attachToParent then adds
    // that root and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_trade_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTradeCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // On a break id still holds the last id tried, e.g. R.id.tv_trade_profit when tv_trade_details
    // was found but tv_trade_profit was not.
    missingId: {
      id = R.id.btn_close_trade;
      TextView btnCloseTrade = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTrade == null) {
        break missingId;
      }

      id = R.id.tv_trade_details;
      TextView tvTradeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeDetails == null) {
        break missingId;
      }

      id = R.id.tv_trade_profit;
      TextView tvTradeProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeProfit == null) {
        break missingId;
      }

      id = R.id.tv_trade_symbol;
      TextView tvTradeSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeSymbol == null) {
        break missingId;
      }

      id = R.id.tv_trade_type;
      TextView tvTradeType = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeType == null) {
        break missingId;
      }

      return new ItemTradeCardBinding((LinearLayout) rootView, btnCloseTrade, tvTradeDetails,
          tvTradeProfit, tvTradeSymbol, tvTradeType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
