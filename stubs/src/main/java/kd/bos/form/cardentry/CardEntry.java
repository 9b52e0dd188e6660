/* Stand-in for the host platform's CardEntry (kd.bos), written from this app's calls. */
package kd.bos.form.cardentry;

import kd.bos.form.control.EntryGrid;

/**
 * An entry shown as cards; it behaves as an entry grid.
 */
public class CardEntry extends EntryGrid {
}
