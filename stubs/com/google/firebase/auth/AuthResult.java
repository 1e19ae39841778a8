// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult: the user a sign-in gave.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
