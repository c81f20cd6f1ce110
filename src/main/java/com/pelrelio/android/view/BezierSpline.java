package com.pelrelio.android.view;

import android.graphics.Point;

// Get open-ended Bezier Spline Control Points.
// Input knots array of knot points
// Output firstControlPoints array of first control points
// Output secondControlPoints array second control points
public class BezierSpline {
	/**
	 * Callers must size both output arrays to at least knots.length - 1, since one control-point
	 * pair is written per segment.
	 */
	public static void GetCurveControlPoints(Point[] knots,
			Point[] firstControlPoints, Point[] secondControlPoints)
			throws Exception {

		if (knots == null) {
			throw new Exception("knots");
		}
		int n = knots.length - 1;
		// Fewer than two knots give no segment, so they are rejected.
		if (n < 1) {
			throw new Exception("knots");
		}
		// Integer division truncates here. For example, knots at x 0 and 10 give a first control x
		// of 3 and a second of 6.
		if (n == 1) {
			// Special case: Bezier curve should be a straight line.
			// 3P1 = 2P0 + P3
			firstControlPoints[0] = new Point((knots[0].x * 2 + knots[1].x) / 3,
					(knots[0].y * 2 + knots[1].y) / 3);
			// P2 = 2P1 – P0
			secondControlPoints[0] = new Point(firstControlPoints[0].x * 2 - knots[0].x,
					firstControlPoints[0].y * 2 - knots[0].y);
			return;
		}
		// Calculate first Bezier control points
		// Right hand side vector
		double[] rhs = new double[n];
		double x[];
		double y[];
		// Set right hand side X values
		for (int i = 1; i < n - 1; ++i) {
			rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
		}
		rhs[0] = knots[0].x + 2 * knots[1].x;
		// Last row of the system, divided by 2 so its sub-diagonal is 1 and its diagonal is the
		// 3.5 used in GetFirstControlPoints.
		rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0;

		// Get first control points X-values
		x = GetFirstControlPoints(rhs);

		// Set right hand side Y values
		for (int i = 1; i < n - 1; ++i) {
			rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
		}
		rhs[0] = knots[0].y + 2 * knots[1].y;
		rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0;
		// Get first control points Y-values
		y = GetFirstControlPoints(rhs);
		// Fill output arrays.
		for (int i = 0; i < n; ++i) {

			// First control point

			firstControlPoints[i] = new Point((int) x[i], (int) y[i]);

			// Second control point

			if (i < n - 1) {
				secondControlPoints[i] = new Point((int) (2 * knots[i + 1].x
						- x[i + 1]), (int) (2 * knots[i + 1].y - y[i + 1]));
			} else {
				// The last segment's second control point is the midpoint of the end knot and that
				// segment's first control point.
				secondControlPoints[i] = new Point(
						(int) ((knots[n].x + x[n - 1]) / 2),
						(int) ((knots[n].y + y[n - 1]) / 2));
			}
		}
	}

	/// Solves a tridiagonal system for one of coordinates (x or y) of first Bezier control points.
	/// <param name="rhs">Right hand side vector.</param>
	/// <returns>Solution vector.</returns>
	private static double[] GetFirstControlPoints(double[] rhs) {
		int n = rhs.length;
		double[] x = new double[n]; // Solution vector.
		double[] tmp = new double[n]; // Temp workspace.

		double b = 2.0;
		x[0] = rhs[0] / b;
		for (int i = 1; i < n; i++) // Decomposition and forward substitution.
		{
			tmp[i] = 1 / b;
			// Tridiagonal solve with diagonal 2 on the first row, 4 inside and 3.5 on the last
			// row. Off-diagonals are all 1.
			b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}
		for (int i = 1; i < n; i++) {
			x[n - i - 1] -= tmp[n - i] * x[n - i]; // Backsubstitution.
		}
		return x;
	}
}
