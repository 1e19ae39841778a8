// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth: there is no auth service
// here, so an e-mail account signs in (or is created) as typed, checking nothing, and stays the
// current user until signOut. Provider sign-in (Apple and the like) is not available.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void useAppLanguage() {
    }

    public void signOut() {
        currentUser = null;
    }

    private static String uidFor(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return new Task<>(() -> user, null);
    }

    private Task<AuthResult> emailAccount(String email, String password) {
        // Empty or null input gives a failed task here, whereas Firebase throws
        // IllegalArgumentException from the call itself.
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("Given String is empty or null"));
        }
        String address = email.trim();
        return signIn(new FirebaseUser(uidFor(address.toLowerCase()), address, null, "password"));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return emailAccount(email, password);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return emailAccount(email, password);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return new Task<>(null, null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null) {
            return new Task<>(null, new FirebaseAuthInvalidUserException("ERROR_INVALID_CREDENTIAL", "The credential is empty."));
        }
        // The uid is derived from the token, so each new token for the same account gives a
        // different user, unlike Firebase, where the uid stays with the account.
        return signIn(new FirebaseUser(uidFor(credential.provider + ":" + credential.token), null, null, credential.provider));
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return new Task<>(null, new FirebaseAuthException("ERROR_NOT_AVAILABLE", provider.getProviderId() + " sign-in is not available"));
    }
}
