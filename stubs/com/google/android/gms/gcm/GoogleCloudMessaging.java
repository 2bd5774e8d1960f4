/*
 * Stand-in for Google Cloud Messaging, a push service that can't be had here: it hands out a
 * registration id of its own making and delivers nothing.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return "stub-" + UUID.randomUUID();
    }
}
