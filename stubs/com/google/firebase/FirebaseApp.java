// Stand-in for Firebase's com.google.firebase.FirebaseApp: there is no Firebase project here, so
// initialisation finds no options and gives no app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
