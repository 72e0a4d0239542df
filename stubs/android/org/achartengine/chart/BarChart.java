// Stand-in for the achartengine chart library: the bar chart kind (only its Type is used by callers).
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
