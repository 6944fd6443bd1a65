/*
 * Shows the trading results as a Material bottom sheet whose content is only the inflated results
 * layout.
 */
package com.norderex.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norderex.app.databinding.FragmentResultsBinding;

/** The trading results sheet opened from the Trading tab. */
public class ResultsBottomSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned root to the sheet
        // itself.
        return FragmentResultsBinding.inflate(inflater, container, false).getRoot();
    }
}
