/*
 * Runs the sign-in screen, which switches among three modes on one layout: login, registration and
 * profile completion. The primary button picks an action from the isProfileCompletion and
 * isLoginMode flags. Each attempt method validates fields, calls ApiClient, and handles the
 * callback on the UI thread, where it may write the account to shared preferences and open
 * MainActivity. A successful login whose response flags missing details turns the same screen into
 * a profile-completion form with known values locked. setLoading brackets every network call, so
 * the buttons cannot start overlapping requests.
 */
package com.norderex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.norderex.app.utils.ApiClient;

import org.json.JSONObject;

/**
 * AuthActivity - Login, registration and profile completion.
 *
 * - Login needs only the account number; an active account with missing details is sent to profile completion
 * - Registration needs account, name, nickname, email and whatsapp, plus both Terms & VPS checkboxes
 * - The account can optionally be verified against the server before registering
 * - A taken nickname is shown as an error on the nickname field
 */
public class AuthActivity extends AppCompatActivity {

    /**
     * Login is the starting mode; toggleMode flips it and showProfileCompletion forces it false.
     */
    private boolean isLoginMode = true;
    /**
     * Set by showProfileCompletion and never cleared in this class, so afterwards the primary
     * button keeps saving the profile and the mode toggle is ignored.
     */
    private boolean isProfileCompletion = false;
    /**
     * Set true only when attemptVerify gets a verified response; cleared by toggleMode and after a
     * pending registration.
     */
    private boolean accountVerified = false;

    private EditText etAccount, etName, etNickname, etEmail, etWhatsapp;
    private TextInputLayout tilAccount, tilName, tilNickname, tilEmail, tilWhatsapp;
    private CheckBox cbTerms, cbVps;
    private Button btnPrimary, btnVerify;
    private TextView tvToggle, tvTitle, tvVerifyStatus, tvTermsLink;
    private ProgressBar progressBar;
    /**
     * Group shown for registration and profile completion and hidden in login mode.
     */
    private View registerFields;

    /**
     * Created in onCreate after initViews; every network request in this screen goes through it
     * with a callback.
     */
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        initViews();
        apiClient = new ApiClient(this);

        // Profile completion is checked first because showProfileCompletion also sets isLoginMode
        // false, which would otherwise send the tap to attemptRegister.
        btnPrimary.setOnClickListener(v -> {
            if (isProfileCompletion) {
                attemptProfileCompletion();
            } else if (isLoginMode) {
                attemptLogin();
            } else {
                attemptRegister();
            }
        });

        // The toggle is hidden during profile completion, and this guard also keeps a tap from
        // leaving that mode.
        tvToggle.setOnClickListener(v -> {
            if (!isProfileCompletion) toggleMode();
        });

        btnVerify.setOnClickListener(v -> attemptVerify());

        // Opens the terms page in whatever app handles an ACTION_VIEW web URI.
        tvTermsLink.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://fxportal.example/api/terms.html"));
            startActivity(intent);
        });
    }

    /**
     * Binds every view field from activity_auth; it must run before any listener or helper touches
     * them, which is why onCreate calls it right after setContentView.
     */
    private void initViews() {
        tilAccount = findViewById(R.id.til_account);
        tilName = findViewById(R.id.til_name);
        tilNickname = findViewById(R.id.til_nickname);
        tilEmail = findViewById(R.id.til_email);
        tilWhatsapp = findViewById(R.id.til_whatsapp);
        etAccount = findViewById(R.id.et_account);
        etName = findViewById(R.id.et_name);
        etNickname = findViewById(R.id.et_nickname);
        etEmail = findViewById(R.id.et_email);
        etWhatsapp = findViewById(R.id.et_whatsapp);
        cbTerms = findViewById(R.id.cb_terms);
        cbVps = findViewById(R.id.cb_vps);
        tvTermsLink = findViewById(R.id.tv_terms_link);
        btnPrimary = findViewById(R.id.btn_primary);
        btnVerify = findViewById(R.id.btn_verify);
        tvToggle = findViewById(R.id.tv_toggle);
        tvTitle = findViewById(R.id.tv_title);
        tvVerifyStatus = findViewById(R.id.tv_verify_status);
        progressBar = findViewById(R.id.progress_bar);
        registerFields = findViewById(R.id.register_fields);
    }

    /**
     * Switches between login and registration and resets verification. The account field is
     * re-enabled because a successful verify locks it, and the verify status is hidden.
     * Registration shows the extra fields and the verify button; login hides both.
     */
    private void toggleMode() {
        isLoginMode = !isLoginMode;
        accountVerified = false;
        etAccount.setEnabled(true);
        tvVerifyStatus.setVisibility(View.GONE);
        if (isLoginMode) {
            tvTitle.setText(R.string.sign_in);
            btnPrimary.setText(R.string.sign_in);
            tvToggle.setText(R.string.dont_have_account);
            registerFields.setVisibility(View.GONE);
            btnVerify.setVisibility(View.GONE);
        } else {
            tvTitle.setText(R.string.register);
            btnPrimary.setText(R.string.create_account);
            tvToggle.setText(R.string.already_have_account);
            registerFields.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional check of the account number before registering; an empty field sets the account
     * error and sends no request.
     */
    private void attemptVerify() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tilAccount.setError(getString(R.string.error_empty_account));
            return;
        }
        tilAccount.setError(null);
        setLoading(true);

        apiClient.verifyAccount(account, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The callback may arrive off the main thread, so each handler in this class moves
                // its view updates onto it with runOnUiThread.
                runOnUiThread(() -> {
                    setLoading(false);
                    try {
                        // A missing verified key counts as not verified, so a response without it
                        // lands in the failure branch.
                        boolean verified = response.optBoolean("verified", false);
                        tvVerifyStatus.setVisibility(View.VISIBLE);
                        if (verified) {
                            accountVerified = true;
                            // The account type is appended in parentheses only when the response
                            // carries a non-empty one.
                            String accType = response.optString("accountType", "");
                            tvVerifyStatus.setText("✅ Verified XM account" + (accType.isEmpty() ? "" : " (" + accType + ")"));
                            tvVerifyStatus.setTextColor(getResources().getColor(R.color.neon_green));
                            // Locking the field keeps the verified number from being edited before
                            // registering; toggleMode unlocks it.
                            etAccount.setEnabled(false);
                        } else {
                            accountVerified = false;
                            tvVerifyStatus.setText("❌ Account not found under SampleFX (PARTNER1) or Sample Partner FX (PARTNER2) partner code");
                            tvVerifyStatus.setTextColor(getResources().getColor(R.color.error));
                        }
                    } catch (Exception e) {
                        Toast.makeText(AuthActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed call leaves accountVerified unchanged and shows a warning, not an
                // error, because attemptRegister never consults the verification result.
                runOnUiThread(() -> {
                    setLoading(false);
                    tvVerifyStatus.setVisibility(View.VISIBLE);
                    tvVerifyStatus.setText("⚠ Verification unavailable. You can still register.");
                    tvVerifyStatus.setTextColor(getResources().getColor(R.color.gold));
                });
            }
        });
    }

    /**
     * Signs in with only the account number and branches on the returned status; an empty field
     * sets the account error and sends no request.
     */
    private void attemptLogin() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            tilAccount.setError(getString(R.string.error_empty_account));
            return;
        }
        tilAccount.setError(null);
        setLoading(true);

        apiClient.login(account, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    setLoading(false);
                    try {
                        // getString throws when status is absent, and the catch below reports that
                        // as an error toast.
                        String status = response.getString("status");
                        boolean needsCompletion = response.optBoolean("needs_completion", false);

                        // Active and pending accounts are both written to preferences, with name
                        // defaulting to Trader. Any other status shows the suspended message and
                        // saves nothing.
                        if ("active".equals(status) || "pending".equals(status)) {
                            SharedPreferences prefs = getSharedPreferences("SampleFX", MODE_PRIVATE);
                            prefs.edit()
                                .putString("account_number", account)
                                .putString("status", status)
                                .putString("name", response.optString("name", "Trader"))
                                .putString("nickname", response.optString("nickname", ""))
                                .apply();

                            // needs_completion counts only for active accounts. Active with it
                            // true opens the completion form, and active without it opens
                            // MainActivity. Pending only shows a message and stays here, so
                            // pending with needs_completion true still takes the pending branch.
                            if (needsCompletion && "active".equals(status)) {
                                showProfileCompletion(account, response);
                            } else if ("active".equals(status)) {
                                Toast.makeText(AuthActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(AuthActivity.this, MainActivity.class));
                                // finish removes this screen, so going back from MainActivity does
                                // not return to sign-in.
                                finish();
                            } else {
                                Toast.makeText(AuthActivity.this, R.string.pending_approval, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AuthActivity.this, "Account suspended. Contact support.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AuthActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    setLoading(false);
                    // Errors whose text contains not_found get the localized message; all others
                    // are shown as received.
                    if (error.contains("not_found")) {
                        Toast.makeText(AuthActivity.this, R.string.account_not_found, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AuthActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Reuses the registration layout as a completion form. It hides the toggle, verify button,
     * checkboxes and terms link, and locks the account field. Each detail the login response
     * already holds is filled in, disabled and marked Already set, so attemptProfileCompletion
     * validates only the fields still enabled.
     */
    private void showProfileCompletion(String account, JSONObject loginResponse) {
        isProfileCompletion = true;
        isLoginMode = false;
        tvTitle.setText(R.string.complete_profile);
        btnPrimary.setText(R.string.save_profile);
        tvToggle.setVisibility(View.GONE);
        btnVerify.setVisibility(View.GONE);
        registerFields.setVisibility(View.VISIBLE);

        etAccount.setText(account);
        etAccount.setEnabled(false);

        String existingName = loginResponse.optString("name", "");
        String existingNickname = loginResponse.optString("nickname", "");
        String existingEmail = loginResponse.optString("email", "");
        String existingWhatsapp = loginResponse.optString("whatsapp", "");

        if (!existingName.isEmpty()) {
            etName.setText(existingName);
            etName.setEnabled(false);
            tilName.setHelperText("Already set");
        }
        if (!existingNickname.isEmpty()) {
            etNickname.setText(existingNickname);
            etNickname.setEnabled(false);
            tilNickname.setHelperText("Already set");
        }
        if (!existingEmail.isEmpty()) {
            etEmail.setText(existingEmail);
            etEmail.setEnabled(false);
            tilEmail.setHelperText("Already set");
        }
        if (!existingWhatsapp.isEmpty()) {
            etWhatsapp.setText(existingWhatsapp);
            etWhatsapp.setEnabled(false);
            tilWhatsapp.setHelperText("Already set");
        }

        cbTerms.setVisibility(View.GONE);
        cbVps.setVisibility(View.GONE);
        tvTermsLink.setVisibility(View.GONE);
        tvVerifyStatus.setVisibility(View.VISIBLE);
        tvVerifyStatus.setText("Please fill in the missing details to continue");
        tvVerifyStatus.setTextColor(getResources().getColor(R.color.gold));
    }

    /**
     * Validates only enabled fields, because disabled ones were filled from the login response.
     * Their text is still read and sent, so the request carries existing and new values together.
     */
    private void attemptProfileCompletion() {
        String account = etAccount.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String nickname = etNickname.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String whatsapp = etWhatsapp.getText().toString().trim();

        boolean hasError = false;

        if (etName.isEnabled() && TextUtils.isEmpty(name)) {
            tilName.setError(getString(R.string.error_empty_name));
            hasError = true;
        } else { tilName.setError(null); }

        if (etNickname.isEnabled() && TextUtils.isEmpty(nickname)) {
            tilNickname.setError(getString(R.string.error_empty_nickname));
            hasError = true;
        } else if (etNickname.isEnabled() && !nickname.matches("^[a-zA-Z0-9_]{3,20}$")) {
            tilNickname.setError(getString(R.string.error_invalid_nickname));
            hasError = true;
        } else { tilNickname.setError(null); }

        if (etEmail.isEnabled() && TextUtils.isEmpty(email)) {
            tilEmail.setError(getString(R.string.error_empty_email));
            hasError = true;
        } else if (etEmail.isEnabled() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(getString(R.string.error_invalid_email));
            hasError = true;
        } else { tilEmail.setError(null); }

        if (etWhatsapp.isEnabled() && TextUtils.isEmpty(whatsapp)) {
            tilWhatsapp.setError(getString(R.string.error_empty_whatsapp));
            hasError = true;
        } else { tilWhatsapp.setError(null); }

        // Every field is checked before this return, so all errors show at once instead of only
        // the first.
        if (hasError) return;

        setLoading(true);

        apiClient.completeProfile(account, name, nickname, email, whatsapp, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    setLoading(false);
                    // Only name and nickname are updated locally; if the sent nickname is empty,
                    // the stored one is kept.
                    SharedPreferences prefs = getSharedPreferences("SampleFX", MODE_PRIVATE);
                    prefs.edit().putString("name", name)
                        .putString("nickname", nickname.isEmpty() ? prefs.getString("nickname", "") : nickname).apply();
                    Toast.makeText(AuthActivity.this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(AuthActivity.this, MainActivity.class));
                    finish();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    setLoading(false);
                    // A server message containing both nickname and taken is shown on the nickname
                    // field so the user can pick another; other errors become a toast.
                    if (error.contains("nickname") && error.contains("taken")) {
                        tilNickname.setError("Nickname already taken, try another");
                    } else {
                        Toast.makeText(AuthActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Full registration requires every field, uses the same nickname and email rules as profile
     * completion, and needs both checkboxes ticked. accountVerified is not read, so an unverified
     * account can still submit.
     */
    private void attemptRegister() {
        String account = etAccount.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String nickname = etNickname.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String whatsapp = etWhatsapp.getText().toString().trim();

        boolean hasError = false;

        if (TextUtils.isEmpty(account)) {
            tilAccount.setError(getString(R.string.error_empty_account));
            hasError = true;
        } else { tilAccount.setError(null); }

        if (TextUtils.isEmpty(name)) {
            tilName.setError(getString(R.string.error_empty_name));
            hasError = true;
        } else { tilName.setError(null); }

        if (TextUtils.isEmpty(nickname)) {
            tilNickname.setError(getString(R.string.error_empty_nickname));
            hasError = true;
        } else if (!nickname.matches("^[a-zA-Z0-9_]{3,20}$")) {
            tilNickname.setError(getString(R.string.error_invalid_nickname));
            hasError = true;
        } else { tilNickname.setError(null); }

        if (TextUtils.isEmpty(email)) {
            tilEmail.setError(getString(R.string.error_empty_email));
            hasError = true;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(getString(R.string.error_invalid_email));
            hasError = true;
        } else { tilEmail.setError(null); }

        if (TextUtils.isEmpty(whatsapp)) {
            tilWhatsapp.setError(getString(R.string.error_empty_whatsapp));
            hasError = true;
        } else { tilWhatsapp.setError(null); }

        // Checkbox validation - both must be checked
        if (!cbTerms.isChecked()) {
            Toast.makeText(this, "You must accept the Terms & Conditions to register", Toast.LENGTH_LONG).show();
            cbTerms.setTextColor(getResources().getColor(R.color.error));
            hasError = true;
        }
        if (!cbVps.isChecked()) {
            Toast.makeText(this, "You must accept the VPS disclaimer to register", Toast.LENGTH_LONG).show();
            cbVps.setTextColor(getResources().getColor(R.color.error));
            hasError = true;
        }

        if (hasError) return;

        setLoading(true);

        apiClient.register(account, name, nickname, email, whatsapp, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    setLoading(false);
                    try {
                        // A response without a status counts as pending.
                        String status = response.optString("status", "pending");
                        // An auto-approved account is saved like an active login and goes straight
                        // to MainActivity.
                        if ("active".equals(status)) {
                            SharedPreferences prefs = getSharedPreferences("SampleFX", MODE_PRIVATE);
                            prefs.edit()
                                .putString("account_number", account)
                                .putString("status", "active")
                                .putString("name", name)
                                .putString("nickname", nickname)
                                .apply();
                            Toast.makeText(AuthActivity.this, R.string.registration_auto_approved, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(AuthActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // A pending registration clears the form and unticks both boxes.
                            // toggleMode, called from register mode, then switches back to login.
                            Toast.makeText(AuthActivity.this, R.string.registration_success, Toast.LENGTH_LONG).show();
                            etAccount.setText("");
                            etAccount.setEnabled(true);
                            etName.setText("");
                            etNickname.setText("");
                            etEmail.setText("");
                            etWhatsapp.setText("");
                            cbTerms.setChecked(false);
                            cbVps.setChecked(false);
                            accountVerified = false;
                            tvVerifyStatus.setVisibility(View.GONE);
                            toggleMode();
                        }
                    } catch (Exception e) {
                        // If handling the response throws, registration is still reported as
                        // successful and the screen returns to login mode.
                        Toast.makeText(AuthActivity.this, R.string.registration_success, Toast.LENGTH_LONG).show();
                        toggleMode();
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    setLoading(false);
                    if (error.contains("nickname") && error.contains("taken")) {
                        tilNickname.setError("Nickname already taken, try another");
                    } else {
                        Toast.makeText(AuthActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Called with true before each request and with false first in every callback path. Disabling
     * the primary, verify and toggle controls stops a second tap from starting another request or
     * switching mode while one is running.
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnPrimary.setEnabled(!loading);
        btnVerify.setEnabled(!loading);
        tvToggle.setEnabled(!loading);
    }
}
