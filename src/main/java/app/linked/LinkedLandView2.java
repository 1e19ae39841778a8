/*
 * Marker type for a linked landing view; it declares no members.
 */
package app.linked;

import ads.command.AdCommandMarker;

public interface LinkedLandView2 extends AdCommandMarker {
}
