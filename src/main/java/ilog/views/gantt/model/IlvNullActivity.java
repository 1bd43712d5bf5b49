package ilog.views.gantt.model;

import ilog.views.gantt.IlvTimeInterval;

import java.util.Date;

/**
 * The hidden root activity that a model puts above several top-level
 * activities. It has no identifier and no name, and its time interval spans
 * its children.
 */
public class IlvNullActivity extends IlvSimpleActivity
{
    /**
     * Creates a null activity.
     */
    public IlvNullActivity() {
        super("", "", new IlvTimeInterval(new Date(0), new Date(0)));
    }
}
