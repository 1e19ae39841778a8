// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential: a provider's credential,
// here its provider id and the token it was made from.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
