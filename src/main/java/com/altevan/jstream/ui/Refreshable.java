/*
 * Lets a holder ask a view to redraw its current items.
 */
package com.altevan.jstream.ui;

public interface Refreshable {
    void refresh();
}
