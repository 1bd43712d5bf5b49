/*
 * Exposes the background, foreground, font and opacity of a Gantt time scale as plain bean
 * properties, so CSS styling can set them. Each accessor fetches the target again through a
 * BeanProxy and forwards the call to that Swing component. When the proxy yields null, setters do
 * nothing and getters return null, or false for opacity. The chart constructor wraps the chart in
 * a proxy that reads its current time scale.
 */
package ilog.views.gantt.styling;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.util.css.model.IlvDefaultCSSNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * A CSS wrapper for IlvTimeScale.
 */
public class IlvCSSTimeScale {
	private IlvDefaultCSSNode.BeanProxy proxy;

	public IlvCSSTimeScale(IlvDefaultCSSNode.BeanProxy proxy) {
		this.proxy = proxy;
	}

	public IlvCSSTimeScale(IlvHierarchyChart chart) {
		// The time scale is not captured here, so one that the chart replaces later is still
		// reached.
		this(new ChartProxy(chart));
	}

	private static class ChartProxy implements IlvDefaultCSSNode.BeanProxy {
		private IlvHierarchyChart chart;

		ChartProxy(IlvHierarchyChart chart) {
			this.chart = chart;
		}

		public Object getBean() {
			return chart.getTimeScale();
		}
	}

	public IlvTimeScale getTimeScale() {
		// Throws ClassCastException if the proxy returns a bean that is not an IlvTimeScale; null
		// passes through unchanged.
		return (IlvTimeScale) proxy.getBean();
	}

	public void setBackground(Color bg) {
		JComponent timeScale = getTimeScale();
		if (timeScale != null) {
			timeScale.setBackground(bg);
		}
	}

	public Color getBackground() {
		Component timeScale = getTimeScale();
		return timeScale != null ? timeScale.getBackground() : null;
	}

	public void setForeground(Color fg) {
		JComponent timeScale = getTimeScale();
		if (timeScale != null) {
			timeScale.setForeground(fg);
		}
	}

	public Color getForeground() {
		Component timeScale = getTimeScale();
		return timeScale != null ? timeScale.getForeground() : null;
	}

	public void setFont(Font font) {
		JComponent timeScale = getTimeScale();
		if (timeScale != null) {
			timeScale.setFont(font);
		}
	}

	public Font getFont() {
		Component timeScale = getTimeScale();
		return timeScale != null ? timeScale.getFont() : null;
	}

	public boolean isOpaque() {
		JComponent timeScale = getTimeScale();
		return timeScale != null ? timeScale.isOpaque() : false;
	}

	public void setOpaque(boolean isOpaque) {
		JComponent timeScale = getTimeScale();
		if (timeScale != null) {
			timeScale.setOpaque(isOpaque);
		}
	}
}
