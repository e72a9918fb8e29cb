// Stand-in for the push SDK's received push, handed to onNotificationProcessing.
package com.onesignal;

public class OSNotificationReceivedResult {
}
