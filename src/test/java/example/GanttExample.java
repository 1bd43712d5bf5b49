/*
 * Builds one in-memory project with createModel and shows it twice in one window: a Gantt chart
 * lists the activities and a Schedule chart lists the resources. The day and activity helpers turn
 * small day offsets from a fixed START into times, so every interval in the model is written as
 * whole days. main runs on the Swing event thread, builds the model once, hands that same model
 * object to both charts and gives them the same visible window.
 */
package example;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A small program showing a project in a Gantt chart (activities) and in a
 * Schedule chart (resources) in one window. It only builds the data and the
 * frame; all that shows is the library's.
 */
public class GanttExample {

    /**
     * Origin of every day offset: day 0 is this instant, midnight of that calendar day in the
     * default time zone, as GregorianCalendar builds it.
     */
    private static final Date START = new GregorianCalendar(2024, Calendar.MARCH, 4).getTime();

    /**
     * Adds whole days, in milliseconds, to START: day(5) is START plus five times the length of
     * one day. Negative offsets give times before START, as main uses with day(-2).
     */
    public static Date day(int days) {
        return new Date(START.getTime() + days * IlvDuration.ONE_DAY.getMillis());
    }

    /**
     * The interval runs from day(from) to day(to); with from equal to to, as for Handover, the
     * activity has zero length.
     */
    static IlvGeneralActivity activity(String id, String name, int from, int to) {
        return new IlvGeneralActivity(id, name, new IlvTimeInterval(day(from), day(to)));
    }

    /**
     * Builds the project: a parent activity with children, a milestone,
     * resources, constraints and reservations.
     */
    public static IlvDefaultGanttModel createModel() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity project = activity("P", "House", 0, 24);
        IlvGeneralActivity design = activity("A1", "Design", 0, 5);
        IlvGeneralActivity walls = activity("A2", "Walls", 5, 14);
        IlvGeneralActivity roof = activity("A3", "Roof", 12, 20);
        IlvGeneralActivity paint = activity("A4", "Painting", 17, 24);
        IlvGeneralActivity handover = activity("M1", "Handover", 24, 24);
        // The root is set first so that each child added next can name project as its parent.
        model.setRootActivity(project);
        model.addActivity(design, project);
        model.addActivity(walls, project);
        model.addActivity(roof, project);
        model.addActivity(paint, project);
        model.addActivity(handover, project);

        IlvGeneralResource team = new IlvGeneralResource("T", "Team");
        IlvGeneralResource ann = new IlvGeneralResource("R1", "Ann");
        IlvGeneralResource bob = new IlvGeneralResource("R2", "Bob");
        IlvGeneralResource eve = new IlvGeneralResource("R3", "Eve");
        // Same order for resources: the root Team first, then its three children under it.
        model.setRootResource(team);
        model.addResource(ann, team);
        model.addResource(bob, team);
        model.addResource(eve, team);

        // Each constraint ties the end of its first activity to the start of its second: Design to
        // Walls, Walls to Roof, Painting to Handover.
        model.addConstraint(new IlvGeneralConstraint(design, walls, IlvConstraintType.END_START));
        model.addConstraint(new IlvGeneralConstraint(walls, roof, IlvConstraintType.END_START));
        model.addConstraint(new IlvGeneralConstraint(paint, handover, IlvConstraintType.END_START));

        // A resource may hold several reservations (Bob has Walls and Roof) and an activity may
        // have several resources (Roof has Bob and Eve), so the Schedule chart can show one
        // activity in more than one resource row.
        model.addReservation(new IlvGeneralReservation(ann, design));
        model.addReservation(new IlvGeneralReservation(bob, walls));
        model.addReservation(new IlvGeneralReservation(bob, roof));
        model.addReservation(new IlvGeneralReservation(eve, roof));
        model.addReservation(new IlvGeneralReservation(eve, paint));
        model.addReservation(new IlvGeneralReservation(ann, handover));
        return model;
    }

    public static void main(String[] args) {
        // The charts and the frame are built on the event dispatch thread, where Swing components
        // are meant to be created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                IlvDefaultGanttModel model = createModel();
                IlvGanttChart gantt = new IlvGanttChart(model);
                IlvScheduleChart schedule = new IlvScheduleChart(model);
                // Twenty-eight days from day(-2) reach day 26, so the whole project, day 0 to day
                // 24, fits with two spare days on each side.
                IlvDuration fourWeeks = new IlvDuration(28 * IlvDuration.ONE_DAY.getMillis());
                gantt.setVisibleInterval(day(-2), fourWeeks);
                schedule.setVisibleInterval(day(-2), fourWeeks);
                JFrame frame = new JFrame("Gantt and Schedule charts");
                // A 2-by-1 grid gives each chart half of the height; the Gantt chart is on top
                // because it is added first.
                frame.getContentPane().setLayout(new GridLayout(2, 1));
                frame.getContentPane().add(gantt);
                frame.getContentPane().add(schedule);
                // Closing the window ends the program.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setSize(1100, 700);
                frame.setVisible(true);
            }
        });
    }
}
