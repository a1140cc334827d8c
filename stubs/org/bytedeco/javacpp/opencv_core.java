// Stand-in for the OpenCV 2.4 API of JavaCV 0.11: hands on to OpenCV 4 of org.bytedeco:opencv
// (drawing, which 2.4 kept in core, is in its imgproc).
package org.bytedeco.javacpp;

import org.bytedeco.opencv.opencv_core.RectVector;

public class opencv_core extends org.bytedeco.opencv.global.opencv_imgproc {

	public static final int CV_8UC1 = org.bytedeco.opencv.global.opencv_core.CV_8UC1;

	public static class Mat extends org.bytedeco.opencv.opencv_core.Mat {
		public Mat() {
		}

		public Mat(org.bytedeco.opencv.opencv_core.Mat m) {
			super(m);
		}

		public Mat(org.bytedeco.opencv.opencv_core.Size size, int type) {
			super(size, type);
		}

		public Mat(org.bytedeco.opencv.opencv_core.Mat m, org.bytedeco.opencv.opencv_core.Rect roi) {
			super(m, roi);
		}
	}

	public static class Size extends org.bytedeco.opencv.opencv_core.Size {
		public Size(int width, int height) {
			super(width, height);
		}
	}

	public static class Scalar extends org.bytedeco.opencv.opencv_core.Scalar {
		public Scalar(double v0, double v1, double v2, double v3) {
			super(v0, v1, v2, v3);
		}
	}

	public static class Point extends org.bytedeco.opencv.opencv_core.Point {
		public Point(int x, int y) {
			super(x, y);
		}
	}

	/** A rectangle, and the list that detectMultiScale fills. */
	public static class Rect extends org.bytedeco.opencv.opencv_core.Rect {
		final RectVector list = new RectVector();

		public Rect() {
		}

		Rect(org.bytedeco.opencv.opencv_core.Rect r) {
			super(r);
		}

		@Override
		public long capacity() {
			return list.size();
		}

		/**
		 * Unlike JavaCPP's Pointer.position, which moves this pointer and returns it, this returns
		 * a new Rect copied from the i-th found rectangle and leaves this one unchanged.
		 */
		@Override
		public Rect position(long i) {
			return new Rect(list.get(i));
		}

		@Override
		public Rect zero() {
			list.clear();
			return this;
		}
	}
}
