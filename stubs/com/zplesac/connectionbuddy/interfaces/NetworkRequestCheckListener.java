// Replacement for ConnectionBuddy's listener (not served here): the answer of a network check.
package com.zplesac.connectionbuddy.interfaces;

public interface NetworkRequestCheckListener {
    void onResponseObtained();

    void onNoResponse();
}
