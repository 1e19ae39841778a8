/*
 * Builds the SdkComponent in two steps. builder() returns a Builder, which must be given a
 * non-null ApplicationComponent before build() is called. The built object keeps that component in
 * a public final field for its whole life.
 */
package com.zennenix.sdk.core.zz;

/**
 * The SdkComponent built on an ApplicationComponent.
 */
public final class DaggerBaseComponent implements SdkComponent {

    public final ApplicationComponent applicationComponent;

    private DaggerBaseComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    /** PermissionActivity has no injected members. */
    public void inject(com.zennenix.sdk.core.ui.permission.PermissionActivity activity) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // Rejecting null here reports a bad argument at the call that passes it, not later at
            // build().
            this.applicationComponent = java.util.Objects.requireNonNull(applicationComponent, "applicationComponent");
            return this;
        }

        public SdkComponent build() {
            // This catches a builder whose applicationComponent(...) was never called, because the
            // field then still holds null.
            java.util.Objects.requireNonNull(applicationComponent, "applicationComponent");
            return new DaggerBaseComponent(applicationComponent);
        }
    }
}
