// Stand-in for Play services' GoogleSignInAccount: a signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String idToken, String email, String displayName) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
