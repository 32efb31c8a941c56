package com.adventnet.la;

/** Formats the values of a report column for display */
public interface DataFormatter
{
    /** Returns the value of the column as it is shown */
    public Object format(String columnName, Object obj);
}
