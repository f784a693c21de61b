/*
 * An empty notification listener service that only inherits platform behavior.
 */
package com.solrinix.dynamiccapsule.handler;

import android.service.notification.NotificationListenerService;

public class NotiService extends NotificationListenerService {
}
