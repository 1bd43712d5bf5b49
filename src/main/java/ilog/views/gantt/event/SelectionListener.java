package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * This interface is implemented by all objects that are interested in 
 * receiving selection events.
 *
 */
public interface SelectionListener extends EventListener {

	/**
	 * The selection changed.
	 * The event parameter contains information about the new selected object.
	 * @param e An event object giving information about the selected object.
	 */
	void selectionChanged(SelectionEvent e);
	
}
