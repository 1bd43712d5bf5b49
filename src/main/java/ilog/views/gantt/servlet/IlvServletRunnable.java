package ilog.views.gantt.servlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A piece of work on the chart that a servlet request hands to the Swing
 * event thread with {@link IlvServletUtil#invokeAndWait(IlvServletRunnable)}.
 */
public interface IlvServletRunnable {

    /**
     * Does the work.
     */
    void run() throws IOException, ServletException;
}
