// Stand-in for the OpenCV 2.4 API of JavaCV 0.11: hands on to OpenCV 4 of org.bytedeco:opencv.
package org.bytedeco.javacpp;

import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.Size;

public class opencv_objdetect {

	public static class CascadeClassifier extends org.bytedeco.opencv.opencv_objdetect.CascadeClassifier {
		public CascadeClassifier(String filename) {
			super(filename);
		}

		/** Fills the list objects with the objects found. */
		public void detectMultiScale(Mat image, opencv_core.Rect objects, double scaleFactor, int minNeighbors,
				int flags, Size minSize, Size maxSize) {
			detectMultiScale(image, objects.list, scaleFactor, minNeighbors, flags, minSize, maxSize);
		}
	}
}
