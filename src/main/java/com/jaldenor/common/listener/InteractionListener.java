package com.jaldenor.common.listener;

/**
 * 0: the ad ended or was closed; 1: no ad could be shown.
 */
public interface InteractionListener {
    /**
     * Only the code arrives; no ad or reason comes with it.
     */
    void complete(int code);
}
