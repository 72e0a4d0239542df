// Stand-in for the achartengine chart library: the marker shapes drawn at line chart points.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND, SQUARE, TRIANGLE
}
