/*
 * Builds the profile tab from MainActivity's state: the user's name, its upper-cased first letter
 * as an avatar, and the account number. Its four buttons call back into MainActivity's openUrl,
 * openXMAccount and logout. The fragment keeps nothing of its own, and each value is read once
 * when the view is created.
 */
package com.norderex.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Profile tab: the signed-in user's initial, name and account number, the support, WhatsApp and
 * XM links, and sign-out, all through MainActivity.
 */
public class ProfileFragment extends Fragment {

    private static final String SUPPORT_URL = "https://fxportal.example/support.html";
    private static final String WHATSAPP_URL = "https://chat.whatsapp.com/GROUP_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // requireActivity throws if the fragment is not attached, and the cast assumes the host is
        // MainActivity.
        MainActivity main = (MainActivity) requireActivity();

        // An empty name gets an empty avatar, because substring(0, 1) would throw on it; a name
        // such as "alice" shows "A".
        String name = main.getUserName();
        ((TextView) view.findViewById(R.id.tv_avatar)).setText(
            name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        ((TextView) view.findViewById(R.id.tv_profile_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_profile_account)).setText(main.getAccountNumber());

        view.findViewById(R.id.btn_support).setOnClickListener(v -> main.openUrl(SUPPORT_URL));
        view.findViewById(R.id.btn_whatsapp).setOnClickListener(v -> main.openUrl(WHATSAPP_URL));
        view.findViewById(R.id.btn_xm_account).setOnClickListener(v -> main.openXMAccount());
        view.findViewById(R.id.btn_sign_out).setOnClickListener(v -> main.logout());

        return view;
    }
}
