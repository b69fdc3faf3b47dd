// Stand-in for the AWS Cognito credentials provider (a sign-in service, not rebuilt here).
// refresh() fails as it does with no network, so the app's S3 client is never created.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.net.UnknownHostException;

public class CognitoCachingCredentialsProvider {
    public final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
            String unauthRoleArn, String authRoleArn, Regions region) {
        this.region = region;
    }

    public void refresh() {
        throw new IllegalStateException("Unable to reach the Cognito identity service",
                new UnknownHostException("cognito-identity." + region.getName() + ".amazonaws.com"));
    }
}
