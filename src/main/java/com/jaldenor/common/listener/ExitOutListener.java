package com.jaldenor.common.listener;

/**
 * The exit dialog's quit and cancel buttons; both report 0.
 */
public interface ExitOutListener {
    /**
     * Both buttons pass 0, so the method called tells them apart.
     */
    void exit(int code);

    void cancel(int code);
}
