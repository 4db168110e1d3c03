package com.pull_to_refresh;

/**
 * Stands in for the pull-to-refresh fork's callback run when the header's scroll has finished.
 */
public interface e_2 {
    void c();
}
