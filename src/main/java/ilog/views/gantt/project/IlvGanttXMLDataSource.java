package ilog.views.gantt.project;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A data source that reads a schedule from an XML file:
 * <pre>
 * &lt;schedule&gt;
 *   &lt;activities&gt;
 *     &lt;activity id="A" name="Project" start="2024-03-04T08:00" end="2024-03-15"&gt;
 *       &lt;activity id="A1" name="Design" start="2024-03-04" end="2024-03-08"/&gt;
 *     &lt;/activity&gt;
 *   &lt;/activities&gt;
 *   &lt;resources&gt;
 *     &lt;resource id="R" name="Team" quantity="2"&gt;...&lt;/resource&gt;
 *   &lt;/resources&gt;
 *   &lt;constraints&gt;
 *     &lt;constraint from="A1" to="A2" type="END_START"/&gt;
 *   &lt;/constraints&gt;
 *   &lt;reservations&gt;
 *     &lt;reservation activity="A1" resource="R"/&gt;
 *   &lt;/reservations&gt;
 * &lt;/schedule&gt;
 * </pre>
 * Activities and resources nest to form their trees; the first top-level
 * one is the root and the other top-level ones are its children. Dates are
 * written <code>yyyy-MM-dd'T'HH:mm</code> or <code>yyyy-MM-dd</code>, in the
 * default time zone. The name defaults to the identifier, the quantity to 1
 * and the constraint type (<code>END_START</code>, <code>START_START</code>,
 * <code>END_END</code> or <code>START_END</code>) to <code>END_START</code>.
 * Other attributes become string properties of the objects, which are
 * those of the <code>ilog.views.gantt.model.general</code> package.
 */
public class IlvGanttXMLDataSource implements IlvGanttDataSource {

    private static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };

    private static final IlvConstraintType[] CONSTRAINT_TYPES = {
        IlvConstraintType.END_START, IlvConstraintType.START_START,
        IlvConstraintType.END_END, IlvConstraintType.START_END };

    private static final String[] ACTIVITY_ATTRIBUTES = { "id", "name", "start", "end" };
    private static final String[] RESOURCE_ATTRIBUTES = { "id", "name", "quantity" };
    private static final String[] CONSTRAINT_ATTRIBUTES = { "from", "to", "type" };
    private static final String[] RESERVATION_ATTRIBUTES = { "activity", "resource" };

    private URL dataURL;

    /**
     * Creates a data source with no file yet.
     */
    public IlvGanttXMLDataSource() {
    }

    /**
     * Creates a data source reading the given file.
     */
    public IlvGanttXMLDataSource(URL dataURL) {
        this.dataURL = dataURL;
    }

    /**
     * Returns the URL of the XML file, or <code>null</code>.
     */
    public URL getDataURL() {
        return dataURL;
    }

    /**
     * Sets the URL of the XML file.
     */
    public void setDataURL(URL dataURL) {
        this.dataURL = dataURL;
    }

    /**
     * Reads the schedule of the XML file into a model: its activities,
     * resources, constraints and reservations are added to it. The root
     * activity and root resource of the file replace those of the model.
     * @param model The model, usually empty.
     * @throws IOException if there is no file, if it cannot be read or is no
     * schedule, or if it names an activity or resource it does not hold.
     */
    public void read(IlvGanttModel model) throws IOException {
        if (dataURL == null) {
            throw new IOException("No XML data file");
        }
        Element schedule = parse(dataURL);
        if (!"schedule".equals(schedule.getTagName())) {
            throw new IOException(dataURL + " holds no schedule");
        }
        Map activities = new HashMap();
        Map resources = new HashMap();
        model.setAdjusting(true);
        try {
            IlvActivity rootActivity = null;
            Element[] tops = children(section(schedule, "activities"), "activity");
            for (int i = 0; i < tops.length; i++) {
                IlvActivity a = readActivity(model, tops[i], rootActivity, activities);
                rootActivity = rootActivity != null ? rootActivity : a;
            }
            IlvResource rootResource = null;
            tops = children(section(schedule, "resources"), "resource");
            for (int i = 0; i < tops.length; i++) {
                IlvResource r = readResource(model, tops[i], rootResource, resources);
                rootResource = rootResource != null ? rootResource : r;
            }
            Element[] list = children(section(schedule, "constraints"), "constraint");
            for (int i = 0; i < list.length; i++) {
                IlvGeneralConstraint constraint = new IlvGeneralConstraint(
                        activity(activities, list[i].getAttribute("from")),
                        activity(activities, list[i].getAttribute("to")),
                        constraintType(list[i].getAttribute("type")));
                readProperties(list[i], constraint, CONSTRAINT_ATTRIBUTES);
                model.addConstraint(constraint);
            }
            list = children(section(schedule, "reservations"), "reservation");
            for (int i = 0; i < list.length; i++) {
                String id = list[i].getAttribute("resource");
                IlvResource resource = (IlvResource) resources.get(id);
                if (resource == null) {
                    throw new IOException("Unknown resource " + id);
                }
                IlvGeneralReservation reservation = new IlvGeneralReservation(
                        resource, activity(activities, list[i].getAttribute("activity")));
                readProperties(list[i], reservation, RESERVATION_ATTRIBUTES);
                model.addReservation(reservation);
            }
        } finally {
            model.setAdjusting(false);
        }
    }

    /**
     * Returns whether a file is set: an XML file gives all kinds of data.
     */
    public boolean areActivitiesConfigured() {
        return dataURL != null;
    }

    /**
     * Returns whether a file is set.
     */
    public boolean areResourcesConfigured() {
        return dataURL != null;
    }

    /**
     * Returns whether a file is set.
     */
    public boolean areConstraintsConfigured() {
        return dataURL != null;
    }

    /**
     * Returns whether a file is set.
     */
    public boolean areReservationsConfigured() {
        return dataURL != null;
    }

    private static Element parse(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Errors are thrown, not printed.
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(in);
            return document.getDocumentElement();
        } catch (SAXException e) {
            throw new IOException(url + " is not well-formed XML: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    // Adds an activity and the activities nested in it; a null parent makes it the root.
    private IlvActivity readActivity(IlvGanttModel model, Element e, IlvActivity parent, Map activities)
        throws IOException {
        String id = e.getAttribute("id");
        IlvGeneralActivity activity =
            new IlvGeneralActivity(id, name(e), date(e, "start"), date(e, "end"));
        readProperties(e, activity, ACTIVITY_ATTRIBUTES);
        activities.put(id, activity);
        if (parent == null) {
            model.setRootActivity(activity);
        } else {
            model.addActivity(activity, parent, model.getChildActivityCount(parent));
        }
        Element[] children = children(e, "activity");
        for (int i = 0; i < children.length; i++) {
            readActivity(model, children[i], activity, activities);
        }
        return activity;
    }

    // Adds a resource and the resources nested in it; a null parent makes it the root.
    private IlvResource readResource(IlvGanttModel model, Element e, IlvResource parent, Map resources)
        throws IOException {
        String id = e.getAttribute("id");
        String quantity = e.getAttribute("quantity");
        IlvGeneralResource resource;
        try {
            resource = new IlvGeneralResource(id, name(e), quantity.length() == 0 ? 1f
                                              : Float.parseFloat(quantity));
        } catch (NumberFormatException ex) {
            throw new IOException("Bad quantity of resource " + id + ": " + quantity, ex);
        }
        readProperties(e, resource, RESOURCE_ATTRIBUTES);
        resources.put(id, resource);
        if (parent == null) {
            model.setRootResource(resource);
        } else {
            model.addResource(resource, parent, model.getChildResourceCount(parent));
        }
        Element[] children = children(e, "resource");
        for (int i = 0; i < children.length; i++) {
            readResource(model, children[i], resource, resources);
        }
        return resource;
    }

    // Sets the attributes other than the built-in ones as string properties.
    private static void readProperties(Element e, IlvUserPropertyHolder holder, String[] builtIn) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if (!Arrays.asList(builtIn).contains(name)) {
                holder.setProperty(name, attributes.item(i).getNodeValue());
            }
        }
    }

    private static String name(Element e) {
        return e.hasAttribute("name") ? e.getAttribute("name") : e.getAttribute("id");
    }

    private static Date date(Element e, String attribute) throws IOException {
        String text = e.getAttribute(attribute);
        for (int i = 0; i < DATE_PATTERNS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[i]);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        throw new IOException("Bad " + attribute + " date of activity "
                              + e.getAttribute("id") + ": \"" + text + "\"");
    }

    private static IlvActivity activity(Map activities, String id) throws IOException {
        IlvActivity activity = (IlvActivity) activities.get(id);
        if (activity == null) {
            throw new IOException("Unknown activity " + id);
        }
        return activity;
    }

    private static IlvConstraintType constraintType(String name) throws IOException {
        if (name.length() == 0) {
            return IlvConstraintType.END_START;
        }
        for (int i = 0; i < CONSTRAINT_TYPES.length; i++) {
            if (CONSTRAINT_TYPES[i].toString().equals(name)) {
                return CONSTRAINT_TYPES[i];
            }
        }
        throw new IOException("Unknown constraint type " + name);
    }

    // Returns the first child element of this name, or null.
    private static Element section(Element parent, String name) {
        Element[] list = children(parent, name);
        return list.length > 0 ? list[0] : null;
    }

    // Returns the child elements of this name; none for a null parent.
    private static Element[] children(Element parent, String name) {
        if (parent == null) {
            return new Element[0];
        }
        NodeList nodes = parent.getChildNodes();
        List list = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                list.add(n);
            }
        }
        return (Element[]) list.toArray(new Element[list.size()]);
    }
}
