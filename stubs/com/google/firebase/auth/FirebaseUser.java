// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser: the signed-in account. Its
// provider data lists "firebase" first and then the provider it signed in with, as the service
// does. The uid is derived from the e-mail address (or the credential's token).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String providerId;

    FirebaseUser(String uid, String email, String displayName, String providerId) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.providerId = providerId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    /** Accounts here are taken as verified: no mail can be confirmed. */
    public boolean isEmailVerified() {
        return true;
    }

    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        final FirebaseUser user = this;
        data.add(new UserInfo() {
            @Override
            public String getUid() {
                return user.uid;
            }

            @Override
            public String getProviderId() {
                return user.providerId;
            }

            @Override
            public String getEmail() {
                return user.email;
            }

            @Override
            public String getDisplayName() {
                return user.displayName;
            }

            @Override
            public Uri getPhotoUrl() {
                return null;
            }
        });
        return data;
    }

    public Task<Void> sendEmailVerification() {
        return new Task<>(null, null);
    }
}
