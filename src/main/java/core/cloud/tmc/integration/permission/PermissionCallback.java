package core.cloud.tmc.integration.permission;

/** The answer to a permission request. */
public interface PermissionCallback {
    void cancel();
}
