/* Stand-in for the maker's range navigator bean (not to be had): a listener the model takes and ignores. */
package com.adventnet.beans.rangenavigator.events;

import java.util.EventListener;

public interface NavigationListener extends EventListener
{
}
