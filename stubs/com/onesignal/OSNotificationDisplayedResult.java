// Stand-in for the push SDK's result of showing a push: the id it was posted under.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
