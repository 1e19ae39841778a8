// Stand-in for Huawei Account Kit's AuthHuaweiId: a signed-in Huawei account.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String uid;
    private final String accessToken;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String avatarUri;

    public AuthHuaweiId(String uid, String accessToken, String idToken, String email, String displayName, String avatarUri) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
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

    public String getAvatarUriString() {
        return avatarUri;
    }
}
