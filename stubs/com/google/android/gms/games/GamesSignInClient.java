/*
 * Stand-in for the Play Games Services v2 sign-in client (the SDK is outside the project): hands
 * out the server auth code of the signed-in player for a game server (its client id); the same
 * player and server give the same code.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final String playerId;

    GamesSignInClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("A server client id is required."));
        }
        return Tasks.forResult("4/" + playerId + "." + Long.toHexString(serverClientId.hashCode() & 0xffffffffL));
    }
}
