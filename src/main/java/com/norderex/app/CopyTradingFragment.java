/*
 * Inflates the copy-trading screen, whose only behavior is a notify button that acknowledges a tap
 * once.
 */
package com.norderex.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class CopyTradingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_copy_trading, container, false);

        Button btnNotify = view.findViewById(R.id.btn_notify);
        // After one tap the button is disabled and dimmed, so the toast shows once per view;
        // nothing is stored, so a recreated view starts enabled again.
        btnNotify.setOnClickListener(v -> {
            btnNotify.setText("✓ You'll Be Notified");
            btnNotify.setEnabled(false);
            btnNotify.setAlpha(0.6f);
            Toast.makeText(getContext(), "You'll be notified when Copy Trading launches!", Toast.LENGTH_SHORT).show();
        });

        return view;
    }
}
