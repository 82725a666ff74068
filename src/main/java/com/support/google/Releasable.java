/*
 * Marks an object whose held resources are let go by one call to release.
 */
package com.support.google;

public interface Releasable {
    void release();
}
