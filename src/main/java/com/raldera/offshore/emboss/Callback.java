package com.raldera.offshore.emboss;

/**
 * Failure callback shared by the result callbacks.
 */
public interface Callback
{
    /**
     * It takes no argument, so the cause of a failure is not passed on.
     */
    void onError();
}
