/* Stand-in for the maker's table bean (not to be had): a sort column; the model only holds them. */
package com.adventnet.beans.xtable;

public class SortColumn
{
}
