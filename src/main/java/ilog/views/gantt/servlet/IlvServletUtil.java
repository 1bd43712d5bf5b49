package ilog.views.gantt.servlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.swing.SwingUtilities;

/**
 * Utilities of the chart servlets.
 */
public final class IlvServletUtil {

    private IlvServletUtil() {
    }

    /**
     * Runs a piece of work on the Swing event thread, which owns the chart,
     * and waits until it is done. On the event thread itself, the work runs
     * at once.
     * @exception IOException if the work throws it.
     * @exception ServletException if the work throws it, or another
     *            exception, or if the waiting thread is interrupted.
     */
    public static void invokeAndWait(final IlvServletRunnable runnable)
        throws IOException, ServletException {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        final Exception[] thrown = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (IOException e) {
                        thrown[0] = e;
                    } catch (ServletException e) {
                        thrown[0] = e;
                    }
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServletException(e);
        } catch (InvocationTargetException e) {
            throw new ServletException(e.getCause());
        }
        if (thrown[0] instanceof IOException) {
            throw (IOException) thrown[0];
        } else if (thrown[0] != null) {
            throw (ServletException) thrown[0];
        }
    }
}
