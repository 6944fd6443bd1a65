/*
 * Binds the trading screen layout: inflate builds fragment_trading, adds it to a parent only when
 * asked, and passes its root to bind, which looks up 21 required child views by id and stores them
 * in public final fields. Lookups run in a fixed order and stop at the first view not found, whose
 * resource name goes into a NullPointerException, so any binding that is returned has every field
 * set. The root itself must be a ScrollView, which getRoot hands back.
 */
package com.norderex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norderex.app.R;

public final class FragmentTradingBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is typed ScrollView because bind casts the given root
   * to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCloseAll;

  @NonNull
  public final Button btnDisableEa;

  @NonNull
  public final Button btnEnableEa;

  /**
   * Despite its name this is a LinearLayout, and bind assigns the lookup to a LinearLayout
   * variable, so a view with btn_view_results of another type throws ClassCastException rather
   * than being reported missing.
   */
  @NonNull
  public final LinearLayout btnViewResults;

  @NonNull
  public final LinearLayout cardBalance;

  @NonNull
  public final LinearLayout cardEaControls;

  @NonNull
  public final LinearLayout cardNotConnected;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout tradesContainer;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvDrawdown;

  @NonNull
  public final TextView tvEaStatus;

  @NonNull
  public final TextView tvEquity;

  @NonNull
  public final TextView tvFreeMargin;

  @NonNull
  public final TextView tvLastUpdate;

  @NonNull
  public final TextView tvMargin;

  @NonNull
  public final TextView tvNoTrades;

  @NonNull
  public final TextView tvProfitToday;

  @NonNull
  public final TextView tvProfitTotal;

  @NonNull
  public final TextView tvTradeCount;

  /**
   * Private, so instances come only from bind after every lookup has returned a non-null view; the
   * fields are final and never change afterwards.
   */
  private FragmentTradingBinding(@NonNull ScrollView rootView, @NonNull Button btnCloseAll,
      @NonNull Button btnDisableEa, @NonNull Button btnEnableEa,
      @NonNull LinearLayout btnViewResults, @NonNull LinearLayout cardBalance,
      @NonNull LinearLayout cardEaControls, @NonNull LinearLayout cardNotConnected,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout tradesContainer,
      @NonNull TextView tvBalance, @NonNull TextView tvConnectionStatus,
      @NonNull TextView tvDrawdown, @NonNull TextView tvEaStatus, @NonNull TextView tvEquity,
      @NonNull TextView tvFreeMargin, @NonNull TextView tvLastUpdate, @NonNull TextView tvMargin,
      @NonNull TextView tvNoTrades, @NonNull TextView tvProfitToday, @NonNull TextView tvProfitTotal,
      @NonNull TextView tvTradeCount) {
    this.rootView = rootView;
    this.btnCloseAll = btnCloseAll;
    this.btnDisableEa = btnDisableEa;
    this.btnEnableEa = btnEnableEa;
    this.btnViewResults = btnViewResults;
    this.cardBalance = cardBalance;
    this.cardEaControls = cardEaControls;
    this.cardNotConnected = cardNotConnected;
    this.progressBar = progressBar;
    this.tradesContainer = tradesContainer;
    this.tvBalance = tvBalance;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvDrawdown = tvDrawdown;
    this.tvEaStatus = tvEaStatus;
    this.tvEquity = tvEquity;
    this.tvFreeMargin = tvFreeMargin;
    this.tvLastUpdate = tvLastUpdate;
    this.tvMargin = tvMargin;
    this.tvNoTrades = tvNoTrades;
    this.tvProfitToday = tvProfitToday;
    this.tvProfitTotal = tvProfitTotal;
    this.tvTradeCount = tvTradeCount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentTradingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater build layout params from it, while false makes inflate
    // return the layout's root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_trading, parent, false);
    // A true attachToParent needs a non-null parent, since the new root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids; rootView must be a ScrollView, or the
   * cast made after all lookups throws ClassCastException.
   */
  @NonNull
  public static FragmentTradingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Every lookup sets id before testing the result, so on a break id names the view that failed;
    // the block's last statement returns, so the code after it runs only after a break.
    missingId: {
      id = R.id.btn_close_all;
      // Ids are checked in alphabetical order, so when several views are missing only the first in
      // this sequence is reported, e.g. btn_close_all ahead of tv_balance.
      Button btnCloseAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAll == null) {
        break missingId;
      }

      id = R.id.btn_disable_ea;
      Button btnDisableEa = ViewBindings.findChildViewById(rootView, id);
      if (btnDisableEa == null) {
        break missingId;
      }

      id = R.id.btn_enable_ea;
      Button btnEnableEa = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableEa == null) {
        break missingId;
      }

      id = R.id.btn_view_results;
      LinearLayout btnViewResults = ViewBindings.findChildViewById(rootView, id);
      if (btnViewResults == null) {
        break missingId;
      }

      id = R.id.card_balance;
      LinearLayout cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }

      id = R.id.card_ea_controls;
      LinearLayout cardEaControls = ViewBindings.findChildViewById(rootView, id);
      if (cardEaControls == null) {
        break missingId;
      }

      id = R.id.card_not_connected;
      LinearLayout cardNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (cardNotConnected == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.trades_container;
      LinearLayout tradesContainer = ViewBindings.findChildViewById(rootView, id);
      if (tradesContainer == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_drawdown;
      TextView tvDrawdown = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawdown == null) {
        break missingId;
      }

      id = R.id.tv_ea_status;
      TextView tvEaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEaStatus == null) {
        break missingId;
      }

      id = R.id.tv_equity;
      TextView tvEquity = ViewBindings.findChildViewById(rootView, id);
      if (tvEquity == null) {
        break missingId;
      }

      id = R.id.tv_free_margin;
      TextView tvFreeMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeMargin == null) {
        break missingId;
      }

      id = R.id.tv_last_update;
      TextView tvLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdate == null) {
        break missingId;
      }

      id = R.id.tv_margin;
      TextView tvMargin = ViewBindings.findChildViewById(rootView, id);
      if (tvMargin == null) {
        break missingId;
      }

      id = R.id.tv_no_trades;
      TextView tvNoTrades = ViewBindings.findChildViewById(rootView, id);
      if (tvNoTrades == null) {
        break missingId;
      }

      id = R.id.tv_profit_today;
      TextView tvProfitToday = ViewBindings.findChildViewById(rootView, id);
      if (tvProfitToday == null) {
        break missingId;
      }

      id = R.id.tv_profit_total;
      TextView tvProfitTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvProfitTotal == null) {
        break missingId;
      }

      // The last lookup; a new required view needs its own lookup in this block plus a field and
      // constructor parameter, or it is never checked.
      id = R.id.tv_trade_count;
      TextView tvTradeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeCount == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded; rootView is cast last, so a missing child is
      // reported before a wrong root type is noticed.
      return new FragmentTradingBinding((ScrollView) rootView, btnCloseAll, btnDisableEa,
          btnEnableEa, btnViewResults, cardBalance, cardEaControls, cardNotConnected, progressBar,
          tradesContainer, tvBalance, tvConnectionStatus, tvDrawdown, tvEaStatus, tvEquity,
          tvFreeMargin, tvLastUpdate, tvMargin, tvNoTrades, tvProfitToday, tvProfitTotal,
          tvTradeCount);
    }
    // getResourceName gives the full name, e.g. "com.norderex.app:id/tv_balance" when the balance
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so no caller ever sees a null field; the
    // message is the fixed prefix followed by the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
