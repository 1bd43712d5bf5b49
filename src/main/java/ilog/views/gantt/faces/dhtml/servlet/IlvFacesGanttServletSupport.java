package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.faces.internalutil.IlvFacesMenuFactoryPool;
import ilog.views.faces.internalutil.IlvFacesStyler;
import ilog.views.faces.internalutil.IlvResourceUtil;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.dhtml.IlvFacesDHTMLGanttConstants;
import ilog.views.gantt.servlet.IlvGanttServletSupport;
import ilog.views.gantt.servlet.IlvRowExpandCollapseAction;
import ilog.views.gantt.servlet.IlvRowSelectAction;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.IlvServletRequestParameters;
import ilog.views.gantt.servlet.IlvServletRunnable;
import ilog.views.gantt.servlet.IlvServletUtil;
import ilog.views.gantt.servlet.ServerActionEvent;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.IlvPopupMenuServletSupport;
import ilog.views.util.servlet.IlvSelectionSupport;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet runner that communicates to the Gantt chart using HTTP. This class is
 * adapted to use Faces utilities like styling.
 */
public class IlvFacesGanttServletSupport extends IlvGanttServletSupport
	implements IlvFacesDHTMLGanttConstants {

	private static final Logger logger = Logger.getLogger("ilog.views.gantt.faces");
	
	private static final String responseAttributeName = "ilog.views.gantt.faces.response";

	private static final String servletContextAttributeName="ilog.views.gantt.faces.servletContext";

	private static final String classLoaderAttributeName="ilog.views.gantt.faces.classLoader";
	
	/**
	 * Request parameter used to to swap the data source at runtime
	 */
	public static final String PARAM_DATASOURCE = "facesDataSourceId";
	
	/**
	 * Request parameter used to change the project at runtime
	 */
	public static final String PARAM_PROJECT = "facesProject";

	/**
	 * Request parameter used to change the style sheets of the chart at
	 * runtime
	 */
	public static final String PARAM_STYLESHEETS = "facesStyleSheets";
	
	private ServletContext servletContext;
	
	private IlvServerAction rowExpandCollapseAction;

	private IlvServerAction rowSelectAction;

	private IlvServerAction resizeHeaderAction;
	
	private IlvServerAction jsfSelectAction;
	
	/**
	 * Creates a runner for communicating with the Gantt chart using HTTP.
	 */
	public IlvFacesGanttServletSupport(ServletContext ctx) {
		this.servletContext=ctx;
		addDefaultActions();
		setPopupEnabled(true);
		setSelectionEnabled(true);
	}

	/**
	 * Creates a {@link javax.faces.context.FacesContext} instance.
	 */
	protected FacesContext getFacesContext(HttpServletRequest request,
			HttpServletResponse response,
			boolean init) {
		return
			IlvFacesContextFactory.getFacesContext(this.servletContext,
					request,
					response,
					"ILOGGanttChart${namespace}portletContext",
					"ILOGGanttChart${namespace}portletSession",
					init);
	}
		
	protected IlvPopupMenuServletSupport createPopupMenuSupport(){
		return new IlvFacesGanttPopupSupport(this);
	}
	
	protected IlvSelectionSupport createSelectionSupport() {
		return new IlvFacesGanttSelectionSupport(this);
	}
	
	protected void addDefaultActions() {
		addServerAction("rowExpandCollapse",
						getDefaultRowExpandCollapseAction());
		addServerAction("resizeHeader",
						getDefaultResizeHeaderAction());
		addServerAction("rowSelect",
						getDefaultRowSelectAction());
		addServerAction("facesServletAction",
						getDefaultJSFSelectAction());
		addServerAction("jsfAction",
						new IlvFacesGanttActionRedirector());
	}

	protected void removeDefaultActions() {
		removeServerAction("rowExpandCollapse",
						   getDefaultRowExpandCollapseAction());
		removeServerAction("rowSelect",
						   getDefaultRowSelectAction());
		removeServerAction("resizeHeader",
						   getDefaultResizeHeaderAction());
		removeServerAction("facesServletAction",
						   getDefaultJSFSelectAction());
	}
	
	/*
	 * Overridden so that the Gantt chart is looked up in the session scope.
	 */
	protected IlvHierarchyChart getChart(HttpServletRequest request,
			IlvServletRequestParameters requestParameters)
		throws ServletException {
		return findChart(request);
	}

	/*
	 * Finds the Gantt chart of the Faces component given by the request.
	 */
	private IlvHierarchyChart findChart(HttpServletRequest request)
		throws ServletException {
		return findChartInSession(request.getSession(),
				"ILOGGanttChart" + request.getParameter("facesComponentId"));
	}
	
	/* 
	 * Finds the Gantt chart that is stored in the current session under
	 * the given attribute name. 
	 */
	private IlvHierarchyChart findChartInSession(HttpSession session,
			String ganttAttribute) throws ServletException {
		// The lookup is synchronized on the session so that a chart being
		// replaced in the session is not read at the same time.
		synchronized (session) {
			IlvHierarchyChart chart = (IlvHierarchyChart)
			IlvFacesUtil.getSessionAttribute(ganttAttribute);
			if (chart == null) {
				throw new ServletException("The hierarchy chart was not found in session.");
			}
			return chart;
		}
	}
	
	protected Object getLock(HttpServletRequest request) {
		// The session is used as lock, as the chart is stored in the session.
		return request.getSession();
	}
	
	protected IlvMenuFactory getMenuFactory(HttpServletRequest request,
			HttpServletResponse response)
		throws ServletException {
		String menuFactoryName =
			request.getParameter("menufactory");
		IlvMenuFactory factory = null;
		if (IlvFacesUtil.isValueBinding(menuFactoryName)) {
			if (!IlvFacesGanttSelectionSupport.isSimpleBinding(menuFactoryName)) {
				throw new ServletException("Invalid menu factory expression.");
			}
			FacesContext fcxt = getFacesContext(request, response, false);
			ValueBinding binding =
				fcxt.getApplication().createValueBinding(menuFactoryName);
			if (binding != null) {
				Object o = binding.getValue(fcxt);
				factory = (IlvMenuFactory) o;
			}
		} else {

			try {
				factory = IlvFacesMenuFactoryPool
						.getFactory(menuFactoryName);
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
		return factory;
	}
	
	/**
	 * Handles an HTTP request from this servlet.
	 */
	public boolean handleRequest(HttpServletRequest request,
								 HttpServletResponse response)
		throws IOException, ServletException {
		try {
			String dataSourceId =
				request.getParameter(PARAM_DATASOURCE);
			String project =
				request.getParameter(PARAM_PROJECT);
			String styleSheets =
				request.getParameter(PARAM_STYLESHEETS);

			getFacesContext(request, response, true);
			String reqType = request.getParameter("request");

			request.setAttribute(responseAttributeName, response);
			request.setAttribute(servletContextAttributeName, this.servletContext);
			request.setAttribute(classLoaderAttributeName,Thread.currentThread().getContextClassLoader());

			if ("popupmenurequested".equals(reqType)) {
				getPopupMenuSupport().setMenuFactory(getMenuFactory(request,
								response));
			} else {

				if (dataSourceId != null) {
					setDataSource(request, dataSourceId);
				}
				if (project != null) {
					setProject(request, project);
				}
				if (styleSheets != null) {
					setStyleSheets(request, styleSheets);
				}
			}

			return super.handleRequest(request, response);
		} finally {
			FacesContext fcxt = FacesContext.getCurrentInstance();
			if (fcxt != null) {
				fcxt.release();
			}

		}
	}
	
	/*
	 * Updates the project the Gantt chart uses when the PARAM_PROJECT
	 * parameter is defined.
	 */
	protected void setProject(final HttpServletRequest request, String projectFile)
		throws ServletException {
		synchronized (getLock(request)) {
			try {
				// The client names a path of the web application, never a URL
				// of its own choosing.
				if (projectFile.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
					throw new ServletException("Invalid project: " + projectFile);
				}
				projectFile =
					IlvResourceUtil.getAbsoluteURL(projectFile,servletContext);
				URL url = new URL(projectFile);
				if (null != url) {
					final IlvHierarchyChart chart = findChart(request);
					final URL projectURL = url;
					URL p = chart.getProject();
					if (null == p || !p.equals(projectURL)) {
						IlvServletRunnable r = new IlvServletRunnable() {
							public void run() throws IOException, ServletException {
								ClassLoader old=Thread.currentThread().getContextClassLoader();
								try{
									ClassLoader cl=(ClassLoader)request.getAttribute(classLoaderAttributeName);
									Thread.currentThread().setContextClassLoader(cl);
									chart.setProject(projectURL);
								}catch (IlvStylingException e) {
									throw new ServletException(e);
								}finally{
									Thread.currentThread().setContextClassLoader(old);
								}
							}
						};

						try {
							IlvServletUtil.invokeAndWait(r);
						} catch (IOException ioe) {
							logger.log(
									Level.WARNING,"An exception occured while setting the project", ioe);
						} catch (ServletException se) {
							logger.log(Level.WARNING,"An exception occured while setting the project", se);
						}
					}
				}
			} catch (MalformedURLException me) {
				IlvFacesUtil.log(me);
			}
		}
	}

	/*
	 * Updates the the Gantt chart CSS properties when the PARAM_STYLESHEETS
	 * parameter is defined.
	 */
	protected void setStyleSheets(final HttpServletRequest request,
			final String styleSheets) throws ServletException {
		synchronized (getLock(request)) {
			if (styleSheets != null) {
				final IlvHierarchyChart chart = findChart(request);
				final IlvFacesStyler styler = new IlvFacesStyler(chart,this.servletContext);
				IlvServletRunnable r = new IlvServletRunnable() {
					public void run() throws IOException, ServletException {
						ClassLoader old=Thread.currentThread().getContextClassLoader();
						try{
						ClassLoader cl=(ClassLoader)request.getAttribute(classLoaderAttributeName);
						Thread.currentThread().setContextClassLoader(cl);
						styler.setStyleSheets(styleSheets);
						}finally{
							Thread.currentThread().setContextClassLoader(old);
						}
					}
				};
				try {
					IlvServletUtil.invokeAndWait(r);
				} catch (IOException ioe) {
					logger.log(Level.WARNING,
							"An exception occured while setting the style sheets", ioe);
				} catch (ServletException se) {
					logger.log(Level.WARNING,
							"An exception occured while setting the style sheets", se);
				}

			}
		}
	}
	
	/*
	 * Updates the data source the Gantt chart uses when the PARAM_DATASOURCE
	 * parameter is defined.
	 */
	protected void setDataSource(final HttpServletRequest request,
			String dataSourceId) throws ServletException {
		synchronized (getLock(request)) {

			final IlvGanttModel ganttModel = (IlvGanttModel) IlvFacesUtil
					.getSessionAttribute(dataSourceId);

			if (null != ganttModel) {

				final IlvHierarchyChart chart = findChart(request);
				IlvGanttModel previous = chart.getGanttModel();
				if (null == previous || !previous.equals(ganttModel)) {

					IlvServletRunnable r = new IlvServletRunnable() {
						public void run() throws IOException, ServletException {
							ClassLoader old=Thread.currentThread().getContextClassLoader();
							try{
								ClassLoader cl=(ClassLoader)request.getAttribute(classLoaderAttributeName);
								Thread.currentThread().setContextClassLoader(cl);
							    chart.setGanttModel(ganttModel);
							}finally{
								Thread.currentThread().setContextClassLoader(old);
							}
						}
					};
					try {
						IlvServletUtil.invokeAndWait(r);
					} catch (IOException ioe) {
						logger
								.log(
										Level.WARNING,
										"An exception occured while setting the data source",
										ioe);
					} catch (ServletException se) {
						logger
								.log(
										Level.WARNING,
										"An exception occured while setting the data source",
										se);
					}
				}

			}
		}
	}

	// ---------------------------------------------------------------------
	// Server actions
	// ---------------------------------------------------------------------

	/**
	 * Returns additional capabilities of the Gantt chart, here the preferred
	 * widths of the table columns. Subclasses can override to send additional
	 * capabilities of the Gantt chart to the client.
	 */
	protected Map getAdditionalCapabilities(IlvHierarchyChart chart,
			IlvServletRequestParameters requestParameters) throws ServletException {
		IlvJTable table = chart.getTable();
		Map map = new HashMap(1);
		ArrayList widths = new ArrayList(table.getColumnCount());
		map.put("columnsWidth", widths);
		for (int k = 0; k < table.getColumnCount(); k++) {
			widths.add(new Integer(table.getColumn(k).getPreferredWidth()));
		}
		return map;
	}

	// --------------------------------------------------------------
	// Private classes used by the default server actions.
	// --------------------------------------------------------------

	private static class IlvTableHeaderResizeAction
		implements IlvServerAction {

		public void actionPerformed(ServerActionEvent e) throws ServletException {
			IlvHierarchyChart chart = e.getChart();
			int columnIndex = e.getIntParameter(0);
			int preferredWidth = e.getIntParameter(1);
			chart.getTable().getColumn(columnIndex).setPreferredWidth(preferredWidth);
		}
	}
	
	/**
	 * Returns the server-side action to perform when a table column header is resized.
	 * @return the server-side action to perform when a table column header is resized.
	 */
	public IlvServerAction getDefaultResizeHeaderAction() {
		if (resizeHeaderAction == null) {
			resizeHeaderAction = new IlvTableHeaderResizeAction();
		}
		return resizeHeaderAction;
	}

	/**
	 * Changes the server-side action to perform when a table column header is resized.
	 * @param action the new server-side action.
	 */
	public void setDefaultResizeHeaderAction(IlvServerAction action) {
		resizeHeaderAction = action;
	}
	
	/**
	 * Returns the server-side action to perform when rows are expanded or collapsed.
	 * @return the server-side action to perform when rows are expanded or collapsed.
	 */
	public IlvServerAction getDefaultRowExpandCollapseAction() {
		if (rowExpandCollapseAction == null) {
			rowExpandCollapseAction = new IlvRowExpandCollapseAction();
		}
		return rowExpandCollapseAction;
	}

	/**
	 * Changes the server-side action to perform when rows are expanded or collapsed.
	 * @param action the new server-side action.
	 */
	public void setDefaultRowExpandCollapseAction(IlvServerAction action) {
		rowExpandCollapseAction = action;
	}

	/**
	 * Returns the default action for JSF selection.
	 */
	public IlvServerAction getDefaultJSFSelectAction() {
		if (jsfSelectAction == null) {
			jsfSelectAction = new IlvFacesGanttSelectAction();
		}
		return jsfSelectAction;
	}

	/**
	 * Sets the default JSF select action.
	 */
	public void setDefaultJSFSelectAction(IlvServerAction action) {
		jsfSelectAction = action;
	}
	
	/**
	 * Returns the default server-side action to perform when a row is selected by the user.
	 * @return the action to perform.
	 */
	public IlvServerAction getDefaultRowSelectAction() {
		if (rowSelectAction == null) {
			rowSelectAction = new IlvRowSelectAction();
		}
		return rowSelectAction;
	}

	/**
	 * Changes the server-side action to perform when a row is selected by the user.
	 * @param action the new server-side action.
	 */
	public void setDefaultRowSelectAction(IlvServerAction action) {
		rowSelectAction = action;
	}

}
