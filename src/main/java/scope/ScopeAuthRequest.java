package scope;

import com.cloud.tmc.integration.structure.Page;

import core.cloud.tmc.integration.permission.PermissionCallback;

/** A mini app's request for a scope, asked of the user by the permission dialog. */
public final class ScopeAuthRequest {
    public final LocalAuthPermissionManager manager;
    public final Page page;
    public final String appId;
    public final String scopeName;
    public final String action;
    public final String extra1;
    public final String extra2;

    public ScopeAuthRequest(LocalAuthPermissionManager manager, Page page, String appId, String scopeName,
                            String action, String extra1, String extra2) {
        this.manager = manager;
        this.page = page;
        this.appId = appId;
        this.scopeName = scopeName;
        this.action = action;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /** The permission callback of one request; cancel() is the user's refusal. */
    public abstract static class Callback implements PermissionCallback {
        public final ScopeAuthRequest owner;

        protected Callback(ScopeAuthRequest owner) {
            this.owner = owner;
        }
    }
}
