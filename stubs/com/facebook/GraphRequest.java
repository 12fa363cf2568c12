/*
 * Stand-in for the Facebook SDK's Graph API requests (the SDK is outside the project), over the
 * stand-in's social graph: users (added by logins and addFriend) and friendships (addFriend, which
 * the tests and the start runner use in place of real friends). /me/friends answers the friends of
 * the token's user, on the main thread; an expired or unknown token answers an error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GraphRequest {
    /** User id -> name. */
    private static final Map<String, String> USERS = new LinkedHashMap<>();
    /** User id -> friend ids. */
    private static final Map<String, Set<String>> FRIENDS = new LinkedHashMap<>();
    /** Access token -> user id, for the tokens logins issued. */
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Makes the two users friends (a new user gets the name given). */
    public static synchronized void addFriend(String userId, String friendId, String friendName) {
        if (!USERS.containsKey(friendId)) {
            USERS.put(friendId, friendName);
        }
        FRIENDS.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(friendId);
        FRIENDS.computeIfAbsent(friendId, k -> new LinkedHashSet<>()).add(userId);
    }

    /** Registers the token a login issued to a user (the stand-in's LoginManager calls it). */
    public static synchronized void issued(AccessToken token, String name) {
        TOKENS.put(token.getToken(), token.getUserId());
        if (!USERS.containsKey(token.getUserId())) {
            USERS.put(token.getUserId(), name);
        }
    }

    public void executeAsync() {
        final JSONArray friends;
        final String raw;
        synchronized (GraphRequest.class) {
            String userId = accessToken == null || accessToken.isExpired() ? null : TOKENS.get(accessToken.getToken());
            if (userId == null || !userId.equals(accessToken.getUserId())) {
                friends = null;
                raw = "{\"error\":{\"code\":190,\"message\":\"Invalid OAuth access token.\"}}";
            } else {
                friends = new JSONArray();
                Set<String> ids = FRIENDS.get(userId);
                if (ids != null) {
                    for (String id : ids) {
                        try {
                            friends.put(new JSONObject().put("id", id).put("name", USERS.get(id)));
                        } catch (JSONException ignored) {
                        }
                    }
                }
                raw = "{\"data\":" + friends + "}";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(friends, new GraphResponse(raw));
            }
        });
    }
}
