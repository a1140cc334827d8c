// Stand-in for the OpenCV 2.4 API of JavaCV 0.11: hands on to OpenCV 4 of org.bytedeco:opencv.
package org.bytedeco.javacpp;

import org.bytedeco.opencv.opencv_core.DMatchVector;
import org.bytedeco.opencv.opencv_core.KeyPointVector;
import org.bytedeco.opencv.opencv_core.Mat;

public class opencv_features2d {

	public static class ORB extends org.bytedeco.opencv.opencv_features2d.ORB {
		public ORB() {
			super((Pointer) create());
		}
	}

	public static class BFMatcher extends org.bytedeco.opencv.opencv_features2d.BFMatcher {
		public BFMatcher(int normType, boolean crossCheck) {
			super(normType, crossCheck);
		}

		/** Fills the list matches with the best match of each query descriptor. */
		public void match(Mat queryDescriptors, Mat trainDescriptors, DMatch matches, Mat mask) {
			match(queryDescriptors, trainDescriptors, matches.list, mask);
		}
	}

	/** The list of key points. */
	public static class KeyPoint extends KeyPointVector {
	}

	/** The list that BFMatcher.match fills. */
	public static class DMatch extends org.bytedeco.opencv.opencv_core.DMatch {
		final DMatchVector list = new DMatchVector();

		@Override
		public long capacity() {
			return list.size();
		}

		@Override
		public org.bytedeco.opencv.opencv_core.DMatch position(long i) {
			// Returns the list element; JavaCPP instead moves this pointer and returns it.
			return list.get(i);
		}

		@Override
		public DMatch zero() {
			list.clear();
			return this;
		}
	}
}
