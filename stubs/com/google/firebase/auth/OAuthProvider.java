// Stand-in for Firebase Auth's com.google.firebase.auth.OAuthProvider: a provider id with its
// scopes and custom parameters.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAuthProvider {
    final String providerId;
    final List<String> scopes;
    final Map<String, String> parameters;

    OAuthProvider(String providerId, List<String> scopes, Map<String, String> parameters) {
        this.providerId = providerId;
        this.scopes = scopes;
        this.parameters = parameters;
    }

    public String getProviderId() {
        return providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private final List<String> scopes = new ArrayList<>();
        private final Map<String, String> parameters = new HashMap<>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }

        public Builder addCustomParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, scopes, parameters);
        }
    }
}
