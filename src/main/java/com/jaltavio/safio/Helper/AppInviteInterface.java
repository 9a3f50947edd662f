package com.jaltavio.safio.Helper;

/**
 * Told by AppInviteHelper when an invitation was received.
 */
public interface AppInviteInterface {
    void WelcomeMessage(String invitee);
}
