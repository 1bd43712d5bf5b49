/*
 * Stand-in for the faces framework's FacesContext factory, and for the JSF
 * runtime it asks: the servlet of a chart runs outside of the JSF lifecycle,
 * so this factory builds a plain FacesContext over the servlet request. The
 * context gives the request, session and application attribute maps, and an
 * application whose value and method bindings evaluate "#{a.b.c}"
 * expressions: "a" is an attribute of the request, the session or the
 * application (or requestScope, sessionScope, applicationScope), each ".name"
 * a map key or a bean property; a method binding names a public method of
 * the bean before the last dot. Text that is not in "#{...}" is a literal.
 */
package ilog.views.faces.internalutil;

import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Principal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.application.StateManager;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;
import javax.faces.el.ValueBinding;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionListener;
import javax.faces.render.RenderKit;
import javax.faces.validator.Validator;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class IlvFacesContextFactory {

    private IlvFacesContextFactory() {
    }

    /**
     * Returns the current FacesContext when it is the one of this request;
     * otherwise creates one when init is true, or returns null.
     * @param contextKey The name a portlet bridge gives its portlet context;
     * a servlet has none.
     * @param sessionKey The name a portlet bridge gives its portlet session;
     * a servlet has none.
     */
    public static FacesContext getFacesContext(ServletContext servletContext,
                                               HttpServletRequest request,
                                               HttpServletResponse response,
                                               String contextKey,
                                               String sessionKey,
                                               boolean init) {
        FacesContext current = FacesContext.getCurrentInstance();
        if (current != null
            && current.getExternalContext().getRequest() == request) {
            return current;
        }
        return init ? createFacesContext(servletContext, request, response,
                                         contextKey, sessionKey, true)
                    : null;
    }

    /**
     * Creates a FacesContext over the request and makes it the current one of
     * this thread until it is released.
     * @param contextKey The name a portlet bridge gives its portlet context;
     * a servlet has none.
     * @param sessionKey The name a portlet bridge gives its portlet session;
     * a servlet has none.
     * @param init Whether the context becomes the current one.
     */
    public static FacesContext createFacesContext(ServletContext servletContext,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response,
                                                  String contextKey,
                                                  String sessionKey,
                                                  boolean init) {
        ServletFacesContext context =
            new ServletFacesContext(new ServletExternalContext(servletContext,
                                                               request, response));
        if (init) {
            context.makeCurrent();
        }
        return context;
    }

    // -----------------------------------------------------------------
    // The FacesContext
    // -----------------------------------------------------------------

    static class ServletFacesContext extends FacesContext {
        private final ServletExternalContext external;
        private final Application application = new BindingApplication();
        private final List messages = new ArrayList();
        private final Map attributes = new HashMap();
        private ResponseWriter responseWriter;
        private ResponseStream responseStream;
        private UIViewRoot viewRoot;
        private boolean renderResponse;
        private boolean responseComplete;

        ServletFacesContext(ServletExternalContext external) {
            this.external = external;
        }

        void makeCurrent() {
            setCurrentInstance(this);
        }

        public Application getApplication() { return application; }
        public ExternalContext getExternalContext() { return external; }
        public Map getAttributes() { return attributes; }

        public Iterator getClientIdsWithMessages() {
            List ids = new ArrayList();
            for (int i = 0; i < messages.size(); i++) {
                Object id = ((Object[]) messages.get(i))[0];
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            return ids.iterator();
        }

        public FacesMessage.Severity getMaximumSeverity() {
            FacesMessage.Severity max = null;
            for (int i = 0; i < messages.size(); i++) {
                FacesMessage.Severity s =
                    ((FacesMessage) ((Object[]) messages.get(i))[1]).getSeverity();
                if (max == null || s.compareTo(max) > 0) {
                    max = s;
                }
            }
            return max;
        }

        public Iterator getMessages() {
            List list = new ArrayList();
            for (int i = 0; i < messages.size(); i++) {
                list.add(((Object[]) messages.get(i))[1]);
            }
            return list.iterator();
        }

        public Iterator getMessages(String clientId) {
            List list = new ArrayList();
            for (int i = 0; i < messages.size(); i++) {
                Object[] m = (Object[]) messages.get(i);
                if (clientId == null ? m[0] == null : clientId.equals(m[0])) {
                    list.add(m[1]);
                }
            }
            return list.iterator();
        }

        public void addMessage(String clientId, FacesMessage message) {
            messages.add(new Object[] {clientId, message});
        }

        public RenderKit getRenderKit() { return null; }
        public boolean getRenderResponse() { return renderResponse; }
        public boolean getResponseComplete() { return responseComplete; }
        public void renderResponse() { renderResponse = true; }
        public void responseComplete() { responseComplete = true; }
        public ResponseStream getResponseStream() { return responseStream; }
        public void setResponseStream(ResponseStream responseStream) { this.responseStream = responseStream; }

        /**
         * Returns the response writer; by default an HTML writer to the
         * servlet response.
         */
        public ResponseWriter getResponseWriter() {
            if (responseWriter == null && external.response != null) {
                try {
                    responseWriter = new IlvDHTMLResponseWriter(
                        external.response.getWriter(), "text/html",
                        external.response.getCharacterEncoding());
                } catch (IOException e) {
                    throw new FacesException(e);
                }
            }
            return responseWriter;
        }

        public void setResponseWriter(ResponseWriter responseWriter) { this.responseWriter = responseWriter; }
        public UIViewRoot getViewRoot() { return viewRoot; }
        public void setViewRoot(UIViewRoot viewRoot) { this.viewRoot = viewRoot; }

        public void release() {
            if (getCurrentInstance() == this) {
                setCurrentInstance(null);
            }
        }
    }

    // -----------------------------------------------------------------
    // The ExternalContext
    // -----------------------------------------------------------------

    static class ServletExternalContext extends ExternalContext {
        final ServletContext servletContext;
        final HttpServletRequest request;
        final HttpServletResponse response;

        ServletExternalContext(ServletContext servletContext,
                               HttpServletRequest request,
                               HttpServletResponse response) {
            this.servletContext = servletContext;
            this.request = request;
            this.response = response;
        }

        public Object getContext() { return servletContext; }
        public Object getRequest() { return request; }
        public Object getResponse() { return response; }
        public Object getSession(boolean create) { return request.getSession(create); }
        public Map getRequestMap() { return new AttributeMap(this, AttributeMap.REQUEST); }
        public Map getSessionMap() { return new AttributeMap(this, AttributeMap.SESSION); }
        public Map getApplicationMap() { return new AttributeMap(this, AttributeMap.APPLICATION); }

        public Map getRequestParameterMap() {
            Map map = new HashMap();
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                map.put(name, request.getParameter(name));
            }
            return Collections.unmodifiableMap(map);
        }

        public Map getRequestParameterValuesMap() { return Collections.unmodifiableMap(request.getParameterMap()); }
        public Iterator getRequestParameterNames() { return Collections.list(request.getParameterNames()).iterator(); }
        public String getRequestContextPath() { return request.getContextPath(); }
        public String getRequestPathInfo() { return request.getPathInfo(); }
        public String getRequestServletPath() { return request.getServletPath(); }
        public Locale getRequestLocale() { return request.getLocale(); }
        public Iterator getRequestLocales() { return Collections.list(request.getLocales()).iterator(); }
        public String getInitParameter(String name) { return servletContext.getInitParameter(name); }
        public URL getResource(String path) throws MalformedURLException { return servletContext.getResource(path); }
        public InputStream getResourceAsStream(String path) { return servletContext.getResourceAsStream(path); }
        public Set getResourcePaths(String path) { return servletContext.getResourcePaths(path); }
        public String encodeActionURL(String url) { return response.encodeURL(url); }
        public String encodeResourceURL(String url) { return response.encodeURL(url); }
        public String encodeNamespace(String name) { return name; }
        public void redirect(String url) throws IOException { response.sendRedirect(url); }
        public String getAuthType() { return request.getAuthType(); }
        public String getRemoteUser() { return request.getRemoteUser(); }
        public Principal getUserPrincipal() { return request.getUserPrincipal(); }
        public boolean isUserInRole(String role) { return request.isUserInRole(role); }
        public void log(String message) { servletContext.log(message); }
        public void log(String message, Throwable exception) { servletContext.log(message, exception); }
        public void dispatch(String path) throws IOException { throw new UnsupportedOperationException("dispatch"); }
        public Map getInitParameterMap() { throw new UnsupportedOperationException("getInitParameterMap"); }
        public Map getRequestCookieMap() { throw new UnsupportedOperationException("getRequestCookieMap"); }
        public Map getRequestHeaderMap() { throw new UnsupportedOperationException("getRequestHeaderMap"); }
        public Map getRequestHeaderValuesMap() { throw new UnsupportedOperationException("getRequestHeaderValuesMap"); }
    }

    /**
     * A map over the attributes of the request, the session or the
     * application. With no session, the session map is empty and a put
     * creates the session.
     */
    static class AttributeMap extends AbstractMap {
        static final int REQUEST = 0;
        static final int SESSION = 1;
        static final int APPLICATION = 2;

        private final ServletExternalContext context;
        private final int scope;

        AttributeMap(ServletExternalContext context, int scope) {
            this.context = context;
            this.scope = scope;
        }

        public Object get(Object key) {
            String name = String.valueOf(key);
            switch (scope) {
            case REQUEST:
                return context.request.getAttribute(name);
            case SESSION:
                HttpSession session = context.request.getSession(false);
                return session == null ? null : session.getAttribute(name);
            default:
                return context.servletContext.getAttribute(name);
            }
        }

        public boolean containsKey(Object key) {
            return get(key) != null;
        }

        public Object put(Object key, Object value) {
            String name = String.valueOf(key);
            Object previous = get(name);
            switch (scope) {
            case REQUEST:
                context.request.setAttribute(name, value);
                break;
            case SESSION:
                context.request.getSession(true).setAttribute(name, value);
                break;
            default:
                context.servletContext.setAttribute(name, value);
            }
            return previous;
        }

        public Object remove(Object key) {
            String name = String.valueOf(key);
            Object previous = get(name);
            switch (scope) {
            case REQUEST:
                context.request.removeAttribute(name);
                break;
            case SESSION:
                HttpSession session = context.request.getSession(false);
                if (session != null) {
                    session.removeAttribute(name);
                }
                break;
            default:
                context.servletContext.removeAttribute(name);
            }
            return previous;
        }

        public Set entrySet() {
            Enumeration names;
            switch (scope) {
            case REQUEST:
                names = context.request.getAttributeNames();
                break;
            case SESSION:
                HttpSession session = context.request.getSession(false);
                names = session == null ? Collections.enumeration(Collections.EMPTY_LIST)
                                        : session.getAttributeNames();
                break;
            default:
                names = context.servletContext.getAttributeNames();
            }
            Map copy = new HashMap();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                copy.put(name, get(name));
            }
            return Collections.unmodifiableMap(copy).entrySet();
        }
    }

    // -----------------------------------------------------------------
    // The Application and its bindings
    // -----------------------------------------------------------------

    static class BindingApplication extends Application {

        public ValueBinding createValueBinding(String ref) {
            return new ExpressionBinding(ref);
        }

        public MethodBinding createMethodBinding(String ref, Class[] params) {
            String path = ExpressionBinding.innerPath(ref);
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot <= 0) {
                throw new javax.faces.el.ReferenceSyntaxException(
                    "Not a method reference: " + ref);
            }
            return new ExpressionMethodBinding(ref, new ExpressionBinding(
                "#{" + path.substring(0, dot) + "}"), path.substring(dot + 1).trim(),
                params == null ? new Class[0] : params);
        }

        private static UnsupportedOperationException unsupported(String name) {
            return new UnsupportedOperationException(name);
        }

        public ActionListener getActionListener() { throw unsupported("getActionListener"); }
        public void setActionListener(ActionListener l) { throw unsupported("setActionListener"); }
        public Locale getDefaultLocale() { return Locale.getDefault(); }
        public void setDefaultLocale(Locale l) { throw unsupported("setDefaultLocale"); }
        public String getDefaultRenderKitId() { return null; }
        public void setDefaultRenderKitId(String id) { throw unsupported("setDefaultRenderKitId"); }
        public String getMessageBundle() { return null; }
        public void setMessageBundle(String b) { throw unsupported("setMessageBundle"); }
        public NavigationHandler getNavigationHandler() { throw unsupported("getNavigationHandler"); }
        public void setNavigationHandler(NavigationHandler h) { throw unsupported("setNavigationHandler"); }
        public PropertyResolver getPropertyResolver() { throw unsupported("getPropertyResolver"); }
        public void setPropertyResolver(PropertyResolver r) { throw unsupported("setPropertyResolver"); }
        public VariableResolver getVariableResolver() { throw unsupported("getVariableResolver"); }
        public void setVariableResolver(VariableResolver r) { throw unsupported("setVariableResolver"); }
        public ViewHandler getViewHandler() { throw unsupported("getViewHandler"); }
        public void setViewHandler(ViewHandler h) { throw unsupported("setViewHandler"); }
        public StateManager getStateManager() { throw unsupported("getStateManager"); }
        public void setStateManager(StateManager m) { throw unsupported("setStateManager"); }
        public void addComponent(String type, String className) { throw unsupported("addComponent"); }
        public UIComponent createComponent(String type) { throw unsupported("createComponent"); }
        public UIComponent createComponent(ValueBinding b, FacesContext c, String type) { throw unsupported("createComponent"); }
        public Iterator getComponentTypes() { throw unsupported("getComponentTypes"); }
        public void addConverter(String id, String className) { throw unsupported("addConverter"); }
        public void addConverter(Class type, String className) { throw unsupported("addConverter"); }
        public Converter createConverter(String id) { throw unsupported("createConverter"); }
        public Converter createConverter(Class type) { throw unsupported("createConverter"); }
        public Iterator getConverterIds() { throw unsupported("getConverterIds"); }
        public Iterator getConverterTypes() { throw unsupported("getConverterTypes"); }
        public Iterator getSupportedLocales() { throw unsupported("getSupportedLocales"); }
        public void setSupportedLocales(Collection locales) { throw unsupported("setSupportedLocales"); }
        public void addValidator(String id, String className) { throw unsupported("addValidator"); }
        public Validator createValidator(String id) { throw unsupported("createValidator"); }
        public Iterator getValidatorIds() { throw unsupported("getValidatorIds"); }
    }

    /**
     * A value binding of a "#{a.b.c}" expression, or of a literal text.
     */
    static class ExpressionBinding extends ValueBinding {
        private final String ref;
        private final String[] path;

        ExpressionBinding(String ref) {
            this.ref = ref;
            String inner = innerPath(ref);
            if (inner == null) {
                path = null;
            } else {
                path = inner.split("\\.");
                for (int i = 0; i < path.length; i++) {
                    path[i] = path[i].trim();
                    if (path[i].length() == 0) {
                        throw new javax.faces.el.ReferenceSyntaxException(
                            "Bad expression: " + ref);
                    }
                }
            }
        }

        static String innerPath(String ref) {
            if (ref == null || !ref.startsWith("#{") || !ref.endsWith("}")) {
                return null;
            }
            return ref.substring(2, ref.length() - 1).trim();
        }

        public String getExpressionString() {
            return ref;
        }

        public Object getValue(FacesContext context) {
            if (path == null) {
                return ref;
            }
            Object value = resolveVariable(context, path[0]);
            for (int i = 1; i < path.length; i++) {
                value = getProperty(value, path[i]);
            }
            return value;
        }

        /** Returns the base of the last property, or null for a variable. */
        private Object getBase(FacesContext context) {
            Object value = resolveVariable(context, path[0]);
            for (int i = 1; i < path.length - 1; i++) {
                value = getProperty(value, path[i]);
            }
            if (value == null) {
                throw new PropertyNotFoundException("Target unreachable: " + ref);
            }
            return value;
        }

        public void setValue(FacesContext context, Object value) {
            if (path == null) {
                throw new EvaluationException("Cannot set a literal: " + ref);
            }
            if (path.length == 1) {
                ExternalContext external = context.getExternalContext();
                Map[] scopes = {external.getRequestMap(), external.getSessionMap(),
                                external.getApplicationMap()};
                for (int i = 0; i < scopes.length; i++) {
                    if (scopes[i].containsKey(path[0])) {
                        scopes[i].put(path[0], value);
                        return;
                    }
                }
                scopes[0].put(path[0], value);
                return;
            }
            Object base = getBase(context);
            String name = path[path.length - 1];
            if (base instanceof Map) {
                ((Map) base).put(name, value);
                return;
            }
            PropertyDescriptor descriptor = getDescriptor(base, name);
            if (descriptor.getWriteMethod() == null) {
                throw new PropertyNotFoundException("Read-only property " + name);
            }
            invoke(descriptor.getWriteMethod(), base, new Object[] {value});
        }

        public boolean isReadOnly(FacesContext context) {
            if (path == null) {
                return true;
            }
            if (path.length == 1) {
                return false;
            }
            Object base = getBase(context);
            return !(base instanceof Map)
                   && getDescriptor(base, path[path.length - 1]).getWriteMethod() == null;
        }

        public Class getType(FacesContext context) {
            if (path == null) {
                return String.class;
            }
            if (path.length > 1) {
                Object base = getBase(context);
                if (!(base instanceof Map)) {
                    return getDescriptor(base, path[path.length - 1]).getPropertyType();
                }
            }
            Object value = getValue(context);
            return value == null ? Object.class : value.getClass();
        }

        private static Object resolveVariable(FacesContext context, String name) {
            ExternalContext external = context.getExternalContext();
            if ("requestScope".equals(name)) {
                return external.getRequestMap();
            } else if ("sessionScope".equals(name)) {
                return external.getSessionMap();
            } else if ("applicationScope".equals(name)) {
                return external.getApplicationMap();
            }
            Object value = external.getRequestMap().get(name);
            if (value == null) {
                value = external.getSessionMap().get(name);
            }
            if (value == null) {
                value = external.getApplicationMap().get(name);
            }
            return value;
        }

        private static Object getProperty(Object base, String name) {
            if (base == null) {
                throw new PropertyNotFoundException("Target unreachable for property " + name);
            }
            if (base instanceof Map) {
                return ((Map) base).get(name);
            }
            PropertyDescriptor descriptor = getDescriptor(base, name);
            if (descriptor.getReadMethod() == null) {
                throw new PropertyNotFoundException("Write-only property " + name);
            }
            return invoke(descriptor.getReadMethod(), base, new Object[0]);
        }

        private static PropertyDescriptor getDescriptor(Object base, String name) {
            try {
                BeanInfo info = Introspector.getBeanInfo(base.getClass());
                PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
                for (int i = 0; i < descriptors.length; i++) {
                    if (descriptors[i].getName().equals(name)) {
                        return descriptors[i];
                    }
                }
            } catch (java.beans.IntrospectionException e) {
                throw new EvaluationException(e);
            }
            throw new PropertyNotFoundException("No property " + name + " in "
                                                + base.getClass().getName());
        }

        static Object invoke(Method method, Object target, Object[] args) {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw new EvaluationException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new EvaluationException(e);
            }
        }
    }

    /**
     * A method binding of a "#{a.b.method}" expression: the public method
     * of the bean "#{a.b}" with the given name whose parameters accept the
     * given parameter types.
     */
    static class ExpressionMethodBinding extends MethodBinding {
        private final String ref;
        private final ExpressionBinding base;
        private final String name;
        private final Class[] params;

        ExpressionMethodBinding(String ref, ExpressionBinding base, String name,
                                Class[] params) {
            this.ref = ref;
            this.base = base;
            this.name = name;
            this.params = params;
        }

        private Method findMethod(Object target) {
            if (target == null) {
                throw new MethodNotFoundException("Target unreachable: " + ref);
            }
            Method[] methods = target.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                Class[] types = methods[i].getParameterTypes();
                if (!methods[i].getName().equals(name) || types.length != params.length) {
                    continue;
                }
                boolean match = true;
                for (int k = 0; k < types.length && match; k++) {
                    match = types[k].isAssignableFrom(params[k]);
                }
                if (match) {
                    return methods[i];
                }
            }
            throw new MethodNotFoundException("No method " + name + " in "
                                              + target.getClass().getName());
        }

        public Object invoke(FacesContext context, Object[] args) {
            Object target = base.getValue(context);
            return ExpressionBinding.invoke(findMethod(target), target,
                                            args == null ? new Object[0] : args);
        }

        public Class getType(FacesContext context) {
            return findMethod(base.getValue(context)).getReturnType();
        }

        public String getExpressionString() {
            return ref;
        }
    }
}
