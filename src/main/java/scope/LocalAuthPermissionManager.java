package scope;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the mini app's calls that wait for a scope to be granted, by scope name. */
public final class LocalAuthPermissionManager {
    public final Context context;
    public final Map<String, List<PendingCall>> pendingCalls = new ConcurrentHashMap<>();

    public LocalAuthPermissionManager(Context context) {
        this.context = context;
    }

    /** A call waiting for its scope, with the result to send once it is granted. */
    public static final class PendingCall {
        public final String callId;
        public final Result result;

        public PendingCall(String callId, JsonObject data) {
            this.callId = callId;
            this.result = new Result(data);
        }
    }

    public static final class Result {
        public final JsonObject data;

        public Result(JsonObject data) {
            this.data = data;
        }
    }
}
