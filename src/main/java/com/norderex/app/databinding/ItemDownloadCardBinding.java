/*
 * Binds a download card layout whose root is a LinearLayout holding three TextViews: inflate
 * builds item_download_card, optionally adds it to a parent, and passes the root to bind. bind
 * finds tv_file_desc, tv_file_icon and tv_file_name in that order and throws a
 * NullPointerException naming the first one absent, so a binding exists only with all three set.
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

public final class ItemDownloadCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFileDesc;

  @NonNull
  public final TextView tvFileIcon;

  @NonNull
  public final TextView tvFileName;

  private ItemDownloadCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFileDesc,
      @NonNull TextView tvFileIcon, @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.tvFileDesc = tvFileDesc;
    this.tvFileIcon = tvFileIcon;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the card's own root for bind; the parent, if any, only
    // supplies layout params, and a true attachToParent needs it non-null.
    View root = inflater.inflate(R.layout.item_download_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // With tv_file_icon missing, id is left at R.id.tv_file_icon when the break fires, and the
    // message ends with its full name such as com.norderex.app:id/tv_file_icon.
    missingId: {
      id = R.id.tv_file_desc;
      TextView tvFileDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFileDesc == null) {
        break missingId;
      }

      id = R.id.tv_file_icon;
      TextView tvFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvFileIcon == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      return new ItemDownloadCardBinding((LinearLayout) rootView, tvFileDesc, tvFileIcon,
          tvFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
