/*
 * Hands a device's GCM registration ID and push preference on for registration.
 */
package com.ralnofen.notification.registration;

/**
 * GCM registration
 */
public interface GcmRegistrar {
    void register(String deviceId, String registrationId, boolean enablePush);
}
