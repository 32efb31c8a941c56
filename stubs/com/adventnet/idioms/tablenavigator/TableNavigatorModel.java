/* Stand-in for the maker's table navigator (not to be had): the table model type TableDatasetModel implements. */
package com.adventnet.idioms.tablenavigator;

import javax.swing.table.TableModel;

public interface TableNavigatorModel extends TableModel
{
}
