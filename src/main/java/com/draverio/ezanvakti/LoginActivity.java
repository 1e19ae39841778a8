/*
 * Hosts the account screen, where users sign in with email and password, Google, Apple or a Huawei
 * ID, register, verify their email, reset a password, toggle two account switches, upload or
 * restore an online backup and delete the account. Each action starts from a click and runs as a
 * Firebase or HMS task or on a new worker thread. It ends by posting a message code to the
 * handler, which runs on the main thread, dismisses the progress dialog, shows a toast and calls
 * updateAccountView. updateAccountView redraws the screen from the UserManager session and
 * preferences. onStart must create that session before any click or message reads it.
 */
package com.draverio.ezanvakti;

import app.backup.BackupManager;
import app.data.UserManager;
import app.prayer.AppSetup;
import app.prayer.NetworkUtil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.Gson;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.draverio.ezanvakti.util.models.OnlineBackup;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Relies on inherited members, namely preferences, language, paused, adsAllowed, adsReady,
 * displayMetrics and the showDefaultDialog/dismissProgress pair that wraps the network actions.
 */
public class LoginActivity extends BasePlusActivity implements View.OnClickListener {

    /***************************************************************
     *                   X_Field variables                         *
     ***************************************************************/
    public TextView nameText, emailText;
    public EditText emailInput, passwordInput;
    public ImageView avatarImage;
    public LinearLayout profileLayout, loginLayout, verifyLayout, infoLayout;
    public CardView accountCard, settingsCard;

    //Firebase
    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;

    //Huawei
    public HuaweiIdAuthService huaweiService;


    /***************************************************************
     *                  X_Private variables                        *
     ***************************************************************/

//Settings
    public SwitchCompat backupSwitch, restoreSwitch;
    /**
     * These mirror the checked state of backupSwitch and restoreSwitch. updateAccountView loads
     * them from the user's emailEnabled and pushEnabled, the switch listeners invert them, and
     * syncSettingsToServer sends them.
     */
    public boolean backupEnabled, restoreEnabled;
    /**
     * This must be checked before email login and the Google, Huawei and Apple buttons go ahead.
     * setupTermsText assigns it and turns two phrases of its label into links.
     */
    public AppCompatCheckBox termsCheckBox;

    //User Manager
    public UserManager session;

    //Set while the switches are changed from code, so their listeners skip the change
    public boolean syncing = false;
    //Result of the last backup, restore or account deletion
    public boolean operationSucceeded = false;



    /**
     * Shared completion callback for the email, Apple and Google sign-in tasks. On success it
     * reads the current Firebase user. A password account with an unverified email is held on the
     * verify prompt and stops there. Any other account is authorized on a worker thread. On
     * failure it toasts the exception message and redraws the view. Every path that reaches the
     * end dismisses the progress dialog.
     */
    public final OnCompleteListener authCompleteListener =
            new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                        if (firebaseUser == null) { return; }

                        // Checks the provider entry at index 1 for the password provider. Only
                        // email/password accounts have to verify their address here, and Google or
                        // Apple accounts skip the check.
                        if (firebaseUser.getProviderData().get(1).getProviderId().contains("password")) {
                            if (!firebaseUser.isEmailVerified()) {
                                dismissProgress();
                                verifyLayout.setVisibility(View.VISIBLE);
                                // Message 1 only dismisses progress, repeating the dismissProgress
                                // call above through the main-thread handler.
                                handler.sendEmptyMessage(1);
                                Toast.makeText(LoginActivity.this, language == 1 ?
                                                "Email henüz doğrulanmamış, lütfen mail gelen kutunuzu kontrol ediniz." :
                                                "Email not verified yet, please check yopur inbox.",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // session.authorize runs off the main thread, and its result reaches the
                        // UI only through message 41.
                        new Thread(() -> onSignedIn(firebaseUser)).start();
                    } else {
                        // The try absorbs a null exception from the task, in which case no toast
                        // is shown.
                        try {
                            Toast.makeText(LoginActivity.this, getString(R.string.login_failed)
                                    + task.getException().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Shows the login layout again when no session user exists, so the screen
                        // stays usable after a failed attempt.
                        updateAccountView(); //Force update views immediately
                    }

                    dismissProgress();
                }

                // Called on the worker thread started above. It stores the Firebase user in the
                // session, then posts 41 so the handler redraws the view and loads the backup
                // date.
                public final void onSignedIn(FirebaseUser user) {
                    session.authorize(user);
                    handler.sendEmptyMessage(41);
                }
            };


/***************************************************************
 *                      Dialog Methods                         *
 ***************************************************************/

    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        // Has the DialogInterface.OnClickListener shape so it can be passed as a method reference.
        // Any exception from cancel is swallowed.
        try {
            dialogInterface.cancel();
        } catch (Exception e) {
            // ignored
        }
    }


/***************************************************************
 *                       X_CLICK HANDLERS                      *
 ***************************************************************/

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Register, logout, verify and forgot act at once. Login and
        // the three provider buttons first need the terms box checked, and otherwise set an error
        // on it.
        int id = v.getId();
        if (id == R.id.buttonRegister) {
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            registerWithEmail(email, password);
        } else if (id == R.id.buttonLogin) {
            if(termsCheckBox.isChecked())
            {
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                signInWithEmail(email, password);
            }
            else
            {
                termsCheckBox.setError("permission required");
            }

        } else if (id == R.id.buttonLogout) {
            // The progress dialog is shown first. signOutQuietly posts message 6, which dismisses
            // it and switches the screen to the login layout.
            showDefaultDialog();
            signOutQuietly();
        } else if (id == R.id.buttonVerify) {
            sendVerificationEmail();
        } else if (id == R.id.buttonGoogle) {
            if(termsCheckBox.isChecked()) {
                startGoogleSignIn();
            }
            else
            {
                termsCheckBox.setError("permission required");
            }
        } else if (id == R.id.buttonForgot) {
            sendPasswordReset();
        } else if (id == R.id.buttonHuawei) {
            if(termsCheckBox.isChecked()) {
                launchHuaweiSignIn();
            }
            else
            {
                termsCheckBox.setError("permission required");
            }
        } else if (id == R.id.buttonApple) {
            if(termsCheckBox.isChecked()) {
                signInWithApple();
            }
            else
            {
                termsCheckBox.setError("permission required");
            }
        }




    }


    /**
     * Both backup buttons check connectivity before starting, and without it they only show a
     * toast.
     */
    private void onRestoreClick(View v) {
        if (NetworkUtil.hasConnectionOrTv(this)) {
            restoreBackup();
        }
        else
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();

    }

    private void onBackupClick(View v) {
        if (NetworkUtil.hasConnectionOrTv(this)) {
            uploadBackup();
        }
        else
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
    }


    /**
     * Fires on user taps and also on setChecked from updateAccountView. When the syncing flag is
     * set, the change came from code, so the flag is cleared and nothing is sent.
     */
    public final void onBackupSwitchChanged(CompoundButton compoundButton, boolean b) {
        if (isSyncing()) {
            setSyncing(false);
            return;
        }

        // Inverts the field instead of reading b, relying on updateAccountView having loaded it to
        // match the switch. For example, a switch loaded as on holds true, and a tap turns it off
        // and the field false. Without a connection the field still flips but nothing is sent.
        backupEnabled = !backupEnabled;
        if (NetworkUtil.hasConnectionOrTv(this))
            startSettingsSync();
        else
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
    }


    public final void onRestoreSwitchChanged(CompoundButton compoundButton, boolean b) {
        if (isSyncing()) {
            setSyncing(false);
            return;
        }

        // Same flow as onBackupSwitchChanged, for the switch that mirrors pushEnabled.
        restoreEnabled = !restoreEnabled;
        if (NetworkUtil.hasConnectionOrTv(this))
            startSettingsSync();
        else
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation in a non-cancelable dialog with no title. Only the positive button
     * reaches onDeleteConfirmed, and the negative one just cancels.
     */
    public final void onDeleteAccountClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(getString(R.string.dialog_delete_account_content))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> onDeleteConfirmed(dialogInterface, i))
                .setNegativeButton(getString(R.string.cancel), LoginActivity::dismissDialog);

        Dialog alt_bld = builder.create();
        alt_bld.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alt_bld.show();
    }

    public final void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        showDefaultDialog();
        // Removal runs on a new thread, and resetAccount reports the outcome through message 4.
        new Thread(this::resetAccount).start();
    }

    /**
     * Sets operationSucceeded before posting 4, so the handler's toast reflects this deletion. On
     * success, signOutQuietly also clears the stored user and posts 6.
     */
    public final void resetAccount() {
        if (session.removeUser()) {
            operationSucceeded = true;
            signOutQuietly();
        } else {
            operationSucceeded = false;
        }

        // Message 4 is delayed by 100 ms. The handler then dismisses progress, toasts success or
        // error from operationSucceeded and redraws the view.
        handler.sendEmptyMessageDelayed(4, 100);
    }



/***************************************************************
 *                      Main Methods                             *
 ***************************************************************/
    /**
     * Sign in method to authenticate user with the found FirebaseAuth instance.
     */
    public final void signInWithEmail(String email, String password) {
        // Validation reads the input fields directly, not the parameters. onClick passes the same
        // field text, so the two agree.
        if (!validateInputs())
            return;

        showDefaultDialog();
        // The result arrives in authCompleteListener, which also applies the verified-email check.
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(authCompleteListener);
    }


    /**
     * Checks both fields before returning, so both errors can show at once, and clears the error
     * on each field that passes. Example: a valid email with an empty password returns false with
     * only the password field marked.
     */
    public final boolean validateInputs() {
        boolean valid = true;

        String email = emailInput.getText().toString();
        if (!isValidEmail(email)) {
            emailInput.setError(getString(R.string.error_not_email));
            valid = false;
        } else
            emailInput.setError(null);
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.setError(getString(R.string.error_not_email));
            valid = false;
        } else
            passwordInput.setError(null);
        return valid;
    }


/*****************************************************************
 *                      ACCOUNT OPERATIONS                      *
 ****************************************************************/


    public final void registerWithEmail(String email, String password) {
        if (!validateInputs())
            return;

        showDefaultDialog();
        // The listener is bound to the activity, so Play services drops the callback if the
        // activity stops before the task completes.
        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, this::onRegisterComplete);
    }

    /**
     * A successful createUserWithEmailAndPassword leaves Firebase signed in as the new user, which
     * is what lets sendVerificationEmail find it through getCurrentUser. A user-collision
     * exception gets its own message, and other failures show the exception text.
     */
    public final void onRegisterComplete(Task task) {
        if (task.isSuccessful()) {
            Toast.makeText(this, language == 1 ?
                            "Hesap Oluşturuldu. Lütfen malinizi doğrulayıp giriş yapınız" :
                            "Account created. Please verify your email",
                    Toast.LENGTH_SHORT).show();
            sendVerificationEmail();
            verifyLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                if (task.getException() instanceof FirebaseAuthUserCollisionException)
                    Toast.makeText(this, getString(R.string.register_exists),
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.login_error)
                                    + " " + Objects.requireNonNull(task.getException()).getMessage(),
                            Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dismissProgress();
    }

    public final void sendPasswordReset() {
        // getEmailInput returns an empty string for an invalid address after marking the field, so
        // the method stops there.
        String email = getEmailInput();
        if (TextUtils.isEmpty(email))
            return;

        // The forgot button stays disabled until onPasswordResetComplete enables it again, which
        // blocks repeat requests while one is pending.
        findViewById(R.id.buttonForgot).setEnabled(false);
        showDefaultDialog();
        firebaseAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(task -> onPasswordResetComplete(email, task));
    }

    public final String getEmailInput() {
        String email = emailInput.getText().toString();
        if (!isValidEmail(email)) {
            emailInput.setError(getString(R.string.error_not_email));
            return "";
        } else
            emailInput.setError(null);

        return email;
    }

    /**
     * Re-enables the button and dismisses progress before looking at the result, so both happen
     * even if building the toast throws. FirebaseAuthInvalidUserException means no account exists
     * for that address.
     */
    public final void onPasswordResetComplete(String email, Task task) {
        dismissProgress();
        findViewById(R.id.buttonForgot).setEnabled(true);

        try {
            if (task.isSuccessful()) {
                Toast.makeText(LoginActivity.this, getString(R.string.forgot_email_sent, email),
                        Toast.LENGTH_SHORT).show();
                findViewById(R.id.buttonForgot).setEnabled(true);
            } else {
                if (task.getException() instanceof FirebaseAuthInvalidUserException)
                    Toast.makeText(LoginActivity.this, getString(R.string.forgot_no_user),
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.login_error)
                                    + " " + task.getException().getMessage(),
                            Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works on the current Firebase user, so it can only send after a sign-in or registration. The
     * verify button stays disabled until the completion callback runs.
     */
    public final void sendVerificationEmail() {
        findViewById(R.id.buttonVerify).setEnabled(false);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null)
            Toast.makeText(LoginActivity.this, "Error: User mail couldn't get", Toast.LENGTH_SHORT).show();
        else {
            showDefaultDialog();
            user.sendEmailVerification()
                    .addOnCompleteListener(this, task ->
                            onVerificationEmailComplete(user, task));
        }
    }

    /**
     * Receiving user lets the success toast name the address the mail was sent to.
     */
    public final void onVerificationEmailComplete(FirebaseUser user, Task task) {
        findViewById(R.id.buttonVerify).setEnabled(true);

        try {
            if (task.isSuccessful()) {
                Toast.makeText(LoginActivity.this,
                        getString(R.string.verification_email_sent, user.getEmail()),
                        Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(LoginActivity.this, getString(R.string.login_error)
                                + " " + task.getException().getMessage(),
                        Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissProgress();
    }


/**********************************************************************
 *                       SYNC_OPERATIONS                          *
 **********************************************************************/

    public final void startSettingsSync() {
        // Only a user with a positive server id is synced. For anyone else, the switch fields
        // change locally and no dialog appears.
        if (session.getUserId() > 0) {
            showDefaultDialog();
            new Thread(this::syncSettingsToServer).start();
        }
    }


    /**
     * Send the user preference updates to the server from a separate thread.
     */
    public final void syncSettingsToServer() {
        // Runs on a worker thread. The in-memory user copies the new values only when the server
        // call returns true. The finally block posts 6 in every outcome, so progress is dismissed
        // and updateAccountView reloads the switches from the user. Example: the user taps backup
        // on and the call fails, so emailEnabled stays false and the switch is set back to off
        // with syncing held, so no second sync starts.
        try {
            boolean success = session.setContactPreferences(backupEnabled, restoreEnabled);
            if (success) {
                session.getUser().emailEnabled = backupEnabled;
                session.getUser().pushEnabled = restoreEnabled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            handler.sendEmptyMessage(6);
        }
    }


    /**
     * Uploads the app's backup to the server on a background thread.
     */
    public final void uploadBackup() {
        // A user id of 0 means no server account, so nothing is uploaded.
        if (session.getUserId() == 0)
            return;

        showDefaultDialog();
        new Thread() {
            @Override
            public void run() {
                // The work is timed so that a quick upload still keeps the progress dialog up for
                // a while.
                Date startedAt = new Date();
                BackupManager bm = new BackupManager();
                int sid = preferences.getInt("user_sid", 0);
                // The createBackup result is serialized with Gson and uploaded together with the
                // user_sid preference (default 0). The boolean outcome is left in
                // operationSucceeded for the handler.
                operationSucceeded = bm.uploadBackup(sid, new Gson().toJson(bm.createBackup(LoginActivity.this)),
                        LoginActivity.this);
                long duration = new Date().getTime() - startedAt.getTime();
                // Work under 1500 ms posts with a full 1500 ms delay, and longer work posts at
                // once. For example, 400 ms of work is followed by a 1500 ms delay, while 2000 ms
                // of work gets no delay.
                handler.sendEmptyMessageDelayed(3, duration < 1500 ? 1500 : 0);
            }
        }.start();
    }

    /**
     * Downloads the online backup and applies it to the app's settings.
     */
    public final void restoreBackup() {
        if (session.getUserId() == 0)
            return;

        showDefaultDialog();
        new Thread() {
            @Override
            public void run() {
                Date startedAt = new Date();
                BackupManager bm = new BackupManager();
                int sid = preferences.getInt("user_sid", 0);
                // A null download counts as failure. Otherwise restoreBackup applies the backup to
                // preferences and returns the outcome.
                OnlineBackup backup = bm.downloadBackup(sid, LoginActivity.this);
                if (backup != null)
                    operationSucceeded = bm.restoreBackup(backup, preferences, LoginActivity.this);
                else
                    operationSucceeded = false;
                long duration = new Date().getTime() - startedAt.getTime();
                // Same minimum delay as the upload, but message 4 does not refetch the backup
                // date, unlike message 3.
                handler.sendEmptyMessageDelayed(4, duration < 1500 ? 1500 : 0);
            }
        }.start();
    }



/***********************************************************************
 *                      BACKUP_DATE                                    *
 **********************************************************************/


    public final void loadBackupDate()
    {
        // Runs on the worker thread started by fetchLastBackupDate. It stores the fetched date,
        // which may be null, and posts 2 so the handler displays it.
        Date d = new BackupManager().fetchLastBackupDate(session.getUser().userId);
        lastBackupDate=d;
        handler.sendEmptyMessage(2);
    }
    /**
     * Written on a worker thread and read on the main thread when message 2 arrives. A null value
     * leaves the date label unchanged.
     */
    public Date lastBackupDate;
    /**
     * Fetches the last backup date of the signed in user to show on profile screen.
     */
    public final void fetchLastBackupDate() {
        // Skips users without a server id, matching the check in onResume.
        if (session.getUserId() == 0)
            return;

        new Thread(this::loadBackupDate).start();
    }




/**********************************************************************
 *               UI_ZONE                                              *
 **********************************************************************/

    public final void signInWithApple() {

        // Builds an Apple OAuth provider with email and name scopes and a locale parameter mapped
        // from the app's language index by AppSetup.languageForIndex.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        provider.setScopes(new ArrayList<String>() {
            {
                add("email");
                add("name");
            }
        });
        provider.addCustomParameter("locale", AppSetup.languageForIndex(language));
        // When an earlier provider flow is still finishing, its task goes to the same
        // authCompleteListener instead of a second flow being launched.
        Task pendingResultTask = firebaseAuth.getPendingAuthResult();
        if (pendingResultTask != null) {
            // There's something already here! Finish the sign-in for your user.
            pendingResultTask
                    .addOnCompleteListener(authCompleteListener)
                    .addOnFailureListener(e -> logCheckPendingFailure(e));
        } else {
            // There's no pending result so you need to start the sign-in flow.
            firebaseAuth
                    .startActivityForSignInWithProvider(LoginActivity.this, provider.build())
                    .addOnCompleteListener(authCompleteListener)
                    .addOnFailureListener(e -> logActivitySignInFailure(e));
        }
    }

    /**
     * Failures are only logged here, because the completion listener also receives the failed task
     * and shows the toast.
     */
    public static void logCheckPendingFailure(Exception e) {
        Log.w("login", "checkPending:onFailure", e);
    }

    public static void logActivitySignInFailure(Exception e) {
        Log.w("login", "activitySignIn:onFailure", e);
    }

    /**
     * Does nothing without a stored user. A uid containing HUAWEI signs out of the HMS service,
     * and every other account signs out of Firebase. Clearing the user preferences and posting 6
     * makes updateAccountView show the login layout. It is called from both the main thread and
     * worker threads, which is why the redraw goes through the handler.
     */
    public final void signOutQuietly() {
        if (session.getUser() == null)
            return;

        if (session.getUser().uid.contains("HUAWEI"))
            huaweiService.signOut();
        else
            firebaseAuth.signOut();

        session.clearUserPrefs();
        handler.sendEmptyMessage(6);
    }


    /**
     * Exchanges the Google ID token for a Firebase credential with no access token. The result
     * then goes through authCompleteListener like the other providers.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount googleCred) {
        showDefaultDialog();
        AuthCredential firebaseCred = GoogleAuthProvider.getCredential(googleCred.getIdToken(), null);
        firebaseAuth.signInWithCredential(firebaseCred)
                .addOnCompleteListener(authCompleteListener);
    }

    /**
     * Redraws the whole screen from the session user on the main thread. A signed-in user gets the
     * profile, avatar, the verify prompt when user_verified is false, logout and both cards. A
     * signed-out user gets only the login layout. It also dismisses any progress dialog, which is
     * why the handler branches and failure paths end here.
     */
    public final void updateAccountView() {
        dismissProgress();

        if (session.getUser() != null) {
            profileLayout.setVisibility(View.VISIBLE);
            nameText.setText(session.getUser().name);
            emailText.setText(session.getUser().email);

            avatarImage.setVisibility(View.VISIBLE);

            // The avatar loads only when the user_avatar preference is non-empty, and is cropped
            // to a circle by Glide.
            if (!TextUtils.isEmpty(preferences.getString("user_avatar", ""))) {
                RequestBuilder request = (RequestBuilder) Glide.with(avatarImage)
                        .load(preferences.getString("user_avatar", ""))
                        .circleCrop();
                request.into(avatarImage);
            }

            loginLayout.setVisibility(View.GONE);
            if (!preferences.getBoolean("user_verified", false)) {
                // Inside this branch user_verified is false, so the button is enabled. This
                // restores it if an earlier verification request left it disabled.
                verifyLayout.findViewById(R.id.buttonVerify)
                        .setEnabled(!preferences.getBoolean("user_verified", false));
                verifyLayout.setVisibility(View.VISIBLE);
            } else {
                verifyLayout.setVisibility(View.GONE);
            }

            findViewById(R.id.buttonLogout).setVisibility(View.VISIBLE);

            // Account settings
            settingsCard.setVisibility(View.VISIBLE);
            // The syncing flag marks these setChecked calls as coming from code. A listener that
            // fires clears it, so it is set again before the second switch. The final false covers
            // setChecked calls that did not change the state and so fired no listener.
            setSyncing(true);
            backupSwitch.setChecked(session.getUser().emailEnabled);
            backupEnabled = session.getUser().emailEnabled;

            setSyncing(true);
            restoreSwitch.setChecked(session.getUser().pushEnabled);
            restoreEnabled = session.getUser().pushEnabled;
            setSyncing(false);
            accountCard.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
            findViewById(R.id.buttonLogout).setVisibility(View.GONE);
            accountCard.setVisibility(View.GONE);
            settingsCard.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects null or empty input before matching the whole string against Patterns.EMAIL_ADDRESS.
     */
    public boolean isValidEmail(String email) {
        return (!TextUtils.isEmpty(email)) && (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isSyncing() {
        return syncing;
    }




    public final void startGoogleSignIn() {
        // Requests an ID token and the email for the given web client ID. The token is what
        // firebaseAuthWithGoogle later exchanges.
        GoogleSignInOptions googleOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();


        googleSignInClient = GoogleSignIn.getClient(getApplicationContext(), googleOption);

        // Request code 9001 routes the chooser's result to the matching branch of
        // onActivityResult.
        startActivityForResult(googleSignInClient.getSignInIntent(), 9001);
    }

    public final void launchHuaweiSignIn() {
        // huaweiService exists only when adsReady was true in onCreate, and otherwise the button
        // is hidden. Request code 8888 routes the result back to onActivityResult.
        Intent signInIntent = huaweiService.getSignInIntent();
        startActivityForResult(signInIntent, 8888);
    }


    public final void setupTermsText()
    {
        // Assigns termsCheckBox, which onClick reads. A label containing gizlilik is matched
        // against its Turkish phrases, and any other label against the English ones. Each span
        // opens HtmlKitapOkuyanActivity with an asset path chosen by the device locale, not by the
        // label's language.
        termsCheckBox= findViewById(R.id.termsCheckBox);
        String myString=termsCheckBox.getText().toString();
        SpannableStringBuilder ssb=new SpannableStringBuilder(myString);
        String target1;
        String target2;
        int startIndex;
        int endIndex;
        // The first span opens the terms page: terms_tr.html when the locale language contains tr,
        // otherwise terms_en.html.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Locale currentLocDefault;
                currentLocDefault = getResources().getConfiguration().locale;
                Intent mIntent = new Intent(LoginActivity.this, HtmlKitapOkuyanActivity.class);
                String adres="/android_asset/";
                if(currentLocDefault.getLanguage().contains("tr"))
                { adres+="terms_tr.html"; }
                else
                { adres+="terms_en.html"; }
                mIntent.putExtra("path", adres);
                startActivity(mIntent);
            }
        };
        // The second span opens tr.html or en.html, using the same locale test.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Locale currentLocDefault;
                currentLocDefault = getResources().getConfiguration().locale;
                Intent mIntent = new Intent(LoginActivity.this, HtmlKitapOkuyanActivity.class);
                String adres="/android_asset/";
                if(currentLocDefault.getLanguage().contains("tr"))
                { adres+="tr.html"; }
                else
                { adres+="en.html"; }
                mIntent.putExtra("path", adres);
                startActivity(mIntent);
            }
        };
        if(myString.contains("gizlilik")) {
            target1 = "kullanım şartlarını";
            target2 = "gizlilik sözleşmesini";
            startIndex = (myString.indexOf(target1));
            endIndex = (myString.indexOf(target1) + target1.length());
            ssb.setSpan(clickableSpan1, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = (myString.indexOf(target2));
            endIndex = (myString.indexOf(target2) + target2.length());
            ssb.setSpan(clickableSpan2, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            target1 = "Terms of Use";
            target2 = "Privacy Policy";

            startIndex = (myString.indexOf(target1));
            endIndex = (myString.indexOf(target1) + target1.length());
            ssb.setSpan(clickableSpan1, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = (myString.indexOf(target2));
            endIndex = (myString.indexOf(target2) + target2.length());
            ssb.setSpan(clickableSpan2, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        termsCheckBox.setText(ssb);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /***************************************************************
     *                   ACTIVITY_OVERRIDES                        *
     ***************************************************************/
    @Override
    public void onCreate(Bundle bundle) {
        // Binds views, wires listeners, sets up the auth services and hides unavailable provider
        // buttons. The session is created later, in onStart.
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        nameText = findViewById(R.id.textHello);
        emailText = findViewById(R.id.textEmail);
        emailInput = findViewById(R.id.inputEmail);
        passwordInput = findViewById(R.id.inputPassword);

        avatarImage = findViewById(R.id.imageAvatar);
        // Shifts the avatar up by a third of the screen width. A 1080 px wide screen gives a top
        // margin of -360 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
        params.setMargins(0, -displayMetrics.widthPixels / 3, 0, 0);
        avatarImage.setLayoutParams(params);

        findViewById(R.id.buttonLogin).setOnClickListener(this);
        findViewById(R.id.buttonRegister).setOnClickListener(this);
        findViewById(R.id.buttonLogout).setOnClickListener(this);
        findViewById(R.id.buttonVerify).setOnClickListener(this);
        findViewById(R.id.buttonGoogle).setOnClickListener(this);
        findViewById(R.id.buttonHuawei).setOnClickListener(this);
        findViewById(R.id.buttonForgot).setOnClickListener(this);
        findViewById(R.id.buttonApple).setOnClickListener(this);

        profileLayout = findViewById(R.id.layoutProfile);
        loginLayout = findViewById(R.id.layoutLogin);
        verifyLayout = findViewById(R.id.layoutVerify);
        accountCard = findViewById(R.id.cardAccount);
        settingsCard = findViewById(R.id.cardSettings);
        infoLayout = findViewById(R.id.layoutAppInfo);

        try {
            // If getInstance throws, firebaseAuth stays null.
            firebaseAuth = FirebaseAuth.getInstance();
            firebaseAuth.useAppLanguage();
        } catch (Exception e) {
            // Ignore failing Firebase Auth instances
        }


        // With adsAllowed false, the Google and Apple buttons are hidden, so their click branches
        // cannot be reached.
        if(adsAllowed==false)
        { findViewById(R.id.buttonGoogle).setVisibility(View.GONE);
          findViewById(R.id.buttonApple).setVisibility(View.GONE);
        }



            // Update Huawei service
            if (adsReady) {
                // Asks HMS for the email, ID token, uid and access token. onActivityResult refuses
                // an account that comes back without an email.
                HuaweiIdAuthParams hmsParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                        .setEmail()
                        .setIdToken()
                        .setUid()
                        .setAccessToken()
                        .createParams();

                huaweiService = HuaweiIdAuthManager.getService(this, hmsParams);
            } else {
                findViewById(R.id.buttonHuawei).setVisibility(View.GONE);
            }





        // Set backup/restore listeners
        findViewById(R.id.buttonRestore).setOnClickListener(v -> onRestoreClick(v));
        findViewById(R.id.buttonBackup).setOnClickListener(v -> onBackupClick(v));
        // The switches are looked up inside settingsCard.
        backupSwitch = settingsCard.findViewById(R.id.switchBackup);
        restoreSwitch = settingsCard.findViewById(R.id.switchRestore);
        backupSwitch.setOnCheckedChangeListener((v, b) -> onBackupSwitchChanged(v, b));
        restoreSwitch.setOnCheckedChangeListener((v, b) -> onRestoreSwitchChanged(v, b));

        setupTermsText();

        // Delete account
        findViewById(R.id.buttonDelete).setOnClickListener(v -> onDeleteAccountClick(v));


    }

    @Override
    public void onStart() {
        super.onStart();

        // The session is created here, before onResume and any click, and replaced on each start.
        // updateAccountView then draws from it.
        session = new UserManager(this);
        updateAccountView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads the backup date only for a stored user with a positive server id.
        if (session.getUser() != null) {
            if (session.getUser().userId > 0)
                fetchLastBackupDate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        dismissProgress();

        // Sign out a password account whose email is still unverified
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // Signs out in both Firebase and the session, so the next start shows the login layout
        // instead of a half-signed-in state.
        if (user != null && user.getProviderData().get(1).getProviderId().contains("password")) {
            if (!user.isEmailVerified()) {
                firebaseAuth.signOut();
                signOutQuietly();
            }
        }
    }


    /**
     * Built as a field while the activity is constructed, so it uses the main looper and every
     * message runs on the main thread. Codes: 41 after sign-in, 2 when the backup date is loaded,
     * 3 when an upload is done, 4 when a restore or deletion is done, 6 when the account or
     * settings change, and 1 to dismiss progress only.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dropped messages are not replayed. onStop's dismissProgress and onStart's
            // updateAccountView cover a result that arrives while paused.
            if (paused)
                return;

            if (isFinishing())
                return;

            if (msg.what == 41) {
                updateAccountView();
                fetchLastBackupDate();
            }else if (msg.what == 2) {
                if (lastBackupDate != null) {
                    Log.e("sonYedek", lastBackupDate.toLocaleString());
                    Date today = new Date();
                    long diff = today.getTime() - lastBackupDate.getTime();
                    // Only dates less than 630720000000 ms old are shown. A backup made one day
                    // earlier has a diff of 86400000 and is formatted as yyyy-MM-dd HH:mm.
                    if (diff < 630720000000L)
                        ((TextView) findViewById(R.id.lastBackupDate))
                                .setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                                        .format(lastBackupDate));
                }
            } else if (msg.what == 3) {
                // Upload result: the toast is picked from operationSucceeded, then the view and
                // the backup date are refreshed so the new date appears.
                dismissProgress();
                if (operationSucceeded)
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.operation_successful),
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.login_error),
                            Toast.LENGTH_SHORT).show();

                updateAccountView();
                fetchLastBackupDate();
            } else if (msg.what == 4) {
                // Restore or deletion result, which redraws the view without refetching the backup
                // date.
                dismissProgress();
                if (operationSucceeded)
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.operation_successful),
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.login_error),
                            Toast.LENGTH_SHORT).show();

                updateAccountView();
            } else if (msg.what == 6) {
                // Sent after account changes
                dismissProgress();
                updateAccountView();
            } else if (msg.what == 1) {
                dismissProgress();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Listen google login result
        if (requestCode == 9001) {
            // On success the Google account goes to firebaseAuthWithGoogle. The failure listener
            // only evaluates the message, so a cancelled chooser leaves the screen as it was.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                task.addOnSuccessListener(googleSignInAccount -> firebaseAuthWithGoogle(googleSignInAccount))
                        .addOnFailureListener(e -> e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                updateAccountView();
            }
        } else if (requestCode == 8888) {
            // Listen the Huawei ID token response
            com.huawei.hmf.tasks.Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // A Huawei account is accepted only with a non-empty email. Otherwise the HMS and
            // session sign-outs both run and the login layout is redrawn. An unsuccessful task is
            // ignored.
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                String mail = huaweiAccount.getEmail();
                if (mail != null && !mail.isEmpty())
                    handleHuaweiAccount(huaweiAccount);
                else {
                    Toast.makeText(this, "Email address not provided",
                            Toast.LENGTH_SHORT).show();
                    huaweiService.signOut();
                    signOutQuietly();
                    updateAccountView();
                }
            }
        }
    }

    public final void handleHuaweiAccount(AuthHuaweiId user) {
        // session.authorize runs on a worker thread. saveHuaweiAccount then posts 6, which redraws
        // the view but, unlike the 41 sent after Firebase sign-in, does not fetch the backup date.
        new Thread(() -> saveHuaweiAccount(user)).start();
    }


    public final void saveHuaweiAccount(AuthHuaweiId account) {
        session.authorize(account);
        handler.sendEmptyMessage(6);
    }

}
