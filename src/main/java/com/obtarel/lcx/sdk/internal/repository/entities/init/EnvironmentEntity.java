/*
 * The LCX server's environment answer: whether it is the production environment and the server-side
 * application id of this app.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

public class EnvironmentEntity {
    private boolean prod;
    private String applicationId;

    public boolean isProd() {
        return prod;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
